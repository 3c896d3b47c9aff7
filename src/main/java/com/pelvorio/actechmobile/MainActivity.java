/*
 * Shows every row of the modules table in a list and turns a tap on a row into a dialog of that
 * module's screens. Each dialog entry starts another activity, passing the module's id or, for an
 * input log, the input's id. onCreate wires the click listener once. onResume opens a readable
 * database and binds a fresh cursor through a SimpleCursorAdapter, and onPause closes that
 * database, so each query lives between one resume and the next pause. The options menu has one
 * handled action, which opens registration.
 */
package com.pelvorio.actechmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.pelvorio.actechmobile.db.DBhelper;
import com.pelvorio.actechmobile.db.MainDataSource;
import com.pelvorio.actechmobile.model.Input;
import com.pelvorio.actechmobile.model.Module;

/**
 * Lists the registered modules. Tapping one offers its screens; the menu opens registration.
 */
public class MainActivity extends Activity {

	private ListView listModules;
	/**
	 * Reads single modules and inputs for the dialog; the list itself is queried directly through
	 * dbHelper.
	 */
	private MainDataSource dataSource;
	/**
	 * Opened in onResume and closed in onPause, so it is null until the first resume.
	 */
	private SQLiteDatabase db;
	private SQLiteOpenHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		dataSource = new MainDataSource(this);
		dbHelper = new DBhelper(this);
		listModules = (ListView) findViewById(R.id.lv_modules);
		listModules.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cursor's "_id" column makes id the module's row id.
				showModuleScreens((int) id);
			}
		});
	}

	/**
	 * The list is read afresh each time the screen comes to the front, so modules added, edited or
	 * removed on other screens show at once.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		db = dbHelper.getReadableDatabase();
		// Null columns, selection and ordering return every column of every row in the table's
		// stored order, including the "_id" column the adapter relies on.
		Cursor cursor = db.query(DBhelper.TABLE_MODULES, null, null, null, null, null, null);
		// from and to pair up by index: name, SIM number and location each fill the matching
		// TextView of listitem_module.
		String[] from = { DBhelper.MODULE_NAME, DBhelper.MODULE_SIM_NO, DBhelper.MODULE_LOCATION };
		int[] to = { R.id.tv_module_name, R.id.tv_SimNo, R.id.tv_Location };
		listModules.setAdapter(new SimpleCursorAdapter(this, R.layout.listitem_module, cursor, from, to));
	}

	@Override
	protected void onPause() {
		// This close pairs with the open in onResume; the next resume opens the database again and
		// rebinds the list.
		db.close();
		super.onPause();
	}

	/**
	 * Offers the module's screens, then one input log per input, listed by the input's name.
	 */
	private void showModuleScreens(final int mID) {
		final Module module = dataSource.getModule(mID);
		// One slot per port; getInput is asked for ports 1 to 4 of this module in turn.
		final Input[] inputs = new Input[4];
		// Three fixed entries come first, so dialog position 3 + i maps to inputs[i]. For example,
		// position 5 is the input on port 3.
		String[] items = new String[3 + inputs.length];
		items[0] = "Edit module";
		items[1] = "Relay control";
		items[2] = "Export logs";
		for (int i = 0; i < inputs.length; i++) {
			inputs[i] = dataSource.getInput(i + 1, mID);
			items[3 + i] = inputs[i].getName();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(module.getName());
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent;
				switch (which) {
				case 0:
					// Passes the module's stored SIM number, name and location along with its row
					// id under these keys.
					intent = new Intent(MainActivity.this, EditModule.class)
					.putExtra("keyNum", module.getSim_no())
					.putExtra("keyName", module.getName())
					.putExtra("keyLoc", module.getLocation())
					.putExtra("key_ID", mID);
					break;
				case 1:
					intent = new Intent(MainActivity.this, RelayControl.class).putExtra("key_mID", mID);
					break;
				case 2:
					intent = new Intent(MainActivity.this, ExportFile.class).putExtra("key_mID", mID);
					break;
				default:
					// which is at least 3 here, so which - 3 picks the input whose name was listed
					// at that position.
					intent = new Intent(MainActivity.this, InputLog.class)
					.putExtra("key_IPid", inputs[which - 3].getId());
					break;
				}
				startActivity(intent);
			}
		});
		builder.create().show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// addNew is the only item handled here; any other id goes on to the framework.
		case R.id.addNew:
			startActivity(new Intent(this, AddModule.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
