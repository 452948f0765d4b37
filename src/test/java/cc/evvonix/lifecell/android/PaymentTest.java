/*
 * Robolectric tests for the payment part of PendingEnrolmentActivity. Each test opens a seeded
 * enrolment with EnrolmentFormTest.form(id) and uses reopen(id) to see what the server kept. A
 * card payment starts WebViewActivity: cardPage opens it and waits for its HTMLOUT JavaScript
 * interface, gatewayPage posts the order to the gateway's response handler and returns the answer
 * page, and loaded hands a page to processHTML the way the WebView would. The WebView activity
 * then starts StatusActivity or finishes with a result that the test passes back to the form. The
 * other helpers type an amount and take the payment, read the OTP, find a Delete link, and read an
 * alert's message.
 */
package cc.evvonix.lifecell.android;

import static cc.evvonix.lifecell.android.EnrolmentFormTest.form;
import static cc.evvonix.lifecell.android.EnrolmentFormTest.reopen;
import static cc.evvonix.lifecell.android.Screens.dialogAfter;
import static cc.evvonix.lifecell.android.Screens.pickInDialog;
import static cc.evvonix.lifecell.android.Screens.select;
import static cc.evvonix.lifecell.android.Screens.tableTexts;
import static cc.evvonix.lifecell.android.Screens.text;
import static cc.evvonix.lifecell.android.Screens.toastAfter;
import static cc.evvonix.lifecell.android.Screens.toastAfterYes;
import static cc.evvonix.lifecell.android.Screens.toastOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TableLayout;
import android.widget.TextView;

