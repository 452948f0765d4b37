/*
 * Reads and writes the plan table through a SQLiteDatabase obtained from MySQLiteHelper, and turns
 * its rows into Plan objects or into one Product per product. open() must be called before any
 * other method, because every query goes through the database field it sets; close() releases the
 * helper afterwards. Bulk insert and delete take SQL fragments built by the caller.
 * getLastSyncDate reports the newest stored lastModifiedDate, or a fixed default when there is
 * none. Single-row lookups log failures and return null, while list queries return an empty list
 * when nothing matches.
 */
package cc.evvonix.lifecell.android.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cc.evvonix.lifecell.android.domain.Plan;
import cc.evvonix.lifecell.android.domain.Product;

import java.util.ArrayList;
import java.util.List;

public class PlanDataSource {

    // Database fields
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    /**
     * Column order here must match the indexes read in cursorToPlan: position 0 is the id, 9 the
     * active flag and 10 lastModifiedDate.
     */
    private String[] allColumns = {"plan_id", "plan_code",
        "plan_name", "planTypeId", "planAmount",
        "mimimumPlanAmount", "productId", "productName",
        "testCode", "active", "lastModifiedDate"};

    public PlanDataSource(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * ids is spliced into the IN list unchanged, so it must be a comma-separated list of plan ids
     * such as "4,7,12".
     */
    public void deleteBulkPlan(String ids) {
        String deleteSql = " delete from plan where plan.plan_id in ( " + ids + " );";
        database.execSQL(deleteSql);
    }

    /**
     * No column list is given, so insertSQL must be one or more parenthesised tuples, e.g.
     * "(1,'A',...),(2,'B',...)", each supplying every plan column in the table's declared order.
     */
    public void insertBulkPlan(String insertSQL) {
        Log.i("BABYSHIELDAPP", "PLAN Query : " + "insert into plan values " + insertSQL);
        database.execSQL(" insert into plan values " + insertSQL);
    }

    /**
     * The return value is always the id passed in, not the number of rows removed, so zero matches
     * still returns planId.
     */
    public long deletePlan(long planId) {
        database.delete("plan", "plan_id = " + planId, null);
        return planId;
    }

    /**
     * MAX over the whole table yields one row even when the table is empty; its value is then
     * NULL, getString returns null and the fixed default below is used. A failed query is logged
     * and takes the same default path.
     */
    public String getLastSyncDate() {
        Cursor cursor = null;
        String lastSyncDate = null;
        String[] columns = {"MAX(lastModifiedDate)"};
        Log.i("BABYSHIELDAPP", "Inside getLastSyancDate");
        try {
            cursor = database.query("plan", columns, null, null, null, null, null);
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
     * Matches on product, plan type and the babyShield and dualStorage values, and maps only the
     * first matching row. With no match, moveToFirst leaves no current row, so reading it throws;
     * the exception is logged and null is returned.
     */
    public Plan getPlan(int productId, int customerType, int planTypeId, int babyShield, int dualStorage) {
        Plan plan = null;
        Cursor cursorPlan = null;
        // Any customerType above 1 replaces the caller's productId with 5 before the query, e.g.
        // customerType 2 with productId 3 searches product 5.
        if (customerType > 1) {
            productId = 5;
        }
        try {
            // The selected columns follow allColumns order so that cursorToPlan can read them by
            // position.
            cursorPlan = database.rawQuery("SELECT plan.plan_id, "
                    + "plan.plan_code, "
                    + "plan.plan_name, "
                    + "plan.planTypeId, "
                    + "plan.planAmount,"
                    + "plan.mimimumPlanAmount,"
                    + "plan.productId, "
                    + "plan.productName, "
                    + "plan.testCode, plan.active "
                    + ",plan.lastModifiedDate "
                    + " FROM plan "
                    + "WHERE plan.productId=? "
                    + "AND plan.planTypeId=? "
                    + "and plan.babyShield=? "
                    + "and plan.dualStorage=?",
                    new String[]{Integer.toString(productId), Integer.toString(planTypeId), Integer.toString(babyShield), Integer.toString(dualStorage)});
            cursorPlan.moveToFirst();
            plan = cursorToPlan(cursorPlan);
        } catch (Exception ex) {
            Log.e("BABYSHIELDAPP", ex.toString());
        } finally {
            if (cursorPlan != null) {
                cursorPlan.close();
            }
        }

        return plan;
    }

    /**
     * Same column list and error handling as getPlan: an unknown planId is logged and returns
     * null.
     */
    public Plan getPlanByPlanId(int planId) {
        Plan plan = null;
        Cursor mCursor = null;
        try {
            mCursor = database.rawQuery("SELECT plan.plan_id, "
                    + "plan.plan_code, "
                    + "plan.plan_name, "
                    + "plan.planTypeId, "
                    + "plan.planAmount,"
                    + "plan.mimimumPlanAmount,"
                    + "plan.productId, "
                    + "plan.productName, "
                    + "plan.testCode, plan.active "
                    + ",plan.lastModifiedDate"
                    + " FROM plan "
                    + "WHERE plan.plan_id=?",
                    new String[]{Integer.toString(planId)});
            mCursor.moveToFirst();
            plan = cursorToPlan(mCursor);
        } catch (Exception ex) {
            Log.e("BABYSHIELDAPP", ex.toString());
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return plan;
    }

    public List<Plan> getAllPlan() {
        List<Plan> plans = new ArrayList<Plan>();
        // The selection "active" keeps rows whose active value SQLite evaluates as true, such as
        // 1; rows holding 0 or NULL are left out.
        Cursor cursor = database.query("plan", allColumns, "active", null, null, null, null);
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

    public List<Plan> getPlans() {
        List<Plan> plans = new ArrayList<Plan>();
        // Unlike getAllPlan, no filter is applied, so inactive plans are included.
        Cursor cursor = database.query("plan", allColumns, null, null, null, null, null);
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
     * Reads by column position, so it only works on cursors whose columns follow allColumns;
     * active becomes true only when the stored value is exactly 1.
     */
    private Plan cursorToPlan(Cursor cursor) {
        Plan plan = new Plan();
        plan.setPlanId(cursor.getInt(0));
        plan.setPlanCode(cursor.getString(1));
        plan.setPlanName(cursor.getString(2));
        plan.setPlanTypeId(cursor.getInt(3));
        plan.setPlanAmount(cursor.getInt(4));
        plan.setMinimumPlanAmount(cursor.getInt(5));
        plan.setProductId(cursor.getInt(6));
        plan.setProductName(cursor.getString(7));
        plan.setTestCode(cursor.getString(8));
        plan.setActive(cursor.getInt(9) == 1);
        plan.setLastModifiedDate(cursor.getString(10));
        return plan;
    }

    public List<Plan> getAllPlanForProductId(long productId) {
        List<Plan> plans = new ArrayList<Plan>();
        // Combines the same active test as getAllPlan with an exact productId match.
        String selection = "active and productId=" + productId;
        Cursor cursor = database.query("plan", allColumns, selection, null, null, null, null);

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

    public List<Product> getAllProduct() {
        Cursor mCursor;
        List<Product> product = new ArrayList<Product>();
        // Grouping by productId collapses the active plans to one row per product. If plans of one
        // product carry different productName values, the query does not fix which of them is
        // returned.
        mCursor = database.rawQuery("SELECT plan.productId, plan.productName FROM plan "
                + "WHERE plan.active "
                + "group by plan.productId", new String[]{});
        mCursor.moveToFirst();
        while (!mCursor.isAfterLast()) {
            Product prod = cursorToProduct(mCursor);
            product.add(prod);
            mCursor.moveToNext();
        }
        // Make sure to close the cursor
        mCursor.close();
        return product;
    }

    private Product cursorToProduct(Cursor mCursor) {
        Product product = new Product();
        product.setProductId(mCursor.getInt(0));
        product.setProductName(mCursor.getString(1));
        return product;
    }

}
