package com.talratix.olduser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talratix.MainMenuActivity;
import com.talratix.NewsDetailActivity;
import com.talratix.R;
import com.talratix.entity.NewsList;
import com.talratix.dangjian.DangjianMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** T17: the party-building section from the home menu's 党建 tile. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class}, instrumentedPackages = "com.talratix.olduser.tabs")
public class OldPartyTest extends OldUserTest {

    private static ListView find(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = find(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    @Test
    public void readsPartyBuildingNews() {
        MainMenuActivity home = home(null, null, null);
        tapMenu(home, 13);
        DangjianMainActivity dj = next(home, DangjianMainActivity.class);
        assertTrue(waitFor(() -> text(dj.getWindow().getDecorView()).contains("社区党支部开展冬季志愿服务")));

        // Tapping the article opens it.
        ListView list = find(dj.getWindow().getDecorView());
        for (int i = 0; i < list.getCount() && shadowOf(dj).peekNextStartedActivity() == null; i++) {
            if (list.getAdapter().getItem(i) instanceof NewsList) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        Intent article = shadowOf(dj).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(9001, article.getIntExtra(dj.getString(R.string.id), 0));
    }
}
