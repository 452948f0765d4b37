// Stand-in for Firebase's RemoteMessage: only the members this app calls.
package com.google.firebase.messaging;

import java.util.Map;

/**
 * One push message: its sender and its data payload.
 */
public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;

    RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
