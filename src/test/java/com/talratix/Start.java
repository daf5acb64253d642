package com.talratix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talratix.ui.main.activities.LaunchActivity;
import com.talratix.ui.main.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The program's start under its host (not a test; left out of the plain test run): the backend stand-in,
 * the proxy setting, LaunchActivity, the splash's two seconds, then what the home screen shows.
 * Run it with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppTest {

    @Test
    public void start() {
        LaunchActivity launch = start(LaunchActivity.class, new Intent());
        System.out.println("== Splash\n" + text(launch.getWindow().getDecorView()));
        // the splash's clock runs on while its ad and config requests are answered
        for (int i = 0; i < 40 && shadowOf(launch).peekNextStartedActivity() == null; i++) {
            waitFor(() -> false, 100);
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            if (i == 8) {
                System.out.println("== Splash at 2 s\n" + text(launch.getWindow().getDecorView()));
            }
        }
        MainActivity main = next(launch, MainActivity.class);
        waitFor(() -> text(main.getWindow().getDecorView()).contains("最后更新"));
        System.out.println("== Home screen\n" + text(main.getWindow().getDecorView()));
    }
}
