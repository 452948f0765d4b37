/*
 * Keeps the source_of_sales table of vendor names and maps its rows to SourceOfSales objects.
 * open() must run before any other call, and close() releases the helper. Records arrive either as
 * a bulk values fragment or one at a time through insertSourceOfSales, which removes any row with
 * the same id before inserting. Lookups by id return null or an empty string when nothing matches,
 * and getLastSyncDate reports the newest last_modified_date.
 */
package cc.evvonix.lifecell.android.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cc.evvonix.lifecell.android.domain.SourceOfSales;

import java.util.ArrayList;
import java.util.List;

public class SourceOfSalesDataSource {

    // Database fields
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    /**
     * Order must match cursorToSourceOfSales: id, vendor name, modification date.
     */
    private String[] allColumns = {"source_of_sales_id",
        "vendor_name",
        "last_modified_date"};

    public SourceOfSalesDataSource(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * values must be one or more parenthesised tuples giving every source_of_sales column in
     * declared order, e.g. "(1,'A',...),(2,'B',...)".
     */
    public void insertBulkSourceOfSales(String values) {
        String insertSQL = "insert into source_of_sales values " + values;
        database.execSQL(insertSQL);
    }

    /**
     * ids is a comma-separated id list placed into the IN clause unchanged.
     */
    public void deleteBulkSourceOfSales(String ids) {
        String deleteSql = "delete from source_of_sales where source_of_sales_id in ( " + ids + " );";
        database.execSQL(deleteSql);
    }

    /**
     * Returns the id given, not the number of rows removed.
     */
    public int deleteSourceOfSales(int id) {
        database.delete("source_of_sales", "source_of_sales_id"
                + " = " + id, null);
        return id;
    }

    public int insertSourceOfSales(SourceOfSales sourceOfSales) {
        // Deleting first means the insert below replaces any earlier row with this id instead of
        // clashing with it.
        deleteSourceOfSales(sourceOfSales.getSourceOfSalesId());
        ContentValues contentValues = new ContentValues();
        contentValues.put("source_of_sales_id", sourceOfSales.getSourceOfSalesId());
        contentValues.put("vendor_name", sourceOfSales.getSourceOfSalesName());
        contentValues.put("last_modified_date", sourceOfSales.getLastModifiedDate());
        // insert returns a long row id, or -1 on failure; the cast to int keeps -1 as -1.
        int insertId = (int) database.insert("source_of_sales", null, contentValues);
        return insertId;
    }

    public List<SourceOfSales> getAllSourceOfSaleses() {

        List<SourceOfSales> sources = new ArrayList<SourceOfSales>();

        // Sorted by vendor_name.
        Cursor cursor = database.query("source_of_sales",
                allColumns, null, null, null, null, "vendor_name");
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            SourceOfSales sourceOfSales = cursorToSourceOfSales(cursor);
            sources.add(sourceOfSales);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return sources;
    }

    public SourceOfSales getSourceOfSalesForSourceOfSalesId(int sourceOfSalesId) {

        Cursor cursor = database.query("source_of_sales", allColumns,
                "source_of_sales_id = " + sourceOfSalesId, null, null, null, null);
        cursor.moveToFirst();
        // For an unknown id the cursor is empty and isAfterLast is true, so null is returned
        // without reading a row.
        SourceOfSales sourceOfSales = cursor.isAfterLast() ? null : cursorToSourceOfSales(cursor);
        cursor.close();
        return sourceOfSales;
    }

    /**
     * This table uses last_modified_date rather than lastModifiedDate. An empty table gives one
     * NULL row from MAX, which falls back to the default date, as does any logged failure.
     */
    public String getLastSyncDate() {
        Cursor cursor = null;
        String lastSyncDate = null;
        String[] columns = {"MAX(last_modified_date)"};
        Log.i("BABYSHIELDAPP", "Inside getLastSyancDate");
        try {
            cursor = database.query("source_of_sales", columns, null, null, null, null, null);
            cursor.moveToFirst();
            lastSyncDate = cursor.getString(0);
        } catch (Exception ex) {
            Log.e("BABYSHIELDAPP", ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (lastSyncDate == null) {
            lastSyncDate = "2013-01-01";
        }
        return lastSyncDate;
    }

    private SourceOfSales cursorToSourceOfSales(Cursor cursor) {
        SourceOfSales sourceOfSales = new SourceOfSales();
        sourceOfSales.setSourceOfSalesId(cursor.getInt(0));
        sourceOfSales.setSourceOfSalesName(cursor.getString(1));
        sourceOfSales.setLastModifiedDate(cursor.getString(2));
        return sourceOfSales;
    }

    /**
     * Returns only the vendor name; the result stays an empty string when no row has this id.
     */
    public String getSourceOfSalessForSourceOfSalesId(int sourceId) {
        String sourceName = new String();
        String sql_query = "SELECT vendor_name "
                + "FROM source_of_sales s where s.source_of_sales_id=? ;";
        String[] whereArgs = new String[]{String.valueOf(sourceId)};
        Cursor cursor = database.rawQuery(sql_query, whereArgs);
        if (cursor.moveToFirst())
            sourceName = cursor.getString(0);
        cursor.moveToNext();
        cursor.close();
        return sourceName;
    }
}
