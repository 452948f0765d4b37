/* Part of the backend stand-in (see Server.java): log in, push registration, the master-data sync, password, SOS. */
package standin;

import com.google.gson.JsonObject;

import java.util.stream.Collectors;

public class CoreApi {
    private final Db db;

    CoreApi(Db db) {
        this.db = db;
    }

    /** userId -1 = wrong user name or password, 0 = an app too old for the server (a retired token). */
    public JsonObject authenticateReAndroidUser(Req r) {
        JsonObject user = db.find("users", "username", r.str("username"));
        JsonObject reply = new JsonObject();
        if (r.retired()) {
            reply.addProperty("userId", 0);
            reply.addProperty("reId", 0);
        } else if (user == null || !user.get("password").getAsString().equals(r.str("password"))) {
            reply.addProperty("userId", -1);
            reply.addProperty("reId", -1);
        } else {
            reply = user.deepCopy();
            reply.remove("username");
            reply.remove("password");
            JsonObject branch = db.find("branches", "branchId", user.get("branchId").getAsInt());
            reply.addProperty("branchName", branch.get("branchName").getAsString());
            reply.add("branch", branch);
        }
        return reply;
    }

    public JsonObject registerRePhone(Req r) {
        db.rows("phones").removeIf(row -> Db.is(row, "regId", r.str("regId")));
        JsonObject phone = new JsonObject();
        phone.addProperty("regId", r.str("regId"));
        phone.addProperty("userId", r.num("userId"));
        db.rows("phones").add(phone);
        return Db.result(1);
    }

    public JsonObject unregisterRePhone(Req r) {
        return Db.result(db.rows("phones").removeIf(row -> Db.is(row, "regId", r.str("regId"))) ? 1 : 0);
    }

    /** 0 = the old password is wrong; 1 = changed, and the expiry flag is cleared. */
    public JsonObject changePassword(Req r) {
        JsonObject user = db.find("users", "userId", r.num("userId"));
        if (user == null || !user.get("password").getAsString().equals(r.str("oldPassword"))) {
            return Db.result(0);
        }
        user.addProperty("password", r.str("newPassword"));
        user.addProperty("flagExpiresOn", false);
        return Db.result(1);
    }

    public JsonObject sosToCenterHead(Req r) {
        JsonObject sos = new JsonObject();
        for (String name : new String[] {"reId", "chMobileNumber", "chEmailId", "reName", "chName", "location"}) {
            sos.addProperty(name, r.str(name));
        }
        sos.addProperty("sentOn", Db.now());
        db.rows("sos").add(sos);
        return Db.result(1);
    }

    /** The rows of a master list modified after the lastModifiedDate the app sends. */
    private Object newer(String table, Req r) {
        String since = r.str("lastModifiedDate");
        return Db.array(db.rows(table).stream()
                .filter(row -> row.get("lastModifiedDate").getAsString().compareTo(since) > 0)
                .collect(Collectors.toList()));
    }

    public Object syncStateList(Req r) { return newer("states", r); }
    public Object syncSalesPackageList(Req r) { return newer("salesPackages", r); }
    public Object syncZipList(Req r) { return newer("zips", r); }
    public Object syncVendorList(Req r) { return newer("vendors", r); }
    public Object syncVendorMapList(Req r) { return newer("vendorMaps", r); }
    public Object syncBioVendorList(Req r) { return newer("bioVendors", r); }
    public Object syncLeadSourceList(Req r) { return newer("leadSources", r); }
    public Object syncLeadStatusList(Req r) { return newer("leadStatuses", r); }
    public Object syncPlanList(Req r) { return newer("plans", r); }
    public Object syncPlanTypeList(Req r) { return newer("planTypes", r); }
    public Object syncPaymentSystemList(Req r) { return newer("paymentSystems", r); }
    public Object syncSourceOfSalesList(Req r) { return newer("sourcesOfSales", r); }
    public Object syncParamedicList(Req r) { return newer("paramedics", r); }
    public Object syncSnGeneAndNiptList(Req r) { return newer("snGeneAndNipt", r); }
}
