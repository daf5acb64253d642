package com.talratix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talratix.ui.main.activities.LaunchActivity;
import com.talratix.ui.main.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void splashGoesToTheHomeScreenWithItsFiveTabsAndTheNews() {
        LaunchActivity launch = start(LaunchActivity.class, new Intent());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
        MainActivity main = next(launch, MainActivity.class);
        assertTrue(waitFor(() -> text(main.getWindow().getDecorView()).contains("最后更新")));
        String home = text(main.getWindow().getDecorView());
        for (String tab : new String[] {"新闻", "网上民声", "身边", "党务·政务", "服务"}) {
            assertTrue(home, home.contains(tab));
        }
        assertTrue(home, home.contains("头条"));
    }
}
