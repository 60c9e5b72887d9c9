package com.pridevo.floattube.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.fragment.playtube.SettingFragment;

/**
 * Shows the settings in Online mode, where they are not a tab (opened from the trending menu).
 */
public class OnlineSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, SettingFragment.newInstance(false))
                    .commit();
        }
    }
}
