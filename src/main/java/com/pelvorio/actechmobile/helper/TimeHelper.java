/*
 * Reformats time strings through android.text.format.Time, using either the "%c" layout or a
 * format from the caller. If parsing fails, it returns the input unchanged. now() returns the
 * current time in RFC 2445 form.
 */
package com.pelvorio.actechmobile.helper;

import android.text.format.Time;
import android.util.TimeFormatException;

public class TimeHelper {
	public static String parseTime(String oldTime) {
		try {
			Time time = new Time();
			time.parse(oldTime);
			return time.format("%c");
		} catch (TimeFormatException e) {
			e.printStackTrace();
			return oldTime;
		}

	}
	
	public static String parseTime(String oldTime, String format) {
		try {
			Time time = new Time();
			time.parse(oldTime);
			return time.format(format);
		} catch (TimeFormatException e) {
			e.printStackTrace();
			return oldTime;
		}

	}

	public static String now() {
		Time time = new Time();
		time.setToNow();
		return time.format2445();
	}
}
