/* Part of the backend stand-in (see Server.java). */
package standin;

public class HospitalApi {
    private final Db db;

    HospitalApi(Db db) {
        this.db = db;
    }
}
