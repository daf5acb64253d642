/*
 * Lists image sets in a ContentView whose adapter and data manager are named by class-name
 * strings. Tapping an item opens ImageDetailActivity with its title, thumbnail URL and id. Cached
 * items are shown at creation, a refresh runs on every resume, and the database is closed and the
 * last time recorded on destroy.
 */
package com.talratix;

import android.content.Intent;
import android.os.Bundle;

import com.talratix.entity.ImageList;
import com.talratix.entity.ListData;
import com.talratix.frameActivity.HeaderActivity;
import com.talratix.refreshListView.ContentView;
import com.umeng.analytics.MobclickAgent;

public class ImageListActivity extends HeaderActivity
{
	ContentView contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 初始化contentView
		contentView = new ContentView(this, "ImageList");
		contentView.setBackgroundResource(R.drawable.list_item_normal);
		contentView.setListDataAdapter("com.talratix.adapter.ImageListAdapter");
		contentView.setListDataManager("com.talratix.dataManager.ImageDataManager");
		contentView.setItemClickListener(listItemClickListener);
		_setContentView(contentView);

		// 初始化标题栏
		addHeader("精选图片", false);
		// 先本地读取一次
		contentView.loadLocal();
	}

	ContentView.ItemClickListener listItemClickListener = new ContentView.ItemClickListener()
	{
		@Override
		public void onItemClick(ListData item)
		{
			Intent intent;
			intent = new Intent(ImageListActivity.this, ImageDetailActivity.class);
			intent.putExtra("title", ((ImageList) item).getTitle());
			intent.putExtra("imageurl", ((ImageList) item).getImageurl());
			// No "net" extra is set, so the detail screen reads the cached set or fetches it by
			// this id.
			intent.putExtra(getString(R.string.id), item.getId());
			startActivity(intent);
		}
	};

	@Override
	protected void onResume()
	{
		contentView.showHeader();
		// Runs on every resume, including returning from a detail screen.
		contentView.firstRefresh();
		MobclickAgent.onEvent(this, "图集");
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		contentView.closeDB();
		contentView.updateLastTime();
		super.onDestroy();
	}
}
