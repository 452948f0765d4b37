/*
 * Reads and writes the paramedic table on a database obtained from MySQLiteHelper. Call open
 * before any other method, because each query uses the database field that open sets; call close
 * when done. getLastSyncDate reports the newest stored timestamp, and the bulk delete and insert
 * methods run caller-built SQL fragments. getAllParamedicList maps rows to Paramedic objects
 * sorted by name.
 */
package cc.evvonix.lifecell.android.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cc.evvonix.lifecell.android.domain.Paramedic;

import java.util.ArrayList;
import java.util.List;

public class ParamedicDataSource {
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * Projection order fixes the cursor indexes that cursorToParamedic reads: 0 id, 1 name, 2 emp
	 * code, 3 last modified, 4 circle, 5 clinic. The active column is not fetched.
	 */
	private String[] allColumns = { MySQLiteHelper.PARAMEDIC_ID, MySQLiteHelper.COLUMN_PARAMEDIC_NAME,
			MySQLiteHelper.COLUMN_EMP_CODE, MySQLiteHelper.COLUMN_LAST_MODIFIED_DATE_PARAMEDIC,
			MySQLiteHelper.COLUMN_CIRCLE_NAME, MySQLiteHelper.COLUMN_CLINIC_NAME};
			
			public ParamedicDataSource(Context context) {
				dbHelper = new MySQLiteHelper(context);
			}
			
			public void open() throws SQLException {
				database = dbHelper.getWritableDatabase();
			}
			
			public void close() {
				dbHelper.close();
			}
			
			public void deleteBulkParamedic(String ids){
				// ids is a comma-separated list pasted straight into the IN clause; for example,
				// "4,9" deletes paramedics 4 and 9.
				String query = " delete from " + MySQLiteHelper.TABLE_PARAMEDIC + " where " + MySQLiteHelper.TABLE_PARAMEDIC+"."+MySQLiteHelper.PARAMEDIC_ID +" in ( " + ids + " );";
				database.execSQL(query);
			}
			
			public long deleteParamedic(long paramedicId) {
				database.delete(MySQLiteHelper.TABLE_PARAMEDIC, MySQLiteHelper.PARAMEDIC_ID
						+ " = " + paramedicId, null);
				// Returns the id it was given, not the count of deleted rows, so an id with no
				// matching row is still returned unchanged.
				return paramedicId;
			}
			
			public void insertBulkParamedic(String query) {
				Log.i("BABYSHIELDAPP", "Bulk Paramedic Query: insert into "
						+ MySQLiteHelper.TABLE_PARAMEDIC + " values " + query);
				// query must hold one or more parenthesized tuples, each giving all seven columns
				// in the table's declared order. A tuple repeating an existing id makes execSQL
				// throw.
				database.execSQL(" insert into " + MySQLiteHelper.TABLE_PARAMEDIC
						+ " values " + query);
			}
			
			public String getLastSyncDate() {
				String date = null;
				// MAX on a text column compares strings, so it finds the newest timestamp only
				// when dates are stored in a sortable year-month-day form. An empty table yields
				// one NULL row, which getString returns as null. A logged exception also leaves
				// date null, and both cases fall through to the fixed fallback.
				String[] syncDate = new String[] { "MAX("
						+ MySQLiteHelper.COLUMN_LAST_MODIFIED_DATE_PARAMEDIC + ")" };
				Cursor cursor = null;
				Log.i("BABYSHIELDAPP", "Inside getLastSyancDate of Paramedic");
				try {
					cursor = database.query(MySQLiteHelper.TABLE_PARAMEDIC, syncDate,
							null, null, null, null, null, null);
					cursor.moveToFirst();
					date = cursor.getString(0);
				} catch (Exception e) {
					Log.e("BABYSHIELDAPP", e.toString());
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				if (date == null) {
					date = "2013-01-01";
				}
				return date;
			}
			
			public List<Paramedic> getAllParamedicList() {
				List<Paramedic> paramedicList = new ArrayList<Paramedic>();
				
				Cursor cursor = database.query(MySQLiteHelper.TABLE_PARAMEDIC,
						allColumns, null, null, null, null, MySQLiteHelper.COLUMN_PARAMEDIC_NAME);
				
				// On an empty table, moveToFirst leaves the cursor after the last row, so the loop
				// is skipped and an empty list is returned.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Paramedic paramedic = cursorToParamedic(cursor);
					paramedicList.add(paramedic);
					cursor.moveToNext();
				}
				// make sure to close the cursor
				cursor.close();
				return paramedicList;
			}
			
			private Paramedic cursorToParamedic(Cursor cursor) {
				Paramedic paramedic = new Paramedic();
				paramedic.setParamedicId(cursor.getInt(0));
				paramedic.setParamedicName(cursor.getString(1));
				paramedic.setEmpCode(cursor.getString(2));
				paramedic.setClinicName(cursor.getString(5));
				paramedic.setLastModifiedDate(cursor.getString(3));
				paramedic.setCircleName(cursor.getString(4));
				return paramedic;
			}
}
