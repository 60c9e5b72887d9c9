/*
 * Runs as a single Robolectric test. The server is stopped in finally whatever fails. Between
 * start and stop the main looper is advanced in small steps until the first tab shows list rows or
 * the no-result text, giving up after 300 rounds. The console then gets the mode, bottom-bar
 * labels, row titles and the explore message, and the decor view is drawn into a bitmap saved as a
 * PNG.
 */
package com.pridevo.floattube;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.base.core.config.AppConfig;
import com.pridevo.floating.playvideo.R;
import com.pridevo.floattube.activity.MainActivity;
import com.pridevo.floattube.server.LocalYouTubeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start here: Robolectric is its host. Starts the local YouTube replacement server,
 * points the app's service URL at it, launches MainActivity, waits for the first tab, prints what
 * the screen shows and writes target/first-screen.png. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        LocalYouTubeServer server = new LocalYouTubeServer();
        server.start();
        try {
            // Set before the activity is built, so its first requests go to the local server.
            AppConfig.getInstance().setServiceUrl(server.getBaseUrl());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View content = null;
            // Each round idles the looper for 20 ms and then sleeps 10 ms of real time, which
            // gives threads off the main looper time to finish. If nothing appears after 300
            // rounds, the loop ends and the report shows whatever the screen holds.
            for (int i = 0; i < 300 && content == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                RecyclerView list = activity.findViewById(R.id.recyclerView);
                View noResult = activity.findViewById(R.id.no_result_text);
                if ((list != null && list.getChildCount() > 0)
                        || (noResult != null && noResult.getVisibility() == View.VISIBLE)) {
                    content = activity.getWindow().getDecorView();
                }
                Thread.sleep(10);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("Mode: " + (activity.isPlayTubeMode() ? "PlayTube" : "Online"));
            ViewGroup bar = activity.findViewById(R.id.bottomBar);
            StringBuilder tabs = new StringBuilder();
            for (int i = 0; bar != null && i < bar.getChildCount(); i++) {
                // Each bottom-bar child is cast to TextView, and the labels are joined with " | ".
                tabs.append(i == 0 ? "" : " | ").append(((TextView) bar.getChildAt(i)).getText());
            }
            System.out.println("Tabs: " + tabs);
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.textView);
                if (title != null) System.out.println("  " + title.getText());
            }
            TextView noResult = activity.findViewById(R.id.no_result_text);
            if (noResult != null && noResult.getVisibility() == View.VISIBLE) {
                System.out.println("Explore: " + noResult.getText());
            }
            // NATIVE graphics mode lets this draw produce real pixels; the size is the decor
            // view's size after setup.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/first-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
