/*
 * Edits a registered module's name, location and number, opens the input and output editors, and
 * can unregister the module. onCreate fills the form from the keyNum, key_ID, keyName and keyLoc
 * extras. click_mEdit_save rebuilds a Module carrying the same id and passes it to
 * MainDataSource.updateModule. The remove_module menu item opens a confirmation dialog whose Yes
 * button calls removeModule and, when that returns true, finishes with result code 1.
 */
package com.pelvorio.actechmobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.pelvorio.actechmobile.db.MainDataSource;
import com.pelvorio.actechmobile.helper.UIhelper;
import com.pelvorio.actechmobile.model.Module;

public class EditModule extends Activity {
	
	private int mID;
	/**
	 * Kept from the launching extras and used in the unregister toast, so that message shows the
	 * name the screen opened with, not an edited one.
	 */
	private String name;
	private MainDataSource dataSource;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_module);

		Bundle b = this.getIntent().getExtras();
		String num = b.getString("keyNum");
		mID = b.getInt("key_ID");
		name = b.getString("keyName");
		String location = b.getString("keyLoc");

		
		dataSource = new MainDataSource(this);

		UIhelper.showText(this,R.id.et_mEdit_name,name);
		UIhelper.showText(this,R.id.et_mEdit_location,location);
		// drop the "+91" prefix before showing the number
		UIhelper.showText(this,R.id.et_mEdit_num,num.substring(3));
				
	}

	public void click_mEdit_save(View v){
		
		Module module = new Module();
		module.setName(UIhelper.getText(this, R.id.et_mEdit_name));
		module.setLocation(UIhelper.getText(this, R.id.et_mEdit_location));
		// The prefix stripped in onCreate is added back, so the stored number keeps the same
		// prefixed form that AddModule saves.
		module.setSim_no("+91"+UIhelper.getText(this, R.id.et_mEdit_num));
		// The id taken from key_ID is what tells updateModule which row to change.
		module.setId(mID);
		
		dataSource.updateModule(module);
		Toast.makeText(this, "Module Details Updated Successfully", Toast.LENGTH_SHORT).show();
		this.finish();
	}
	public void click_mEdit_cancel(View v){
		this.finish();
	}
	
	public void click_mEdit_IP(View v){
		Intent intent = new Intent(this, EditInput.class).putExtra("key_ID", mID);
		// This screen is not finished, so backing out of EditInput returns here.
		startActivity(intent);
	}
	
	public void click_mEdit_OP(View v){
		Intent intent = new Intent(this, EditOutput.class).putExtra("key_ID", mID);
		startActivity(intent);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.edit_module, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_settings:
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
			return true;
		case R.id.remove_module:
			click_unregisterModule();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void click_unregisterModule(){


		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Are you sure you want to unregister the module?");
		builder.setMessage("Note: All data related to this module will be removed!");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// If removeModule returns false, no message is shown and the activity stays open.
				boolean delete = dataSource.removeModule(mID);
				if(delete){
					Toast.makeText(getApplicationContext(),
							"Module "+name+" unregistered from app. \nAll IOs and logs of "+name+" also removed.",Toast.LENGTH_SHORT).show();
					Intent die = new Intent();
					// Result code 1 with an empty Intent tells a caller that started this screen
					// for a result that the module was removed.
					EditModule.this.setResult(1,die);
					EditModule.this.finish();
				}
			}
		});
		builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
