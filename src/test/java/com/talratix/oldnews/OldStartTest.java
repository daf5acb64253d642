/*
 * Robolectric tests that drive the old start-up flow (splash screen, first-run guide, home menu)
 * and the home menu's headline gallery, weather panel and tiles. Each test starts a real activity
 * and waits for its asynchronous loads. It then acts on views, found by id or by their place in
 * the layout, and checks either the next started intent or the text the screen shows. The
 * home-menu tests first wait for the weather text, because the headlines and weather arrive after
 * the menu starts.
 */
package com.talratix.oldnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.talratix.AdvDetailActivity;
import com.talratix.ChannelDetailActivity;
import com.talratix.GuideViewActivity;
import com.talratix.MainMenuActivity;
import com.talratix.NewsDetailActivity;
import com.talratix.R;
import com.talratix.TalraTixOnlineActivity;
import com.talratix.TopicListActivity;
import com.talratix.widget.RadioButtonCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Scriptable;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The old splash and first-run guide; the old home menu with its headline gallery and weather. */
@RunWith(RobolectricTestRunner.class)
public class OldStartTest extends OldNewsTest {

    @Test
    public void firstRunShowsTheServersStartImageThenTheGuideThenTheHomeMenu() {
        TalraTixOnlineActivity splash = start(TalraTixOnlineActivity.class, new Intent());
        // The start image is found by its position: the first child of the RelativeLayout that
        // fills the content frame, so a change to the splash layout's nesting breaks these casts.
        ImageView image = (ImageView) ((RelativeLayout) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // The image only becomes clickable some time after start, so tapping it straight away
        // would open nothing.
        assertTrue(waitFor(image::isClickable));
        image.performClick();
        Intent detail = shadowOf(splash).getNextStartedActivity();
        assertEquals(AdvDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The 0 default makes the check fail when the intent carries no id at all.
        assertEquals(1005, detail.getIntExtra("id", 0));
        // An empty default stands for "not yet stored", so this waits until the splash has saved
        // an app id under appid.
        assertTrue(waitFor(() -> !splash.getSharedPreferences("appid_key", Context.MODE_PRIVATE).getString("appid", "").isEmpty()));
        // Advancing the main looper two seconds runs the splash's delayed work, which should leave
        // it finishing behind the opened ad.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue("the splash closes behind the ad", splash.isFinishing());
    }

    @Test
    public void theGuideLeadsToTheHomeMenu() {
        TalraTixOnlineActivity splash = start(TalraTixOnlineActivity.class, new Intent());
        // The condition never holds, so this call only lets time pass before the looper is
        // advanced.
        waitFor(() -> false, 1000);
        // Three seconds of main-looper time lets the splash's delayed hand-off run and start the
        // guide.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        GuideViewActivity guide = next(splash, GuideViewActivity.class);
        Button enter = (Button) ((ViewGroup) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // The button is found by position, so its label confirms that the right view was picked.
        assertEquals("立即体验", enter.getText().toString());
        enter.performClick();
        MainMenuActivity menu = next(guide, MainMenuActivity.class);
        assertNotNull(menu);
    }

    @Test
    public void theHomeMenuShowsHeadlinesWeatherAndTiles() {
        MainMenuActivity menu = toMenu();
        // Headlines and weather load after start, so the text is checked only once the weather
        // line is shown.
        assertTrue(waitFor(() -> shown(menu).contains("晴转多云")));
        String home = shown(menu);
        // The whole shown text is the failure message, so a miss shows what the screen actually
        // displayed.
        assertTrue(home, home.contains("港城春季植树活动启动") && home.contains("3℃") && home.contains("北风3级"));
        assertEquals(3, gallery(menu).getCount());
        RadioGroup marks = menu.findViewById(R.id.main_menu_gallery_mark);
        // Mark 0 belongs to the headline shown first, so its colour is the selected colour and
        // mark 1's is the unselected one.
        int current = mark(marks, 0), other = mark(marks, 1);
        assertNotEquals("the headline shown has its own mark", current, other);
        // A negative x velocity flings towards the next headline, from index 0 to 1.
        gallery(menu).onFling(null, null, -1000, 0);
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000); // the slide reposts itself until its time is up
        // After the slide the two colours swap: mark 1 takes the selected colour and mark 0 the
        // plain one, which proves the current mark moved.
        assertTrue(waitFor(() -> mark(marks, 1) == current && mark(marks, 0) == other));
        GridView tiles = menu.findViewById(R.id.main_menu_gridview);
        // The grid builds its cells only when laid out, so a tap by label needs this layout pass
        // first.
        layout(menu.getWindow().getDecorView());
        tap(tiles, "话题");
        assertEquals(TopicListActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // Clicking position 0 opens the first headline, which the intent carries as id 1001.
        gallery(menu).performItemClick(null, 0, 0);
        Intent article = shadowOf(menu).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(1001, article.getIntExtra("id", 0));
    }

    /** The colour a headline mark shows in its state, as it draws itself. */
    private static int mark(RadioGroup marks, int i) {
        RadioButtonCenter mark = (RadioButtonCenter) marks.getChildAt(i);
        // The drawable's state is otherwise only synced when the button draws, so it is set from
        // the button's checked state here before its current image is read.
        mark.buttonDrawable.setState(mark.getDrawableState());
        // The top-left pixel stands for the whole mark; the cast fails if the current image is not
        // a bitmap.
        return ((BitmapDrawable) mark.buttonDrawable.getCurrent()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void theWeatherPanelOpensTheWeatherPage() {
        MainMenuActivity menu = toMenu();
        assertTrue(waitFor(() -> shown(menu).contains("晴转多云")));
        // The weather panel is tapped only after the weather text shows, so the panel has its
        // data.
        menu.findViewById(R.id.weather).performClick();
        WebView web = find(next(menu, ChannelDetailActivity.class).getWindow().getDecorView(), WebView.class);
        // The screen registers its JavaScript object some time after start; reading it earlier
        // would give null.
        assertTrue(waitFor(() -> shadowOf(web).getJavascriptInterface("content") != null));
        // web.html is run with the screen's object bound under the name content, the same way the
        // WebView would expose it.
        Scriptable page = page("web.html", "content", shadowOf(web).getJavascriptInterface("content"));
        // The page is expected to join the three days' forecasts with <br> tags into the element
        // it reaches as shown.content.
        assertEquals("烟台今天：晴转多云，-2～6℃，北风3-4级<br>明天：小雨，0～5℃，东风2级<br>后天：阴，-1～4℃，北风2级",
                js(page, "shown.content.innerHTML"));
    }
}
