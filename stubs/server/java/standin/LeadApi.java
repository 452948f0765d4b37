/* Part of the backend stand-in (see Server.java). */
package standin;

public class LeadApi {
    private final Db db;

    LeadApi(Db db) {
        this.db = db;
    }
}
