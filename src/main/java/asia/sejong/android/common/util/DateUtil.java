/*
 * Formats, parses and compares dates with SimpleDateFormat and Calendar in the default time zone,
 * and the caller passes a pattern string each time. Parsing goes through getCalendar, which
 * getDate builds on. Failures become an empty string, null, false or 0 instead of exceptions, but
 * an invalid pattern still throws from the SimpleDateFormat constructor. The two lack methods give
 * the blank cells before and after a month in a Sunday-first week grid, and the compare methods
 * rank by year, then month, then day.
 */
package asia.sejong.android.common.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <pre>
 * 날짜 처리 유틸.<br>
 * Calendar 관련 메소드 포함.<br>
 * </pre>
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

	/**
	 * Returns an empty string when formatting throws, for example on a null date.
	 */
	public static String getDateStr(Date date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String ret = "";
		try {
			ret = sdf.format(date);
		} catch (Exception e) {
		}
		return ret;
	}

	public static String getCalendarStr(Calendar cal, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String ret = "";
		try {
			ret = sdf.format(cal.getTime());
		} catch (Exception e) {
		}
		return ret;
	}

	public static Date getDate(String date, String format) {
		Calendar cal = getCalendar(date, format);
		return (cal != null) ? cal.getTime() : null;
	}

	/**
	 * Returns null when parsing fails. SimpleDateFormat is lenient by default, so with yyyy-MM-dd
	 * the text 2020-13-01 is accepted as January 1, 2021.
	 */
	public static Calendar getCalendar(String date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Calendar ret = null;
		try {
			Date d = sdf.parse(date);
			ret = Calendar.getInstance();
			ret.setTime(d);
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * month is zero-based as in Calendar.MONTH, so getCalendar(2024, 0, 15) is January 15. The
	 * time of day stays at the current time.
	 */
	public static Calendar getCalendar(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DATE, day);
		return cal;
	}

	/**
	 * True whenever parse succeeds, which includes lenient values as in getCalendar.
	 */
	public static boolean chkDate(String date, String format) {
		boolean ret = false;

		try {
			SimpleDateFormat df = new SimpleDateFormat(format);
			df.parse(date);
			ret = true;
		} catch (Exception e) {
		}

		return ret;
	}

	/**
	 * 입력된 날짜를 millions seconds 으로 변환
	 * 
	 * @param date
	 * @param format
	 * @return
	 */
	public static long getTimeMillions(String date, String format) {
		DateFormat df = new SimpleDateFormat(format);

		long cal;
		try {
			Date d = df.parse(date);
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			cal = c.getTimeInMillis();

		} catch (Exception e) {
			e.printStackTrace();
			// Zero on failure is also the epoch value, so a caller can't tell it from input that
			// parses to midnight 1970 UTC.
			cal = 0;
		}
		return cal;
	}

	/**
	 * 이전달의 마지막일로 부터, 1일전까지의 일수 리턴함.
	 * 
	 * @param cal
	 * @return
	 */
	public static int getDaysForLeftLack(Calendar cal) {
		// 원본을 복사함.
		Calendar newCal = (Calendar) cal.clone();
		// The clone leaves the caller's calendar unchanged. The result is the number of days from
		// Sunday to the 1st, DAY_OF_WEEK minus one: if the 1st is a Wednesday it returns 3.
		newCal.set(Calendar.DAY_OF_MONTH, 1);
		int retVal = 0;
		switch (newCal.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			retVal = 0;
			break;
		case Calendar.MONDAY:
			retVal = 1;
			break;
		case Calendar.TUESDAY:
			retVal = 2;
			break;
		case Calendar.WEDNESDAY:
			retVal = 3;
			break;
		case Calendar.THURSDAY:
			retVal = 4;
			break;
		case Calendar.FRIDAY:
			retVal = 5;
			break;
		case Calendar.SATURDAY:
			retVal = 6;
			break;
		}
		return retVal;
	}

	/**
	 * 다음달의 첫일로 부터, 마지막일까지의 일수 .
	 * 
	 * @param cal
	 * @return
	 */
	public static int getDaysForRightLack(Calendar cal) {
		// 원본을 복사함.
		Calendar newCal = (Calendar) cal.clone();
		// Counts the days from the month's last day to the following Saturday, seven minus
		// DAY_OF_WEEK: a last day on Thursday gives 2.
		newCal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		int retVal = 0;
		switch (newCal.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			retVal = 6;
			break;
		case Calendar.MONDAY:
			retVal = 5;
			break;
		case Calendar.TUESDAY:
			retVal = 4;
			break;
		case Calendar.WEDNESDAY:
			retVal = 3;
			break;
		case Calendar.THURSDAY:
			retVal = 2;
			break;
		case Calendar.FRIDAY:
			retVal = 1;
			break;
		case Calendar.SATURDAY:
			retVal = 0;
			break;
		}
		return retVal;
	}

	/**
	 * 두 날짜가 같은 년월방인지 비교
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static int compareYM(Date date1, Date date2) {
		// Compares with the deprecated Date getters, which read fields in the default time zone.
		// It returns 1, 0 or -1.
		int retVal = 1;
		if (date1.getYear() > date2.getYear()) {
			retVal = 1;
		} else if (date1.getYear() < date2.getYear()) {
			retVal = -1;
		} else {
			if (date1.getMonth() > date2.getMonth()) {
				retVal = 1;
			} else if (date1.getMonth() == date2.getMonth()) {
				retVal = 0;
			} else {
				retVal = -1;
			}
		}
		return retVal;
	}

	/**
	 * 두 날짜가 같은 년월일인지 비교
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static int compareYMD(Date date1, Date date2) {
		// Day of month is compared only when year and month are equal, so the sign comes from the
		// highest field that differs.
		int ret = DateUtil.compareYM(date1, date2);
		if (ret == 0){
			if (date1.getDate() > date2.getDate()) {
				ret = 1;
			} else if (date1.getDate() == date2.getDate()) {
				ret = 0;
			} else {
				ret = -1;
			}
		}
		return ret;
	}

	/**
	 * 
	 * 두 날짜가 같은 년월방인지 비교
	 * 
	 * @param cal1
	 * @param cal2
	 * @return
	 */
	public static int compareYM(Calendar cal1, Calendar cal2) {
		// Converting to Date drops the calendar's own time zone, so fields are read in the default
		// zone.
		return DateUtil.compareYM(cal1.getTime(), cal2.getTime());
	}

	/**
	 * 두 날짜가 같은 년월일인지 비교
	 * 
	 * @param cal1
	 * @param cal2
	 * @return
	 */
	public static int compareYMD(Calendar cal1, Calendar cal2) {
		return DateUtil.compareYMD(cal1.getTime(), cal2.getTime());
	}

	/**
	 * 일자를 입력된 숫자만큼 더한다.
	 * 
	 * @param date
	 * @param inc
	 * @return
	 */
	public static Date addDate(Date date, int inc) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date.getTime());
		// Calendar.add rolls over months and years: January 31 plus 1 is February 1, and a
		// negative inc goes back.
		cal.add(Calendar.DATE, inc);
		return cal.getTime();
	}

}
