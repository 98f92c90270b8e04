/*
 * Measures elapsed wall-clock milliseconds between calls. mark returns the time since the previous
 * mark and restarts the count, while check reads it without restarting. The constructor marks
 * once, so timing starts at creation.
 */
package asia.sejong.android.common.util;

import java.util.Calendar;

public class TimeChecker {

	public static TimeChecker create() {
		return new TimeChecker();
	}

	static public TimeChecker INSTANCE = new TimeChecker();

	private long lastCheckedTimeInMil = 0;
	
	private TimeChecker() {
		mark();
	}

	public long mark() {
		long oldTimeInMil = lastCheckedTimeInMil;
		lastCheckedTimeInMil = Calendar.getInstance().getTimeInMillis();
		return lastCheckedTimeInMil - oldTimeInMil;
	}

	public long check() {
		return Calendar.getInstance().getTimeInMillis() - lastCheckedTimeInMil;
	}

	public static String usedTime(String format, long timeInMil) {
		return String.format(format, timeInMil);
	}

	public static String usedTime(String format, float timeInMil) {
		return String.format(format, timeInMil);
	}
}
