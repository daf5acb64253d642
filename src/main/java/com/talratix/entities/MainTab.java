/*
 * Each constant binds a label string resource, a selector icon resource and the Fragment class for
 * its tab. ordinal() gives each tab's index, from NEWS at 0 to SERVICE at 4.
 */
package com.talratix.entities;

import com.talratix.R;
import com.talratix.ui.main.fragments.AroundFragment;
import com.talratix.ui.main.fragments.LivehoodFragment;
import com.talratix.ui.main.fragments.NewsFragment;
import com.talratix.ui.main.fragments.PoliticsFragment;
import com.talratix.ui.main.fragments.ServiceFragment;

/**
 * 首页底部的五个标签，按声明顺序加入（MainActivity.setCurrent 依赖这个顺序）。
 */
public enum MainTab {

    /**
     * Reordering or inserting constants shifts the index of every later tab.
     */
    NEWS(R.string.main_tab_news, R.drawable.main_tab_news, NewsFragment.class),
    LIVEHOOD(R.string.main_tab_livehood, R.drawable.main_tab_livehood, LivehoodFragment.class),
    AROUND(R.string.main_tab_around, R.drawable.main_tab_around, AroundFragment.class),
    POLITICS(R.string.main_tab_politics, R.drawable.main_tab_politics, PoliticsFragment.class),
    SERVICE(R.string.main_tab_service, R.drawable.main_tab_service, ServiceFragment.class);

    private int resName;// 标签文字
    private int resIcon;// 标签图标（selector）
    /**
     * Held as a Class rather than an instance, so no fragment is created here.
     */
    private Class<?> clz;

    MainTab(int resName, int resIcon, Class<?> clz) {
        this.resName = resName;
        this.resIcon = resIcon;
        this.clz = clz;
    }

    public int getResName() {
        return resName;
    }

    public int getResIcon() {
        return resIcon;
    }

    public Class<?> getClz() {
        return clz;
    }
}
