/*
 * Date helpers built on Calendar and SimpleDateFormat: they shift a Date by minutes or seconds,
 * measure the gap between two dates rounded up to whole units, and parse a date-time string with
 * or without seconds.
 */
package com.pelsaren.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	public static Date addMinutes(Date time, int minutes) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(time);
		cal.add(Calendar.MINUTE, minutes);
		return cal.getTime();
	}

	public static Date addSeconds(Date time, int seconds) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(time);
		cal.add(Calendar.SECOND, seconds);
		return cal.getTime();
	}

	public static int timeSpanInMinutes(Date time, Date newerTime) {
		long miliseconds = newerTime.getTime() - time.getTime();
		// Math.ceil rounds toward positive infinity: 61 s gives 2, 60 s gives 1, and -61 s gives
		// -1 when newerTime is earlier.
		long minutes = (long) Math.ceil(miliseconds / (1.0 * 60 * 1000));
		return (int) minutes;
	}

	public static int timeSpanInSeconds(Date time, Date newerTime) {
		long miliseconds = newerTime.getTime() - time.getTime();
		long seconds = (long) Math.ceil(miliseconds / 1000.0);
		return (int) seconds;
	}

	public static Date parseDateTime(String timeString) throws ParseException {
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Longer input carries seconds
		if (timeString.length() > "yyyy-MM-dd HH:mm".length()) {
			// parse(String) may stop before the end of the text, so without this switch the
			// seconds would be silently dropped.
			timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}

		return timeFormat.parse(timeString);
	}
}
