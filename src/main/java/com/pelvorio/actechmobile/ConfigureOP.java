/*
 * Final step of module setup: saveConfig turns the four output-name fields into Output rows for
 * ports 1 to 4 of the module whose id arrived as key_ID. Each row gets status "NA" and one shared
 * timestamp, and is stored through MainDataSource.configureOutputs before the screen closes.
 */
package com.pelvorio.actechmobile;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Menu;
import android.view.View;

import com.pelvorio.actechmobile.db.MainDataSource;
import com.pelvorio.actechmobile.helper.UIhelper;
import com.pelvorio.actechmobile.model.Output;

public class ConfigureOP extends Activity {
	
	private int mID;
	private MainDataSource dataSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configure_op);
		
		mID = this.getIntent().getExtras().getInt("key_ID");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.configure_o, menu);
		return true;
	}
	
	public void saveConfig(View v){
		dataSource = new MainDataSource(this);
		String[] opNames = 	{
				UIhelper.getText(this,R.id.et_port1op),
				UIhelper.getText(this,R.id.et_port2op),
				UIhelper.getText(this,R.id.et_port3op),
				UIhelper.getText(this,R.id.et_port4op)
		};
		
		Time time = new Time();
		time.setToNow();
		// format2445 gives the compact date-time text of android.text.format.Time; it is taken
		// once, so every output row gets the same value.
		String t = time.format2445();
		
		for(int i=0;i<opNames.length;i++){
			Output port = new Output();
			port.setStatus("NA");
			port.setPort(i+1);
			port.setTime(t);
			port.setName(opNames[i]);
			port.setModuleID(mID);

			dataSource.configureOutputs(port);
		}
		
		this.finish();
	}
}
