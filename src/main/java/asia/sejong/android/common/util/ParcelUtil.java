/*
 * Turns Parcelable objects and collections into byte arrays through a pooled Parcel, and back
 * again. Each method obtains a Parcel, marshalls or unmarshalls it, then recycles it. Single
 * objects pair serialize with deserialize and a Creator. Collections pair serialize(Collection)
 * with deserializeArrayList and a ClassLoader.
 */
package asia.sejong.android.common.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ParcelUtil {
	
	public static byte[] serialize(Parcelable parcelable) {
		Parcel target = Parcel.obtain();
		parcelable.writeToParcel(target, 0);
		byte[] rslt = target.marshall();
		// The array is taken before recycle, since the Parcel goes back to the pool.
		target.recycle();
		return rslt;
	}

	@SuppressWarnings("hiding")
	public static <T> T deserialize(byte[] bytes, Parcelable.Creator<T> creator) {
		Parcel source = Parcel.obtain();
		source.unmarshall(bytes, 0, bytes.length);
		// unmarshall leaves the read position at the end of the data, so it must be rewound before
		// the creator reads.
		source.setDataPosition(0);
		T rslt = creator.createFromParcel(source);
		source.recycle();
		return rslt;
	}
	

	public static <T extends Parcelable> byte[] serialize(Collection<T> collection){
		Parcel parcel = Parcel.obtain();
		// writeList takes a List, so any Collection is copied first. Order follows the
		// collection's iterator. It writes each item with its class, as readArrayList reads it.
		List<T> list = new ArrayList<T>(collection);
		parcel.writeList(list); 
		byte[] rslt = parcel.marshall();
		parcel.recycle();
		return rslt;
	}

	@SuppressWarnings("unchecked")
	public static <T> Collection<T> deserializeArrayList(byte[] bytes, ClassLoader classLoader){
		Parcel parcel = Parcel.obtain();
		parcel.unmarshall(bytes, 0, bytes.length);
		parcel.setDataPosition(0);
	    // The class loader is used to find the class of each item that writeList recorded.
	    Collection<T> rslt = parcel.readArrayList(classLoader); 
	    parcel.recycle();
	    return rslt;
	}
	
}
