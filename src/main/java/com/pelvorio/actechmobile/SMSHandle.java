/*
 * Processes one incoming SMS from a module per start request. onStartCommand sets a received flag
 * in the default preferences, reads the message text, time and module ID from the intent extras,
 * and loads the module. It then routes the text, by its first character or prefix, to a handler
 * that updates inputs or outputs through MainDataSource. The handlers share the time, module,
 * command and dataSource fields set in onStartCommand, so those must be assigned before dispatch.
 * After dispatch, a repeating task broadcasts the current time every five seconds.
 */
package com.pelvorio.actechmobile;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.pelvorio.actechmobile.db.MainDataSource;
import com.pelvorio.actechmobile.helper.StringHandle;
import com.pelvorio.actechmobile.helper.TimeHelper;
import com.pelvorio.actechmobile.model.Input;
import com.pelvorio.actechmobile.model.Module;
import com.pelvorio.actechmobile.model.Output;

public class SMSHandle extends IntentService {

	private static final String TAG = "PELVORIO MOBILE";
	public static final String BROADCAST_ACTION = "com.pelvorio.actechmobile.smsevent";
	public static final String SMS_RESULT = "com.pelvorio.actechmobile.SIGNAL_RECEIVED";

	Intent mIntent;
	Intent bIntent;
	StringHandle command;
	Module module;
	private MainDataSource dataSource;
	private SharedPreferences prefs;
	private String time;
	LocalBroadcastManager broadcaster;
	int com_2;
	int port=0;
	String status=null;
	
	/**
	 * Created with the service on the main thread, so the repeating broadcast task runs there.
	 */
	private final Handler handler = new Handler();
	
	@Override
	public void onCreate() {
		super.onCreate();

		// bIntent is built once per service instance and reused by every broadcast from
		// DisplayLoggingInfo.
		broadcaster = LocalBroadcastManager.getInstance(this);
		bIntent = new Intent(BROADCAST_ACTION);
	}

	public SMSHandle(){
		 super("SMSHandle");
	}
	 @Override
	 protected void onHandleIntent(Intent intent) {
	 }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		dataSource = new MainDataSource(this);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// commit writes key_sms = received synchronously before the message is parsed, so the flag
		// is stored whichever branch follows.
		SharedPreferences.Editor sp_Editor=prefs.edit();
		sp_Editor.putString("key_sms", "received");
		sp_Editor.commit();
		
		mIntent = intent;
		command = new StringHandle();
		
		Bundle b = mIntent.getExtras();
		String msg = b.getString("msg");
		String phNo = b.getString("phNo");
		time = b.getString("time");
		int moduleID = b.getInt("moduleID");

		// module must be loaded before dispatch because statusUpdate, relayReply and inputSignal
		// read its port count or name.
		module = dataSource.getModule(moduleID);
		
		// The first-character checks for "3" and "4" come before the text prefixes, and
		// substring(0, 1) needs msg to hold at least one character. "OFF" does not begin with
		// "ON", so those two branches never both match. A message matching no case changes no data
		// but still starts the broadcast task.
		if (msg.substring(0, 1).equals("3")) {
			inputSignal(msg,moduleID);
		}
		else if (msg.substring(0, 1).equals("4")) {
			relayReply(msg,moduleID);
		}
		else if (msg.startsWith("WEL COME")) {
			initialize(moduleID);
		}
		else if (msg.startsWith("ON")) {
			allRelayON(moduleID);
		}
		else if (msg.startsWith("OFF")) {
			allRelayOFF(moduleID);
		}
		else if (msg.startsWith("RELAY")) {
			statusUpdate(msg,moduleID);
		}
		
