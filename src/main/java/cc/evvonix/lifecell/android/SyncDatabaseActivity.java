/*
 * Synchronizes fourteen local reference tables with the BSWebService web service and then hands
 * over to HomeActivity. onCreate lets the sync run only for a valid login with a verified password
 * and a network connection; otherwise it routes to LoginActivity or shows an error. The SyncDb
 * task then runs in three phases. On the UI thread it opens each data source to read that table's
 * last sync date. In the background it requests one list per table using those dates. Back on the
 * UI thread, for result 3, it deletes every incoming key and bulk-inserts the rows to keep, then
 * toasts, opens HomeActivity and finishes. The task's fields carry the dates, lists and data
 * source objects between phases, while the outcome code lives on the activity.
 */
package cc.evvonix.lifecell.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cc.evvonix.lifecell.android.domain.BioSalesPackage;
import cc.evvonix.lifecell.android.domain.BioVendor;
import cc.evvonix.lifecell.android.domain.LeadSource;
import cc.evvonix.lifecell.android.domain.LeadStatus;
import cc.evvonix.lifecell.android.domain.Paramedic;
import cc.evvonix.lifecell.android.domain.PaymentSystem;
import cc.evvonix.lifecell.android.domain.Plan;
import cc.evvonix.lifecell.android.domain.PlanType;
import cc.evvonix.lifecell.android.domain.SNGeneAndNIPT;
import cc.evvonix.lifecell.android.domain.SourceOfSales;
import cc.evvonix.lifecell.android.domain.State;
import cc.evvonix.lifecell.android.domain.Vendor;
import cc.evvonix.lifecell.android.domain.VendorMap;
import cc.evvonix.lifecell.android.domain.ZipCode;
import cc.evvonix.lifecell.android.sql.BioSalesPackageDataSource;
import cc.evvonix.lifecell.android.sql.BioVendorDataSource;
import cc.evvonix.lifecell.android.sql.LeadSourceDataSource;
import cc.evvonix.lifecell.android.sql.LeadStatusDataSource;
import cc.evvonix.lifecell.android.sql.ParamedicDataSource;
import cc.evvonix.lifecell.android.sql.PaymentSystemDataSource;
import cc.evvonix.lifecell.android.sql.PlanDataSource;
import cc.evvonix.lifecell.android.sql.PlanTypeDataSource;
import cc.evvonix.lifecell.android.sql.SNGeneAndNIPTDataSource;
import cc.evvonix.lifecell.android.sql.SourceOfSalesDataSource;
import cc.evvonix.lifecell.android.sql.StateDataSource;
import cc.evvonix.lifecell.android.sql.VendorDataSource;
import cc.evvonix.lifecell.android.sql.VendorMapDataSource;
import cc.evvonix.lifecell.android.sql.ZipCodeDataSource;
import cc.evvonix.lifecell.android.utils.CommonUtilities;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import com.FensaLio.WebServices.BSWebService.BSWebService;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Fetch data from WebService and populate local database
 */
public class SyncDatabaseActivity extends Activity {

    /**
     * Outcome code that onPostExecute branches on: 0 before any fetch, 3 when at least one tested
     * list has rows, 4 when all tested lists came back empty, and 5 when the fetch threw. Each new
     * SyncDb resets it to 0. It is written on the background thread, and AsyncTask makes values
     * set in doInBackground visible to onPostExecute.
     */
    private int dataFetchResult;
    /**
     * Created in onCreate only on the online path. SyncDb shows it before anything is read and
     * dismisses it just before the screen finishes, and onDestroy passes it to CommonUtilities
     * together with the task.
     */
    ProgressDialog pd;
    /**
     * The running sync, kept so onDestroy can hand it to releaseOnDestroy. It stays null when the
     * screen goes straight to login or finds no network.
     */
    SyncDb task;
    /**
     * Set in onCreate when the starting intent's "activity" extra equals LoginActivity in any
     * letter case. Both exits of onPostExecute then forward that same marker to HomeActivity.
     */
    private boolean initializeEzetap = false;
    /**
     * Read once from shared preferences. A false value blocks the sync and also makes onCreate
     * call clearSharedPreferences before sending the user to LoginActivity.
     */
    boolean pwdVerified;
    /**
     * Read from shared preferences in onCreate. The paramedic request is the only web service call
     * that carries it.
     */
    String reId;

