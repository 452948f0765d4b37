/*
 * Sends one request with HttpURLConnection and returns the body as a UTF-8 string. It returns null
 * on any IOException, including a response with an error status, whose input stream throws.
 */
package com.FensaLio.WebServices.BSWebService;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.http.NameValuePair;

/**
 * Makes one HTTP call and returns the response body, or null when the call fails.
 */
public class ServiceHandler {

    /**
     * Any method value other than POST, for example 0, takes the query-string path.
     */
    public final static int GET = 1;
    public final static int POST = 2;

    /**
     * GET sends the params in the query string, POST as a form body.
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        try {
            String query = "";
            if (params != null) {
                StringBuilder builder = new StringBuilder();
                for (NameValuePair param : params) {
                    if (builder.length() > 0) {
                        builder.append('&');
                    }
                    // Both name and value are form-encoded, so name "crm no" with value "a&b"
                    // gives "crm+no=a%26b".
                    builder.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                query = builder.toString();
            }
            HttpURLConnection connection;
            if (method == POST) {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            } else {
                if (query.length() > 0) {
                    url += (url.indexOf('?') == -1 ? "?" : "&") + query;
                }
                connection = (HttpURLConnection) new URL(url).openConnection();
            }
            try {
                return IOUtils.toString(connection.getInputStream(), "UTF-8");
            } finally {
                // Runs whether the read succeeds or throws, so the connection is released before
                // the null return as well.
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.e("BABYSHIELDAPP", "Service call failed: " + e);
            return null;
        }
    }
}
