/*
 * Gives access to the plan_type table and to active plans filtered by type, mapping rows into
 * PlanType and Plan objects. open() must run first to set the database field, and close() releases
 * the helper. Plans are read here with a shorter column list and a separate cursorToPlan, so those
 * two members must stay aligned with each other rather than with PlanDataSource. getLastSyncDate
 * returns the newest lastModifiedDate in plan_type, or a fixed default when there is none.
 */
package cc.evvonix.lifecell.android.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cc.evvonix.lifecell.android.domain.Plan;
import cc.evvonix.lifecell.android.domain.PlanType;

import java.util.ArrayList;
import java.util.List;

public class PlanTypeDataSource {

    // Database fields
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    /**
     * Order must match cursorToPlanType: id at 0, name at 1, lastModifiedDate at 2.
     */
    private String[] planTypeIdAndName = {"plan_type_id", "plan_type", "lastModifiedDate"};
    /**
     * Eight columns, without the minimum amount, productId or testCode; cursorToPlan in this class
     * reads them at positions 0 to 7 in this order.
     */
    private String[] allColumnsForPlan = {"plan_id", "plan_code",
        "plan_name", "planTypeId", "planAmount",
        "productName", "active", "lastModifiedDate"};

    public PlanTypeDataSource(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * ids must be a comma-separated list of plan_type ids, placed into the IN clause as given.
     */
    public void deleteBulkPlanType(String ids) {
        String deleteSql = " delete from plan_type where plan_type.plan_type_id in ( " + ids + " );";
        database.execSQL(deleteSql);
    }

    /**
     * No column list is given, so each tuple in insertSQL must supply every plan_type column in
     * declared order.
     */
    public void insertBulkPlanType(String insertSQL) {
        database.execSQL(" insert into plan_type values " + insertSQL);
    }
    
    /**
     * An empty table still yields one row holding NULL from MAX, which is replaced by the default
     * below; query errors are logged and take the same path.
     */
    public String getLastSyncDate() {
        Cursor cursor=null;
        String lastSyncDate = null;
        String[] columns = {"MAX(lastModifiedDate)"};
        Log.i("BABYSHIELDAPP", "Inside getLastSyancDate");
        try {
            cursor = database.query("plan_type", columns, null, null, null, null, null);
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
    
    public List<PlanType> getAllPlanTypes() {
        List<PlanType> planTypes = new ArrayList<PlanType>();
        // Sorted by the plan_type name column.
        Cursor cursor = database.query("plan_type", planTypeIdAndName, null, null, null, null, "plan_type");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PlanType planType = cursorToPlanType(cursor);
            planTypes.add(planType);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return planTypes;
    }

    public List<PlanType> getAllPlanTypesForCustomerType(int customerType) {
        List<PlanType> planTypes = new ArrayList<PlanType>();
        Cursor cursor = null;
        // customerType 1 gets only the type named 'BabyCord Addon', and any other value gets every
        // type except that one. With no wildcards, LIKE compares the whole string while ignoring
        // ASCII letter case.
        if (customerType == 1) {
            cursor = database.query("plan_type", planTypeIdAndName, "plan_type like 'BabyCord Addon'", null, null, null, "plan_type");
        } else {
            cursor = database.query("plan_type", planTypeIdAndName, "plan_type not like 'BabyCord Addon'", null, null, null, "plan_type");
        }

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PlanType planType = cursorToPlanType(cursor);
            planTypes.add(planType);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return planTypes;
    }

    /**
     * The id must exist: with no matching row, moveToFirst leaves no current row and
     * cursorToPlanType throws instead of returning null.
     */
    public PlanType getPlanTypeById(int planType) {
        Log.i("BABYSHIELDAPP", "planType=" + planType);
        String sql = "SELECT plan_type_id, plan_type, lastModifiedDate from plan_type where plan_type_id=?";
        Cursor mCursor = database.rawQuery(sql, new String[]{Integer.toString(planType)});
        mCursor.moveToFirst();
        PlanType plan = cursorToPlanType(mCursor);
        // Make sure to close the cursor
        mCursor.close();
        return plan;
    }

    private PlanType cursorToPlanType(Cursor cursor) {
        PlanType planType = new PlanType();
        planType.setPlanTypeId(cursor.getInt(0));
        planType.setPlanTypeName(cursor.getString(1));
        planType.setLastModifiedDate(cursor.getString(2));
        return planType;
    }

    public List<Plan> getAllPlanForPlanType(int planType) {
        List<Plan> plans = new ArrayList<Plan>();
        // "==" is SQLite's equality operator, and the bare "active" keeps rows SQLite evaluates as
        // true. Results are ordered by productName.
        String whereClause = "planTypeId == " + planType + " and active";
        Cursor cursor = database.query("plan", allColumnsForPlan, whereClause, null, null, null, "productName");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Plan plan = cursorToPlan(cursor);
            plans.add(plan);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return plans;
    }

    /**
     * Here index 5 is productName and 6 is active, unlike the mapping in PlanDataSource, because
     * allColumnsForPlan leaves out three columns; the fields that are not selected are never set.
     */
    private Plan cursorToPlan(Cursor cursor) {
        Plan plan = new Plan();
        plan.setPlanId(cursor.getInt(0));
        plan.setPlanCode(cursor.getString(1));
        plan.setPlanName(cursor.getString(2));
        plan.setPlanTypeId(cursor.getInt(3));
        plan.setPlanAmount(cursor.getInt(4));
        plan.setProductName(cursor.getString(5));
        plan.setActive(cursor.getInt(6) == 1);
        plan.setLastModifiedDate(cursor.getString(7));
        return plan;
    }
}
