/*
 * Shows the life-knowledge list on a ContentView and opens the detail screen when an item is
 * tapped. The view is configured first, then refreshed, and the detail screen receives the tapped
 * item's id.
 */
package com.talratix;

import android.content.Intent;
import android.os.Bundle;

import com.talratix.entity.ListData;
import com.talratix.frameActivity.HeaderActivity;
import com.talratix.refreshListView.ContentView;

/**
* 文件名：LifeknowledgeActivity.java
* 功能：生活常识列表
*/
public class LifeknowledgeActivity extends HeaderActivity {


	ContentView contentView;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = new ContentView(this);
		contentView.setListDataAdapter("com.talratix.adapter.LifeknowledgeAdapter");
		contentView.setListDataManager("com.talratix.dataManager.LifeknowledgeDataManager");
		contentView.setItemClickListener(listItemClickListener);
		contentView.setIsCache(false);
		contentView.setNeedMarkRead(false);
		_setContentView(contentView);
		addHeader("生活常识");
		contentView.firstRefresh();
	}

	public void _onResume(){
		contentView.showHeader();
		contentView.firstRefresh();
		super.onResume();
	}
	
	/**
	 * 列表点击事件监听
	 */
	ContentView.ItemClickListener listItemClickListener = new ContentView.ItemClickListener(){
		public void onItemClick(ListData item){
			Intent intent = new Intent(LifeknowledgeActivity.this, LifeknowledgeDetailActivity.class);
			intent.putExtra(getResources().getString(R.string.id).toString(), item.getId());
			startActivity(intent);
			
		}
	};

	protected void onDestroy() {
		// The database is closed before the last refresh time is recorded.
		contentView.closeDB();
		contentView.updateLastTime();
		super.onDestroy();
	}
	
}
