package com.dalterix.enalytics.utils;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dalterix.enalytics.db.DBHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Runs on the Worker's thread. Each event or people message is stored first, then every pending row
 * is sent oldest first; a row is deleted once the server answers 2xx, and the first failure ends the
 * round, leaving it and the later rows for the next one.
 */
public class EnalyticsHandler extends Handler {

    private static final String TAG = "EnalyticsHandler";
    /** obj: the new EnConfig; also retries the pending rows. */
    public static final int MSG_CONFIG = 1;
    /** obj: JSONObject {event, properties}, sent to eventsUrl. */
    public static final int MSG_EVENT = 2;
    /** obj: JSONObject {properties}, sent to propertiesUrl. */
    public static final int MSG_PEOPLE = 3;
    private static final int TIMEOUT_MS = 5000;
    private EnConfig config;
    private final DBHelper dbHelper;

    EnalyticsHandler(EnConfig config, DBHelper dbHelper, Looper looper) {
        super(looper);
        this.config = config;
        this.dbHelper = dbHelper;
    }

    @Override
    public void handleMessage(Message msg) {
        // A thrown exception would end the thread and every later message with it.
        try {
            switch (msg.what) {
                case MSG_CONFIG:
                    config = (EnConfig) msg.obj;
                    break;
                case MSG_EVENT:
                case MSG_PEOPLE:
                    JSONObject body = ((JSONObject) msg.obj).put("appId", config.appId)
                            .put("userId", config.userId).put("distinctId", config.distinctId);
                    dbHelper.add(msg.what == MSG_EVENT ? config.eventsUrl : config.propertiesUrl, body.toString());
                    break;
                default:
                    Log.e(TAG, "Unknown message " + msg.what);
                    return;
            }
            flush();
        } catch (JSONException | RuntimeException e) {
            Log.e(TAG, "Could not handle message " + msg.what, e);
        }
    }

    private void flush() {
        while (true) {
            long id;
            String url;
            String body;
            try (Cursor cursor = dbHelper.oldest()) {
                if (!cursor.moveToFirst()) {
                    return;
                }
                id = cursor.getLong(0);
                url = cursor.getString(1);
                body = cursor.getString(2);
            }
            if (!post(url, body)) {
                return;
            }
            dbHelper.delete(id);
        }
    }

    private boolean post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                Log.w(TAG, "Server answered " + code + " for " + url);
            }
            return code / 100 == 2;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Could not reach " + url, e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
