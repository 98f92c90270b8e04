/*
 * Compile-time switch that other classes' debug flags are combined with.
 */
package asia.sejong.android.common;

public class CommonDebugOption {
	public static final boolean DEBUG = false;
}
