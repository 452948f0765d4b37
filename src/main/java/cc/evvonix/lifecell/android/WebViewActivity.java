/*
 * Starts a card payment in a WebView and hands the outcome back to the calling activity. onCreate
 * builds an order number from a static clock-seeded counter and the enrolment id, then runs
 * RenderView. Its background step sends that order number to the app's server and, when the reply
 * is non-empty and has no "ERROR", encrypts the amount and currency with RSAUtility using the
 * reply, into encVal. onPostExecute then posts the order, redirect and encrypted values to the
 * gateway page. When the gateway lands on the response handler page, that page's HTML goes through
 * a JavaScript bridge, which reads status words from it and either returns RESULT_OK with the
 * payment details, finishes on abort, or opens StatusActivity.
 */
package cc.evvonix.lifecell.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cc.evvonix.lifecell.lifecellbabyshieldapp.R;
import cc.evvonix.lifecell.android.utils.CommonUtilities;

import com.FensaLio.WebServices.BSWebService.RSAUtility;
import com.FensaLio.WebServices.BSWebService.ServiceHandler;
import com.FensaLio.WebServices.BSWebService.ServiceUtility;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

/**
 * Runs a CC Avenue payment in a WebView and returns its result.
 */
public class WebViewActivity extends Activity {
	private ProgressDialog dialog;
	Intent mainIntent;
	int enrolmentId,amount;
	String mobileNo,emailId;
	String encVal,html;
	// Seeded from the clock, so an order id is not repeated after the app restarts.
	static long orderId=System.currentTimeMillis()/1000;
	/**
	 * Set in onCreate to the counter's digits followed by the enrolment id padded to six digits;
	 * counter 1234567891 and enrolment 42 give 1234567891000042.
	 */
	long paymentOrderId=1;
	private RenderView task;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		mainIntent = getIntent();
		// Incremented on every creation, including recreation after rotation, so each launch posts
		// a different order number.
		orderId+=1;
		amount = getIntent().getIntExtra("amount", 0);
		mobileNo = getIntent().getStringExtra("mobileNo");
		emailId = getIntent().getStringExtra("emailId");
		enrolmentId = getIntent().getIntExtra("enrolmentId", 0);
		paymentOrderId=Long.parseLong(orderId+String.format("%06d", enrolmentId));
		task = (RenderView) new RenderView().execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A cancelled task never reaches onPostExecute, so nothing touches this closed screen.
		CommonUtilities.releaseOnDestroy(task, dialog);
	}
	public void showToast(String msg) {
		Toast.makeText(this, "Toast: " + msg, Toast.LENGTH_LONG).show();
	}

	private class RenderView extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(WebViewActivity.this);
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			// Building post parameters
			nameValuePair.add(new BasicNameValuePair("order_id", Long.toString(paymentOrderId)));

			String SA_url = "https://babyshield.example/babyshield/rest/ccAvenuePaymentIntegration";

			String vResponse = sh.makeServiceCall(SA_url, ServiceHandler.GET, nameValuePair);
			System.out.println(vResponse);
			// encVal is set only when the reply is non-empty and contains no "ERROR"; otherwise it
			// stays null and onPostExecute still tries to post the form.
			if (!ServiceUtility.chkNull(vResponse).equals("")) {
				if (ServiceUtility.chkNull(vResponse).toString().indexOf("ERROR") == -1) {
					StringBuffer vEncVal = new StringBuffer("");
					vEncVal.append(ServiceUtility.addToPostParams("amount", Integer.toString(amount)));
					vEncVal.append(ServiceUtility.addToPostParams("currency", "INR"));
					// The last character of the built string is cut before encrypting, as is done
					// again for the posted form at the end of onPostExecute.
					encVal = RSAUtility.encrypt(vEncVal.substring(0,vEncVal.length() - 1), vResponse);
					System.out.println("encVal >>>>>>>>> " + encVal);
					Log.i("BABYSHIELDAPP","encVal LOG>>>>>>>>>> " + encVal);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			WebView webview = (WebView) findViewById(R.id.webview);
			// JavaScript must be on, because the bridge is reached through a javascript: URL
			// loaded in onPageFinished.
			webview.getSettings().setJavaScriptEnabled(true);
			/* An instance of this class will be registered as a JavaScript interface */
			class MyJavaScriptInterface {
				@SuppressWarnings("unused")
				@JavascriptInterface
				public void processHTML(String html) {
					Log.i("BABYSHIELDAPP","HTML  " + html);
					if(html.indexOf("Failure")!=-1){
						Intent failIntent = new Intent(getApplicationContext(), StatusActivity.class);
						failIntent.putExtra("transStatus", "Transaction Declined!");
						startActivity(failIntent);
					}else if(html.indexOf("Success")!=-1){
						Bundle bFlags=new Bundle();
						bFlags.putString("activityName","WebView");
						bFlags.putInt("amount", amount);
						// Each value is the text in the first <td> after the field name:
						// "tracking_id</td><td>123</td>" splits to "</td><td>123</td>", then
						// "123</td>", then "123".
						String refno=html.split("tracking_id")[1].split("<td>")[1].split("</td>")[0];
						bFlags.putString("ref_no",refno);
						String payment_mode=html.split("payment_mode")[1].split("<td>")[1].split("</td>")[0].trim();
						bFlags.putString("payment_mode",payment_mode);
						// This local orderId hides the static counter; it holds the gateway's
						// order id read from the page.
						String orderId=html.split("order_id")[1].split("<td>")[1].split("</td>")[0];
						bFlags.putString("ccavanue_orderId",orderId);
						Intent intent = new Intent();
						intent.putExtras(bFlags);
						setResult(RESULT_OK,intent);

						Log.i("BABYSHIELDAPP", "amount" +amount);
						// Only this branch calls setResult; the abort branch finishes without one,
						// and the other two leave this screen open under StatusActivity.
						finish(); 
					}else if(html.indexOf("Aborted")!=-1){
						showToast("Transaction Cancelled!");
						finish();
					}else{
						Intent failIntent = new Intent(getApplicationContext(), StatusActivity.class);
						failIntent.putExtra("transStatus", "Status Not Known!");
						startActivity(failIntent);
					}
				}
			}

			webview.addJavascriptInterface(new MyJavaScriptInterface(),
					"HTMLOUT");

			webview.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(webview, url);
					// Only the response handler page triggers the bridge; every other page just
					// loads.
					if (url.indexOf("/ccavResponseHandler.htm") != -1) {
						// The page's inner HTML, wrapped in head tags, is handed to processHTML
						// through the "HTMLOUT" name registered above.
						webview.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					Toast.makeText(getApplicationContext(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
				}
			});

			StringBuffer params = new StringBuffer();
			params.append(ServiceUtility.addToPostParams("access_code", "ACCESS_CODE_PLACEHOLDER"));
			params.append(ServiceUtility.addToPostParams("merchant_id", "MERCHANT_ID_PLACEHOLDER"));
			params.append(ServiceUtility.addToPostParams("order_id", Long.toString(paymentOrderId)));

			// Redirect and cancel both go to the response handler page, whose body is read in onPageFinished
			String SA_url = "https://babyshield.example/babyshield/admin/ccavResponseHandler.htm";
			params.append(ServiceUtility.addToPostParams("redirect_url", SA_url));
			params.append(ServiceUtility.addToPostParams("cancel_url", SA_url));

			try {
				// If encVal was never set, URLEncoder.encode throws NullPointerException, which
				// the catch below turns into a toast instead of loading the gateway page.
				params.append(ServiceUtility.addToPostParams("enc_val", URLEncoder.encode(encVal)));
				String vPostParams = params.substring(0,params.length() - 1);
				// The form goes as a UTF-8 POST body with its final character cut, matching the
				// trimming done before encryption.
				webview.postUrl("https://secure.ccavenue.com/transaction/initTrans", EncodingUtils.getBytes(vPostParams, "UTF-8"));
			} catch (Exception e) {
				showToast("Exception occured while opening webview.");
			}
		}
	}
}
