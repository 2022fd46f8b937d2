package com.dalterix.enalytics;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.dalterix.enalytics.db.DBHelper;
import com.dalterix.enalytics.utils.EnConfig;
import com.dalterix.enalytics.utils.EnalyticsHandler;
import com.dalterix.enalytics.utils.Worker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Entry point, one per process. Calls only build a message; storing and sending happen in order on
 * the Worker's thread.
 */
public class Enalytics {

    private static final String TAG = "Enalytics";
    private static Enalytics instance;
    private final Context context;
    private final People people = new People();
    private Worker worker;

    private Enalytics(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized Enalytics getInstance(Context context) {
        if (instance == null) {
            instance = new Enalytics(context);
        }
        return instance;
    }

    /**
     * The first call starts the Worker; a later call swaps the config in order with the messages
     * already queued. Each call also retries what an earlier run left unsent.
     */
    public synchronized Enalytics initialize(int appId, String userId, String distinctId, String eventsUrl, String propertiesUrl) {
        EnConfig config = new EnConfig(appId, userId, distinctId, eventsUrl, propertiesUrl);
        if (worker == null) {
            worker = new Worker(new DBHelper(context), config);
        }
        send(EnalyticsHandler.MSG_CONFIG, config);
        return this;
    }

    public People getPeople() {
        return people;
    }

    /**
     * An event without a name is dropped with a log entry, so it never sits unsendable in the queue.
     */
    public void track(String eventName, JSONObject properties) {
        if (eventName == null) {
            Log.e(TAG, "Event name is null, event dropped");
            return;
        }
        try {
            JSONObject body = new JSONObject().put("event", eventName)
                    .put("properties", properties != null ? properties : new JSONObject());
            send(EnalyticsHandler.MSG_EVENT, body);
        } catch (JSONException e) {
            Log.e(TAG, "Could not build event " + eventName, e);
        }
    }

    private synchronized void send(int what, Object obj) {
        if (worker == null) {
            Log.e(TAG, "Enalytics is not initialized, message dropped");
            return;
        }
        worker.sendMessage(Message.obtain(null, what, obj));
    }

    public class People {

        public void setMap(Map<String, String> properties) {
            try {
                send(EnalyticsHandler.MSG_PEOPLE, new JSONObject().put("properties", new JSONObject(properties)));
            } catch (JSONException e) {
                Log.e(TAG, "Could not build people properties", e);
            }
        }
    }
}
