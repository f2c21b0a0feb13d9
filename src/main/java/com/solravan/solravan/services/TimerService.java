/*
 * Background service that keeps a shared map of PageCursor tasks, keyed by their key, and ticks
 * them once per second on one thread. Each start command with a serializable task extra adds or
 * replaces its entry and starts the thread if none runs. On each tick, every cursor is advanced
 * and broadcast locally, with its key as the action, when it is on a step. It is broadcast once
 * more and removed when it is finished and start returns false. Destroying the service clears the
 * map and asks the thread to stop.
 */
package com.solravan.solravan.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.solravan.solravan.App;
import com.solravan.solravan.paging.PageCursor;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimerService extends Service {
    private TimerThread timer = null;
    /**
     * Static and concurrent: the tick thread removes entries while onStartCommand adds them on the
     * main thread, and this map's iterator tolerates that without ConcurrentModificationException.
     */
    private static Map<String, PageCursor> tasks = new ConcurrentHashMap();

    public TimerService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY lets the system restart the service with a null intent, which is skipped
        // here.
        if(intent != null) {
            PageCursor task = (PageCursor)intent.getSerializableExtra("task");
            // The task joins tasks under its key, replacing one with the same key. At most one
            // thread runs while timer is set.
            if(task != null) {
                tasks.put(task.key, task);
            }
            if(task != null && timer == null) {
                timer = new TimerThread();
                timer.start();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tasks.clear();
        // The thread sees the flag only after its current one-second sleep and that tick have
        // finished.
        if(timer != null)
            timer.requestStop();
    }

    /**
     * 时间轮转广播
     * @param cursor
     */
    private void broadcastTask(PageCursor cursor) {
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(App.getAppContext());
        Intent intent = new Intent(cursor.key);
        intent.putExtra("task",cursor);
        broadcaster.sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class TimerThread extends Thread
    {
        /**
         * Volatile, so a stop requested from onDestroy on the main thread becomes visible to this
         * loop.
         */
        private volatile boolean running = true;

        private void requestStop() {
            running = false;
        }

        @Override
        public void run() {
            // Keeps ticking even when tasks is empty; only requestStop ends the loop.
            while(running)
            {
                try {
                    sleep(1000);
                    Iterator<String> iterator = tasks.keySet().iterator();
                    PageCursor cursor;
                    String key;
                    while(iterator.hasNext())
                    {
                        key = iterator.next();
                        cursor = tasks.get(key);
                        cursor.advance();

                        if(cursor.isOnStep()) {
                            broadcastTask(cursor);
                        }
                        // A finished cursor gets a final broadcast even if this tick already sent
                        // one for a step; when start returns true it stays in the map.
                        if(cursor.isFinished() && !cursor.start()) {
                            broadcastTask(cursor);
                            iterator.remove();
                        }
                    }
                } catch (Exception e) {
                    // An exception ends only the current pass over the map; the loop sleeps and
                    // tries again.
                    e.printStackTrace();
                }
            }
            tasks.clear();
            // Clearing timer lets the next start command launch a fresh thread.
            timer = null;
        }
    }
}
