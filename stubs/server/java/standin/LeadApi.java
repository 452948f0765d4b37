/*
 * Part of the backend stand-in (see Server.java): leads and their history, the customer lookup and pickup tasks,
 * appointments and their history, completed appointments (the "enrolments" rows with an SEF completed), and the
 * field activities of a day.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

public class LeadApi {
    private final Db db;

    LeadApi(Db db) {
        this.db = db;
    }

    /** A date-time value the app sends, or none when it sends an empty one. */
    private static void date(JsonObject row, String key, String value) {
        if (value == null || value.isEmpty()) {
            row.remove(key);
        } else {
            row.addProperty(key, value);
        }
    }

    private String username(Req r) {
        JsonObject user = db.find("users", "userId", r.num("userId"));
        return user == null ? "" : Db.text(user, "username");
    }

    private static JsonObject trans(String status, String notes, String username) {
        JsonObject trans = new JsonObject();
        trans.addProperty("transStatusDesc", status);
        trans.addProperty("transNotes", notes == null ? "" : notes);
        trans.addProperty("username", username);
        trans.addProperty("lastModifiedDate", Db.now());
        return trans;
    }

    /** -2 = an app too old for the server; -1 = a lead with this phone number exists already; else the new leadId. */
    public JsonObject createLead(Req r) {
        if (r.retired()) {
            return Db.result(-2);
        }
        if (db.find("leads", "phoneNo", r.str("phoneNo")) != null) {
            return Db.result(-1);
        }
        JsonObject source = db.find("leadSources", "leadSourceId", r.num("leadSourceId"));
        JsonObject status = db.find("leadStatuses", "leadStatusId", 1);
        JsonObject lead = new JsonObject();
        lead.addProperty("reId", r.num("reId"));
        lead.addProperty("userId", r.num("userId"));
        lead.addProperty("name", r.str("name"));
        lead.addProperty("phoneNo", r.str("phoneNo"));
        lead.addProperty("emailId", r.str("emailId"));
        lead.addProperty("street", r.str("street"));
        lead.addProperty("stateId", r.num("stateId"));
        lead.addProperty("city", r.str("city"));
        lead.addProperty("zipCode", r.str("zipCode"));
        lead.addProperty("address", r.str("street") + ", " + r.str("city") + " " + r.str("zipCode"));
        lead.addProperty("leadSourceId", r.num("leadSourceId"));
        lead.addProperty("leadSourceDesc", source == null ? "" : Db.text(source, "leadSourceName"));
        lead.addProperty("mediumDesc", "Mobile");
        lead.addProperty("notes", r.str("notes"));
        lead.addProperty("edd", r.str("edd"));
        lead.addProperty("leadStatusId", 1);
        lead.addProperty("leadStatusDesc", Db.text(status, "leadStatusDesc"));
        JsonArray history = new JsonArray();
        history.add(trans(Db.text(status, "leadStatusDesc"), r.str("notes"), username(r)));
        lead.add("transList", history);
        return Db.result(db.add("leads", "leadId", lead));
    }

    public Object getLeadList(Req r) {
        return Db.array(db.where("leads", "reId", r.num("reId")));
    }

    public JsonObject getLeadDetail(Req r) {
        return db.find("leads", "leadId", r.num("leadId"));
    }

    /** Rows as searchLead reads them: the reId's leads matching the lead id (0 = any), a part of the name and of the phone. */
    public Object searchLead(Req r) {
        String name = r.str("name") == null ? "" : r.str("name").toLowerCase();
        String phone = r.str("phone") == null ? "" : r.str("phone");
        JsonArray rows = new JsonArray();
        for (JsonObject lead : db.where("leads", "reId", r.num("reId"))) {
            if ((r.num("leadId") == 0 || lead.get("leadId").getAsInt() == r.num("leadId"))
                    && Db.text(lead, "name").toLowerCase().contains(name) && Db.text(lead, "phoneNo").contains(phone)) {
                JsonObject appt = db.find("appointments", "leadId", lead.get("leadId").getAsInt());
                JsonObject row = new JsonObject();
                row.addProperty("appointmentId", appt == null ? 0 : appt.get("appointmentId").getAsInt());
                row.addProperty("leadId", lead.get("leadId").getAsInt());
                row.addProperty("customerName", Db.text(lead, "name"));
                row.addProperty("statusId", lead.get("leadStatusId").getAsInt());
                row.addProperty("statusDesc", Db.text(lead, "leadStatusDesc"));
                row.addProperty("phoneNo", Db.text(lead, "phoneNo"));
                if (lead.has("appointmentDate")) {
                    row.addProperty("apptDate", Db.text(lead, "appointmentDate"));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** An open appointment (statuses 1 to 4) of the reId, other than the given one, at that very time. */
    private boolean clash(int reId, String apptDate, int apptId) {
        return db.where("appointments", "reId", reId).stream().anyMatch(a -> a.get("appointmentId").getAsInt() != apptId
                && a.get("statusId").getAsInt() <= 4 && Db.text(a, "apptDate").equals(apptDate));
    }

    /** 1 = updated; -2 = the reId has an appointment at that time already; -3 = an app too old for the server. */
    public JsonObject updateLead(Req r) {
        if (r.retired()) {
            return Db.result(-3);
        }
        JsonObject lead = db.find("leads", "leadId", r.num("leadId"));
        if (lead == null) {
            return Db.result(0);
        }
        String apptDate = r.str("appointmentDate");
        JsonObject appt = db.find("appointments", "leadId", r.num("leadId"));
        if (apptDate != null && !apptDate.isEmpty()
                && clash(lead.get("reId").getAsInt(), apptDate, appt == null ? 0 : appt.get("appointmentId").getAsInt())) {
            return Db.result(-2);
        }
        JsonObject status = db.find("leadStatuses", "leadStatusId", r.num("leadStatusId"));
        lead.addProperty("leadStatusId", r.num("leadStatusId"));
        lead.addProperty("leadStatusDesc", Db.text(status, "leadStatusDesc"));
        lead.addProperty("notes", r.str("notes"));
        date(lead, "appointmentDate", apptDate);
        date(lead, "followUpDate", r.str("followupDate"));
        lead.getAsJsonArray("transList").add(trans(Db.text(status, "leadStatusDesc"), r.str("notes"), username(r)));
        if (apptDate != null && !apptDate.isEmpty()) {
            appointment(lead, appt, apptDate, r);
        }
        return Db.result(1);
    }

    /** A lead given an appointment date gets its appointment, or has it moved to that date. */
    private void appointment(JsonObject lead, JsonObject appt, String apptDate, Req r) {
        JsonObject status = db.find("apptStatuses", "statusId", 1);
        if (appt == null) {
            appt = new JsonObject();
            appt.addProperty("leadId", lead.get("leadId").getAsInt());
            appt.addProperty("reId", lead.get("reId").getAsInt());
            JsonObject re = db.find("users", "reId", lead.get("reId").getAsInt());
            appt.addProperty("reName", re == null ? "" : Db.text(re, "reName"));
            appt.addProperty("customerName", Db.text(lead, "name"));
            appt.addProperty("phoneNo", Db.text(lead, "phoneNo"));
            appt.addProperty("altPhoneNo", "");
            appt.addProperty("emailId", Db.text(lead, "emailId"));
            appt.addProperty("address", Db.text(lead, "address"));
            appt.addProperty("leadSourceDesc", Db.text(lead, "leadSourceDesc"));
            appt.addProperty("mediumDesc", Db.text(lead, "mediumDesc"));
            appt.addProperty("doctorName", "");
            appt.addProperty("hospitalName", "");
            appt.add("transList", new JsonArray());
            db.add("appointments", "appointmentId", appt);
        }
        appt.addProperty("apptDate", apptDate);
        appt.addProperty("notes", r.str("notes"));
        appt.addProperty("statusId", 1);
        appt.addProperty("statusDesc", Db.text(status, "statusDesc"));
        appt.addProperty("statusType", Db.text(status, "statusType"));
        appt.remove("followupDate");
        appt.getAsJsonArray("transList").add(apptTrans(appt, status, r));
    }

    private JsonObject apptTrans(JsonObject appt, JsonObject status, Req r) {
        JsonObject trans = trans(Db.text(status, "statusDesc"), Db.text(appt, "notes"), username(r));
        trans.addProperty("reName", Db.text(appt, "reName"));
        trans.addProperty("apptDate", Db.text(appt, "followupDate").isEmpty() ? Db.text(appt, "apptDate") : Db.text(appt, "followupDate"));
        return trans;
    }

    /** The customer with that CRM number, or no answer at all when there is none. */
    public JsonObject getCustomerInfo(Req r) {
        return db.find("customers", "crmNo", r.str("crmNo"));
    }

    /** The new task's id; 0 when no customer has that CRM number. The enrolment of the customer lists the task. */
    public JsonObject createTaskFromMobile(Req r) {
        if (db.find("customers", "crmNo", r.str("crmNo")) == null) {
            return Db.result(0);
        }
        JsonObject task = new JsonObject();
        for (String name : new String[] {"crmNo", "orderId", "CollectionDateTime", "notes", "pickUpDetail", "pickUpAddress", "KitboxNo"}) {
            task.addProperty(name, r.str(name));
        }
        task.addProperty("reId", r.num("reId"));
        task.addProperty("userId", r.num("userId"));
        task.addProperty("taskTypeId", r.num("taskTypeId"));
        int taskId = db.add("tasks", "taskId", task);
        JsonObject enrolment = db.find("enrolments", "crmNo", r.str("crmNo"));
        if (enrolment != null) {
            JsonObject trans = new JsonObject();
            trans.addProperty("taskStatus", "Assigned");
            trans.addProperty("assignedDate", r.str("CollectionDateTime"));
            trans.addProperty("taskNote", r.str("pickUpDetail") + ": " + r.str("notes"));
            trans.addProperty("lastModifiedBy", username(r));
            trans.addProperty("lastModifiedDate", Db.now());
            enrolment.getAsJsonArray("taskTransList").add(trans);
        }
        return Db.result(taskId);
    }

    /** The date an open appointment is due on: its follow-up date when it has one, else its appointment date. */
    private static String due(JsonObject appt) {
        return (Db.text(appt, "followupDate").isEmpty() ? Db.text(appt, "apptDate") : Db.text(appt, "followupDate")).substring(0, 10);
    }

    /** The reId's open appointments due today (period 0), tomorrow (1), or from today through 7 or 15 days on. */
    public Object getApptList(Req r) {
        int period = r.num("period");
        String from = Db.day(period == 1 ? 1 : 0, "yyyy-MM-dd");
        String to = Db.day(period, "yyyy-MM-dd");
        List<JsonObject> rows = db.where("appointments", "reId", r.num("reId")).stream()
                .filter(a -> a.get("statusId").getAsInt() <= 4 && due(a).compareTo(from) >= 0 && due(a).compareTo(to) <= 0)
                .sorted((a, b) -> due(a).compareTo(due(b)))
                .collect(Collectors.toList());
        return Db.array(rows);
    }

    public JsonObject getApptDetail(Req r) {
        return db.find("appointments", "appointmentId", r.num("apptId"));
    }

    /**
     * 1 = updated; 2 = a follow-up date that has passed; 0 = no such appointment, or the status it may not take.
     * Follow-up call, unable to contact and call back (2, 3, 4) carry the follow-up date; dropped (9) its reason.
     */
    public JsonObject updateAppt(Req r) {
        JsonObject appt = db.find("appointments", "appointmentId", r.num("apptId"));
        JsonObject status = db.find("apptStatuses", "statusId", r.num("postApptStatusId"));
        if (appt == null || status == null || appt.get("statusId").getAsInt() == 9) {
            return Db.result(0);
        }
        int statusId = r.num("postApptStatusId");
        String followup = r.str("followupDtTm");
        if (statusId >= 2 && statusId <= 4) {
            if (followup == null || followup.compareTo(Db.now()) < 0) {
                return Db.result(2);
            }
            appt.addProperty("followupDate", followup);
        }
        if (statusId == 9) {
            appt.addProperty("droppedOutReason", r.str("droppedOutReason"));
        }
        appt.addProperty("statusId", statusId);
        appt.addProperty("statusDesc", Db.text(status, "statusDesc"));
        appt.addProperty("statusType", Db.text(status, "statusType"));
        appt.addProperty("notes", statusId == 9 ? r.str("droppedOutReason") + ": " + r.str("notes") : r.str("notes"));
        appt.getAsJsonArray("transList").add(apptTrans(appt, status, r));
        return Db.result(1);
    }

    /** The reId's enrolments with the SEF completed in the last 7 days (period 7), this month (1) or last month (2). */
    public Object getCompletedLeadList(Req r) {
        return Db.array(db.where("enrolments", "reId", r.num("reId")).stream()
                .filter(e -> Db.is(e, "enrolmentStatusId", 4) && e.has("completedDate"))
                .filter(e -> Db.inPeriod(Db.text(e, "completedDate"), r.num("period")))
                .collect(Collectors.toList()));
    }

    /** Another activity of the reId, not cancelled (3), whose time overlaps the given one. */
    private boolean overlaps(int reId, int activityId, String start, String stop) {
        return db.where("activities", "reId", reId).stream().anyMatch(a -> a.get("activityId").getAsInt() != activityId
                && a.get("statusId").getAsInt() != 3
                && Db.text(a, "activityStartDate").compareTo(stop) < 0 && start.compareTo(Db.text(a, "activityStopDate")) < 0);
    }

    /** The new activity's id; -2 = an app too old for the server; -3 = another activity at that time. */
    public JsonObject createActivity(Req r) {
        if (r.retired()) {
            return Db.result(-2);
        }
        if (overlaps(r.num("reId"), 0, r.str("startDate"), r.str("stopDate"))) {
            return Db.result(-3);
        }
        JsonObject activity = new JsonObject();
        activity.addProperty("reId", r.num("reId"));
        activity.addProperty("userId", r.num("userId"));
        activity.addProperty("activityStartDate", r.str("startDate"));
        activity.addProperty("activityStopDate", r.str("stopDate"));
        activity.addProperty("crmNo", r.str("crmNo"));
        activity.addProperty("visitTo", r.str("visitTo"));
        activity.addProperty("sourceId", r.num("sourceId"));
        activity.addProperty("notes", r.str("notes"));
        activity.addProperty("statusId", 1);
        return Db.result(db.add("activities", "activityId", activity));
    }

    /**
     * 1 = updated: completed (2), cancelled (3) or rescheduled (4) to the start and stop sent; -2 = an app too old
     * for the server; -3 = the new time overlaps another activity; 0 = no such activity.
     */
    public JsonObject updateActivity(Req r) {
        if (r.retired()) {
            return Db.result(-2);
        }
        JsonObject activity = db.find("activities", "activityId", r.num("activityId"));
        if (activity == null) {
            return Db.result(0);
        }
        if (r.num("statusId") == 4) {
            if (overlaps(activity.get("reId").getAsInt(), r.num("activityId"), r.str("startDate"), r.str("stopDate"))) {
                return Db.result(-3);
            }
            activity.addProperty("activityStartDate", r.str("startDate"));
            activity.addProperty("activityStopDate", r.str("stopDate"));
        }
        activity.addProperty("statusId", r.num("statusId"));
        activity.addProperty("notes", r.str("notes"));
        return Db.result(1);
    }

    public Object getActivityList(Req r) {
        return Db.array(db.where("activities", "reId", r.num("reId")).stream()
                .filter(a -> Db.text(a, "activityStartDate").startsWith(r.str("date")))
                .sorted((a, b) -> Db.text(a, "activityStartDate").compareTo(Db.text(b, "activityStartDate")))
                .collect(Collectors.toList()));
    }
}
