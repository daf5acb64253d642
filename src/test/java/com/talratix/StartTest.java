/*
 * Drives LaunchActivity under Robolectric against the shared stub server that AppTest starts. Each
 * test first waits in real time with waitFor for the ad image to load, then moves the main
 * looper's clock with idleMainLooper to reach the splash's timed steps, and finally checks which
 * intent was started. The server is static and shared by every test class, so a test that changes
 * its "advs" list puts the original back in a finally block.
 */
package com.talratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.talratix.ui.main.activities.LaunchActivity;
import com.talratix.ui.main.activities.MainActivity;
import com.talratix.ui.user.activity.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The start-up ad, its skip countdown, and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void theAdShowsWithASkipCountdownThenTheHomeScreen() {
        LaunchActivity launch = start(LaunchActivity.class, new Intent());
        ImageView ad = launch.findViewById(R.id.advImage);
        // The ad arrives through a server request, so this runs the looper in real time until the
        // image view has a drawable.
        assertTrue(waitFor(() -> ad.getDrawable() != null));
        // This moves the virtual clock two seconds; at that point the skip label must show and
        // nothing has started yet.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View skip = launch.findViewById(R.id.skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertTrue(text(skip).startsWith("跳过"));
        assertNull(shadowOf(launch).peekNextStartedActivity());
        // Four more seconds brings the clock to six, past the countdown, so next() must find a
        // MainActivity intent and otherwise throws.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        MainActivity main = next(launch, MainActivity.class);
        assertTrue(waitFor(() -> text(main.getWindow().getDecorView()).contains("头条")));
        String home = text(main.getWindow().getDecorView());
        // The whole home text is passed as the message, so a failure shows what the screen
        // actually read.
        for (String tab : new String[] {"新闻", "网上民声", "身边", "党务·政务", "服务"}) {
            assertTrue(home, home.contains(tab));
        }
    }

    @Test
    public void theLauncherFillsTheSplashAndTakesItsTapsWhileTheAdLoadsThenTheAdFillsItAndATapOnSkipGoesHome() {
        LaunchActivity launch = start(LaunchActivity.class, new Intent());
        View screen = launch.findViewById(android.R.id.content);
        View launcher = launch.findViewById(R.id.lancher);
        ImageView ad = launch.findViewById(R.id.advImage);
        TextView skip = launch.findViewById(R.id.skip);
        assertTrue(launcher.isShown());
        // Before the ad loads, the launcher view fills the content area's full height.
        assertEquals(screen.getHeight(), launcher.getHeight());
        assertTrue(waitFor(() -> ad.getDrawable() != null));
        fingerTap(launch, launcher);
        // A tap on the launcher while it is shown starts no screen.
        assertNull(shadowOf(launch).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(launcher.isShown());
        // Both sizes are compared as one "WxH" string, so a mismatch shows width and height
        // together.
        assertEquals(screen.getWidth() + "x" + screen.getHeight(), ad.getWidth() + "x" + ad.getHeight());
        assertTrue(skip.isShown() && skip.getHeight() > 0 && skip.getBottom() < screen.getHeight());
        // This is the countdown label read at the two-second mark.
        assertEquals("跳过 3", skip.getText().toString());
        // Skip is tapped before the countdown ends, and next() throws unless MainActivity was
        // started.
        fingerTap(launch, skip);
        next(launch, MainActivity.class);
    }

    /** Turned before the two seconds are up, the splash is made anew: only the new one goes on. */
    @Test
    public void turnedBeforeTwoSecondsTheSplashGoesOnOnce() {
        ActivityController<LaunchActivity> first = Robolectric.buildActivity(LaunchActivity.class).setup();
        assertTrue(waitFor(() -> ((ImageView) first.get().findViewById(R.id.advImage)).getDrawable() != null));
        // recreate() destroys the first instance and builds a new one, as a rotation does.
        LaunchActivity launch = first.recreate().get();
        assertTrue(waitFor(() -> ((ImageView) launch.findViewById(R.id.advImage)).getDrawable() != null));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, launch.findViewById(R.id.skip).getVisibility());
        // The application-wide queue is checked, so a start from either instance would show up
        // here.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** An ad that opens a screen of the app: its tap opens home and that screen, and the countdown's end opens nothing more. */
    @Test
    public void aTappedInAppAdOpensItsScreenOnce() {
        JsonArray ads = server.config().getAsJsonArray("advs");
        JsonArray inApp = new JsonArray();
        inApp.add(ads.get(1)); // its target is app://weibao
        // JsonObject.add replaces the existing "advs" member, so the stub now serves only this one
        // ad.
        server.config().add("advs", inApp);
        try {
            LaunchActivity launch = start(LaunchActivity.class, new Intent());
            ImageView ad = launch.findViewById(R.id.advImage);
            assertTrue(waitFor(() -> ad.getDrawable() != null));
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            fingerTap(launch, ad);
            // getNextStartedActivity pops intents in order: the ad's own screen first, then home.
            assertEquals(UserCenterActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
            assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
            // Four more seconds takes the clock past the countdown's end, which must start nothing
            // further.
            assertNull(shadowOf(launch).getNextStartedActivity());
        } finally {
            // The original ads are restored for later tests that share the static server.
            server.config().add("advs", ads);
        }
    }

    @Test
    public void withoutAnAdTheSplashGoesHomeAtTwoSeconds() {
        JsonArray ads = server.config().getAsJsonArray("advs");
        server.config().add("advs", new JsonArray());
        try {
            LaunchActivity launch = start(LaunchActivity.class, new Intent());
            // Gives the config request a second of real time to be answered, so the splash sees
            // the empty list.
            waitFor(() -> false, 1000);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            next(launch, MainActivity.class);
        } finally {
            server.config().add("advs", ads);
        }
    }
}
