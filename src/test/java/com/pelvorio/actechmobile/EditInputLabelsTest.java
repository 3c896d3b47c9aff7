/*
 * Checks that EditInput keeps an input's stored high and low labels when its spinner is left
 * alone, and stores new labels only for a spinner the user changes. labels reads the stored pair
 * for an input of module 1 through an IPStatus. openEditInput reaches the screen as a user does,
 * from the main list through EditModule.
 */
package com.pelvorio.actechmobile;

import static com.pelvorio.actechmobile.Screens.*;
import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import com.pelvorio.actechmobile.db.MainDataSource;
import com.pelvorio.actechmobile.model.IPStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditInputLabelsTest {

	private final MainDataSource data = new MainDataSource(RuntimeEnvironment.getApplication());

	private IPStatus labels(int port) {
		IPStatus status = new IPStatus();
		status.setInputID(data.getInput(port, 1).getId());
		return data.getStatus(status);
	}

	private EditInput openEditInput() {
		EditModule module = open(EditModule.class, fromMain(0, 0));
		press(module, "Edit inputs");
		return open(EditInput.class, next(module));
	}

	@Test
	public void unchangedSpinnersKeepTheStoredLabelsAndAChangedOneStoresItsEntry() {
		// Input 2 was registered with Status entry 1, so EditInput must open with its spinner at
		// position 1, showing ON and OFF.
		register("Pump", "9000000001", "Farm", 0, 1);
		EditInput edit = openEditInput();
		assertEquals(1, ((Spinner) edit.findViewById(R.id.spinner_editip2)).getSelectedItemPosition());
		assertEquals("ON", ((TextView) edit.findViewById(R.id.tv_high_editIP2)).getText().toString());
		assertEquals("OFF", ((TextView) edit.findViewById(R.id.tv_low_editIP2)).getText().toString());
		// Saving after changing only a name must leave input 2's labels as they were.
		type(edit, R.id.et_editIP1, "Door");
		press(edit, "Save");
		assertEquals("Door", data.getInput(1, 1).getName());
		assertEquals("ON", labels(2).getHigh());
		assertEquals("OFF", labels(2).getLow());

		edit = openEditInput();
		// Picking entry 2 for input 3 must store OPEN and CLOSED for it, while input 2 still keeps
		// ON.
		pick(edit, R.id.spinner_editip3, 2);
		press(edit, "Save");
		assertEquals("OPEN", labels(3).getHigh());
		assertEquals("CLOSED", labels(3).getLow());
		assertEquals("ON", labels(2).getHigh());
	}
}
