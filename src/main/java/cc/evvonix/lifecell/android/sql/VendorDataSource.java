/*
 * Stores and looks up vendor rows (id, code, name, type, city, last-modified date) in SQLite,
 * where vendor_type tells hospitals ("H") apart from doctors ("D" or a type the caller passes).
 * Callers open() first to set the shared writable database and close() when done. Writes come as
 * single Vendor objects or as bulk SQL tuple and id lists. Reads return Vendor objects built by
 * two positional cursor mappers, plain name lists for a city's hospitals or doctors, or the newest
 * modification date for incremental sync.
 */
package cc.evvonix.lifecell.android.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cc.evvonix.lifecell.android.domain.Vendor;

import java.util.ArrayList;
import java.util.List;

public class VendorDataSource {

    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    private String[] allColumns = { "vendor_id",
            "vendor_code","vendor_name",
            "vendor_type","city",
            "last_modified_date"};

    private String[] vendorIdName = {"vendor_id",
            "vendor_name"};

    public VendorDataSource(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * The argument is placed inside "in ( ... )", so it must be a comma-separated list of vendor
     * ids.
     */
    public void deleteBulkVendor(String vendorIdToDelete ){
    String sql ="delete from vendor where vendor_id in ( "+vendorIdToDelete+" );";
        database.execSQL(sql);
    }

    /**
     * Returns the given id, not the count of deleted rows.
     */
    public int deleteVendor( int vendorId) {
        database.delete("vendor", "vendor_id"
                + " = " + vendorId, null);
        return vendorId;
    }
    /**
     * The string is appended after "insert into vendor values", so it must hold parenthesized
     * tuples in the table's declared column order.
     */
    public void insertBulkVendor(String bulkVendors){
        database.execSQL("insert into vendor values "+bulkVendors);
    }

    /**
     * Unlike the state and vendor-map inserts, no existing row is deleted first; the result is the
     * new row id, or -1 on failure, cast to int.
     */
    public int insertVendor(Vendor vendor) {
        ContentValues values = new ContentValues();
        values.put("vendor_id", vendor.getVendorId());
        values.put("vendor_code", vendor.getVendorCode());
        values.put("vendor_name", vendor.getVendorName());
        values.put("vendor_type", vendor.getVendorType());
        values.put("city", vendor.getCityName());
        values.put("last_modified_date", vendor.getLastModifiedDate());
        long insertId = database.insert("vendor", null,
                values);
        return (int)insertId;
    }

    public Vendor getVendorByVendorId(int vendorId) {
        Vendor vendor = null;
        try {
            Cursor cursor = database.rawQuery("SELECT v.vendor_id," +
                    "v.vendor_code, " +
                    "v.vendor_name," +
                    "v.vendor_type " +
                    ",v.city" +
                    " from vendor v" +
                    " where v.vendor_id=?", new String[]{Integer.toString(vendorId)});


            // With no matching row, the first column read in cursorToVendorWithCity throws, which
            // sends control to the catch below.
            cursor.moveToFirst();
            vendor = cursorToVendorWithCity(cursor);
            cursor.close();
        } catch (Exception e){
            // no matching vendor: return null
        }
        return vendor;
    }

    /**
     * vendorCode is matched with LIKE, so "%" and "_" act as wildcards and ASCII case is ignored;
     * with several matches only the first row is used, and on an empty result or error the
     * exception is logged and null is returned.
     */
    public Vendor getVendorByVendorCode(String vendorCode) {
        Vendor vendor = null;
        try{
        Cursor cursor= database.rawQuery("SELECT v.vendor_id,"+
                        "v.vendor_code, "+
                        "v.vendor_name,"+
                        "v.vendor_type,"+
        "v.city"+
                " from vendor v"+
                " where v.vendor_code like ?",new String[]{vendorCode});
        cursor.moveToFirst();
        vendor = cursorToVendorWithCity(cursor);
        cursor.close();
        } catch (Exception e) {
            Log.e("BABYSHIELDAPP", e.toString());
        }
        return vendor;
    }
    /**
     * Returns active hospitals whose city matches cityName via LIKE, sorted by name, plus the row
     * with vendor_id 11044 whatever its type, city or active flag. The list is never null, and
     * each Vendor lacks its city because cursorToVendor is used.
     */
    public List<Vendor> getHospitalsByCity(String cityName){
        List<Vendor> vendorList=null;
        Log.i("BABYSHIELDAPP", "Searching for Hospital in city name = ("+cityName+")");
        Cursor cursor= database.rawQuery("SELECT v.vendor_id,"+
                        "v.vendor_code,"+
                        "v.vendor_name ,"+
                        "v.vendor_type"+
                        " from vendor v "+
                        " WHERE (v.vendor_type=?"+
                        " AND  v.city like ? AND v.active =1) OR (v.vendor_id=11044) ORDER BY v.vendor_name"
                , new String[]{"H",cityName});
        // An empty result skips the loop and leaves an empty list.
        cursor.moveToFirst();
        vendorList = new ArrayList<Vendor>();
        while (!cursor.isAfterLast()) {
            Vendor vendor = cursorToVendor(cursor);
            vendorList.add(vendor);
            cursor.moveToNext();
        }
        Log.i("BABYSHIELDAPP",vendorList.size()+" vendors found");
        // make sure to close the cursor
        cursor.close();
        return vendorList;
    }

    /**
     * Reads the first four columns by position and leaves city unset, so it only fits queries
     * selecting id, code, name and type in that order.
     */
    private Vendor cursorToVendor(Cursor cursor) {
        Vendor vendor = new Vendor();
        vendor.setVendorId(cursor.getInt(0));
        vendor.setVendorCode(cursor.getString(1));
        vendor.setVendorName(cursor.getString(2));
        vendor.setVendorType(cursor.getString(3));
        return vendor;
    }

    /**
     * Needs city as the fifth selected column; both single-vendor lookups select it there.
     */
    private Vendor cursorToVendorWithCity(Cursor cursor) {
        Vendor vendor = new Vendor();
        vendor.setVendorId(cursor.getInt(0));
        vendor.setVendorCode(cursor.getString(1));
        vendor.setVendorName(cursor.getString(2));
        vendor.setVendorType(cursor.getString(3));
        vendor.setCityName(cursor.getString(4));

        return vendor;
    }

    /**
     * MAX over an empty table is NULL, which triggers the fixed default date; query errors are
     * logged and fall back to it too.
     */
    public String getLastSyncDate(){

        String maxValue =null;
        String[] column = {"MAX(last_modified_date)"};
        Log.i("BABYSHIELDAPP", "Inside getLastSyancDate");
        Cursor cursor = null;
        try {
            cursor = database.query("vendor", column, null, null, null, null, null);
            cursor.moveToFirst();
            maxValue = cursor.getString(0);
        } catch (Exception e) {
            Log.e("BABYSHIELDAPP",e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return (maxValue == null) ? "2013-01-01": maxValue;
    }
    /**
     * Only active type "H" vendors in a LIKE-matched city, as names sorted alphabetically; an
     * empty list, never null, when none match.
     */
    public List<String> getAllHospitals( String cityName){
        List<String> hospitalNameList =null;

        Cursor cursor= database.rawQuery("SELECT v.vendor_name"+
                        " from vendor v "+
                        " WHERE  v.vendor_type=?"+
                        " AND  v.city like ? AND v.active =1 ORDER BY v.vendor_name"
                , new String[]{"H",cityName});
        cursor.moveToFirst();
        hospitalNameList = new ArrayList<String>();
        while (!cursor.isAfterLast()) {
            String hospitalName = cursor.getString(0);
            hospitalNameList.add(hospitalName);
            cursor.moveToNext();
        }
        Log.i("BABYSHIELDAPP",hospitalNameList.size()+" Hospitals found");
        // make sure to close the cursor
        cursor.close();
        return hospitalNameList;
    }

    /**
     * Same as getAllHospitals with type "D"; unlike getDoctorByCityAndDoctorType no extra vendor
     * row is always added.
     */
    public List<String> getAllDoctors( String cityName){
        List<String> doctorNameList =null;

        Cursor cursor= database.rawQuery("SELECT v.vendor_name"+
                " from vendor v "+
                " WHERE  v.vendor_type=?"+
                " AND  v.city like ? AND v.active =1 ORDER BY v.vendor_name"
                , new String[]{"D",cityName});
        cursor.moveToFirst();
        doctorNameList = new ArrayList<String>();
        while (!cursor.isAfterLast()) {
            String doctorName = cursor.getString(0);
            doctorNameList.add(doctorName);
            cursor.moveToNext();
        }
        Log.i("BABYSHIELDAPP", doctorNameList.size() + " Doctors found");
        // make sure to close the cursor
        cursor.close();
        return doctorNameList;
    }


    /**
     * The two queries differ only in the vendor id always added to the results: 21389 when
     * doctorType equals "P" ignoring case, 11045 otherwise. doctorType is also bound as the
     * vendor_type value exactly as given, so "p" selects the 21389 query yet matches only rows
     * whose type is stored as "p". A null doctorType throws at equalsIgnoreCase.
     */
    public List<Vendor> getDoctorByCityAndDoctorType(String cityName,String doctorType){
        String otherDoctorIdQuery = null;
        List<Vendor> vendorList=null;
        Log.i("BABYSHIELDAPP","doctorType"+doctorType);
        // the "other doctor" placeholder vendor differs by doctor type
        if(doctorType.equalsIgnoreCase("P")){
            otherDoctorIdQuery = "SELECT v.vendor_id,"+
                    "v.vendor_code,"+
                    "v.vendor_name ,"+
                    "v.vendor_type"+
                    " from vendor v "+
                    " WHERE (v.vendor_type=?"+
                    " AND  v.city like ? AND v.active =1) OR (v.vendor_id=21389) ORDER BY v.vendor_name";
        } else {
            otherDoctorIdQuery = "SELECT v.vendor_id,"+
                    "v.vendor_code,"+
                    "v.vendor_name ,"+
                    "v.vendor_type"+
                    " from vendor v "+
                    " WHERE (v.vendor_type=?"+
                    " AND  v.city like ? AND v.active =1) OR (v.vendor_id=11045) ORDER BY v.vendor_name";
        }
        Log.i("BABYSHIELDAPP", "Searching for Hospital in city name = ("+cityName+")");
        // Parameters bind in order: doctorType to vendor_type, then cityName to the LIKE pattern.
        Cursor cursor= database.rawQuery(otherDoctorIdQuery
                , new String[]{doctorType,cityName});
        cursor.moveToFirst();
        vendorList = new ArrayList<Vendor>();
        while (!cursor.isAfterLast()) {
            // Mapped without city, matching the four selected columns.
            Vendor vendor = cursorToVendor(cursor);
            vendorList.add(vendor);
            cursor.moveToNext();
        }
        Log.i("BABYSHIELDAPP", vendorList.size() + " doctors found");
        // make sure to close the cursor
        cursor.close();
        return vendorList;
    }
}
