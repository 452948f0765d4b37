/*
 * Wraps a remote web service: each public method builds an HTTPS request, reads the whole reply as
 * text, parses it with Gson's JsonParser and maps it onto domain objects, lists of them, or an
 * integer result code. Most calls are GET requests whose query string ends with the session token,
 * so withoutToken can cut the token off before the URL is logged. The upload methods instead POST
 * a JSON body, and withoutTokenField scrubs that body before it is logged. Failures show up as a
 * null list, a null or partly filled object, or a -1 or 0 result. Network errors either reach the
 * caller or are logged and swallowed, depending on the method.
 */
package com.FensaLio.WebServices.BSWebService;

import android.annotation.SuppressLint;
import android.util.Base64;
import android.util.Log;

import cc.evvonix.lifecell.android.domain.ActivityDomain;
import cc.evvonix.lifecell.android.domain.AxisPaymentsDomainDTO;
import cc.evvonix.lifecell.android.domain.AxisUnappropriatedFundsDTO;
import cc.evvonix.lifecell.android.domain.AxisUnmatchedPaymentDTO;
import cc.evvonix.lifecell.android.domain.BioSales;
import cc.evvonix.lifecell.android.domain.BioSalesPackage;
import cc.evvonix.lifecell.android.domain.BioSalesVendor;
import cc.evvonix.lifecell.android.domain.BioVendor;
import cc.evvonix.lifecell.android.domain.Branch;
import cc.evvonix.lifecell.android.domain.CustomerDetails;
import cc.evvonix.lifecell.android.domain.DepositeMethodUpdation;
import cc.evvonix.lifecell.android.domain.DoctorHospitalDetails;
import cc.evvonix.lifecell.android.domain.HospitalDTO;
import cc.evvonix.lifecell.android.domain.LeadSource;
import cc.evvonix.lifecell.android.domain.LeadStatus;
import cc.evvonix.lifecell.android.domain.Paramedic;
import cc.evvonix.lifecell.android.domain.PaymentSystem;
import cc.evvonix.lifecell.android.domain.Plan;
import cc.evvonix.lifecell.android.domain.PlanType;
import cc.evvonix.lifecell.android.domain.REDiscountIdAndValue;
import cc.evvonix.lifecell.android.domain.REEnrolment;
import cc.evvonix.lifecell.android.domain.RELead;
import cc.evvonix.lifecell.android.domain.RELeadDetail;
import cc.evvonix.lifecell.android.domain.RELeadTrans;
import cc.evvonix.lifecell.android.domain.ReAppointment;
import cc.evvonix.lifecell.android.domain.ReAppointmentDetail;
import cc.evvonix.lifecell.android.domain.ReAppointmentTrans;
import cc.evvonix.lifecell.android.domain.ReEnrollmentDiscount;
import cc.evvonix.lifecell.android.domain.ReEnrollmentPayment;
import cc.evvonix.lifecell.android.domain.ReUser;
import cc.evvonix.lifecell.android.domain.RequestedVendor;
import cc.evvonix.lifecell.android.domain.SNGeneAndNIPT;
import cc.evvonix.lifecell.android.domain.SNGeneAndNIPTTask;
import cc.evvonix.lifecell.android.domain.SourceOfSales;
import cc.evvonix.lifecell.android.domain.State;
import cc.evvonix.lifecell.android.domain.TaskTrans;
import cc.evvonix.lifecell.android.domain.TieupHospitalBalance;
import cc.evvonix.lifecell.android.domain.TieupHospitalData;
import cc.evvonix.lifecell.android.domain.TieupHospitalDelivery;
import cc.evvonix.lifecell.android.domain.TieupHospitalInvoice;
import cc.evvonix.lifecell.android.domain.Vendor;
import cc.evvonix.lifecell.android.domain.VendorMap;
import cc.evvonix.lifecell.android.domain.ZipCode;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;

/**
 * Every public method does blocking network I/O on the calling thread. On Android such calls must
 * run off the main thread, where the platform's strict-mode network check throws
 * NetworkOnMainThreadException. Results come back only through return values; no method here calls
 * back through an event handler.
 */
@SuppressLint("NewApi")
public class BSWebService {

    IFensaLioEvents eventHandler;

    /**
     * Returns the URL cut just before the first "&token=", or unchanged when that marker is
     * absent. The URLs passed in here all put the token as the last parameter, so only the token
     * is lost from the logged copy. For example, "a.htm?&reId=7&token=abc" logs as
     * "a.htm?&reId=7".
     */
    private static String withoutToken(String url) {
        int index = url.indexOf("&token=");
        // indexOf gives -1 when the marker is missing, which is the only case where the full URL
        // is kept.
        return index < 0 ? url : url.substring(0, index);
    }

    /**
     * Parses a JSON text and, when its root is an object, removes the top-level "token" member
     * before serializing it again. For example, {"userId":"5","token":"abc"} becomes
     * {"userId":"5"}. Its callers pass text just produced by Gson.toJson, so the input is
     * well-formed JSON.
     */
    private static String withoutTokenField(String json) {
        JsonElement element = new JsonParser().parse(json);
        // Arrays and primitives have no member to remove, so they come back only re-serialized.
        if (element.isJsonObject()) {
            element.getAsJsonObject().remove("token");
        }
        // JsonElement.toString writes compact JSON, so the logged text may differ in spacing from
        // the input even when no token was present.
        return element.toString();
    }

    /**
     * Logs a user in with email, password and token, all three URL-encoded, and maps the reply
     * object onto a ReUser with a Branch attached. Returns null when the reply root is not a JSON
     * object. Connection and HTTP errors propagate as IOException. Missing or mistyped fields are
     * caught, and the caller then gets a partly filled user.
     */
    public ReUser authenticateReAndroidUser(String email, String password, String token)
            throws MalformedURLException, IOException {
        String fullUrl = "https://babyshield.example/babyshield/webservice/authenticateReAndroidUser.htm?&username=" + URLEncoder.encode(email, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8")
                + "&token=" + URLEncoder.encode(token, "UTF-8");

        // the password and token are kept out of the log
        Log.i("BABYSHIELDAPP", "url " + "https://babyshield.example/babyshield/webservice/authenticateReAndroidUser.htm?&username=" + email);

        // openStream sends the GET request and IOUtils reads the body to its end. An HTTP error
        // status surfaces here as an IOException, thrown to the caller because this method has no
        // surrounding try.
        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);
        JsonParser parser = new JsonParser();
        // parse the json string into a JsonElement
        // this gives the whole JSON format string its JSON structure
        JsonElement rootElement = parser.parse(jsonstr);
        // Stays null unless the reply root is a JSON object; a root array or primitive reaches the
        // return untouched.
        ReUser object = null;
        if (rootElement.isJsonObject()) {
            // the whole JSON String is a JSON object
            JsonObject rootObject = rootElement.getAsJsonObject();
            // A missing key makes get return null, so the chained getAs call throws. The catch
            // then stops the filling part-way, leaving every field after the first missing one,
            // and the branch, unset, while the non-null user is still returned.
            try {
                object = new ReUser();
                Branch branch = new Branch();
                // userId and reId are read first, so a reply lacking either leaves almost the
                // whole user empty.
                object.setUserId(rootObject.get("userId").getAsInt());
                object.setReId(rootObject.get("reId").getAsInt());
                object.setName(rootObject.get("name").getAsString() != null ? rootObject.get("name").getAsString() : null);
                object.setFlagExpiresOn(rootObject.get("flagExpiresOn").getAsBoolean());
                object.setBranchId(rootObject.get("branchId").getAsInt());
                object.setRole(rootObject.get("role").getAsString());
                object.setBranchName(rootObject.get("branchName").getAsString());
                object.setPhoneNo(rootObject.get("phoneNo").getAsString());
                object.setEmailId(rootObject.get("emailId").getAsString());
                object.setReName(rootObject.get("reName").getAsString());


                // The center-head contact details sit in a nested "branch" object. If it is
                // absent, getAsJsonObject returns null and the next line throws into the catch, so
                // setBranch is never reached.
                JsonObject branchObject = rootObject.getAsJsonObject("branch");
                branch.setChEmaildID(branchObject.get("centerHeadEmailId").getAsString());
                branch.setChMobileNumber(branchObject.get("centerHeadPhoneNo").getAsString());
                branch.setChName(branchObject.get("centerHeadName").getAsString());
                // The branch is attached only after all three of its fields were read; a half-read
                // branch is never set on the user.
                object.setBranch(branch);
            } catch (Exception e) {
                // The exception is logged at info level and swallowed, so the caller sees no
                // error, only the partial user.
                Log.i("BABYSHIELDAPP", "Exception is = " + e.getMessage());
            }
        }

        return object;
    }

    /**
     * Fetches the leads of one reId as a JSON array and maps each element to an RELead. The
     * request and the top-level parse sit outside any try, so their errors propagate to the
     * caller. An element that fails is logged and skipped, and the loop moves on to the next one.
     */
    public List<RELead> getLeadList(int reId, String token) throws MalformedURLException, IOException {

        String fullUrl = "https://babyshield.example/babyshield/webservice/getLeadList.htm?&reId=" + reId + "&token=" + token;
        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);


        JsonParser parser = new JsonParser();
        // parse the json string into a JsonElement
        // this gives the whole JSON format string its JSON structure
        JsonElement rootElement = parser.parse(jsonstr);
        // Null when the reply root is not an array; an empty array yields an empty, non-null list.
        List<RELead> object = null;
        if (rootElement.isJsonArray()) {
            object = new ArrayList<RELead>();
            JsonArray datasets = rootElement.getAsJsonArray();
            Log.i("BABYSHIELDAPP", "datasets" + datasets);

            for (int i = 0; i < datasets.size(); i++) {
                // Per-element try. If leadId, name, leadStatusId, leadStatusDesc or phoneNo is
                // missing, the RELead is dropped and the loop continues. With three elements where
                // the second lacks phoneNo, the caller gets two leads.
                try {
                    RELead refObject = new RELead();
                    JsonObject rootObject = datasets.get(i).getAsJsonObject();
                    refObject.setLeadId(rootObject.get("leadId").getAsInt());
                    refObject.setName(rootObject.get("name").getAsString());
                    refObject.setLeadStatusId(rootObject.get("leadStatusId").getAsInt());
                    refObject.setLeadStatusDesc(rootObject.get("leadStatusDesc").getAsString());
                    refObject.setPhoneNo(rootObject.get("phoneNo").getAsString());

                    // Both dates are optional. Each has its own try, so a missing or null date is
                    // only logged and the lead is still added.
                    try {
                        refObject.setAppointmentDate(rootObject.get("appointmentDate").getAsString());
                    } catch (Exception e) {
                        Log.e("BABYSHIELDAPP", "appointmentDate " + e.getMessage());
                    }
                    try {
                        refObject.setFollowUpDate(rootObject.get("followUpDate").getAsString());
                    } catch (Exception ex) {
                        Log.e("BABYSHIELDAPP", "followUpDate " + ex.getMessage());
                    }
                    // Reached only after the five required fields were read; the optional dates
                    // may still be unset.
                    object.add(refObject);

                } catch (Exception ex) {
                    Log.e("BABYSHIELDAPP", "" + ex.getMessage());
                }

            }

        }

