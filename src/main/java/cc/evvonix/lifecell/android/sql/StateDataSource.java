/*
 * Reads and writes rows of the SQLite table state (id, description, last-modified date) through a
 * writable database obtained from MySQLiteHelper. open() must run before any other call because
 * every data method uses the database field it sets, and close() closes the helper. States arrive
 * either one at a time as State objects, which replace any row with the same id, or in bulk as raw
 * SQL value and id lists. They are read back as State lists, single States or descriptions, or as
 * the newest modification date, which serves as a sync point.
 */
package cc.evvonix.lifecell.android.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cc.evvonix.lifecell.android.domain.State;

import java.util.ArrayList;
import java.util.List;

public class StateDataSource {

    /**
     * Null until open() is called, so every data method needs open() to have run first.
     */
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    /**
     * cursorToState reads columns by position 0, 1, 2, so this order must match it.
     */
    private String[] allColumns = { "state_id",
            "state_desc",
            "last_modified_date"};

    public StateDataSource(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }
    /**
     * The argument is appended verbatim after "insert into state values", so it must be one or
     * more parenthesized tuples in the table's declared column order, e.g.
     * "(1,'A','x'),(2,'B','y')".
     */
    public void insertBulkState(String bulkState){
        database.execSQL("insert into state values "+bulkState);
    }

    /**
     * The argument lands inside "in ( ... )", so it must be a comma-separated id list such as
     * "3,5,9".
     */
    public void deleteBulkState(String stateIdToDelete ){
        String sql = "delete from state where state_id in ( "+ stateIdToDelete+" );";
        database.execSQL(sql);
    }
    /**
     * Returns the id it was given, not the number of deleted rows, so the result does not show
     * whether a row existed.
     */
    public int deleteState(int intStateId) {
        database.delete("state", "state_id"
                + " = " + intStateId, null);
        return intStateId;
    }

    /**
     * Deleting first gives upsert behaviour keyed on state_id; the result is the SQLite row id
     * from insert(), or -1 on failure, narrowed to int.
     */
    public int insertState(State state) {
        // replace any existing row with the same id
        deleteState(state.getStateId());
        ContentValues values = new ContentValues();
        values.put("state_id", state.getStateId());
        values.put("state_desc", state.getStateDesc());
        values.put("last_modified_date", state.getLastModifiedDate());
        long insertId = database.insert("state", null,
                values);
        return (int) insertId;
    }

    public List<State> getAllStates() {
        List<State> states = new ArrayList<State>();
        // Every row except state_id 24 is returned, sorted by description.
        Cursor cursor = database.query("state",
                allColumns,"state_id"+" != 24", null, null,
                null, "state_desc");
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            State state = cursorToState(cursor);
            states.add(state);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return states;
    }


    public State getStateForStateId(int stateId) {
        Cursor cursor =database.query("state",
                allColumns,"state_id" + " = "+stateId,null,null,null,null);
        cursor.moveToFirst();
        // Yields null when no row has this id, instead of reading from an empty cursor.
        State state = cursor.isAfterLast() ? null : cursorToState(cursor);
        cursor.close();
        return state;
    }

    /**
     * An empty table makes MAX return NULL, so getString gives null and the fixed default date is
     * returned; a query error is logged and also falls back to that default.
     */
    public String getLastSyncDate(){
        String maxValue =null;
        String[] column = {"MAX(last_modified_date)"};
        Log.i("BABYSHIELDAPP", "Inside getLastSyancDate");
        Cursor cursor = null;
        try {
            cursor = database.query("state", column, null, null, null, null, null);
            cursor.moveToFirst();
            maxValue = cursor.getString(0);
        } catch (Exception e) {
            Log.e("BABYSHIELDAPP", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return (maxValue == null) ? "2013-01-01" : maxValue;
    }

    /**
     * Assumes the cursor was built with allColumns, in that order.
     */
    private State cursorToState(Cursor cursor) {
        State state = new State();
        state.setStateId(cursor.getInt(0));
        state.setStateDesc(cursor.getString(1));
        state.setLastModifiedDate(cursor.getString(2));
        return state;
    }

    /**
     * Returns only the description, and an empty string rather than null when the id is unknown.
     */
    public String getStatesForStateId(int stateId){

        String stateName = new String();

        Cursor cursor= database.rawQuery("SELECT state_desc FROM state s where s.state_id=? ;",new String[]{String.valueOf(stateId)});
        if (cursor.moveToFirst())
            stateName= cursor.getString(0);
        cursor.moveToNext();
        cursor.close();
        return stateName;
    }
}
