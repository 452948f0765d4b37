/*
 * Keeps a local SQLite table of sales packages in step with synced data and reads it back as
 * BioSalesPackage objects. A caller constructs the source and calls open to set the shared
 * database field, then uses the inserts, deletes and lookups, and finally calls close; only
 * getAllSalesPackages opens the database by itself. Every read maps rows through
 * cursorToSalesPackage, and getLastSyncDate supplies the newest stored modification date for the
 * next sync.
 */
package cc.evvonix.lifecell.android.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cc.evvonix.lifecell.android.domain.BioSalesPackage;

import java.util.ArrayList;
import java.util.List;

public class BioSalesPackageDataSource {

	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * Column order matters: cursorToSalesPackage reads position 0 as the id and position 1 as the
	 * name.
	 */
	private String[] allColumns = { "package_id",
			"package_name",
			"last_modified_date",
			"active" };

	public BioSalesPackageDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * No column list is given, so csv must be one or more parenthesized tuples, separated by
	 * commas, with values in the table's own column order.
	 */
	public void insertBulkSalesPackage(String csv) {
		String sql = "insert into bio_sales_package"
				+ " values " + csv;
		database.execSQL(sql);
	}

	/**
	 * csv is a comma-separated id list such as 3,7,9, which becomes the body of the IN clause.
	 */
	public void deleteBulkSalesPackage(String csv) {
		String sql = "delete from bio_sales_package"
				+ " where package_id in ( "
				+ csv + " );";
		database.execSQL(sql);

	}
	
	/**
	 * Returns the id it was given, not a count of removed rows, so the result does not show
	 * whether a row existed.
	 */
	public int deleteSalesPackage(int salesPackageId) {
		database.delete("bio_sales_package",
				"package_id = " + salesPackageId,
				null);
		return salesPackageId;
	}

	public int insertSalesPackage(BioSalesPackage salesPackage) {
		// FIRST TRY TO DELETE BEFORE FRESH INSERTION
		deleteSalesPackage(salesPackage.getBioPackageId());
		// Because the old row was deleted just before, a package that is synced again replaces its
		// stored row instead of sitting beside it.
		ContentValues values = new ContentValues();
		values.put("package_id",
				salesPackage.getBioPackageId());
		values.put("package_name",
				salesPackage.getPackageName());
		values.put("last_modified_date",
				salesPackage.getLastModifiedDate());
		values.put("active",
				salesPackage.isActive());

		// insert returns the new row id, or -1 when the insert fails; the int cast keeps that -1.
		long insertId = database.insert("bio_sales_package",
				null, values);

		return (int) insertId;
	}

	public List<BioSalesPackage> getAllSalesPackages() {
		open();
		List<BioSalesPackage> salesPackages = new ArrayList<BioSalesPackage>();
		// WHERE active keeps rows whose flag is nonzero, and GROUP BY package_id returns one row
		// per id even if the table holds duplicates.
		String sql = "SELECT bio_sales_package.package_id, bio_sales_package.package_name"
				+ " FROM bio_sales_package"
				+ " WHERE bio_sales_package.active"
				+ " group by bio_sales_package.package_id";

		Cursor cursor = database.rawQuery(sql, new String[] {});

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			BioSalesPackage salesPackage = cursorToSalesPackage(cursor);
			salesPackages.add(salesPackage);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return salesPackages;
	}
	
	public BioSalesPackage getPackageForPackageId(int salesPackageId) {
		Cursor cursor = database.query("bio_sales_package",
				allColumns, "package_id = "
						+ salesPackageId, null, null, null, null);
		cursor.moveToFirst();
		// On an empty cursor, moveToFirst leaves it past the end, so an unknown id yields null.
		BioSalesPackage salesPackage = cursor.isAfterLast() ? null : cursorToSalesPackage(cursor);
		cursor.close();
		return salesPackage;
	}
	

	public String getLastSyncDate() {
		// MAX over the whole table returns a single row, which is NULL when the table is empty.
		// Dates are compared as text, so the result is the latest date only when the dates are
		// stored in a year-month-day form.
		String max = "MAX(last_modified_date)";
		String[] columns = { max };
		String lastSyncDate = null;
		Cursor cursor = null;
		Log.i("BABYSHIELDAPP", "Inside getLastSyancDate");
		try {
			cursor = database.query("bio_sales_package",
					columns, null, null, null, null, null);
			cursor.moveToFirst();
			lastSyncDate = cursor.getString(0);

		} catch (Exception ex) {
			Log.e("BABYSHIELDAPP", ex.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}

		// An empty table and a failed query both end here, so callers always receive a non-null
		// date string.
		if (lastSyncDate == null) {
			lastSyncDate = "2013-01-01";
		}
		return lastSyncDate;
	}

	private BioSalesPackage cursorToSalesPackage(Cursor cursor) {
		BioSalesPackage salesPackage = new BioSalesPackage();
		salesPackage.setBioPackageId(cursor.getInt(0));
		salesPackage.setPackageName(cursor.getString(1));

		return salesPackage;
	}
	
	public String getPackagesForPackageId(int packageId) {
		String sql = "SELECT package_name"
				+ " FROM bio_sales_package"
				+ " s where s.package_id=? ;";
		
		Cursor cursor = database.rawQuery(sql,
				new String[] { String.valueOf(packageId) });
		cursor.moveToFirst();
		String packageName = new String();
		
		// With no matching row the result stays the empty string, not null.
		packageName = cursor.isAfterLast() ? packageName : cursor.getString(0);
		cursor.moveToNext();
		
		
		// make sure to close the cursor
		cursor.close();
		return packageName;
	}

}
