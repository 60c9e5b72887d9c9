package com.pridevo.floattube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import android.widget.TextView;

import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainActivityShowsTheBottomBarWithTheModesTabs() {
        // Robolectric's device is en-US, and "us" is on the disallow list: Online mode.
        MainActivity activity = TestSupport.launch();
        ViewGroup bar = activity.findViewById(R.id.bottomBar);
        assertFalse(activity.isPlayTubeMode());
        assertEquals(2, bar.getChildCount());
        assertEquals("Explore", ((TextView) bar.getChildAt(0)).getText().toString());
    }
}
