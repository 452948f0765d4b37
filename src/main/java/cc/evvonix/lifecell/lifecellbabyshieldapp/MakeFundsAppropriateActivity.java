/*
 * Loads the logged-in reId's unmatched payments and unappropriated funds from BSWebService in a
 * background task and shows them in two RecyclerViews, where the user marks several payments and
 * one fund. Each row click updates running totals and writes payments minus fund into the balance
 * TextView. The submit handler parses that text back and starts a save task only when it lies
 * within -40 to 40. The save task sends the marked payment ids and fund transaction ids as JSON
 * lists with reId and userId. Tasks, adapters and click listeners share this activity's fields, so
 * rows can be clicked only after the fetch finishes.
 */
package cc.evvonix.lifecell.lifecellbabyshieldapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cc.evvonix.lifecell.android.HomeActivity;
import cc.evvonix.lifecell.android.LoginActivity;
import cc.evvonix.lifecell.android.domain.AxisPaymentsDomainDTO;
import cc.evvonix.lifecell.android.domain.AxisUnappropriatedFundsDTO;
import cc.evvonix.lifecell.android.domain.AxisUnmatchedPaymentDTO;
import cc.evvonix.lifecell.android.utils.CommonUtilities;

import com.FensaLio.WebServices.BSWebService.BSWebService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MakeFundsAppropriateActivity extends Activity {

    /**
     * Passed as the last argument of both web service calls.
     */
    private static final String API_TOKEN = "YOUR_API_TOKEN";

	String reId;
    String userId;
    int dataFetchResult=5;//0-Fetching data //3-Successfully received data // 5-No data to retreive
    ProgressDialog pd;
    /**
     * Holds whichever task started last, the initial fetch or a save, so onDestroy can release it
     * together with pd.
     */
    AsyncTask<Void, Void, Void> task;
    private RecyclerView recyclerView1, recyclerView2;


    /**
     * Sum of the amounts of the marked payments; each mark adds the row's amount and each unmark
     * subtracts it.
     */
    int finalUnmatchPaymentAmount=0;
    /**
     * Amount of the single marked fund; it is replaced, not summed, on each new fund selection.
     */
    int finalUnappropriateFundAmount=0;
    /**
     * Parsed from the balance TextView on submit rather than recomputed from the two totals.
     */
    int balanceAmtAxis=0;
    
    boolean flagSingleSelect = false;
    int selectedFundIndex=-1;// index of the currently selected unappropriated fund, -1 if none
    
    AxisPaymentsDomainDTO axisAppropriatePayment;
	private RecyclerViewAdapter recyclerViewAdapter;
	private RecyclerViewAdapter1 recyclerViewAdapter1;

    /**
     * After doInBackground's mapping, 3 means success, 5 means failure or an exception, and -1
     * means an invalid token.
     */
    private int saveFormResult = 0;

    /**
     * Filled once by the fetch task and handed to the adapters, which keep these same list
     * objects.
     */
    private List<AxisUnmatchedPaymentDTO> unmatchedPaymentDTOsFromServer = new ArrayList<AxisUnmatchedPaymentDTO>();
	private List<AxisUnappropriatedFundsDTO> unappropriatedFundsDTOsFromServer = new ArrayList<AxisUnappropriatedFundsDTO>();

	/**
	 * Replaced on a row click by the adapter's list; until a row in that list is clicked, SaveData
	 * sees an empty list and sends an empty JSON array.
	 */
	private List<AxisUnmatchedPaymentDTO> unmatchedPaymentList = new ArrayList<AxisUnmatchedPaymentDTO>();
	private List<AxisUnappropriatedFundsDTO> unappropriatedFundList = new ArrayList<AxisUnappropriatedFundsDTO>();

	private List<AxisUnmatchedPaymentDTO> unmatchedPaymentListSelected = new ArrayList<AxisUnmatchedPaymentDTO>();
	private List<AxisUnappropriatedFundsDTO> unappropriatedFundListSelected = new ArrayList<AxisUnappropriatedFundsDTO>();

	private List<String> unmatchedPaymentListSelectedString = new ArrayList<>();// String - AxisEnrolmentPaymentId
	private List<Integer> unappropriatedFundListSelectedIds = new ArrayList<>();// Integer - AxisTransactionIds

    boolean y = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_funds_appropriate);

        recyclerView1 = (RecyclerView)findViewById(R.id.unMatchedPayments);
        recyclerView2 = (RecyclerView)findViewById(R.id.unAppropriatedFunds);

        if (CommonUtilities.validateLogin(getApplicationContext())) {
            reId = CommonUtilities.getReIdFromSharedPreferences(getApplicationContext());
            userId = CommonUtilities.getUserIdFromSharedPreferences(getApplicationContext());

            Button btnSubmit = (Button) findViewById(R.id.btnMakeFundsAppropriate);
            // The button stays disabled until a row click enables it, and each row click also
            // writes the balance text that the submit handler parses.
            btnSubmit.setEnabled(false);
            // Check for internet connection
            if (CommonUtilities.isInternetPresent(getApplicationContext())) {
                pd = new ProgressDialog(MakeFundsAppropriateActivity.this);
                task = new MakePaymentAppropriate().execute();
            } else
                CommonUtilities.showErrorPopup(MakeFundsAppropriateActivity.this,
                        getString(R.string.errorInternet));
        } else {
            Log.i("BABYSHIELDAPP", "Not logged in so sending to LoginActivity");
            Intent i = new Intent(MakeFundsAppropriateActivity.this, LoginActivity.class);// Intent to run LoginActivity
            startActivity(i);
            // finish() does not stop this method, so the RecyclerView setup below still runs
            // before the activity closes.
            finish();
        }

        recyclerView1.setHasFixedSize(true);
        recyclerView1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView1.setFocusable(false);
        recyclerView1.setNestedScrollingEnabled(true);

        recyclerView2.setHasFixedSize(true);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView2.setFocusable(false);
        recyclerView2.setNestedScrollingEnabled(true);
    }
    
    @Override
    protected void onDestroy() {
        // A task still running would otherwise end on this screen's closed window; a save
        // already sent is left to finish.
        CommonUtilities.releaseOnDestroy(task, pd);
        super.onDestroy();
    }

    public void onClick(View v) {
    	
    	System.out.println(" >>>>>>>>>>>>>>>>>> list AxisUnmatchedPayment "+axisAppropriatePayment.getAxisUnmatchedPaymentDTO().toString());
    	System.out.println(" >>>>>>>>>>>>>>>>>> list AxisUnappropriatedFunds "+axisAppropriatePayment.getAxisUnappropriatedFundsDTO().toString());
    	
    	TextView balanceAmt = (TextView) findViewById(R.id.balanceAmtAxis);
        // Integer.parseInt throws on text that is not a whole number; row clicks always write a
        // plain integer here.
        balanceAmtAxis = Integer.parseInt(balanceAmt.getText().toString());
    
        System.out.println(" >>>>>>>>>>>>>>>>>> balanceAmtAxis "+balanceAmtAxis);

        // ---------- To show the error Msg of balance Amt is not valid. Else save it
        if (balanceAmtAxis <-40 || balanceAmtAxis > 40) {
            Toast.makeText(MakeFundsAppropriateActivity.this, "Please select valid payments and transactions", Toast.LENGTH_LONG).show();
        } else {
            task = new MakeFundsAppropriateActivity.SaveData().execute();
        }
    }
    
    class MakePaymentAppropriate extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("BABYSHIELDAPP", "Reached OnPreExecute of GetCustomerDetails");
            pd.setMessage(getString(R.string.msgRetreiving));
            pd.show();
            // This stays 0 until doInBackground sets 3 or 5; onPostExecute builds the adapters
            // only on 3.
            dataFetchResult = 0;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.dismiss();
            Log.i("BABYSHIELDAPP", "Reached onPostExecute of MakePaymentAppropriate");
            // Adapters are created only here, so after a failed fetch both lists stay empty and no
            // row can be clicked.
            if (dataFetchResult == 3) {
                Log.i("BABYSHIELDAPP", "Received data");

                try {
                    recyclerViewAdapter = new RecyclerViewAdapter(unmatchedPaymentDTOsFromServer);
                    recyclerView1.setAdapter(recyclerViewAdapter);

                    recyclerViewAdapter1 = new RecyclerViewAdapter1(unappropriatedFundsDTOsFromServer);
                    recyclerView2.setAdapter(recyclerViewAdapter1);
                } catch (Exception ex) {
                    Log.i("BABYSHIELDAPP", Log.getStackTraceString(ex));
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.i("BABYSHIELDAPP", "Reached doInBackground of GetCustomerDetails");
            BSWebService service = new BSWebService();
            try {
                // A non-numeric reId throws here and lands in the catch, giving 5.
                int reId1 = Integer.parseInt(reId);
                Log.i("BABYSHIELDAPP", "Going to call WebService -reId=" + reId);
                axisAppropriatePayment = service.getAxisAppropriatePayment(reId1, API_TOKEN);
                Log.i("BABYSHIELDAPP", "axisAppropriatePayment.toString() >>>>>>>>> " + axisAppropriatePayment.toString());

                if (axisAppropriatePayment != null) {
					// The rows are copied into the activity's own lists, which the adapters below
					// receive.
					for (AxisUnmatchedPaymentDTO payment : axisAppropriatePayment.getAxisUnmatchedPaymentDTO()) {
						unmatchedPaymentDTOsFromServer.add(payment);
					}

					for (AxisUnappropriatedFundsDTO fund : axisAppropriatePayment.getAxisUnappropriatedFundsDTO()) {
						unappropriatedFundsDTOsFromServer.add(fund);
					}

					// Set only after both lists are copied, so a 3 means the adapters get complete
					// data.
					dataFetchResult = 3;
				}
            } catch (Exception e) {
                e.printStackTrace();
                dataFetchResult = 5;
            }
            Log.i("BABYSHIELDAPP", "DataFetch=" + dataFetchResult);
            return null;
        }
    }

	class RecyclerViewAdapter extends  RecyclerView.Adapter<MyViewHolder>{
		private List<AxisUnmatchedPaymentDTO> unmatchedPaymentDTOs;


		public RecyclerViewAdapter(List<AxisUnmatchedPaymentDTO> unmatchedPaymentDTOs){
			this.unmatchedPaymentDTOs = unmatchedPaymentDTOs;
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_unmatched, parent, false);
			return new MyViewHolder(v);
		}

		@Override
		public void onBindViewHolder(final MyViewHolder holder, final int position) {
			final AxisUnmatchedPaymentDTO model = unmatchedPaymentDTOs.get(position);
			
			holder.paymentIdAxis.setText(unmatchedPaymentDTOs.get(position).getEnrolmentPaymentId());
			holder.customerNameAxis.setText(unmatchedPaymentDTOs.get(position).getCustomerName());
			holder.amountAxis.setText(unmatchedPaymentDTOs.get(position).getAmount()+"/-");
			holder.dateAxis.setText(unmatchedPaymentDTOs.get(position).getDateOfPayment());

			// Alpha is restored from the model flag on every bind because RecyclerView reuses
			// holders; without this, a recycled view would keep another row's dimmed state.
			if (model.isFlagUnmatchedPayment()) {
				holder.vw.setAlpha(0.5f);
			} else {
				holder.vw.setAlpha(1.0f);
			}

			holder.vw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					Button btnSubmit = (Button) findViewById(R.id.btnMakeFundsAppropriate);
					btnSubmit.setEnabled(true);

					// The flag lives on the DTO, so the selection survives scrolling and is what
					// SaveData later reads.
					model.setFlagUnmatchedPayment(!model.isFlagUnmatchedPayment());

					if (model.isFlagUnmatchedPayment()) {
						holder.vw.setAlpha(0.5f);
					} else {
						holder.vw.setAlpha(1.0f);
					}

					// Puts the adapter's list into the response object, so the submit handler's
					// logging shows the current flags.
					axisAppropriatePayment.setAxisUnmatchedPaymentDTO(unmatchedPaymentDTOs);

					// Points unmatchedPaymentList at the adapter's list itself, so SaveData reads
					// the live flags.
					unmatchedPaymentList = unmatchedPaymentDTOs;

					System.out.println("unmatchedPaymentList >>>>>>> "+unmatchedPaymentList);

					// Example: marking a 500 row moves the total from 300 to 800, and unmarking it
					// moves it back to 300.
					if(model.isFlagUnmatchedPayment()){
						finalUnmatchPaymentAmount = finalUnmatchPaymentAmount + model.getAmount();
					}else if(!model.isFlagUnmatchedPayment()){
						finalUnmatchPaymentAmount = finalUnmatchPaymentAmount - model.getAmount();
					}

					TextView selectedPaymentAmt = (TextView) findViewById(R.id.selectedPaymentAmt);
					selectedPaymentAmt.setText("Amount : "+finalUnmatchPaymentAmount);

					TextView balanceAmt = (TextView) findViewById(R.id.balanceAmtAxis);
					// The balance is payments minus the fund, for example 800 - 780 = 20.
					balanceAmt.setText(""+(finalUnmatchPaymentAmount-finalUnappropriateFundAmount));
				}
			});
		}

		@Override
		public int getItemCount() {
			return unmatchedPaymentDTOs.size();
		}
	}

	class RecyclerViewAdapter1 extends  RecyclerView.Adapter<MyViewHolder1>{
		private List<AxisUnappropriatedFundsDTO> unappropriatedFundsDTOs;

		public RecyclerViewAdapter1(List<AxisUnappropriatedFundsDTO> unappropriatedFundsDTOs){
			this.unappropriatedFundsDTOs = unappropriatedFundsDTOs;
		}

		@Override
		public MyViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_unappropriate, parent, false);
			
			return new MyViewHolder1(v);
		}

		@Override
		public void onBindViewHolder(final MyViewHolder1 holder, final int position) {
			final AxisUnappropriatedFundsDTO modelApp = unappropriatedFundsDTOs.get(position);

			holder.transIdAxis.setText(unappropriatedFundsDTOs.get(position).getTransactionId());
			holder.dateOfTransAxis.setText(unappropriatedFundsDTOs.get(position).getDateOfTransaction());
			holder.amtAxis.setText(unappropriatedFundsDTOs.get(position).getAmount()+"/-");

			if (modelApp.isFlagUnappropriatedFunds()) {
				holder.vwApp.setAlpha(0.5f);
			} else {
				holder.vwApp.setAlpha(1.0f);
			}

			holder.vwApp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Only one fund can be selected: clear the previous selection
					if(selectedFundIndex!= -1 && selectedFundIndex != unappropriatedFundsDTOs.indexOf(modelApp)){

						System.out.println("position  "+selectedFundIndex+" unappropriatedFundsDTOs.get(x).isFlagUnappropriatedFunds()="+unappropriatedFundsDTOs.get(selectedFundIndex).isFlagUnappropriatedFunds());
						// Unflagging the old row in the model and calling notifyDataSetChanged
						// rebinds every row, which resets the old row's alpha through
						// onBindViewHolder.
						unappropriatedFundsDTOs.get(selectedFundIndex).setFlagUnappropriatedFunds(false);
						notifyDataSetChanged();
					}


					System.out.println("modelApp.isFlagUnappropriatedFunds "+!modelApp.isFlagUnappropriatedFunds());
					System.out.println("flagSingleSelect "+!flagSingleSelect);

					// With flagSingleSelect false, only an unmarked fund passes. Clicking the fund
					// already marked skips both blocks, so it stays marked and the totals do not
					// change.
					if(!flagSingleSelect && !modelApp.isFlagUnappropriatedFunds()){

						// indexOf returns the first element equal to modelApp; the next click on
						// another fund uses this index to unmark it.
						selectedFundIndex = unappropriatedFundsDTOs.indexOf(modelApp);
						System.out.println("position1  "+selectedFundIndex);
						System.out.println("data  "+modelApp.getDateOfTransaction()+"  Ampont="+ modelApp.getAmount());

						Button btnSubmit = (Button) findViewById(R.id.btnMakeFundsAppropriate);
						btnSubmit.setEnabled(true);

                        modelApp.setFlagUnappropriatedFunds(!modelApp.isFlagUnappropriatedFunds());

						if (modelApp.isFlagUnappropriatedFunds()) {
							holder.vwApp.setAlpha(0.5f);
						} else {
							holder.vwApp.setAlpha(1.0f);
						}

						axisAppropriatePayment.setAxisUnappropriatedFundsDTO(unappropriatedFundsDTOs);

						// Assigned, not added, so the balance reflects one fund. Example: with
						// payments at 800, switching from a 780 fund to a 500 fund moves the
						// balance from 20 to 300.
						finalUnappropriateFundAmount = modelApp.getAmount();

						TextView selectedTransactionAmt = (TextView) findViewById(R.id.selectedTransactionAmt);
						selectedTransactionAmt.setText("Amount : "+finalUnappropriateFundAmount);

						TextView balanceAmt = (TextView) findViewById(R.id.balanceAmtAxis);
						balanceAmt.setText(""+(finalUnmatchPaymentAmount-finalUnappropriateFundAmount));
					}

					// Runs on every click, even one that changed nothing, so SaveData reads the
					// adapter's live list.
					unappropriatedFundList = unappropriatedFundsDTOs;

					System.out.println("unappropriatedFundsDTOs.toString() >>>> "+unappropriatedFundsDTOs.toString());
					System.out.println("unappropriatedFundsDTOs.toString() >>>> "+unappropriatedFundList);
				}
			});
		}

		@Override
		public int getItemCount() {
			return unappropriatedFundsDTOs.size();
		}
	}

	class SaveData extends AsyncTask<Void, Void, Void> {

		/**
		 * Both strings are built in onPreExecute on the UI thread, so the JSON captures the
		 * selection at the moment of submit and doInBackground only sends it.
		 */
		private String unMatchedPaymentListJson;
		private String unappropriateFundsListJson;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage(getString(R.string.msgConnecting));
			pd.setCancelable(false);
			pd.show();

			Gson unmatchedPaymentGson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
			// With the raw List type, Gson writes each element by its runtime type, giving a JSON
			// array of strings here and of numbers for the fund ids; pretty printing adds line
			// breaks to the sent text.
			Type unmatchedPaymentListType = new TypeToken<List>() {
			}.getType();

			System.out.println("unmatchedPaymentList size >>>>>>> "+unmatchedPaymentList.size());

			// Cleared before refilling so that a second submit after a failed save does not send
			// the ids twice.
			unmatchedPaymentListSelectedString.clear();
			for (AxisUnmatchedPaymentDTO paymentDTO : unmatchedPaymentList) {
				if(paymentDTO.isFlagUnmatchedPayment()) {
					unmatchedPaymentListSelectedString.add(paymentDTO.getEnrolmentPaymentId());
				}
				System.out.println("paymentDTO.getEnrolmentPaymentId() >>>>>>> "+paymentDTO.getEnrolmentPaymentId());
			}

			System.out.println("unmatchedPaymentListSelected.size() >>>>>>> "+unmatchedPaymentListSelectedString.size());

			unMatchedPaymentListJson = unmatchedPaymentGson.toJson(unmatchedPaymentListSelectedString, unmatchedPaymentListType);
			System.out.println("this.unMatchedPaymentListJson >>>>>>> " + unMatchedPaymentListJson);

			System.out.println("this.unappropriatedFundList >>>>>>> " + unappropriatedFundList);

			Gson unappropriatedFundsGson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
			Type unappropriatedFundsListType = new TypeToken<List>() {
			}.getType();

			unappropriatedFundListSelectedIds.clear();
			// Collects every flagged fund in the list, though the click handler leaves at most one
			// flagged.
			for (AxisUnappropriatedFundsDTO fundsDTO : unappropriatedFundList) {
				if(fundsDTO.isFlagUnappropriatedFunds()) {
					unappropriatedFundListSelectedIds.add(fundsDTO.getAxisTransactionId());
				}
			}

			System.out.println("unappropriatedFundListSelectedString.size() >>>>>>> "+unappropriatedFundListSelectedIds.size());

			unappropriateFundsListJson = unappropriatedFundsGson.toJson(unappropriatedFundListSelectedIds, unappropriatedFundsListType);
			System.out.println("this.unappropriateFundsListJson >>>>>>> " + unappropriateFundsListJson);

			Button btnSubmit = (Button) findViewById(R.id.btnMakeFundsAppropriate);
			// Disabled while the save runs; onPostExecute enables it again for every result.
			btnSubmit.setEnabled(false);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			Log.i("BABYSHIELDAPP", "Reached OnPostExecute");
			// On success the activity opens HomeActivity and closes; any other result leaves the
			// screen and its selections in place for another try.
			if (saveFormResult == 3) {
				Toast.makeText(MakeFundsAppropriateActivity.this, "Payments updated successfully", Toast.LENGTH_LONG).show();
				Intent i = new Intent(MakeFundsAppropriateActivity.this, HomeActivity.class);
				startActivity(i);
				finish();
			} else {
				Log.i("BABYSHIELDAPP", "Could not receive data");
				// A code other than -1 or 5, meaning an unmapped server value, shows no toast and
				// only writes the log line.
				switch (saveFormResult) {
					case -1:
						Toast.makeText(MakeFundsAppropriateActivity.this, "Invalid Token", Toast.LENGTH_LONG).show();
						break;
					case 5:
						Toast.makeText(MakeFundsAppropriateActivity.this, "Update failed", Toast.LENGTH_LONG).show();
						break;
				}
			}

			Button btnSubmit = (Button) findViewById(R.id.btnMakeFundsAppropriate);
			btnSubmit.setEnabled(true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.i("BABYSHIELDAPP", "do in background save");
			try {
				int reId1 = Integer.parseInt(reId);
				int userId1 = Integer.parseInt(userId);
				BSWebService service = new BSWebService();
				saveFormResult = service.updatePaymentAsAppropriate(reId1, userId1, unMatchedPaymentListJson,unappropriateFundsListJson, API_TOKEN);
				// Map server codes: 1 = success, 2 = failure, 3 = invalid token
				if (saveFormResult == 1) {
					// The else-if chain keeps the mapping one step: a server 1 becomes 3 and is
					// not tested again, while a server 3 becomes -1, so a final 3 comes only from
					// a server 1.
					saveFormResult = 3;
				} else if (saveFormResult == 2) {
					saveFormResult = 5;
				} else if (saveFormResult == 3) {
					saveFormResult = -1;
				}
			} catch (Exception e) {
				Log.e("BABYSHIELDAPP", "Could not connect to Server :" + e.toString());
				e.printStackTrace();
				// Any exception, including a non-numeric reId or userId, is reported as failure 5.
				saveFormResult = 5;
			}
			Log.i("BABYSHIELDAPP", "saveFormResult =" + saveFormResult);
			return null;
		}
	}

	/**
	 * View holder for a fund row; vwApp is the whole row, which is dimmed and clicked as one unit.
	 */
	public class MyViewHolder1 extends RecyclerView.ViewHolder {
		View vwApp;
		TextView selectedFlagApp;
		TextView dateOfTransAxis, amtAxis, transIdAxis;

		public MyViewHolder1(View vwApp) {
			super(vwApp);
			this.vwApp = vwApp;
			
			this.dateOfTransAxis = (TextView) vwApp.findViewById(R.id.dateOfTransAxis);
			this.amtAxis = (TextView) vwApp.findViewById(R.id.amtAxis);
			this.transIdAxis = (TextView) vwApp.findViewById(R.id.transIdAxis);
			
			this.selectedFlagApp = (TextView) vwApp.findViewById(R.id.selectedFlagApp);
		}
	}

	/**
	 * View holder for a payment row; vw is the whole row, which is dimmed and clicked as one unit.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {
		View vw;
		TextView selectedFlag;
		TextView paymentIdAxis, customerNameAxis, amountAxis, dateAxis;

		public MyViewHolder(View vw) {
			super(vw);
			this.vw = vw;
			this.paymentIdAxis = (TextView) vw.findViewById(R.id.paymentIdAxis);
			this.customerNameAxis = (TextView) vw.findViewById(R.id.customerNameAxis);
			this.amountAxis = (TextView) vw.findViewById(R.id.amountAxis);
			this.dateAxis = (TextView) vw.findViewById(R.id.dateAxis);
			this.selectedFlag = (TextView) vw.findViewById(R.id.selectedFlag);
		}
	}

}
