/*
 * Mirrors lead statuses in a local SQLite table and maps them to LeadStatus objects that carry
 * only an id and a description. open must be called before the other methods, which all use the
 * database field it sets. Bulk sync passes raw SQL fragments, and insertLeadStatus replaces any
 * row with the same id. The read methods return all statuses sorted by description or a single
 * status by id. getLastSyncDate returns the newest modification date, which drives the next sync.
 */
package cc.evvonix.lifecell.android.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cc.evvonix.lifecell.android.domain.LeadStatus;

import java.util.ArrayList;
import java.util.List;

public class LeadStatusDataSource {

	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * last_modified_date is left out: insertLeadStatus writes it and getLastSyncDate reads it, but
	 * the object mapping does not use it.
	 */
	private String[] allColumns = { "lead_status_id",
			"lead_status_desc" };

	public LeadStatusDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}
	
	/**
	 * csv is a comma-separated id list used as the IN clause body.
	 */
	public void deleteBulkLeadStatus(String csv) {
		String sql = "delete from lead_status"
				+ " where lead_status."
				+ "lead_status_id in ( " + csv + " );";
		database.execSQL(sql);

	}
	
	/**
	 * The csv tuples must follow the table's column order, because no column list is given.
	 */
	public void insertBulkLeadStatus(String csv) {
		String sql=" insert into lead_status values "+csv;
		database.execSQL(sql);
	}

	/**
	 * Returns its argument, so the value says nothing about whether a row was deleted.
	 */
	public long deleteLeadStatus(long leadStatusId) {
		database.delete("lead_status",
				"lead_status_id = " + leadStatusId, null);
		return leadStatusId;
	}

	public long insertLeadStatus(LeadStatus leadStatus) {
		// FIRST TRY TO DELETE BEFORE FRESH INSERTION
		deleteLeadStatus(leadStatus.getLeadStatusId());
		// The row was deleted just before, so re-syncing a status replaces it. insert returns the
		// row id, or -1 if it fails.
		ContentValues values = new ContentValues();
		values.put("lead_status_id",
				leadStatus.getLeadStatusId());
		values.put("lead_status_desc",
				leadStatus.getLeadStatusDesc());
		values.put("last_modified_date",
				leadStatus.getLastModifiedDate());
		

		long insertId = database.insert("lead_status",
				null, values);

		return insertId;
	}

	

	public List<LeadStatus> getAllLeadStatuses() {
		List<LeadStatus> leadStatuses = new ArrayList<LeadStatus>();

		// Sorted by description in SQL, so the list is alphabetical.
		Cursor cursor = database.query("lead_status",
				allColumns, null, null, null, null,
				"lead_status_desc");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			LeadStatus leadStatus = cursorToLeadStatus(cursor);
			leadStatuses.add(leadStatus);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return leadStatuses;
	}

	public String getLastSyncDate() {
		// On an empty table the MAX row is NULL, and the fallback below applies.
		String max = "MAX(last_modified_date)";
		String[] columns = { max };
		String lastSyncDate = null;
		Cursor cursor = null;
		Log.i("BABYSHIELDAPP", "Inside getLastSyancDate");
		try {
			cursor = database.query("lead_status",
					columns, null, null, null, null, null);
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

	public LeadStatus getLeadStatusForLeadStatusId(long leadStatusId) {
		Cursor cursor = database.query("lead_status",
				allColumns, "lead_status_id=" + leadStatusId,
				null, null, null, null);
		cursor.moveToFirst();
		// A missing id yields an empty LeadStatus rather than null, so callers must allow for
		// fields that were never set.
		LeadStatus leadStatus = cursor.isAfterLast() ? new LeadStatus() : cursorToLeadStatus(cursor);

		// make sure to close the cursor
		cursor.close();
		return leadStatus;
	}

	private LeadStatus cursorToLeadStatus(Cursor cursor) {
		LeadStatus leadStatus = new LeadStatus();
		leadStatus.setLeadStatusId(cursor.getLong(0));
		leadStatus.setLeadStatusDesc(cursor.getString(1));
		return leadStatus;
	}

}
