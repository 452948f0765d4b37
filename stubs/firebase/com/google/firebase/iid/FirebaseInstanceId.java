// Stand-in for Firebase's FirebaseInstanceId: only the members this app calls. No cloud: the token
// is a random id made on first use and kept in the app's files dir, so it stays the same per install.
package com.google.firebase.iid;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class FirebaseInstanceId {

    private static final String TOKEN_FILE = "instance-id-token";

    private static FirebaseInstanceId instance;

    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Reads the kept token, or makes and keeps one. Gives null if it cannot be read or written.
     */
    public synchronized String getToken() {
        if (token == null) {
            try {
                File file = new File(currentApplication().getFilesDir(), TOKEN_FILE);
                if (file.exists()) {
                    token = FileUtils.readFileToString(file, Charset.forName("UTF-8")).trim();
                } else {
                    String newToken = UUID.randomUUID().toString();
                    FileUtils.writeStringToFile(file, newToken, Charset.forName("UTF-8"));
                    token = newToken;
                }
            } catch (IOException e) {
                Log.e("BABYSHIELDAPP", "Could not keep the instance id token: " + e);
            }
        }
        return token;
    }

    /**
     * getToken is handed no Context, so the running application is asked of the framework
     * (ActivityThread.currentApplication, reached by reflection as it is not in the public SDK).
     */
    private static Application currentApplication() throws IOException {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IOException("No application to keep the token in", e);
        }
    }
}