        return object;
    }

    /**
     * Syncs states, sending the caller's lastModifiedDate. Unlike getLeadList, the fetch, parse
     * and loop share one try, so IO and parse errors never leave the method. Only URL-encoding of
     * the date happens before that try.
     */
    public List<State> getStateList(String lastModifiedDate, String token) throws MalformedURLException, IOException {

        // lastModifiedDate is URL-encoded because a date text can carry spaces and colons. A null
        // date makes encode throw before any request is made.
        String fullUrl = "https://babyshield.example/babyshield/webservice/syncStateList.htm?&lastModifiedDate=" + URLEncoder.encode(lastModifiedDate, "UTF-8") + "&token=" + token;

        // Stays null if the request or the parse fails before the reply is known to be an array.
        List<State> list = null;

        try {
            String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
            Log.i("BABYSHIELDAPP", "json" + jsonstr);

            JsonParser parser = new JsonParser();
            // parse the json string into a JsonElement
            // this gives the whole JSON format string its JSON structure
            JsonElement rootElement = parser.parse(jsonstr);

            if (rootElement.isJsonArray()) {
                // Created before the loop, so a failure on element k leaves elements 0 to k-1 in
                // the list that is returned. For example, with five states where the third lacks
                // "active", the caller gets two states and no error.
                list = new ArrayList<State>();

                JsonArray dataset = rootElement.getAsJsonArray();

                for (int i = 0; i < dataset.size(); i++) {

                    State state = new State();

                    JsonObject rootObject = dataset.get(i).getAsJsonObject();

                    // All four fields are required; the first missing key throws out of the loop
                    // to the catches below, which ends the sync for the rest of the array.
                    state.setStateId(rootObject.get("stateId").getAsInt());
                    state.setStateDesc(rootObject.get("stateDesc").getAsString());
                    state.setActive(rootObject.get("active").getAsBoolean());
                    state.setLastModifiedDate(rootObject.get("lastModifiedDate").getAsString());

                    list.add(state);

                }
            }
        } catch (FileNotFoundException ex) {
            // openStream reports an HTTP 404 as FileNotFoundException, so a missing endpoint is
            // logged here apart from other failures.
            Log.e("BABYSHIELDAPP", "Error for Sync State : " + ex.getMessage());
        } catch (Exception ex) {
            // Every other failure, including a JSON syntax error or a missing field, is logged and
            // swallowed, and the partial or null list is returned.
            Log.e("BABYSHIELDAPP", ex.getMessage());
        }
        return list;
    }

    /**
     * Syncs bio sales packages with the same scheme as getStateList. The result is null when no
     * array was read, and otherwise holds the packages parsed before the first element that fails.
     */
    public List<BioSalesPackage> getSalesPackageList(String lastModifiedDate, String token) throws MalformedURLException, IOException {

        String fullUrl = "https://babyshield.example/babyshield/webservice/syncSalesPackageList.htm?&lastModifiedDate=" + URLEncoder.encode(lastModifiedDate, "UTF-8") + "&token=" + token;

        List<BioSalesPackage> list = null;

        try {
            String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
            Log.i("BABYSHIELDAPP", "json" + jsonstr);

            JsonParser parser = new JsonParser();
            // parse the json string into a JsonElement
            // this gives the whole JSON format string its JSON structure
            JsonElement rootElement = parser.parse(jsonstr);

            if (rootElement.isJsonArray()) {
                // Allocated only once the root is known to be an array, which keeps null reserved
                // for an unreadable or non-array reply.
                list = new ArrayList<BioSalesPackage>();

                JsonArray dataset = rootElement.getAsJsonArray();

                for (int i = 0; i < dataset.size(); i++) {

                    JsonObject rootObject = dataset.get(i).getAsJsonObject();

                    BioSalesPackage salesPackage = new BioSalesPackage();

                    // bioPackageId, packageName, lastModifiedDate and active are all required; a
                    // package lacking any of them ends the loop.
                    salesPackage.setBioPackageId(rootObject.get("bioPackageId").getAsInt());
                    salesPackage.setPackageName(rootObject.get("packageName").getAsString());
                    salesPackage.setLastModifiedDate(rootObject.get("lastModifiedDate").getAsString());
                    salesPackage.setActive(rootObject.get("active").getAsBoolean());

                    list.add(salesPackage);

                }
            }
        } catch (FileNotFoundException ex) {
            // A 404 from the sync endpoint lands here and the method returns null.
            Log.e("BABYSHIELDAPP", "Error for Sync State : " + ex.getMessage());
        } catch (Exception ex) {
            Log.e("BABYSHIELDAPP", ex.getMessage());
        }
        return list;
    }


    /**
     * Syncs zip codes with the same error handling as getStateList. The zip code is read as a
     * string, which keeps the text exactly as the server sent it, while circleId is read as an
     * int.
     */
    public List<ZipCode> getZipList(String lastModifiedDate, String token) throws MalformedURLException, IOException {

        String fullUrl = "https://babyshield.example/babyshield/webservice/syncZipList.htm?&lastModifiedDate=" + URLEncoder.encode(lastModifiedDate, "UTF-8") + "&token=" + token;

        List<ZipCode> list = null;

        try {
            String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
            Log.i("BABYSHIELDAPP", "json" + jsonstr);

            JsonParser parser = new JsonParser();
            // parse the json string into a JsonElement
            // this gives the whole JSON format string its JSON structure
            JsonElement rootElement = parser.parse(jsonstr);

            if (rootElement.isJsonArray()) {
                // A non-array reply, such as an error object, leaves the result null rather than
                // an empty list.
                list = new ArrayList<ZipCode>();

                JsonArray dataset = rootElement.getAsJsonArray();

                for (int i = 0; i < dataset.size(); i++) {

                    ZipCode zipCode = new ZipCode();

                    JsonObject rootObject = dataset.get(i).getAsJsonObject();

                    // zipCode, cityName, circleId and lastModifiedDate are all required; the first
                    // element missing one ends the loop.
                    zipCode.setZipCode(rootObject.get("zipCode").getAsString());
                    zipCode.setCityName(rootObject.get("cityName").getAsString());
                    zipCode.setCircleId(rootObject.get("circleId").getAsInt());
                    zipCode.setLastModifiedDate(rootObject.get("lastModifiedDate").getAsString());

                    list.add(zipCode);

                }
            }
        } catch (FileNotFoundException ex) {
            Log.e("BABYSHIELDAPP", ex.getMessage());
        } catch (Exception ex) {
            Log.e("BABYSHIELDAPP", ex.getMessage());
        }
        return list;
    }

    /**
     * Syncs vendors. As in getStateList, the whole fetch sits in one try, so the returned list
     * stops at the first element that lacks any of its seven fields.
     */
    public List<Vendor> getVendorList(String lastModifiedDate, String token) throws MalformedURLException, IOException {

        String fullUrl = "https://babyshield.example/babyshield/webservice/syncVendorList.htm?&lastModifiedDate=" + URLEncoder.encode(lastModifiedDate, "UTF-8") + "&token=" + token;

        List<Vendor> list = null;

        try {
            String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
            Log.i("BABYSHIELDAPP", "json" + jsonstr);
            JsonParser parser = new JsonParser();
            // parse the json string into a JsonElement
            // this gives the whole JSON format string its JSON structure
            JsonElement rootElement = parser.parse(jsonstr);

            if (rootElement.isJsonArray()) {
                list = new ArrayList<Vendor>();

                JsonArray dataset = rootElement.getAsJsonArray();

                for (int i = 0; i < dataset.size(); i++) {

                    Vendor vendor = new Vendor();

                    JsonObject rootObject = dataset.get(i).getAsJsonObject();

                    // Seven required fields per vendor: id, name, code, type, active flag, city
                    // name and lastModifiedDate.
                    vendor.setVendorId(rootObject.get("vendorId").getAsInt());
                    vendor.setVendorName(rootObject.get("vendorName").getAsString());
                    vendor.setVendorCode(rootObject.get("vendorCode").getAsString());
                    vendor.setVendorType(rootObject.get("vendorType").getAsString());
                    vendor.setActive(rootObject.get("active").getAsBoolean());
                    vendor.setCityName(rootObject.get("cityName").getAsString());
                    vendor.setLastModifiedDate(rootObject.get("lastModifiedDate").getAsString());

                    list.add(vendor);

                }
            }
        } catch (FileNotFoundException ex) {
            // A 404 is logged here and the method then returns null, since the list was never
            // allocated.
            Log.e("BABYSHIELDAPP", ex.getMessage());
        } catch (Exception ex) {
            Log.e("BABYSHIELDAPP", ex.getMessage());
        }
        return list;
    }

    /**
     * Syncs doctor-to-hospital links. Here the fetch and parse are outside any try, so network and
     * JSON syntax errors propagate to the caller. An element that fails is logged and skipped
     * without ending the loop.
     */
    public List<VendorMap> getVendorMapList(String lastModifiedDate, String token) throws MalformedURLException, IOException {

        String fullUrl = "https://babyshield.example/babyshield/webservice/syncVendorMapList.htm?&lastModifiedDate=" + URLEncoder.encode(lastModifiedDate, "UTF-8") + "&token=" + token;

        // No surrounding try, so an HTTP error or unreachable host reaches the caller as an
        // IOException instead of a null list.
        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);

        JsonParser parser = new JsonParser();
        // parse the json string into a JsonElement
        // this gives the whole JSON format string its JSON structure
        JsonElement rootElement = parser.parse(jsonstr);

        List<VendorMap> list = null;

        if (rootElement.isJsonArray()) {
            list = new ArrayList<VendorMap>();

            JsonArray dataset = rootElement.getAsJsonArray();

            for (int i = 0; i < dataset.size(); i++) {


                // Per-element try. An entry missing doctorId, hospitalId, doctorHospitalId, active
                // or lastModifiedDate is dropped, and later entries still load.
                try {

                    VendorMap vendor = new VendorMap();

                    JsonObject rootObject = dataset.get(i).getAsJsonObject();

                    vendor.setDoctorId(rootObject.get("doctorId").getAsInt());
                    vendor.setHospitalId(rootObject.get("hospitalId").getAsInt());
                    vendor.setDoctorHospitalId(rootObject.get("doctorHospitalId").getAsInt());
                    vendor.setActive(rootObject.get("active").getAsBoolean());
                    vendor.setLastModifiedDate(rootObject.get("lastModifiedDate").getAsString());

                    list.add(vendor);

                } catch (Exception ex) {
                    Log.e("BABYSHIELDAPP", ex.getMessage());
                }
            }
        }

        return list;
    }


    /**
     * Syncs bio vendors with the same scheme as getStateList: null without an array reply,
     * otherwise every vendor parsed before the first failing element.
     */
    public List<BioVendor> getBioVendorList(String lastModifiedDate, String token) throws MalformedURLException, IOException {

        String fullUrl = "https://babyshield.example/babyshield/webservice/syncBioVendorList.htm?&lastModifiedDate=" + URLEncoder.encode(lastModifiedDate, "UTF-8") + "&token=" + token;

        List<BioVendor> list = null;

        try {
            String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
            Log.i("BABYSHIELDAPP", "json" + jsonstr);

            JsonParser parser = new JsonParser();
            // parse the json string into a JsonElement
            // this gives the whole JSON format string its JSON structure
            JsonElement rootElement = parser.parse(jsonstr);

            if (rootElement.isJsonArray()) {
                list = new ArrayList<BioVendor>();

                JsonArray dataset = rootElement.getAsJsonArray();

                for (int i = 0; i < dataset.size(); i++) {

                    BioVendor vendor = new BioVendor();

                    JsonObject rootObject = dataset.get(i).getAsJsonObject();

                    // The id and code are read from bioVendorId and bioVendorCode, unlike
                    // getVendorList, which uses vendorId and vendorCode.
                    vendor.setBioVendorId(rootObject.get("bioVendorId").getAsInt());
                    vendor.setVendorName(rootObject.get("vendorName").getAsString());
                    vendor.setBioVendorCode(rootObject.get("bioVendorCode").getAsString());
                    vendor.setVendorType(rootObject.get("vendorType").getAsString());
                    vendor.setActive(rootObject.get("active").getAsBoolean());
                    vendor.setLastModifiedDate(rootObject.get("lastModifiedDate").getAsString());

                    list.add(vendor);

                }
            }
        } catch (FileNotFoundException ex) {
            Log.e("BABYSHIELDAPP", ex.getMessage());
        } catch (Exception ex) {
            Log.e("BABYSHIELDAPP", ex.getMessage());
        }
        return list;
    }

    /**
     * Syncs lead sources with the same error handling as getStateList.
     */
    public List<LeadSource> getLeadSourceList(String lastModifiedDate, String token) throws MalformedURLException, IOException {

        String fullUrl = "https://babyshield.example/babyshield/webservice/syncLeadSourceList.htm?&lastModifiedDate=" + URLEncoder.encode(lastModifiedDate, "UTF-8") + "&token=" + token;

        List<LeadSource> list = null;

        try {
            String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
            Log.i("BABYSHIELDAPP", "json" + jsonstr);

            JsonParser parser = new JsonParser();
            // parse the json string into a JsonElement
            // this gives the whole JSON format string its JSON structure
            JsonElement rootElement = parser.parse(jsonstr);

            if (rootElement.isJsonArray()) {
                list = new ArrayList<LeadSource>();

                JsonArray dataset = rootElement.getAsJsonArray();

                for (int i = 0; i < dataset.size(); i++) {

                    LeadSource leadSource = new LeadSource();

                    JsonObject rootObject = dataset.get(i).getAsJsonObject();

                    leadSource.setLeadSourceId(rootObject.get("leadSourceId").getAsInt());
                    leadSource.setActive(rootObject.get("active").getAsBoolean());
                    // The description comes from the "leadSourceName" key and is stored through
                    // setLeadSourceDesc, so renaming either side must keep the mapping in step.
                    leadSource.setLeadSourceDesc(rootObject.get("leadSourceName").getAsString());
                    leadSource.setLastModifiedDate(rootObject.get("lastModifiedDate").getAsString());

                    list.add(leadSource);
                }
            }
        } catch (FileNotFoundException e) {
            Log.e("BABYSHIELDAPP", e.getMessage());
        } catch (Exception ex) {
            Log.e("BABYSHIELDAPP", ex.getMessage());
        }
        return list;
    }

    /**
     * Syncs lead statuses. It logs the request URL through withoutToken, and otherwise handles
     * errors the same way as getStateList.
     */
    public List<LeadStatus> getLeadStatusList(String lastModifiedDate, String token) throws MalformedURLException, IOException {

        String fullUrl = "https://babyshield.example/babyshield/webservice/syncLeadStatusList.htm?&lastModifiedDate=" + URLEncoder.encode(lastModifiedDate, "UTF-8") + "&token=" + token;
        // The token is the last parameter, so the logged URL still shows the lastModifiedDate
        // actually sent.
        Log.i("BABYSHIELDAPP", "url " + withoutToken(fullUrl));
        List<LeadStatus> list = null;

        try {
            String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
            Log.i("BABYSHIELDAPP", "json" + jsonstr);

            JsonParser parser = new JsonParser();
            // parse the json string into a JsonElement
            // this gives the whole JSON format string its JSON structure
            JsonElement rootElement = parser.parse(jsonstr);

            if (rootElement.isJsonArray()) {
                list = new ArrayList<LeadStatus>();

                JsonArray dataset = rootElement.getAsJsonArray();

                for (int i = 0; i < dataset.size(); i++) {

                    LeadStatus leadStatus = new LeadStatus();

                    JsonObject rootObject = dataset.get(i).getAsJsonObject();

                    // leadStatusId, active, leadStatusDesc and lastModifiedDate are all required;
                    // the first failure ends the loop.
                    leadStatus.setLeadStatusId(rootObject.get("leadStatusId").getAsInt());
                    leadStatus.setActive(rootObject.get("active").getAsBoolean());
                    leadStatus.setLeadStatusDesc(rootObject.get("leadStatusDesc").getAsString());
                    leadStatus.setLastModifiedDate(rootObject.get("lastModifiedDate").getAsString());

                    list.add(leadStatus);

                }
            }
        } catch (FileNotFoundException ex) {
            Log.e("BABYSHIELDAPP", ex.getMessage());
        } catch (Exception ex) {
            Log.e("BABYSHIELDAPP", ex.getMessage());
        }
        return list;
    }

    /**
     * Syncs plans. The error handling matches getStateList, but the raw reply is not logged; this
     * method logs the plan count and one line per plan instead.
     */
    public List<Plan> getPlanList(String lastModifiedDate, String token) throws MalformedURLException, IOException {

        String requestUrl = "https://babyshield.example/babyshield/webservice/syncPlanList.htm?&lastModifiedDate=" + URLEncoder.encode(lastModifiedDate, "UTF-8")
                + "&token=" + token;
        List<Plan> list = null;

        try {
            String jsonString = IOUtils.toString(new URL(requestUrl).openStream());

            JsonParser parser = new JsonParser();
            JsonElement rootElement = parser.parse(jsonString);

            if (rootElement.isJsonArray()) {
                list = new ArrayList<Plan>();

                JsonArray dataset = rootElement.getAsJsonArray();
                // Logs the element count before mapping, so the log shows how many plans were
                // offered even if mapping later stops early.
                Log.i("BABYSHIELDAPP", "Plan list=" + dataset.size());

                for (int i = 0; i < dataset.size(); i++) {
                    Plan plan = new Plan();
                    JsonObject rootObject = dataset.get(i).getAsJsonObject();
                    // Eleven required fields; a plan missing any of them ends the loop, and the
                    // list keeps only the earlier plans.
                    plan.setPlanId(rootObject.get("planId").getAsInt());
                    plan.setPlanName(rootObject.get("planName").getAsString());
                    plan.setPlanCode(rootObject.get("planCode").getAsString());
                    // planAmount and minimumPlanAmount are read as ints.
                    plan.setPlanAmount(rootObject.get("planAmount").getAsInt());
                    plan.setMinimumPlanAmount(rootObject.get("minimumPlanAmount").getAsInt());
                    plan.setPlanTypeId(rootObject.get("planTypeId").getAsInt());
                    plan.setProductId(rootObject.get("productId").getAsInt());
                    plan.setProductName(rootObject.get("productName").getAsString());
                    plan.setTestCode(rootObject.get("testCode").getAsString());
                    plan.setActive(rootObject.get("active").getAsBoolean());
                    plan.setLastModifiedDate(rootObject.get("lastModifiedDate").getAsString());
                    list.add(plan);
                    // One log line per parsed plan, in the form "id - code - name", written after
                    // the plan was added.
                    Log.i("BABYSHIELDAPP", "" + plan.getPlanId() + " - " + plan.getPlanCode() + " - " + plan.getPlanName());
                }
            }
        } catch (FileNotFoundException ex) {
            Log.e("BABYSHIELDAPP", ex.getMessage());
        } catch (Exception ex) {
            Log.e("BABYSHIELDAPP", ex.getMessage());
        }
        return list;
    }

    /**
     * Syncs plan types with the same scheme as getStateList, and logs the list both inside the try
     * and just before returning.
     */
    public List<PlanType> getPlanTypeList(String lastModifiedDate, String token) throws MalformedURLException, IOException {

        String fullUrl = "https://babyshield.example/babyshield/webservice/syncPlanTypeList.htm?&lastModifiedDate=" + URLEncoder.encode(lastModifiedDate, "UTF-8") + "&token=" + token;

        List<PlanType> list = null;

        try {
            String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
            Log.i("BABYSHIELDAPP", "json" + jsonstr);

            JsonParser parser = new JsonParser();
            // parse the json string into a JsonElement
            // this gives the whole JSON format string its JSON structure
            JsonElement rootElement = parser.parse(jsonstr);

            if (rootElement.isJsonArray()) {
                list = new ArrayList<PlanType>();

                JsonArray dataset = rootElement.getAsJsonArray();

                for (int i = 0; i < dataset.size(); i++) {

                    PlanType planType = new PlanType();

                    JsonObject rootObject = dataset.get(i).getAsJsonObject();

                    // planTypeId, planTypeName, active and lastModifiedDate are all required.
                    planType.setPlanTypeId(rootObject.get("planTypeId").getAsInt());
                    planType.setPlanTypeName(rootObject.get("planTypeName").getAsString());
                    planType.setActive(rootObject.get("active").getAsBoolean());
                    planType.setLastModifiedDate(rootObject.get("lastModifiedDate").getAsString());

                    list.add(planType);

                }
            }
            Log.i("BABYSHIELDAPP", "planTypeList" + list);
        } catch (FileNotFoundException ex) {
            Log.e("BABYSHIELDAPP", ex.getMessage());
        } catch (Exception ex) {
            Log.e("BABYSHIELDAPP", ex.getMessage());
        }
        // Runs after either catch too, so the log shows the list the caller receives, which may be
        // null.
        Log.i("BABYSHIELDAPP", "planTypeList" + list);
        return list;
    }

    /**
     * Loads one lead by leadId, together with its transaction history and its optional appointment
     * and follow-up dates. Returns null when the reply root is not a JSON object. Network errors
     * propagate. Field errors are caught, leaving a partly filled RELeadDetail.
     */
    public RELeadDetail getLeadDetail(int leadId, String token) throws MalformedURLException, IOException {

        String fullUrl = "https://babyshield.example/babyshield/webservice/getLeadDetail.htm?&leadId="
                + leadId + "&token=" + token;

        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);

        JsonParser parser = new JsonParser();
        // parse the json string into a JsonElement
        // this gives the whole JSON format string its JSON structure
        JsonElement rootElement = parser.parse(jsonstr);
        // Null unless the reply root is a JSON object.
        RELeadDetail object = null;

        if (rootElement.isJsonObject()) {
            // the whole JSON String is a JSON object
            JsonObject rootObject = rootElement.getAsJsonObject();
            // The outer try covers the ten header fields and the history. The first missing header
            // field skips everything after it, including the history and both dates.
            try {
                object = new RELeadDetail();
                object.setLeadId(rootObject.get("leadId").getAsInt());
                object.setName(rootObject.get("name").getAsString());
                object.setLeadStatusId(rootObject.get("leadStatusId").getAsInt());
                object.setLeadStatusDesc(rootObject.get("leadStatusDesc").getAsString());
                object.setPhoneNo(rootObject.get("phoneNo").getAsString());
                object.setEmailId(rootObject.get("emailId").getAsString());
                object.setAddress(rootObject.get("address").getAsString());
                object.setNotes(rootObject.get("notes").getAsString());
                object.setMediumDesc(rootObject.get("mediumDesc").getAsString());
                object.setLeadSourceDesc(rootObject.get("leadSourceDesc").getAsString());

                // The history comes from the "transList" array. If it is absent, getAsJsonArray
                // returns null and the next call throws into the outer catch, so neither the
                // history nor the dates are set.
                JsonArray jsonArray = rootObject.getAsJsonArray("transList");
                Log.i("BABYSHIELDAPP", "jsonArray " + jsonArray);

                List<RELeadTrans> tlist = new ArrayList<RELeadTrans>();
                // getAsJsonArray on an array returns the same array, so tJsonArray and jsonArray
                // are the same elements.
                JsonArray tJsonArray = jsonArray.getAsJsonArray();

                for (int i = 0; i < tJsonArray.size(); i++) {

                    // Per-entry try: an entry lacking transStatusDesc, username or
                    // lastModifiedDate is logged and left out of the history.
                    try {
                        RELeadTrans tObject = new RELeadTrans();

                        JsonObject myRootObject = tJsonArray.get(i).getAsJsonObject();

                        tObject.setTransStatusDesc(myRootObject.get("transStatusDesc").getAsString());
                        // transNotes is optional; its own try lets an entry without notes still be
                        // kept.
                        try {
                            tObject.setTransNotes(myRootObject.get("transNotes").getAsString());
                        } catch (Exception e) {
                            Log.e("BABYSHIELDAPP", "transNotes " + e.getMessage());
                        }

                        tObject.setUsername(myRootObject.get("username").getAsString());

                        tObject.setLastModifiedDate(myRootObject.get("lastModifiedDate").getAsString());

                        tlist.add(tObject);

                    } catch (Exception ex) {
                        Log.e("BABYSHIELDAPP", ex.getMessage());
                    }
                }
                // Set even when empty, so a lead with an empty history gets an empty list rather
                // than none.
                object.setTransList(tlist);

                // The dates are read after the history on purpose of order only in the sense that
                // a failure above skips them: if the history array is missing these two setters
                // never run.
                try {
                    object.setAppointmentDate(rootObject.get("appointmentDate").getAsString());
                } catch (Exception e) {
                    Log.e("BABYSHIELDAPP", "appointmentDate " + e.getMessage());
                }
                try {
                    object.setFollowUpDate(rootObject.get("followUpDate").getAsString());
                } catch (Exception ex) {
                    Log.e("BABYSHIELDAPP", "followUpDate " + ex.getMessage());
                }


            } catch (Exception e) {
                // Info-level log; the caller receives the partial detail object, not an exception.
                Log.i("BABYSHIELDAPP", "Exception is = " + e.getMessage());
            }

        }

        return object;
    }

    /**
     * Lists the invoices of one hospital, selected by hospitalCode. Each field has its own try, so
     * an element with missing keys still yields an invoice with those fields unset. Only network
     * errors, a top-level parse error or a non-object element escape to the caller.
     */
    public List<TieupHospitalInvoice> getTieupHospitalInvoice(String hospitalCode, String token) throws MalformedURLException, IOException {

        String fullUrl = "https://babyshield.example/babyshield/webservice/getTieupHospitalInvoiceDataByHospitalCode.htm?&hospitalCode="
                + hospitalCode + "&token=" + token;

        Log.i("BABYSHIELDAPP", "url " + withoutToken(fullUrl));
        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);

        JsonParser parser = new JsonParser();
        JsonElement rootElement = parser.parse(jsonstr);
        // Null when the reply root is not an array, empty when the array is empty.
        List<TieupHospitalInvoice> list = null;

        if (rootElement.isJsonArray()) {

            list = new ArrayList<TieupHospitalInvoice>();
            JsonArray dataset = rootElement.getAsJsonArray();
            Log.i("BABYSHIELDAPP", "tieupHospital" + dataset);

            for (int i = 0; i < dataset.size(); i++) {

                TieupHospitalInvoice tieupHospital = new TieupHospitalInvoice();
                // getAsJsonObject throws IllegalStateException when an element is not an object.
                // Because this line is outside any try, such an element ends the method with that
                // exception.
                JsonObject rootObject = dataset.get(i).getAsJsonObject();

                try {
                    // invoiceId, both amounts and the date are all kept as strings; getAsString on
                    // a JSON number returns its text, so numeric amounts still load.
                    tieupHospital.setInvoiceId(rootObject.get("invoiceId").getAsString());
                } catch (Exception ex) {
                }
                try {
                    tieupHospital.setInvoiceAmount(rootObject.get("invoiceAmount").getAsString());
                } catch (Exception ex) {
                }

                try {
                    tieupHospital.setInvoiceBalanceAmount(rootObject.get("invoiceBalanceAmount").getAsString());
                } catch (Exception ex) {
                }

                try {
                    tieupHospital.setInvoiceDate(rootObject.get("invoiceDate").getAsString());
                } catch (Exception ex) {
                }


                try {

                    // Every element is added, even one whose four fields all failed to read.
                    list.add(tieupHospital);

                } catch (Exception ex) {
                    Log.i("BABYSHIELDAPP", "Exception is = " + ex.getMessage());
                }
            }
        }


        return list;
    }

    /**
     * Lists the payments of one reId whose deposit method can still be updated. Each of the four
     * fields is optional, so every object element becomes a DepositeMethodUpdation, even one with
     * missing values.
     */
    public List<DepositeMethodUpdation> getDepositeMethodUpdationList(int reId, String token) throws MalformedURLException, IOException {

        String fullUrl = "https://babyshield.example/babyshield/webservice/getPaymentToUpdateDepositeMethod.htm?&reId=" + reId + "&token=" + token;

        Log.i("BABYSHIELDAPP", "url " + withoutToken(fullUrl));
        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);

        JsonParser parser = new JsonParser();
        JsonElement rootElement = parser.parse(jsonstr);
        List<DepositeMethodUpdation> list = null;

        if (rootElement.isJsonArray()) {

            list = new ArrayList<DepositeMethodUpdation>();
            JsonArray dataset = rootElement.getAsJsonArray();
            Log.i("BABYSHIELDAPP", "depositeMethod " + dataset);

            for (int i = 0; i < dataset.size(); i++) {

                DepositeMethodUpdation depositeMeth = new DepositeMethodUpdation();
                // Outside any try: a non-object element throws and ends the whole call.
                JsonObject rootObject = dataset.get(i).getAsJsonObject();

                try {
                    depositeMeth.setName(rootObject.get("name").getAsString());
                } catch (Exception ex) {
                }
                try {
                    // enrolmentPaymentId and amount are read as ints, while name and paymentMode
                    // are read as strings; a value that cannot be read leaves that field unset.
                    depositeMeth.setEnrolmentPaymentId(rootObject.get("enrolmentPaymentId").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    depositeMeth.setAmount(rootObject.get("amount").getAsInt());
                } catch (Exception ex) {
                }

                try {
                    depositeMeth.setPaymentMode(rootObject.get("paymentMode").getAsString());
                } catch (Exception ex) {
                }

                try {

                    // Added unconditionally, so the list length always equals the array length
                    // unless a non-object element aborted the call.
                    list.add(depositeMeth);

                } catch (Exception ex) {
                    Log.i("BABYSHIELDAPP", "Exception is = " + ex.getMessage());
                }
            }
        }


        return list;
    }

    /**
     * Lists the tie-up hospitals of one branch with their outstanding balances. Each field is read
     * in its own try, so entries with missing keys are still returned.
     */
    public List<TieupHospitalBalance> getTieupHospitalBalance(int branchId, String token) throws MalformedURLException, IOException {

        String fullUrl = "https://babyshield.example/babyshield/webservice/getTieupHospitalBalanceData.htm?&branchId="
                + branchId + "&token=" + token;

        Log.i("BABYSHIELDAPP", "url " + withoutToken(fullUrl));
        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);

        JsonParser parser = new JsonParser();
        JsonElement rootElement = parser.parse(jsonstr);
        List<TieupHospitalBalance> list = null;

        if (rootElement.isJsonArray()) {

            list = new ArrayList<TieupHospitalBalance>();
            JsonArray dataset = rootElement.getAsJsonArray();
            Log.i("BABYSHIELDAPP", "tieupHospital" + dataset);

            for (int i = 0; i < dataset.size(); i++) {

                TieupHospitalBalance tieupHospital = new TieupHospitalBalance();
                JsonObject rootObject = dataset.get(i).getAsJsonObject();

                try {
                    // hospitalCode, hospitalName and balanceDue are all read as strings;
                    // balanceDue keeps whatever numeric text the server sent.
                    tieupHospital.setHospitalCode(rootObject.get("hospitalCode").getAsString());
                } catch (Exception ex) {
                }
                try {
                    tieupHospital.setHospitalName(rootObject.get("hospitalName").getAsString());
                } catch (Exception ex) {
                }
                try {
                    tieupHospital.setBalanceDue(rootObject.get("balanceDue").getAsString());
                } catch (Exception ex) {
                }

                try {

                    list.add(tieupHospital);

                } catch (Exception ex) {
                    Log.i("BABYSHIELDAPP", "Exception is = " + ex.getMessage());
                }
            }
        }


        return list;
    }

    /**
     * Lists the enrolments of one reId as ReAppointment objects. All nine fields are optional and
     * each is read in its own try, so every object element produces an entry.
     */
    public List<ReAppointment> enrollmentList(int reId, String token) throws MalformedURLException, IOException {

        String fullUrl = "https://babyshield.example/babyshield/webservice/getEnrollmentList.htm?&reId=" + reId + "&token=" + token;
        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);
        JsonParser parser = new JsonParser();
        JsonElement rootElement = parser.parse(jsonstr);
        // Null when the reply is not an array; network and JSON syntax errors are not caught and
        // reach the caller.
        List<ReAppointment> list = null;
        if (rootElement.isJsonArray()) {
            list = new ArrayList<ReAppointment>();
            JsonArray datasets = rootElement.getAsJsonArray();
            Log.i("BABYSHIELDAPP", "datasets" + datasets);
            for (int i = 0; i < datasets.size(); i++) {
                ReAppointment object = new ReAppointment();
                // Outside the field tries: a non-object element throws IllegalStateException and
                // ends the call.
                JsonObject rootObject = datasets.get(i).getAsJsonObject();
                try {
                    // Each setter is skipped on a missing or null value, so callers must expect
                    // default values in any field.
                    object.setAppointmentId(rootObject.get("appointmentId").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setApptDate(rootObject.get("apptDate").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setCustomerName(rootObject.get("customerName").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setEnrolmentId(rootObject.get("enrolmentId").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setLeadId(rootObject.get("leadId").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setPhoneNo(rootObject.get("phoneNo").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setStatusDesc(rootObject.get("statusDesc").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setStatusId(rootObject.get("statusId").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setStatusType(rootObject.get("statusType").getAsString());
                } catch (Exception ex) {
                }
                try {

                    list.add(object);
                } catch (Exception ex) {
                    Log.e("BABYSHIELDAPP", "" + ex.getMessage());
                }
            }
        }
        return list;
    }

    /**
     * Lists the doctor and hospital vendor pairs of one reId. All six fields of an element are
     * required: an element missing one is logged and skipped, and the loop continues.
     */
    public List<DoctorHospitalDetails> getDoctorHospDetails(int reId, String token) throws IOException {
        String fullUrl = "https://babyshield.example/babyshield/webservice/getDoctorHospDetails.htm?&reId=" + reId + "&token=" + token;
        Log.i("BABYSHIELDAPP", "url " + withoutToken(fullUrl));
        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);
        JsonParser parser = new JsonParser();
        JsonElement rootElement = parser.parse(jsonstr);
        List<DoctorHospitalDetails> list = null;
        if (rootElement.isJsonArray()) {
            list = new ArrayList<DoctorHospitalDetails>();
            JsonArray datasets = rootElement.getAsJsonArray();
            for (int i = 0; i < datasets.size(); i++) {
                // Per-element try covering both object conversion and all six fields, so a
                // malformed element is simply dropped.
                try {
                    DoctorHospitalDetails object = new DoctorHospitalDetails();
                    JsonObject rootObject = datasets.get(i).getAsJsonObject();
                    object.setCrmNo(rootObject.get("crmNo").getAsString());
                    object.setDoctorVendorCode(rootObject.get("doctorVendorCode").getAsString());
                    object.setDoctorVendorName(rootObject.get("doctorVendorName").getAsString());
                    object.setHospitalVendorCode(rootObject.get("hospitalVendorCode").getAsString());
                    object.setHospitalVendorName(rootObject.get("hospitalVendorName").getAsString());
                    object.setVendorSource(rootObject.get("vendorSource").getAsString());

                    list.add(object);

                } catch (Exception ex) {
                    Log.e("BABYSHIELDAPP", ex.getMessage());
                }
            }
        }
        return list;
    }

    /**
     * Searches the appointments of one reId by leadId, name and phone number, and maps each match
     * to a ReAppointment. Network and top-level parse errors propagate; a match that fails to map
     * is logged and dropped.
     */
    public List<ReAppointment> searchLead(int leadId, String name, String phoneNum, int reId, String token) throws MalformedURLException, IOException {

        String fullUrl = "https://babyshield.example/babyshield/webservice/searchLead.htm?&leadId=" + leadId + "&name=" + name + "&phone=" + phoneNum + "&reId=" + reId + "&token=" + token;

        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());

        Log.i("BABYSHIELDAPP", "json" + jsonstr);


        JsonParser parser = new JsonParser();
        // parse the json string into a JsonElement
        // this gives the whole JSON format string its JSON structure
        JsonElement rootElement = parser.parse(jsonstr);
        // Null when the reply root is not an array.
        List<ReAppointment> object = null;
        if (rootElement.isJsonArray()) {
            object = new ArrayList<ReAppointment>();
            JsonArray datasets = rootElement.getAsJsonArray();
            Log.i("BABYSHIELDAPP", "datasets" + datasets);

            for (int i = 0; i < datasets.size(); i++) {
                // appointmentId, leadId, customerName, statusId, statusDesc and phoneNo are
                // required; a match missing any of them is dropped.
                try {
                    ReAppointment refObject = new ReAppointment();
                    JsonObject rootObject = datasets.get(i).getAsJsonObject();
                    refObject.setAppointmentId(rootObject.get("appointmentId").getAsInt());
                    refObject.setLeadId(rootObject.get("leadId").getAsInt());
                    refObject.setCustomerName(rootObject.get("customerName").getAsString());
                    refObject.setStatusId(rootObject.get("statusId").getAsInt());
                    refObject.setStatusDesc(rootObject.get("statusDesc").getAsString());
                    refObject.setPhoneNo(rootObject.get("phoneNo").getAsString());

                    // apptDate is optional, read in its own try so a match without a date is still
                    // kept.
                    try {
                        refObject.setApptDate(rootObject.get("apptDate").getAsString());
                    } catch (Exception e) {
                        Log.e("BABYSHIELDAPP", "appointmentDate " + e.getMessage());
                    }
                    object.add(refObject);

                } catch (Exception ex) {
                    Log.e("BABYSHIELDAPP", "" + ex.getMessage());
                }

            }

        }

        return object;
    }

    /**
     * Saves a lead's new notes, appointment and follow-up dates and status, and returns the
     * server's integer "result". It returns -1 when the reply root is not a JSON object. A reply
     * object without "result" makes get return null, so getAsInt throws to the caller.
     */
    public int updateLead(int leadId, String notes, String appointmentDate, String followUpDate, int reId, long leadStatusId, int userId, String token) throws MalformedURLException, IOException {
        // notes and both dates are URL-encoded; a null in any of them makes encode throw before
        // the request.
        String encNotes = URLEncoder.encode(notes, "UTF-8");
        String enccApptDate = URLEncoder.encode(appointmentDate, "UTF-8");
        String enccFollowUpDate = URLEncoder.encode(followUpDate, "UTF-8");
        // The follow-up date goes out under "followupDate", spelled with a lower-case u, unlike
        // the followUpDate argument.
        String fullUrl = "https://babyshield.example/babyshield/webservice/updateLead.htm?&leadId=" + leadId + "&notes=" + encNotes + "&appointmentDate=" + enccApptDate + "&followupDate=" + enccFollowUpDate + "&reId=" + reId + "&leadStatusId=" + leadStatusId + "&userId=" + userId + "&token=" + token;
        Log.i("BABYSHIELDAPP", "url" + withoutToken(fullUrl));

        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);
        JsonParser parser = new JsonParser();
        // parse the json string into a JsonElement
        // this gives the whole JSON format string its JSON structure
        JsonElement rootElement = parser.parse(jsonstr);
        if (rootElement.isJsonObject()) {
            // the whole JSON String is a JSON object
            JsonObject rootObject = rootElement.getAsJsonObject();
            // The result is passed on as is; its meaning is decided by the server.
            return rootObject.get("result").getAsInt();
        }
        return -1;
    }

    /**
     * Sends two JSON documents built by the caller, the unmatched payment list and the
     * unappropriated fund list, as URL-encoded query values. It returns the server's "result", or
     * -1 when the reply is not a JSON object.
     */
    public int updatePaymentAsAppropriate(int reId, int userId, String paymentListJSON, String fundListJSON, String token) throws MalformedURLException, IOException {

        // Encoding each document keeps braces, quotes and commas intact in the query string. The
        // two arguments are sent as unMatchedPaymentListJson and unappropriateFundsListJson.
        String fullUrl = "https://babyshield.example/babyshield/webservice/updateAxisPaymentsTrans.htm?" + "&reId=" + reId + "&userId=" + userId
                + "&unMatchedPaymentListJson=" + URLEncoder.encode(paymentListJSON, "UTF-8")
                + "&unappropriateFundsListJson=" + URLEncoder.encode(fundListJSON, "UTF-8") + "&token=" + token;
        Log.i("BABYSHIELDAPP", "url" + withoutToken(fullUrl));

        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);
        JsonParser parser = new JsonParser();
        // parse the json string into a JsonElement
        // this gives the whole JSON format string its JSON structure
        JsonElement rootElement = parser.parse(jsonstr);
        if (rootElement.isJsonObject()) {
            // the whole JSON String is a JSON object
            JsonObject rootObject = rootElement.getAsJsonObject();
            return rootObject.get("result").getAsInt();
        }
        return -1;
    }

    /**
     * Creates a lead for reId on behalf of userId and returns the server's "result", or -1 when
     * the reply is not a JSON object. Network errors and a missing "result" propagate to the
     * caller.
     */
    public int createLead(int reId, int userId, String name,
                          String phoneNum, String email, String address, int stateId, String city, String zipcode,
                          int leadSourceId, String notes, String appointmentDate, String token)
            throws MalformedURLException, IOException {
        // Name, phone, address, city, email, notes and appointment date are URL-encoded first; any
        // null among them throws before the request.
        String encName = URLEncoder.encode(name, "UTF-8");
        String encPhoneNum = URLEncoder.encode(phoneNum, "UTF-8");
        String encAddress = URLEncoder.encode(address, "UTF-8");
        String encCity = URLEncoder.encode(city, "UTF-8");
        String encEmail = URLEncoder.encode(email, "UTF-8");
        String encNotes = URLEncoder.encode(notes, "UTF-8");
        String encAppointmentDate = URLEncoder.encode(appointmentDate, "UTF-8");

        // The names sent differ from the arguments: address goes out as "street", phoneNum as
        // "phoneNo", email as "emailId" and appointmentDate as "edd".
        String fullUrl = "https://babyshield.example/babyshield/webservice/createLead.htm?" + "&reId="
                + reId + "&userId=" + userId + "&street=" + encAddress
                + "&name=" + encName + "&phoneNo=" + encPhoneNum
                + "&emailId=" + encEmail + "&stateId=" + stateId + "&city="
                + encCity + "&zipCode=" + zipcode + "&leadSourceId="
                + leadSourceId + "&notes=" + encNotes + "&edd="
                + encAppointmentDate + "&token=" + token;
        Log.i("BABYSHIELDAPP", "url" + withoutToken(fullUrl));

        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);
        JsonParser parser = new JsonParser();
        // parse the json string into a JsonElement
        // this gives the whole JSON format string its JSON structure
        JsonElement rootElement = parser.parse(jsonstr);
        if (rootElement.isJsonObject()) {
            // the whole JSON String is a JSON object
            JsonObject rootObject = rootElement.getAsJsonObject();
            return rootObject.get("result").getAsInt();
        }
        return -1;
    }

    /**
     * Loads the unmatched payments and unappropriated funds for one reId into an
     * AxisPaymentsDomainDTO. Returns null when the reply root is not a JSON object. A missing
     * array is caught and leaves the DTO partly filled.
     */
    public AxisPaymentsDomainDTO getAxisAppropriatePayment(int reId, String token) throws MalformedURLException, IOException {

        String fullUrl = "https://babyshield.example/babyshield/webservice/getAxisAppropriatePayments.htm?&reId=" + reId + "&token=" + token;

        Log.i("BABYSHIELDAPP", "url " + withoutToken(fullUrl));
        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);
        JsonParser parser = new JsonParser();
        JsonElement rootElement = parser.parse(jsonstr);
        // Null unless the reply root is a JSON object.
        AxisPaymentsDomainDTO object = null;
        if (rootElement.isJsonObject()) {
            // the whole JSON String is a JSON object
            JsonObject rootObject = rootElement.getAsJsonObject();
            try {
                object = new AxisPaymentsDomainDTO();

                // If "axisUnmatchedPaymentDTOjson" is absent, getAsJsonArray returns null and the
                // next call throws into the outer catch. The DTO is then returned with neither
                // list set.
                JsonArray jsonArray = rootObject.getAsJsonArray("axisUnmatchedPaymentDTOjson");
                Log.i("BABYSHIELDAPP", "jsonArray " + jsonArray);

                List<AxisUnmatchedPaymentDTO> payments = new ArrayList<AxisUnmatchedPaymentDTO>();
                JsonArray jsonArray1 = jsonArray.getAsJsonArray();
                for (int i = 0; i < jsonArray1.size(); i++) {
                    // Per-payment try: all six fields are required, and a payment missing one is
                    // logged and left out.
                    try {
                        AxisUnmatchedPaymentDTO payment = new AxisUnmatchedPaymentDTO();
                        JsonObject elementObject = jsonArray1.get(i).getAsJsonObject();

                        // enrolmentPaymentId is read as a string here, while enrolmentId and
                        // amount are read as ints.
                        payment.setEnrolmentPaymentId(elementObject.get("enrolmentPaymentId").getAsString());
                        payment.setEnrolmentId(elementObject.get("enrolmentId").getAsInt());
                        payment.setAmount(elementObject.get("amount").getAsInt());
                        payment.setCustomerName(elementObject.get("customerName").getAsString());
                        payment.setDateOfPayment(elementObject.get("dateOfPayment").getAsString());
                        payment.setFlagUnmatchedPayment(elementObject.get("flagUnmatchedPayment").getAsBoolean());
                        payments.add(payment);
                    } catch (Exception ex) {
                        Log.e("BABYSHIELDAPP", ex.getMessage());
                    }
                }
                // Set before the fund list is read, so a missing fund array still leaves the
                // payments available.
                object.setAxisUnmatchedPaymentDTO(payments);

                // If "axisUnappropriatedFundsDTOjson" is absent, the next call throws into the
                // outer catch and the fund list stays unset.
                JsonArray jsonArray2 = rootObject.getAsJsonArray("axisUnappropriatedFundsDTOjson");
                Log.i("BABYSHIELDAPP", "jsonArray " + jsonArray);

                List<AxisUnappropriatedFundsDTO> funds = new ArrayList<AxisUnappropriatedFundsDTO>();
                JsonArray jsonArray3 = jsonArray2.getAsJsonArray();
                for (int i = 0; i < jsonArray3.size(); i++) {
                    // Per-fund try: all five fields are required, and a fund missing one is
                    // skipped.
                    try {
                        AxisUnappropriatedFundsDTO fund = new AxisUnappropriatedFundsDTO();
                        JsonObject elementObject1 = jsonArray3.get(i).getAsJsonObject();

                        fund.setAxisTransactionId(elementObject1.get("axisTransactionId").getAsInt());
                        fund.setAmount(elementObject1.get("amount").getAsInt());
                        fund.setDateOfTransaction(elementObject1.get("dateOfTransaction").getAsString());
                        fund.setTransactionId(elementObject1.get("transactionId").getAsString());
                        fund.setFlagUnappropriatedFunds(elementObject1.get("flagUnappropriatedFunds").getAsBoolean());

                        funds.add(fund);
                    } catch (Exception ex) {
                        Log.e("BABYSHIELDAPP", ex.getMessage());
                    }
                }
                // Set even when empty, so callers can tell "no funds" (empty list) from "fund
                // array missing" (list never set).
                object.setAxisUnappropriatedFundsDTO(funds);

            } catch (Exception e) {
                Log.i("BABYSHIELDAPP", "Exception is = " + e.getMessage());
            }

        }

        return object;
    }

    /**
     * Loads an enrolment by appointment id, with its payments and discounts. Returns null when the
     * reply root is not a JSON object. If the reply lacks enrolmentId or leadId, the outer catch
     * returns an object with almost nothing set.
     */
    public REEnrolment getEnrolmentDetails(int apptId, String token) throws MalformedURLException, IOException {

        String fullUrl = "https://babyshield.example/babyshield/webservice/getEnrolmentByApptId.htm?&apptId=" + apptId + "&token=" + token;
        Log.i("BABYSHIELDAPP", "url " + withoutToken(fullUrl));
        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);
        JsonParser parser = new JsonParser();
        // parse the json string into a JsonElement
        // this gives the whole JSON format string its JSON structure
        JsonElement rootElement = parser.parse(jsonstr);
        // Null unless the reply root is a JSON object.
        REEnrolment object = null;

        if (rootElement.isJsonObject()) {
            // the whole JSON String is a JSON object
            JsonObject rootObject = rootElement.getAsJsonObject();
            try {
                object = new REEnrolment();
                // enrolmentId and leadId are the only required header fields; every field after
                // them has its own try.
                object.setEnrolmentId(rootObject.get("enrolmentId").getAsInt());
                object.setLeadId(rootObject.get("leadId").getAsInt());
                try {
                    // From here on, each optional field is skipped silently when missing or null,
                    // leaving that property at its default.
                    object.setFname(rootObject.get("fname").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setLname(rootObject.get("lname").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setMothersDob(rootObject.get("mothersDob").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setMothersPhoneNo(rootObject.get("mothersPhoneNo").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setFathersPhoneNo(rootObject.get("fathersPhoneNo").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setAltPhoneNo(rootObject.get("altPhoneNo").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setEmailId(rootObject.get("emailId").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setStreet1(rootObject.get("street1").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setStreet2(rootObject.get("street2").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setBabysDob(rootObject.get("babysDob").getAsString());
                } catch (Exception ex) {
                }
                try {
                    // babysGender is read as an int code.
                    object.setBabysGender(rootObject.get("babysGender").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setEnrolmentStatusId(rootObject.get("enrolmentStatusId").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setHospitalId(rootObject.get("hospitalId").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setDoctorId(rootObject.get("doctorId").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setStateId(rootObject.get("stateId").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setCity(rootObject.get("city").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setCrmNo(rootObject.get("crmNo").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setPlanId(rootObject.get("planId").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setTotalPaymentAmount(rootObject.get("totalPaymentAmount").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setCustomerCode(rootObject.get("customerCode").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setKitBoxNo(rootObject.get("kitBoxNo").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setReferralCrmNo(rootObject.get("referralCrmNo").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setReferrerFrom(rootObject.get("referrerFrom").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    // customerCode is read a second time with the same key; whichever read
                    // succeeds leaves the same value.
                    object.setCustomerCode(rootObject.get("customerCode").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setPickupCreationValue(rootObject.get("pickupCreationValue").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setSourceOfSalesId(rootObject.get("sourceOfSalesId").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setZipCode(rootObject.get("zipCode").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setMobileVerified(rootObject.get("mobileVerified").getAsBoolean());
                } catch (Exception ex) {
                }
                try {
                    object.setPayoutAmount(rootObject.get("payoutAmount").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setInitialAmount(rootObject.get("initialAmount").getAsInt());
                } catch (Exception ex) {
                }

                // If "enrolmentPaymentList" is absent, the next call throws into the outer catch,
                // so neither payments nor discounts are set.
                JsonArray jsonArray = rootObject.getAsJsonArray("enrolmentPaymentList");
                Log.i("BABYSHIELDAPP", "jsonArray " + jsonArray);

                List<ReEnrollmentPayment> payments = new ArrayList<ReEnrollmentPayment>();
                // Both lists are created before either array is walked, but each is attached only
                // once its own array has been read.
                List<ReEnrollmentDiscount> discounts = new ArrayList<ReEnrollmentDiscount>();
                JsonArray jsonArray1 = jsonArray.getAsJsonArray();
                for (int i = 0; i < jsonArray1.size(); i++) {
                    // Per-payment try: id, description, amount, creation date, pickup marker,
                    // payment system id and auth code are all required; a payment missing one is
                    // dropped.
                    try {
                        ReEnrollmentPayment payment = new ReEnrollmentPayment();
                        JsonObject elementObject = jsonArray1.get(i).getAsJsonObject();

                        payment.setEnrolmentPaymentId((elementObject.get("enrolmentPaymentId").getAsInt()));
                        // The description is read from the "paymentSystemDesc" key.
                        payment.setDescription(elementObject.get("paymentSystemDesc").getAsString());
                        payment.setAmount(elementObject.get("amount").getAsInt());
                        payment.setCreatedDate(elementObject.get("createdDate").getAsString());
                        payment.setMarkedForPickupId(elementObject.get("markedForPickup").getAsInt());
                        payment.setPaymentSystemId(elementObject.get("paymentSystemId").getAsInt());
                        payment.setAuthCode(elementObject.get("authCode").getAsString());
                        // reconciledStatus is optional, so a payment without it is still kept.
                        try {
                            payment.setReconciledStatus(elementObject.get("reconciledStatus").getAsString());
                        } catch (Exception e) {
                        }
                        payments.add(payment);
                    } catch (Exception ex) {
                        Log.e("BABYSHIELDAPP", ex.getMessage());
                    }
                }
                object.setEnrolmentPaymentList(payments);

                // If "enrolmentDiscountList" is absent, the next call throws after the payments
                // were already attached, so only the discounts stay unset.
                JsonArray jsonArray2 = rootObject.getAsJsonArray("enrolmentDiscountList");
                Log.i("BABYSHIELDAPP", "jsonArray " + jsonArray);

                JsonArray jsonArray3 = jsonArray2.getAsJsonArray();
                for (int i = 0; i < jsonArray3.size(); i++) {
                    // Per-discount try: code, discount and enrolmentDiscountId are required.
                    try {
                        ReEnrollmentDiscount discount = new ReEnrollmentDiscount();
                        JsonObject elementObject1 = jsonArray3.get(i).getAsJsonObject();

                        discount.setCode(elementObject1.get("code").getAsString());
                        discount.setDiscount(elementObject1.get("discount").getAsInt());
                        discount.setEnrolmentDiscountId(elementObject1.get("enrolmentDiscountId").getAsInt());

                        discounts.add(discount);
                    } catch (Exception ex) {
                        Log.e("BABYSHIELDAPP", ex.getMessage());
                    }
                }
                object.setEnrolmentDiscountList(discounts);

            } catch (Exception e) {
                // Info-level log; the caller still gets the REEnrolment with whatever was set
                // before the failure.
                Log.i("BABYSHIELDAPP", "Exception is = " + e.getMessage());
            }
        }

        return object;
    }



    /**
     * Syncs payment systems. Only URL-encoding can throw out of this method; network, parse and
     * field errors are logged and swallowed. As in getStateList, the list ends at the first
     * element that fails.
     */
    public List<PaymentSystem> getPaymentSystemList(String lastModifiedDate, String token) throws UnsupportedEncodingException {
        List<PaymentSystem> list = null;
        String fullUrl = "https://babyshield.example/babyshield/webservice/syncPaymentSystemList.htm?&lastModifiedDate=" + URLEncoder.encode(lastModifiedDate, "UTF-8") + "&token=" + token;

        try {
            String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
            Log.i("BABYSHIELDAPP", "json" + jsonstr);
            JsonParser parser = new JsonParser();
            JsonElement rootElement = parser.parse(jsonstr);
            if (rootElement.isJsonArray()) {
                list = new ArrayList<PaymentSystem>();
                JsonArray dataset = rootElement.getAsJsonArray();
                for (int i = 0; i < dataset.size(); i++) {
                    PaymentSystem paymentSystem = new PaymentSystem();
                    JsonObject rootObject = dataset.get(i).getAsJsonObject();
                    // paymentSystemId, active, description and lastModifiedDate are required; the
                    // first failure ends the loop and keeps the earlier systems.
                    paymentSystem.setPaymentSystemId(rootObject.get("paymentSystemId").getAsInt());
                    paymentSystem.setActive(rootObject.get("active").getAsBoolean());
                    paymentSystem.setDescription(rootObject.get("description").getAsString());
                    // label is optional and read in its own try, so a system without a label is
                    // still added.
                    try {
                        paymentSystem.setLabel(rootObject.get("label").getAsString());
                    } catch (Exception ex) {
                    }
                    paymentSystem.setLastModifiedDate(rootObject.get("lastModifiedDate").getAsString());
                    list.add(paymentSystem);
                }
            }
        } catch (FileNotFoundException ex) {
            Log.e("BABYSHIELDAPP", ex.getMessage());
        } catch (Exception ex) {
            Log.e("BABYSHIELDAPP", ex.getMessage());
        }
        return list;
    }

    /**
     * Asks the server to send an OTP and returns its "result", or -1 when the reply is not a JSON
     * object. The oTP value is URL-encoded.
     */
    public int sendOtp(String oTP, String mobile, int reId, int paymentAmt, String token) throws MalformedURLException, IOException {
        String encOTP = URLEncoder.encode(oTP, "UTF-8");
        // The paymentAmt argument goes out under the name "sendTo".
        String fullUrl = "https://babyshield.example/babyshield/webservice/sendOTP.htm?&oTP=" + encOTP + "&mobile=" + mobile + "&reId=" + reId + "&sendTo=" + paymentAmt + "&token=" + token;
        Log.i("BABYSHIELDAPP", "url" + withoutToken(fullUrl));

        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);
        JsonParser parser = new JsonParser();
        // parse the json string into a JsonElement
        // this gives the whole JSON format string its JSON structure
        JsonElement rootElement = parser.parse(jsonstr);
        if (rootElement.isJsonObject()) {
            // the whole JSON String is a JSON object
            JsonObject rootObject = rootElement.getAsJsonObject();
            return rootObject.get("result").getAsInt();
        }
        return -1;
    }

    /**
     * Records a payment against an enrolment and returns the server's "result", or -1. Network
     * errors, parse errors, a missing "result" and a non-object reply are all caught and end at
     * -1. Encoding the inputs sits outside the inner catch: a null authentication code, collection
     * time or pickup address makes encode throw a NullPointerException to the caller.
     */
    public int takePayment(int enrolmentId, int paymentSystemId, int reId, int userId, int paymentAmt, String authenticationCode, int paramedicId, String collectionDtTmForParamedicValue, String pickupAddress, String ifscCodeStr, String paymentMode, String ccavanueOrderId, String mobileNo, String token) {
        // The outer try catches only UnsupportedEncodingException, which is printed, and then the
        // method returns -1.
        try {
            String encAuthenticationCode = URLEncoder.encode(authenticationCode, "UTF-8");
            String encCollectionDtTm = URLEncoder.encode(collectionDtTmForParamedicValue, "UTF-8");
            String encPickupAddress = URLEncoder.encode(pickupAddress, "UTF-8");


            // Only when paymentSystemId is 9 are paymentMode and the order id URL-encoded, with
            // the order id also trimmed. For any other id, both are appended exactly as passed.
            if (paymentSystemId == 9) {
                paymentMode = URLEncoder.encode(paymentMode, "UTF-8");
                ccavanueOrderId = URLEncoder.encode(ccavanueOrderId, "UTF-8").trim();
            }

            // The remaining parameters keep their argument names in the query string, from
            // enrolmentId through mobileNo; the token comes last so withoutToken can cut it for
            // the log.
            String fullUrl = "https://babyshield.example/babyshield/webservice/takePayment.htm?&enrolmentId=" + enrolmentId + "&paymentSystemId=" + paymentSystemId + "&reId=" + reId + "&userId=" + userId + "&paymentAmt=" + paymentAmt + "&authenticationCode="
                    + encAuthenticationCode + "&paramedicId=" + paramedicId + "&collectionDtTmForParamedicValue=" + encCollectionDtTm
                    + "&pickupAddress=" + encPickupAddress + "&ifscCodeStr=" + ifscCodeStr + "&paymentMode=" + paymentMode + "&ccavanueOrderId=" + ccavanueOrderId + "&mobileNo=" + mobileNo + "&token=" + token;
            Log.i("BABYSHIELDAPP", "url" + withoutToken(fullUrl));

            // Inner try: any exception from the request, the parse or the result lookup is logged
            // and falls through to -1.
            try {
                String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
                Log.i("BABYSHIELDAPP", "json" + jsonstr);
                JsonParser parser = new JsonParser();
                // parse the json string into a JsonElement
                // this gives the whole JSON format string its JSON structure
                JsonElement rootElement = parser.parse(jsonstr);
                if (rootElement.isJsonObject()) {
                    // the whole JSON String is a JSON object
                    JsonObject rootObject = rootElement.getAsJsonObject();
                    return rootObject.get("result").getAsInt();
                }
            } catch (Exception ex) {
                Log.e("BABYSHIELDAPP", ex.getMessage());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Deletes one enrolment payment by id and returns the server's "result", or -1 when the reply
     * is not a JSON object.
     */
    public int deleteEnrolmentPayment(int enrolmentPaymentId, String token) throws MalformedURLException, IOException {
        String fullUrl = "https://babyshield.example/babyshield/webservice/deleteEnrolmentPayment.htm?&enrolmentPaymentId=" + enrolmentPaymentId + "&token=" + token;
        Log.i("BABYSHIELDAPP", "url" + withoutToken(fullUrl));

        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);
        JsonParser parser = new JsonParser();
        // parse the json string into a JsonElement
        // this gives the whole JSON format string its JSON structure
        JsonElement rootElement = parser.parse(jsonstr);
        if (rootElement.isJsonObject()) {
            // the whole JSON String is a JSON object
            JsonObject rootObject = rootElement.getAsJsonObject();
            return rootObject.get("result").getAsInt();
        }
        return -1;
    }

    /**
     * Saves the whole enrolment form and returns the server's "result" as a string. It returns
     * null when the reply is not a JSON object. Network errors and a missing "result" propagate to
     * the caller.
     */
    public String saveEnrollmentData(int enrolmentId, String mothersFname, String lastName, String street1, String street2, Integer stateId, String city, String mobileNo, String fatherNo, String altPhoneNo, String emailId, Integer hospitalId, Integer doctorId, Integer planId, String customerCode, int userId, int flagSavedType, long invoiceValue, long initialAmount, String mothersDOB, String babysDOB, int gender, String kitBoxNoStr, int enrollmentSelectedcodeId, int pickupCreationValue, int flagCollectFromCustomer, String collectionDtTmForCustomerValue, String zipCode, int payoutAmount, String token) throws MalformedURLException, IOException {

        // Every text argument is URL-encoded before the URL is built, so a null in any of them
        // throws before the request. The numeric and Integer arguments are appended directly.
        String encMothersDOB = URLEncoder.encode(mothersDOB, "UTF-8");
        String encBabysDOB = URLEncoder.encode(babysDOB, "UTF-8");
        String encEmailId = URLEncoder.encode(emailId, "UTF-8");

        String encmothersFname = URLEncoder.encode(mothersFname, "UTF-8");
        String enclastName = URLEncoder.encode(lastName, "UTF-8");
        String encstreet1 = URLEncoder.encode(street1, "UTF-8");
        String encstreet2 = URLEncoder.encode(street2, "UTF-8");
        String encCity = URLEncoder.encode(city, "UTF-8");

        String encMobileNo = URLEncoder.encode(mobileNo, "UTF-8");
        String encfatherNo = URLEncoder.encode(fatherNo, "UTF-8");
        String encaltPhoneNo = URLEncoder.encode(altPhoneNo, "UTF-8");
        String enccustomerCode = URLEncoder.encode(customerCode, "UTF-8");
        String enckitBoxNo = URLEncoder.encode(kitBoxNoStr, "UTF-8");

        String encCollectionDtTm = URLEncoder.encode(collectionDtTmForCustomerValue, "UTF-8");
        String encZipCode = URLEncoder.encode(zipCode, "UTF-8");

        Log.i("BABYSHIELDAPP", "PayoutAmount" + payoutAmount);

        // Several names differ from the arguments: mothersFname goes out as firstName, mobileNo as
        // mothersPhoneNo, fatherNo as fathersPhoneNo, customerCode as crmNo, and flagSavedType as
        // saveType. Likewise, enrollmentSelectedcodeId goes out as selectedReferrervalue,
        // flagCollectFromCustomer as confirmFlag, and collectionDtTmForCustomerValue as
        // collectionDtTm.
        String fullUrl = "https://babyshield.example/babyshield/webservice/saveEnrollmentData.htm?&enrolmentId=" + enrolmentId + "&firstName=" + encmothersFname + "&lastName=" + enclastName + "&street1=" + encstreet1 + "&street2=" + encstreet2
                + "&stateId=" + stateId + "&city=" + encCity + "&mothersPhoneNo=" + encMobileNo + "&fathersPhoneNo=" + encfatherNo + "&altPhone=" + encaltPhoneNo + "&emailId=" + encEmailId + "&hospitalId=" + hospitalId + "&doctorId=" + doctorId + "&planId=" + planId
                + "&crmNo=" + enccustomerCode + "&userId=" + userId + "&saveType=" + flagSavedType + "&invoiceValue=" + invoiceValue + "&initialAmount=" + initialAmount + "&mothersDob=" + encMothersDOB
                + "&babysDob=" + encBabysDOB + "&babysGender=" + gender + "&kitBoxNo=" + enckitBoxNo + "&selectedReferrervalue=" + enrollmentSelectedcodeId + "&pickupCreationValue=" + pickupCreationValue + "&confirmFlag=" + flagCollectFromCustomer
                + "&collectionDtTm=" + encCollectionDtTm + "&zipCode=" + encZipCode + "&payoutAmount=" + payoutAmount + "&token=" + token;
        Log.i("BABYSHIELDAPP", "url" + withoutToken(fullUrl));

        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);
        JsonParser parser = new JsonParser();
        JsonElement rootElement = parser.parse(jsonstr);
        if (rootElement.isJsonObject()) {
            JsonObject rootObject = rootElement.getAsJsonObject();
            // getAsString returns the text of a numeric result too, so a reply of {"result":12}
            // yields "12".
            return rootObject.get("result").getAsString();
        }
        return null;
    }

    /**
     * Syncs sources of sales. Network and parse errors are logged and swallowed. Unlike
     * getStateList, each element has its own try, so an element that fails is skipped and later
     * ones still load.
     */
    public List<SourceOfSales> getSourceOfSalesList(String lastModifiedDate, String token) throws UnsupportedEncodingException {

        String fullUrl = "https://babyshield.example/babyshield/webservice/syncSourceOfSalesList.htm?&lastModifiedDate=" + URLEncoder.encode(lastModifiedDate, "UTF-8") + "&token=" + token;

        List<SourceOfSales> list = null;

        try {
            String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
            Log.i("BABYSHIELDAPP", "json" + jsonstr);

            JsonParser parser = new JsonParser();
            // parse the json string into a JsonElement
            // this gives the whole JSON format string its JSON structure
            JsonElement rootElement = parser.parse(jsonstr);

            if (rootElement.isJsonArray()) {
                list = new ArrayList<SourceOfSales>();

                JsonArray dataset = rootElement.getAsJsonArray();

                for (int i = 0; i < dataset.size(); i++) {
                    // Per-element try: an element missing one of its four fields is logged and
                    // dropped, without ending the loop.
                    try {
                        SourceOfSales sourceOfSales = new SourceOfSales();
                        JsonObject rootObject = dataset.get(i).getAsJsonObject();

                        sourceOfSales.setSourceOfSalesId(rootObject.get("sourceOfSalesId").getAsInt());
                        // The name is read from "SourceOfSalesName" with a capital S, unlike the
                        // other keys, which start in lower case.
                        sourceOfSales.setSourceOfSalesName(rootObject.get("SourceOfSalesName").getAsString());
                        sourceOfSales.setActive(rootObject.get("active").getAsBoolean());
                        sourceOfSales.setLastModifiedDate(rootObject.get("lastModifiedDate").getAsString());
                        list.add(sourceOfSales);

                    } catch (Exception ex) {
                        Log.e("BABYSHIELDAPP", ex.getMessage());
                    }
                }
            }
        } catch (FileNotFoundException exception) {
            Log.e("BABYSHIELDAPP", "Error for Sync State : " + exception.getMessage());
        } catch (Exception ex) {
            Log.e("BABYSHIELDAPP", ex.getMessage());
        }
        return list;
    }

    /**
     * Lists completed appointments of one reId for the given period. Every field is optional, so
     * each object element becomes a ReAppointment. Network, parse and non-object element errors
     * propagate to the caller.
     */
    public List<ReAppointment> getCompletedLeadList(int reId, int period, String token) throws MalformedURLException, IOException {
        String fullUrl = "https://babyshield.example/babyshield/webservice/getCompletedLeadList.htm?&reId=" + reId + "&period=" + period + "&token=" + token;
        Log.i("BABYSHIELDAPP", "url " + withoutToken(fullUrl));
        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);
        JsonParser parser = new JsonParser();
        JsonElement rootElement = parser.parse(jsonstr);
        List<ReAppointment> list = null;
        if (rootElement.isJsonArray()) {
            list = new ArrayList<ReAppointment>();
            JsonArray datasets = rootElement.getAsJsonArray();
            Log.i("BABYSHIELDAPP", "datasets" + datasets);

            for (int i = 0; i < datasets.size(); i++) {
                ReAppointment object = new ReAppointment();
                // Outside the field tries: a non-object element throws and ends the call.
                JsonObject rootObject = datasets.get(i).getAsJsonObject();
                try {
                    object.setAppointmentId(rootObject.get("appointmentId").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setApptDate(rootObject.get("apptDate").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setCustomerName(rootObject.get("customerName").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setEnrolmentId(rootObject.get("enrolmentId").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setLeadId(rootObject.get("leadId").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setPhoneNo(rootObject.get("phoneNo").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setStatusDesc(rootObject.get("statusDesc").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setStatusId(rootObject.get("statusId").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setStatusType(rootObject.get("statusType").getAsString());
                } catch (Exception ex) {
                }
                // Added with whatever fields were read; an element with none of the nine keys
                // still appears as an empty ReAppointment.
                list.add(object);
            }
        }
        return list;
    }

    /**
     * Drops an enrolment by appointment id, with notes and a drop reason, and returns the server's
     * "result". Unlike most write calls, it returns 0 rather than -1 when the reply is not a JSON
     * object.
     */
    public int deleteEnrollment(int userId, Integer apptId, String notes, String dropReason, String token) throws MalformedURLException, IOException {
        String encDropReason = URLEncoder.encode(dropReason, "UTF-8");
        String encNotes = URLEncoder.encode(notes, "UTF-8");
        // dropReason goes out as "droppedReason"; notes and reason are URL-encoded, and a null in
        // either throws before the request.
        String fullUrl = "https://babyshield.example/babyshield/webservice/deleteEnrollment.htm?&apptId=" + apptId + "&notes=" + encNotes + "&droppedReason=" + encDropReason + "&userId=" + userId + "&token=" + token;
        Log.i("BABYSHIELDAPP", "url" + withoutToken(fullUrl));

        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);
        JsonParser parser = new JsonParser();
        // parse the json string into a JsonElement
        // this gives the whole JSON format string its JSON structure
        JsonElement rootElement = parser.parse(jsonstr);
        if (rootElement.isJsonObject()) {
            // the whole JSON String is a JSON object
            JsonObject rootObject = rootElement.getAsJsonObject();
            return rootObject.get("result").getAsInt();
        }
        return 0;
    }

    /**
     * Loads an enrolment by appointment id from the same endpoint as getEnrolmentDetails, but
     * reads fewer header fields and adds the task history. Payments here carry only id,
     * description, amount and reconciled status. Returns null when the reply root is not a JSON
     * object.
     */
    public REEnrolment getEnrollmentData(int apptId, String token) throws MalformedURLException, IOException {

        String fullUrl = "https://babyshield.example/babyshield/webservice/getEnrolmentByApptId.htm?&apptId=" + apptId + "&token=" + token;
        Log.i("BABYSHIELDAPP", "url " + withoutToken(fullUrl));
        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);

        JsonParser parser = new JsonParser();
        JsonElement rootElement = parser.parse(jsonstr);
        REEnrolment object = null;

        if (rootElement.isJsonObject()) {

            JsonObject rootObject = rootElement.getAsJsonObject();
            try {
                object = new REEnrolment();
                // enrolmentId and leadId are required; if either fails, the outer catch returns an
                // object with nothing else set.
                object.setEnrolmentId(rootObject.get("enrolmentId").getAsInt());
                object.setLeadId(rootObject.get("leadId").getAsInt());
                try {
                    object.setFname(rootObject.get("fname").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setLname(rootObject.get("lname").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setMothersDob(rootObject.get("mothersDob").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setMothersPhoneNo(rootObject.get("mothersPhoneNo").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setFathersPhoneNo(rootObject.get("fathersPhoneNo").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setAltPhoneNo(rootObject.get("altPhoneNo").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setEmailId(rootObject.get("emailId").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setStreet1(rootObject.get("street1").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setStreet2(rootObject.get("street2").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setBabysDob(rootObject.get("babysDob").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setBabysGender(rootObject.get("babysGender").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setEnrolmentStatusId(rootObject.get("enrolmentStatusId").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setHospitalId(rootObject.get("hospitalId").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setDoctorId(rootObject.get("doctorId").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setStateId(rootObject.get("stateId").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setCity(rootObject.get("city").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setCrmNo(rootObject.get("crmNo").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setPlanId(rootObject.get("planId").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setTotalPaymentAmount(rootObject.get("totalPaymentAmount").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setCustomerCode(rootObject.get("customerCode").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setKitBoxNo(rootObject.get("kitBoxNo").getAsString());
                } catch (Exception ex) {
                }
                try {
                    // customerCode is read again with the same key, so this second read repeats
                    // the value from the earlier one.
                    object.setCustomerCode(rootObject.get("customerCode").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setSourceOfSalesId(rootObject.get("sourceOfSalesId").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setPayoutAmount(rootObject.get("payoutAmount").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setInitialAmount(rootObject.get("initialAmount").getAsInt());
                } catch (Exception ex) {
                }
                // Both arrays are fetched before any walking. A missing payment array throws at
                // the first getAsJsonArray below, which leaves payments, discounts and tasks all
                // unset.
                JsonArray jsonArray = rootObject.getAsJsonArray("enrolmentPaymentList");
                JsonArray discountArray = rootObject.getAsJsonArray("enrolmentDiscountList");
                Log.i("BABYSHIELDAPP", "jsonArray " + jsonArray);

                List<ReEnrollmentPayment> payments = new ArrayList<ReEnrollmentPayment>();
                List<ReEnrollmentDiscount> discounts = new ArrayList<ReEnrollmentDiscount>();
                JsonArray jsonArray1 = jsonArray.getAsJsonArray();
                for (int i = 0; i < jsonArray1.size(); i++) {
                    try {
                        // Per-payment try: only enrolmentPaymentId, paymentSystemDesc and amount
                        // are required here, fewer than in getEnrolmentDetails.
                        ReEnrollmentPayment payment = new ReEnrollmentPayment();
                        JsonObject elementObject = jsonArray1.get(i).getAsJsonObject();

                        payment.setEnrolmentPaymentId((elementObject.get("enrolmentPaymentId").getAsInt()));
                        payment.setDescription(elementObject.get("paymentSystemDesc").getAsString());
                        payment.setAmount(elementObject.get("amount").getAsInt());
                        // reconciledStatus is optional.
                        try {
                            payment.setReconciledStatus(elementObject.get("reconciledStatus").getAsString());
                        } catch (Exception e) {
                        }
                        payments.add(payment);
                    } catch (Exception ex) {
                        Log.e("BABYSHIELDAPP", ex.getMessage());
                    }
                }
                object.setEnrolmentPaymentList(payments);

                // A missing discount array throws here after the payments were attached, so
                // discounts and tasks stay unset.
                JsonArray jsonArray3 = discountArray.getAsJsonArray();
                for (int i = 0; i < jsonArray3.size(); i++) {
                    try {
                        ReEnrollmentDiscount discount = new ReEnrollmentDiscount();
                        JsonObject elementObject1 = jsonArray3.get(i).getAsJsonObject();

                        discount.setCode(elementObject1.get("code").getAsString());
                        discount.setDiscount(elementObject1.get("discount").getAsInt());
                        discount.setEnrolmentDiscountId(elementObject1.get("enrolmentDiscountId").getAsInt());

                        discounts.add(discount);
                    } catch (Exception ex) {
                        Log.e("BABYSHIELDAPP", ex.getMessage());
                    }
                }
                object.setEnrolmentDiscountList(discounts);

                // A missing "taskTransList" throws at the next getAsJsonArray, after payments and
                // discounts were attached; only the task list is then left unset.
                JsonArray transArray = rootObject.getAsJsonArray("taskTransList");
                Log.i("BABYSHIELDAPP", "jsonTransArray " + transArray);
                List<TaskTrans> transList = new ArrayList<TaskTrans>();

                JsonArray jsonTransArray = transArray.getAsJsonArray();
                for (int i = 0; i < jsonTransArray.size(); i++) {
                    // Per-task try. Each of the ten task fields is optional and logged when
                    // missing, so every object element becomes a TaskTrans.
                    try {
                        TaskTrans taskTrans = new TaskTrans();
                        JsonObject taskObjects = jsonTransArray.get(i).getAsJsonObject();
                        try {
                            taskTrans.setAssignedDate(taskObjects.get("assignedDate").getAsString());
                        } catch (Exception e) {
                            Log.e("BABYSHIELDAPP", e.getMessage());
                        }
                        try {
                            taskTrans.setCompletedDate(taskObjects.get("completedDate").getAsString());
                        } catch (Exception e) {
                            Log.e("BABYSHIELDAPP", e.getMessage());
                        }
                        try {
                            taskTrans.setDeliveredDate(taskObjects.get("deliveredDate").getAsString());
                        } catch (Exception e) {
                            Log.e("BABYSHIELDAPP", e.getMessage());
                        }
                        try {
                            taskTrans.setHandedOverDate(taskObjects.get("handedOverDate").getAsString());
                        } catch (Exception e) {
                            Log.e("BABYSHIELDAPP", e.getMessage());
                        }
                        try {
                            taskTrans.setLastModifiedBy(taskObjects.get("lastModifiedBy").getAsString());
                        } catch (Exception e) {
                            Log.e("BABYSHIELDAPP", e.getMessage());
                        }
                        try {
                            taskTrans.setLastModifiedDate(taskObjects.get("lastModifiedDate").getAsString());
                        } catch (Exception e) {
                            Log.e("BABYSHIELDAPP", e.getMessage());
                        }
                        try {
                            taskTrans.setParamedicName(taskObjects.get("paramedicName").getAsString());
                        } catch (Exception e) {
                            Log.e("BABYSHIELDAPP", e.getMessage());
                        }
                        try {
                            taskTrans.setReachedDate(taskObjects.get("reachedDate").getAsString());
                        } catch (Exception e) {
                            Log.e("BABYSHIELDAPP", e.getMessage());
                        }
                        try {
                            taskTrans.setTaskNote(taskObjects.get("taskNote").getAsString());
                        } catch (Exception e) {
                            Log.e("BABYSHIELDAPP", e.getMessage());
                        }
                        try {
                            taskTrans.setTaskStatus(taskObjects.get("taskStatus").getAsString());
                        } catch (Exception e) {
                            Log.e("BABYSHIELDAPP", e.getMessage());
                        }

                        // Added even if every field failed, so the task list length matches the
                        // number of object elements in the array.
                        transList.add(taskTrans);

                    } catch (Exception ex) {
                        Log.e("BABYSHIELDAPP", ex.getMessage());

                    }

                }

                object.setTaskTransList(transList);

            } catch (Exception e) {
                Log.i("BABYSHIELDAPP", "Exception is = " + e.getMessage());
            }
        }

        return object;
    }

    /**
     * Changes a user's password and returns the server's "result", or -1 when the reply is not a
     * JSON object. Both passwords are URL-encoded, and a null in either throws before the request.
     */
    public int changePassword(int userId, String currentPassword, String newPassword, String token) throws MalformedURLException, IOException {
        String fullUrl = "https://babyshield.example/babyshield/webservice/changePassword.htm?&" + "&userId=" + userId + "&oldPassword=" + URLEncoder.encode(currentPassword, "UTF-8") + "&newPassword=" + URLEncoder.encode(newPassword, "UTF-8") + "&token=" + token;
        // the passwords and token are kept out of the log
        Log.i("BABYSHIELDAPP", "url" + "https://babyshield.example/babyshield/webservice/changePassword.htm?&&userId=" + userId);

        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);
        JsonParser parser = new JsonParser();
        JsonElement rootElement = parser.parse(jsonstr);
        if (rootElement.isJsonObject()) {
            JsonObject rootObject = rootElement.getAsJsonObject();
            return rootObject.get("result").getAsInt();
        }
        return -1;
    }

    /**
     * Removes the device registration id reGCMRegId on the server and returns its "result", or -1
     * when the reply is not a JSON object.
     */
    public int unregister(String reGCMRegId, String token) throws MalformedURLException, IOException {
        String fullUrl = "https://babyshield.example/babyshield/webservice/unregisterRePhone.htm?&regId=" + reGCMRegId + "&token=" + token;
        Log.i("BABYSHIELDAPP", "url" + withoutToken(fullUrl));

        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);
        JsonParser parser = new JsonParser();
        JsonElement rootElement = parser.parse(jsonstr);
        if (rootElement.isJsonObject()) {
            JsonObject rootObject = rootElement.getAsJsonObject();
            return rootObject.get("result").getAsInt();
        }
        return -1;
    }

    /**
     * Registers the device registration id for userId and returns the server's "result", or -1
     * when the reply is not a JSON object.
     */
    public int register(String reGCMRegId, int userId, String token) throws MalformedURLException, IOException {
        String fullUrl = "https://babyshield.example/babyshield/webservice/registerRePhone.htm?&regId=" + reGCMRegId + "&userId=" + userId + "&token=" + token;
        Log.i("BABYSHIELDAPP", "url" + withoutToken(fullUrl));

        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);
        JsonParser parser = new JsonParser();
        JsonElement rootElement = parser.parse(jsonstr);
        if (rootElement.isJsonObject()) {
            JsonObject rootObject = rootElement.getAsJsonObject();
            return rootObject.get("result").getAsInt();
        }
        return -1;
    }

    /**
     * Lists the appointments of one reId for a period. Every field is optional. Each element also
     * sits in its own try, so even a non-object element is only logged and skipped.
     */
    public List<ReAppointment> getApptList(int reId, int period, String token) throws MalformedURLException, IOException {
        String fullUrl = "https://babyshield.example/babyshield/webservice/getApptList.htm?&reId=" + reId + "&period=" + period + "&token=" + token;
        Log.i("BABYSHIELDAPP", "url " + withoutToken(fullUrl));
        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);
        JsonParser parser = new JsonParser();
        JsonElement rootElement = parser.parse(jsonstr);
        List<ReAppointment> list = null;
        if (rootElement.isJsonArray()) {
            list = new ArrayList<ReAppointment>();
            JsonArray datasets = rootElement.getAsJsonArray();
            Log.i("BABYSHIELDAPP", "datasets" + datasets);

            for (int i = 0; i < datasets.size(); i++) {
                // Unlike getCompletedLeadList, the object conversion is inside this try, so one
                // malformed element does not end the call.
                try {
                    ReAppointment object = new ReAppointment();
                    JsonObject rootObject = datasets.get(i).getAsJsonObject();
                    try {
                        object.setAppointmentId(rootObject.get("appointmentId").getAsInt());
                    } catch (Exception ex) {
                    }
                    try {
                        object.setApptDate(rootObject.get("apptDate").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        object.setCustomerName(rootObject.get("customerName").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        object.setEnrolmentId(rootObject.get("enrolmentId").getAsInt());
                    } catch (Exception ex) {
                    }
                    try {
                        object.setLeadId(rootObject.get("leadId").getAsInt());
                    } catch (Exception ex) {
                    }
                    try {
                        object.setPhoneNo(rootObject.get("phoneNo").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        object.setStatusDesc(rootObject.get("statusDesc").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        object.setStatusId(rootObject.get("statusId").getAsInt());
                    } catch (Exception ex) {
                    }
                    try {
                        object.setStatusType(rootObject.get("statusType").getAsString());
                    } catch (Exception ex) {
                    }
                    list.add(object);

                } catch (Exception ex) {
                    Log.e("BABYSHIELDAPP", "" + ex.getMessage());
                }
            }
        }
        return list;
    }

    /**
     * Saves an appointment's outcome and returns the server's "result", or -1 when the reply is
     * not a JSON object. The notes, follow-up date and drop reason are URL-encoded.
     */
    public int updateAppt(int apptId, String notes, String followupDate, String droppedReason, int reId, int statusId, int userId, String token) throws MalformedURLException, IOException {
        String encNotes = URLEncoder.encode(notes, "UTF-8");
        String encDropderReason = URLEncoder.encode(droppedReason, "UTF-8");
        String encFollowUpDate = URLEncoder.encode(followupDate, "UTF-8");

        // followupDate goes out as followupDtTm, droppedReason as droppedOutReason, and statusId
        // as postApptStatusId.
        String fullUrl = "https://babyshield.example/babyshield/webservice/updateAppt.htm?&apptId=" + apptId + "&notes=" + encNotes + "&followupDtTm=" + encFollowUpDate + "&droppedOutReason=" + encDropderReason + "&postApptStatusId=" + statusId + "&reId=" + reId
                + "&userId=" + userId + "&token=" + token;

        Log.i("BABYSHIELDAPP", "url" + withoutToken(fullUrl));

        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);

        JsonParser parser = new JsonParser();
        // parse the json string into a JsonElement
        // this gives the whole JSON format string its JSON structure
        JsonElement rootElement = parser.parse(jsonstr);
        if (rootElement.isJsonObject()) {
            // the whole JSON String is a JSON object
            JsonObject rootObject = rootElement.getAsJsonObject();
            return rootObject.get("result").getAsInt();
        }
        return -1;
    }

    /**
     * Loads one appointment with its history. Every header field is optional. Returns null only
     * when the reply root is not a JSON object.
     */
    public ReAppointmentDetail getApptDetail(int apptId, String token) throws MalformedURLException, IOException {
        String fullUrl = "https://babyshield.example/babyshield/webservice/getApptDetail.htm?&apptId=" + apptId + "&token=" + token;
        Log.i("BABYSHIELDAPP", "url " + withoutToken(fullUrl));
        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);
        JsonParser parser = new JsonParser();
        JsonElement rootElement = parser.parse(jsonstr);
        ReAppointmentDetail object = null;
        if (rootElement.isJsonObject()) {
            // the whole JSON String is a JSON object
            JsonObject rootObject = rootElement.getAsJsonObject();
            // Header fields are all read before the history, so they survive even if the history
            // is missing.
            try {
                object = new ReAppointmentDetail();
                try {
                    object.setAddress(rootObject.get("address").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setAltPhoneNo(rootObject.get("altPhoneNo").getAsString());
                } catch (Exception ex) {
                }

                try {
                    object.setAppointmentId(rootObject.get("appointmentId").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setApptDate(rootObject.get("apptDate").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setCustomerName(rootObject.get("customerName").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setDoctorName(rootObject.get("doctorName").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setEmailId(rootObject.get("emailId").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setFollowupDate(rootObject.get("followupDate").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setHospitalName(rootObject.get("hospitalName").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setLeadId(rootObject.get("leadId").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    object.setLeadSourceDesc(rootObject.get("leadSourceDesc").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setMediumDesc(rootObject.get("mediumDesc").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setNotes(rootObject.get("notes").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setStatusDesc(rootObject.get("statusDesc").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setPhoneNo(rootObject.get("phoneNo").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setStatusId(rootObject.get("statusId").getAsInt());
                } catch (Exception ex) {
                }

                // A missing "transList" makes the next call throw into the outer catch, leaving
                // the history unset but the header filled.
                JsonArray jsonArray = rootObject.getAsJsonArray("transList");
                Log.i("BABYSHIELDAPP", "jsonArray " + jsonArray);

                List<ReAppointmentTrans> list = new ArrayList<ReAppointmentTrans>();
                JsonArray jsonArray1 = jsonArray.getAsJsonArray();

                for (int i = 0; i < jsonArray1.size(); i++) {
                    // Per-entry try with all six fields optional, so each object entry becomes a
                    // ReAppointmentTrans.
                    try {
                        ReAppointmentTrans tObject = new ReAppointmentTrans();

                        JsonObject myRootObject = jsonArray1.get(i).getAsJsonObject();

                        try {
                            tObject.setReName(myRootObject.get("reName").getAsString());
                        } catch (Exception ex) {
                        }
                        try {
                            tObject.setTransNotes(myRootObject.get("transNotes").getAsString());
                        } catch (Exception ex) {
                        }
                        try {
                            tObject.setTransStatusDesc(myRootObject.get("transStatusDesc").getAsString());
                        } catch (Exception ex) {
                        }
                        try {
                            tObject.setUsername(myRootObject.get("username").getAsString());
                        } catch (Exception ex) {
                        }
                        try {
                            tObject.setLastModifiedDate(myRootObject.get("lastModifiedDate").getAsString());
                        } catch (Exception ex) {
                        }
                        try {
                            tObject.setApptDate(myRootObject.get("apptDate").getAsString());
                        } catch (Exception ex) {
                        }
                        list.add(tObject);
                    } catch (Exception ex) {
                        Log.e("BABYSHIELDAPP", ex.getMessage());
                    }
                }
                // Set even when the array is empty.
                object.setTransList(list);

            } catch (Exception e) {
                Log.i("BABYSHIELDAPP", "Exception is = " + e.getMessage());
            }
        }
        return object;
    }

    /**
     * Saves a kit box number with notes for an appointment, and returns the server's "result". It
     * returns 0, not -1, when the reply is not a JSON object.
     */
    public int updateKitboxNumber(int userId, Integer apptId, String kitBoxNo, String notes, String token) throws MalformedURLException, IOException {
        String encKitboxNo = URLEncoder.encode(kitBoxNo, "UTF-8");
        String encNotes = URLEncoder.encode(notes, "UTF-8");

        // kitBoxNo goes out as "kitboxNo"; both text values are URL-encoded.
        String fullUrl = "https://babyshield.example/babyshield/webservice/updateKitboxNumber.htm?&apptId=" + apptId + "&notes=" + encNotes + "&kitboxNo=" + encKitboxNo + "&userId=" + userId + "&token=" + token;
        Log.i("BABYSHIELDAPP", "url" + withoutToken(fullUrl));

        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);
        JsonParser parser = new JsonParser();
        // parse the json string into a JsonElement
        // this gives the whole JSON format string its JSON structure
        JsonElement rootElement = parser.parse(jsonstr);
        if (rootElement.isJsonObject()) {
            // the whole JSON String is a JSON object
            JsonObject rootObject = rootElement.getAsJsonObject();
            return rootObject.get("result").getAsInt();
        }
        return 0;
    }

    /**
     * Applies a discount code to an enrolment and returns an REDiscountIdAndValue with the value,
     * id, result and code. Returns null when the reply is not a JSON object. The flag argument
     * goes out as flagGenerateDiscount.
     */
    public REDiscountIdAndValue applyDiscount(int enrolmentId, String discountCode, int reId, int userId, int planId, int flag, String token) throws MalformedURLException, IOException {
        String encDiscontCode = URLEncoder.encode(discountCode, "UTF-8");
        String fullUrl = "https://babyshield.example/babyshield/webservice/applyDiscount.htm?&enrolmentId=" + enrolmentId + "&discountCode=" + encDiscontCode + "&reId=" + reId + "&userId=" + userId + "&planId=" + planId + "&flagGenerateDiscount=" + flag + "&token=" + token;
        Log.i("BABYSHIELDAPP", "url " + withoutToken(fullUrl));

        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);
        JsonParser parser = new JsonParser();
        JsonElement rootElement = parser.parse(jsonstr);
        // Null unless the reply root is a JSON object.
        REDiscountIdAndValue object = null;
        if (rootElement.isJsonObject()) {
            // the whole JSON String is a JSON object
            JsonObject rootObject = rootElement.getAsJsonObject();
            // All four fields are required and are read in order: a reply that carries only
            // "result", for example, throws at discountValue, so even the result is left unset on
            // the returned object.
            try {
                object = new REDiscountIdAndValue();
                object.setDiscountValue(rootObject.get("discountValue").getAsInt());
                object.setEnrolmentDiscountId((rootObject.get("enrolmentDiscountId").getAsInt()));
                object.setResult(rootObject.get("result").getAsInt());
                object.setDiscountCode(rootObject.get("discountCode").getAsString());

            } catch (Exception e) {
                Log.i("BABYSHIELDAPP", "Exception is = " + e.getMessage());
            }
        }
        return object;
    }

    /**
     * Deletes an enrolment discount by id and returns the server's "result", or 0 when the reply
     * is not a JSON object.
     */
    public int deleteEnrolmentDiscount(int enrolmentDiscountId, String token) throws MalformedURLException, IOException {
        String fullUrl = "https://babyshield.example/babyshield/webservice/deleteEnrolmentDiscount.htm?&enrolmentDiscountId=" + enrolmentDiscountId + "&token=" + token;
        Log.i("BABYSHIELDAPP", "url" + withoutToken(fullUrl));
        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);
        JsonParser parser = new JsonParser();
        // parse the json string into a JsonElement
        // this gives the whole JSON format string its JSON structure
        JsonElement rootElement = parser.parse(jsonstr);
        if (rootElement.isJsonObject()) {
            // the whole JSON String is a JSON object
            JsonObject rootObject = rootElement.getAsJsonObject();
            return rootObject.get("result").getAsInt();
        }
        return 0;
    }

    /**
     * Looks up a customer by code, sent as crmNo, and returns its contact details. Every field is
     * optional. Returns null only when the reply root is not a JSON object.
     */
    public CustomerDetails GetCustomerDetails(String customerCode, String token) throws MalformedURLException, IOException {
        String encCustomerCode = URLEncoder.encode(customerCode, "UTF-8");
        String fullUrl = "https://babyshield.example/babyshield/webservice/getCustomerDetails.htm?&crmNo=" + encCustomerCode + "&token=" + token;
        Log.i("BABYSHIELDAPP", "url " + withoutToken(fullUrl));

        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());

        Log.i("BABYSHIELDAPP", "json" + jsonstr);

        JsonParser parser = new JsonParser();

        JsonElement rootElement = parser.parse(jsonstr);

        if (rootElement.isJsonObject()) {
            // the whole JSON String is a JSON object
            JsonObject rootObject = rootElement.getAsJsonObject();
            // Returns from inside the try, so the final return null is reached only for a
            // non-object reply or a failure creating the object.
            try {
                CustomerDetails object = new CustomerDetails();
                try {
                    object.setCrmNo(rootObject.get("crmNo").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setFname(rootObject.get("fname").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setLname(rootObject.get("lname").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setFatherFname(rootObject.get("fatherFname").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setFatherLname(rootObject.get("fatherLname").getAsString());
                } catch (Exception ex) {
                }
                try {
                    // The mother's date of birth is read from the key "mothersDOb", spelled with a
                    // capital O.
                    object.setMothersDOb(rootObject.get("mothersDOb").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setMothersPhoneNo(rootObject.get("mothersPhoneNo").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setFathersPhoneNo(rootObject.get("fathersPhoneNo").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setAltPhone(rootObject.get("altPhone").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setEmailId(rootObject.get("emailId").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setStreet1(rootObject.get("street1").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setStreet2(rootObject.get("street2").getAsString());
                } catch (Exception ex) {
                }

                return object;
            } catch (Exception e) {
                Log.i("BABYSHIELDAPP", "Exception is = " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Looks up customer details for a task type, sending customerInfo URL-encoded as crmNo and
     * taskType as taskTypeId. Every field is optional; returns null only when the reply root is
     * not a JSON object.
     */
    public CustomerDetails GetCustomerInfo(int taskType, String customerInfo, String token)
            throws MalformedURLException, IOException {
        String custInfo = URLEncoder.encode(customerInfo, "UTF-8");
        String fullUrl = "https://babyshield.example/babyshield/webservice/getCustomerInfo.htm?&taskTypeId=" + taskType + "&crmNo=" + custInfo + "&token=" + token;
        Log.i("BABYSHIELDAPP", "url " + withoutToken(fullUrl));

        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());

        Log.i("BABYSHIELDAPP", "json" + jsonstr);

        JsonParser parser = new JsonParser();

        JsonElement rootElement = parser.parse(jsonstr);

        if (rootElement.isJsonObject()) {
            // the whole JSON String is a JSON object
            JsonObject rootObject = rootElement.getAsJsonObject();
            try {
                CustomerDetails object = new CustomerDetails();
                try {
                    // customerId, orderId and plan are read as strings into the same
                    // CustomerDetails type used by GetCustomerDetails.
                    object.setCustomerId(rootObject.get("customerId").getAsString());
                } catch (Exception ex) {
                }

                try {
                    object.setCrmNo(rootObject.get("crmNo").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setOrderId(rootObject.get("orderId").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setFname(rootObject.get("fname").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setLname(rootObject.get("lname").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setCustomerPhoneNo(rootObject.get("customerPhoneNo").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setStreet1(rootObject.get("street1").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setStreet2(rootObject.get("street2").getAsString());
                } catch (Exception ex) {
                }
                try {
                    object.setPlan(rootObject.get("plan").getAsString());
                } catch (Exception ex) {
                }

                return object;
            } catch (Exception e) {
                Log.i("BABYSHIELDAPP", "Exception is = " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Creates a task for reId on behalf of userId and returns the server's "result", or -1 when
     * the reply is not a JSON object. All seven text arguments are URL-encoded, and a null in any
     * of them throws before the request.
     */
    public int createTaskFromMobile(int reId, int userId, int taskTypeId, String dateTimeValue, String crmNo, String orderId, String notes, String pickupDetailValue, String address, String kitboxNo, String token) throws MalformedURLException, IOException {
        // The keys CollectionDateTime and KitboxNo start with capitals, and address goes out as
        // pickUpAddress and pickupDetailValue as pickUpDetail.
        String fullUrl = "https://babyshield.example/babyshield/webservice/createTaskFromMobile.htm?&reId=" + reId + "&userId=" + userId + "&taskTypeId=" + taskTypeId
                + "&CollectionDateTime=" + URLEncoder.encode(dateTimeValue, "UTF-8") + "&crmNo=" + URLEncoder.encode(crmNo, "UTF-8")
                + "&orderId=" + URLEncoder.encode(orderId, "UTF-8") + "&notes=" + URLEncoder.encode(notes, "UTF-8") + "&pickUpDetail=" + URLEncoder.encode(pickupDetailValue, "UTF-8")
                + "&pickUpAddress=" + URLEncoder.encode(address, "UTF-8") + "&KitboxNo=" + URLEncoder.encode(kitboxNo, "UTF-8") + "&token=" + token;
        Log.i("BABYSHIELDAPP", "url" + withoutToken(fullUrl));

        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);
        JsonParser parser = new JsonParser();
        JsonElement rootElement = parser.parse(jsonstr);
        if (rootElement.isJsonObject()) {
            JsonObject rootObject = rootElement.getAsJsonObject();
            return rootObject.get("result").getAsInt();
        }
        return -1;
    }

    /**
     * Creates an activity and returns the server's "result", or -1 when the reply is not a JSON
     * object. selectedUserId is sent as reId and logInUserId as userId.
     */
    public int createActivity(int logInUserId, int selectedUserId, String activityStrartTime, String activityEndTime, String customerCode, int leadSourceId, String remarks, String visitTo, String token) throws MalformedURLException, IOException {
        // The start and stop times go out as startDate and stopDate, leadSourceId as sourceId,
        // remarks as notes and customerCode as crmNo, all text values URL-encoded.
        String fullUrl = "https://babyshield.example/babyshield/webservice/" +
                "createActivity.htm?reId=" + selectedUserId + "&userId=" + logInUserId
                + "&startDate=" + URLEncoder.encode(activityStrartTime, "UTF-8") + "&stopDate=" + URLEncoder.encode(activityEndTime, "UTF-8")
                + "&crmNo=" + URLEncoder.encode(customerCode, "UTF-8") + "&visitTo=" + URLEncoder.encode(visitTo, "UTF-8")
                + "&sourceId=" + leadSourceId + "&notes=" + URLEncoder.encode(remarks, "UTF-8") + "&token=" + token;
        Log.i("BABYSHIELDAPP", "url" + withoutToken(fullUrl));

        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);
        JsonParser parser = new JsonParser();
        JsonElement rootElement = parser.parse(jsonstr);
        if (rootElement.isJsonObject()) {
            JsonObject rootObject = rootElement.getAsJsonObject();
            return rootObject.get("result").getAsInt();
        }
        return -1;
    }

    /**
     * Updates an activity's times, status and notes, and returns the server's "result", or -1 when
     * the reply is not a JSON object. As in createActivity, selectedUserId goes out as reId and
     * logInUserId as userId.
     */
    public int updateActivity(int logInUserId, int selectedUserId, int activityId, String activityStrartTime, String activityEndTime, int postStatusId, String notes, String token) throws MalformedURLException, IOException {

        String fullUrl = "https://babyshield.example/babyshield/webservice/" +
                "updateActivity.htm?userId=" + logInUserId + "&reId=" + selectedUserId
                + "&activityId=" + activityId + "&startDate=" + URLEncoder.encode(activityStrartTime, "UTF-8") + "&stopDate=" + URLEncoder.encode(activityEndTime, "UTF-8")
                + "&statusId=" + postStatusId + "&notes=" + URLEncoder.encode(notes, "UTF-8") + "&token=" + token;
        Log.i("BABYSHIELDAPP", "url" + withoutToken(fullUrl));

        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);
        JsonParser parser = new JsonParser();
        JsonElement rootElement = parser.parse(jsonstr);
        if (rootElement.isJsonObject()) {
            JsonObject rootObject = rootElement.getAsJsonObject();
            return rootObject.get("result").getAsInt();
        }
        return -1;
    }

    /**
     * Lists the activities of one reId on a date. Every field is optional, and each element sits
     * in its own try. Returns null when the reply root is not an array.
     */
    public List<ActivityDomain> getActivityList(int reId, String strDate, String token) throws MalformedURLException, IOException {
        String fullUrl = "https://babyshield.example/babyshield/webservice/getActivityList.htm?&reId=" + reId + "&date=" + strDate + "&token=" + token;

        Log.i("BABYSHIELDAPP", "url " + withoutToken(fullUrl));
        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());

        Log.i("BABYSHIELDAPP", "json" + jsonstr);

        JsonParser parser = new JsonParser();

        JsonElement rootElement = parser.parse(jsonstr);
        List<ActivityDomain> object = null;
        if (rootElement.isJsonArray()) {
            object = new ArrayList<ActivityDomain>();
            JsonArray datasets = rootElement.getAsJsonArray();

            Log.i("BABYSHIELDAPP", "datasets" + datasets);

            for (int i = 0; i < datasets.size(); i++) {
                // Per-element try: a non-object element is logged and skipped rather than ending
                // the call.
                try {
                    ActivityDomain refObject = new ActivityDomain();
                    JsonObject rootObject = datasets.get(i).getAsJsonObject();

                    try {
                        refObject.setActivityId(rootObject.get("activityId").getAsInt());
                    } catch (Exception ex) {
                    }

                    try {
                        refObject.setActivityStartDate(rootObject.get("activityStartDate").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        refObject.setActivityStopDate(rootObject.get("activityStopDate").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        refObject.setCrmNo(rootObject.get("crmNo").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        refObject.setSourceId(rootObject.get("sourceId").getAsInt());
                    } catch (Exception ex) {
                    }
                    try {
                        refObject.setStatusId(rootObject.get("statusId").getAsInt());
                    } catch (Exception ex) {
                    }
                    try {
                        refObject.setVisitTo(rootObject.get("visitTo").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        refObject.setReId(rootObject.get("reId").getAsInt());
                    } catch (Exception ex) {
                    }

                    object.add(refObject);
                } catch (Exception ex) {
                    Log.e("BABYSHIELDAPP", "" + ex.getMessage());
                }
                Log.i("BABYSHIELDAPP", "***** List  **** " + object);
            }

        }

        return object;
    }

    /**
     * Loads one hospital by code using Gson's object binding instead of manual field reads.
     */
    public HospitalDTO getHospital(String hospitalCode, String token) throws MalformedURLException, IOException {

        String requestUrl = "https://babyshield.example/babyshield/webservice/getHospital.htm?&hospitalCode=" + hospitalCode + "&token=" + token;
        Log.i("BABYSHIELDAPP", "url " + withoutToken(requestUrl));
        String jsonString = IOUtils.toString(new URL(requestUrl).openStream());

        Gson gson = new Gson();
        // Gson fills HospitalDTO fields whose names match JSON keys, ignores unknown keys, and
        // leaves missing ones at their defaults. A reply that does not fit the type throws
        // JsonSyntaxException to the caller.
        HospitalDTO response = gson.fromJson(jsonString, HospitalDTO.class);
        Log.i("BABYSHIELDAPP", "json" + jsonString);
        return response;
    }

    /**
     * Sends one bio sales entry and returns the server's "result", or -1 when the reply is not a
     * JSON object. The caller builds packageList as a single string, and it is URL-encoded whole.
     */
    public int sendBioSalesDataToServer(int amountInINR, String bioPaymentMode, String bioCheckDate, String bioCheckNumber, int userId, String type, String vendorName, String bioNotes, String packageList, String token) throws MalformedURLException, IOException {
        // testUrl holds the unencoded values and is only logged; the request itself uses fullUrl
        // below.
        String testUrl = "https://babyshield.example/babyshield/webservice/sendBioSalesDataToServer.htm?"
                + "bioamountInINR=" + amountInINR
                + "&biopaymentMode=" + bioPaymentMode
                + "&biochequeNo=" + bioCheckNumber
                + "&biochequeDate=" + bioCheckDate
                + "&biouserId=" + userId
                + "&biovendorType=" + type
                + "&biovendor=" + vendorName
                + "&bioNotes=" + bioNotes
                + "&packageList=" + packageList
                + "&token=" + token;

        Log.i("BABYSHIELDAPP", "Testurl" + withoutToken(testUrl));

        // Each text value is URL-encoded, and the names gain a "bio" prefix on the wire; for
        // example, bioCheckNumber becomes biochequeNo and type becomes biovendorType.
        String fullUrl = "https://babyshield.example/babyshield/webservice/sendBioSalesDataToServer.htm?"
                + "bioamountInINR=" + amountInINR
                + "&biopaymentMode=" + URLEncoder.encode(bioPaymentMode, "UTF-8")
                + "&biochequeNo=" + URLEncoder.encode(bioCheckNumber, "UTF-8")
                + "&biochequeDate=" + URLEncoder.encode(bioCheckDate, "UTF-8")
                + "&biouserId=" + userId
                + "&biovendorType=" + URLEncoder.encode(type, "UTF-8")
                + "&biovendor=" + URLEncoder.encode(vendorName, "UTF-8")
                + "&bioNotes=" + URLEncoder.encode(bioNotes,"UTF-8")
                + "&packageList=" + URLEncoder.encode(packageList, "UTF-8")
                +"&token="+token;

        Log.i("BABYSHIELDAPP","url" + withoutToken(fullUrl));

        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP","json" + jsonstr);

        JsonParser parser = new JsonParser();

        // parse the json string into a JsonElement
        // this gives the whole JSON format string its JSON structure
        JsonElement rootElement = parser.parse(jsonstr);

        if (rootElement.isJsonObject()) {
            // the whole JSON String is a JSON object
            JsonObject rootObject = rootElement.getAsJsonObject();
            return rootObject.get("result").getAsInt();
        }

        return -1;
    }

    /**
     * Sends one tie-up hospital collection and returns the server's "result", or -1 when the reply
     * is not a JSON object. Every text argument is URL-encoded, and a null in any of them throws
     * before the request.
     */
    public int sendTieupHospitalDataToServer(int bioAmoutninINR, String bioPaymentMode, String bioCheckDate, String bioCheckNumber, String bioBankName, String bioBankBranch, String bioCollectionDate, String bioDepositingBank, String sourceOfOtherCollection, String invoiceNumber, int userId, String hospitalCode, String hospitalName, String token) throws MalformedURLException, IOException {
        String bioPaymentMod = URLEncoder.encode(bioPaymentMode, "UTF-8");
        String bioChequeDat = URLEncoder.encode(bioCheckDate, "UTF-8");
        String bioBankNam = URLEncoder.encode(bioBankName, "UTF-8");
        String bioBankBranc = URLEncoder.encode(bioBankBranch, "UTF-8");
        String bioCollectionDat = URLEncoder.encode(bioCollectionDate, "UTF-8");
        String bioDepositingBan = URLEncoder.encode(bioDepositingBank, "UTF-8");
        String sourceOfOtherCo = URLEncoder.encode(sourceOfOtherCollection, "UTF-8");
        String hospitalCod = URLEncoder.encode(hospitalCode, "UTF-8");
        String hospitalNam = URLEncoder.encode(hospitalName, "UTF-8");


        // bioPaymentMode goes out as paymentmethod, bioDepositingBank as depositBank and
        // invoiceNumber as invoiceNo; the amount is sent as amountInINR.
        String fullUrl = "https://babyshield.example/babyshield/webservice/sendTieupHospitalDataToServer.htm?"
                + "&amountInINR="+bioAmoutninINR
                +"&paymentmethod="+bioPaymentMod
                +"&chequeNo="+URLEncoder.encode(bioCheckNumber, "UTF-8")
                +"&chequeDate="+bioChequeDat
                +"&bankName="+bioBankNam
                +"&bankBranch="+bioBankBranc
                +"&collectionDate="+bioCollectionDat
                +"&depositBank="+bioDepositingBan
                +"&sourceOfOtherCollection="+sourceOfOtherCo
                +"&invoiceNo="+ URLEncoder.encode(invoiceNumber, "UTF-8")
                +"&userId="+userId
                +"&hospitalCode="+hospitalCod
                +"&hospitalName="+hospitalNam
                +"&token="+token;

        Log.i("BABYSHIELDAPP","url" + withoutToken(fullUrl));

        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP","json" + jsonstr);

        JsonParser parser = new JsonParser();

        // parse the json string into a JsonElement
        // this gives the whole JSON format string its JSON structure
        JsonElement rootElement = parser.parse(jsonstr);

        if (rootElement.isJsonObject()) {
            // the whole JSON String is a JSON object
            JsonObject rootObject = rootElement.getAsJsonObject();
                return rootObject.get("result").getAsInt();
        }

        return -1;
    }


    /**
     * Lists tie-up hospital collections entered by userId for a period. Every field is optional
     * and each element has its own try. Returns null when the reply root is not an array.
     */
    public List<TieupHospitalData> getTieupHospitalData(int userId, int period,String token) throws MalformedURLException, IOException {
        String tieupHospitalUrl = "https://babyshield.example/babyshield/webservice/getTieupHospitalData.htm?&userId=" + userId+"&period="+period+"&token="+ token;



        Log.i("BABYSHIELDAPP", "url " + withoutToken(tieupHospitalUrl));

        String jsonstr = IOUtils.toString(new URL(tieupHospitalUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);


        JsonParser parser = new JsonParser();
        // parse the json string into a JsonElement
        // this gives the whole JSON format string its JSON structure
        JsonElement rootElement = parser.parse(jsonstr);
        List<TieupHospitalData> object = null;
        if (rootElement.isJsonArray()) {
            object = new ArrayList<TieupHospitalData>();
            JsonArray datasets = rootElement.getAsJsonArray();
            Log.i("BABYSHIELDAPP", "datasets" + datasets);

            for (int i = 0; i < datasets.size(); i++) {
                // Per-element try: a non-object element is logged and skipped.
                try {
                    TieupHospitalData refObject = new TieupHospitalData();
                    JsonObject rootObject = datasets.get(i).getAsJsonObject();

                    try {
                        refObject.setTieupHospitalDataId(rootObject.get("tieupHospitalDataId").getAsInt());
                    } catch (Exception ex) {
                    }

                    try {
                        refObject.setHospitalCode(rootObject.get("hospitalCode").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        refObject.setHospitalName(rootObject.get("hospitalName").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        refObject.setCurrency(rootObject.get("currency").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        // amountInINR and amountInNumber are read as ints; the other fields are
                        // read as strings.
                        refObject.setAmountInINR(rootObject.get("amountInINR").getAsInt());
                    } catch (Exception ex) {
                    }
                    try {
                        refObject.setAmountInNumber(rootObject.get("amountInNumber").getAsInt());
                    } catch (Exception ex) {
                    }
                    try {
                        refObject.setBankName(rootObject.get("bankName").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        refObject.setBankBranch(rootObject.get("bankBranch").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        refObject.setCollectionDate(rootObject.get("collectionDate").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        refObject.setDepositingBank(rootObject.get("depositingBank").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        refObject.setSourceOfOtherCollection(rootObject.get("sourceOfOtherCollection").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        refObject.setInvoiceNo(rootObject.get("invoiceNo").getAsString());
                    } catch (Exception ex) {
                    }

                    object.add(refObject);

                } catch (Exception ex) {
                    Log.e("BABYSHIELDAPP", "" + ex.getMessage());
                }
            }

        }
        return object;
    }

    /**
     * Lists bio sales made by userId for a period. Every field is optional and each element has
     * its own try. The amount is kept as a string.
     */
    public List<BioSales> getBioSalesData(int userId, int period,String token) throws MalformedURLException, IOException {
        String fullUrl = "https://babyshield.example/babyshield/webservice/getBioSalesData.htm?&userId=" + userId+"&period="+period+"&token="+ token;



        Log.i("BABYSHIELDAPP", "url " + withoutToken(fullUrl));

        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);


        JsonParser parser = new JsonParser();
        // parse the json string into a JsonElement
        // this gives the whole JSON format string its JSON structure
        JsonElement rootElement = parser.parse(jsonstr);
        List<BioSales> object = null;
        if (rootElement.isJsonArray()) {
            object = new ArrayList<BioSales>();
            JsonArray datasets = rootElement.getAsJsonArray();
            Log.i("BABYSHIELDAPP", "datasets" + datasets);

            for (int i = 0; i < datasets.size(); i++) {
                try {
                    BioSales refObject = new BioSales();
                    JsonObject rootObject = datasets.get(i).getAsJsonObject();

                    try {
                        refObject.setSalesId(rootObject.get("salesId").getAsInt());
                    } catch (Exception ex) {
                    }

                    try {
                        refObject.setVendorType(rootObject.get("vendorType").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        refObject.setVendorName(rootObject.get("vendorName").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        refObject.setAmount(rootObject.get("amount").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        refObject.setCreatedDate(rootObject.get("createdDate").getAsString());
                    } catch (Exception ex) {
                    }
                    object.add(refObject);
                } catch (Exception ex) {
                    Log.e("BABYSHIELDAPP", "" + ex.getMessage());
                }
            }

        }
        return object;
    }

    /**
     * Loads one tie-up hospital collection by id, sent as tieupId. It reads the payment mode and
     * cheque details as well, which the list version leaves out. Every field is optional. Returns
     * null only when the reply root is not a JSON object.
     */
    public TieupHospitalData getTieupHospitalDataForId(int tieupHospitalId,String token) throws MalformedURLException, IOException {
        String tieupHospitalUrl = "https://babyshield.example/babyshield/webservice/getTieupHospitalDataForId.htm?&tieupId=" + tieupHospitalId+"&token="+ token;



        Log.i("BABYSHIELDAPP", "url " + withoutToken(tieupHospitalUrl));

        String jsonstr = IOUtils.toString(new URL(tieupHospitalUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);


        JsonParser parser = new JsonParser();
        // parse the json string into a JsonElement
        // this gives the whole JSON format string its JSON structure
        JsonElement rootElement = parser.parse(jsonstr);
        if (rootElement.isJsonObject()) {
            // the whole JSON String is a JSON object
            JsonObject rootObject = rootElement.getAsJsonObject();
            try {
                TieupHospitalData refObject = new TieupHospitalData();
                try {
                    refObject.setTieupHospitalDataId(rootObject.get("tieupHospitalDataId").getAsInt());
                } catch (Exception ex) {
                }

                try {
                    refObject.setHospitalCode(rootObject.get("hospitalCode").getAsString());
                } catch (Exception ex) {
                }
                try {
                    refObject.setHospitalName(rootObject.get("hospitalName").getAsString());
                } catch (Exception ex) {
                }
                try {
                    refObject.setCurrency(rootObject.get("currency").getAsString());
                } catch (Exception ex) {
                }
                try {
                    refObject.setAmountInINR(rootObject.get("amountInINR").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    refObject.setAmountInNumber(rootObject.get("amountInNumber").getAsInt());
                } catch (Exception ex) {
                }
                try {
                    refObject.setPaymentMode(rootObject.get("paymentMode").getAsString());
                } catch (Exception ex) {
                }
                try {
                    refObject.setChequeDate(rootObject.get("chequeDate").getAsString());
                } catch (Exception ex) {
                }
                try {
                    refObject.setChequeNo(rootObject.get("chequeNo").getAsString());
                } catch (Exception ex) {
                }
                try {
                    refObject.setBankName(rootObject.get("bankName").getAsString());
                } catch (Exception ex) {
                }
                try {
                    refObject.setBankBranch(rootObject.get("bankBranch").getAsString());
                } catch (Exception ex) {
                }
                try {
                    refObject.setCollectionDate(rootObject.get("collectionDate").getAsString());
                } catch (Exception ex) {
                }
                try {
                    refObject.setDepositingBank(rootObject.get("depositingBank").getAsString());
                } catch (Exception ex) {
                }
                try {
                    refObject.setSourceOfOtherCollection(rootObject.get("sourceOfOtherCollection").getAsString());
                } catch (Exception ex) {
                }
                try {
                    refObject.setInvoiceNo(rootObject.get("invoiceNo").getAsString());
                } catch (Exception ex) {
                }

                // Returned from inside the try, so null means a non-object reply or a failure
                // creating the object.
                return refObject;
            } catch (Exception ex) {
                Log.e("BABYSHIELDAPP", "Exception is = " + ex.getMessage());
            }

        }
        return null;
    }


    /**
     * Lists the vendor lines of one bio sale, sent as salesId. Every field is optional and kept as
     * a string, including amount and packageQuantity.
     */
    public List<BioSalesVendor> getBioSalesDataForId(int bioSalesId,String token) throws MalformedURLException, IOException {
        String fullUrl = "https://babyshield.example/babyshield/webservice/getBioSalesDataForId.htm?&salesId=" + bioSalesId+"&token="+ token;

        Log.i("BABYSHIELDAPP", "url " + withoutToken(fullUrl));

        String jsonStr= IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonStr);


        JsonParser parser = new JsonParser();
        // parse the json string into a JsonElement
        // this gives the whole JSON format string its JSON structure
        JsonElement rootElement = parser.parse(jsonStr);
        List<BioSalesVendor> list = null;
        if (rootElement.isJsonArray()) {
            list = new ArrayList<BioSalesVendor>();
            JsonArray datasets = rootElement.getAsJsonArray();
            Log.i("BABYSHIELDAPP", "datasets" + datasets);

            for (int i = 0; i < datasets.size(); i++) {
                // Per-element try: a non-object element is logged and dropped.
                try {
                    BioSalesVendor refObject = new BioSalesVendor();
                    JsonObject rootObject = datasets.get(i).getAsJsonObject();
                    try {
                        refObject.setVendorName(rootObject.get("vendorName").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        refObject.setAmount(rootObject.get("amount").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        refObject.setPaymentMode(rootObject.get("paymentMode").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        refObject.setPackageName(rootObject.get("packageName").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        refObject.setReferenceNumber(rootObject.get("referenceNumber").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        refObject.setCreatedDate(rootObject.get("createdDate").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        refObject.setPackageQuantity(rootObject.get("packageQuantity").getAsString());
                    } catch (Exception ex) {
                    }
                    list.add(refObject);
                } catch (Exception ex) {
                    Log.e("BABYSHIELDAPP", "Exception is = " + ex.getMessage());
                }
            }

        }
        return list;
    }



    /**
     * Lists tie-up invoices awaiting delivery for one branch. The fetch sits in one outer try, so
     * errors are logged and the list stops at the first element that fails. Returns null when
     * nothing was read.
     */
    public List<TieupHospitalDelivery> getTieHospitalDeliveryInvoiceList(int branchId,String token) throws MalformedURLException, IOException{

        String fullUrl = "https://babyshield.example/babyshield/webservice/getTieupHospitalInvoiceToDeliver.htm?&branchId=" + branchId+"&token="+token;

        List<TieupHospitalDelivery> list = null;
        try {
            String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
            Log.i("BABYSHIELDAPP", "json" + jsonstr);

            JsonParser parser = new JsonParser();
            // parse the json string into a JsonElement
            // this gives the whole JSON format string its JSON structure
            JsonElement rootElement = parser.parse(jsonstr);

            if (rootElement.isJsonArray()) {
                list = new ArrayList<TieupHospitalDelivery>();

                JsonArray dataset = rootElement.getAsJsonArray();

                for (int i = 0; i < dataset.size(); i++) {

                    TieupHospitalDelivery deliverableInvoice = new TieupHospitalDelivery();

                    JsonObject rootObject = dataset.get(i).getAsJsonObject();

                    // All five fields are required: tieupPaymentId as an int, and invoiceId,
                    // hospital code and name, and invoiceDt as strings.
                    deliverableInvoice.setTieupPaymentId(rootObject.get("tieupPaymentId").getAsInt());
                    deliverableInvoice.setInvoiceId(rootObject.get("invoiceId").getAsString());
                    deliverableInvoice.setHospitalCode(rootObject.get("hospitalCode").getAsString());
                    deliverableInvoice.setHospitalName(rootObject.get("hospitalName").getAsString());
                    deliverableInvoice.setInvoiceDt(rootObject.get("invoiceDt").getAsString());

                    list.add(deliverableInvoice);

                }
            }
        } catch (FileNotFoundException ex) {
            Log.e("BABYSHIELDAPP", ex.getMessage());
        } catch (Exception ex) {
            Log.e("BABYSHIELDAPP", ex.getMessage());
        }
        return list;
    }

    /**
     * Uploads a photo with a value for one enrolment payment by POSTing a JSON body, and returns
     * the server's "result", or -1 when the reply is not a JSON object. Network errors and a
     * missing "result" propagate to the caller.
     */
    public int uploadPhotoForUpdatePaymentMethod(String valueEditText, byte[] image,String userId, int enrolmentPaymentId,int webServiceStatus,String token) throws MalformedURLException, IOException, JSONException {



        String fullUrl="https://babyshield.example/babyshield/webservice/uploadPhotoForUpdatePayment.htm";
        Log.i("BABYSHIELDAPP","url" + fullUrl);

        int status=0;
        // A raw HashMap; Gson writes its Integer values as JSON numbers and its String values as
        // JSON strings.
        Map map = new HashMap();
        if(image != null){
            Log.i("BABYSHIELDAPP","In side NOT NULL BYTES");
            // Base64.DEFAULT wraps lines, so the encoded text contains line breaks, which Gson
            // writes as \n escapes inside the JSON string.
            String image_str = Base64.encodeToString(image, Base64.DEFAULT);
            URLEncoder.encode(image.toString(), "UTF-8");
            map.put("bytes", image_str);
        }else{
            // With no image, "bytes" is the number 0 instead of a string, so the server sees a
            // different JSON type for "no photo".
            map.put("bytes", 0);
        }
        map.put("valueEditText",valueEditText);

        map.put("enrolmentPaymentId",enrolmentPaymentId);
        map.put("webServiceStatus",webServiceStatus);
        map.put("userId",userId);
        map.put("token",token);



        String json = new Gson().toJson(map);





        // Logs the body without its token member; the Base64 photo text is still included.
        Log.i("BABYSHIELDAPP",withoutTokenField(json));
        URL url = new URL(fullUrl);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        // setDoOutput must be true before getOutputStream is called, otherwise the connection
        // refuses to provide a request body.
        urlConnection.setDoOutput(true);
        urlConnection.setDoInput(true);
        urlConnection.setRequestProperty("Content-Type", "application/json");
        urlConnection.setRequestProperty("Accept", "application/json");
        // The method and headers must be set before getOutputStream, which opens the connection
        // and fixes the request line.
        urlConnection.setRequestMethod("POST");
        OutputStreamWriter wr = new   OutputStreamWriter(urlConnection.getOutputStream());

        wr.write(json);
        // flush pushes the buffered JSON to the connection before the reply is read.
        wr.flush();

        // getInputStream completes the request and waits for the reply; a status of 400 or above
        // makes it throw an IOException.
        String jsonstr = IOUtils.toString(urlConnection.getInputStream());
        Log.i("BABYSHIELDAPP",jsonstr);

        JsonParser parser = new JsonParser();

        // parse the json string into a JsonElement
        // this gives the whole JSON format string its JSON structure
        JsonElement rootElement = parser.parse(jsonstr);
        JsonObject rootObject = null;

        if (rootElement.isJsonObject()) {
            // the whole JSON String is a JSON object
            rootObject = rootElement.getAsJsonObject();
            status=rootObject.get("result").getAsInt();
        }else{
            // Any reply root other than an object, such as a bare number, gives -1.
            status=-1;
        }


        return status;
    }
    /**
     * Uploads a delivery invoice photo for a branch and returns the server's "result", or -1 when
     * the reply is not a JSON object. The image must be non-null here, since it is encoded with no
     * check.
     */
    public int uploadPhotoForDeliveryInvoice(int deliveryInvoiceId, byte[] image,int branchId,String userId,String token) throws MalformedURLException, IOException, JSONException {

        // Base64.DEFAULT wraps lines, so the encoded text carries line breaks that travel as \n
        // escapes in the JSON body.
        String image_str = Base64.encodeToString(image, Base64.DEFAULT);
        URLEncoder.encode(image.toString(), "UTF-8");
        String fullUrl="https://babyshield.example/babyshield/webservice/uploadPhotoForDeliveryInvoice.htm";
        Log.i("BABYSHIELDAPP","url" + fullUrl);

        int status=0;
        Map map = new HashMap();
        map.put("bytes", image_str);
        // deliveryInvoiceId goes out as "tieupPaymentId", matching the id read by
        // getTieHospitalDeliveryInvoiceList.
        map.put("tieupPaymentId",deliveryInvoiceId);
        map.put("branchId",branchId);
        map.put("userId",userId);
        map.put("token",token);



        String json = new Gson().toJson(map);



        Log.i("BABYSHIELDAPP",withoutTokenField(json));
        URL url = new URL(fullUrl);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        // Output must be enabled and the headers and method set before getOutputStream opens the
        // connection.
        urlConnection.setDoOutput(true);
        urlConnection.setDoInput(true);
        urlConnection.setRequestProperty("Content-Type", "application/json");
        urlConnection.setRequestProperty("Accept", "application/json");
        urlConnection.setRequestMethod("POST");
        OutputStreamWriter wr = new   OutputStreamWriter(urlConnection.getOutputStream());

        wr.write(json);
        wr.flush();

        // A reply status of 400 or above makes getInputStream throw an IOException to the caller.
        String jsonstr = IOUtils.toString(urlConnection.getInputStream());
        Log.i("BABYSHIELDAPP",jsonstr);

        JsonParser parser = new JsonParser();

        // parse the json string into a JsonElement
        // this gives the whole JSON format string its JSON structure
        JsonElement rootElement = parser.parse(jsonstr);
        JsonObject rootObject = null;

        if (rootElement.isJsonObject()) {
            // the whole JSON String is a JSON object
            rootObject = rootElement.getAsJsonObject();
            status=rootObject.get("result").getAsInt();
        }else{
            status=-1;
        }


        return status;
    }

    /**
     * Syncs the paramedics for one reId, with the same error handling as getStateList: null
     * without an array reply, otherwise the paramedics parsed before the first failing element.
     */
    public List<Paramedic> getParamedicList(String lastModifiedDate, String reId,String token) throws MalformedURLException, IOException {

        String fullUrl = "https://babyshield.example/babyshield/webservice/syncParamedicList.htm?&lastModifiedDate=" + URLEncoder.encode(lastModifiedDate, "UTF-8") + "&reId=" + reId+"&token="+token;

        List<Paramedic> list = null;

        try {
            String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
            Log.i("BABYSHIELDAPP", "json" + jsonstr);

            JsonParser parser = new JsonParser();
            // parse the json string into a JsonElement
            // this gives the whole JSON format string its JSON structure
            JsonElement rootElement = parser.parse(jsonstr);

            if (rootElement.isJsonArray()) {
                list = new ArrayList<Paramedic>();

                JsonArray dataset = rootElement.getAsJsonArray();

                for (int i = 0; i < dataset.size(); i++) {

                    Paramedic paramedic = new Paramedic();
                    JsonObject rootObject = dataset.get(i).getAsJsonObject();

                    // Seven required fields, including empCode, circleName and clinicName; a
                    // paramedic lacking any of them ends the loop.
                    paramedic.setParamedicId(rootObject.get("paramedicId").getAsInt());
                    paramedic.setParamedicName(rootObject.get("paramedicName").getAsString());
                    paramedic.setActive(rootObject.get("active").getAsBoolean());
                    paramedic.setLastModifiedDate(rootObject.get("lastModifiedDate").getAsString());
                    paramedic.setEmpCode(rootObject.get("empCode").getAsString());
                    paramedic.setCircleName(rootObject.get("circleName").getAsString());
                    paramedic.setClinicName(rootObject.get("clinicName").getAsString());

                    list.add(paramedic);

                }
            }
        } catch (FileNotFoundException ex) {
            Log.e("BABYSHIELDAPP", "Error for Sync State : " + ex.getMessage());
        } catch (Exception ex) {
            Log.e("BABYSHIELDAPP", ex.getMessage());
        }
        return list;
    }

    /**
     * Asks the server to e-mail a payment link for an enrolment, and returns its "result", or -1
     * when the reply is not a JSON object. This call uses the ajax path and sends only the
     * enrolment id and the URL-encoded email, with no token.
     */
    public int sendPaymentLink(String email, int enrolmentId,int userId,String token) throws UnsupportedEncodingException {

        String encEmail = URLEncoder.encode(email, "UTF-8");
        String fullUrl = "https://babyshield.example/babyshield/ajax/ajaxSendPaymentLink.htm?"+"enrolmentId=" + enrolmentId + "&emailId=" + encEmail;
        String jsonstr =null;
        try {
            jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
            Log.i("BABYSHIELDAPP", jsonstr);

            JsonParser parser = new JsonParser();
            // parse the json string into a JsonElement
            // this gives the whole JSON format string its JSON structure
            JsonElement rootElement = parser.parse(jsonstr);

            if (rootElement.isJsonObject()) {
                // the whole JSON String is a JSON object
                JsonObject rootObject = rootElement.getAsJsonObject();
                return rootObject.get("result").getAsInt();
            }
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
            return Integer.parseInt(jsonstr);
        }
    }


    /**
     * Sends an SOS message with the caller's location to the center head, and returns a status
     * code. The code is the server's "result", 2 when the reply is not a JSON object, or 4 when
     * the request fails with an IOException. A JSON syntax error is not an IOException, so it
     * propagates.
     */
    public int sendSos(String reId, String chMobileNumber, String chEmailId, String reName, String chName, String location, String token) throws MalformedURLException, IOException {

        int status = 0;
        // reName and chName use the one-argument URLEncoder.encode, which encodes with the
        // platform's default charset.
        String fullUrl = "https://babyshield.example/babyshield/webservice/sosToCenterHead.htm?"
                + "reId=" + reId
                + "&chMobileNumber=" + chMobileNumber
                + "&chEmailId=" + chEmailId
                + "&reName=" + URLEncoder.encode(reName)
                + "&chName=" + URLEncoder.encode(chName)
                + "&location=" + location
                + "&token=" + token;

        Log.i("BABYSHIELDAPP", "url" + withoutToken(fullUrl));
        String jsonstr;

        try {
            jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
            Log.i("BABYSHIELDAPP", "json" + jsonstr);

            JsonParser parser = new JsonParser();
            // parse the json string into a JsonElement
            // this gives the whole JSON format string its JSON structure
            JsonElement rootElement = parser.parse(jsonstr);

            if (rootElement.isJsonObject()) {
                // the whole JSON String is a JSON object
                JsonObject rootObject = rootElement.getAsJsonObject();
                return rootObject.get("result").getAsInt();
            }
            // Reached only for a non-object reply, because an object reply returns above.
            status = 2;
        } catch (IOException e) {

            // Network failures are reported as 4 and do not reach the caller as exceptions.
            status = 4;
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Uploads an acknowledgement photo and notes for a customer, sent as crmNo, and returns the
     * server's "result", or -1 when the reply is not a JSON object. The image may be null, in
     * which case "bytes" is sent as the number 0.
     */
    public int updateAckDocHosp(String customerCode, int userId, int reId, byte[] image, String notes, String token) throws IOException {



        String fullUrl="https://babyshield.example/babyshield/webservice/updateAckDocHosp.htm";
        Log.i("BABYSHIELDAPP","url" + fullUrl);

        int status=0;
        Map map = new HashMap();
        if(image != null){
            Log.i("BABYSHIELDAPP","In side NOT NULL BYTES");
            // Base64.DEFAULT wraps lines, so the encoded photo contains line breaks, escaped as \n
            // in the JSON body.
            String image_str = Base64.encodeToString(image, Base64.DEFAULT);
            URLEncoder.encode(image.toString(), "UTF-8");
            map.put("bytes", image_str);
        }else{
            map.put("bytes", 0);
        }
        map.put("crmNo",customerCode);

        map.put("userId",userId);
        map.put("reId",reId);
        map.put("notes",notes);
        map.put("token",token);


        String json = new Gson().toJson(map);



        // Logs the body with its token member removed before the request is sent.
        Log.i("BABYSHIELDAPP",withoutTokenField(json));
        URL url = new URL(fullUrl);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setDoOutput(true);
        urlConnection.setDoInput(true);
        urlConnection.setRequestProperty("Content-Type", "application/json");
        urlConnection.setRequestProperty("Accept", "application/json");
        urlConnection.setRequestMethod("POST");
        OutputStreamWriter wr = new   OutputStreamWriter(urlConnection.getOutputStream());

        wr.write(json);
        wr.flush();

        // getInputStream throws an IOException for a reply status of 400 or above, which reaches
        // the caller.
        String jsonstr = IOUtils.toString(urlConnection.getInputStream());
        Log.i("BABYSHIELDAPP",jsonstr);

        JsonParser parser = new JsonParser();

        // parse the json string into a JsonElement
        // this gives the whole JSON format string its JSON structure
        JsonElement rootElement = parser.parse(jsonstr);
        JsonObject rootObject = null;

        if (rootElement.isJsonObject()) {
            // the whole JSON String is a JSON object
            rootObject = rootElement.getAsJsonObject();
            status=rootObject.get("result").getAsInt();
        }else{
            status=-1;
        }


        return status;
    }

    /**
     * Submits a new vendor, with optional photo, bank details and doctor profile, as one JSON
     * POST. It returns the server's "result", or -1 when the reply is not a JSON object. Network
     * errors propagate to the caller.
     */
    public int createVendorFromApp(String reId,int userId,byte[] image,String vendorName,String zip, String mobileNo,
                                   String email,String vendor,String bankName,String accName, String accNo,
                                   String iFSCCode,int branchId,String dmRegNo,String docName,int gender,
                                   String dob,String anniversery,String spouseDOB,String address,String discipline,
                                   String specialization,String eduQualification, String experience,String practiceAt,
                                   String hospitalAddress,String spouseName,String monthlyVolPractice,String monthlyVolBusiness, String token) throws IOException {

        String fullUrl="https://babyshield.example/babyshield/webservice/createVendorFromApp.htm";
        Log.i("BABYSHIELDAPP","url" + fullUrl);

        int status=0;
        Map map = new HashMap();
        if(image != null){
            Log.i("BABYSHIELDAPP","In side NOT NULL BYTES");
            String image_str = Base64.encodeToString(image, Base64.DEFAULT);
            URLEncoder.encode(image.toString(), "UTF-8");
            // The Base64 photo carries line breaks from DEFAULT wrapping; with no image, "bytes"
            // is the number 0 instead.
            map.put("bytes", image_str);
        }else{
            map.put("bytes", 0);
        }
        map.put("reId",reId);
        map.put("userId",userId);
        // Several keys differ from the argument names: vendorName goes out as vendorNameStr,
        // vendor as vendorTypeStr, dmRegNo as docRegNo, docName as name, and dob as "DOB" in
        // capitals. Likewise, anniversery becomes anniversary, and the monthly volumes become
        // monthlyVolumePractice and monthlyVolumeBusiness.
        map.put("vendorNameStr",vendorName);
        map.put("zipCode",zip);
        map.put("phoneNo",mobileNo);
        map.put("emailId",email);
        map.put("vendorTypeStr",vendor);
        map.put("bankName",bankName);
        map.put("accountName",accName);
        map.put("accountNo",accNo);
        map.put("ifscCode",iFSCCode);
        map.put("branchId",branchId);
        map.put("docRegNo",dmRegNo);
        map.put("name",docName);
        map.put("gender",gender);
        map.put("DOB",dob);
        map.put("anniversary",anniversery);
        map.put("spouseDOB",spouseDOB);
        map.put("address",address);
        map.put("discipline",discipline);
        map.put("specialization",specialization);
        map.put("educationalQualification",eduQualification);
        map.put("experience",experience);
        map.put("practiceAt",practiceAt);
        map.put("hospitalAddress",hospitalAddress);
        map.put("spouseName",spouseName);
        map.put("monthlyVolumePractice",monthlyVolPractice);
        map.put("monthlyVolumeBusiness",monthlyVolBusiness);
        map.put("token",token);
        System.out.println("monthly vol1"+monthlyVolPractice);
        System.out.println("monthly vol2"+monthlyVolBusiness);


        // Null arguments are left out of the body, because Gson by default skips map entries whose
        // value is null.
        String json = new Gson().toJson(map);



        Log.i("BABYSHIELDAPP",withoutTokenField(json));
        URL url = new URL(fullUrl);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setDoOutput(true);
        urlConnection.setDoInput(true);
        urlConnection.setRequestProperty("Content-Type", "application/json");
        urlConnection.setRequestProperty("Accept", "application/json");
        urlConnection.setRequestMethod("POST");
        OutputStreamWriter wr = new   OutputStreamWriter(urlConnection.getOutputStream());

        wr.write(json);
        wr.flush();

        // An HTTP error status makes getInputStream throw an IOException to the caller.
        String jsonstr = IOUtils.toString(urlConnection.getInputStream());
        Log.i("BABYSHIELDAPP",jsonstr);

        JsonParser parser = new JsonParser();

        // parse the json string into a JsonElement
        // this gives the whole JSON format string its JSON structure
        JsonElement rootElement = parser.parse(jsonstr);
        JsonObject rootObject = null;

        if (rootElement.isJsonObject()) {
            // the whole JSON String is a JSON object
            rootObject = rootElement.getAsJsonObject();
            status=rootObject.get("result").getAsInt();
        }else{
            status=-1;
        }


        return status;

    }

    /**
     * Lists the vendors requested by userId in a branch, with their review status and any
     * rejection reason. Every field is optional. The fetch sits in one outer try, so a non-object
     * element ends the list but does not reach the caller.
     */
    public List<RequestedVendor> getVendorCreatedList(int branchId, String userId,String token) throws IOException {
        List<RequestedVendor> list = null;
        String fullUrl = "https://babyshield.example/babyshield/webservice/getVendorCreatedList.htm?&userId=" +userId +"&branchId=" + branchId+ "&token="+token;


        try {
            String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
            Log.i("BABYSHIELDAPP", "json" + jsonstr);

            JsonParser parser = new JsonParser();
            // parse the json string into a JsonElement
            // this gives the whole JSON format string its JSON structure
            JsonElement rootElement = parser.parse(jsonstr);

            if (rootElement.isJsonArray()) {
                list = new ArrayList<RequestedVendor>();

                JsonArray dataset = rootElement.getAsJsonArray();

                for (int i = 0; i < dataset.size(); i++) {

                    RequestedVendor vendor = new RequestedVendor();

                    // Outside the per-field tries but inside the outer one: a non-object element
                    // stops the loop and the method returns the vendors collected so far.
                    JsonObject rootObject = dataset.get(i).getAsJsonObject();

                    try {
                        vendor.setVendorId(rootObject.get("vendorId").getAsInt());
                    } catch (Exception ex) {
                    }
                    try {
                        vendor.setVendorName(rootObject.get("vendorName").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        vendor.setVendorType(rootObject.get("vendorType").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        vendor.setLastModifiedDate(rootObject.get("lastModifiedDate").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        vendor.setCreatedDate(rootObject.get("createdDate").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        vendor.setReasonForRejection(rootObject.get("reasonForRejection").getAsString());
                    } catch (Exception ex) {
                    }
                    try {
                        // status is read as an int code alongside reasonForRejection.
                        vendor.setStatus(rootObject.get("status").getAsInt());
                    } catch (Exception ex) {
                    }
                    try {
                        vendor.setVendorCode(rootObject.get("vendorCode").getAsString());
                    } catch (Exception ex) {
                    }

                    list.add(vendor);

                }
            }
        } catch (FileNotFoundException ex) {
            Log.e("BABYSHIELDAPP", ex.getMessage());
        } catch (Exception ex) {
            Log.e("BABYSHIELDAPP", ex.getMessage());
        }
        return list;
    }

    /**
     * Confirms an OTP for an enrolment payment and returns the server's "result", or -1 when the
     * reply is not a JSON object. Here the token is URL-encoded, unlike most calls, and the code
     * goes out as "oTP".
     */
    public int markOTPVerified(int enrolmentID,String mobileNo, int userId,String verificationcode,int paymentAmt, String token) throws UnsupportedEncodingException {

        String encToken = URLEncoder.encode(token, "UTF-8");
        String fullUrl = "https://babyshield.example/babyshield/webservice/markOTPVerified.htm?"+"enrolmentId="+enrolmentID
                +"&mobile="+mobileNo
                +"&oTP="+verificationcode
                +"&userId="+userId
                +"&paymentAmt="+paymentAmt
                +"&token="+encToken;
        String jsonstr =null;
        try {
            jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
            Log.i("BABYSHIELDAPP", jsonstr);

            JsonParser parser = new JsonParser();
            // parse the json string into a JsonElement
            // this gives the whole JSON format string its JSON structure
            JsonElement rootElement = parser.parse(jsonstr);

            if (rootElement.isJsonObject()) {
                // the whole JSON String is a JSON object
                JsonObject rootObject = rootElement.getAsJsonObject();
                return rootObject.get("result").getAsInt();
            }
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
            return Integer.parseInt(jsonstr);
        }
    }

    /**
     * Sends a verification OTP for an enrolment payment and returns the server's "result", or -1
     * when the reply is not a JSON object. As in markOTPVerified, only the token is URL-encoded.
     */
    public int sendVerificationOtp(String verificationcode, String mobileNo, int enrollmentId,int userId,int paymentAmt, String token) throws UnsupportedEncodingException {

        String encToken = URLEncoder.encode(token, "UTF-8");

        String fullUrl = "https://babyshield.example/babyshield/webservice/sendVerificationOtp.htm?"+"enrolmentId=" + enrollmentId
                +"&oTP="+verificationcode
                +"&userId="+userId
                +"&mobile="+mobileNo
                +"&paymentAmt="+paymentAmt
                +"&token="+encToken;


        String jsonstr =null;
        try {
            jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
            Log.i("BABYSHIELDAPP", jsonstr);

            JsonParser parser = new JsonParser();
            // parse the json string into a JsonElement
            // this gives the whole JSON format string its JSON structure
            JsonElement rootElement = parser.parse(jsonstr);

            if (rootElement.isJsonObject()) {
                // the whole JSON String is a JSON object
                JsonObject rootObject = rootElement.getAsJsonObject();
                return rootObject.get("result").getAsInt();
            }
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
            return Integer.parseInt(jsonstr);
        }
    }

    /**
     * Syncs SN gene and NIPT entries through Gson's binding into a list. Network errors and a
     * reply that is not an array of matching objects propagate to the caller.
     */
    public List<SNGeneAndNIPT> getSNGeneAndNiptList(String lastModifiedDate,String token)
            throws MalformedURLException, IOException {
        String fullUrl =  "https://babyshield.example/babyshield/webservice/syncSnGeneAndNiptList.htm?&lastModifiedDate="+URLEncoder.encode(lastModifiedDate, "UTF-8") +"&token="+token;




        String jsonstr = IOUtils.toString(new URL(fullUrl).openStream());
        Log.i("BABYSHIELDAPP", "json" + jsonstr);


        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<SNGeneAndNIPT> type at runtime,
        // so Gson builds SNGeneAndNIPT elements rather than untyped maps. A reply whose root is an
        // object makes fromJson throw JsonSyntaxException.
        return gson.fromJson(jsonstr, new TypeToken<List<SNGeneAndNIPT>>(){}.getType());
    }


    /**
     * Creates an SN gene or NIPT task by POSTing the task object as JSON, with reId, userId and
     * token in the query string. It returns the server's "result", or -1 when the reply is not a
     * JSON object.
     */
    public int createSnGeneAndNiptTask(SNGeneAndNIPTTask task,int reId, int userId, String token) throws MalformedURLException, IOException, JSONException {
        String fullUrl="https://babyshield.example/babyshield/webservice/createSnGeneAndNiptTask.htm?&reId="+reId+"&userId="+userId +"&token="+token;
        Log.i("BABYSHIELDAPP","url" + withoutToken(fullUrl));

        // Gson serializes the task's fields by name, so a field renamed in SNGeneAndNIPTTask
        // changes the key the server receives.
        String json = new Gson().toJson(task, SNGeneAndNIPTTask.class);

        // The body holds only the task, not the token, so it is logged in full.
        Log.i("BABYSHIELDAPP",json);
        URL url = new URL(fullUrl);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setDoOutput(true);
        urlConnection.setDoInput(true);
        urlConnection.setRequestProperty("Content-Type", "application/json");
        urlConnection.setRequestProperty("Accept", "application/json");
        urlConnection.setRequestMethod("POST");
        OutputStreamWriter wr = new   OutputStreamWriter(urlConnection.getOutputStream());

        wr.write(json);
        wr.flush();

        // A reply status of 400 or above makes getInputStream throw an IOException to the caller.
        String jsonstr = IOUtils.toString(urlConnection.getInputStream());
        Log.i("BABYSHIELDAPP",jsonstr);

        JsonParser parser = new JsonParser();

        // parse the json string into a JsonElement
        // this gives the whole JSON format string its JSON structure
        JsonElement rootElement = parser.parse(jsonstr);
        JsonObject rootObject = null;

        if (rootElement.isJsonObject()) {
            // the whole JSON String is a JSON object
            rootObject = rootElement.getAsJsonObject();
            // A reply object without "result" makes get return null, so getAsInt throws to the
            // caller.
            return rootObject.get("result").getAsInt();
        }else{
            return -1;
        }
    }

}
