/*
 * Tests the settings screens of both modes and Online mode's lock-screen message by driving
 * MainActivity and OnlineSettingActivity under Robolectric and checking what AppSettings stores.
 * resetState runs before and after every test so that state held in statics does not cross tests.
 * The test object subscribes itself to EventBus only around the size dialog's clicks and counts
 * PlaybackEvents in events. Activity and permission results are fed in through ShadowActivity, and
 * the main looper is idled after each click so that posted work runs before the asserts.
 */
package com.pridevo.floattube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.activity.MainActivity;
import com.pridevo.floattube.activity.OnlineSettingActivity;
import com.pridevo.floattube.events.PlaybackEvent;
import com.pridevo.floattube.helper.AppSettings;
import com.pridevo.floattube.helper.ScreenUtils;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.TimeZone;

/** Settings (size, folder, pause on lock) and Online mode's lock-screen message. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Captured when JUnit builds the instance, which it does once per test, so resetState restores
     * the zone the test started with.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Counts PlaybackEvents delivered while this object is registered.
     */
    private int events;

    /**
     * Receivers of other tests' activities stay in LocalBroadcastManager's singleton, and
     * ButterKnife's debounce flag stays off when its re-enable never ran: reset both.
     */
    @Before
    @After
    public void resetState() throws Exception {
        TimeZone.setDefault(zone);
        // Setting the static instance to null makes the next getInstance build a fresh manager
        // with no receivers.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Forces the static debounce flag back on, so the first click in the next test is not
        // swallowed.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
    }

    /**
     * Called by EventBus only between register and unregister in the size test.
     */
    @Subscribe
    public void onEvent(PlaybackEvent event) {
        events++;
    }

    @Test
    public void onlineSettingsFromTrendingMenuSaveTheChosenSize() {
        MainActivity main = TestSupport.launch();
        assertTrue(TestSupport.pumpUntil(() -> main.findViewById(R.id.toolbar) != null));
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_setting, 0);
        // Robolectric records the start instead of launching it; the recorded Intent is then used
        // to build the settings activity.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(OnlineSettingActivity.class.getName(), started.getComponent().getClassName());

        OnlineSettingActivity settings = Robolectric.buildActivity(OnlineSettingActivity.class, started).setup().get();
        // In Online mode the folder and pause rows are hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.changeDownloadFolderBtn).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.pauseSettingBtn).getVisibility());
        TextView size = settings.findViewById(R.id.videoSize);
        // The default window-size ratio is 0.5, rendered through sizeText.
        assertEquals(sizeText(0.5f), size.getText().toString());

        settings.findViewById(R.id.changeSizeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Index 0 is preselected, matching the 0.5 default.
        assertEquals(0, dialog.getSelectedIndex());
        // Registered only around the two clicks, so only the event from saving is counted.
        EventBus.getDefault().register(this);
        try {
            // Row 1 stands for the 2/3 ratio, as the stored value below shows.
            dialog.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // A delta of 0 demands the exact float 2/3.
        assertEquals(2f / 3f, AppSettings.getWindowSize(), 0f);
        assertEquals(sizeText(2f / 3f), size.getText().toString());
        // Saving posts exactly one PlaybackEvent.
        assertEquals(1, events);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void playTubeSettingsTabFolderChooserAndPauseRow() {
        // The Berlin zone together with the de-DE qualifier lets the region check pick PlayTube
        // mode.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        // The controller is kept so the test can pause, stop and destroy the activity later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The tabs answer once the API key is ready and the first tab is shown.
        assertTrue(TestSupport.pumpUntil(() -> main.findViewById(R.id.first_container) != null));
        assertTrue(main.isPlayTubeMode());
        main.findViewById(R.id.tab_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View pauseRow = main.findViewById(R.id.pauseSettingBtn);
        assertEquals(View.VISIBLE, pauseRow.getVisibility());

        // PlayTube mode's default is not to pause; the row flips the switch and saves it.
        assertFalse(AppSettings.isPauseWhenLock());
        // Each click on the row flips the switch and saves the value at once.
        pauseRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppSettings.isPauseWhenLock());

        // The start-up storage request is answered (denied); the folder row then asks with code 1
        // and repeats its click once granted.
        ShadowActivity shadow = shadowOf(main);
        // Answering with no data counts as a denial.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        main.findViewById(R.id.changeDownloadFolderBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the low 16 bits are compared, because the support library puts a fragment index
        // above the request code the caller passed.
        assertEquals(1, shadow.getLastRequestedPermission().requestCode & 0xffff);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(main.getApplication()).grantPermissions(storage);
        // The extras mirror what the system permission screen returns; a result of 0 for each name
        // means granted.
        Intent granted = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", storage)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{0, 0});
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, granted);
        // One second of looper time lets the delayed repeat click run and open the folder chooser.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertNotNull(chooser);

        // Choosing the folder (the parent of the Videos folder) shows and saves it.
        ((MaterialDialog) chooser).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric's external storage root, which the chooser's positive button selects.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        assertEquals(root, AppSettings.getDownloadFolder());
        assertEquals(root, ((TextView) main.findViewById(R.id.downloadFolder)).getText().toString());

        // While paused, a folder broadcast is not heard.
        controller.pause();
        // Calls the selection handler directly with a new folder while the activity is paused; the
        // stored folder must stay the root.
        main.onFolderSelection(null, new File(root, "Other"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(root, AppSettings.getDownloadFolder());

        // A grant that comes just before the screen goes: its repeated click goes with the view.
        shadowOf(main.getApplication()).denyPermissions(storage);
        main.findViewById(R.id.changeDownloadFolderBtn).performClick();
        shadowOf(main.getApplication()).grantPermissions(storage);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, granted);
        controller.stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void defaultPauseSettingIsSetOnceAndNeverOverwritten() {
        // The first launch, with no qualifier, runs Online mode and stores the default of true.
        TestSupport.launch();
        // Online mode's default is to pause on lock.
        assertTrue(AppSettings.isPauseWhenLock());
        AppSettings.setPauseWhenLock(false);
        // The second launch must keep the user's false value instead of writing the default again.
        TestSupport.launch();
        assertFalse(AppSettings.isPauseWhenLock());
    }

    @Test
    public void onlineLockScreenMessageIsShownOnceAndStorageRequestsAreHeard() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The result is not asserted; the code below only needs the activity to have started.
        TestSupport.pumpUntil(() -> controller.get().findViewById(R.id.bottomBar) != null);
        ShadowActivity shadow = shadowOf(controller.get());
        // Answers the start-up storage request first, so the next started-for-result entry is the
        // one the broadcast causes.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        send(controller, "ACTION_REQUEST_STORAGE_PERMISSION");
        // The broadcast's storage request uses request code 100.
        assertEquals(100, shadow.getNextStartedActivityForResult().requestCode);

        controller.pause().resume();
        // Resuming without a prior screen-off shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        send(controller, "ACTION_ON_SCREEN_OFF");
        controller.pause().resume();
        // After a screen-off, the next resume shows the lock-screen message.
        MaterialDialog message = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(controller.get().getString(R.string.lock_screen_message),
                message.getContentView().getText().toString());
        message.dismiss();

        send(controller, "ACTION_ON_SCREEN_OFF");
        controller.pause().resume();
        // A second screen-off and resume shows no new dialog; the latest one is still the
        // dismissed message.
        assertSame(message, ShadowDialog.getLatestDialog());
    }

    /**
     * Sends through the shared LocalBroadcastManager and idles the main looper so receivers run
     * before the caller asserts.
     */
    private static void send(ActivityController<MainActivity> controller, String action) {
        LocalBroadcastManager.getInstance(controller.get()).sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The size text the settings show for a window-size ratio: "WxH", 16:9 plus the top bar. */
    private static String sizeText(float ratio) {
        int width = (int) (ratio * ScreenUtils.getMaxPlayerWidth());
        int bar = RuntimeEnvironment.getApplication().getResources()
                .getDimensionPixelSize(R.dimen.top_floating_height);
        return width + "x" + (width * 9 / 16 + bar);
    }
}
