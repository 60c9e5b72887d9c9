package com.pridevo.floattube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    @Config(qualifiers = "en-rUS")
    public void mainActivityShowsTheModesTabs() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View bar = null;
        for (int i = 0; i < 100 && bar == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            bar = activity.findViewById(R.id.bottomBar);
            if (bar == null) Thread.sleep(20);
        }
        assertNotNull(bar);
        ViewGroup tabs = (ViewGroup) bar;
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) titles.append(((TextView) tabs.getChildAt(i)).getText()).append(' ');
        System.out.println("mode playtube=" + activity.isPlayTubeMode() + " tabs: " + titles);
        assertEquals(2, tabs.getChildCount());
    }
}
