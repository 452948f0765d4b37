/* Part of the backend stand-in (see Server.java): enrolments, their payments and discounts, and the card gateway. */
package standin;

import com.google.gson.JsonObject;

public class EnrolmentApi {
    private final Db db;

    EnrolmentApi(Db db) {
        this.db = db;
    }

    /** An enrolment row holds the whole answer: the form's fields and its payment and discount lists. */
    public JsonObject getEnrolmentByApptId(Req r) {
        JsonObject enrolment = db.find("enrolments", "apptId", r.num("apptId"));
        return enrolment == null ? new JsonObject() : enrolment;
    }
}
