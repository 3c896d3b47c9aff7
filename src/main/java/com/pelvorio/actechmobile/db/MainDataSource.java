/*
 * Wraps a SQLite database of modules, each with numbered input and output ports, plus a high/low
 * label row per input and history rows for input and output changes. Creating a module inserts the
 * module row, then one input (with its label row) and one output for each port, all keyed by the
 * new module id. Most later lookups and updates find a port by module id plus port number. Most
 * public methods call open() and then close() before returning, and all of them share the static
 * database field that open() sets. The history readers, updateInput, editOutput and getIPLogList
 * skip open() and close(), so the database must already be open when they run.
 */
package com.pelvorio.actechmobile.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.pelvorio.actechmobile.helper.TimeHelper;
import com.pelvorio.actechmobile.helper.VersionCheck;
import com.pelvorio.actechmobile.model.IPStatus;
import com.pelvorio.actechmobile.model.Input;
import com.pelvorio.actechmobile.model.Module;
import com.pelvorio.actechmobile.model.Output;

import java.util.ArrayList;
import java.util.List;

public class MainDataSource {

	/**
	 * Static, so every instance shares one handle: whichever instance last called open() sets it,
	 * and each instance's close() closes only its own helper.
	 */
	static SQLiteDatabase database;
	SQLiteOpenHelper dbhelper;
	public static final String LOGTAG = "PELVORIO MOBILE";

	private static final String[] moduleColumns = new String[] {"sim_no",
		"name", "location", "ports" };

	private static final String[] inputColumns = new String[] { "_id", "name", "priority", "module_id",
		"status", "time" };



	Context mContext;

	public MainDataSource(Context context) {
		dbhelper = new DBhelper(context);
		mContext = context;
	}

	/**
	 * The API level check guards setForeignKeyConstraintsEnabled, which only exists on newer
	 * platform versions; on older ones foreign keys stay off, which is why removeModule deletes
	 * dependent rows itself there.
	 */
	@SuppressLint("NewApi")
	public void open() {
		Log.i(LOGTAG, "Database opened");
		database = dbhelper.getWritableDatabase();
		if (VersionCheck.isJB()) {
			database.setForeignKeyConstraintsEnabled(true);
		}
	}

	public void close() {
		Log.i(LOGTAG, "Database closed");
		dbhelper.close();
	}

	// 0 = no clash, 1 = SIM number taken, 2 = name taken, 3 = both taken (last matching row wins)
	public int validateModule (Module module){
		// Example: if an earlier row matches only the SIM number and a later row matches only the
		// name, the result ends as 2, not 3.
		int result = 0;
		open();
		Cursor cursor = database.query("modules", null, null, null,null, null,null);
		while(cursor.moveToNext()) {
			String num = cursor.getString(cursor.getColumnIndex("sim_no"));
			String name = cursor.getString(cursor.getColumnIndex("name"));

			if (num.equalsIgnoreCase(module.getSim_no()) && name.equalsIgnoreCase(module.getName())) {
				result = 3;
			} else if(num.equalsIgnoreCase(module.getSim_no())) {
				result = 1;
			} else if(name.equalsIgnoreCase(module.getName())) {
				result = 2;
			}
		}
		cursor.close();
		close();
		return result;
	}

	/**
	 * Returns the new module row id; insert gives -1 on failure, and that value is passed on
	 * unchanged to the input and output creation. The helpers use the database opened here, so
	 * they must run before close().
	 */
	public int createModule(Module module) {
		long modID = 0;
		open();
		ContentValues cv = new ContentValues();
		cv.put("sim_no", module.getSim_no());
		cv.put("name", module.getName());
		cv.put("location", module.getLocation());
		cv.put("ports", module.getPorts());
		modID = database.insert("modules", null, cv);

		createInputs((int) modID, module.getPorts());
		createOutputs((int) modID, module.getPorts());
		close();
		return (int) modID;
	}

	/**
	 * One output per port, numbered from 1: ports = 4 gives OUTPUT1..OUTPUT4 on ports 1..4, all
	 * with status "NA" and the same timestamp. Zero or negative ports inserts nothing.
	 */
	private void createOutputs(int mID, int ports) {
		String t = TimeHelper.now();

		for (int i =1; i<=ports; i++) {
			ContentValues cv = new ContentValues();
			cv.put("name", "OUTPUT" + i);
			cv.put("module_id", mID);
			cv.put("port", i);
			cv.put("status", "NA");
			cv.put("time", t);
			database.insert("outputs", null, cv);
		}
	}

