/*
 * Maintains the vendor_map table, which links a doctor vendor id to a hospital vendor id under its
 * own map id with a last-modified date, and answers which doctors belong to a hospital by joining
 * it with the vendor table. open() must come before any call so the shared database field is set,
 * and close() closes the helper. A single map is upserted by deleting any row with the same map id
 * before inserting, while bulk changes go through raw SQL value and id lists. The newest
 * modification date gives the sync point.
 */
package cc.evvonix.lifecell.android.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cc.evvonix.lifecell.android.domain.Vendor;
import cc.evvonix.lifecell.android.domain.VendorMap;

import java.util.ArrayList;
import java.util.List;

public class VendorMapDataSource {

    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    private String[] allColumns = { "vendor_map_id",
            "doctor_id","hospital_id",
            "last_modified_date"};

    public VendorMapDataSource(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * vendorMapId must be a comma-separated id list, since it is placed inside "in ( ... )".
     */
    public void deleteBulkVendorMap(String vendorMapId) {
        String sql ="delete from vendor_map where vendor_map.vendor_map_id in ( "+vendorMapId+" );";
        database.execSQL(sql);
        }
    /**
     * Appended after "insert into vendor_map values", so it must be parenthesized tuples in the
     * table's column order.
     */
    public void insertBulkVendorMap(String bulkVendorMap){
        database.execSQL("insert into vendor_map values "+bulkVendorMap);
    }
    /**
     * Returns the given id rather than the count of deleted rows.
     */
    public int deleteVendorMap(int vendorMapId) {
        database.delete("vendor_map", "vendor_map_id"
                + " = " + vendorMapId, null);
        return vendorMapId;
    }

    public int insertVendorMap(VendorMap vendorMap) {
        // Deleting the row keyed by getDoctorHospitalId first turns the insert into a replace, so
        // reinserting the same map does not leave two rows; the result is the new row id or -1 on
        // failure.
        deleteVendorMap(vendorMap.getDoctorHospitalId());
        ContentValues values = new ContentValues();
        values.put("vendor_map_id", vendorMap.getDoctorHospitalId());
        values.put("doctor_id", vendorMap.getDoctorId());
        values.put("hospital_id", vendorMap.getHospitalId());
        values.put("last_modified_date", vendorMap.getLastModifiedDate());
        long insertId = database.insert("vendor_map", null,
                values);
        return (int) insertId;
    }

    /**
     * Returns active type "D" doctors mapped to the hospital, with both the map row and the vendor
     * active, plus every map row for hospital_id 11044 whatever its doctor's type or flags. The
     * first branch filters on v columns, so only the second branch can yield rows whose doctor_id
     * has no vendor, with null id and name. hospitalId is bound as text.
     */
    public List<Vendor> getDoctorsByHospitalId(int hospitalId){
        List<Vendor> doctors=null;
        Cursor cursor=database.rawQuery("SELECT v.vendor_id,v."+
                "vendor_name from vendor_map"+
                " vm LEFT OUTER JOIN vendor" +
                " v ON (vm.doctor_id = v.vendor_id"+
                ") WHERE ( vm.hospital_id=? AND v.vendor_type=? AND vm.active=1" +
                " AND v.active=1)or (vm.hospital_id=11044) ORDER BY v.vendor_name",
                new String[]{Long.toString(hospitalId),"D"});
        // An empty result leaves the loop unentered and an empty list returned.
        cursor.moveToFirst();
        doctors = new ArrayList<Vendor>();
        while (!cursor.isAfterLast()) {
            Vendor vendor = cursorToDoctor(cursor);
            doctors.add(vendor);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return doctors;
    }

    /**
     * Reads only id and name, matching the two selected columns; code, type and city stay unset.
     */
    private Vendor cursorToDoctor(Cursor cursor) {
        Vendor vendor = new Vendor();
        vendor.setVendorId(cursor.getInt(0));
        vendor.setVendorName(cursor.getString(1));
        return vendor;
    }

    /**
     * An empty table gives a NULL maximum and thus the fixed default date; errors are logged and
     * give the same default.
     */
    public String getLastSyncDate(){
        String maxValue =null;
        String[] column = {"MAX(last_modified_date)"};
        Log.i("BABYSHIELDAPP", "Inside getLastSyancDate");
        Cursor cursor = null;
        try {
            cursor= database.query("vendor_map", column, null, null, null, null, null);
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

}
