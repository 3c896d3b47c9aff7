/*
 * Shows the change history of one input as a list. onCreate reads the input id from the intent,
 * loads its log entries through MainDataSource and hands them to IPLogListAdapter. The action
 * bar's home button goes up to the parent activity.
 */
package com.pelvorio.actechmobile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelvorio.actechmobile.db.MainDataSource;
import com.pelvorio.actechmobile.model.Input;

import java.util.List;

public class InputLog extends Activity {
	ListView listLog;
	List<Input> inputs;

	MainDataSource dataSource;
    /**
     * Input id from the "key_IPid" extra, passed to getIPlog.
     */
    int id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_log);
		setupActionBar();
		id =  getIntent().getExtras().getInt("key_IPid");
		dataSource = new MainDataSource(this);
		// Opened before getIPlog reads the history, and closed once it is read.
		dataSource.open();
		listLog = (ListView) findViewById(R.id.lv_ipLog);
		inputs = dataSource.getIPlog(id);
		dataSource.close();
		 refreshDisplay();
	}

	/**
	 * Each call builds a fresh adapter over the loaded list and replaces any previous one on the
	 * ListView.
	 */
	private void refreshDisplay() {

    	ArrayAdapter<Input> adapter = new IPLogListAdapter(this, inputs); 
    	listLog.setAdapter(adapter);

}

	/**
	 * The action bar exists only from Honeycomb on, so up navigation is enabled only there.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.input_log, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Goes to the parent activity declared for this one; returning true marks the item as
			// handled, and other items fall through to the default handling.
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
