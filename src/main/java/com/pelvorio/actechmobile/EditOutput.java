/*
 * Lets the user rename the four outputs of one module. onCreate reads the module id from the
 * intent. showOutputs loads the outputs at positions 1 to 4 into the four edit fields. The Output
 * objects stay in fields, so the save handler can put the edited text on those same objects, write
 * them back and close the screen.
 */
package com.pelvorio.actechmobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.pelvorio.actechmobile.db.MainDataSource;
import com.pelvorio.actechmobile.helper.UIhelper;
import com.pelvorio.actechmobile.model.Output;

public class EditOutput extends Activity {

	private MainDataSource dataSource;

	/**
	 * Module id taken from the "key_ID" extra, so the launching intent must carry extras or
	 * getExtras() returns null.
	 */
	private int id;
	private Output output1;
	private Output output2;
	private Output output3;
	private Output output4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_output);
		 id = getIntent().getExtras().getInt("key_ID");
	        dataSource = new MainDataSource(this);
	        showOutputs();
	}
	/**
	 * Must run after dataSource is created; edit field N receives the name of output N for this
	 * module.
	 */
	private void showOutputs() {

		output1 = dataSource.getOutput(1,id);
		UIhelper.showText(this, R.id.et_editOP1, output1.getName());
		output2 = dataSource.getOutput(2,id);
		UIhelper.showText(this, R.id.et_editOP2, output2.getName());
		output3 = dataSource.getOutput(3,id);
		UIhelper.showText(this, R.id.et_editOP3, output3.getName());
		output4 = dataSource.getOutput(4,id);
		UIhelper.showText(this, R.id.et_editOP4, output4.getName());
	}
	/**
	 * Relies on showOutputs having set all four fields. The names are changed in memory first,
	 * then all four are written while the data source is open, and it is closed before the screen
	 * finishes.
	 */
	public void click_editOP_save(View v){

		output1.setName(UIhelper.getText(this, R.id.et_editOP1));
		output2.setName(UIhelper.getText(this, R.id.et_editOP2));
		output3.setName(UIhelper.getText(this, R.id.et_editOP3));
		output4.setName(UIhelper.getText(this, R.id.et_editOP4));
		dataSource.open();
		dataSource.editOutput(output1);
		dataSource.editOutput(output2);
		dataSource.editOutput(output3);
		dataSource.editOutput(output4);
		dataSource.close();
		
		Toast.makeText(this,"Output details updated successfully", Toast.LENGTH_SHORT).show();
		finish();
		
	}
	public void click_editOP_cancel(View v){
		finish();
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_output, menu);
		return true;
	}

}
