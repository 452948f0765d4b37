/*
 * Mirrors lead sources in a local SQLite table and maps its rows to LeadSource objects. open must
 * run before any other method, since each one uses the database field that open sets. Bulk sync
 * writes raw SQL fragments, and single writes delete any row with the same id before inserting.
 * Reads go through cursorToLeadSource, and getLastSyncDate gives the newest stored modification
 * date, or a fixed fallback.
 */
package cc.evvonix.lifecell.android.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cc.evvonix.lifecell.android.domain.LeadSource;

import java.util.ArrayList;
import java.util.List;

public class LeadSourceDataSource {

	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * cursorToLeadSource reads id, name and date by position, so this order must stay 0, 1, 2.
	 */
	private String[] allColumns = { "lead_source_id",
			"lead_source_name",
			"last_modified_date" };

	public LeadSourceDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}
	
	/**
	 * csv is a comma-separated id list that becomes the IN clause body.
	 */
	public void deleteBulkLeadSource(String csv) {
		String sql = "delete from lead_source"
				+ " where lead_source."
				+ "lead_source_id in ( " + csv + " );";
		database.execSQL(sql);

	}
	
	/**
	 * The statement names no columns, so the csv tuples must follow the table's column order.
	 */
	public void insertBulkLeadSource(String csv) {
		String sql=" insert into lead_source values "+csv;
		database.execSQL(sql);
	}

	/**
	 * Returns the id that was passed in, not the number of rows removed.
	 */
	public long deleteLeadSource(long leadSourceId) {
		database.delete("lead_source",
				"lead_source_id = " + leadSourceId, null);
		return leadSourceId;
	}

	public long insertLeadSource(LeadSource leadSource) {
		// FIRST TRY TO DELETE BEFORE FRESH INSERTION
		deleteLeadSource(leadSource.getLeadSourceId());
		// The earlier delete clears any row with this id, so the insert acts as a replace. The
		// result is the new row id, or -1 on failure.
		ContentValues values = new ContentValues();
		values.put("lead_source_id",
				leadSource.getLeadSourceId());
		values.put("lead_source_name",
				leadSource.getLeadSourceDesc());
		values.put("last_modified_date",
				leadSource.getLastModifiedDate());

		long insertId = database.insert("lead_source",
				null, values);

		return insertId;
	}

	public List<LeadSource> getAllLeadSources() {
		List<LeadSource> leadSources = new ArrayList<LeadSource>();

		// The last argument orders by lead_source_name, so the list comes back alphabetical.
		Cursor cursor = database.query("lead_source",
				allColumns, null, null, null, null,
				"lead_source_name");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			LeadSource leadSource = cursorToLeadSource(cursor);
			leadSources.add(leadSource);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return leadSources;
	}

	public LeadSource getLeadSourceForLeadSourceId(long leadSourceId) {
		Cursor cursor = database.query("lead_source",
				allColumns, "lead_source_id=" + leadSourceId,
				null, null, null, null);
		cursor.moveToFirst();
		// The id must exist: with no rows, moveToFirst leaves no current row and getLong inside
		// cursorToLeadSource throws.
		LeadSource leadSource = cursorToLeadSource(cursor);

		cursor.close();
		return leadSource;
	}

	public String getLastSyncDate() {
		// MAX gives NULL on an empty table, and the check below turns that NULL into the default
		// date string.
		String max = "MAX(last_modified_date)";
		String[] columns = { max };
		String lastSyncDate = null;
		Cursor cursor = null;
		Log.i("BABYSHIELDAPP", "Inside getLastSyancDate");
		try {
			cursor = database.query("lead_source", columns,
					null, null, null, null, null);
			cursor.moveToFirst();
			lastSyncDate = cursor.getString(0);

		} catch (Exception ex) {
			Log.e("BABYSHIELDAPP", ex.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}

		if (lastSyncDate == null) {
			lastSyncDate = "2013-01-01";
		}
		return lastSyncDate;
	}

	private LeadSource cursorToLeadSource(Cursor cursor) {
		LeadSource leadSource = new LeadSource();
		leadSource.setLeadSourceId(cursor.getLong(0));
		leadSource.setLeadSourceDesc(cursor.getString(1));
		leadSource.setLastModifiedDate(cursor.getString(2));
		return leadSource;
	}

}
