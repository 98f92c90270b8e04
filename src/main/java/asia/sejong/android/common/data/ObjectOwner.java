/*
 * Mutable box holding one value that can be read and replaced after creation; null is allowed.
 */
package asia.sejong.android.common.data;

public class ObjectOwner<T> {
	private T	value;

	private ObjectOwner(T object) {
		setValue(object);
	}

	public static <T> ObjectOwner<T> newInstance(T object) {
		return new ObjectOwner<T>(object);
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}
}
