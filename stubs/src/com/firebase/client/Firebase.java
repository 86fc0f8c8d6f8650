// Stand-in for the Firebase realtime-database client: the served client speaks only to Firebase's
// own servers over a websocket, which can't be had here. This one writes each value as JSON with an
// HTTP PUT to "<url>.json" (the database's REST form), off the main thread; the backend replacement
// in stubs/backend answers it.
package com.firebase.client;

import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class Firebase {
    private final String url;

    public Firebase(String url) {
        this.url = url;
    }

    public Firebase child(String key) {
        return new Firebase(url + "/" + key);
    }

    public void setValue(Object value) {
        final String json = value instanceof Map ? new JSONObject((Map<?, ?>) value).toString() : JSONObject.quote(String.valueOf(value));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url + ".json").openConnection();
                    connection.setRequestMethod("PUT");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = connection.getOutputStream();
                    out.write(json.getBytes("UTF-8"));
                    out.close();
                    Log.d("Firebase", "PUT " + url + " " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    Log.e("Firebase", "PUT " + url + " failed: " + e);
                }
            }
        }).start();
    }
}
