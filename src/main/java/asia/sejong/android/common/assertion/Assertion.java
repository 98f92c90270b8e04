/*
 * Static checks that throw a RuntimeException on a null object or a false condition.
 */
package asia.sejong.android.common.assertion;

public class Assertion {

	public static void isNotNull(Object obj) {
		if (obj == null) {
			throw new RuntimeException("object is null");
		}
	}

	public static void isTrue(boolean b) {
		if (!b) {
			throw new RuntimeException("must be true");
		}
	}

}
