package com.talratix.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talratix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTest extends BusTest {

    /** More tab -> system settings: a wider nearby radius is kept and the nearby tab then reaches 莱山区政府 (about 640 m off) too. */
    @Test
    public void nearbyRadiusSetting() {
        MainActivity more = tab("more");
        more.findViewById(R.id.setting_sys_rl).performClick();
        SystemSettingActivity settings = next(more, SystemSettingActivity.class);
        settings.findViewById(R.id.nearby_setting).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView choices = dialog.getListView();
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        assertEquals("1000米", ((TextView) settings.findViewById(R.id.nearby_setting_value)).getText().toString());

        System.setProperty("stub.location", "37.4706,121.4519");
        MainActivity main = start(MainActivity.class, new Intent());
        ListView list = main.findViewById(R.id.nearby_list);
        waitFor(() -> text(list).contains("莱山区政府[南]"));
        assertTrue(text(list), text(list).contains("迎春大街[南]"));
    }

    /** Line page -> report an error: empty text refused; the report names the line and the boarding stop. */
    @Test
    public void reportAnError() {
        System.setProperty("stub.location", "37.4706,121.4519");
        MainActivity main = start(MainActivity.class, new Intent());
        ListView list = main.findViewById(R.id.nearby_list);
        waitFor(() -> text(list).contains("迎春大街"));
        tapRow(list, "迎春大街");
        BusLineDetailActivity detail = next(main, BusLineDetailActivity.class);
        detail.findViewById(R.id.error_btn).performClick();
        CorrectErrorActivity report = next(detail, CorrectErrorActivity.class);
        assertTrue(shown(report), shown(report).contains("线路：2 莱山区政府-滨海中路 站点：迎春大街"));
        Button submit = find(report.getWindow().getDecorView(), Button.class);
        submit.performClick();
        assertEquals("请输入纠错内容", ShadowToast.getTextOfLatestToast());
        find(report.getWindow().getDecorView(), EditText.class).setText("站牌位置变了");
        submit.performClick();
        waitFor(report::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(report).isEmpty());
    }

    /** More tab -> bus news: the gallery and the list show the server's bus news. */
    @Test
    public void newsList() {
        MainActivity more = tab("more");
        more.findViewById(R.id.setting_news_rl).performClick();
        NewsListActivity news = next(more, NewsListActivity.class);
        waitFor(() -> shown(news).contains("即日起2路公交末站延至滨海中路"));
        assertTrue(shown(news), shown(news).contains("2路延长运营至滨海中路\n即日起2路公交末站延至滨海中路\n"));
    }
}
