/* Part of the backend stand-in (see Server.java): enrolments, their payments and discounts, and the card gateway. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;

public class EnrolmentApi {
    private final Db db;
    /** The gateway's key pair, made at server start: the app encrypts the order with the public half. */
    private final KeyPair gatewayKeys;

    EnrolmentApi(Db db) throws NoSuchAlgorithmException {
        this.db = db;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        gatewayKeys = generator.generateKeyPair();
    }

    /** An enrolment row holds the whole answer: the form's fields and its payment and discount lists. */
    public JsonObject getEnrolmentByApptId(Req r) {
        JsonObject enrolment = db.find("enrolments", "apptId", r.num("apptId"));
        return enrolment == null ? new JsonObject() : enrolment;
    }

    /** The RE's enrolments whose SEF is not completed (status 4) and that are not dropped. */
    public Object getEnrollmentList(Req r) {
        return Db.array(db.where("enrolments", "reId", r.num("reId")).stream()
                .filter(row -> !Db.is(row, "enrolmentStatusId", 4) && !Db.is(row, "dropped", true))
                .collect(Collectors.toList()));
    }

    /** crmNo "No Customer Found" when no customer has that CRM number. */
    public JsonObject getCustomerDetails(Req r) {
        JsonObject customer = db.find("customers", "crmNo", r.str("crmNo"));
        if (customer == null) {
            customer = new JsonObject();
            customer.addProperty("crmNo", "No Customer Found");
        }
        return customer;
    }

    /** The next id of a payment or discount, over the lists of every enrolment. */
    private int nextId(String list, String idKey) {
        int max = 0;
        for (JsonObject enrolment : db.rows("enrolments")) {
            if (enrolment.has(list)) {
                for (JsonElement item : enrolment.getAsJsonArray(list)) {
                    max = Math.max(max, item.getAsJsonObject().get(idKey).getAsInt());
                }
            }
        }
        return max + 1;
    }

    /** Removes the list item with that id from whichever enrolment holds it; null when none does. */
    private JsonObject removeItem(String list, String idKey, int id) {
        for (JsonObject enrolment : db.rows("enrolments")) {
            if (enrolment.has(list)) {
                for (Iterator<JsonElement> it = enrolment.getAsJsonArray(list).iterator(); it.hasNext(); ) {
                    JsonObject item = it.next().getAsJsonObject();
                    if (item.get(idKey).getAsInt() == id) {
                        it.remove();
                        return item;
                    }
                }
            }
        }
        return null;
    }

    private static int sum(JsonArray items, String key) {
        int total = 0;
        for (JsonElement item : items) {
            total += item.getAsJsonObject().get(key).getAsInt();
        }
        return total;
    }

    private static JsonObject discountReply(int result, int id, String code, int value) {
        JsonObject reply = new JsonObject();
        reply.addProperty("discountValue", value);
        reply.addProperty("enrolmentDiscountId", id);
        reply.addProperty("result", result);
        reply.addProperty("discountCode", code);
        return reply;
    }

    /**
     * result 1 = applied; 0 = an app too old; -1 = no such active code (or enrolment); 3 = the code is not for the
     * plan; 4 = the enrolment's discounts would pass the plan's room (plan amount less its minimum).
     */
    public JsonObject applyDiscount(Req r) {
        String code = r.str("discountCode");
        JsonObject enrolment = db.find("enrolments", "enrolmentId", r.num("enrolmentId"));
        JsonObject discount = db.find("discountCodes", "code", code);
        JsonObject plan = db.find("plans", "planId", r.num("planId"));
        if (r.retired()) {
            return discountReply(0, 0, code, 0);
        }
        if (enrolment == null || discount == null || !discount.get("active").getAsBoolean() || plan == null) {
            return discountReply(-1, 0, code, 0);
        }
        int value = discount.get("discountValue").getAsInt();
        if (!discount.getAsJsonArray("planIds").contains(plan.get("planId"))) {
            return discountReply(3, 0, code, value);
        }
        JsonArray discounts = enrolment.getAsJsonArray("enrolmentDiscountList");
        if (sum(discounts, "discount") + value > plan.get("planAmount").getAsInt() - plan.get("minimumPlanAmount").getAsInt()) {
            return discountReply(4, 0, code, value);
        }
        JsonObject applied = new JsonObject();
        applied.addProperty("enrolmentDiscountId", nextId("enrolmentDiscountList", "enrolmentDiscountId"));
        applied.addProperty("code", code);
        applied.addProperty("discount", value);
        applied.addProperty("userId", r.num("userId"));
        discounts.add(applied);
        return discountReply(1, applied.get("enrolmentDiscountId").getAsInt(), code, value);
    }

    /** 1 = deleted; 0 = an app too old; -1 = no such discount. */
    public JsonObject deleteEnrolmentDiscount(Req r) {
        if (r.retired()) {
            return Db.result(0);
        }
        return Db.result(removeItem("enrolmentDiscountList", "enrolmentDiscountId", r.num("enrolmentDiscountId")) == null ? -1 : 1);
    }

    /** Keeps the OTP sent to the mother's phone for a payment (the text message itself is the SMS gateway's). */
    private JsonObject keepOtp(Req r, int enrolmentId) {
        if (r.retired() || db.find("enrolments", "enrolmentId", enrolmentId) == null
                || r.str("mobile") == null || !r.str("mobile").matches("[0-9]{10}")) {
            return Db.result(0);
        }
        db.rows("otps").removeIf(otp -> Db.is(otp, "enrolmentId", enrolmentId));
        JsonObject otp = new JsonObject();
        otp.addProperty("enrolmentId", enrolmentId);
        otp.addProperty("mobile", r.str("mobile"));
        otp.addProperty("oTP", r.str("oTP"));
        otp.addProperty("paymentAmt", r.num("paymentAmt"));
        otp.addProperty("sentOn", Db.now());
        db.rows("otps").add(otp);
        return Db.result(1);
    }

    /** 1 = sent; 0 = not sent (an app too old, no such enrolment, or not a 10-digit mobile number). */
    public JsonObject sendVerificationOtp(Req r) {
        return keepOtp(r, r.num("enrolmentId"));
    }

    /** As sendVerificationOtp; the enrolment comes as "sendTo". */
    public JsonObject sendOTP(Req r) {
        return keepOtp(r, r.num("sendTo"));
    }

    /** 1 = the code is the one sent to that mobile number: the number counts as verified; 0 = not so. */
    public JsonObject markOTPVerified(Req r) {
        JsonObject otp = db.find("otps", "enrolmentId", r.num("enrolmentId"));
        if (r.retired() || otp == null || !Db.is(otp, "mobile", r.str("mobile")) || !Db.is(otp, "oTP", r.str("oTP"))) {
            return Db.result(0);
        }
        db.find("enrolments", "enrolmentId", r.num("enrolmentId")).addProperty("mobileVerified", true);
        return Db.result(1);
    }

    /**
     * result = the new enrolmentPaymentId; 0 = an app too old; -1 = a cash payment (system 3) whose code is not the
     * OTP sent for this enrolment and amount; -2 = no such enrolment, or a card payment (9) of an order the gateway
     * never opened.
     */
    public JsonObject takePayment(Req r) {
        int system = r.num("paymentSystemId");
        JsonObject enrolment = db.find("enrolments", "enrolmentId", r.num("enrolmentId"));
        if (r.retired()) {
            return Db.result(0);
        }
        if (enrolment == null || system == 9 && db.find("cardOrders", "order_id", r.str("ccavanueOrderId")) == null) {
            return Db.result(-2);
        }
        if (system == 3) {
            JsonObject otp = db.find("otps", "enrolmentId", r.num("enrolmentId"));
            if (otp == null || !Db.is(otp, "oTP", r.str("authenticationCode")) || !Db.is(otp, "paymentAmt", r.num("paymentAmt"))) {
                return Db.result(-1);
            }
            db.rows("otps").remove(otp);
        }
        JsonObject paymentSystem = db.find("paymentSystems", "paymentSystemId", system);
        JsonObject payment = new JsonObject();
        payment.addProperty("enrolmentPaymentId", nextId("enrolmentPaymentList", "enrolmentPaymentId"));
        payment.addProperty("paymentSystemId", system);
        payment.addProperty("paymentSystemDesc", paymentSystem == null ? "" : paymentSystem.get("description").getAsString());
        payment.addProperty("amount", r.num("paymentAmt"));
        payment.addProperty("createdDate", Db.now());
        payment.addProperty("markedForPickup", system == 5 || system == 6 ? 1 : 2);
        payment.addProperty("authCode", r.has("authenticationCode") ? r.str("authenticationCode") : "");
        payment.addProperty("reconciledStatus", "Pending");
        for (String name : new String[] {"reId", "userId", "paramedicId", "collectionDtTmForParamedicValue", "pickupAddress",
                "ifscCodeStr", "paymentMode", "ccavanueOrderId", "mobileNo"}) {
            payment.addProperty(name, r.str(name));
        }
        JsonArray payments = enrolment.getAsJsonArray("enrolmentPaymentList");
        payments.add(payment);
        enrolment.addProperty("totalPaymentAmount", sum(payments, "amount"));
        return Db.result(payment.get("enrolmentPaymentId").getAsInt());
    }

    /** 1 = deleted; 0 = an app too old; -1 = no such payment, or one already reconciled ("Realised"). */
    public JsonObject deleteEnrolmentPayment(Req r) {
        if (r.retired()) {
            return Db.result(0);
        }
        for (JsonObject enrolment : db.rows("enrolments")) {
            JsonArray payments = enrolment.getAsJsonArray("enrolmentPaymentList");
            for (JsonElement item : payments == null ? new JsonArray() : payments) {
                JsonObject payment = item.getAsJsonObject();
                if (Db.is(payment, "enrolmentPaymentId", r.num("enrolmentPaymentId"))) {
                    if (Db.is(payment, "reconciledStatus", "Realised")) {
                        return Db.result(-1);
                    }
                    payments.remove(payment);
                    enrolment.addProperty("totalPaymentAmount", sum(payments, "amount"));
                    return Db.result(1);
                }
            }
        }
        return Db.result(-1);
    }

    /** A date the form sends as yyyy-MM-dd HH:mm:ss, kept as the dd/MM/yyyy the form reads back. */
    private static String day(String sent) {
        try {
            return new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sent));
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    private static JsonObject saved(String result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        return reply;
    }

    /**
     * saveType 1 saves the form, 2 also completes the SEF (enrolmentStatusId 4). "OK"; "SEF already exist" when a
     * completed SEF has the same mother's phone number and the RE has not confirmed (confirmFlag 1); "cant create SEF"
     * after 5 SEFs with that number in 11 months; a message when a sample pick-up (pickupCreationValue 2) comes
     * without its date and time, or the enrolment is unknown.
     */
    public JsonObject saveEnrollmentData(Req r) {
        JsonObject enrolment = db.find("enrolments", "enrolmentId", r.num("enrolmentId"));
        if (enrolment == null) {
            return saved("No such enrolment");
        }
        if (r.num("pickupCreationValue") == 2 && (r.str("collectionDtTm") == null || r.str("collectionDtTm").isEmpty())) {
            return saved("Please select the sample pick up date and time");
        }
        if (r.num("saveType") == 2) {
            String elevenMonthsAgo = Db.day(-335, "yyyy-MM-dd");
            List<JsonObject> completed = db.where("enrolments", "mothersPhoneNo", r.str("mothersPhoneNo")).stream()
                    .filter(row -> Db.is(row, "enrolmentStatusId", 4) && row != enrolment).collect(Collectors.toList());
            long recent = completed.stream()
                    .filter(row -> row.get("completedDate").getAsString().compareTo(elevenMonthsAgo) >= 0).count();
            if (recent >= 5) {
                return saved("cant create SEF");
            }
            if (!completed.isEmpty() && r.num("confirmFlag") != 1) {
                return saved("SEF already exist");
            }
        }
        String[][] texts = {{"firstName", "fname"}, {"lastName", "lname"}, {"street1", "street1"}, {"street2", "street2"},
                {"city", "city"}, {"mothersPhoneNo", "mothersPhoneNo"}, {"fathersPhoneNo", "fathersPhoneNo"},
                {"altPhone", "altPhoneNo"}, {"emailId", "emailId"}, {"crmNo", "crmNo"}, {"crmNo", "referralCrmNo"},
                {"kitBoxNo", "kitBoxNo"}, {"zipCode", "zipCode"}, {"collectionDtTm", "collectionDtTm"}};
        for (String[] text : texts) {
            enrolment.addProperty(text[1], r.str(text[0]));
        }
        String[][] numbers = {{"stateId", "stateId"}, {"hospitalId", "hospitalId"}, {"doctorId", "doctorId"},
                {"planId", "planId"}, {"babysGender", "babysGender"}, {"selectedReferrervalue", "referrerFrom"},
                {"pickupCreationValue", "pickupCreationValue"}, {"payoutAmount", "payoutAmount"},
                {"invoiceValue", "invoiceValue"}};
        for (String[] number : numbers) {
            enrolment.addProperty(number[1], r.num(number[0]));
        }
        // the form sends the amount after discounts; the enrolment keeps the sale value before them
        enrolment.addProperty("initialAmount", r.num("initialAmount") + sum(enrolment.getAsJsonArray("enrolmentDiscountList"), "discount"));
        enrolment.addProperty("mothersDob", day(r.str("mothersDob")));
        enrolment.addProperty("babysDob", day(r.str("babysDob")));
        enrolment.addProperty("customerName", r.str("firstName") + " " + r.str("lastName"));
        enrolment.addProperty("phoneNo", r.str("mothersPhoneNo"));
        if (r.num("saveType") == 2) {
            enrolment.addProperty("enrolmentStatusId", 4);
            enrolment.addProperty("completedDate", Db.day(0, "yyyy-MM-dd"));
            enrolment.addProperty("statusId", 8);
            enrolment.addProperty("statusDesc", "SEF Completed");
            enrolment.addProperty("statusType", "COMPLETED");
        }
        return saved("OK");
    }

    /** 1 = the payment link is sent to the e-mail address given; 0 = no such enrolment or no valid address. */
    public JsonObject ajaxSendPaymentLink(Req r) {
        String email = r.str("emailId");
        if (db.find("enrolments", "enrolmentId", r.num("enrolmentId")) == null || email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[a-zA-Z]{2,}")) {
            return Db.result(0);
        }
        JsonObject link = new JsonObject();
        link.addProperty("enrolmentId", r.num("enrolmentId"));
        link.addProperty("emailId", email);
        link.addProperty("sentOn", Db.now());
        db.rows("paymentLinks").add(link);
        return Db.result(1);
    }

    /** 1 = updated; 0 = an app too old; -1 = no such appointment or no number. */
    public JsonObject updateKitboxNumber(Req r) {
        JsonObject enrolment = db.find("enrolments", "apptId", r.num("apptId"));
        if (r.retired()) {
            return Db.result(0);
        }
        if (enrolment == null || r.str("kitboxNo") == null || r.str("kitboxNo").isEmpty()) {
            return Db.result(-1);
        }
        enrolment.addProperty("kitBoxNo", r.str("kitboxNo"));
        enrolment.addProperty("kitBoxNotes", r.str("notes"));
        return Db.result(1);
    }

    /** 1 = dropped (it leaves the pending list); 0 = an app too old; -1 = no such appointment. */
    public JsonObject deleteEnrollment(Req r) {
        JsonObject enrolment = db.find("enrolments", "apptId", r.num("apptId"));
        if (r.retired()) {
            return Db.result(0);
        }
        if (enrolment == null) {
            return Db.result(-1);
        }
        enrolment.addProperty("dropped", true);
        enrolment.addProperty("droppedReason", r.str("droppedReason"));
        enrolment.addProperty("dropNotes", r.str("notes"));
        enrolment.addProperty("droppedBy", r.num("userId"));
        return Db.result(1);
    }

    /** The card gateway opens an order and hands out its RSA public key (X.509, base64) for the order's details. */
    public String ccAvenuePaymentIntegration(Req r) {
        if (r.str("order_id") == null || r.str("order_id").isEmpty()) {
            return "ERROR: no order_id";
        }
        JsonObject order = new JsonObject();
        order.addProperty("order_id", r.str("order_id"));
        order.addProperty("order_status", "Initiated");
        db.rows("cardOrders").add(order);
        return Base64.getEncoder().encodeToString(gatewayKeys.getPublic().getEncoded());
    }

    private static String row(String name, String value) {
        return "<tr><td>" + name + "</td><td>" + value + "</td></tr>";
    }

    /**
     * The gateway's answer page for an order (order_id, and the enc_val the app encrypted): this stand-in never takes
     * money, so every order ends unpaid, "Failure".
     */
    public String ccavResponseHandler(Req r) {
        String amount = "";
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, gatewayKeys.getPrivate());
            String details = new String(cipher.doFinal(Base64.getMimeDecoder().decode(r.str("enc_val"))), StandardCharsets.UTF_8);
            for (String pair : details.split("&")) {
                if (pair.startsWith("amount=")) {
                    amount = pair.substring("amount=".length());
                }
            }
        } catch (Exception e) {
            amount = "";
        }
        JsonObject order = db.find("cardOrders", "order_id", r.str("order_id"));
        int tracking = db.rows("cardOrders").indexOf(order) + 310000001;
        if (order != null) {
            order.addProperty("order_status", "Failure");
            order.addProperty("amount", amount);
        }
        return "<html><head><title>Payment response</title></head><body><table>"
                + row("order_id", String.valueOf(r.str("order_id"))) + row("tracking_id", String.valueOf(tracking))
                + row("order_status", "Failure") + row("failure_message", "Card not authorised")
                + row("payment_mode", "Credit Card") + row("amount", amount) + row("currency", "INR")
                + "</table></body></html>";
    }
}
