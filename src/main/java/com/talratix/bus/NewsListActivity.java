/*
 * Shows a news list with an image gallery as the list's header view, and opens a news detail
 * screen when a row or gallery item is tapped. onCreate wires a ContentView to its adapter and
 * data manager, gives the gallery that same data manager, and uses the up-refresh listener so that
 * every list refresh also reloads the gallery. The header's more button launches a separate news
 * client app, or sends the user to download it when it is missing. onResume starts the first
 * refresh, and onDestroy closes the list's database.
 */
package com.talratix.bus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.talratix.frameActivity.HeaderActivity;
import com.talratix.R;
import com.talratix.entity.ListData;
import com.talratix.bus.entity.NewsList;
import com.talratix.bus.widget.AdvGalleryView;
import com.talratix.bus.widget.refreshListView.ContentView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsListActivity extends HeaderActivity{
	
	AdvGalleryView galleryView;
	ContentView contentView;
	Context mContext;
	/**
	 * A tapped list row opens the detail screen with only the row's id; gallery taps below also
	 * pass the modification time.
	 */
	ContentView.ItemClickListener listItemClickListener=new ContentView.ItemClickListener() {
		
		@Override
		public void onItemClick(ListData data) {
			Intent intent=new Intent(NewsListActivity.this,NewsDetailActivity.class);
			intent.putExtra("id", data.getId());
			startActivity(intent);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		contentView=new ContentView(this,"NewsList");
		contentView.setBackgroundResource(R.drawable.list_item_normal);
		contentView.setListDataAdapter("com.talratix.bus.adapter.NewsListAdapter");
		contentView.setListDataManager("com.talratix.bus.db.NewsDataManager");
		contentView.setItemClickListener(listItemClickListener);
		galleryView=new AdvGalleryView(this);
		// This must stay after setListDataManager, so that getListDataManager already returns the
		// news data manager the gallery is meant to share.
		galleryView.setListDataManager(contentView.getListDataManager());
		galleryView.setOnGalleryItemClickListener(new AdvGalleryView.OnGalleryItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				
				// Only NewsList items get a target class and the id and modifytime extras.
				if(parent.getAdapter().getItem(position) instanceof NewsList)
				{
					NewsList news = (NewsList)parent.getAdapter().getItem(position);
					intent.setClass(mContext , NewsDetailActivity.class);
					intent.putExtra("id", news.getId());
					intent.putExtra("modifytime", news.getModifytime());
				}
				
				NewsListActivity.this.startActivity(intent);
				
			}
		});
		contentView.addListHeaderView(galleryView);
		contentView.setUpRefreshListener(new ContentView.UpRefreshListener() {
			
			@Override
			public void upRefresh() {
				// Each of the three callbacks builds the same gallery query: channelid 47, atype
				// "a" and pageSize 3. upRefresh and load call the image service, while loadLocal
				// reads with the same keys, so any change must be made in all three.
				Map<String, String> galleryMap=new HashMap<String, String>();
				galleryMap.put("channelid", "47");
				galleryMap.put("atype", "a");
				galleryMap.put("pageSize", "3");
				galleryView.callImagesService(galleryMap);
			}
			
			@Override
			public void load() {
				Map<String, String> galleryMap=new HashMap<String, String>();
				galleryMap.put("channelid", "47");
				galleryMap.put("atype", "a");
				galleryMap.put("pageSize", "3");
				galleryView.callImagesService(galleryMap);
			}
			
			@Override
			public void loadLocal() {
				Map<String, String> galleryMap=new HashMap<String, String>();
				galleryMap.put("channelid", "47");
				galleryMap.put("atype", "a");
				galleryMap.put("pageSize", "3");
				galleryView.loadLocal(galleryMap);
			}
		});
		_setContentView(contentView);
		addHeader("新闻资讯");
		getMoreButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openTalratix();
			}

		});
		// The list query uses the same channel but the key "natype" rather than the gallery's
		// "atype". It is set before loadLocal and showHeader run.
		Map<String, String> paramMap=new HashMap<String, String>();
		paramMap.put("channelid","47");
		paramMap.put("natype", "a");
		contentView.setParamMap(paramMap);
		contentView.loadLocal();
		contentView.showHeader();
	}
	
	/**
	 * Launches the news client app, or opens its download link when it is not installed.
	 */
	private void openTalratix(){

		Intent resolveIntent;
		PackageInfo pi = null;
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, and this is
			// the only not-installed test here. The catch shows a toast, opens the download link
			// with ACTION_VIEW and returns.
			pi = this.getPackageManager().getPackageInfo("com.talratix", 0);
		} catch (PackageManager.NameNotFoundException e) {
			Toast.makeText(mContext, "您还没有安装海滨新闻客户端", Toast.LENGTH_LONG).show();
			Uri uri = Uri.parse("http://m.newsapp.example/newsapp.apk");
			Intent downloadAPPInent=new Intent(Intent.ACTION_VIEW,uri);
			startActivity(downloadAPPInent);
			e.printStackTrace();
			return;
		}
		// Once the package is found, its launcher activities are queried with an
		// ACTION_MAIN/CATEGORY_LAUNCHER intent limited to that package. The first match is then
		// started by explicit component name.
		resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(pi.packageName);

		List<ResolveInfo> apps = this.getPackageManager().queryIntentActivities(resolveIntent,0);
		ResolveInfo ri = apps.iterator().next();
		if (ri != null) {
			String packageName1 = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName(packageName1, className);
			intent.setComponent(cn);
			startActivity(intent);
		}
	
	}
	@Override
	protected void onResume() {
		// Every resume shows the header and calls firstRefresh before the superclass call, then
		// records the "newslist" event with MobclickAgent.
		contentView.showHeader();
		contentView.firstRefresh();
		super.onResume();
		MobclickAgent.onEvent(mContext, "newslist");
	}
	@Override
	protected void onDestroy() {
		// The database is closed before updateLastTime runs.
		contentView.closeDB();
		contentView.updateLastTime();
		super.onDestroy();
	}
}
