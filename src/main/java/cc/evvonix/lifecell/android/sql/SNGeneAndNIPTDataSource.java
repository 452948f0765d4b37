/*
 * Stores and reads SNGene/NIPT categories in the sngene_nipt_category table, where each row holds
 * a category, a subcategory, an active flag and a modification date. open() must be called before
 * anything else. Rows arrive either in bulk as a raw SQL values fragment or one at a time through
 * insertSngeneAndNiptSource, which first deletes any row with the same category_id so that the
 * insert acts as a replace. The active flag is written as the text "true" or "false", and
 * getAllSources filters on that text. Reads map only the id and the two descriptions.
 */
package cc.evvonix.lifecell.android.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cc.evvonix.lifecell.android.domain.SNGeneAndNIPT;

import java.util.ArrayList;
import java.util.List;

public class SNGeneAndNIPTDataSource {

    // Database fields
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    private String[] allColumns = {"category_id",
        "category_desc",
        "subcategory_desc",
        "active", "lastModifiedDate"};

    public SNGeneAndNIPTDataSource(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void deleteBulkSngeneAndNiptSource(String ids) {
        // ids must be a comma-separated list of category_id values, used as given inside the IN
        // clause.
        String deleteSql = "delete from sngene_nipt_category where sngene_nipt_category.category_id in ( " + ids + " );";
        database.execSQL(deleteSql);
    }

    public void insertBulkSngeneAndNiptSource(String insertSQL) {
        // Switches the connection to write-ahead logging, which lets reads proceed while a write
        // is in progress; it is called again on every bulk insert.
        database.enableWriteAheadLogging();
        // "insert or replace" removes any existing row that conflicts with a new tuple on a unique
        // or primary key and then inserts the tuple, so resending a category overwrites it instead
        // of failing. Each tuple must list every column in table order.
        String query = "insert or replace into sngene_nipt_category values " + insertSQL;
        database.execSQL(query);
        System.out.println("sngeneAndNiptSource headinsert or replace into sngene_nipt_category values  " + insertSQL);
    }

    /**
     * Returns the id passed in, not the count of deleted rows.
     */
    public long deleteSngeneAndNiptSource(long id) {
        database.delete("sngene_nipt_category", "category_id"
                + " = " + id, null);
        return id;
    }

    /**
     * Deleting first makes this an upsert by category_id. The return value is the new row id from
     * insert, or -1 if the insert failed.
     */
    public long insertSngeneAndNiptSource(SNGeneAndNIPT nipt) {
        deleteSngeneAndNiptSource(nipt.getCategoryId());
        ContentValues contentValues = new ContentValues();
        contentValues.put("category_id", nipt.getCategoryId());
        contentValues.put("category_desc", nipt.getCategoryDesc());
        contentValues.put("subcategory_desc", nipt.getSubcategoryDesc());
        // Stored as the text "true" or "false", which matches the ACTIVE = 'true' test in
        // getAllSources.
        contentValues.put("active", String.valueOf(nipt.isActive()));
        contentValues.put("lastModifiedDate", nipt.getLastModifiedDate());
        long insertId = database.insert("sngene_nipt_category", null, contentValues);
        return insertId;
    }

    public List<SNGeneAndNIPT> getAllSNGeneAndNIPTSources() {

        List<SNGeneAndNIPT> niptSources = new ArrayList<SNGeneAndNIPT>();
        // Ordered by subcategory_desc; inactive rows are included.
        Cursor cursor = database.query("sngene_nipt_category",
                allColumns, null, null, null, null, "subcategory_desc", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SNGeneAndNIPT niptSource = cursorToSNGeneAndNIPTSource(cursor);
            niptSources.add(niptSource);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return niptSources;
    }

    public SNGeneAndNIPT getsnGeneAndNIPTSourceForCategoryId(long sourceId) {
        SNGeneAndNIPT niptSource = null;
        // Returns null when no row has this category_id.
        Cursor cursor = database.query("sngene_nipt_category", allColumns,
                "category_id=" + sourceId, null, null, null, null, null);
        if (cursor.moveToFirst())
            niptSource = cursorToSNGeneAndNIPTSource(cursor);
        cursor.close();
        return niptSource;
    }
    
    /**
     * MAX on an empty table gives one NULL row, so the default date is returned; failures are
     * logged and fall back the same way.
     */
    public String getLastSyncDate() {
        Cursor cursor=null;
        String lastSyncDate = null;
        String[] columns = {"MAX(lastModifiedDate)"};
        Log.i("BABYSHIELDAPP", "Inside getLastSyncDate");
        try {
            cursor = database.query("sngene_nipt_category", columns, null, null, null, null, null, null);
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

    /**
     * Only the first three columns are read, so active and lastModifiedDate stay unset on the
     * returned object.
     */
    private SNGeneAndNIPT cursorToSNGeneAndNIPTSource(Cursor cursor) {
        SNGeneAndNIPT niptSource = new SNGeneAndNIPT();
        niptSource.setCategoryId(cursor.getInt(0));
        niptSource.setCategoryDesc(cursor.getString(1));
        niptSource.setSubcategoryDesc(cursor.getString(2));
        return niptSource;
    }

    /**
     *
     * @param categoryDesc Category description
     */
    public List<SNGeneAndNIPT> getAllSources(String categoryDesc) {
        // SELECT * is read by position, so this relies on the table's first three columns being
        // category_id, category_desc and subcategory_desc; the repeated table name is an alias.
        // Only rows whose active text is exactly 'true' are returned.
        String sql_query = "SELECT * FROM sngene_nipt_category "
                + "sngene_nipt_category WHERE "
                + "category_desc= " + "?" + " AND ACTIVE = 'true' ;";
        Cursor cursor = database.rawQuery(sql_query, new String[]{categoryDesc});
        cursor.moveToFirst();
        List<SNGeneAndNIPT> snGeneAndNIPTList = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            SNGeneAndNIPT niptSource = cursorToSNGeneAndNIPTSource(cursor);
            snGeneAndNIPTList.add(niptSource);
            cursor.moveToNext();
        }
        cursor.close();
        return snGeneAndNIPTList;
    }
}
