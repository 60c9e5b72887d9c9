/*
 * Checks MainActivity's start-up choices under Robolectric. KeyCheckPresenter's region check picks
 * PlayTube mode with four bottom tabs or Online mode with two, and the tests also cover the
 * interstitial counter, analytics screen tracking and the overlay-permission round trip. setUp
 * saves the time zone and locale, pins the zone to Berlin, and clears the ad counts and analytics
 * hits; tearDown restores them so a changed Locale or TimeZone does not leak into other tests.
 * Without the de-DE qualifier, the default locale leads to Online mode, as the disallowed-country
 * test shows.
 */
package com.pridevo.floattube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.common.base.core.ads.InterstitialAd;
import com.common.base.core.config.AppConfig;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.activity.MainActivity;
import com.pridevo.floattube.presenter.KeyCheckPresenter;
import com.pridevo.floattube.presenter.KeyCheckView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** Start-up: the region check picking PlayTube or Online mode, ads counter, overlay request. */
@RunWith(RobolectricTestRunner.class)
public class StartModesTest {
    private TimeZone zone;
    private Locale locale;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        // Germany is not on R.array.disallow_code; the zone is set so the host's does not matter.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        InterstitialAd.resetCounts();
        // Sent hits are cleared so the screen-tracking check sees only this test's hits.
        GoogleAnalytics.getInstance(null).getSentHits().clear();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
        InterstitialAd.resetCounts();
        GoogleAnalytics.getInstance(null).getSentHits().clear();
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void allowedCountryStartsPlayTubeModeWithFourTabs() {
        // Storage is granted before launch, which makes the interstitial show at start.
        grantStorage();
        MainActivity activity = TestSupport.launch();
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(activity.isPlayTubeMode());
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.bottomBar)).getChildCount());
        assertTrue(AppConfig.isFeatureEnabled());
        // Ads must be initialised with the app id from AppConfig.
        assertEquals(AppConfig.getInstance().getAdsAppId(), MobileAds.getApplicationId());
        boolean screenTracked = false;
        for (Map<String, String> hit : GoogleAnalytics.getInstance(app).getSentHits()) {
            // "&t" is the hit type and "&cd" the screen name in Analytics hit parameters.
            screenTracked |= "screenview".equals(hit.get("&t")) && "MainActivity".equals(hit.get("&cd"));
        }
        assertTrue(screenTracked);
        // With storage permission the interstitial is shown at once.
        assertEquals(1, InterstitialAd.getShowCount());
        // Every 5th call shows one: counter values 4, 9 and 14.
        assertEquals(Arrays.asList(4, 9, 14), shows(activity, 15));
    }

    @Test
    public void disallowedCountryStartsOnlineModeWithTwoTabs() {
        MainActivity activity = TestSupport.launch();

        assertFalse(activity.isPlayTubeMode());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.bottomBar)).getChildCount());
        assertFalse(AppConfig.isFeatureEnabled());
        // Without storage permission, no interstitial is shown at start.
        assertEquals(0, InterstitialAd.getShowCount());
        // Every 9th call shows one: counter values 8, 17 and 26.
        assertEquals(Arrays.asList(8, 17, 26), shows(activity, 27));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void eachRegionCheckRefusesOnItsOwn() {
        MainActivity activity = TestSupport.launch();
        // Baseline: with everything set to Germany, the check passes. Each block below changes one
        // signal, checks for a refusal, and restores the signal.
        assertEquals(Boolean.TRUE, check(activity));
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        // A US SIM country alone makes the check refuse.
        shadowOf(telephony).setSimCountryIso("us");
        assertEquals(Boolean.FALSE, check(activity));
        shadowOf(telephony).setSimCountryIso("de");
        // A British network country alone makes the check refuse.
        shadowOf(telephony).setNetworkCountryIso("gb");
        assertEquals(Boolean.FALSE, check(activity));
        shadowOf(telephony).setNetworkCountryIso("de");

        Locale.setDefault(Locale.CANADA);
        assertEquals(Boolean.FALSE, check(activity));
        Locale.setDefault(Locale.GERMANY);

        // A time zone outside Germany alone makes the check refuse.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        assertEquals(Boolean.FALSE, check(activity));
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        // Passing again after the restores shows that each refusal came from its single change.
        assertEquals(Boolean.TRUE, check(activity));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected VPN network alone makes the check refuse.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_VPN, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(Boolean.FALSE, check(activity));
        // After this refusal, downloads are off in AppConfig.
        assertFalse(AppConfig.isDownloadEnabled());
    }

    @Test
    public void overlayRequestOpensTheSettingsAndItsResultShowsAToast() {
        grantStorage();
        MainActivity activity = TestSupport.launch();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_REQUEST_OVERLAY_PERMISSION"));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The request opens the system overlay screen for this package with request code 1234.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), request.intent.getDataString());
        assertEquals(1234, request.requestCode);

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // A cancelled result shows the denied toast.
        assertEquals(activity.getString(R.string.permission_overlay_denied), ShadowToast.getTextOfLatestToast());
        ShadowSettings.setCanDrawOverlays(true);
        // With overlay drawing allowed and an OK result, the granted toast shows.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.permission_overlay_granted), ShadowToast.getTextOfLatestToast());
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The counter values at which maybeShowInterstitialAd asked for an ad, over n calls. */
    private static List<Integer> shows(MainActivity activity, int n) {
        // Records the 0-based call index at which the show count rose. For example, with every 5th
        // call showing, 15 calls give 4, 9 and 14.
        List<Integer> at = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int before = InterstitialAd.getShowCount();
            activity.maybeShowInterstitialAd();
            if (InterstitialAd.getShowCount() > before) at.add(i);
        }
        return at;
    }

    /** Runs the app's key check again and returns what it answered. */
    private static Boolean check(MainActivity activity) {
        // A one-element array lets the anonymous callback hand its answer out. If no answer comes
        // before pumpUntil gives up, null is returned and the caller's assert fails.
        final Boolean[] answer = new Boolean[1];
        new KeyCheckPresenter(activity, new KeyCheckView() {
            @Override
            public void onKeyChecked(Boolean satis) {
                answer[0] = satis;
            }
        }).checkKey();
        TestSupport.pumpUntil(() -> answer[0] != null);
        return answer[0];
    }
}
