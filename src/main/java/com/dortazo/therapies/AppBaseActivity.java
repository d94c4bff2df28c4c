/*
 * Every screen extending this class can register a local broadcast receiver that finishes it when
 * the close-all action arrives. A screen should register in its start-up path and unregister
 * before it goes away, passing the same receiver object both times. LocalBroadcastManager delivers
 * only inside this process, so a close-all reaches exactly the screens registered at that moment.
 */
package com.dortazo.therapies;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen. Each screen listens, while it lives, for one "close all" broadcast, so
 * that closeAllActivities() finishes every open screen.
 */
public class AppBaseActivity extends AppCompatActivity {
    public static final String FINISH_ALL_ACTIVITIES_ACTION = "com.dortazo.therapies.FINISH_ALL_ACTIVITIES";

    /**
     * One receiver per activity instance; unregistering needs this same object, so a second
     * instance here would leave the first one registered.
     */
    private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();

    public class BaseActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is an inner class, so finish() here closes the activity that owns it.
            finish();
        }
    }

    protected void registerBaseActivityReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(baseActivityReceiver, new IntentFilter(FINISH_ALL_ACTIVITIES_ACTION));
    }

    protected void unRegisterBaseActivityReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(baseActivityReceiver);
    }

    protected void closeAllActivities() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(FINISH_ALL_ACTIVITIES_ACTION));
    }
}
