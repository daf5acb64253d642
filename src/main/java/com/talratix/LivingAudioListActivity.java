/*
 * Lists live audio channels in a ContentView whose adapter and data manager are named by class
 * string, and opens LivingAudioActivity for the tapped channel. The channel travels as the "audio"
 * Parcelable extra, which is the key LivingAudioActivity reads back.
 */
package com.talratix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.talratix.entity.ListData;
import com.talratix.entity.LivingAudioList;
import com.talratix.frameActivity.JDActivity;
import com.talratix.refreshListView.ContentView;

public class LivingAudioListActivity extends JDActivity {

    ContentView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list is configured fully before it becomes the content view and gets its first
        // refresh.
        contentView = new ContentView(this, true, false);
        contentView.setListDataAdapter("com.talratix.adapter.LivingAudioListAdapter");
        contentView.setListDataManager("com.talratix.dataManager.LivingAudioDataManager");
        contentView.setItemClickListener(listItemClickListener);
        contentView.setIsCache(false);
        contentView.setVerticalScrollBarEnabled(false);
        contentView.setNeedMarkRead(false);
        contentView.getListView().setDivider(null);

        setContentView(contentView);

        contentView.firstRefresh();
    }

    ContentView.ItemClickListener listItemClickListener = new ContentView.ItemClickListener() {
        @Override
        public void onItemClick(ListData item) {
            Intent i = new Intent(LivingAudioListActivity.this, LivingAudioActivity.class);
            LivingAudioList audio = (LivingAudioList)item;
            i.putExtra("audio", (Parcelable) audio);
             
            startActivity(i);
        }
    };

    /**
     * Shows the list header again and reloads the list before the superclass onResume runs.
     */
    public void _onResume() {
        contentView.showHeader();
        contentView.firstRefresh();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The database is closed and the last-update time recorded before the superclass tears the
        // activity down.
        contentView.closeDB();
        contentView.updateLastTime();
        super.onDestroy();
    }
}
