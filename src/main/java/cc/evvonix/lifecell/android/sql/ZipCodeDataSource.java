/*
 * Serves the zip_code table, whose rows tie a zip code to a state id and a city with a
 * last-modified date, for lookups in both directions: cities and zips within a state, and the city
 * or state of a given zip or city. open() must be called first because every method reads the
 * database field it sets, and close() closes the helper. Rows arrive singly as ZipCode objects or
 * in bulk as raw SQL tuple and id lists. MAX(last_modified_date) acts as the sync point, with a
 * fixed default date when the table is empty.
 */
package cc.evvonix.lifecell.android.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cc.evvonix.lifecell.android.domain.ZipCode;

import java.util.ArrayList;
import java.util.List;

public class ZipCodeDataSource {

    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    /**
     * Single-column projection for getZipByStateAndCity.
     */
    private String[] zipCodeColumn = { "zip_code"};
    /**
     * Single-column projection for the state lookups by zip and by city, read at index 0.
     */
    private String[] stateIdColumn = { "state_id"};

    /**
     * Order matters: cursorToZipCode reads positions 0 to 3, and getCityByStateId reads city at
     * index 2.
     */
    private String[] allColumns = { "zip_code",
        "state_id", "city",
           "last_modified_date"};

    public ZipCodeDataSource(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * The argument is placed inside "in ( ... )", so it must be a comma-separated list of zip
     * values.
     */
    public void deleteBulkZipCode(String zipCode){
        String sql ="delete from zip_code where zip_code.zip_code in ( "+zipCode+" );";
        database.execSQL(sql);
    }
    /**
     * Appended after "insert into zip_code values", so it must be parenthesized tuples in the
     * table's column order.
     */
    public void insertBulkZipCode(String bulkZipCode){
        database.execSQL("insert into zip_code values "+bulkZipCode);
    }

    /**
     * No prior delete, unlike the state and vendor-map inserts; the row id, or -1 on failure, is
     * returned as a long without narrowing.
     */
    public long insertZipCode(ZipCode zipCode) {
        ContentValues values = new ContentValues();
        values.put("zip_code", zipCode.getZipCode());
        // The circle id fills the state_id column, and cursorToZipCode reads it back into the same
        // property.
        values.put("state_id", zipCode.getCircleId());
        values.put("city", zipCode.getCityName());
        values.put("last_modified_date", zipCode.getLastModifiedDate());
     long insertId = database.insert("zip_code", null,
                values);
        return insertId;
    }

    /**
     * All rows sorted by zip_code; an empty table gives an empty list.
     */
    public List<ZipCode> getAllZipCodes() {
        List<ZipCode> zipcodes = new ArrayList<ZipCode>();
           Cursor cursor = database.query("zip_code",
                allColumns,null, null, null,
               null, "zip_code");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ZipCode zipCode = cursorToZipCode(cursor);
            zipcodes.add(zipCode);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return zipcodes;
    }

     /**
      * A NULL maximum from an empty table, or a logged query error, yields the fixed default date.
      */
     public String getLastSyncDate(){
        String maxValue =null;
        String[] column = {"MAX(last_modified_date)"};
        Log.i("BABYSHIELDAPP", "Inside getLastSyancDate");
        Cursor cursor = null;
        try {
             cursor = database.query("zip_code", column, null, null, null, null, null);
             cursor.moveToFirst();
             maxValue = cursor.getString(0);
            Log.i("BABYSHIELDAPP","Inside try maxValue of zip :"+maxValue);
        } catch (Exception e) {
            Log.e("BABYSHIELDAPP",e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.i("BABYSHIELDAPP","outside maxValue:"+maxValue);
        return (maxValue == null) ? "2013-01-01": maxValue;

    }

    private ZipCode cursorToZipCode(Cursor cursor) {
        ZipCode zipCode = new ZipCode();
        zipCode.setZipCode(cursor.getString(0));
        // state_id is read as a long to match the circle id property.
        zipCode.setCircleId(cursor.getLong(1));
        zipCode.setCityName(cursor.getString(2));
        zipCode.setLastModifiedDate(cursor.getString(3));
        return zipCode;
    }


    /**
     * GROUP BY city yields one row per distinct city, so each name appears once; with no ORDER BY
     * the list order is not fixed. circle is appended to the where clause as a number.
     */
    public List<String> getCityByStateId(long circle) {
        List<String> cityName = null;
        Cursor cursor= database.query("zip_code", allColumns,
                "state_id="+circle, null, "city", null, null);
        cursor.moveToFirst();
        cityName = new ArrayList<String>();
        while (!cursor.isAfterLast()) {
            cityName.add(cursor.getString(2));
            cursor.moveToNext();
        }
        cursor.close();
        return cityName;
    }

    /**
     * Uses the same grouping, so there is one ZipCode per city, carrying the zip of one row from
     * that city's group; state id and date stay unset.
     */
    public List<ZipCode> getZipCodeByStateId(long circle) {
        List<ZipCode> zipCodes = null;
        Cursor cursor= database.query("zip_code", allColumns,
                "state_id="+circle, null, "city", null, null);
        cursor.moveToFirst();
        zipCodes = new ArrayList<ZipCode>();
        while (!cursor.isAfterLast()) {
            ZipCode zipCode = new ZipCode();
            zipCode.setZipCode(cursor.getString(0));
            zipCode.setCityName(cursor.getString(2));
            zipCodes.add(zipCode);
            cursor.moveToNext();
        }
        cursor.close();
        return zipCodes;
    }

    /**
     * Zip codes for one state whose city matches the LIKE pattern, sorted; stateId is bound as its
     * decimal text.
     */
    public List<String> getZipByStateAndCity(long stateId,String city ) {
        List<String> zip = null;
        Cursor cursor = database.query("zip_code", zipCodeColumn,
                "state_id=? AND city like ?",
                new String[]{Long.toString(stateId) ,city},null,
                null, "zip_code");
        cursor.moveToFirst();
        zip =new ArrayList<String>();
        while (!cursor.isAfterLast()) {
            zip.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        return zip;
    }

    /**
     * The loop keeps overwriting cityName, so if the zip appears in several rows the last one
     * wins; with no match the empty string is returned.
     */
    public String getCityForZip(String zip) {

        String cityName = new String();
        Cursor cursor= database.rawQuery("SELECT city"+ " FROM zip_code z" +" WHERE z.zip_code= ? ;",
                new String[]{ zip});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            cityName = cursor.getString(0);
            cursor.moveToNext();
        }
        cursor.close();
        return cityName;
    }

    /**
     * Returns 0 when the zip is unknown, so 0 also means not found; with several rows only the
     * first state_id is used.
     */
    public int getStateForZip(String zip){
        Log.i("BABYSHIELDAPP","zipCode in sql"+zip);
        int stateId = 0;
        Cursor cursor = database.query("zip_code", stateIdColumn, " zip_code = ? ",
                new String[]{zip},null,
                null, "zip_code");
        if (cursor.moveToFirst())
            stateId = cursor.getInt(0);
        cursor.moveToNext();
        cursor.close();
        return stateId;

    }
    /**
     * Matches city with "=", not LIKE as elsewhere, and like getStateForZip returns 0 when nothing
     * matches or the first row's state_id otherwise.
     */
    public int getStateForCity(String city){
        Log.i("BABYSHIELDAPP","cityName in sql"+city);
        int stateId = 0;
        Cursor cursor = database.query("zip_code", stateIdColumn, " city = ? ",
                new String[]{city},null,
                null, "city");
        if (cursor.moveToFirst())
            stateId = cursor.getInt(0);
        cursor.moveToNext();
        cursor.close();
        return stateId;

    }

}
