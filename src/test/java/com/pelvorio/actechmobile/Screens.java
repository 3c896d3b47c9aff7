/*
 * Test helpers that act on activities as a user would and then drain the main looper, so that
 * posted work such as dialogs, broadcasts and started activities has run before the caller checks
 * it. register walks AddModule, ConfigureIP and ConfigureOP in order, opening each screen from the
 * intent the previous one started. fromMain reaches a module's dialog item the same way. rows
 * counts table rows through a fresh DBhelper.
 */
package com.pelvorio.actechmobile;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.pelvorio.actechmobile.db.DBhelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the app's screens as a user would: typing, ticking, picking and pressing. */
class Screens {

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup runs create, start and resume, so MainActivity's onResume query has bound the list
		// before this returns.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		// Runs every task already queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String field(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	static void tick(Activity a, int id, boolean checked) {
		((CheckBox) a.findViewById(id)).setChecked(checked);
	}

	static void pick(Activity a, int spinnerId, int position) {
		((Spinner) a.findViewById(spinnerId)).setSelection(position);
		// Idling lets the spinner's selection listener run before the next step.
		idle();
	}

	/** Presses the button that shows this label. */
	static void press(Activity a, String label) {
		View button = find(a.getWindow().getDecorView(), label);
		assertNotNull("no button " + label, button);
		button.performClick();
		idle();
	}

	/**
	 * Depth-first search of the view tree for a Button whose text equals label exactly, case
	 * included; the first match wins, and null means none was found.
	 */
	private static View find(View view, String label) {
		if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Presses the latest dialog's button, such as AlertDialog.BUTTON_POSITIVE. */
	static void answer(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
		idle();
	}

	static Intent next(Activity a) {
		// Takes the next started activity not yet read, so each call consumes one, and null means
		// none is left.
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Registers a module through AddModule, ConfigureIP and ConfigureOP. Each input is named
	 * "<name> in<n>", each output "<name> out<n>"; the first input gets priority 1 and input n
	 * the Status entry labels[n-1].
	 */
	static void register(String name, String digits, String location, int... labels) {
		// Save on AddModule starts ConfigureIP, and that intent is taken with next so the
		// configuration screens work on the new module.
		AddModule add = open(AddModule.class, new Intent());
		type(add, R.id.et_module, name);
		type(add, R.id.et_sim_no, digits);
		type(add, R.id.et_location, location);
		press(add, "Save");
		ConfigureIP ip = open(ConfigureIP.class, next(add));
		int[] names = {R.id.et_port1ip, R.id.et_port2ip, R.id.et_port3ip, R.id.et_port4ip};
		int[] spinners = {R.id.spinner_ip1, R.id.spinner_ip2, R.id.spinner_ip3, R.id.spinner_ip4};
		for (int n = 0; n < 4; n++) {
			type(ip, names[n], name + " in" + (n + 1));
			// Only the first labels.length spinners are changed; the rest keep position 0.
			if (n < labels.length) pick(ip, spinners[n], labels[n]);
		}
		// Only input 1's priority box is ticked, so input 1 gets priority 1 and the others 0.
		tick(ip, R.id.cb_port1ip, true);
		press(ip, "Next");
		ConfigureOP op = open(ConfigureOP.class, next(ip));
		int[] outputs = {R.id.et_port1op, R.id.et_port2op, R.id.et_port3op, R.id.et_port4op};
		for (int n = 0; n < 4; n++) type(op, outputs[n], name + " out" + (n + 1));
		press(op, "Save");
	}

	/** Opens MainActivity, taps the module at this row and picks this item of its dialog. */
	static Intent fromMain(int row, int item) {
		MainActivity main = open(MainActivity.class, new Intent());
		ListView list = (ListView) main.findViewById(R.id.lv_modules);
		// Passing the row's adapter item id is what hands MainActivity the module id for that row.
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Item indexes follow MainActivity's dialog: 0 edit, 1 relay control, 2 export, and 3 to 6
		// the inputs on ports 1 to 4.
		shadowOf(dialog).clickOnItem(item);
		idle();
		return next(main);
	}

	static long rows(String table, String where) {
		DBhelper helper = new DBhelper(RuntimeEnvironment.getApplication());
		// A null where clause counts every row, and the helper is closed once the count is taken.
		long count = DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), table, where);
		helper.close();
		return count;
	}
}