import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** J22's payments (per payment system, their limits, cash OTP, deletion, payment link) and J23, the card payment. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /** The host's part of the card payment: the gateway's answer page for the order the WebView posted. */
    static String gatewayPage(WebViewActivity web) throws Exception {
        // Sends a form-encoded POST with the order id and enc_val that the WebView activity
        // prepared, and reads the answer body as UTF-8.
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "https://babyshield.example/babyshield/admin/ccavResponseHandler.htm").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // enc_val is URL-encoded because a form body treats & and = as separators; the order id is
        // sent as it is.
        connection.getOutputStream().write(("order_id=" + web.paymentOrderId + "&enc_val="
                + URLEncoder.encode(web.encVal, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        return IOUtils.toString(connection.getInputStream(), StandardCharsets.UTF_8);
    }

    /** What the WebView hands to the page's JavaScript interface once the response page has loaded. */
    static void loaded(WebViewActivity web, String page) throws Exception {
        // Finds the object the activity registered on its WebView under the name HTMLOUT.
        Object pageScript = shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("HTMLOUT");
        Method processHTML = pageScript.getClass().getMethod("processHTML", String.class);
        // setAccessible lets invoke call processHTML even when the interface's class is not
        // public.
        processHTML.setAccessible(true);
        // The page's html tags are removed and its content is wrapped in head tags before it is
        // passed to processHTML.
        processHTML.invoke(pageScript, "<head>" + page.replace("<html>", "").replace("</html>", "") + "</head>");
    }

    /** Take Payment by card: the form starts the gateway's WebView, which gets the key and encrypts the order. */
    static WebViewActivity cardPage(PendingEnrolmentActivity form, Intent[] started) {
        // The started intent is handed back through started[0], so the caller can later deliver
        // the WebView's result for that same intent to the form.
        form.findViewById(R.id.takePayment).performClick();
        started[0] = shadowOf(form).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started[0].getComponent().getClassName());
        WebViewActivity web = AppHost.open(WebViewActivity.class, started[0]);
        // The wait ends only once the activity has registered its page interface; loaded cannot be
        // called before that.
        AppHost.await(() -> shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("HTMLOUT") != null);
        return web;
    }

    /** Amount and, for systems that need it, the auth code; then Take Payment. */
    static String pay(PendingEnrolmentActivity form, String amount, String authCode) {
        // The auth-code field is typed even when empty, so a value left from an earlier call never
        // carries over.
        AppHost.type(form, R.id.paymentAmt, amount);
        AppHost.type(form, R.id.authCode, authCode);
        // toastOf clicks Take Payment and returns the toast it shows.
        return toastOf(form, R.id.takePayment);
    }

    /** The code in the text message the mother's phone receives. */
    static String smsCode() throws Exception {
        // paymentOTP is a static field, so get(null) reads it without a form instance.
        Field code = PendingEnrolmentActivity.class.getDeclaredField("paymentOTP");
        code.setAccessible(true);
        return (String) code.get(null);
    }

    /** The Delete link of the payment row of that payment system. */
    static View deleteLink(PendingEnrolmentActivity form, String paymentSystem) {
        // Rows are matched by the end of their payment-system text, and the first match wins; the
        // Delete link is that row's colChqNo view.
        ViewGroup rows = form.findViewById(R.id.paymentTable);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.colPaymentSystem)).getText().toString().endsWith(paymentSystem)) {
                return rows.getChildAt(i).findViewById(R.id.colChqNo);
            }
        }
        // A missing row fails the test here instead of returning null to a click.
        throw new AssertionError("no payment by " + paymentSystem);
    }

    static String message(Dialog dialog) {
        // The cast works only for AlertDialogs.
        return shadowOf((AlertDialog) dialog).getMessage().toString();
    }

    @Test
    public void cardPaymentIsDeclinedByTheGatewayAndAPaidOneIsRecorded() throws Exception {
        PendingEnrolmentActivity form = form(46);
        // Online Card Payment checks the email before starting the gateway, so a malformed address
        // is refused first.
        select(form, R.id.paymentSystemSpinner, "Online Card Payment");
        AppHost.type(form, R.id.paymentAmt, "45000");
        AppHost.type(form, R.id.emailId, "farida@");
        assertEquals(form.getString(R.string.msgEmailIdNotValid), toastOf(form, R.id.takePayment));
        AppHost.type(form, R.id.emailId, "farida.ansari@example.com");
        Intent[] started = new Intent[1];
        WebViewActivity web = cardPage(form, started);
        // The amount reaches the WebView activity as an int extra.
        assertEquals(45000, started[0].getIntExtra("amount", 0));
        String page = gatewayPage(web);
        // The gateway's answer page echoes the amount in a table row.
        assertTrue(page, page.contains("<td>amount</td><td>45000</td>"));
        loaded(web, page);
        // The gateway's answer for this order is a decline, which leads to StatusActivity.
        StatusActivity status = AppHost.next(web, StatusActivity.class);
        assertTrue(AppHost.texts(status.getWindow().getDecorView()).contains("Transaction Declined!"));

        // the customer pays on a second try: only this test can make the gateway's page say so
        web = cardPage(form, started);
        // A hand-built success page carrying the current order id, a tracking id, a status and a
        // payment mode.
        loaded(web, "<html><body><table><tr><td>order_id</td><td>" + web.paymentOrderId + "</td></tr>"
                + "<tr><td>tracking_id</td><td>310009876</td></tr><tr><td>order_status</td><td>Success</td></tr>"
                + "<tr><td>payment_mode</td><td>Credit Card</td></tr></table></body></html>");
        assertTrue(web.isFinishing());
        WebViewActivity paid = web;
        // The WebView's result is delivered to the form for the intent it started, and the form
        // confirms the payment.
        assertEquals(form.getString(R.string.msgPaymentDone), toastOf(() -> shadowOf(form)
                .receiveResult(started[0], Activity.RESULT_OK, shadowOf(paid).getResultIntent())));
        // After reopening, the payment row shows the amount and the gateway's tracking id.
        assertTrue(tableTexts(reopen(46), R.id.paymentTable).containsAll(Arrays.asList("45000", "310009876")));
    }

    @Test
    public void cashIsTakenWithTheOtpSentThroughTheServer() throws Exception {
        PendingEnrolmentActivity form = form(42);
        select(form, R.id.paymentSystemSpinner, "Cash");
        assertEquals(View.VISIBLE, form.findViewById(R.id.cashOTP).getVisibility());
        // The OTP button asks for the amount first, since the code is tied to the amount.
        assertEquals(form.getString(R.string.msgEnterPaymentAmt), toastOf(form, R.id.cashOTP));
        AppHost.type(form, R.id.paymentAmt, "10000");
        // The code is sent to the mother's phone number shown on the form.
        assertEquals("OTP has been sent on 9812345642", toastOf(form, R.id.cashOTP));
        assertEquals("Please enter valid OTP", pay(form, "10000", "WRONG1"));
        // the code is right but the amount or the phone is not the one it was sent for
        assertEquals("Please enter valid OTP", pay(form, "12000", smsCode()));
        AppHost.type(form, R.id.mothersPhoneNo, "9812345699");
        assertEquals("Please enter valid OTP", pay(form, "10000", smsCode()));
        AppHost.type(form, R.id.mothersPhoneNo, "9812345642");
        assertEquals(form.getString(R.string.msgPaymentDone), pay(form, "10000", smsCode()));
        // The recorded payment shows the OTP as its code.
        assertTrue(tableTexts(reopen(42), R.id.paymentTable).containsAll(Arrays.asList("10000", smsCode())));
    }

    @Test
    public void atMostThreePaymentsNotOverTheBalanceAndTheThirdClearsIt() {
        PendingEnrolmentActivity form = form(51);
        select(form, R.id.paymentSystemSpinner, "Card Swipe");
        // An empty amount and a blank one get msgEnterPaymentAmt, while 0 and a number beyond int
        // range get msgEnterValidPaymentAmt.
        assertEquals(form.getString(R.string.msgEnterPaymentAmt), pay(form, "", "AX1"));
        assertEquals(form.getString(R.string.msgEnterValidPaymentAmt), pay(form, "0", "AX1"));
        // a blank amount, one beyond int range, and one with spaces around it
        assertEquals(form.getString(R.string.msgEnterPaymentAmt), pay(form, "  ", "AX1"));
        assertEquals(form.getString(R.string.msgEnterValidPaymentAmt), pay(form, "99999999999", "AX1"));
        // With spaces around it, 60000 gets the same answer as 60000 on its own: more than the
        // 45000 balance this enrolment starts with.
        assertEquals(form.getString(R.string.msgPaymentAmtNotValid), pay(form, " 60000 ", "AX1"));
        // Card Swipe requires an auth code.
        assertEquals(" Please enter auth code", pay(form, "15000", ""));
        assertEquals(form.getString(R.string.msgPaymentAmtNotValid), pay(form, "60000", "AX1"));
        assertEquals(form.getString(R.string.msgPaymentDone), pay(form, "15000", "AX1"));
        assertEquals(form.getString(R.string.msgPaymentDone), pay(form, "15000", "AX2"));
        // After two payments of 15000, 15000 of the 45000 is still due; a third payment must clear
        // it all, so 5000 is refused.
        assertEquals(form.getString(R.string.msgPleaseEnterFullBalanceDue), pay(form, "5000", "AX3"));
        assertEquals(form.getString(R.string.msgPaymentDone), pay(form, "15000", "AX3"));
        // With the balance at 0, the save button changes its label.
        assertEquals(form.getString(R.string.sefReady), text(form, R.id.save));
        // A fourth payment is refused for the count, even though it is only 1.
        assertEquals(form.getString(R.string.msgMax3TxAllowed), pay(form, "1", "AX4"));
        List<String> summary = tableTexts(reopen(51), R.id.summaryTable);
        // The summary shows 3 × 15000 = 45000 received, the status Collected, and 0 due.
        assertEquals(Arrays.asList("Payment received", "45000", "Payment Status", "Collected", "Balance due", "0"),
                summary.subList(summary.size() - 6, summary.size()));
    }

    @Test
    public void eachPaymentSystemAsksForItsOwnDetails() {
        PendingEnrolmentActivity form = form(52);
        select(form, R.id.spinnerReferrer, "-");
        // A referrer must be chosen before any payment.
        assertEquals(form.getString(R.string.msgselectreferrer), pay(form, "5000", "AX1"));
        select(form, R.id.spinnerReferrer, "Gynecologist");
        select(form, R.id.paymentSystemSpinner, "Paytm");
        assertEquals(View.VISIBLE, form.findViewById(R.id.qrCode).getVisibility());
        // Paytm shows its QR code and takes the transaction id in the auth-code field.
        assertEquals(" Please enter transaction Id", pay(form, "5000", ""));

        select(form, R.id.paymentSystemSpinner, "Cheque via Paramedic");
        assertEquals(View.VISIBLE, form.findViewById(R.id.paramedicSpinner).getVisibility());
        // Cheque via Paramedic wants a collection date, then a time, then a 6-digit cheque number,
        // and then a paramedic; each answer here is the first check still failing.
        assertEquals(form.getString(R.string.msgSelectCollectionDate), pay(form, "5000", "204512"));
        pickInDialog(form, R.id.collectionDateForPaymentValue, 2030, 0, 15);
        assertEquals(form.getString(R.string.msgSelectCollectionTime), pay(form, "5000", "204512"));
        pickInDialog(form, R.id.collectionTimeForPaymentValue, 11, 0);
        // "20451" has only 5 digits.
        assertEquals(" Cheque  no should be 6 digits", pay(form, "5000", "20451"));
        select(form, R.id.paramedicSpinner, "Neha Pillai ~ PM001~Central Clinic");
        assertEquals(form.getString(R.string.msgPaymentDone), pay(form, "5000", "204512"));

        select(form, R.id.paymentSystemSpinner, "Demand Draft");
        assertEquals(form.getString(R.string.msgSelectCollectionDate), pay(form, "5000", "556677"));
        pickInDialog(form, R.id.collectionDateForDDValue, 2030, 0, 16);
        // A Demand Draft checks the cheque number's length before it asks for the IFSC code.
        assertEquals(" Cheque  no should be 6 digits", pay(form, "5000", "55667"));
        assertEquals(" Please enter IFSC Code", pay(form, "5000", "556677"));
        AppHost.type(form, R.id.ifscCode, "SBIN0001234");
        assertEquals(form.getString(R.string.msgPaymentDone), pay(form, "5000", "556677"));

        select(form, R.id.paymentSystemSpinner, "Cash via Paramedic");
        // Cash via Paramedic hides the auth-code field, so an empty code is accepted.
        assertEquals(View.GONE, form.findViewById(R.id.authCode).getVisibility());
        assertEquals(form.getString(R.string.msgPaymentDone), pay(form, "35000", ""));
        // payments a paramedic still has to collect keep the SEF from being saved
        assertEquals("Payment not yet received", toastOf(form, R.id.save));
        // The pickup payments keep their Delete links after reopening.
        List<String> payments = tableTexts(reopen(52), R.id.paymentTable);
        assertTrue(payments.toString(), payments.containsAll(Arrays.asList("Delete", "556677", "35000")));
    }

    @Test
    public void aRecentPickupPaymentCanBeDeletedUnlessAlreadyReconciled() {
        PendingEnrolmentActivity form = form(44);
        // The reconciled cheque pickup opens an alert instead of a confirmation.
        assertTrue(message(dialogAfter(() -> deleteLink(form, "Cheque via Paramedic").performClick()))
                .contains("Payment already reconciled"));
        Dialog confirm = dialogAfter(() -> deleteLink(form, "Cash via Paramedic").performClick());
        assertEquals(form.getString(R.string.msgPaymentDeleted), toastAfterYes(confirm));
        // The deleted 5000 row leaves the table at once and stays gone after reopening, while the
        // 4000 payment stays.
        assertFalse(tableTexts(form, R.id.paymentTable).contains("5000"));
        List<String> kept = tableTexts(reopen(44), R.id.paymentTable);
        assertTrue(kept.contains("4000") && !kept.contains("5000"));
    }

    @Test
    public void aPaymentLinkIsEmailedToTheCustomer() {
        PendingEnrolmentActivity form = form(41);
        View sendLink = Screens.find(form.getWindow().getDecorView(), "Send Payment Link");
        AppHost.type(form, R.id.emailId, "anita@");
        // The payment link needs a valid email that is not one the form refuses as msgEmailIdOfRe.
        assertEquals(form.getString(R.string.msgEmailIdNotValid), toastAfter(sendLink));
        AppHost.type(form, R.id.emailId, "ravi.kumar@example.com");
        assertEquals(form.getString(R.string.msgEmailIdOfRe), toastAfter(sendLink));
        AppHost.type(form, R.id.emailId, "anita.sharma@example.com");
        assertEquals(form.getString(R.string.msglinkSent), toastAfter(sendLink));
    }

    @Test
    public void anAppTooOldForTheServerIsToldSo() {
        // Logs in before the server switch, so the login itself still succeeds.
        AppHost.login("sales.bdo");
        // the server restarts (from its seed) answering these tokens as those of an app too old
        AppHost.server("YOUR_SERVICE_KEY", "YOUR_BS_WEBSERVICE_KEY", "mobilenumvalidation29aug");
        // finally restores the plain server even when an assertion fails, so the following tests
        // are not affected.
        try {
            PendingEnrolmentActivity payments = reopen(44);
            PendingEnrolmentActivity discounts = reopen(43);
            String tooOld = payments.getString(R.string.errorOlderVersion);
            assertEquals(tooOld, toastAfterYes(dialogAfter(() -> deleteLink(payments, "Cash via Paramedic").performClick())));
            TableLayout discountRows = discounts.findViewById(R.id.discountTable);
            // Deleting the first discount row is also answered with the outdated-app message.
            assertEquals(tooOld, toastAfterYes(dialogAfter(() -> discountRows.getChildAt(0).findViewById(R.id.btnDeleteDiscount).performClick())));
            select(payments, R.id.paymentSystemSpinner, "Card Swipe");
            assertEquals(tooOld, pay(payments, "36000", "AX9"));
            AppHost.type(discounts, R.id.discount, "FEST5");
            // Applying a discount gets its own not-applied message rather than the outdated-app
            // one.
            assertEquals(discounts.getString(R.string.msgDiscountNotApply), toastOf(discounts, R.id.applyDiscount));
        } finally {
            AppHost.server();
        }
    }

    @Test
    public void theCardPageLeftWhileItOpensLeavesNoDialogBehind() {
        AppHost.server();
        Intent intent = new Intent(AppHost.device(), WebViewActivity.class).putExtra("enrolmentId", 46).putExtra("amount", 45000);
        // create() alone starts loading the card page and shows its wait dialog.
        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, intent).create();
        Dialog wait = ShadowDialog.getLatestDialog();
        web.destroy();
        // Destroying the activity mid-load must dismiss the dialog; the test then waits until
        // every AsyncTask in the pool has run.
        assertFalse(wait.isShowing());
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        AppHost.await(() -> tasks.getCompletedTaskCount() == tasks.getTaskCount());
    }
}
