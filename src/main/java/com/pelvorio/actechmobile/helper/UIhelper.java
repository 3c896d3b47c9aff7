/*
 * Static shortcuts that find a view in the given activity by id, cast it to EditText, TextView or
 * CheckBox, and read or write its text, error or check state. Each id must name a view of the cast
 * type in the activity's current layout.
 */
package com.pelvorio.actechmobile.helper;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Reads and fills the views of an activity by id.
 */
public class UIhelper {

	public static String getText(Activity activity, int id) {
		EditText et = (EditText) activity.findViewById(id);
		return et.getText().toString();
	}

	public static void showText(Activity activity, int id, String text) {
		EditText et = (EditText) activity.findViewById(id);
		et.setText(text);
	}

	/**
	 * displayText and getDisplay accept any TextView, an EditText included, while showText and
	 * getText need an EditText.
	 */
	public static void displayText(Activity activity, int id, String text) {
		TextView tv = (TextView) activity.findViewById(id);
		tv.setText(text);
	}

	public static String getDisplay(Activity activity, int id) {
		TextView tv = (TextView) activity.findViewById(id);
		return tv.getText().toString();
	}

	/**
	 * Shows the message as the field's error.
	 */
	public static void fieldError(Activity activity, int id, String error) {
		EditText et = (EditText) activity.findViewById(id);
		et.setError(error);
	}

	public static boolean getCBChecked(Activity activity, int id) {
		CheckBox cb = (CheckBox) activity.findViewById(id);
		return cb.isChecked();
	}

	/**
	 * Checks the box when the stored priority is 1.
	 */
	public static void setCBChecked(Activity activity, int id, int priority) {
		CheckBox cb = (CheckBox) activity.findViewById(id);
		// Any priority other than 1, such as 0 or 2, leaves the box unchecked.
		cb.setChecked(priority == 1);
	}

	/**
	 * Turns the box back into a priority: 1 when checked, else 0.
	 */
	public static int getCBPriority(Activity activity, int id) {
		return getCBChecked(activity, id) ? 1 : 0;
	}
}