    // Doubles single quotes so a text value can be placed inside a quoted SQL literal
    private static String escapeSql(Object value) {
        // String.valueOf turns a null field into the text null, so it is stored as 'null' inside
        // quotes rather than as SQL NULL. Non-string values become their text form before quotes
        // are doubled, so O'Brien becomes O''Brien.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Decides whether a sync may run at all: both a valid login and a verified password are
     * needed, or the user is sent to LoginActivity and this screen closes. With a connection, only
     * the task is started here, and it does all further navigation when it ends.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pwdVerified = CommonUtilities.getIsPasswordVerifiedOnFromSharedPreferences(getApplicationContext());
        reId = CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
        // Check if already logged in and if the login session expired or not
        if (CommonUtilities.validateLogin(getApplicationContext()) && pwdVerified) {
        		Log.i("BABYSHIELDAPP", "inside SyncDatabaseActivity ");
            // Check for Internet connection 
            if (CommonUtilities.isInternetPresent(getApplicationContext())) {
            		pd =  new ProgressDialog(this);
            		// The extra is read straight from getExtras(), so the starting intent is
            		// expected to carry an "activity" string. A match in any letter case marks
            		// this sync as coming right after login.
            		if(getIntent().getExtras().getString("activity").equalsIgnoreCase("LoginActivity"))
            			initializeEzetap=true;
                // Sync the database including the data from webservice
                task = (SyncDb) new SyncDb().execute();
            } else {
                // Neither the dialog nor the task is created on this branch, so both fields stay
                // null and onDestroy receives nulls.
                CommonUtilities.showErrorPopup(SyncDatabaseActivity.this,
                        getString(R.string.errorNetworkError));
            }
        } else {
        	// Only an unverified password clears stored preferences. An expired login with a
        	// verified password keeps them and just goes back to login.
        	if(!pwdVerified)
        		CommonUtilities.clearSharedPreferences(getApplicationContext());        
            Log.i("BABYSHIELDAPP", "Not logged in or login expired so show the login screen");
            // No task runs on this path, so this value is never read before the screen finishes
            // right after starting LoginActivity.
            this.dataFetchResult = 0;
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled sync never reaches onPostExecute, so this closed screen writes and opens
        // nothing; a recreated screen starts its own sync.
        CommonUtilities.releaseOnDestroy(task, pd);
    }

    /**
     * Runs the sync with no input, progress or result values. onPreExecute and onPostExecute run
     * on the UI thread, while doInBackground only talks to the web service. The same data source
     * objects are opened and closed in the first phase, then reopened and closed table by table in
     * the last phase.
     */
    class SyncDb extends AsyncTask<Void, Void, Void> {
        /**
         * Last sync date per table, read in onPreExecute and passed as the first argument of the
         * matching web service request. Any date not reached because an earlier open or read threw
         * stays null and is sent as null.
         */
        private String lastModifiedDate, lastModifiedDateZip,
                lastModifiedDatePackage, lastModifiedDateVendor, lastModifiedDateVendorMap, lastModifiedDateBioVendor,
                lastModifiedDateSNGeneAndNIPT;
        /**
         * Filled by doInBackground and read by onPostExecute. There each list is walked twice,
         * once to collect keys for bulk deletes and once to build insert tuples.
         */
        private List<State> stateList;
        private List<ZipCode> zipCodeList;
        private List<BioSalesPackage> bioSalesPackageList;
        private List<Vendor> vendorList;
        private List<VendorMap> vendorMapList;
        private List<BioVendor> bioVendorList;
        private String lastModifiedDatePlan,lastModifiedDatePlanType,lastModifiedDateLeadSource,lastModifiedDateLeadStatus,lastModifiedDatePaymentSystem,lastModifiedDateSourceOfSales,lastModifiedDateParamedic;
        private List<Plan> planList;
        private List<PlanType> planTypeList;
        private List<LeadSource> leadSourceList;
        private List<LeadStatus> leadStatusList;
        private List<PaymentSystem> paymentSystemList;
        private List<SourceOfSales> sourceOfSalesList;
        private List<Paramedic> paramedicList;
        private List<SNGeneAndNIPT> snGeneAndNIPTList;
      
        /**
         * Created and opened in onPreExecute and closed in its finally block. For result 3 they
         * are opened again in onPostExecute, and each is closed right after its own table is
         * written.
         */
        private StateDataSource stateDatasource;
        private ZipCodeDataSource zipCodeDataSource;
        private BioSalesPackageDataSource bioSalesPackageDataSource;
        private VendorDataSource vendorDataSource;
        private VendorMapDataSource vendorMapDataSource;
        private BioVendorDataSource bioVendorDataSource;
        private PlanDataSource planDataSource;
        private PlanTypeDataSource planTypeDataSource;
        private LeadSourceDataSource leadSourceDataSource;
        private LeadStatusDataSource leadStatusDataSource;
        private PaymentSystemDataSource paymentSystemDataSource;
        private SourceOfSalesDataSource sourceOfSalesDataSource;
        private ParamedicDataSource paramedicDataSource;
        private SNGeneAndNIPTDataSource snGeneAndNIPTDataSource;
        int progress_status;

        /**
         * Resetting the activity's code here keeps a new task from reusing the outcome of an
         * earlier one.
         */
        public SyncDb(){
        		Log.i("BABYSHIELDAPP", "Inside constructor of SyncDb");
        		dataFetchResult = 0;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("BABYSHIELDAPP", "INSIDE PRE EXECUTE");            
            // The dialog cannot be cancelled and is indeterminate, because the task publishes no
            // progress. It stays up until onPostExecute dismisses it on either exit path.
            pd.setTitle(getString(R.string.syncTitle));
            pd.setMessage(getString(R.string.syncMessage1));
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();           
            try {
            		// Instantiate all DataSource objects
                stateDatasource = new StateDataSource(getApplicationContext());
                zipCodeDataSource = new ZipCodeDataSource(getApplicationContext());
                bioSalesPackageDataSource = new BioSalesPackageDataSource(getApplicationContext());
                vendorDataSource = new VendorDataSource(getApplicationContext());
                vendorMapDataSource = new VendorMapDataSource(getApplicationContext());
                bioVendorDataSource = new BioVendorDataSource(getApplicationContext());
                planDataSource = new PlanDataSource(getApplicationContext());
                planTypeDataSource = new PlanTypeDataSource(getApplicationContext());
                leadSourceDataSource = new LeadSourceDataSource(getApplicationContext());
                leadStatusDataSource = new LeadStatusDataSource(getApplicationContext());
                paymentSystemDataSource = new PaymentSystemDataSource(getApplicationContext());
                sourceOfSalesDataSource = new SourceOfSalesDataSource(getApplicationContext());
                paramedicDataSource = new ParamedicDataSource(getApplicationContext());    
                snGeneAndNIPTDataSource = new SNGeneAndNIPTDataSource(getApplicationContext());
                
                Log.i("BABYSHIELDAPP", "datasource created");

                // Each table is opened and asked for its last sync date in turn. Plan is opened
                // before bio vendor but read after it, which only changes when the plan date is
                // read. A throw anywhere leaves the later dates null, and the catch below swallows
                // it.
                stateDatasource.open();
                lastModifiedDate = stateDatasource.getLastSyncDate();
                zipCodeDataSource.open();
                lastModifiedDateZip = zipCodeDataSource.getLastSyncDate();
                bioSalesPackageDataSource.open();
                lastModifiedDatePackage = bioSalesPackageDataSource.getLastSyncDate();
                vendorDataSource.open();
                lastModifiedDateVendor = vendorDataSource.getLastSyncDate();
                vendorMapDataSource.open();
                lastModifiedDateVendorMap = vendorMapDataSource.getLastSyncDate();
                planDataSource.open();
                bioVendorDataSource.open();
                lastModifiedDateBioVendor = bioVendorDataSource.getLastSyncDate();
                lastModifiedDatePlan = planDataSource.getLastSyncDate();
                Log.i("BABYSHIELDAPP", "lastModifiedDatePlan :"+lastModifiedDatePlan);
                planTypeDataSource.open();
                lastModifiedDatePlanType = planTypeDataSource.getLastSyncDate();
                Log.i("BABYSHIELDAPP", "lastModifiedDatePlanType :"+lastModifiedDatePlanType);
                leadSourceDataSource.open();
                lastModifiedDateLeadSource = leadSourceDataSource.getLastSyncDate();
                leadStatusDataSource.open();
                lastModifiedDateLeadStatus = leadStatusDataSource.getLastSyncDate();
                paymentSystemDataSource.open();
                lastModifiedDatePaymentSystem = paymentSystemDataSource.getLastSyncDate();
                Log.i("BABYSHIELDAPP", "lastModifiedDatePaymentSystem :"+lastModifiedDatePaymentSystem);
                sourceOfSalesDataSource.open();
                lastModifiedDateSourceOfSales = sourceOfSalesDataSource.getLastSyncDate();
                paramedicDataSource.open();
                lastModifiedDateParamedic = paramedicDataSource.getLastSyncDate();
                snGeneAndNIPTDataSource.open();
                lastModifiedDateSNGeneAndNIPT = snGeneAndNIPTDataSource.getLastSyncDate();
                // These calls only feed the log and their results are not kept; the paramedic list
                // is read twice. They run on the UI thread while the dialog is showing.
                Log.i("BABYSHIELDAPP", "datasource paramedic"+paramedicDataSource.getAllParamedicList());
                Log.i("BABYSHIELDAPP", "datasource lead source"+leadSourceDataSource.getAllLeadSources());
                Log.i("BABYSHIELDAPP", "datasource lead status :"+leadStatusDataSource.getAllLeadStatuses());
                Log.i("BABYSHIELDAPP", "datasource state: " + stateDatasource.getAllStates());
                Log.i("BABYSHIELDAPP", "datasource zip: " + zipCodeDataSource.getAllZipCodes());
                Log.i("BABYSHIELDAPP", "datasource package: "+bioSalesPackageDataSource.getAllSalesPackages());
                Log.i("BABYSHIELDAPP", "datasource plan: "+planDataSource.getAllPlan());
                Log.i("BABYSHIELDAPP", "datasource plantype :"+planTypeDataSource.getAllPlanTypes());
                Log.i("BABYSHIELDAPP", "datasource paymentSystemDataSource :"+paymentSystemDataSource.getAllPaymentSystems());
                Log.i("BABYSHIELDAPP", "datasource paramedic list: "+paramedicDataSource.getAllParamedicList());
                Log.i("BABYSHIELDAPP", "datasource snGeneAndNipt list: "+snGeneAndNIPTDataSource.getAllSNGeneAndNIPTSources());
            } catch (Exception e) {
                // Ignored; the data sources are closed in the finally block
            } finally {
                // Each close is guarded because an exception may have come before later data
                // sources were even created. Closing everything here means no data source is held
                // open while the background fetch runs.
                if (stateDatasource != null) {
                    stateDatasource.close();
                }
                if (zipCodeDataSource != null) {
                    zipCodeDataSource.close();
                }
                if (bioSalesPackageDataSource != null) {
                    bioSalesPackageDataSource.close();
                }
                if (vendorDataSource != null) {
                    vendorDataSource.close();
                }
                if (vendorMapDataSource != null) {
                    vendorMapDataSource.close();
                }
                if (bioVendorDataSource != null) {
                    bioVendorDataSource.close();
                }
                if (leadSourceDataSource != null) {
                    leadSourceDataSource.close();
                }
                if (planDataSource != null) {
                    planDataSource.close();
                }
                if (planTypeDataSource != null) {
                    planTypeDataSource.close();
                }
                if (leadStatusDataSource != null) {
                    leadStatusDataSource.close();
                }
                if (paymentSystemDataSource != null) {
                    paymentSystemDataSource.close();
                }
                if (sourceOfSalesDataSource != null) {
                    sourceOfSalesDataSource.close();
                }
                if (paramedicDataSource != null) {
                    paramedicDataSource.close();
                }
                if (snGeneAndNIPTDataSource != null) {
                    snGeneAndNIPTDataSource.close();
                }
            }

        }

        /**
         * Runs off the UI thread and touches no data source; it only fills the lists and sets the
         * outcome code. The requests run one after another with the stored dates and the same
         * token string, so a throw in any of them skips the rest and gives result 5.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Log.i("BABYSHIELDAPP", "Time 1 in background :" + new Date());
                // Initiate webservice object
                BSWebService ws = new BSWebService();

                // State States Data from WebService in State List
                Log.i("BABYSHIELDAPP", "Going to call WebService");
                // The request order only decides which lists are filled before a failure. On
                // result 5 onPostExecute writes none of them anyway.
                stateList = ws.getStateList(lastModifiedDate, "YOUR_SECURITY_TOKEN");
                
                // State Zip Codes Data from WebService in ZipCode List
                zipCodeList = ws.getZipList(lastModifiedDateZip, "YOUR_SECURITY_TOKEN");
                // State BioSalesPackage Data from WebService in BioSalesPackage List
                bioSalesPackageList = ws.getSalesPackageList(lastModifiedDatePackage, "YOUR_SECURITY_TOKEN");
                System.out.println("bioSalesPackageList "+bioSalesPackageList.toString());
                // State Vendor Data from WebService in Vendor List
                vendorList = ws.getVendorList(lastModifiedDateVendor, "YOUR_SECURITY_TOKEN");
                
                vendorMapList = ws.getVendorMapList(lastModifiedDateVendorMap, "YOUR_SECURITY_TOKEN");
                bioVendorList = ws.getBioVendorList(lastModifiedDateBioVendor, "YOUR_SECURITY_TOKEN");
                
                System.out.println("/n/n/n/n"+lastModifiedDateBioVendor+"/n/n/n/n/n");
   
                 System.out.println("/n/n/n/n/n/n/n/n/n");
                 System.out.println(bioVendorList);
                  System.out.println("/n/n/n/n/n/n/n/n/n");
                  System.out.println("/n/n/n/n/n/n/n/n/n");
                  
                planList = ws.getPlanList(lastModifiedDatePlan, "YOUR_SECURITY_TOKEN");
                Log.i("BABYSHIELDAPP", "Plan List:" + planList.isEmpty());
                planTypeList = ws.getPlanTypeList(lastModifiedDatePlanType, "YOUR_SECURITY_TOKEN");
                Log.i("BABYSHIELDAPP", "PlanTYpe List :" + planTypeList.isEmpty());
                leadSourceList = ws.getLeadSourceList(lastModifiedDateLeadSource, "YOUR_SECURITY_TOKEN");
                Log.i("BABYSHIELDAPP", "LeadSource List :" + leadSourceList.isEmpty());
                leadStatusList = ws.getLeadStatusList(lastModifiedDateLeadStatus, "YOUR_SECURITY_TOKEN");
                Log.i("BABYSHIELDAPP", "leadStatus List :" + leadStatusList.isEmpty());
                paymentSystemList = ws.getPaymentSystemList(lastModifiedDatePaymentSystem, "YOUR_SECURITY_TOKEN");
                Log.i("BABYSHIELDAPP", "PaymentSystem List :" + paymentSystemList.isEmpty());
                sourceOfSalesList=ws.getSourceOfSalesList(lastModifiedDateSourceOfSales, "YOUR_SECURITY_TOKEN");
                Log.i("BABYSHIELDAPP","sourceOfSales List :"+sourceOfSalesList.isEmpty());
                // Only this request carries reId, placed between the date and the token.
                paramedicList = ws.getParamedicList(lastModifiedDateParamedic, reId, "YOUR_SECURITY_TOKEN");
                Log.i("BABYSHIELDAPP", "paramedic list  :"+paramedicList.isEmpty());
                snGeneAndNIPTList = ws.getSNGeneAndNiptList(lastModifiedDateSNGeneAndNIPT, "YOUR_SECURITY_TOKEN");
                
               
                // Data is assumed until the emptiness test below finds every tested list empty.
                dataFetchResult = 3;
                // Only the lists tested here decide result 4. When every one is empty,
                // onPostExecute writes nothing and only reports that there is no data. The
                // SNGene list may be null, which counts as empty.
                if (stateList.isEmpty() && zipCodeList.isEmpty() && bioSalesPackageList.isEmpty() && vendorList.isEmpty()
                              && vendorMapList.isEmpty()&& bioVendorList.isEmpty() && planList.isEmpty() && planTypeList.isEmpty() && leadSourceList.isEmpty() && leadStatusList.isEmpty() && paymentSystemList.isEmpty() && sourceOfSalesList.isEmpty()
                              && paramedicList.isEmpty() && (snGeneAndNIPTList == null || snGeneAndNIPTList.isEmpty())) {
                   System.out.println("Inside bioSalesPackageList.isEmpty( ");
                    dataFetchResult = 4;
                }
                Log.i("BABYSHIELDAPP", "Time 2 in background :" + new Date());

            } catch (Exception e) {
                Log.e("BABYSHIELDAPP", "Could not connect to Server :" + e.toString());
                e.printStackTrace();
                // Every failure above ends here, including a null list reaching an isEmpty or
                // toString call. Result 5 writes no table; onPostExecute shows the error toast,
                // and HomeActivity still opens.
                dataFetchResult = 5;
            }
            // The Void result is unused; onPostExecute reads dataFetchResult instead.
            return null;
        }

        /**
         * For result 3 the tables are rewritten in a fixed order: state, zip, sales package,
         * vendor, bio vendor, vendor map, plan, plan type, lead source, lead status, payment
         * system, source of sales, paramedic, then SNGene. After that every handled result toasts
         * a message, opens HomeActivity and finishes. Any exception instead shows an alert whose
         * OK button does the same navigation.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is still on screen, so this second message is what the user sees while
            // the tables are written.
            pd.setMessage(getString(R.string.syncMessage2));

            // Stays empty when the result is neither 3, 4 nor 5, and the toast below still shows it.
            String successMessage = "";
            Intent intent;
            
            try {
                // Only result 3 writes to the database. Results 4 and 5 only set the message, and
                // any other value skips all three branches.
                if (dataFetchResult == 3) {
                    Log.i("BABYSHIELDAPP", "Reached PostExecute");
                    // Open all the data sources
                    stateDatasource.open();
                    zipCodeDataSource.open();
                    bioSalesPackageDataSource.open();
                    vendorDataSource.open();
                    vendorMapDataSource.open();
                    bioVendorDataSource.open();
                    planDataSource.open();
                    planTypeDataSource.open();
                    leadSourceDataSource.open();
                    leadStatusDataSource.open();
                    paymentSystemDataSource.open();
                    sourceOfSalesDataSource.open();
                    paramedicDataSource.open();
                    snGeneAndNIPTDataSource.open();
                    
                    /* Processing of State List begins */
                    Log.i("BABYSHIELDAPP", "Step first :" + new Date());
                    // values collects SQL tuples and ids collects comma-separated keys, and both
                    // are replaced before each table. Each table deletes every incoming key and
                    // then inserts the rows to keep, so an incoming row replaces the stored one.
                    // Stored rows absent from the response are not touched.
                    StringBuilder values = new StringBuilder();
                    StringBuilder ids = new StringBuilder();
                    // The flush check runs before each append, with inc equal to the item's
                    // position. With 250 states the deletes go out as 99 ids at inc 100, 100 ids
                    // at inc 200, and the last 51 after the loop.
                    int inc = 1;
                    for (State state : stateList) {
                        if (inc % 100 == 0) {
                            // Drops the trailing comma, so deleteBulkState receives a bare list
                            // such as 4,7,9.
                            ids.delete(ids.length() - 1, ids.length());
                            stateDatasource.deleteBulkState(ids.toString());
                            ids.delete(0, ids.length());
                        }
                        ids.append(state.getStateId());
                        ids.append(",");
                        inc++;
                    }
                    // An empty list leaves ids empty and skips the call. Any appended id makes the
                    // length at least two because of its comma.
                    if (ids.length() > 1) {
                        ids.delete(ids.length() - 1, ids.length());
                        stateDatasource.deleteBulkState(ids.toString());
                        ids.delete(0, ids.length());
                    }

                    // inc grows by two for each active state (inside the branch and again below)
                    // and by one for each inactive state. With only active states it stays odd, so
                    // the multiple-of-500 flush never fires and all rows go out after the loop.
                    // The flush fires only when inactive states shift the count exactly onto a
                    // multiple of 500 before an active one.
                    inc = 1;
                    for (State state : stateList) {
                    	// Inactive states are not inserted and are deleted singly. The bulk delete
                    	// above already removed every incoming id, so an inactive state ends up
                    	// absent either way.
                    	if(state.active){
	                        if (inc % 500 == 0 && inc > 1) {
	                            values.delete(values.length() - 1, values.length());
	                            values.append(";");
	                            stateDatasource.insertBulkState(values.toString());
	                            values.delete(0, values.length());
	                        }
	                        // Each tuple is (id,'desc','date') followed by a comma. The flush
	                        // later turns that trailing comma into the closing semicolon.
	                        values.append("(");
	                        values.append(state.getStateId());
	                        values.append(",'");
	                        values.append(escapeSql(state.getStateDesc()));
	                        values.append("','");
	                        values.append(escapeSql(state.getLastModifiedDate()));
	                        values.append("'),");
	                        inc++;
                    	} else {
                            Log.i("BABYSHIELDAPP", "Deleting - "+ state.getStateDesc());
                            stateDatasource.deleteState(state.getStateId());
                    	}
                        inc++;
                    }
                    if (values.length() > 1) {
                        values.delete(values.length() - 1, values.length());
                        values.append(";");
                        stateDatasource.insertBulkState(values.toString());
                    }

                    // Close the stateDataSource
                    stateDatasource.close();

                    values = new StringBuilder();
                    ids = new StringBuilder();
                    inc = 1;
                    // Zip codes go into the delete list without quotes, while the insert tuples
                    // below wrap them in quotes.
                    for (ZipCode zip : zipCodeList) {
                        if (inc % 100 == 0) {
                            // remove last comma
                            ids.delete(ids.length() - 1, ids.length());
                            zipCodeDataSource.deleteBulkZipCode(ids.toString());
                            ids.delete(0, ids.length());
                        }
                        ids.append(zip.getZipCode());
                        ids.append(",");
                        inc++;
                    }
                    if (ids.length() > 1) {
                        // remove last comma
                        ids.delete(ids.length() - 1, ids.length());
                        zipCodeDataSource.deleteBulkZipCode(ids.toString());
                        ids.delete(0, ids.length());
                    }
                    inc = 1;
               
                    // Here inc rises once per zip, so 1200 zips insert as 499, 500 and then 201
                    // rows. Unlike the state table, no semicolon is added before each call.
                    for (ZipCode zip : zipCodeList) {
                        if (inc % 500 == 0) {
                            values.delete(values.length() - 1, values.length());
                            zipCodeDataSource.insertBulkZipCode(values.toString());
                            values.delete(0, values.length());
                        }
                        // Tuple: ('zip',circleId, 'city', 'date'), with the circle id written
                        // unquoted.
                        values.append("('");
                        values.append(escapeSql(zip.getZipCode()));
                        values.append("',");
                        values.append(zip.getCircleId());
                        values.append(", '");
                        values.append(escapeSql(zip.getCityName()));
                        values.append("', '");
                        values.append(escapeSql(zip.getLastModifiedDate()));
                        values.append("'),");
                        inc++;
                    }
                    if (values.length() > 1) {
                        values.delete(values.length() - 1, values.length());
                        zipCodeDataSource.insertBulkZipCode(values.toString());
                    }

                    // Close the zipCodeDataSource
                    zipCodeDataSource.close();
                    
                    values = new StringBuilder();
                    ids = new StringBuilder();
                    inc = 1;
                    // Every package is printed to standard output. The delete batches run at 99
                    // ids and then 100, as for states.
                    for (BioSalesPackage bsp : bioSalesPackageList) {
                    		System.out.println("bioSalesPackageList 1  "+ bsp.toString());
                        if (inc % 100 == 0) {
                            // remove last comma
                            ids.delete(ids.length() - 1, ids.length());
                            bioSalesPackageDataSource.deleteBulkSalesPackage(ids.toString());
                            ids.delete(0, ids.length());
                        }
                        ids.append(bsp.getBioPackageId());
                        ids.append(",");
                        inc++;
                    }
                    if (ids.length() > 1) {
                        // remove last comma
                        ids.delete(ids.length() - 1, ids.length());
                        bioSalesPackageDataSource.deleteBulkSalesPackage(ids.toString());
                        ids.delete(0, ids.length());
                    }
                    inc = 1;
                    // Counting works as for states: inc rises by two for each active package, so
                    // the multiple-of-500 flush fires only when inactive packages shift the count
                    // onto one.
                    for (BioSalesPackage bsp : bioSalesPackageList) {
                    	if(bsp.active){
	                        if (inc % 500 == 0 && inc > 1) {
	                            values.delete(values.length() - 1, values.length());
	                            values.append(";");
	                            System.out.println("bioSalesPackageList 2  "+ bsp.toString());
	                            System.out.println("salespPackageValues 1  "+ values.toString());
	                            bioSalesPackageDataSource.insertBulkSalesPackage(values.toString());
	                            System.out.println("salespPackageValues 2  "+ values.toString());
	                            values.delete(0, values.length());
	                        }
	                        // Tuple: (id,'name','date','1' or '0'), with the active flag quoted.
	                        // Only packages whose active field is true reach this branch.
	                        values.append("(");
	                        values.append(bsp.getBioPackageId());
	                        values.append(",'");
	                        values.append(escapeSql(bsp.getPackageName()));
	                        values.append("','");
	                        values.append(escapeSql(bsp.getLastModifiedDate()));
	                        values.append("','");
	                        values.append((bsp.isActive() ? 1 : 0));
	                        values.append("'),");
	                        inc++;
                    	} else {
                            Log.i("BABYSHIELDAPP", "Deleting - "+ bsp.getPackageName());
                            bioSalesPackageDataSource.deleteSalesPackage(bsp.getBioPackageId());
                    	}
                        inc++;
                    }
                    if (values.length() > 1) {
                        values.delete(values.length() - 1, values.length());
                        values.append(";");
                        System.out.println("bioSalesPackageList 3  "+ bioSalesPackageList.toString());
                        System.out.println("salespPackageValues 3  "+ values.toString());
                        bioSalesPackageDataSource.insertBulkSalesPackage(values.toString());
                    }

                    // Close the Data Source
                    bioSalesPackageDataSource.close();
                    
                    values = new StringBuilder();
                    ids = new StringBuilder();
                    inc = 1;
                    // Vendors have no active filter. Every incoming vendor is reinserted with its
                    // getActive(isActive()) value unquoted, so inactive vendors stay in the table
                    // carrying that flag.
                    for (Vendor vendor : vendorList) {
                        if (inc % 100 == 0) {
                            ids.delete(ids.length() - 1, ids.length());
                            //remove last comma
                            vendorDataSource.deleteBulkVendor(ids.toString());
                            ids.delete(0, ids.length());
                        }
                        //ids is string to hold a list of vendor Ids
                        ids.append(vendor.getVendorId());
                        ids.append(",");
                        inc++;
                    }
                    if (ids.length() > 1) {
                        ids.delete(ids.length() - 1, ids.length());
                        //remove last comma
                        vendorDataSource.deleteBulkVendor(ids.toString());
                        ids.delete(0, ids.length());
                    }
                    inc = 1;                                
                    // inc rises once per vendor, so inserts go out as 499 rows, then batches of
                    // 500, then the remainder after the loop.
                    for (Vendor vendor : vendorList) {
                        if (inc % 500 == 0) {
                            values.delete(values.length() - 1, values.length());
                            vendorDataSource.insertBulkVendor(values.toString());
                            values.delete(0, values.length());
                        }
                        // Tuple: (id,'code','name', 'type', 'city',active,'date').
                        values.append("(");
                        values.append(vendor.getVendorId());
                        values.append(",'");
                        values.append(escapeSql(vendor.getVendorCode()));
                        values.append("','");
                        values.append(escapeSql(vendor.getVendorName()));
                        values.append("', '");
                        values.append(escapeSql(vendor.getVendorType()));
                        values.append("', '");
                        values.append(escapeSql(vendor.getCityName()));
                        values.append("',");
                        values.append(vendor.getActive(vendor.isActive()));
                        values.append(",'");
                        values.append(escapeSql(vendor.getLastModifiedDate()));
                        values.append("'),");
                        inc++;
                    }
                    if (values.length() > 1) {
                        values.delete(values.length() - 1, values.length());
                        
                        vendorDataSource.insertBulkVendor(values.toString());
                    }
                    vendorDataSource.close();
                    
                    values =new StringBuilder();
                    ids=new StringBuilder();
                    // Bio vendors follow the vendor pattern: incoming ids are deleted in batches
                    // of 99 and then 100, and every row is reinserted with its active value.
                    System.out.println("bio vendor list.."+bioVendorList.size());
                    inc = 1;
                    for (BioVendor vendor : bioVendorList) {
                        if (inc % 100 == 0) {
                            ids.delete(ids.length() - 1, ids.length());
                            //remove last comma
                            bioVendorDataSource.deleteBulkVendor(ids.toString());
                            System.out.println("biovendor id values ..."+ids.toString());
                            ids.delete(0, ids.length());
                        }
                        //ids is string to hold a list of bio vendor Ids
                        ids.append(vendor.getBioVendorId());
                        ids.append(",");
                        inc++;
                    }
                    if (ids.length() > 1) {
                        ids.delete(ids.length() - 1, ids.length());
                        //remove last comma
                        bioVendorDataSource.deleteBulkVendor(ids.toString());
                        ids.delete(0, ids.length());
                    }
                    inc = 1;                
                    for (BioVendor vendor : bioVendorList) {
                    	System.out.println("jordan>>>"+vendor);
                        if (inc % 500 == 0) {
                            values.delete(values.length() - 1, values.length());
                            bioVendorDataSource.insertBulkVendor(values.toString());
                            System.out.println("biovendor id values in insert..."+ids.toString());

                            values.delete(0, values.length());
                        }
                        // Every column here is written as a quoted string, the id and active value
                        // included: ( 'id' , 'code' , 'name' , 'type' , 'active' , 'date').
                        values.append("( '");
                        values.append(escapeSql(vendor.getBioVendorId()));
                        values.append("' , '");
                        values.append(escapeSql(vendor.getBioVendorCode()));
                        values.append("' , '");
                        values.append(escapeSql(vendor.getVendorName()));
                        values.append("' , '");
                        values.append(escapeSql(vendor.getVendorType()));
                        values.append("' , '");
                        values.append(escapeSql(vendor.getActive(vendor.isActive())));
                        values.append("' , '");
                        values.append(escapeSql(vendor.getLastModifiedDate()));
                        values.append("'),");
                        inc++;
                        System.out.println("biovendor values++ ..."+ids.toString());

                    }
                    if (values.length() > 1) {
                        values.delete(values.length() - 1, values.length());
                        
                        bioVendorDataSource.insertBulkVendor(values.toString());
                        System.out.println("biovendor values insert 1 ..."+ids.toString());

                    }
                    bioVendorDataSource.close();
                    
                    values = new StringBuilder();
                    ids = new StringBuilder();
                    // Map rows are keyed by the doctor-hospital id, and the delete batches are
                    // again 99 and then 100 ids.
                    Log.i("BABYSHIELDAPP", "vendorMapList :"+vendorMapList);
                    inc = 1;
                    for (VendorMap map : vendorMapList) {
                        if (inc % 100 == 0) {
                            ids.delete(ids.length() - 1, ids.length());
                            //remove last comma
                            vendorMapDataSource.deleteBulkVendorMap(ids.toString());
                            ids.delete(0, ids.length());
                        }
                        //ids is string to hold a list of doctor-hospital map ids
                        ids.append(map.getDoctorHospitalId());
                        ids.append(",");
                        inc++;
                    }
                    if (ids.length() > 1) {
                        ids.delete(ids.length() - 1, ids.length());
                        //remove last comma
                        vendorMapDataSource.deleteBulkVendorMap(ids.toString());
                        ids.delete(0, ids.length());
                    }
                    inc = 1;
                  
                    // Every mapping is reinserted whatever its active value, in batches of 499 and
                    // then 500. Each tuple holds the doctor-hospital id, doctor id, hospital id
                    // and active value unquoted, then the quoted date.
                    for (VendorMap map : vendorMapList) {
                        if (inc % 500 == 0) {
                            values.delete(values.length() - 1, values.length());
                            vendorMapDataSource.insertBulkVendorMap(values.toString());
                            values.delete(0, values.length());
                        }
                        values.append("(");
                        values.append(map.getDoctorHospitalId());
                        values.append(",");
                        values.append(map.getDoctorId());
                        values.append(",");
                        values.append(map.getHospitalId());
                        values.append(",");
                        values.append(map.getActive(map.isActive()));
                        values.append(",'");
                        values.append(escapeSql(map.getLastModifiedDate()));
                        values.append("'),");
                        inc++;
                    }
                    if (values.length() > 1) {
                        values.delete(values.length() - 1, values.length());
                        
                        vendorMapDataSource.insertBulkVendorMap(values.toString());
                    }
                    vendorMapDataSource.close();	
                    
                    
                    values = new StringBuilder();
                    ids = new StringBuilder();
                    inc = 1;
                    // Plans use batches of 50. With 120 plans the deletes send 49 ids at inc 50,
                    // 50 at inc 100, then 21 after the loop, and the insert loop below splits the
                    // same way.
                    for (Plan plan : planList) {
                        if (inc % 50 == 0) {
                            ids.delete(ids.length() - 1, ids.length());
                            //remove last comma
                            planDataSource.deleteBulkPlan(ids.toString());
                            ids.delete(0, ids.length());
                        }
                        //ids is string to hold a list of plan Ids
                        ids.append(plan.getPlanId());
                        ids.append(",");
                        inc++;
                    }
                    if (ids.length() > 1) {
                        ids.delete(ids.length() - 1, ids.length());
                        //remove last comma
                        planDataSource.deleteBulkPlan(ids.toString());
                        ids.delete(0, ids.length());
                    }
                    inc = 1;                                        
                    for (Plan plan : planList) {
                        if (inc % 50 == 0) {
                            values.delete(values.length() - 1, values.length());
                            planDataSource.insertBulkPlan(values.toString());
                            values.delete(0, values.length());
                        }
                        // Tuple order: id, 'code', 'name', plan type id, amount, minimum amount,
                        // product id, 'product name', 'test code', active as 1 or 0, 'date'.
                        values.append("(");
                        values.append(plan.getPlanId());
                        values.append(",'");
                        values.append(escapeSql(plan.getPlanCode()));
                        values.append("','");
                        // Single quotes in the plan name become backticks instead of being
                        // doubled, so Mom's Plan is stored as Mom`s Plan.
                        values.append(plan.getPlanName().replaceAll("'", "`"));
                        values.append("',");
                        values.append(plan.getPlanTypeId());
                        values.append(",");
                        values.append(plan.getPlanAmount());
                        values.append(",");
                        values.append(plan.getMinimumPlanAmount());
                        values.append(",");
                        values.append(plan.getProductId());
                        values.append(",");
                        values.append("'");
                        values.append(escapeSql(plan.getProductName()));
                        values.append("','");
                        values.append(escapeSql(plan.getTestCode()));
                        values.append("',");
                        values.append((plan.isActive() ? 1 : 0));
                        values.append(",'");
                        values.append(escapeSql(plan.getLastModifiedDate()));
                        values.append("'),");
                        inc++;
                    }
                    if (values.length() > 1) {
                        values.delete(values.length() - 1, values.length());
                        planDataSource.insertBulkPlan(values.toString());
                    }
                    planDataSource.close();
                    
                    values = new StringBuilder();
                    ids = new StringBuilder();
                    inc = 1;
                    // Plan types use the same 50-based batching for deletes and inserts, and every
                    // type is reinserted because there is no active filter.
                    for (PlanType planType : planTypeList) {
                        if (inc % 50 == 0) {
                            ids.delete(ids.length() - 1, ids.length());
                            //remove last comma
                            planTypeDataSource.deleteBulkPlanType(ids.toString());
                            ids.delete(0, ids.length());
                        }
                        //ids is string to hold a list of planTypeListIds
                        ids.append(planType.getPlanTypeId());
                        ids.append(",");
                        inc++;
                    }
                    if (ids.length() > 1) {
                        ids.delete(ids.length() - 1, ids.length());
                        //remove last comma
                        planTypeDataSource.deleteBulkPlanType(ids.toString());
                        ids.delete(0, ids.length());
                    }
                    inc = 1;                                        
                    for (PlanType pt : planTypeList) {
                        if (inc % 50 == 0) {
                            values.delete(values.length() - 1, values.length());
                            planTypeDataSource.insertBulkPlanType(values.toString());
                            values.delete(0, values.length());
                        }
                        // Tuple: (id,'name','date').
                        values.append("(");
                        values.append(pt.getPlanTypeId());
                        values.append(",'");
                        values.append(escapeSql(pt.getPlanTypeName()));
                        values.append("','");
                        values.append(escapeSql(pt.getLastModifiedDate()));
                        values.append("'),");
                        inc++;
                    }
                    if (values.length() > 1) {
                        values.delete(values.length() - 1, values.length());
                        planTypeDataSource.insertBulkPlanType(values.toString());
                    }
                    planTypeDataSource.close();
                    
                    values = new StringBuilder();
                    ids = new StringBuilder();
                    inc = 1;
                    // Lead source deletes go out in batches of 49 and then 50 ids.
                    for (LeadSource leadSource : leadSourceList) {
                        if (inc % 50 == 0) {
                            ids.delete(ids.length() - 1, ids.length());
                            //remove last comma
                            leadSourceDataSource.deleteBulkLeadSource(ids.toString());
                            ids.delete(0, ids.length());
                        }
                        //ids is string to hold a list of lead source Ids
                        ids.append(leadSource.getLeadSourceId());
                        ids.append(",");
                        inc++;
                    }
                    if (ids.length() > 1) {
                        ids.delete(ids.length() - 1, ids.length());
                        //remove last comma
                        leadSourceDataSource.deleteBulkLeadSource(ids.toString());
                        ids.delete(0, ids.length());
                    }
                    inc = 1;                                        
                    // Here inc rises once, and only for active lead sources, so the insert flush
                    // comes before the 50th active row: 49 rows, then 50, then the rest. Inactive
                    // ones are deleted singly and do not move inc.
                    for (LeadSource leadSource : leadSourceList) {
                    	if(leadSource.active){
	                        if (inc % 50 == 0) {
	                            values.delete(values.length() - 1, values.length());
	                            leadSourceDataSource.insertBulkLeadSource(values.toString());
	                            values.delete(0, values.length());
	                        }
	                        values.append("(");
	                        values.append(leadSource.getLeadSourceId());
	                        values.append(",'");
	                        values.append(escapeSql(leadSource.getLeadSourceDesc()));
	                        values.append("','");
	                        values.append(escapeSql(leadSource.getLastModifiedDate()));
	                        values.append("'),");
	                        inc++;
                    	} else {
                            leadSourceDataSource.deleteLeadSource(leadSource.getLeadSourceId());
                    	}
                    }
                    if (values.length() > 1) {
                        values.delete(values.length() - 1, values.length());
                        leadSourceDataSource.insertBulkLeadSource(values.toString());
                    }
                    leadSourceDataSource.close();
                    
                    values = new StringBuilder();
                    ids = new StringBuilder();
                    inc = 1;
                    // Lead status deletes use batches of 49 and then 50 ids, like the other
                    // 50-based tables.
                    for (LeadStatus leadStatus : leadStatusList) {
                        if (inc % 50 == 0) {
                            ids.delete(ids.length() - 1, ids.length());
                            //remove last comma
                            leadStatusDataSource.deleteBulkLeadStatus(ids.toString());
                            ids.delete(0, ids.length());
                        }
                        //ids is string to hold a list of lead status Ids
                        ids.append(leadStatus.getLeadStatusId());
                        ids.append(",");
                        inc++;
                    }
                    if (ids.length() > 1) {
                        ids.delete(ids.length() - 1, ids.length());
                        //remove last comma
                        leadStatusDataSource.deleteBulkLeadStatus(ids.toString());
                        ids.delete(0, ids.length());
                    }                                       
                    // There is no insert batching here: every active status goes into one
                    // insertBulkLeadStatus call after the loop, and inc plays no part. Inactive
                    // statuses are deleted singly.
                    for (LeadStatus leadStatus : leadStatusList) {
                    	if(leadStatus.active){
	                        values.append("(");
	                        values.append(leadStatus.getLeadStatusId());
	                        values.append(",'");
	                        values.append(escapeSql(leadStatus.getLeadStatusDesc()));
	                        values.append("','");
	                        values.append(escapeSql(leadStatus.getLastModifiedDate()));
	                        values.append("'),");
                    	} else {
                            leadStatusDataSource.deleteLeadStatus(leadStatus.getLeadStatusId());
                    	}
                    }
                    if (values.length() > 1) {
                        values.delete(values.length() - 1, values.length());
                        leadStatusDataSource.insertBulkLeadStatus(values.toString());
                    }
                    leadStatusDataSource.close();
                    
                    values = new StringBuilder();
                    ids = new StringBuilder();
                    inc = 1;
                    // Payment system deletes run in batches of 49 and then 50 ids.
                    for (PaymentSystem paymentSystem : paymentSystemList) {
                        if (inc % 50 == 0) {
                            ids.delete(ids.length() - 1, ids.length());
                            //remove last comma
                            paymentSystemDataSource.deleteBulkPaymentSystem(ids.toString());
                            ids.delete(0, ids.length());
                        }
                        //ids is string to hold a list of payment system Ids
                        ids.append(paymentSystem.getPaymentSystemId());
                        ids.append(",");
                        inc++;
                    }
                    if (ids.length() > 1) {
                        ids.delete(ids.length() - 1, ids.length());
                        //remove last comma
                        paymentSystemDataSource.deleteBulkPaymentSystem(ids.toString());
                        ids.delete(0, ids.length());
                    }
                    inc = 1;                                        
                    // Inserts count active rows only, as lead sources do, giving batches of 49,
                    // then 50, then the rest.
                    for (PaymentSystem paymentSystem : paymentSystemList) {
                    	if(paymentSystem.active){
	                        if (inc % 50 == 0) {
	                            values.delete(values.length() - 1, values.length());
	                            paymentSystemDataSource.insertBulkPaymentSystem(values.toString());
	                            values.delete(0, values.length());
	                        }                            
	                        // A null label is written as an unquoted SQL null. Passing it through
	                        // escapeSql would store the quoted text null instead.
	                        if (paymentSystem.getLabel() == null ){
	                            values.append("(");
	                            values.append(paymentSystem.getPaymentSystemId());
	                            values.append(",'");
	                            values.append(escapeSql(paymentSystem.getDescription()));
	                            values.append("',");
	                            values.append("null,'");
	                            values.append(escapeSql(paymentSystem.getLastModifiedDate()));
	                            values.append("'),");
	                        } else {
	                            values.append("(");
	                            values.append(paymentSystem.getPaymentSystemId());
	                            values.append(",'");
	                            values.append(escapeSql(paymentSystem.getDescription()));
	                            values.append("','");
	                            values.append(escapeSql(paymentSystem.getLabel()));
	                            values.append("','");
	                            values.append(escapeSql(paymentSystem.getLastModifiedDate()));
	                            values.append("'),");
	                        }
	                        inc++;
                    	} else {
                            paymentSystemDataSource.deletePaymentSystem(paymentSystem.getPaymentSystemId());
                    	}
                    }
                    if (values.length() > 1) {
                        values.delete(values.length() - 1, values.length());
                        paymentSystemDataSource.insertBulkPaymentSystem(values.toString());
                    }
                    paymentSystemDataSource.close();
                    
                    values = new StringBuilder();
                    ids = new StringBuilder();
                    inc = 1;
                    // Source of sales deletes run in batches of 99 and then 100 ids, as for
                    // states.
                    for (SourceOfSales sourceOfSales : sourceOfSalesList) {
                        if (inc % 100 == 0) {
                            // remove last comma
                            ids.delete(ids.length() - 1, ids.length());
                            sourceOfSalesDataSource.deleteBulkSourceOfSales(ids.toString());
                            ids.delete(0, ids.length());
                        }
                        ids.append(sourceOfSales.getSourceOfSalesId());
                        ids.append(",");
                        inc++;
                    }
                    if (ids.length() > 1) {
                        // remove last comma
                        ids.delete(ids.length() - 1, ids.length());
                        sourceOfSalesDataSource.deleteBulkSourceOfSales(ids.toString());
                        ids.delete(0, ids.length());
                    }
                    inc = 1;
               
                    // Counting works as in the state loop: two per active row and one per
                    // inactive, so the mid-loop flush fires only when an inactive row shifts inc
                    // onto a multiple of 500. Quotes in the name become backticks, as for plans.
                    for (SourceOfSales sos : sourceOfSalesList) {
                    	    Log.i("BABYSHIELDAPP", " SourceOfSales "+ sos);
                    	    if(sos.active){
	                        if (inc % 500 == 0 && inc > 1) {
	                            values.delete(values.length() - 1, values.length());
	                            values.append(";");
	                            sourceOfSalesDataSource.insertBulkSourceOfSales(values.toString());
	                            values.delete(0, values.length());
	                        }
	                        values.append("(");
	                        values.append(sos.getSourceOfSalesId());
	                        values.append(",'");
	                        values.append(sos.getSourceOfSalesName().replaceAll("'", "`"));
	                        values.append("','");
	                        values.append(escapeSql(sos.getLastModifiedDate()));
	                        values.append("'),");
	                        inc++;
                    	} else {
                            Log.i("BABYSHIELDAPP", "Deleting - "+ sos.getSourceOfSalesName());
                            sourceOfSalesDataSource.deleteSourceOfSales(sos.getSourceOfSalesId());
                    	}
                        inc++;
                    }
                    if (values.length() > 1) {
                        values.delete(values.length() - 1, values.length());
                        values.append(";");
                        sourceOfSalesDataSource.insertBulkSourceOfSales(values.toString());
                    }

                    // Close the sourceOfSalesDataSource
                    sourceOfSalesDataSource.close();
                    
                    values = new StringBuilder();
                    ids = new StringBuilder();
                    Log.i("BABYSHIELDAPP", "Paramedic List :"+paramedicList);
                    inc = 1;
                    // Paramedic deletes run in batches of 99 and then 100 ids.
                    for (Paramedic paramedic : paramedicList) {
                        if (inc % 100 == 0) {
                            // remove last comma
                            ids.delete(ids.length() - 1, ids.length());
                            paramedicDataSource.deleteBulkParamedic(ids.toString());
                            ids.delete(0, ids.length());
                        }
                        ids.append(paramedic.getParamedicId());
                        ids.append(",");
                        inc++;
                    }
                    if (ids.length() > 1) {
                        // remove last comma
                        ids.delete(ids.length() - 1, ids.length());
                        paramedicDataSource.deleteBulkParamedic(ids.toString());
                        ids.delete(0, ids.length());
                    }

                    inc = 1;
           
                    // Every paramedic is reinserted with its active value. inc rises once per row,
                    // so 250 rows insert as 99, 100 and then 51.
                    for (Paramedic paramedic : paramedicList) {
                        if (inc % 100 == 0) {
                            values.delete(values.length() - 1, values.length());
                            paramedicDataSource.insertBulkParamedic(values.toString());
                            values.delete(0, values.length());
                        }
                        // Tuple order is the table's: id, name, emp code, active, circle name,
                        // clinic name, date.
                        values.append("(");
                        values.append(paramedic.getParamedicId());
                        values.append(",'");
                        values.append(escapeSql(paramedic.getParamedicName()));
                        values.append("','");
                        values.append(escapeSql(paramedic.getEmpCode()));
                        values.append("',");
                        values.append(paramedic.getActive(paramedic.isActive()));
                        values.append(",'");
                        values.append(escapeSql(paramedic.getCircleName()));
                        values.append("','");
                        values.append(escapeSql(paramedic.getClinicName()));
                        values.append("','");
                        values.append(escapeSql(paramedic.getLastModifiedDate()));
                        values.append("'),");
                        inc++;
                    }
                    if (values.length() > 1) {
                        values.delete(values.length() - 1, values.length());
                        paramedicDataSource.insertBulkParamedic(values.toString());
                    }

                    paramedicDataSource.close();
                    
                    // This is the only list checked for null. doInBackground also calls isEmpty on
                    // it only when it is not null, so a null value can reach this point.
                    if(snGeneAndNIPTList!=null)
                    {
                        // SNGene rows are only inserted: no delete runs first and there is no
                        // batching. The whole list goes out in one call ending in a semicolon.
                        snGeneAndNIPTDataSource.open();
                        StringBuilder snGeneAndNiptValues = new StringBuilder();
                        StringBuilder snGeneAndNiptIds = new StringBuilder();

                        for (SNGeneAndNIPT nipt : snGeneAndNIPTList) {
                            snGeneAndNiptValues.append("(");
                            snGeneAndNiptValues.append(nipt.getCategoryId());
                            snGeneAndNiptValues.append(",'");
                            snGeneAndNiptValues.append(escapeSql(nipt.getCategoryDesc()));
                            snGeneAndNiptValues.append("','");
                            snGeneAndNiptValues.append(escapeSql(nipt.getSubcategoryDesc()));
                            snGeneAndNiptValues.append("','");
                            // The active value goes through escapeSql, so it is stored in quotes
                            // as its text form.
                            snGeneAndNiptValues.append(escapeSql(nipt.isActive()));
                            snGeneAndNiptValues.append("','");
                            snGeneAndNiptValues.append(escapeSql(nipt.getLastModifiedDate()));
                            snGeneAndNiptValues.append("'),");
                        }
                        if (snGeneAndNiptValues.length() > 1) {
                            snGeneAndNiptValues.delete(snGeneAndNiptValues.length() - 1, snGeneAndNiptValues.length());
                            snGeneAndNiptValues.append(";");
                            snGeneAndNIPTDataSource.insertBulkSngeneAndNiptSource(snGeneAndNiptValues.toString());
                        }
                        snGeneAndNIPTDataSource.close();
                    }
                    // Set The Success Message
                    Log.i("BABYSHIELDAPP", "Going to HomeActivity");
                    // Reached only after every table call above returned without throwing.
                    successMessage = "Synchronization Completed";
                } else if (dataFetchResult == 4) {
                    Log.i("BABYSHIELDAPP", "Nothing to sync");
                    Log.i("BABYSHIELDAPP", "Going to HomeActivity");
                    // Result 4 writes no table and opens no data source.
                    successMessage = "There is no data to Synchronize with Server";
                } else if (dataFetchResult == 5) {
                    successMessage = "Synchronization Not Completed due to some error";
                }
                Log.i("BABYSHIELDAPP", "Step Last :" + new Date());
                // Display a successful completion message
                Toast.makeText(getApplicationContext(), successMessage, Toast.LENGTH_LONG).show();
                // Both branches open HomeActivity, but only the post-login path forwards the
                // LoginActivity marker it received.
                if(initializeEzetap){
	                	intent = new Intent(
		                     getApplicationContext(), HomeActivity.class);
	                	intent.putExtra("activity", "LoginActivity");
			    		startActivity(intent);
                } else {
                	Log.i("BABYSHIELDAPP", "inside initialize ezetap false :");
                	intent = new Intent(
		                    getApplicationContext(), HomeActivity.class);
		    			startActivity(intent);
                }
                
                // Dismissed before finish so the dialog does not outlive this screen.
                if (pd != null) {
                    pd.dismiss();
                }
                // Finishing takes this screen off the back stack, so Back from HomeActivity does
                // not return here and rerun the sync.
                finish();
            } catch (Exception e) {
                // Catch block to handle any server or parsing error
                Log.i("BABYSHIELDAPP", "INSIDE CATCH ");
                // Reached when a table write, a null list or the navigation above throws. The
                // calls already made for earlier tables are not undone here.
                Log.e("BABYSHIELDAPP", e.toString());
                String errorMessage = e.toString();
                AlertDialog alert = new AlertDialog.Builder(SyncDatabaseActivity.this).create();
                alert.setTitle("Synchronize Error ");
                alert.setMessage("Error : " + errorMessage);
                alert.setIcon(R.drawable.warning);
                // The alert cannot be cancelled, so its OK button is the only way on, and that
                // button completes the navigation.
                alert.setCancelable(false);
                alert.setButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Display a error completion message
                        Toast.makeText(getApplicationContext(), 
                        		"Synchronization Not Completed due to some error", 
                        		Toast.LENGTH_LONG).show();
                        Intent intent;
                        // Same navigation as the normal path, including the LoginActivity marker
                        // after login.
                        if(initializeEzetap){
            	                intent = new Intent(
            			                 getApplicationContext(), HomeActivity.class);
            	                intent.putExtra("activity", "LoginActivity");
            			 			startActivity(intent);		
                        } else {                        		
                        		intent = new Intent(
                                        getApplicationContext(), HomeActivity.class);
                        		startActivity(intent);
                        }
                        // The progress dialog stays behind the alert until this dismiss.
                        if (pd != null) {
                            pd.dismiss();
                        }
                        finish();
                    }
                });
                alert.show();

            }
        }
    }
}
