/*
 * Service that, on each start, broadcasts "TimeIntervalService_Action" plus the package name at a
 * fixed interval, starting right away. A Timer thread posts message 1 to handler, which sends the
 * broadcast on the thread that created the service, and onDestroy stops the timer.
 */
package com.peltera.CaringStar.Util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class TimeIntervalService extends Service {

    private Timer timer;
    private TimerTask task;
    private int TimeInterval = 1000;
    private Context context;
    private SharedPreferences globalVariablesp;

    /**
     * Created along with the service, so it runs on that thread's looper; only what 1 leads to a
     * broadcast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:

                    Intent intent = new Intent();
                    // context is set in onCreate, before any start can post a message.
                    intent.setAction("TimeIntervalService_Action" + new ToolsClass().GetPackageName(context));
                    sendBroadcast(intent);

                    break;

                default:

                    break;

            }


            super.handleMessage(msg);
        }
    };

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        context = this;

    }

    @Override
    public void onStart(Intent intent, int startId) {

        super.onStart(intent, startId);

        try {

            // A second start replaces the running timer, so that one is stopped first.
            if (timer != null) {
                timer.cancel();
            }

            // The interval is in milliseconds and defaults to 1000. A zero or negative value makes
            // schedule throw, a null intent makes getIntExtra throw, and the catch then stops the
            // service.
            TimeInterval = intent.getIntExtra("TimeInterval", 1000);

            timer = new Timer();
            task = new TimerTask() {

                @Override
                public void run() {

                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);

                }

            };

            // Fixed-delay schedule with no initial delay: with 5000, broadcasts go out at about 0,
            // 5 and 10 seconds, each measured from the previous run.
            timer.schedule(task, 0, TimeInterval);


        } catch (Exception e) {
            stopSelf();
        }

    }

    @Override
    public void onDestroy() {

        // A service destroyed before any start has a null timer, and the catch swallows that.
        try {

            timer.cancel();

            task.cancel();

        } catch (Exception e) {
        }

        super.onDestroy();
    }
}
