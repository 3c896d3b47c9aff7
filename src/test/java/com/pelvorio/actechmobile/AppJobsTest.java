/*
 * Robolectric tests that drive the app's screens end to end through the Screens helpers and check
 * the results through MainDataSource. Each test registers its own modules first, so module ids
 * start at 1 in registration order. They cover the main list and its dialog, registration and its
 * duplicate checks, editing and removing a module, renaming inputs and outputs, relay commands
 * sent by SMS, the input log's order and labels, and PDF export.
 */
package com.pelvorio.actechmobile;

import static com.pelvorio.actechmobile.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.pelvorio.actechmobile.db.MainDataSource;
import com.pelvorio.actechmobile.model.IPStatus;
import com.pelvorio.actechmobile.model.Input;
import com.pelvorio.actechmobile.model.Output;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Built on the test application, so it reads the same database the activities write.
	 */
	private final MainDataSource data = new MainDataSource(context);

	@Test
	public void mainListsModulesAndOpensEachScreen() {
		register("Pump", "9000000001", "Farm");
		register("Gate", "9000000002", "Yard");
		MainActivity main = open(MainActivity.class, new Intent());
		ListView list = (ListView) main.findViewById(R.id.lv_modules);
		// Two registrations give two rows, and row 1 is Gate, the second one stored.
		assertEquals(2, list.getCount());
		View row = list.getChildAt(1);
		assertEquals("Gate", ((TextView) row.findViewById(R.id.tv_module_name)).getText().toString());
		// The SIM number was typed as ten digits but is stored and listed with the +91 prefix.
		assertEquals("+919000000002", ((TextView) row.findViewById(R.id.tv_SimNo)).getText().toString());
		assertEquals("Yard", ((TextView) row.findViewById(R.id.tv_Location)).getText().toString());

		shadowOf(main).clickMenuItem(R.id.addNew);
		assertEquals(AddModule.class.getName(), next(main).getComponent().getClassName());

		// fromMain(1, 0) taps Gate's row and picks Edit module; the extras must carry Gate's
		// stored values and its row id, 2.
		Intent edit = fromMain(1, 0);
		assertEquals(EditModule.class.getName(), edit.getComponent().getClassName());
		assertEquals("+919000000002", edit.getStringExtra("keyNum"));
		assertEquals("Gate", edit.getStringExtra("keyName"));
		assertEquals("Yard", edit.getStringExtra("keyLoc"));
		assertEquals(2, edit.getIntExtra("key_ID", 0));
		Intent relay = fromMain(1, 1);
		assertEquals(RelayControl.class.getName(), relay.getComponent().getClassName());
		assertEquals(2, relay.getIntExtra("key_mID", 0));
		Intent export = fromMain(1, 2);
		assertEquals(ExportFile.class.getName(), export.getComponent().getClassName());
		assertEquals(2, export.getIntExtra("key_mID", 0));
		// Dialog items 3 to 6 are the inputs on ports 1 to 4, so port p sits at item 2 + p, and
		// each must carry that input's row id.
		for (int port = 1; port <= 4; port++) {
			Intent log = fromMain(1, 2 + port);
			assertEquals(InputLog.class.getName(), log.getComponent().getClassName());
			assertEquals(data.getInput(port, 2).getId(), log.getIntExtra("key_IPid", 0));
		}
		// The latest dialog is the one the last fromMain opened for Gate, and its item 5 is the
		// input on port 3.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Gate in3", dialog.getListView().getAdapter().getItem(5));
	}

	@Test
	public void registeringStoresPortsAndRefusesAUsedNumberOrName() {
		// Labels 0 and 1 pick the Status entries for inputs 1 and 2, while inputs 3 and 4 keep the
		// spinner's first entry. register ticks only input 1's priority box.
		register("Pump", "9000000001", "Farm", 0, 1);
		Input in1 = data.getInput(1, 1);
		assertEquals("Pump in1", in1.getName());
		assertEquals(1, in1.getPriority());
		assertEquals(0, data.getInput(2, 1).getPriority());
		assertEquals("Pump in4", data.getInput(4, 1).getName());
		// getStatus fills in the high and low labels for the input id set on the status object:
		// entry 1 gives ON and OFF, while entry 0 gives HIGH as the high label.
		IPStatus status = new IPStatus();
		status.setInputID(data.getInput(2, 1).getId());
		data.getStatus(status);
		assertEquals("ON", status.getHigh());
		assertEquals("OFF", status.getLow());
		status.setInputID(in1.getId());
		data.getStatus(status);
		assertEquals("HIGH", status.getHigh());
		assertEquals("Pump out3", data.getOutput(3, 1).getName());

		AddModule add = open(AddModule.class, new Intent());
		type(add, R.id.et_module, "Other");
		// These are the same digits as Pump's, so the number check must fail, the name field must
		// get no error, and no activity may start.
		type(add, R.id.et_sim_no, "9000000001");
		press(add, "Save");
		assertEquals("Enter a different number", ((TextView) add.findViewById(R.id.et_sim_no)).getError().toString());
		assertNull(((TextView) add.findViewById(R.id.et_module)).getError());
		assertNull(next(add));

		add = open(AddModule.class, new Intent());
		// PUMP differs from Pump only in case yet must be refused as a used name, so the name
		// check ignores case.
		type(add, R.id.et_module, "PUMP");
		type(add, R.id.et_sim_no, "9000000002");
		press(add, "Save");
		assertEquals("Enter a different name", ((TextView) add.findViewById(R.id.et_module)).getError().toString());
		assertNull(((TextView) add.findViewById(R.id.et_sim_no)).getError());
		assertNull(next(add));
		// Neither refused attempt may add a row.
		assertEquals(1, rows("modules", null));
	}

	@Test
	public void editModuleSavesUnregistersAndOpensSettings() {
		register("Pump", "9000000001", "Farm");
		EditModule edit = open(EditModule.class, fromMain(0, 0));
		// The edit field shows the number without the +91 prefix that is stored.
		assertEquals("9000000001", field(edit, R.id.et_mEdit_num));
		type(edit, R.id.et_mEdit_name, "Well");
		type(edit, R.id.et_mEdit_location, "Field");
		type(edit, R.id.et_mEdit_num, "9000000009");
		press(edit, "Save");
		// Saving finishes the screen, and the newly typed number is stored with the prefix again.
		assertTrue(edit.isFinishing());
		assertEquals("Well", data.getModule(1).getName());
		assertEquals("Field", data.getModule(1).getLocation());
		assertEquals("+919000000009", data.getModule(1).getSim_no());

		edit = open(EditModule.class, fromMain(0, 0));
		// The settings item of EditModule's menu must start SettingsActivity, which must then open
		// without error.
		shadowOf(edit).clickMenuItem(R.id.action_settings);
		Intent settings = next(edit);
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		open(SettingsActivity.class, settings);

		// One input and one output history entry are logged first, so the removal check below
		// covers the history tables too.
		Input input = data.getInput(1, 1);
		input.setStatus("HIGH");
		input.setTime("20261201T100000");
		data.logInput(input);
		Output output = data.getOutput(1, 1);
		output.setStatus("ON");
		data.logOutput(output);
		shadowOf(edit).clickMenuItem(R.id.remove_module);
		// Confirming removal must set result code 1 and finish the screen. Since Pump was the only
		// module, all six tables must then be empty.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, shadowOf(edit).getResultCode());
		assertTrue(edit.isFinishing());
		assertEquals(0, rows("modules", null) + rows("inputs", null) + rows("outputs", null)
				+ rows("status", null) + rows("ip_history", null) + rows("op_history", null));
	}

	@Test
	public void editInputsAndOutputsSaveWhatWasTyped() {
		register("Pump", "9000000001", "Farm");
		EditModule module = open(EditModule.class, fromMain(0, 0));
		press(module, "Edit inputs");
		// Edit inputs starts EditInput for this module, and its fields must show the stored names.
		EditInput inputs = open(EditInput.class, next(module));
		assertEquals("Pump in2", field(inputs, R.id.et_editIP2));
		type(inputs, R.id.et_editIP2, "Door");
		// Input 1 got priority 1 at registration, so clearing its box must store 0, and ticking
		// input 4's box must store 1.
		tick(inputs, R.id.cb_editIP1, false);
		tick(inputs, R.id.cb_editIP4, true);
		press(inputs, "Save");
		assertEquals("Door", data.getInput(2, 1).getName());
		assertEquals(0, data.getInput(1, 1).getPriority());
		assertEquals(1, data.getInput(4, 1).getPriority());

		press(module, "Edit outputs");
		EditOutput outputs = open(EditOutput.class, next(module));
		assertEquals("Pump out1", field(outputs, R.id.et_editOP1));
		type(outputs, R.id.et_editOP1, "Motor");
		press(outputs, "Save");
		assertEquals("Motor", data.getOutput(1, 1).getName());
		// Only the changed field is saved differently; output 2 keeps its registered name.
		assertEquals("Pump out2", data.getOutput(2, 1).getName());
	}

	@Test
	public void relayControlSendsOnAndOffOnlyAfterYes() {
		register("Pump", "9000000001", "Farm");
		RelayControl relay = open(RelayControl.class, fromMain(0, 1));
		// The shadow records the last text sent, so a null here proves that answering no sent
		// nothing.
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		press(relay, "All relays ON");
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertNull(sms.getLastSentTextMessageParams());
		press(relay, "All relays ON");
		answer(AlertDialog.BUTTON_POSITIVE);
		// After yes, ON must go to the module's stored number and the phone must vibrate for 400
		// ms.
		assertEquals("+919000000001", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("ON", sms.getLastSentTextMessageParams().getText());
		assertEquals(400, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		press(relay, "All relays OFF");
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("OFF", sms.getLastSentTextMessageParams().getText());
	}

	/**
	 * Logs a history entry for the input on this port of module 1, with the given status and time.
	 */
	private void logInput(int port, String status, String time) {
		Input input = data.getInput(port, 1);
		input.setPort(port);
		input.setStatus(status);
		input.setTime(time);
		data.logInput(input);
	}

	/**
	 * Logs a history entry for the output on this port of module 1, with the given status and
	 * time.
	 */
	private void logOutput(int port, String status, String time) {
		Output output = data.getOutput(port, 1);
		output.setStatus(status);
		output.setTime(time);
		data.logOutput(output);
	}

	@Test
	public void inputLogShowsNewestFirstWithTheInputsLabelsAndGoesUpToMain() {
		// Status entry 1 for input 1 means its HIGH and LOW are shown as ON and OFF.
		register("Pump", "9000000001", "Farm", 1);
		// Entries are logged out of time order, so the list must sort them newest first.
		logInput(1, "HIGH", "20261201T100000");
		logInput(1, "LOW", "20261203T100000");
		logInput(1, "HIGH", "20261202T100000");
		InputLog log = open(InputLog.class, fromMain(0, 3));
		ListView list = (ListView) log.findViewById(R.id.lv_ipLog);
		assertEquals(3, list.getCount());
		String[] shown = new String[3];
		for (int i = 0; i < 3; i++) {
			shown[i] = ((TextView) list.getChildAt(i).findViewById(R.id.tv_iplog_status)).getText().toString();
		}
		// Newest first, the statuses are LOW, HIGH, HIGH, which input 1's labels show as OFF, ON,
		// ON.
		assertArrayEquals(new String[] {"OFF", "ON", "ON"}, shown);
		// The shown time is reformatted but must still contain the year of the stored value.
		assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_iplog_time)).getText().toString().contains("2026"));

		shadowOf(log).clickMenuItem(android.R.id.home);
		// The action bar's home item must go up to MainActivity.
		assertEquals(MainActivity.class.getName(), next(log).getComponent().getClassName());
	}

	@Test
	public void exportWritesInputAndOutputLogsAsPdf() throws Exception {
		register("Pump", "9000000001", "Farm", 1);
		logInput(1, "HIGH", "20261201T100000");
		logInput(2, "LOW", "20261201T110000");
		logOutput(3, "ON", "20261201T120000");
		ExportFile export = open(ExportFile.class, fromMain(0, 2));
		// The input log PDF must name the module and every input, including those with no entries.
		// Input 1's HIGH must appear as ON through its labels, while input 2 keeps LOW.
		press(export, "Export input log");
		String ipText = pdfText("IPlog.pdf");
		for (String expected : new String[] {"Pump", "Pump in1", "Pump in4", "ON", "LOW"}) {
			assertTrue(expected + " in " + ipText, ipText.contains(expected));
		}
		// The output log PDF likewise must list every output name and the logged ON.
		press(export, "Export output log");
		String opText = pdfText("OPlog.pdf");
		for (String expected : new String[] {"Pump", "Pump out3", "Pump out4", "ON"}) {
			assertTrue(expected + " in " + opText, opText.contains(expected));
		}
	}

	/**
	 * Opens the named file in external storage and joins the text of each page, numbered from 1,
	 * with a newline after each page.
	 */
	private static String pdfText(String name) throws Exception {
		PdfReader reader = new PdfReader(new File(Environment.getExternalStorageDirectory(), name).getPath());
		StringBuilder text = new StringBuilder();
		for (int page = 1; page <= reader.getNumberOfPages(); page++) {
			text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
		}
		reader.close();
		return text.toString();
	}
}
