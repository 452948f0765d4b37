/*
 * Part of the backend stand-in (see Server.java): tie-up hospitals with their invoices and the collections posted
 * against them, invoices awaiting a delivery photo, payments awaiting a deposit method, Axis payments and funds to
 * appropriate, and doctor/hospital acknowledgements.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class HospitalApi {
    private final Db db;

    HospitalApi(Db db) {
        this.db = db;
    }

    /** What the hospital still owes: the open balances of its invoices. */
    private int balance(String hospitalCode) {
        return db.where("tieupInvoices", "hospitalCode", hospitalCode).stream()
                .mapToInt(i -> i.get("invoiceBalanceAmount").getAsInt()).sum();
    }

    public Object getTieupHospitalBalanceData(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject hospital : db.where("hospitals", "branchId", r.num("branchId"))) {
            JsonObject row = new JsonObject();
            row.addProperty("hospitalCode", Db.text(hospital, "hospitalCode"));
            row.addProperty("hospitalName", Db.text(hospital, "hospitalName"));
            row.addProperty("balanceDue", balance(Db.text(hospital, "hospitalCode")));
            rows.add(row);
        }
        return Db.array(rows);
    }

    public Object getTieupHospitalInvoiceDataByHospitalCode(Req r) {
        return Db.array(db.where("tieupInvoices", "hospitalCode", r.str("hospitalCode")));
    }

    /** hospitalId 0 = no hospital has the code, -1 = an app too old; else the hospital with its unpaid invoices. */
    public JsonObject getHospital(Req r) {
        JsonObject reply = new JsonObject();
        JsonObject hospital = db.find("hospitals", "hospitalCode", r.str("hospitalCode"));
        if (r.retired() || hospital == null) {
            reply.addProperty("hospitalId", r.retired() ? -1 : 0);
            return reply;
        }
        reply = hospital.deepCopy();
        JsonArray invoices = new JsonArray();
        for (JsonObject invoice : db.where("tieupInvoices", "hospitalCode", Db.text(hospital, "hospitalCode"))) {
            if (invoice.get("invoiceBalanceAmount").getAsInt() > 0) {
                JsonObject dto = new JsonObject();
                dto.addProperty("invoiceNo", Db.text(invoice, "invoiceId"));
                dto.addProperty("totalAmount", invoice.get("invoiceBalanceAmount").getAsInt());
                invoices.add(dto);
            }
        }
        reply.add("invoiceList", invoices);
        return reply;
    }

    /**
     * A collection from a hospital: -2 = an app too old, -4 = unknown hospital code, -3 = code and name do not match;
     * else it is stored (its id is the answer) and its amount is taken off the named invoices in turn.
     */
    public JsonObject sendTieupHospitalDataToServer(Req r) {
        JsonObject hospital = db.find("hospitals", "hospitalCode", r.str("hospitalCode"));
        if (r.retired()) {
            return Db.result(-2);
        } else if (hospital == null) {
            return Db.result(-4);
        } else if (!Db.text(hospital, "hospitalName").equalsIgnoreCase(r.str("hospitalName").trim())) {
            return Db.result(-3);
        }
        JsonObject row = new JsonObject();
        row.addProperty("userId", r.num("userId"));
        row.addProperty("hospitalCode", r.str("hospitalCode"));
        row.addProperty("hospitalName", Db.text(hospital, "hospitalName"));
        row.addProperty("currency", "INR");
        row.addProperty("amountInINR", r.num("amountInINR"));
        row.addProperty("amountInNumber", r.num("amountInINR"));
        row.addProperty("paymentMode", r.str("paymentmethod"));
        row.addProperty("chequeNo", r.str("chequeNo"));
        row.addProperty("chequeDate", r.str("chequeDate"));
        row.addProperty("bankName", r.str("bankName"));
        row.addProperty("bankBranch", r.str("bankBranch"));
        row.addProperty("collectionDate", r.str("collectionDate"));
        row.addProperty("depositingBank", r.str("depositBank"));
        row.addProperty("sourceOfOtherCollection", r.str("sourceOfOtherCollection"));
        row.addProperty("invoiceNo", r.str("invoiceNo"));
        row.addProperty("createdDate", Db.day(0, "yyyy-MM-dd"));
        int left = r.num("amountInINR");
        for (String invoiceNo : r.str("invoiceNo").split(",")) {
            JsonObject invoice = db.find("tieupInvoices", "invoiceId", invoiceNo.trim());
            if (invoice != null && Db.is(invoice, "hospitalCode", r.str("hospitalCode"))) {
                int paid = Math.min(left, invoice.get("invoiceBalanceAmount").getAsInt());
                invoice.addProperty("invoiceBalanceAmount", invoice.get("invoiceBalanceAmount").getAsInt() - paid);
                left -= paid;
            }
        }
        return Db.result(db.add("tieupHospitalData", "tieupHospitalDataId", row));
    }

    /** The user's collections recorded in the last 7 days (period 7), this month (1) or last month (2). */
    public Object getTieupHospitalData(Req r) {
        return Db.array(db.where("tieupHospitalData", "userId", r.num("userId")).stream()
                .filter(row -> Db.inPeriod(Db.text(row, "createdDate"), r.num("period")))
                .collect(Collectors.toList()));
    }

    public JsonObject getTieupHospitalDataForId(Req r) {
        JsonObject row = db.find("tieupHospitalData", "tieupHospitalDataId", r.num("tieupId"));
        return row == null ? new JsonObject() : row;
    }

    /** The branch's invoices not yet delivered (no delivery photo). */
    public Object getTieupHospitalInvoiceToDeliver(Req r) {
        return Db.array(db.where("deliveryInvoices", "branchId", r.num("branchId")).stream()
                .filter(row -> !row.has("photo")).collect(Collectors.toList()));
    }

    /** 1 = the photo is kept with the invoice, which leaves the list; -1 = no such open invoice or no photo. */
    public JsonObject uploadPhotoForDeliveryInvoice(Req r) {
        JsonObject body = r.json().getAsJsonObject();
        JsonObject invoice = db.find("deliveryInvoices", "tieupPaymentId", body.get("tieupPaymentId").getAsInt());
        if (invoice == null || invoice.has("photo") || Db.text(body, "bytes").length() < 2) {
            return Db.result(-1);
        }
        invoice.addProperty("photo", Db.text(body, "bytes"));
        invoice.addProperty("deliveredBy", Db.text(body, "userId"));
        invoice.addProperty("deliveredOn", Db.now());
        return Db.result(1);
    }

    /** The RE's payments whose deposit method is not yet recorded. */
    public Object getPaymentToUpdateDepositeMethod(Req r) {
        return Db.array(db.where("depositPayments", "reId", r.num("reId")).stream()
                .filter(row -> !row.has("depositMethod")).collect(Collectors.toList()));
    }

    /**
     * The deposit method of a payment (webServiceStatus: 1 = CDM, with its code and a photo of the slip, 2 = iSure Pay,
     * 3 = doorstep pickup, with their details). 1 = recorded, -1 = no such open payment, or a CDM deposit without photo.
     */
    public JsonObject uploadPhotoForUpdatePayment(Req r) {
        JsonObject body = r.json().getAsJsonObject();
        JsonObject payment = db.find("depositPayments", "enrolmentPaymentId", body.get("enrolmentPaymentId").getAsInt());
        int method = body.get("webServiceStatus").getAsInt();
        String photo = Db.text(body, "bytes");
        if (payment == null || payment.has("depositMethod") || method < 1 || method > 3 || method == 1 && photo.length() < 2) {
            return Db.result(-1);
        }
        payment.addProperty("depositMethod", method);
        payment.addProperty("depositDetails", Db.text(body, "valueEditText"));
        if (method == 1) {
            payment.addProperty("depositPhoto", photo);
        }
        payment.addProperty("updatedBy", Db.text(body, "userId"));
        return Db.result(1);
    }

    /** The RE's payments not matched to a bank transaction, and the unappropriated funds of the RE's branch. */
    public JsonObject getAxisAppropriatePayments(Req r) {
        JsonObject user = db.find("users", "reId", r.num("reId"));
        JsonObject reply = new JsonObject();
        reply.add("axisUnmatchedPaymentDTOjson", Db.array(db.where("axisPayments", "reId", r.num("reId")).stream()
                .filter(row -> !row.has("axisTransactionId")).collect(Collectors.toList())));
        reply.add("axisUnappropriatedFundsDTOjson", Db.array(user == null ? new ArrayList<>()
                : db.where("axisFunds", "branchId", user.get("branchId").getAsInt()).stream()
                .filter(row -> !row.has("appropriatedBy")).collect(Collectors.toList())));
        return reply;
    }

    /**
     * Matches the chosen payments to the chosen fund(s): 1 = done, both leave their lists; 2 = a choice is empty or no
     * longer open, or the amounts differ by more than 40; 3 = the token is not accepted (an app too old).
     */
    public JsonObject updateAxisPaymentsTrans(Req r) {
        if (r.retired()) {
            return Db.result(3);
        }
        List<JsonObject> payments = new ArrayList<>();
        for (JsonElement id : JsonParser.parseString(r.str("unMatchedPaymentListJson")).getAsJsonArray()) {
            payments.add(db.find("axisPayments", "enrolmentPaymentId", id.getAsString()));
        }
        List<JsonObject> funds = new ArrayList<>();
        for (JsonElement id : JsonParser.parseString(r.str("unappropriateFundsListJson")).getAsJsonArray()) {
            funds.add(db.find("axisFunds", "axisTransactionId", id.getAsInt()));
        }
        if (payments.isEmpty() || funds.isEmpty() || payments.contains(null) || funds.contains(null)
                || payments.stream().anyMatch(p -> p.has("axisTransactionId"))
                || funds.stream().anyMatch(f -> f.has("appropriatedBy"))) {
            return Db.result(2);
        }
        int difference = payments.stream().mapToInt(p -> p.get("amount").getAsInt()).sum()
                - funds.stream().mapToInt(f -> f.get("amount").getAsInt()).sum();
        if (Math.abs(difference) > 40) {
            return Db.result(2);
        }
        for (JsonObject payment : payments) {
            payment.add("axisTransactionId", funds.get(0).get("axisTransactionId"));
        }
        for (JsonObject fund : funds) {
            fund.addProperty("appropriatedBy", r.num("userId"));
        }
        return Db.result(1);
    }

    /** The RE's CRM numbers whose doctor/hospital acknowledgement is not yet in. */
    public Object getDoctorHospDetails(Req r) {
        List<String> done = db.rows("acknowledgements").stream().map(a -> Db.text(a, "crmNo")).collect(Collectors.toList());
        return Db.array(db.where("docHospDetails", "reId", r.num("reId")).stream()
                .filter(row -> !done.contains(Db.text(row, "crmNo"))).collect(Collectors.toList()));
    }

    /** The acknowledgement's id once stored with its photo and notes; 0 = token not accepted, -1 = unknown CRM or no photo. */
    public JsonObject updateAckDocHosp(Req r) {
        JsonObject body = r.json().getAsJsonObject();
        if (Req.retired(Db.text(body, "token"))) {
            return Db.result(0);
        }
        if (db.find("docHospDetails", "crmNo", Db.text(body, "crmNo")) == null || Db.text(body, "bytes").length() < 2
                || db.find("acknowledgements", "crmNo", Db.text(body, "crmNo")) != null) {
            return Db.result(-1);
        }
        JsonObject ack = new JsonObject();
        for (String name : new String[] {"crmNo", "userId", "reId", "notes"}) {
            ack.add(name, body.get(name));
        }
        ack.addProperty("photo", Db.text(body, "bytes"));
        ack.addProperty("ackDate", Db.now());
        return Db.result(db.add("acknowledgements", "ackId", ack));
    }
}
