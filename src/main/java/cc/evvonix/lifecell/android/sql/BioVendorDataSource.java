/*
 * Stores vendors in a local SQLite table, separating them by a type code such as H or D, and
 * answers lookups and pick lists from that table. After open sets the shared database field,
 * vendors are written either as raw SQL fragments for bulk sync or as single BioVendor objects.
 * The lookups by id or by code build one object through cursorToVendor and return null when the
 * query or the row read throws. The list methods return either names or objects sorted by name,
 * and getLastSyncDate reports the newest stored modification date.
 */
package cc.evvonix.lifecell.android.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cc.evvonix.lifecell.android.domain.BioVendor;

import java.util.ArrayList;
import java.util.List;

public class BioVendorDataSource {

	
		// Database fields
		private SQLiteDatabase database;
		private MySQLiteHelper dbHelper;
		private String[] biovendorIdName = { "bio_vendor_id", "bio_vendor_name" };
		private String[] allColumns = { "bio_vendor_id", "bio_vendor_code",
				"bio_vendor_name", "bio_vendor_type",
				"active", "last_modified_date"};

		public BioVendorDataSource(Context context) {
			dbHelper = new MySQLiteHelper(context);
		}

		public void open() throws SQLException {
			database = dbHelper.getWritableDatabase();
		}

		public void close() {
			dbHelper.close();
		}
		
		/**
		 * csv must be a comma-separated list of ids; it is pasted in as the contents of the IN
		 * clause.
		 */
		public void deleteBulkVendor(String csv) {
			String sql = "delete from bio_vendor"
					+ " where bio_vendor_id in ( " + csv
					+ " );";
			database.execSQL(sql);

		}
		
		public int deleteVendor(int vendorId) {
			database.delete("bio_vendor",
					"bio_vendor_id = " + vendorId, null);
			return vendorId;
		}

		/**
		 * Each tuple in csv must list its values in the table's own column order, because the
		 * statement names no columns.
		 */
		public void insertBulkVendor(String csv) {
			String sql = "insert into bio_vendor"
					+ " values " + csv;
			database.execSQL(sql);
		}

		/**
		 * Nothing is deleted first, so whether a repeated id is accepted depends on the table's
		 * constraints. The result is the row id, or -1 when the insert fails.
		 */
		public int insertVendor(BioVendor vendor) {
			ContentValues values = new ContentValues();
			values.put("bio_vendor_id", vendor.getBioVendorId());
			values.put("bio_vendor_code", vendor.getBioVendorCode());
			values.put("bio_vendor_name",
					vendor.getVendorName());
			values.put("bio_vendor_type",
					vendor.getVendorType());
			values.put("active", vendor.isActive());
			values.put("last_modified_date", vendor
					.getLastModifiedDate());
			long insertId = database.insert("bio_vendor",
					null, values);
			return (int) insertId;
		}
		
		public BioVendor getBioVendorByVendorId(int vendorId) {

			try {
				// active is selected, but cursorToVendor reads only positions 0 to 3. If no row
				// matches, getInt finds no current row and throws, and the catch turns that into
				// null.
				String sql = "SELECT v.bio_vendor_id,v.bio_vendor_code, v.bio_vendor_name,v.bio_vendor_type, v.active from bio_vendor v where v.bio_vendor_id=?";

				Cursor cursor = database.rawQuery(sql,
						new String[] { Integer.toString(vendorId) });
				cursor.moveToFirst();
				BioVendor vendor = cursorToVendor(cursor);
				cursor.close();
				return vendor;

			} catch (Exception e) {
				return null;

			}

		}
		
		public BioVendor getBioVendorByVendorCode(String vendorCode) {
		  try {
			  // LIKE treats % and _ in vendorCode as wildcards and, in SQLite, ignores ASCII case,
			  // so "ab1" matches "AB1". Only the first matching row is returned.
			  String sql = "SELECT v.bio_vendor_id,v.bio_vendor_code, v.bio_vendor_name,v.bio_vendor_type, v.active from bio_vendor v where v.bio_vendor_code like ?";

		
		  Cursor cursor = database.rawQuery(sql, new String[] { vendorCode });
			cursor.moveToFirst();
			BioVendor vendor = cursorToVendor(cursor);
			cursor.close();
			return vendor;
		  }
		  catch (Exception e) {
			  Log.e("BABYSHIELDAPP", e.toString());
		  }
		return null;
	
		
		}

