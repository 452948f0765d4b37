/*
 * Defines the local SQLite schema for the app's synced reference tables and creates or rebuilds it
 * through Android's SQLiteOpenHelper. The public table and column name constants are shared with
 * the data source classes, which build their queries, projections and raw SQL from them. Each
 * constant's string must therefore match the column it names in the matching create statement. The
 * framework calls onCreate when the database file does not yet exist, and calls onUpgrade when the
 * stored version is lower than DATABASE_VERSION. The upgrade path drops every table and reruns
 * onCreate.
 */
package cc.evvonix.lifecell.android.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper{
	
	// Table Name
	public static final String TABLE_PLAN = "plan";
	public static final String TABLE_PLAN_TYPE = "plan_type";
	public static final String TABLE_VENDOR = "vendor";
	public static final String TABLE_VENDOR_MAP = "vendor_map";
	public static final String TABLE_STATE = "state";
    public static final String TABLE_ZIP = "zip_code";
    public static final String TABLE_LEAD_STATUS = "lead_status";
    public static final String TABLE_LEAD_SOURCE = "lead_source";
    public static final String TABLE_PAYMENT_SYSTEM = "payment_system";
    public static final String TABLE_SOURCE_OF_SALES = "source_of_sales";
    public static final String TABLE_PARAMEDIC = "paramedic";
    public static final String TABLE_SNGENE_NIPT_CATEGORY = "sngene_nipt_category";
    public static final String TABLE_BIO_VENDOR = "bio_vendor";
    public static final String TABLE_BIO_SALES_PACKAGE = "bio_sales_package";
    
    /**
     * Several per-table timestamp constants resolve to the same string: the vendor, vendor map,
     * zip, lead, payment system, source of sales, paramedic, package and bio vendor tables use
     * last_modified_date. A data source must use the constant whose string matches that table's
     * create statement, or its MAX query and projections fail with a no such column error.
     */
    public static final String COLUMN_LAST_MODIFIED_DATE_VENDOR = "last_modified_date";
    public static final String COLUMN_LAST_MODIFIED_DATE_VENDOR_MAP = "last_modified_date";
    public static final String COLUMN_LAST_MODIFIED_DATE_ZIP = "last_modified_date";
    /**
     * Plan and plan type store their timestamp under the camel-case name, and CREATE_PLAN and
     * CREATE_PLAN_TYPE build their columns from these two constants.
     */
    public static final String COLUMN_LAST_MODIFIED_DATE_PLAN = "lastModifiedDate";
    public static final String COLUMN_LAST_MODIFIED_DATE_PLAN_TYPE = "lastModifiedDate";
    public static final String COLUMN_LAST_MODIFIED_DATE_LEAD_STATUS = "last_modified_date";
    public static final String COLUMN_LAST_MODIFIED_DATE_LEAD_SOURCE = "last_modified_date";
    public static final String COLUMN_LAST_MODIFIED_DATE_PAYMENT_SYSTEM = "last_modified_date";
    public static final String COLUMN_LAST_MODIFIED_DATE_SOURCE_OF_SALES = "last_modified_date";
    public static final String COLUMN_LAST_MODIFIED_DATE_PARAMEDIC = "last_modified_date";
    public static final String COLUMN_LAST_MODIFIED_DATE_PACKAGE = "last_modified_date";
	/**
	 * The sngene_nipt_category table also uses the camel-case name. Its create statement uses this
	 * constant rather than the shared COLUMN_LAST_MODIFIED_DATE.
	 */
	public static final String COLUMN_LAST_MODIFIED_DATE_SNGENE_NIPT_CATEGORY = "lastModifiedDate";
	public static final String COLUMN_LAST_MODIFIED_DATE_BIO_VENDOR = "last_modified_date";

	public static final String COLUMN_PLAN_NAME = "plan_name";

	// Plan Table - column names
	public static final String COLUMN_PLAN_CODE = "plan_code";
	public static final String ID_PLAN = "plan_id";
	public static final String COLUMN_PLAN_TYPE_ID = "planTypeId";
	public static final String COLUMN_PLAN_AMOUNT = "planAmount";
	/**
	 * The literal is the stored column name exactly as written, so queries must go through this
	 * constant. Changing the spelling without raising DATABASE_VERSION leaves existing databases
	 * with the old column while queries ask for the new one.
	 */
	public static final String COLUMN_MINIMUM_PLAN_AMOUNT = "mimimumPlanAmount";
	public static final String COLUMN_PRODUCT_ID = "productId";
	public static final String COLUMN_PRODUCT_NAME = "productName";
	public static final String COLUMN_TEST_CODE = "testCode";
	public static final String COLUMN_PLAN_ACTIVE = "active";
	
	//plan Type table -column names
	public static final String ID_PLAN_TYPE = "plan_type_id";
	public static final String COLUMN_PLAN_TYPE = "plan_type";
	
	//vendor table - column name
	public static final String ID_VENDOR = "vendor_id";
	public static final String COLUMN_VENDOR_CODE = "vendor_code";
	public static final String COLUMN_VENDOR_NAME = "vendor_name";
	public static final String COLUMN_VENDOR_TYPE = "vendor_type";
	public static final String COLUMN_CITY_VENDOR = "city";
	public static final String COLUMN_ACTIVE_VENDOR = "active";
	 
	
	//Vendor Map table - column name
	public static final String ID_VENDOR_MAP = "vendor_map_id";
	public static final String COLUMN_DOCTOR_ID = "doctor_id";
	public static final String COLUMN_HOSPITAL_ID = "hospital_id";
	public static final String COLUMN_ACTIVE_VENDOR_MAP = "active";

	//State table - column name
	public static final String ID_STATE = "state_id";
	public static final String COLUMN_STATE_DESC = "state_desc";
	
	//zip code table - column name
	public static final String COLUMN_ZIP_CODE = "zip_code";
	public static final String COLUMN_CITY_ZIP = "city";
	
	//lead status table 
	public static final String ID_LEAD_STATUS = "lead_status_id";
	public static final String COLUMN_LEAD_STATUS_DESC = "lead_status_desc";
	
	//lead source table
	public static final String ID_LEAD_SOURCE = "lead_source_id";
	public static final String COLUMN_LEAD_SOURCE_NAME = "lead_source_name";
    
	//payment system table
    public static final String ID_PAYMENT_SYSTEM = "payment_system_id";
    public static final String COLUMN_PAYMENT_SYSTEM_DESC = "payment_system_desc";
    public static final String COLUMN_PAYMENT_SYSTEM_LABEL = "payment_system_label";
    
	//Source of sales table 
	public static final String ID_SOURCE_OF_SALES = "source_of_sales_id";
	/**
	 * The source_of_sales table stores its name column as vendor_name, the same string as
	 * COLUMN_VENDOR_NAME. Code reading source-of-sales rows must use this constant rather than a
	 * literal built from the constant's own name.
	 */
	public static final String COLUMN_SOURCE_OF_SALES_NAME = "vendor_name";
	public static final String COLUMN_ACTIVE_SOURCE_OF_SALES = "active";
	
	//Paramedic table
	public static final String PARAMEDIC_ID = "paramedic_id";
	public static final String COLUMN_PARAMEDIC_NAME = "paramedic_name";
	public static final String COLUMN_EMP_CODE = "emp_code";
	public static final String COLUMN_CIRCLE_NAME = "circle_name";
	public static final String COLUMN_CLINIC_NAME = "clinic_name";

	// SNGENE_NIPT_CATEGORY table - column names
	public static final String COLUMN_ACTIVE_SNGENE_NIPT_CATEGORY = "active";
	public static final String CATEGORY_ID = "category_id";
	public static final String COLUMN_CATEGORY_DESC = "category_desc";
	public static final String COLUMN_SUBCATEGORY_DESC = "subcategory_desc";


	// Bio Vendor table
	public static final String COLUMN_ACTIVE="active";
	public static final String COLUMN_BIO_VENDOR_TYPE="bio_vendor_type";
	public static final String COLUMN_BIO_VENDOR_NAME="bio_vendor_name";
	public static final String COLUMN_BIO_VENDOR_CODE="bio_vendor_code";
	public static final String ID_BIO_VENDOR="bio_vendor_id";
	public static final String COLUMN_BIO_ACTIVE_VENDOR="active";
	public static final String COLUMN_BIO_ACTIVE="active";
	/**
	 * This is the timestamp name used by most create statements, including vendor, vendor map,
	 * state and zip. Their per-table constants hold the same string, so either form reaches the
	 * column.
	 */
	public static final String COLUMN_LAST_MODIFIED_DATE="last_modified_date";
	public static final String PACKAGE_ID = "package_id";
	public static final String COLUMN_PACKAGE_NAME = "package_name";

	/**
	 * Same string as ID_STATE. CREATE_ZIP uses it for each zip row's state reference, which is a
	 * plain integer column with no declared foreign key.
	 */
	public static final String COLUMN_STATE_ID = "state_id";

	// Database Version
    private static final int DATABASE_VERSION = 12;
    /**
     * A different file name would open a separate, empty database alongside the old file.
     */
    private static final String DATABASE_NAME = "lifecell_babyshield.db";

    /**
     * A column declared integer primary key becomes an alias for SQLite's rowid, so ids in plan
     * and the other tables declared this way are unique. Inserting a repeated id fails with a
     * constraint error.
     */
    private static final String CREATE_PLAN = " create table " 
    		+ TABLE_PLAN + " ( " 
    		+ ID_PLAN + " integer primary key," 
    		+ COLUMN_PLAN_CODE + " text not null, " 
    		+ COLUMN_PLAN_NAME + " text not null, " 
    		+ COLUMN_PLAN_TYPE_ID + " integer not null, " 
    		+ COLUMN_PLAN_AMOUNT + " integer not null, " 
    		+ COLUMN_MINIMUM_PLAN_AMOUNT + " integer not null, " 
    		+ COLUMN_PRODUCT_ID + " integer not null, " 
    		+ COLUMN_PRODUCT_NAME + " text not null, " 
    		+ COLUMN_TEST_CODE + " text not null, " 
    		+ COLUMN_PLAN_ACTIVE + " integer not null, " 
    		+ COLUMN_LAST_MODIFIED_DATE_PLAN + " text not null );";

    private static final String CREATE_PLAN_TYPE = " create table "
    		+ TABLE_PLAN_TYPE + " ( "
    		+ ID_PLAN_TYPE + " integer primary key,"
    		+ COLUMN_PLAN_TYPE + " text not null, "
    		+ COLUMN_LAST_MODIFIED_DATE_PLAN_TYPE + " text not null"
    		+ " );";

    private static final String CREATE_VENDOR = "create table "
    		+ TABLE_VENDOR + "("
    		+ ID_VENDOR + " integer primary key, "
    		+ COLUMN_VENDOR_CODE + " text not null, "
    		+ COLUMN_VENDOR_NAME + " text not null, "
    		+ COLUMN_VENDOR_TYPE + " text not null, "
    		+ COLUMN_CITY_VENDOR + " text , "
    		+ COLUMN_ACTIVE_VENDOR + " integer ,"
    		+ COLUMN_LAST_MODIFIED_DATE + " text not null);";

    private static final String CREATE_VENDOR_MAP = "create table "
    		+ TABLE_VENDOR_MAP + "("
    		+ ID_VENDOR_MAP + " integer primary key, "
    		+ COLUMN_DOCTOR_ID + " integer not null, "
    		+ COLUMN_HOSPITAL_ID + " integer not null, "
    		+ COLUMN_ACTIVE_VENDOR_MAP + " integer ,"
    		+ COLUMN_LAST_MODIFIED_DATE + " text not null);";

    private static final String CREATE_STATE = "create table "
    		+ TABLE_STATE + " ( "
    		+ ID_STATE + " integer primary key," 
    		+ COLUMN_STATE_DESC + " text not null, " 
    		+ COLUMN_LAST_MODIFIED_DATE + " text not null);";

    /**
     * The zip code itself is the text primary key, so leading zeros are kept and a repeated zip
     * code is rejected on insert.
     */
    private static final String CREATE_ZIP = "create table " 
    		+ TABLE_ZIP + " ( "
    		+ COLUMN_ZIP_CODE + " text primary key, "
    		+ COLUMN_STATE_ID + " integer not null, "
    		+ COLUMN_CITY_ZIP + " text , "
    		+ COLUMN_LAST_MODIFIED_DATE + " text not null);";
    
    /**
     * lead_status and lead_source declare their ids only as not null, with no primary key, so the
     * schema accepts several rows carrying the same id.
     */
    private static final String CREATE_LEAD_STATUS = "create table "
    		+ TABLE_LEAD_STATUS + " ( "
    		+ ID_LEAD_STATUS + " integer not null,"
    		+ COLUMN_LEAD_STATUS_DESC + " text not null, "
    		+ COLUMN_LAST_MODIFIED_DATE + " text not null);";
 
    private static final String CREATE_LEAD_SOURCE = "create table "
    		+ TABLE_LEAD_SOURCE + " ( "
    		+ ID_LEAD_SOURCE + " integer not null,"
    		+ COLUMN_LEAD_SOURCE_NAME + " text not null, "
    		+ COLUMN_LAST_MODIFIED_DATE + " text not null);";
    
    /**
     * Column order here is the order a bare insert into payment_system values (...) must follow:
     * id, description, nullable label, then last-modified text. This create statement is public,
     * while the others are private.
     */
    public static final String CREATE_PAYMENT_SYSTEM = " create table " 
    		+ TABLE_PAYMENT_SYSTEM + " ( " 
    		+ ID_PAYMENT_SYSTEM + " integer primary key,"
    		+ COLUMN_PAYMENT_SYSTEM_DESC+ " text not null, "
    		+ COLUMN_PAYMENT_SYSTEM_LABEL + " text null, "
    		+ COLUMN_LAST_MODIFIED_DATE + " text not null"
    		+ " );";
    
    private static final String CREATE_SOURCE_OF_SALES = "create table "
    		+ TABLE_SOURCE_OF_SALES + "("
    		+ ID_SOURCE_OF_SALES + " integer primary key, "
    		+ COLUMN_SOURCE_OF_SALES_NAME + " text not null, "
    		+ COLUMN_LAST_MODIFIED_DATE + " text not null);";
    
	/**
	 * The paramedic column order is id, name, emp_code, active, circle_name, clinic_name,
	 * last_modified_date. ParamedicDataSource's bulk insert supplies values by position, so
	 * reordering or adding a column changes what every value tuple must contain.
	 */
	private static final String CREATE_PARAMEDIC = "create table "
			+ TABLE_PARAMEDIC + "("
			+ PARAMEDIC_ID + " integer primary key, "
			+ COLUMN_PARAMEDIC_NAME + " text not null, "
			+ COLUMN_EMP_CODE + " text not null, "
			+ COLUMN_ACTIVE + " integer ,"
			+ COLUMN_CIRCLE_NAME + " text not null, "
			+ COLUMN_CLINIC_NAME + " text not null, "
			+ COLUMN_LAST_MODIFIED_DATE + " text not null );";

	private static final String CREATE_SNGENE_NIPT_CATEGORY = "create table "
			+ TABLE_SNGENE_NIPT_CATEGORY
			+ "("
			+ CATEGORY_ID
			+ " integer primary key, "
			+ COLUMN_CATEGORY_DESC
			+ " text not null, "
			+ COLUMN_SUBCATEGORY_DESC
			+ " text not null, "
			+ COLUMN_ACTIVE
			+ " integer , "
			+ COLUMN_LAST_MODIFIED_DATE_SNGENE_NIPT_CATEGORY
			+ " text not null) ;" ;

	private static final String CREATE_BIO_VENDOR = "create table "
			+ TABLE_BIO_VENDOR
			+ "("
			+ ID_BIO_VENDOR
			+ " integer primary key, "
			+ COLUMN_BIO_VENDOR_CODE
			+ " text not null, "
			+ COLUMN_BIO_VENDOR_NAME
			+ " text not null, "
			+ COLUMN_BIO_VENDOR_TYPE
			+ " text not null, "
			+ COLUMN_BIO_ACTIVE_VENDOR
			+ " integer ,"
			+ COLUMN_LAST_MODIFIED_DATE
			+ " text not null);";

	/**
	 * In bio_sales_package the active flag comes after the timestamp, unlike the other tables,
	 * which matters for any positional insert into this table.
	 */
	private static final String CREATE_BIO_SALES_PACKAGE="create table "
			+ TABLE_BIO_SALES_PACKAGE
			+ " ( "
			+ PACKAGE_ID
			+ " integer primary key,"
			+ COLUMN_PACKAGE_NAME
			+ " text not null, "
			+ COLUMN_LAST_MODIFIED_DATE
			+ " text not null, "
			+ COLUMN_BIO_ACTIVE
			+ " integer"
			+ ");";


	/**
	 * Passing a null CursorFactory selects the default cursor type. No file is opened here; that
	 * happens on the first getWritableDatabase or getReadableDatabase call.
	 */
	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

    /**
     * Runs inside the framework's transaction when the database file is first created. No table
     * declares a foreign key, so the order of these statements has no effect. A table added to the
     * schema needs its create here and a matching drop in onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_PLAN);
		database.execSQL(CREATE_PLAN_TYPE);
		database.execSQL(CREATE_VENDOR);
		database.execSQL(CREATE_VENDOR_MAP);
		database.execSQL(CREATE_STATE);
		database.execSQL(CREATE_ZIP);
		database.execSQL(CREATE_LEAD_SOURCE);
		database.execSQL(CREATE_LEAD_STATUS);
		database.execSQL(CREATE_PAYMENT_SYSTEM);
		database.execSQL(CREATE_SOURCE_OF_SALES);
		database.execSQL(CREATE_PARAMEDIC);
		database.execSQL(CREATE_SNGENE_NIPT_CATEGORY);
		database.execSQL(CREATE_BIO_VENDOR);
		database.execSQL(CREATE_BIO_SALES_PACKAGE);
    }

	//Method is called during an upgrade of the database,e.g. if you increase the database version
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion,int newVersion) {
    	
    	// oldVersion and newVersion are not consulted: an upgrade from any older version drops all
    	// fourteen tables and rebuilds them empty. IF EXISTS lets each drop succeed on an old
    	// database that lacks a table added later. Afterwards the paramedic and payment system
    	// getLastSyncDate methods find no rows and return their fallback dates.
    	database.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAN);
    	database.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAN_TYPE);
    	database.execSQL("DROP TABLE IF EXISTS " + TABLE_VENDOR);
    	database.execSQL("DROP TABLE IF EXISTS " + TABLE_VENDOR_MAP);
    	database.execSQL("DROP TABLE IF EXISTS " + TABLE_STATE);
    	database.execSQL("DROP TABLE IF EXISTS " + TABLE_ZIP);
    	database.execSQL("DROP TABLE IF EXISTS " + TABLE_LEAD_SOURCE);
    	database.execSQL("DROP TABLE IF EXISTS " + TABLE_LEAD_STATUS);
    	database.execSQL("DROP TABLE IF EXISTS " + TABLE_PAYMENT_SYSTEM);
    	database.execSQL("DROP TABLE IF EXISTS " + TABLE_SOURCE_OF_SALES);
    	database.execSQL("DROP TABLE IF EXISTS " + TABLE_PARAMEDIC);
    	database.execSQL("DROP TABLE IF EXISTS " + TABLE_SNGENE_NIPT_CATEGORY);
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_BIO_VENDOR);
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_BIO_SALES_PACKAGE);
    	// Recreation runs in the same upgrade transaction as the drops, so a failing create
    	// statement also rolls back the drops.
    	onCreate(database);
    }

}
