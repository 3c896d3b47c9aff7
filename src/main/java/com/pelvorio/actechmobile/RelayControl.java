/*
 * Lets the user switch all relays of one stored module on or off by text message. onCreate loads
 * the module whose id comes in the launching intent. Each of the two click handlers asks for
 * confirmation in a dialog; only on Yes does it send a one-word SMS to the module's SIM number,
 * show a toast and vibrate. The module field is read when Yes is pressed, so onCreate must have
 * run first.
 */
package com.pelvorio.actechmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.pelvorio.actechmobile.db.MainDataSource;
import com.pelvorio.actechmobile.model.Module;

public class RelayControl extends Activity 
{
	private Module module;
	private MainDataSource dataSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relay_control);
		Intent i = getIntent();
		// The intent must carry extras; getInt returns 0 when key_mID is absent, so the lookup
		// then uses id 0.
		int mID = i.getExtras().getInt("key_mID");
		dataSource = new MainDataSource(this);
		module = dataSource.getModule(mID);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.relay_control, menu);
		return true;
	}
	/**
	 * Nothing is sent until Yes is pressed, and the View argument is not used.
	 */
	public void click_allON(View v){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Please confirm action.");
		builder.setMessage("Are you sure you want to switch all relay output ON?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				SmsManager msg = SmsManager.getDefault();
				// The body is the plain text ON, and the null intents mean no sent or delivery
				// status is reported back.
				msg.sendTextMessage(module.getSim_no(), null, "ON", null, null);  //send message to change relay
				Toast.makeText(getApplicationContext(),"Switching ON all relays", Toast.LENGTH_SHORT).show();

				Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
				// Vibrates for 400 milliseconds as feedback that the message was handed to
				// SmsManager.
				vibrator.vibrate(400);
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// No only dismisses the dialog, and no SMS is sent.
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * Same flow as click_allON, except that the SMS body is OFF.
	 */
	public void click_allOFF(View v){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Please confirm action.");
		builder.setMessage("Are you sure you want to switch all relay output OFF?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				SmsManager msg = SmsManager.getDefault();
				msg.sendTextMessage(module.getSim_no(), null, "OFF", null, null);  //send message to change relay
				Toast.makeText(getApplicationContext(),"Switching OFF all relays", Toast.LENGTH_SHORT).show();

				Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
				vibrator.vibrate(400);
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
