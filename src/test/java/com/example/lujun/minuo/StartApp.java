package com.example.lujun.minuo;

import android.app.Activity;
import android.content.Intent;

import com.example.lujun.minuo.activity.activity.WellComeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host here (mvn test -Pstart): launches the splash with the replacement
 * server behind the proxy, then brings up each screen that the app starts, printing its name and
 * writing a screenshot under target/screenshots, until no new screen comes.
 */
public class StartApp extends AppTestBase {
    @Test
    public void run() throws Exception {
        Activity screen = Robolectric.buildActivity(WellComeActivity.class).setup().get();
        for (int step = 1; screen != null; step++) {
            System.out.println("screen " + step + ": " + screen.getClass().getName());
            System.out.println("  screenshot: " + screenshot(screen, "start-" + step + "-" + screen.getClass().getSimpleName()));
            screen = next();
        }
    }

    private Activity next() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                return Robolectric.buildActivity(type, intent).setup().get();
            }
            Thread.sleep(20);
        }
        return null;
    }
}
