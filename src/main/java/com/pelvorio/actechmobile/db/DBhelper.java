/*
 * Creates the six tables of pelvorio.db when the database is first opened, and drops and recreates
 * all of them when DATABASE_VERSION is raised, so an upgrade discards stored data. Inputs and
 * outputs reference a module, and the history and status rows reference an input or output. Each
 * of these references cascades deletes from its parent. SQLite applies the cascades only on
 * connections where foreign key support is turned on.
 */
package com.pelvorio.actechmobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the pelvorio.db schema: modules, their inputs and outputs, per-input and per-output history,
 * and the input status table.
 */
public class DBhelper extends SQLiteOpenHelper{
	public static final String TABLE_MODULES = "modules";
	public static final String TABLE_IP = "inputs";
	public static final String TABLE_OP = "outputs";
	public static final String TABLE_IPSTATUS = "status";
	public static final String TABLE_IPHISTORY = "ip_history";
	public static final String TABLE_OPHISTORY = "op_history";
	
	/**
	 * Every table except status names its key _id, the column Android cursor adapters expect.
	 */
	public static final String MODULE_ID = "_id";
	public static final String MODULE_SIM_NO = "sim_no";
	public static final String MODULE_NAME = "name";
	public static final String MODULE_LOCATION = "location";
	public static final String MODULE_PORTS = "ports";
	
	public static final String IP_ID = "_id";
	public static final String IP_NAME = "name";
	public static final String IP_PRIORITY = "priority";
	public static final String IP_PORT = "port";
	public static final String IP_MODULE_ID = "module_id";
	public static final String IP_STATUS = "status";
	public static final String IP_TIME = "time";
	
	public static final String OP_ID = "_id";
	public static final String OP_NAME = "name";
	public static final String OP_MOMENTARY = "momentary";
	public static final String OP_PORT = "port";
	public static final String OP_MODULE_ID = "module_id";
	public static final String OP_STATUS = "status";
	public static final String OP_TIME = "time";
	
	/**
	 * status declares no primary key, so one input may have several rows of high and low text.
	 */
	public static final String STATUS_IPID = "input_id";
	public static final String STATUS_HIGH = "high";
	public static final String STATUS_LOW = "low";
	
	/**
	 * The history tables name their status and time columns through IP_STATUS, IP_TIME, OP_STATUS
	 * and OP_TIME, so they match the inputs and outputs tables.
	 */
	public static final String IPHISTORY_ID = "_id";
	public static final String IPHISTORY_IPID = "ip_id";
	
	public static final String OPHISTORY_ID = "_id";
	public static final String OPHISTORY_OPID = "op_id";
	
	
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, which empties
     * every table.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "pelvorio.db";
    // db creation
    public static final String CREATE_MODULES = "CREATE TABLE "
			+ TABLE_MODULES + " (" + MODULE_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + MODULE_SIM_NO
			+ " TEXT, " + MODULE_NAME + " TEXT, " + MODULE_LOCATION
			+ " TEXT, " + MODULE_PORTS + " INTEGER )";
	
	/**
	 * AUTOINCREMENT stops SQLite from giving a deleted input's _id to a later input; module_id
	 * cascades, so deleting a module removes its inputs.
	 */
	public static final String CREATE_INPUTS = "CREATE TABLE " + TABLE_IP
			+ " (" + IP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + IP_NAME
			+ " TEXT, " + IP_PRIORITY + " INTEGER, " +IP_PORT
			+ " INTEGER, " + IP_MODULE_ID + " INTEGER, " + IP_STATUS + " TEXT, "+ IP_TIME +
			" TEXT, FOREIGN KEY("+IP_MODULE_ID+") REFERENCES "+TABLE_MODULES+"("+MODULE_ID+") ON DELETE CASCADE)";

	public static final String CREATE_OUTPUTS = "CREATE TABLE " + TABLE_OP
			+ " (" + OP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + OP_NAME
			+ " TEXT, " + OP_MOMENTARY + " INTEGER, " + OP_PORT + " INTEGER, "
			+ OP_MODULE_ID + " INTEGER, " + OP_STATUS + " TEXT, "+ OP_TIME +
			" TEXT, FOREIGN KEY("+OP_MODULE_ID+") REFERENCES "+TABLE_MODULES+"("+MODULE_ID+") ON DELETE CASCADE)";

	/**
	 * Each ip_history row points at one input and disappears with it under the cascade.
	 */
	public static final String CREATE_IPHISTORY = "CREATE TABLE " + TABLE_IPHISTORY
			+ " (" + IPHISTORY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ IPHISTORY_IPID+" INTEGER, " + IP_STATUS + " TEXT, "+ IP_TIME +
			" TEXT, FOREIGN KEY("+IPHISTORY_IPID+") REFERENCES "+TABLE_IP+"("+IP_ID+") ON DELETE CASCADE)";

	public static final String CREATE_OPHISTORY = "CREATE TABLE " + TABLE_OPHISTORY
			+ " (" + OPHISTORY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ OPHISTORY_OPID+" INTEGER, " + OP_STATUS + " TEXT, "+ OP_TIME +
			" TEXT, FOREIGN KEY("+OPHISTORY_OPID+") REFERENCES "+TABLE_OP+"("+OP_ID+") ON DELETE CASCADE)";

	/**
	 * Rows here are tied to an input and are removed with it under the cascade.
	 */
	public static final String CREATE_IPSTATUS = "CREATE TABLE " + TABLE_IPSTATUS
			+ " (" + STATUS_IPID + " INTEGER, " + STATUS_HIGH + " TEXT, "
			+ STATUS_LOW + " TEXT, FOREIGN KEY("+STATUS_IPID+") REFERENCES "+TABLE_IP+"("+IP_ID+") ON DELETE CASCADE)";

	
    /**
     * Nothing is opened here; the file is created or upgraded on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    public DBhelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when pelvorio.db does not exist yet, and again from onUpgrade; parent tables are
     * created before the tables that reference them.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
    	// create modules table
		database.execSQL(CREATE_MODULES);
		
    	// create inputs table
        database.execSQL(CREATE_INPUTS);
        
    	// create outputs table
        database.execSQL(CREATE_OUTPUTS);
        
    	// create ip_history table
        database.execSQL(CREATE_IPHISTORY);
        
    	// create op_history table
        database.execSQL(CREATE_OPHISTORY);
        
    	// create status table
        database.execSQL(CREATE_IPSTATUS);


    }

    /**
     * oldVersion and newVersion are ignored: every upgrade drops all six tables and rebuilds them
     * empty, losing modules, inputs, outputs and all history.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Drop older table if existed
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MODULES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_IP);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_OP);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_IPHISTORY);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_OPHISTORY);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_IPSTATUS);


            // Create tables again
            onCreate(db);

    }
}
