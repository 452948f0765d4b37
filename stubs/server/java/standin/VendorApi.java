/* Part of the backend stand-in (see Server.java): vendor requests, SN Gene & NIPT tasks and bio sales. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class VendorApi {
    private final Db db;

    VendorApi(Db db) {
        this.db = db;
    }

    /** The width x height of a Base64 picture, or null when it is not one. */
    private static String picture(JsonElement base64) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64.getAsString())));
            return image == null ? null : image.getWidth() + "x" + image.getHeight();
        } catch (Exception e) {
            return null;
        }
    }

    /** A JSON body carries its token inside: the same retired list as Req.retired(). */
    private static boolean retired(JsonObject body) {
        return body.has("token") && Req.retired(body.get("token").getAsString());
    }

    /** 0 = an app too old, -2 = a zip code the server does not know, -1 = no readable photo; else the new vendorId. */
    public JsonObject createVendorFromApp(Req r) {
        JsonObject body = r.json().getAsJsonObject();
        if (retired(body)) {
            return Db.result(0);
        }
        if (!body.has("zipCode") || db.find("zips", "zipCode", body.get("zipCode").getAsString()) == null) {
            return Db.result(-2);
        }
        String photo = body.has("bytes") ? picture(body.get("bytes")) : null;
        if (photo == null) {
            return Db.result(-1);
        }
        JsonObject vendor = body.deepCopy();
        vendor.remove("bytes");
        vendor.remove("token");
        vendor.addProperty("photo", photo);
        vendor.addProperty("vendorName", body.get("vendorNameStr").getAsString());
        vendor.addProperty("vendorType", body.get("vendorTypeStr").getAsString());
        vendor.addProperty("status", 1);
        vendor.addProperty("createdDate", Db.now());
        vendor.addProperty("lastModifiedDate", Db.now());
        int id = db.add("requestedVendors", "vendorId", vendor);
        System.out.println("stored vendor request " + vendor);
        return Db.result(id);
    }

    /** The branch's vendor requests made by the user; a centre head sees all of the branch's. */
    public Object getVendorCreatedList(Req r) {
        JsonObject user = db.find("users", "userId", r.num("userId"));
        boolean centerHead = user != null && user.get("role").getAsString().contains("CENTER_HEAD");
        return Db.array(db.where("requestedVendors", "branchId", r.num("branchId")).stream()
                .filter(row -> centerHead || Db.is(row, "userId", r.num("userId")))
                .collect(Collectors.toList()));
    }

    /** -2 = an app too old, -3 = the CRM number belongs to another client's name, -1 = an unreadable image; else the task id. */
    public JsonObject createSnGeneAndNiptTask(Req r) {
        if (r.retired()) {
            return Db.result(-2);
        }
        JsonObject task = r.json().getAsJsonObject();
        String crm = task.get("crmNumber").getAsString();
        String client = task.get("clientName").getAsString();
        if (db.where("snTasks", "crmNumber", crm).stream()
                .anyMatch(row -> !row.get("clientName").getAsString().equalsIgnoreCase(client))) {
            return Db.result(-3);
        }
        List<String> sizes = new ArrayList<>();
        for (JsonElement image : task.getAsJsonArray("imageList")) {
            String size = picture(image);
            if (size == null) {
                return Db.result(-1);
            }
            sizes.add(size);
        }
        task.addProperty("reId", r.num("reId"));
        task.addProperty("userId", r.num("userId"));
        task.addProperty("createdDate", Db.now());
        int id = db.add("snTasks", "taskId", task);
        JsonObject shown = task.deepCopy();
        shown.addProperty("imageList", String.join(",", sizes));
        System.out.println("stored SN Gene & NIPT task " + shown);
        return Db.result(id);
    }

    /** -2 = an app too old, -3 = the vendor code is no bio vendor of the type sent; else the new salesId. */
    public JsonObject sendBioSalesDataToServer(Req r) {
        if (r.retired()) {
            return Db.result(-2);
        }
        String type = r.str("biovendorType");
        JsonObject vendor = db.find("bioVendors", "bioVendorId", r.str("biovendor"));
        if (vendor == null || type == null || type.isEmpty()
                || !vendor.get("vendorType").getAsString().equals(type.substring(0, 1))) {
            return Db.result(-3);
        }
        JsonArray packages = new JsonArray();
        for (JsonElement item : JsonParser.parseString(r.str("packageList")).getAsJsonArray()) {
            JsonObject line = item.getAsJsonObject().deepCopy();
            line.addProperty("packageName",
                    db.find("salesPackages", "bioPackageId", line.get("packageId").getAsInt()).get("packageName").getAsString());
            packages.add(line);
        }
        JsonObject sale = new JsonObject();
        sale.addProperty("userId", r.num("biouserId"));
        sale.addProperty("vendorType", type);
        sale.addProperty("bioVendorId", vendor.get("bioVendorId").getAsInt());
        sale.addProperty("vendorName", vendor.get("vendorName").getAsString());
        sale.addProperty("amount", r.str("bioamountInINR"));
        sale.addProperty("paymentMode", r.str("biopaymentMode"));
        sale.addProperty("chequeNo", r.str("biochequeNo"));
        sale.addProperty("chequeDate", r.str("biochequeDate"));
        sale.addProperty("notes", r.str("bioNotes"));
        sale.addProperty("createdDate", Db.now());
        sale.add("packages", packages);
        int id = db.add("bioSales", "salesId", sale);
        sale.addProperty("referenceNumber", String.format("BS%05d", id));
        return Db.result(id);
    }

    /** The user's bio sales of the period: 7 = the last 7 days, 1 = this month, 2 = last month. */
    public Object getBioSalesData(Req r) {
        return Db.array(db.where("bioSales", "userId", r.num("userId")).stream()
                .filter(row -> Db.inPeriod(row.get("createdDate").getAsString(), r.num("period")))
                .collect(Collectors.toList()));
    }

    /** One line per package of the sale, each repeating the sale's vendor, amount, payment and date. */
    public Object getBioSalesDataForId(Req r) {
        JsonObject sale = db.find("bioSales", "salesId", r.num("salesId"));
        List<JsonObject> lines = new ArrayList<>();
        if (sale != null) {
            for (JsonElement item : sale.getAsJsonArray("packages")) {
                JsonObject line = item.getAsJsonObject().deepCopy();
                for (String key : new String[] {"vendorName", "amount", "paymentMode", "referenceNumber", "createdDate"}) {
                    line.add(key, sale.get(key));
                }
                lines.add(line);
            }
        }
        return Db.array(lines);
    }
}
