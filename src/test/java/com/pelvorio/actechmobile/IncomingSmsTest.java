/*
 * Feeds hand-built SMS PDUs through the SMS_RECEIVED broadcast so that SMSReceiver starts
 * SMSHandle. It then runs that service and checks the database, toasts and notifications it leaves
 * behind. A Pump module is registered before each test, so it is module 1, with inputs and outputs
 * on ports 1 to 4. The tests cover input signals, relay replies, the welcome message, all-on and
 * all-off, per-relay status lines, and a sender that matches no module.
 */
package com.pelvorio.actechmobile;

import static com.pelvorio.actechmobile.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelvorio.actechmobile.db.MainDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IncomingSmsTest {

	/**
	 * Must equal the stored SIM number, which registration prefixes with +91.
	 */
	private static final String MODULE_NO = "+919000000001";
	private final Application app = RuntimeEnvironment.getApplication();
	private final MainDataSource data = new MainDataSource(app);

	@Before
	public void registerModule() {
		register("Pump", "9000000001", "Farm");
	}

	/** A GSM SMS-DELIVER PDU from an international number, with a UCS-2 body. */
	private static byte[] pdu(String from, String body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Drops the leading plus; the 0x91 type byte below marks the number as international
		// instead.
		String digits = from.substring(1);
		out.write(0x00); // no service centre address
		out.write(0x04); // SMS-DELIVER
		out.write(digits.length());
		out.write(0x91); // international number
		// Digits are packed two per byte with the second digit in the high half, so an odd count
		// is padded with F. For example, 919000000001 has twelve digits and its first byte is
		// 0x19.
		String padded = digits.length() % 2 == 0 ? digits : digits + "F";
		for (int i = 0; i < padded.length(); i += 2) {
			out.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
		}
		out.write(0x00); // protocol identifier
		out.write(0x08); // UCS-2
		// A fixed seven-byte timestamp field; the receiver ignores it and attaches its own time.
		byte[] stamp = {0x62, 0x21, 0x51, 0x01, 0x00, 0x00, 0x00};
		out.write(stamp, 0, stamp.length);
		// For UCS-2 the length byte counts bytes, two per character, so "301" gives 6.
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		out.write(text.length);
		out.write(text, 0, text.length);
		return out.toByteArray();
	}

	/** Broadcasts the SMS as the phone does and returns the service it started, if any. */
	private Intent receive(String from, String body) {
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] {pdu(from, body)}));
		// Runs the queued broadcast so the receiver has finished before the started service is
		// read.
		idle();
		// Null when the receiver started no service.
		return shadowOf(app).getNextStartedService();
	}

	private Intent handle(String body) {
		Intent started = receive(MODULE_NO, body);
		assertEquals(SMSHandle.class.getName(), started.getComponent().getClassName());
		// The shadow only records the started service, so it is built and given this intent's
		// start command by hand.
		Robolectric.buildService(SMSHandle.class, started).create().startCommand(0, 1);
		return started;
	}

	private Notification lastNotification() {
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// The newest notification is the last one in the list.
		return all.get(all.size() - 1);
	}

	private String outputs() {
		String statuses = "";
		// Space-joined statuses of outputs 1 to 4, for example "ON OFF ON OFF".
		for (int port = 1; port <= 4; port++) statuses += data.getOutput(port, 1).getStatus() + " ";
		return statuses.trim();
	}

	@Test
	public void inputSignalLogsTheInputAndNotifiesByItsPriority() {
		// With registration's default labels, 301 must mark input 1 HIGH, and because input 1 has
		// priority 1, its notification must have maximum priority.
		Intent started = handle("301");
		assertEquals("301", started.getStringExtra("msg"));
		assertEquals(MODULE_NO, started.getStringExtra("phNo"));
		assertEquals(1, started.getIntExtra("moduleID", 0));
		assertEquals("HIGH", data.getInput(1, 1).getStatus());
		// The stored time must be exactly the time extra the receiver attached.
		assertEquals(started.getStringExtra("time"), data.getInput(1, 1).getTime());
		int input1 = data.getInput(1, 1).getId();
		assertEquals(1, rows("ip_history", "ip_id=" + input1 + " AND status='HIGH'"));
		assertEquals("HIGH at Pump in1 of Pump", ShadowToast.getTextOfLatestToast());
		Notification n = lastNotification();
		assertEquals(Notification.PRIORITY_MAX, n.priority);
		assertEquals("Pump in1 is HIGH", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// 306 must set input 2 LOW, and because input 2 has priority 0, its notification must have
		// default priority.
		handle("306");
		assertEquals("LOW", data.getInput(2, 1).getStatus());
		assertEquals(Notification.PRIORITY_DEFAULT, lastNotification().priority);
	}

	@Test
	public void relayReplyLogsTheOutput() {
		// 415 must set output 1 OFF and log exactly one history row for it.
		handle("415");
		assertEquals("OFF", data.getOutput(1, 1).getStatus());
		assertEquals(1, rows("op_history", "op_id=" + data.getOutput(1, 1).getId() + " AND status='OFF'"));
		assertEquals("Pump out1 of Pump is OFF", ShadowToast.getTextOfLatestToast());
		assertEquals("Alert!", lastNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void welcomeResetsAllInputsAndOutputs() {
		// After an input goes HIGH and all relays go ON, the welcome message must put every input
		// back to LOW and every output to OFF.
		handle("301");
		handle("ON");
		handle("WEL COME");
		for (int port = 1; port <= 4; port++) assertEquals("LOW", data.getInput(port, 1).getStatus());
		assertEquals("OFF OFF OFF OFF", outputs());
		assertEquals("Pump started", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onAndOffSwitchAllOutputs() {
		handle("ON");
		assertEquals("ON ON ON ON", outputs());
		assertEquals("All relays are ON", ShadowToast.getTextOfLatestToast());
		handle("OFF");
		assertEquals("OFF OFF OFF OFF", outputs());
		assertEquals("All relays are OFF", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void relayStatusSetsEachMarkedOutput() {
		// Each RELAYn: marker sets output n, and the outputs must get the time extra the receiver
		// attached.
		Intent started = handle("RELAY1: ON RELAY2: OFF RELAY3: ON RELAY4: OFF");
		assertEquals("ON OFF ON OFF", outputs());
		assertEquals(started.getStringExtra("time"), data.getOutput(4, 1).getTime());
		// A message naming only relay 1 must change only output 1.
		handle("RELAY1: OFF");
		assertEquals("OFF OFF ON OFF", outputs());
	}

	@Test
	public void anUnregisteredNumberStartsNothing() {
		// A sender matching no module must start nothing.
		assertNull(receive("+919999999999", "301"));
	}
}