		// Removing pending callbacks before posting keeps one chain of the runnable per handler;
		// without it, each start request would add another five-second loop.
		handler.removeCallbacks(sendUpdatesToUI);
	    handler.post(sendUpdatesToUI);
		return START_NOT_STICKY;
	}

	/**
	 * Reposts itself 5000 ms after each run, so broadcasts continue until its callbacks are
	 * removed from handler.
	 */
	private Runnable sendUpdatesToUI = new Runnable() {
        public void run() {
            DisplayLoggingInfo();
            handler.postDelayed(this, 5000); // 5 seconds
        }
    };

    private void DisplayLoggingInfo() {
        Log.d(TAG, "entered DisplayLoggingInfo");

        // Each call overwrites the time extra on the shared bIntent and sends it through
        // Context.sendBroadcast.
        bIntent.putExtra("time",TimeHelper.now());
        sendBroadcast(bIntent);
    }
	


	/**
	 * Hands resetOutput an Output carrying only the module ID, status OFF and the message time;
	 * allRelayON differs only in status ON and its toast text.
	 */
	private void allRelayOFF(int moduleID) {
		Output output = new Output();
		output.setModuleID(moduleID);
		output.setStatus("OFF");
		output.setTime(time);
		dataSource.resetOutput(output);
		Toast.makeText(SMSHandle.this, "All relays are OFF", Toast.LENGTH_SHORT).show();
	}

	private void allRelayON(int moduleID) {
		Output output = new Output();
		output.setModuleID(moduleID);
		output.setStatus("ON");
		output.setTime(time);
		dataSource.resetOutput(output);
		Toast.makeText(SMSHandle.this, "All relays are ON", Toast.LENGTH_SHORT).show();
	}

	/**
	 * On the welcome message, resets inputs to LOW and outputs to OFF with the message time, then
	 * re-reads the module to name it in the toast.
	 */
	private void initialize(int moduleID) {

		Input input = new Input();
		input.setModuleID(moduleID);
		input.setStatus("LOW");
		input.setTime(time);
		dataSource.resetInput(input);
		
		Output output = new Output();
		output.setModuleID(moduleID);
		output.setStatus("OFF");
		output.setTime(time);
		dataSource.resetOutput(output);
		
		Module mod = dataSource.getModule(moduleID);
		Toast.makeText(SMSHandle.this, mod.getName()+" started", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * For a module with 4 ports, outputs 1 to 4 are each loaded, given a status from msg, stamped
	 * and saved. The return of identifyRelayStatus is ignored, so only changes made to the passed
	 * object reach updateOutput.
	 */
	private void statusUpdate(String msg, int moduleID) {
		int ports = module.getPorts();
		for (int i = 1; i <= ports; i++) {
			Output output = dataSource.getOutput(i, moduleID);
			command.identifyRelayStatus(output, msg);
			output.setTime(time);
			dataSource.updateOutput(output);
		}
	}

	/**
	 * Parses the reply into a fresh Output and attaches the module ID, then identifyOutput
	 * resolves the stored record before the time is set.
	 */
	private void relayReply(String msg, int moduleID) {
		Output output = new Output();
		output = command.identifyRelayReply(output, msg);
		output.setModuleID(moduleID);
		output = dataSource.identifyOutput(output);
		output.setTime(time);
		// Ports 2 and 3 are forced to OFF before logging, so a reply on port 2 shows OFF in
		// history, notification and toast, whatever status was parsed.
		if (output.getPort() == 2 || output.getPort() == 3) {
			output.setStatus("OFF");
		}
		dataSource.logOutput(output);
		notifyOutput(output);
		Toast.makeText(SMSHandle.this,
				output.getName() + " of " + module.getName() + " is "
						+ output.getStatus(), Toast.LENGTH_LONG).show();
	}

	private void inputSignal(String msg, int moduleID) {
		Input input = new Input();
		input = command.identifyInputSignal(input, msg);
		input.setModuleID(moduleID);
		input = dataSource.identifyInput(input);
		input.setTime(time);
		dataSource.logInput(input);
		notifyInput(input);
		Toast.makeText(
				SMSHandle.this,
				input.getStatus() + " at " + input.getName() + " of "
						+ module.getName(), Toast.LENGTH_LONG).show();
	}

	/**
	 * Notification id 0 and request code 0 are shared with notifyOutput, so each new alert
	 * replaces the one before it.
	 */
	@SuppressLint("NewApi")
	private void notifyInput(Input input) {
		Intent notifIntent = new Intent(this, MainActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent that notifyOutput
		// uses, opening MainActivity.
		PendingIntent pIntent = PendingIntent.getActivity(SMSHandle.this, 0, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification n = new Notification.Builder(this)
		.setTicker(module.getName()+" : "+input.getName()+" is "+input.getStatus())
        .setContentTitle(input.getName())
        .setContentText(input.getName()+" is "+input.getStatus())
        .setSmallIcon(R.drawable.ic_launcher)
        .setContentIntent(pIntent)
        .build();
		NotificationManager notif = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Hide the notification after its selected
		n.defaults=Notification.DEFAULT_ALL;
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        // Only inputs with priority 1 get PRIORITY_MAX; others keep the builder's priority.
        if(input.getPriority()==1){
        	n.priority=Notification.PRIORITY_MAX;
        }
		notif.notify(0, n);
	}
	
	@SuppressLint("NewApi")
	private void notifyOutput(Output output) {
		Intent notifIntent = new Intent(this, MainActivity.class);
		PendingIntent pIntent = PendingIntent.getActivity(SMSHandle.this, 0, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Unlike notifyInput, the title is always "Alert!" and the priority is never raised.
		Notification n = new Notification.Builder(this)
		.setTicker(module.getName()+" : "+output.getName()+" is "+output.getStatus())
        .setContentTitle("Alert!")
        .setContentText(output.getName()+" is "+output.getStatus())
        .setSmallIcon(R.drawable.ic_launcher)
        .setContentIntent(pIntent)
        .build();
		NotificationManager notif = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Hide the notification after its selected
		n.defaults=Notification.DEFAULT_ALL;
        n.flags |= Notification.FLAG_AUTO_CANCEL;
		// Shares id 0 with notifyInput, so it replaces any input alert still shown.
		notif.notify(0, n);
	}
}
