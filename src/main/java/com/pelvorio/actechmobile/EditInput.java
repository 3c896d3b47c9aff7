/*
 * Lets the user rename a module's four inputs, change their priority checkboxes and pick a new
 * high/low label pair for each. onCreate reads the module id from key_ID, and showInputs loads
 * each input and its status from MainDataSource into the inputN and statusN fields and fills the
 * form. Only after that does configSpinner set each spinner to the stored pair and attach
 * listeners that write later choices back into statusN. click_editIP_save copies the form into the
 * loaded objects and writes all eight back between one open and close of the data source.
 */
package com.pelvorio.actechmobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.pelvorio.actechmobile.db.MainDataSource;
import com.pelvorio.actechmobile.helper.UIhelper;
import com.pelvorio.actechmobile.model.IPStatus;
import com.pelvorio.actechmobile.model.Input;

public class EditInput extends Activity  {

	private MainDataSource dataSource;
	private int id;
	/**
	 * Inputs and statuses are loaded once in showInputs and then edited in place, so the database
	 * ids they carry decide which rows the updates touch.
	 */
	private Input input1,input2,input3,input4;
	private Spinner spinner1,spinner2,spinner3,spinner4;
	IPStatus status1,status2,status3,status4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_input);

		id = this.getIntent().getExtras().getInt("key_ID");
		dataSource = new MainDataSource(this);

		// showInputs must run before configSpinner, because configSpinner reads status1 to status4
		// and those fields are null until showInputs sets them.
		showInputs();

		configSpinner();		
	}

	public void showInputs() {

		// getInput takes the port number first and the module id second; ports 1 to 4 fill input1
		// to input4.
		input1 = dataSource.getInput(1, id);
		
		// Only the input id is set on this probe object; getStatus returns the looked-up status,
		// which then replaces the probe in status1.
		status1 = new IPStatus();
		status1.setInputID(input1.getId());
		status1 = dataSource.getStatus(status1);
		
		UIhelper.showText(this, R.id.et_editIP1, input1.getName());
		// The stored int priority goes straight to setCBChecked, and saving reads it back through
		// getCBPriority, so the checkbox round-trips through the int form that Input holds.
		UIhelper.setCBChecked(this, R.id.cb_editIP1, input1.getPriority());

		input2 = dataSource.getInput(2, id);
		
		status2 = new IPStatus();
		status2.setInputID(input2.getId());
		status2 = dataSource.getStatus(status2);
		
		UIhelper.showText(this, R.id.et_editIP2, input2.getName());
		UIhelper.setCBChecked(this, R.id.cb_editIP2, input2.getPriority());

		input3 = dataSource.getInput(3, id);
		
		status3 = new IPStatus();
		status3.setInputID(input3.getId());
		status3 = dataSource.getStatus(status3);
		
		UIhelper.showText(this, R.id.et_editIP3, input3.getName());
		UIhelper.setCBChecked(this, R.id.cb_editIP3, input3.getPriority());

		input4 = dataSource.getInput(4, id);
		
		status4 = new IPStatus();
		status4.setInputID(input4.getId());
		status4 = dataSource.getStatus(status4);
		
		UIhelper.showText(this, R.id.et_editIP4, input4.getName());
		UIhelper.setCBChecked(this, R.id.cb_editIP4, input4.getPriority());
	}

	public void click_editIP_save(View v){

		// Names and priorities are set on the objects loaded in showInputs, so updateInput
		// receives them with the ids of the existing rows.
		input1.setName(UIhelper.getText(this,R.id.et_editIP1));
		input2.setName(UIhelper.getText(this,R.id.et_editIP2));
		input3.setName(UIhelper.getText(this,R.id.et_editIP3));
		input4.setName(UIhelper.getText(this,R.id.et_editIP4));

		input1.setPriority(UIhelper.getCBPriority(this, R.id.cb_editIP1));
		input2.setPriority(UIhelper.getCBPriority(this, R.id.cb_editIP2));
		input3.setPriority(UIhelper.getCBPriority(this, R.id.cb_editIP3));
		input4.setPriority(UIhelper.getCBPriority(this, R.id.cb_editIP4));


		// The status objects hold whatever the spinner listeners last wrote, or the loaded values
		// if a spinner never fired.
		dataSource.open();
		dataSource.updateInput(input1);
		dataSource.updateInput(input2);
		dataSource.updateInput(input3);
		dataSource.updateInput(input4);
		
		dataSource.updateStatus(status1);
		dataSource.updateStatus(status2);
		dataSource.updateStatus(status3);
		dataSource.updateStatus(status4);
		dataSource.close();

		Toast.makeText(this, "Input details updated successfully", Toast.LENGTH_SHORT).show();
		finish();
	}

	public void click_editIP_cancel(View v){
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.edit_input, menu);
		return true;
	}

	private void configSpinner() {
		// The labels first show the stored pair, so the screen matches the database before any
		// selection is made.
		UIhelper.displayText(EditInput.this, R.id.tv_high_editIP1,status1.getHigh());
		UIhelper.displayText(EditInput.this, R.id.tv_low_editIP1,status1.getLow());
		spinner1 = (Spinner) findViewById(R.id.spinner_editip1);
		// The spinner is moved to the entry whose text equals high+"-"+low; for example, high "A"
		// and low "B" select "A-B". The cast requires the spinner's adapter to be an ArrayAdapter.
		spinner1.setSelection(((ArrayAdapter<CharSequence>) spinner1.getAdapter()).getPosition(status1.getHigh()+"-"+status1.getLow()));
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				String status = (String) spinner1.getItemAtPosition(pos);
				String[] statusList = status.split("-");

				UIhelper.displayText(EditInput.this, R.id.tv_high_editIP1, statusList[0]);
				UIhelper.displayText(EditInput.this, R.id.tv_low_editIP1, statusList[1]);
				
				// The status takes its values back from the labels just written, so what is saved
				// is exactly what the two text views show.
				status1.setHigh(UIhelper.getDisplay(EditInput.this,R.id.tv_high_editIP1));
				status1.setLow(UIhelper.getDisplay(EditInput.this,R.id.tv_low_editIP1));												
			}

			// Leaving this empty keeps the loaded status unchanged when nothing is selected.
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}});

		// Ports 2 to 4 repeat the port 1 setup, each bound to its own statusN field and label
		// views.
		UIhelper.displayText(EditInput.this, R.id.tv_high_editIP2,status2.getHigh());
		UIhelper.displayText(EditInput.this, R.id.tv_low_editIP2,status2.getLow());
		spinner2 = (Spinner) findViewById(R.id.spinner_editip2);
		spinner2.setSelection(((ArrayAdapter<CharSequence>) spinner2.getAdapter()).getPosition(status2.getHigh()+"-"+status2.getLow()));
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				String status = (String) spinner2.getItemAtPosition(pos);
				String[] statusList = status.split("-");

				UIhelper.displayText(EditInput.this, R.id.tv_high_editIP2, statusList[0]);
				UIhelper.displayText(EditInput.this, R.id.tv_low_editIP2, statusList[1]);
				
				status2.setHigh(UIhelper.getDisplay(EditInput.this,R.id.tv_high_editIP2));
				status2.setLow(UIhelper.getDisplay(EditInput.this,R.id.tv_low_editIP2));

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}});

		UIhelper.displayText(EditInput.this, R.id.tv_high_editIP3,status3.getHigh());
		UIhelper.displayText(EditInput.this, R.id.tv_low_editIP3,status3.getLow());
		spinner3 = (Spinner) findViewById(R.id.spinner_editip3);
		spinner3.setSelection(((ArrayAdapter<CharSequence>) spinner3.getAdapter()).getPosition(status3.getHigh()+"-"+status3.getLow()));
		spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				String status = (String) spinner3.getItemAtPosition(pos);
				String[] statusList = status.split("-");

				UIhelper.displayText(EditInput.this, R.id.tv_high_editIP3, statusList[0]);
				UIhelper.displayText(EditInput.this, R.id.tv_low_editIP3, statusList[1]);

				status3.setHigh(UIhelper.getDisplay(EditInput.this,R.id.tv_high_editIP3));
				status3.setLow(UIhelper.getDisplay(EditInput.this,R.id.tv_low_editIP3));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}});

		UIhelper.displayText(EditInput.this, R.id.tv_high_editIP4,status4.getHigh());
		UIhelper.displayText(EditInput.this, R.id.tv_low_editIP4,status4.getLow());
		spinner4 = (Spinner) findViewById(R.id.spinner_editip4);
		spinner4.setSelection(((ArrayAdapter<CharSequence>) spinner4.getAdapter()).getPosition(status4.getHigh()+"-"+status4.getLow()));
		spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				String status = (String) spinner4.getItemAtPosition(pos);
				String[] statusList = status.split("-");

				UIhelper.displayText(EditInput.this, R.id.tv_high_editIP4, statusList[0]);
				UIhelper.displayText(EditInput.this, R.id.tv_low_editIP4, statusList[1]);

				status4.setHigh(UIhelper.getDisplay(EditInput.this,R.id.tv_high_editIP4));
				status4.setLow(UIhelper.getDisplay(EditInput.this,R.id.tv_low_editIP4));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}});
	}
}
