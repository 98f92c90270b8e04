/*
 * Two-state orientation lock setting. Each state pairs a label from Messages, an integer code and
 * an icon path from ComicpalApplication. fromValue maps a code back to its constant, and toggle
 * flips between the two states.
 */
package asia.sejong.comicpal.data.type;

import asia.sejong.Messages;
import asia.sejong.comicpal.ComicpalApplication;

public enum OrientationLock {
	LOCKED(Messages.ORIENTATION_LOCK_LOCKED, 1, ComicpalApplication.ICON_orientation_lock), 
	UNLOCKED(Messages.ORIENTATION_LOCK_UNLOCKED, 2, ComicpalApplication.ICON_orientation_unlock);
	
	private String name;
	private int value;
	private String imagePath;
	
	private OrientationLock(String name, int value, String imagePath){
		this.name = name;
		this.value = value;
		this.imagePath = imagePath;
	}

	@Override
	public String toString() {
		return name;
	}
	
	public int getValue(){
		return value;
	}
	
	public String getImagePath(){
		return imagePath;
	}
	
	public static OrientationLock fromValue(int value){
		for(OrientationLock element : OrientationLock.values()){
			if(element.value == value){
				return element;
			}
		}
		
		// Any code other than 1 or 2 ends here with an exception rather than a null result.
		throw new RuntimeException("not support type.");
	}
	
	public OrientationLock toggle(){
		return this == LOCKED ? UNLOCKED : LOCKED;
	}
}
