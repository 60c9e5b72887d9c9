/*
 * Full-screen screen tied to the default event bus: it registers itself when created and
 * unregisters when destroyed, so posted events reach it only between those two points.
 */
package com.pridevo.floattube.activity;

import android.app.Activity;
import android.os.Bundle;

import com.common.base.util.Logger;
import com.pridevo.floattube.events.BackPressEvent;
import com.pridevo.floattube.events.ExitFullScreenEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FullScreenPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Logger.d("onBackPressed");
        // Posted after the default back handling, so subscribers hear of the back press once the
        // screen is already finishing.
        EventBus.getDefault().post(new BackPressEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventExitFullScreen(ExitFullScreenEvent event) {
        // Any ExitFullScreenEvent posted on the bus closes this screen.
        finish();
    }
}
