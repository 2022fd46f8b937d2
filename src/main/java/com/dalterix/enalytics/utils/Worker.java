/*
 * Starts a background-priority HandlerThread when constructed and binds an EnalyticsHandler, built
 * with the database helper and config, to that thread's looper. Callers then pass Android messages
 * through sendMessage, which queues them on that thread.
 */
package com.dalterix.enalytics.utils;

import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.dalterix.enalytics.db.DBHelper;

public class Worker {

    private static final String TAG = "Worker";
    private EnalyticsHandler handler;
    private static final Object WORKER_LOCK = new Object();

    public Worker(DBHelper dbHelper, EnConfig config) {
        if (handler == null) {
            handler = startWorkerThread(dbHelper, config);
        }
    }

    private EnalyticsHandler startWorkerThread(DBHelper dbHelper, EnConfig config) {
        final HandlerThread handlerThread = new HandlerThread("enalytics_worker_thread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // The thread must be started before getLooper is called, because getLooper returns null
        // for a thread that has not started and otherwise waits until the looper exists.
        handlerThread.start();
        return new EnalyticsHandler(config, dbHelper, handlerThread.getLooper());
    }

    public void sendMessage(Message message) {
        // The lock is static, so enqueueing is serialized across every Worker instance and not
        // just this one.
        synchronized (WORKER_LOCK) {
            if (handler == null) {
                Log.e(TAG, "Worker thread died. Can not enqueue any more messages");
                return;
            }
            handler.sendMessage(message);
        }
    }
}
