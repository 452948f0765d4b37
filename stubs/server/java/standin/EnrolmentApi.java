/* Part of the backend stand-in (see Server.java). */
package standin;

public class EnrolmentApi {
    private final Db db;

    EnrolmentApi(Db db) {
        this.db = db;
    }
}
