/*
 * Exercises the shared BabyshieldClient against the test server. One handler records each JSON
 * array, JSON object or failure into a list in arrival order. A get with a lastModifiedDate
 * parameter is sent first, then a post and a put of the same JSON task body. Each answer is read
 * at its index right after its call, so each call must have delivered its answer before returning.
 */
package cc.evvonix.lifecell.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cc.evvonix.lifecell.android.AppHost;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J38: BabyshieldClient's get, post and put reach the backend over TLS and hand its JSON to the handler. */
@RunWith(RobolectricTestRunner.class)
public class BabyshieldClientTest {
    /**
     * Base of the backend's webservice paths, which the server set up by AppHost.server answers.
     */
    static final String SERVICE = "https://babyshield.example/babyshield/webservice/";

    @Test
    public void getPostAndPutHandTheServersJsonToTheHandler() throws Exception {
        AppHost.server();
        Context app = AppHost.device();
        List<Object> answers = new ArrayList<>();
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                answers.add(response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                answers.add(response);
            }

            // Failures are recorded too, so a failed call leaves a Throwable at its index and the
            // cast in the assertion fails there.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
                answers.add(error);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                answers.add(error);
            }
        };
        BabyshieldClient client = BabyshieldClient.getInstance();

        client.get(app, SERVICE + "syncSalesPackageList.htm", null, new RequestParams("lastModifiedDate", "2013-01-01"), handler);
        // The get returns a JSON array, whose first entry carries the package name.
        assertEquals("Newborn Screening", ((JSONArray) answers.get(0)).getJSONObject(0).getString("packageName"));

        // For a non-negative nanoTime, the value modulo 1e9 plus 1e9 lies from 1,000,000,000 to
        // 1,999,999,999; dividing by 10 gives nine digits, from 100,000,000 to 199,999,999, so the
        // CRM number changes between runs.
        String task = "{\"clientName\":\"Ira Sen\",\"crmNumber\":\"CRM" + (System.nanoTime() % 1_000_000_000L + 1_000_000_000L) / 10 + "\",\"imageList\":[]}";
        String url = SERVICE + "createSnGeneAndNiptTask.htm?reId=22&userId=12&token=t";
        client.post(app, url, null, new StringEntity(task), "application/json", handler);
        // A positive result marks the posted task as created.
        assertTrue(((JSONObject) answers.get(1)).getInt("result") > 0);
        // the same CRM number under another name: the server holds the posted task
        client.put(app, url, null, new StringEntity(task.replace("Ira Sen", "Ira Bose")), "application/json", handler);
        // The put reuses the CRM number under another client name and must be answered with -3.
        assertEquals(-3, ((JSONObject) answers.get(2)).getInt("result"));
    }
}
