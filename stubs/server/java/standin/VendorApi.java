/* Part of the backend stand-in (see Server.java). */
package standin;

public class VendorApi {
    private final Db db;

    VendorApi(Db db) {
        this.db = db;
    }
}
