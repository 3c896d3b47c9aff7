/*
 * Registers a new module from the add-module form and hands off to input setup. click_save builds
 * a Module from the name, SIM number and location fields with a fixed count of four ports, then
 * asks MainDataSource.validateModule for a status code. On code 0 it stores the module and starts
 * ConfigureIP with the new row id and the full number; any other code goes to
 * generateValidationError, which shows field errors and a toast.
 */
package com.pelvorio.actechmobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.pelvorio.actechmobile.db.MainDataSource;
import com.pelvorio.actechmobile.helper.UIhelper;
import com.pelvorio.actechmobile.model.Module;

public class AddModule extends Activity {

	MainDataSource dataSource;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_module);
	}

	@SuppressLint("NewApi")
	public void click_save(View v){
		dataSource = new MainDataSource(this);
		int ports = 4;

		Module module = new Module();
		// The typed digits get "+91" prepended, and this one prefixed string is both stored on the
		// module and passed on as key_sim.
		String no = "+91"+UIhelper.getText(this, R.id.et_sim_no);
		module.setName(UIhelper.getText(this, R.id.et_module));
		module.setSim_no(no);
		module.setLocation(UIhelper.getText(this, R.id.et_location));
		module.setPorts(ports);

		int valid = dataSource.validateModule(module);
		if(valid == 0){
			int id = dataSource.createModule(module);
			// The toast shows the id returned by createModule, which is also the key_ID that
			// ConfigureIP uses to attach inputs to this module.
			Toast.makeText(getApplicationContext(), id+"",Toast.LENGTH_SHORT).show();
			Intent i = new Intent(this, ConfigureIP.class)
			.putExtra("key_ID",id)
			.putExtra("key_sim", no);
			startActivity(i);
			// Finishing here drops the add form from the back stack once setup moves on to
			// ConfigureIP.
			this.finish();
		}
		else{
			generateValidationError(valid);
		}
	}

	/**
	 * Code 1 flags the number field, 2 the name field and 3 both; any other nonzero code gets only
	 * a generic toast with no field error.
	 */
	private void generateValidationError(int vID) {
		switch(vID){
		case 1:
			UIhelper.fieldError(this, R.id.et_sim_no, "Enter a different number");
			Toast.makeText(this, "The phone number you entered is already registered for another module", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			UIhelper.fieldError(this, R.id.et_module, "Enter a different name");
			Toast.makeText(this, "The module name you entered already exists", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			UIhelper.fieldError(this, R.id.et_sim_no, "Enter a different number");
			UIhelper.fieldError(this, R.id.et_module, "Enter a different name");
			Toast.makeText(this, "The name and number is already registered", Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(this, "Please enter the details correctly", Toast.LENGTH_SHORT).show();
			break;

		}

	}

	public void click_cancel(View v){
		finish();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.add_module, menu);
		return true;
	}

}