	/**
	 * Same numbering as createOutputs, but each input also gets a label row keyed by the input's
	 * new row id, starting as "HIGH"/"LOW", which later methods update by that id.
	 */
	private void createInputs(int mID, int ports) {
		String t = TimeHelper.now();

		for (int i =1; i<=ports; i++) {
			ContentValues cv = new ContentValues();
			cv.put("name", "INPUT" + i);
			cv.put("module_id", mID);
			cv.put("priority", 0);
			cv.put("port", i);
			cv.put("status", "NA");
			cv.put("time", t);
			int ipid = (int) database.insert("inputs", null, cv);

			//create Status for input
			ContentValues cv1 = new ContentValues();
			cv1.put("input_id",ipid);
			cv1.put("high", "HIGH");
			cv1.put("low", "LOW");
			database.insert("status", null, cv1);
		}
	}

	/**
	 * Updates the input found by module id and port, then looks up that row's _id to update its
	 * label row. If several rows match, the last one's id is used; if none match, id stays 0 and
	 * the label update matches no real input.
	 */
	public void configureInputs (Input input, IPStatus status) {
		open();
		int portNo = input.getPort();
		ContentValues cv = new ContentValues();
		cv.put("name", input.getName());
		cv.put("priority", input.getPriority());
		cv.put("status", input.getStatus());
		cv.put("time", input.getTime());
		database.update("inputs", cv, "module_id='"+input.getModuleID()+"' AND port='"+portNo+"'", null);

		//update Status table
		Cursor c = database.query("inputs", null, "module_id='"+input.getModuleID() + "' AND port='"+portNo+"'", null, null,null,null);
		int id = 0;
		while(c.moveToNext()) {
			id =  c.getInt(c.getColumnIndex("_id"));
		}

		//update
		ContentValues cv1 = new ContentValues();
		cv1.put("input_id", id);
		cv1.put("high", status.getHigh());
		cv1.put("low", status.getLow());
		database.update("status", cv1, "input_id='"+id+"'", null);
		c.close();
		close();
	}

	/**
	 * Unlike configureInputs, there is no label row for outputs, so only the outputs row is
	 * updated.
	 */
	public void configureOutputs (Output output) {
		open();
		int portNo = output.getPort();
		ContentValues cv = new ContentValues();
		cv.put("name", output.getName());
		cv.put("status", output.getStatus());
		cv.put("time", output.getTime());
		database.update("outputs", cv, "module_id='"+output.getModuleID()+"' AND port='"+portNo+"'", null);

		close();
	}

/**
 * Targets the label row by the input id carried in status, so that id must already be set.
 */
public void updateStatus(IPStatus status) {
	open();
	ContentValues cv1 = new ContentValues();
	cv1.put("high", status.getHigh());
	cv1.put("low", status.getLow());
	database.update("status", cv1, "input_id='"+status.getInputID()+"'", null);
	close();
}

	/**
	 * Returns the _id of the first module whose SIM number equals num, ignoring case, or 0 when
	 * none does. On an empty table moveToFirst leaves the cursor after the last row, so the loop
	 * never runs.
	 */
	public int identifyNumber(String num) {

		int id =0;
		Log.i(LOGTAG, "Database opened");
		open();
		Cursor cursor = database.query("modules", null, null, null,null, null,null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast())
		{
			if(cursor.getString(cursor.getColumnIndex("sim_no")).equalsIgnoreCase(num))
			{
				id = cursor.getInt(cursor.getColumnIndex("_id"));
				break;
			} else {
				cursor.moveToNext();
			}
		}

		cursor.close();
		close();
		return id;
	}

	public Module getModule(int mID) {
		Log.i(LOGTAG, "Database opened");
		Module module = new Module();
		open();
		Cursor cursor = database.query("modules", null, "_id='"+ mID +"'", null,null, null,null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			module.setName(cursor.getString(cursor.getColumnIndex("name")));
			module.setLocation(cursor.getString(cursor.getColumnIndex("location")));
			module.setSim_no(cursor.getString(cursor.getColumnIndex("sim_no")));
			module.setPorts(cursor.getInt(cursor.getColumnIndex("ports")));
			cursor.moveToNext();
		}
		cursor.close();
		close();
		// If no row matches, the returned module has only its id set.
		module.setId(mID);
		return module;
	}

