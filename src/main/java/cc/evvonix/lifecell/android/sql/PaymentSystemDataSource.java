/*
 * Reads and writes the payment_system table on a database obtained from MySQLiteHelper. open must
 * run before any other method so that the database field is set, and close shuts the helper and
 * its database. getLastSyncDate finds the newest stored timestamp, and the bulk methods run
 * caller-built SQL fragments. getAllPaymentSystems maps rows into PaymentSystem objects sorted by
 * description.
 */
package cc.evvonix.lifecell.android.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cc.evvonix.lifecell.android.domain.PaymentSystem;

import java.util.ArrayList;
import java.util.List;

public class PaymentSystemDataSource {
	 public PaymentSystemDataSource(Context context) {
		    dbHelper = new MySQLiteHelper(context);
	 }
	 private SQLiteDatabase database;
	  private MySQLiteHelper dbHelper;
	  /**
	   * Projection order sets the indexes that cursorToPaymentSystem reads: 0 id, 1 description, 2
	   * label, 3 last modified.
	   */
	  private String[] paymentSystemIdNameAndLabel = { MySQLiteHelper.ID_PAYMENT_SYSTEM, 
			  										   MySQLiteHelper.COLUMN_PAYMENT_SYSTEM_DESC,
			  										   MySQLiteHelper.COLUMN_PAYMENT_SYSTEM_LABEL,
			  										   MySQLiteHelper.COLUMN_LAST_MODIFIED_DATE_PAYMENT_SYSTEM };

	  public void open() throws SQLException {
	    database = dbHelper.getWritableDatabase();
	  }

	  public void close() {
	    dbHelper.close();
	  }
	  
	  public void deleteBulkPaymentSystem(String paymentSystemId){
		  // paymentSystemId is a comma-separated id list placed directly in the IN clause; for
		  // example, "2,5" removes ids 2 and 5.
		  String query = " delete from " + MySQLiteHelper.TABLE_PAYMENT_SYSTEM + " where " + MySQLiteHelper.TABLE_PAYMENT_SYSTEM+"."+MySQLiteHelper.ID_PAYMENT_SYSTEM +" in ( " + paymentSystemId + " );";
		  database.execSQL(query);
	  }

	  /**
	   * Returns the argument rather than the number of deleted rows, so a missing id is still
	   * returned.
	   */
	  public long deletePaymentSystem(long paymentSystemId) {
	    database.delete(MySQLiteHelper.TABLE_PAYMENT_SYSTEM, MySQLiteHelper.ID_PAYMENT_SYSTEM
	        + " = " + paymentSystemId, null);
	    return paymentSystemId;
	  }

		public void insertBulkPaymentSystem(String query) {
			Log.i("BABYSHIELDAPP", "Bulk PaymentSystem Query: insert into "+MySQLiteHelper.TABLE_PAYMENT_SYSTEM+" values " +query);
			// Each tuple in query needs four values in table order: id, description, label (which
			// may be NULL), and last-modified text. A tuple repeating an existing id makes execSQL
			// throw.
			database.execSQL(" insert into "+MySQLiteHelper.TABLE_PAYMENT_SYSTEM+" values " +query);
		}

		public String getLastSyncDate(){
			String date=null;
			// MAX compares the text timestamps as strings. An empty table or a query failure
			// leaves date null, which is replaced by the fixed fallback before it is logged and
			// returned.
			String[] syncDate = { "MAX("+MySQLiteHelper.COLUMN_LAST_MODIFIED_DATE_PAYMENT_SYSTEM+")" };
			Cursor cursor = null;
			Log.i("BABYSHIELDAPP", "Inside getLastSyancDate of PaymentSystem");
			try{
			cursor = database.query(MySQLiteHelper.TABLE_PAYMENT_SYSTEM, syncDate, null, null, null, null, null);
			cursor.moveToFirst();
			date = cursor.getString(0);
			} catch (Exception e) {
			  Log.e("BABYSHIELDAPP", e.toString());
			} finally {
		    if (cursor != null) {
		      cursor.close();
		      }
			}
			if(date==null)
			{
				date = "2013-01-01";
			}
			Log.i("BABYSHIELDAPP", "Inside getLastSyancDate of PaymentSystem"+ date);
			return date;
		}
	  
		public List<PaymentSystem> getAllPaymentSystems() {
		    List<PaymentSystem> paymentSystems = new ArrayList<PaymentSystem>();

		    // Rows come back sorted by description. An empty table gives an empty list, because
		    // isAfterLast is already true after moveToFirst.
		    Cursor cursor = database.query(MySQLiteHelper.TABLE_PAYMENT_SYSTEM,
		        paymentSystemIdNameAndLabel, null, null, null, null, MySQLiteHelper.COLUMN_PAYMENT_SYSTEM_DESC);

		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		      PaymentSystem paymentSystem = cursorToPaymentSystem(cursor);
		      Log.i("BABYSHIELDAPP", "paymentSystem"+ paymentSystem.getString());
		      paymentSystems.add(paymentSystem);
		      cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return paymentSystems;
		  }
	  
		private PaymentSystem cursorToPaymentSystem(Cursor cursor) {
		    PaymentSystem paymentSystem = new PaymentSystem();
		    paymentSystem.setPaymentSystemId(cursor.getInt(0));
		    paymentSystem.setDescription(cursor.getString(1));
		    // label is nullable in the schema, so setLabel may receive null here.
		    paymentSystem.setLabel(cursor.getString(2));
		    paymentSystem.setLastModifiedDate(cursor.getString(3));
		    return paymentSystem;
		  }
}
