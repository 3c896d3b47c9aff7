/*
 * Second step of module setup: it collects a name, a priority flag and a high/low label pair for
 * each of the module's four inputs and stores them. onCreate reads the module id from the key_ID
 * extra, and configSpinner attaches a listener to each of the four spinners that keeps the
 * matching statusN field and its two label views in step with the chosen entry. configureNext then
 * reads the text fields and checkboxes, pairs each input with the statusN field for its port,
 * saves all four through MainDataSource.configureInputs, and moves on to ConfigureOP with the same
 * id.
 */
package com.pelvorio.actechmobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.pelvorio.actechmobile.db.MainDataSource;
import com.pelvorio.actechmobile.helper.TimeHelper;
import com.pelvorio.actechmobile.helper.UIhelper;
import com.pelvorio.actechmobile.model.IPStatus;
import com.pelvorio.actechmobile.model.Input;

public class ConfigureIP extends Activity {
	MainDataSource dataSource;
	int id;
	Spinner spinner1, spinner2, spinner3, spinner4;
	/**
	 * One status per port, written only by the spinner listeners in configSpinner and read by
	 * configureNext, where array index i holds the status for port i+1.
	 */
	IPStatus status1,status2,status3,status4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configure_ip);
		
		id = this.getIntent().getExtras().getInt("key_ID");
		
		configSpinner();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.configure_ports, menu);
		return true;
	}

	public void configureNext(View v){
		dataSource = new MainDataSource(this);
		String[] ipNames = 	{
				UIhelper.getText(this,R.id.et_port1ip),
				UIhelper.getText(this,R.id.et_port2ip),
				UIhelper.getText(this,R.id.et_port3ip),
				UIhelper.getText(this,R.id.et_port4ip)
		};
		Boolean[] priorityLevels = {
				UIhelper.getCBChecked(this, R.id.cb_port1ip),
				UIhelper.getCBChecked(this, R.id.cb_port2ip),
				UIhelper.getCBChecked(this, R.id.cb_port3ip),
				UIhelper.getCBChecked(this, R.id.cb_port4ip)
		};
		
		IPStatus[] status = {
				status1,status2,status3,status4
		};
		// The timestamp is taken once before the loop, so all four input rows share the same time
		// value.
		String t = TimeHelper.now();
		for(int i=0; i<ipNames.length; i++){
			
			int priority = 0;
			
			// A checked box becomes priority 1 and an unchecked one becomes 0.
			if(priorityLevels[i]){ priority = 1;}
			else{ priority = 0;}
			
			Input input = new Input();
			input.setPriority(priority);
			// Ports are numbered from 1, so array index 0 becomes port 1 and index 3 becomes port
			// 4.
			input.setPort(i+1);
			input.setStatus("NA");
			input.setTime(t);
			input.setName(ipNames[i]);
			input.setModuleID(id);

			dataSource.configureInputs(input, status[i]);
		}
		Intent i = new Intent(this,ConfigureOP.class).putExtra("key_ID", id);
		startActivity(i);
		// Finishing removes this screen, so going back from ConfigureOP does not reopen input
		// setup for inputs that are already saved.
		this.finish();
	}
	
	private void configSpinner() {
		spinner1 = (Spinner) findViewById(R.id.spinner_ip1);
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				
				String status = (String) spinner1.getItemAtPosition(pos);
				// Each spinner entry must be two parts joined by a hyphen: part 0 becomes the high
				// label and part 1 the low label, so "A-B" gives high "A" and low "B". An entry
				// without a hyphen makes statusList[1] throw ArrayIndexOutOfBoundsException.
				String[] statusList = status.split("-");
				
				UIhelper.displayText(ConfigureIP.this, R.id.tv_high_configIP1, statusList[0]);
				UIhelper.displayText(ConfigureIP.this, R.id.tv_low_configIP1, statusList[1]);
				
				// Each selection creates a new IPStatus and replaces the previous object rather
				// than editing it.
				status1 = new IPStatus();
				status1.setHigh(statusList[0]);
				status1.setLow(statusList[1]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
				// With nothing selected, the port falls back to the plain "HIGH" and "LOW" labels.
				status1 = new IPStatus();
				status1.setHigh("HIGH");
				status1.setLow("LOW");
				
			}});
		
		// Spinners 2 to 4 repeat the same split-and-store steps, each writing only its own statusN
		// field and label views.
		spinner2 = (Spinner) findViewById(R.id.spinner_ip2);
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				
				String status = (String) spinner2.getItemAtPosition(pos);
				String[] statusList = status.split("-");
				
				UIhelper.displayText(ConfigureIP.this, R.id.tv_high_configIP2, statusList[0]);
				UIhelper.displayText(ConfigureIP.this, R.id.tv_low_configIP2, statusList[1]);
				
				status2 = new IPStatus();
				status2.setHigh(statusList[0]);
				status2.setLow(statusList[1]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				status2 = new IPStatus();
				status2.setHigh("HIGH");
				status2.setLow("LOW");
			}});
		
		spinner3 = (Spinner) findViewById(R.id.spinner_ip3);
		spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				String status = (String) spinner3.getItemAtPosition(pos);
				String[] statusList = status.split("-");

				UIhelper.displayText(ConfigureIP.this, R.id.tv_high_configIP3, statusList[0]);
				UIhelper.displayText(ConfigureIP.this, R.id.tv_low_configIP3, statusList[1]);
				
				status3 = new IPStatus();
				status3.setHigh(statusList[0]);
				status3.setLow(statusList[1]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				status3 = new IPStatus();
				status3.setHigh("HIGH");
				status3.setLow("LOW");
			}});
		
		spinner4 = (Spinner) findViewById(R.id.spinner_ip4);
		spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				String status = (String) spinner4.getItemAtPosition(pos);
				String[] statusList = status.split("-");

				UIhelper.displayText(ConfigureIP.this, R.id.tv_high_configIP4, statusList[0]);
				UIhelper.displayText(ConfigureIP.this, R.id.tv_low_configIP4, statusList[1]);

				status4 = new IPStatus();
				status4.setHigh(statusList[0]);
				status4.setLow(statusList[1]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				status4 = new IPStatus();
				status4.setHigh("HIGH");
				status4.setLow("LOW");
			}});
	}
}