		/**
		 * Reads by position, so every query passed here must select id, code, name and type, in
		 * that order, as its first four columns.
		 */
		private BioVendor cursorToVendor(Cursor cursor) {
			BioVendor vendor = new BioVendor();
			vendor.setBioVendorId(cursor.getInt(0));
			vendor.setBioVendorCode(cursor.getString(1));
			vendor.setVendorName(cursor.getString(2));
			vendor.setVendorType(cursor.getString(3));
			return vendor;
		}
		
		public String getLastSyncDate() {
			// For an empty table MAX yields one NULL row, and the fallback below replaces it with
			// a fixed default date string.
			String max = "MAX(last_modified_date)";
			String[] columns = { max };
			String lastSyncDate = null;
			Cursor cursor = null;
			Log.i("BABYSHIELDAPP", "Inside getLastSyancDate");
			try {
				cursor = database.query("bio_vendor",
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
	
		public List<String> getAllHospitalsbio(String SEUserCode) {
			List<String> hospitals = new ArrayList<String>();
			String sql = "SELECT v.bio_vendor_name from "
					+ "bio_vendor v  WHERE  "
					 +   "v.bio_vendor_type=?"
					+ " AND v.active =1"
					+ " ORDER BY v.bio_vendor_name";
			// Only type H rows with active equal to 1 are returned, and the SQL sorts them
			// alphabetically by name.
			Cursor cursor = database.rawQuery(sql, new String[] {"H"});
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				hospitals.add(cursor.getString(0));
				cursor.moveToNext();
			}
			Log.i("BABYSHIELDAPP", hospitals.size() + " Hospitals found");
			cursor.close();
			return hospitals;
		}
		
		public List<String> getAllDoctorsbio(String SEUserCode) {
			List<String> doctors = new ArrayList<String>();
			String sql = "SELECT v.bio_vendor_name from "
					+ "bio_vendor v  WHERE  "
					+   "v.bio_vendor_type=? "
					+ " AND v.active =1"
					+ " ORDER BY v.bio_vendor_name";
			// Same query as the hospital list, but bound to type D.
			Cursor cursor = database.rawQuery(sql, new String[] {"D"});
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				doctors.add(cursor.getString(0));
				cursor.moveToNext();
			}
			Log.i("BABYSHIELDAPP", doctors.size() + " Doctors found");
			cursor.close();
			return doctors;
		}
		
		public List<BioVendor> getDoctorByDoctorTypebio(String vendorType) {
			Log.i("BABYSHIELDAPP","doctorType"+vendorType);

			// The matching catch-all vendor is always included, hospital or doctor
			String vendor_id="11045";
		    // The comparison ignores case, and any type other than D or H keeps the default id.
		    // For example, "h" selects 11044, while "X" keeps 11045.
		    if(vendorType.equalsIgnoreCase("D")){
		    	vendor_id="11045";
		    }else if(vendorType.equalsIgnoreCase("H")){
		    	vendor_id="11044";
		    }
			// The OR brings in the row with that id whatever its type or active flag, sorted among
			// the others by name. If that row also passes the type filter, it still appears only
			// once.
			String sql = "SELECT v.bio_vendor_id , v.bio_vendor_code,"
					+ "v.bio_vendor_name"
					+","
					+ "v.bio_vendor_type from "
					+ "bio_vendor v  WHERE "
					+   "(v.bio_vendor_type=?"
					+ " AND v.active =1) "
					
					+ " OR "
					+ "(v.bio_vendor_id="+vendor_id+")"
					+ " ORDER BY v.bio_vendor_name";
			Cursor cursor = database.rawQuery(sql, new String[] {vendorType});
			cursor.moveToFirst();
			List<BioVendor> venodrs = new ArrayList<BioVendor>();
			while (!cursor.isAfterLast()) {
				venodrs.add(cursorToVendor(cursor));
				cursor.moveToNext();
			}
			Log.i("BABYSHIELDAPP", venodrs.size() + " doctors found");
			cursor.close();
			return venodrs;
			}
			
}
