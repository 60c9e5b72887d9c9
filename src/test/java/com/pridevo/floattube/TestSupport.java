package com.pridevo.floattube;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.common.base.core.config.AppConfig;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.activity.MainActivity;
import com.pridevo.floattube.server.LocalYouTubeServer;

import com.pridevo.floattube.manager.DatabaseManager;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared helpers for the Robolectric tests: looper pumping, app start, local server. */
public final class TestSupport {
    /** Dropped DatabaseManagers: kept, as a collected one's finalize() closes the current one. */
    private static final List<Object> DROPPED = new ArrayList<>();

    private TestSupport() {
    }

    /** Closes the process-wide DatabaseManager (its file lives in one test's data folder). */
    public static void dropDatabase() throws Exception {
        Field field = DatabaseManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        DatabaseManager manager = (DatabaseManager) field.get(null);
        if (manager != null) {
            manager.getDaoSession().getDatabase().close();
            DROPPED.add(manager);
        }
        field.set(null, null);
    }

    /** Runs the main looper (and lets background threads work) until the condition holds. */
    public static boolean pumpUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Launches MainActivity as the launcher does and waits for the bottom bar. */
    public static MainActivity launch() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pumpUntil(() -> {
            View bar = activity.findViewById(R.id.bottomBar);
            return bar != null && bar.isShown();
        });
        return activity;
    }

    /** Starts the local replacement server and points the app's service URL at it. */
    public static LocalYouTubeServer startServer() throws Exception {
        LocalYouTubeServer server = new LocalYouTubeServer();
        server.start();
        AppConfig.getInstance().setServiceUrl(server.getBaseUrl());
        return server;
    }

    /** Stops the server and points the service URL back at the closed local port. */
    public static void stopServer(LocalYouTubeServer server) {
        if (server != null) server.stop();
        AppConfig.getInstance().setServiceUrl(System.getProperty("floattube.service.url"));
    }
}