	/**
	 * Fills in the caller's object in place from the row matching its module id and port; status
	 * and time are not copied. With no match, the object comes back unchanged.
	 */
	public Input identifyInput (Input input){
		Log.i(LOGTAG, "Database opened");
		open();
		Cursor cursor = database.query("inputs", null, "module_id='"+input.getModuleID()
				+ "' AND port='"+input.getPort() +"'", null,null, null,null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			input.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			input.setName(cursor.getString(cursor.getColumnIndex("name")));
			input.setPriority(cursor.getInt(cursor.getColumnIndex("priority")));
			input.setModuleID(cursor.getInt(cursor.getColumnIndex("module_id")));
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return input;
	}

	public void logInput(Input input) {

		open();

		//update other details
		ContentValues cv = new ContentValues();
		cv.put("status", input.getStatus());
		cv.put("time", input.getTime());
		//Update IP row
		database.update("inputs", cv, "module_id='"+input.getModuleID()+"' AND port='"+input.getPort()+"'", null);

		//Log IP
		cv.put("ip_id", input.getId());
		database.insert("ip_history", null, cv);
		close();
	}

	/**
	 * Unlike logInput, the update has no port filter, so every input of the module gets this
	 * status and time, while only one history row is written, under this input's id.
	 */
	public void resetInput(Input input) {
		open();

		//update other details
		ContentValues cv = new ContentValues();
		cv.put("status", input.getStatus());
		cv.put("time", input.getTime());

		//Update IP row
		database.update("inputs", cv, "module_id='" + input.getModuleID() + "'", null);
		//Log IP
		cv.put("ip_id", input.getId());
		database.insert("ip_history", null, cv);
		close();
	}

	/**
	 * Rows come back sorted on the time column, descending. Each returned Input carries only the
	 * history's ip_id as its id, plus status and time.
	 */
	public List<Input> getIPlog(int id) {
		Cursor cursor = database.query("ip_history", null, "ip_id='" + id + "'", null, null, null, "time DESC");
		Log.i(LOGTAG, "Returned " + cursor.getCount() + " rows");
		List<Input> inputs = new ArrayList<Input>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				Input input = new Input();
				input.setId(cursor.getInt(cursor.getColumnIndex("ip_id")));
				input.setStatus(cursor.getString(cursor.getColumnIndex("status")));
				input.setTime(cursor.getString(cursor.getColumnIndex("time")));
				inputs.add(input);
			}
		}
		cursor.close();
		return inputs;
	}

	/**
	 * Returns a new Input filled from the last row matching port and module; with no match, all
	 * fields keep their defaults. The port is not copied onto the result, while getOutput sets it.
	 */
	public Input getInput (int port, int mID){
		open();
		Input input = new Input();
		Cursor cursor = database.query("inputs", null, "module_id='"+ mID
				+ "' AND port='"+ port +"'", null,null, null,null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			input.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			input.setName(cursor.getString(cursor.getColumnIndex("name")));
			input.setPriority(cursor.getInt(cursor.getColumnIndex("priority")));
			input.setModuleID(cursor.getInt(cursor.getColumnIndex("module_id")));
			input.setTime(cursor.getString(cursor.getColumnIndex("time")));
			input.setStatus(cursor.getString(cursor.getColumnIndex("status")));
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return input;
	}

	/**
	 * Same lookup as getInput for outputs, except the port argument is always set on the result,
	 * whether or not a row matched.
	 */
	public Output getOutput (int port, int mID){
		open();
			Output output = new Output();
			Cursor cursor = database.query("outputs", null, "module_id='"+ mID
					+ "' AND port='"+ port +"'", null,null, null,null);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				output.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				output.setName(cursor.getString(cursor.getColumnIndex("name")));
				output.setModuleID(cursor.getInt(cursor.getColumnIndex("module_id")));
				output.setTime(cursor.getString(cursor.getColumnIndex("time")));
				output.setStatus(cursor.getString(cursor.getColumnIndex("status")));
				cursor.moveToNext();
			}
			cursor.close();
			close();
			output.setPort(port);
		return output;
	}

	/**
	 * Same update as logOutput, but without writing a history row.
	 */
	public void updateOutput(Output output) {
		open();
		//update other table details
		int portNo = output.getPort();
		ContentValues cv = new ContentValues();
		cv.put("status", output.getStatus());
		cv.put("time", output.getTime());
		database.update("outputs", cv, "module_id='" + output.getModuleID() + "' AND port='" + portNo + "'", null);
		close();
	}

	/**
	 * Fills the caller's object in place with id, name and module id from the row matching its
	 * module id and port; status and time are left as they were.
	 */
	public Output identifyOutput(Output output) {
		Log.i(LOGTAG, "Database opened");
		open();
			Cursor cursor = database.query("outputs", null, "module_id='"+output.getModuleID()
					+ "' AND port='"+output.getPort() +"'", null,null, null,null);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				output.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				output.setName(cursor.getString(cursor.getColumnIndex("name")));
				output.setModuleID(cursor.getInt(cursor.getColumnIndex("module_id")));
				cursor.moveToNext();
			}
			cursor.close();
		close();
		return output;
	}

	/**
	 * Mirrors logInput: op_id is added after the outputs update so that column is written only to
	 * op_history. output.getId() must hold the output row id.
	 */
	public void logOutput(Output output) {
		open();
		//update other details
		ContentValues cv = new ContentValues();
		cv.put("status", output.getStatus());
		cv.put("time", output.getTime());
		//Update OP row
		database.update("outputs", cv, "module_id='"+output.getModuleID()+"' AND port='"+output.getPort()+"'", null);

		//Log OP
		cv.put("op_id", output.getId());
		database.insert("op_history", null, cv);
		close();
	}

	public List<Output> getOPlog(int id) {
		Cursor cursor = database.query("op_history", null, "op_id='" + id + "'", null, null, null, "time DESC");
		Log.i(LOGTAG, "Returned " + cursor.getCount() + " rows");
		List<Output> outputs = new ArrayList<Output>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				Output output = new Output();
				output.setId(cursor.getInt(cursor.getColumnIndex("op_id")));
				output.setStatus(cursor.getString(cursor.getColumnIndex("status")));
				output.setTime(cursor.getString(cursor.getColumnIndex("time")));
				outputs.add(output);
			}
		}
		cursor.close();
		return outputs;
	}

	/**
	 * Updates every output of the module, with no port filter and no history row, unlike
	 * resetInput, which does log.
	 */
	public void resetOutput(Output output) {
		open();
		//update other details
		ContentValues cv = new ContentValues();
		cv.put("status", output.getStatus());
		cv.put("time", output.getTime());
		//Update OP rows
		database.update("outputs", cv, "module_id='"+output.getModuleID()+"'", null);
		close();
	}

	/**
	 * The ports count is not written, so the module's existing input and output rows stay
	 * consistent with the count they were created with.
	 */
	public void updateModule(Module module){
		open();
		ContentValues cv = new ContentValues();
		cv.put("name", module.getName());
		cv.put("sim_no", module.getSim_no());
		cv.put("location", module.getLocation());
		database.update("modules", cv, "_id='"+module.getId()+"'", null);
		close();
	}

	/**
	 * Finds the row by _id rather than module and port, and changes only name and priority. It
	 * does not open or close the database itself.
	 */
	public void updateInput(Input input) {
		ContentValues cv = new ContentValues();
		cv.put("name", input.getName());
		cv.put("priority", input.getPriority());
		database.update("inputs", cv, "_id='"+input.getId()+"'", null);
	}

	public void editOutput(Output output) {
		ContentValues cv = new ContentValues();
		cv.put("name", output.getName());
		database.update("outputs", cv, "_id='"+output.getId()+"'", null);
	}

	/**
	 * Sets high and low on the caller's object in place from the label row of its input id; with
	 * no row, the object keeps its previous values.
	 */
	public IPStatus getStatus(IPStatus status) {
		open();
		Cursor cursor = database.query("status", null, "input_id='"+status.getInputID() +"'", null,null, null,null);
		while(cursor.moveToNext()) {
			status.setHigh(cursor.getString(cursor.getColumnIndex("high")));
			status.setLow(cursor.getString(cursor.getColumnIndex("low")));
		}
		cursor.close();
		close();
		return status;
	}

	public List<Input> getIPLogList(int mID) {
		List<Input> inputs = new ArrayList<Input>();
		Cursor cursor = database.query("inputs", null, "module_id='"+ mID +"'", null,null, null,null);
		while(cursor.moveToNext()) {
			int ipID = cursor.getInt(cursor.getColumnIndex("_id"));
			database.query("ip_history", null, "ip_id='"+ ipID + "'", null, null, null, null);
		}
		return inputs;
	}

	/**
	 * Returns true only when the module row itself was deleted. If no module row was removed, a
	 * short message is shown through the context given to the constructor.
	 */
	public boolean removeModule(int id) {
		open();
		int rVal = 0;

		if (!VersionCheck.isJB()) {
			// no foreign key cascade before Jelly Bean, so dependent rows are removed by hand
			Cursor c = database.query("inputs", null, "module_id='" + id + "'", null, null, null, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				int ipID = c.getInt(c.getColumnIndex("_id"));
				database.delete("status", "input_id='" + ipID + "'", null);
				database.delete("ip_history", "ip_id='" + ipID + "'", null);
				c.moveToNext();
			}
			c.close();

			// Dependent rows are deleted before the inputs, outputs and module rows they point to,
			// so no history or label row is left referring to a removed parent.
			c = database.query("outputs", null, "module_id='" + id + "'", null, null, null, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				int opID = c.getInt(c.getColumnIndex("_id"));
				database.delete("op_history", "op_id='" + opID + "'", null);
				c.moveToNext();
			}
			c.close();
			database.delete("inputs", "module_id='" + id + "'", null);
			database.delete("outputs", "module_id='" + id + "'", null);
			rVal = database.delete("modules", "_id='" + id + "'", null);
		} else {
			// On this branch, removing the dependent rows is left to the foreign key constraints
			// enabled in open().
			rVal = database.delete("modules", "_id='" + id + "'", null);
		}

		if (rVal ==0) {
			Toast.makeText(mContext, "Cannot delete module", Toast.LENGTH_SHORT).show();
		}
		close();

		if(rVal!=0) return true;
		else return false;
	}
}
