/*
 * Routes GET, POST and PUT requests through one SyncHttpClient that is held by a lazily created
 * single instance. Each call runs synchronously and blocks the calling thread until the given
 * JsonHttpResponseHandler has handled the response, so callers run it off the main thread.
 */
package cc.evvonix.lifecell.android.utils;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class BabyshieldClient {
    

    private static BabyshieldClient instance;
    /**
     * One client is shared by every request made through getInstance, so any setting changed on it
     * applies to all callers.
     */
    private SyncHttpClient client;

    /*
     * Define instance
     */
    private BabyshieldClient(){
        client = new SyncHttpClient();
    }

    public static BabyshieldClient getInstance(){
        if(instance == null){
            // Created on the first call. Every later call returns this same object.
            instance = new BabyshieldClient();
        }
        return instance;
    }

    /*
     * Function to make GET HTTP requests
     */
    public void get(Context context, String url, Header[] header, RequestParams params,
                    JsonHttpResponseHandler responseHandler){
        client.get(context, url, header, params,  responseHandler);
    }

    /*
    * Function to make POST HTTP requests
    */
    public void post(Context context, String url, Header[] header, HttpEntity entity, String contentType,
                    JsonHttpResponseHandler responseHandler){

        Log.i(CommonUtilities.LOG_NAME,"INSIDE PARA CLIENT>>>>>>>>");
        // entity carries the body and contentType names its media type. The header array is passed
        // through unchanged.
        client.post(context, url, header, entity, contentType, responseHandler);

    }

    public void put(Context context, String url, Header[] header, HttpEntity entity, String contentType,
                    JsonHttpResponseHandler responseHandler){
        Log.i(CommonUtilities.LOG_NAME," in put *******");
        client.put(context, url, header, entity, contentType, responseHandler);

    }
}
