/*
 * Passes a few system broadcasts on to a HomeKeyListener through a receiver registered on the
 * given context. setListener has to run before register, because it is what creates the receiver;
 * until then register and unregister do nothing. Of the six actions in the filter, only dialog
 * closing, screen off and user present reach the listener. The others arrive and are ignored.
 */
package com.pridevo.floattube.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HomeKeyWatcher {
    private Context context;
    private IntentFilter filter;
    private SystemDialogReceiver receiver;
    private HomeKeyListener listener;

    public HomeKeyWatcher(Context context) {
        this.context = context;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_MEDIA_BUTTON);
        filter.addAction(Intent.ACTION_ANSWER);
        filter.addAction(Intent.ACTION_USER_PRESENT);
    }

    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
        // Each call makes a new receiver, and register and unregister act on whichever receiver is
        // current. Call this before register, not between register and unregister, so both calls
        // act on the same receiver.
        receiver = new SystemDialogReceiver();
    }

    public void register() {
        if (receiver != null) {
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    public interface HomeKeyListener {
        void onSystemDialogClosed();

        void onScreenOff();

        void onUserPresent();
    }

    private class SystemDialogReceiver extends BroadcastReceiver {
        final String REASON_KEY = "reason";
        final String REASON_GLOBAL_ACTIONS = "globalactions";
        final String REASON_RECENT_APPS = "recentapps";
        final String REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                    // The cause comes in the reason extra. Home key, global actions and recent
                    // apps all lead to the same onSystemDialogClosed call; a missing or different
                    // reason is dropped.
                    String reason = intent.getStringExtra(REASON_KEY);
                    if (reason != null) {
                        Log.e("hg", "action:" + action + ",reason:" + reason);
                        if (listener != null) {
                            switch (reason) {
                                case REASON_HOME_KEY:
                                    listener.onSystemDialogClosed();
                                    break;
                                case REASON_GLOBAL_ACTIONS:
                                    listener.onSystemDialogClosed();
                                    break;
                                case REASON_RECENT_APPS:
                                    listener.onSystemDialogClosed();
                                    break;
                            }
                        }
                    }
                    break;
                // Screen on, media button and answer match the filter but fall through this switch
                // with no callback.
                case Intent.ACTION_SCREEN_OFF:
                    listener.onScreenOff();
                    break;
                case Intent.ACTION_USER_PRESENT:
                    listener.onUserPresent();
                    break;
            }
        }
    }
}
