/*
 * Shows the posts of one activity, whose id arrives in the "aid" intent extra, as a paged list
 * loaded over HTTP. AddItemToContainer builds a query URL and starts a ContentTask, which fetches
 * and parses JSON off the main thread and then either replaces the StaggeredAdapter's items (type
 * 1, refresh) or appends them (type 2, load more). currentPage is shared by the pull listeners,
 * the broadcast receiver and the task, which rolls it back when a load-more fetch fails. A
 * receiver registered in onCreate and unregistered in onDestroy refreshes the list after a post
 * succeeds.
 */
package com.talratix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dodowaterfall.Helper;
import com.dodowaterfall.widget.ScaleImageView;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.talratix.entity.BaoliaoItemData;
import com.talratix.frameActivity.JDActivity;
import com.talratix.util.DensityUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.maxwin.view.XListView;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class HuodongDetailListActivity  extends JDActivity implements XListView.IXListViewListener{
	private XListView mAdapterView = null;
	private StaggeredAdapter mAdapter = null;

	private ImageFetcher mImageFetcher;

	private Button pubButton = null;
	PubReceiver pubReceiver = null;
	/**
	 * Zero-based page index; the request sends it plus one, so page 0 is requested as p=1.
	 */
	private int currentPage = 0;
	ImageView backButton = null;
	/**
	 * Copied from the launching intent so the description button can pass them on unchanged.
	 */
	String title = null;
	String content = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodongdetail);
		title = this.getIntent().getStringExtra("title");
		content = this.getIntent().getStringExtra("content");
		
		mAdapterView = (XListView) findViewById(R.id.huodong_xlistview);
		// Enables the footer pull that triggers onLoadMore; onRefresh and onLoadMore below are the
		// listener callbacks registered on the next line.
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);
		mAdapterView
				.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(PLA_AdapterView<?> parent,
							View view, int position, long id) {
						// Clicked positions are one higher than adapter indices, so position 1
						// opens item 0.
						BaoliaoItemData data = (BaoliaoItemData) mAdapter
								.getItem(position - 1);
						Intent intent = new Intent();
						intent.setClass(HuodongDetailListActivity.this,
								BaoliaoDetailActivity.class);
						intent.putExtra("id", data.getID());
						intent.putExtra("baoliao_suishou",
								3);
						HuodongDetailListActivity.this.startActivity(intent);
					}
				});
		mAdapter = new StaggeredAdapter(this, mAdapterView);
		mImageFetcher = new ImageFetcher(this, 240);
		mImageFetcher.setLoadingImage(R.drawable.default_icon);

		mImageFetcher.setExitTasksEarly(false);

		mAdapterView.setAdapter(mAdapter);
		// Initial load runs as type 2, so the first page is appended to the empty adapter rather
		// than replacing it.
		AddItemToContainer(currentPage, 2);

		pubButton = (Button) findViewById(R.id.huodong_pub);
		pubButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no logged-in user the login screen opens instead, naming the publish
				// activity in the "class" extra.
				if (TalraTixApplication.userinfo == null) {
					Intent intent = new Intent();
					intent.setClass(HuodongDetailListActivity.this,
							LoginActivity.class);
					intent.putExtra("class", "com.talratix.BaoliaoPubActivity");
					HuodongDetailListActivity.this.startActivity(intent);
				} else {
					// A missing or zero "pub" extra blocks publishing with a toast and returns
					// before any screen is started.
					if(getIntent().getIntExtra("pub", 0)==0){
						Toast.makeText(HuodongDetailListActivity.this, "此活动为开始或已结束", Toast.LENGTH_LONG).show();
						return ;
					}
					Intent intent = new Intent();
					intent.setClass(HuodongDetailListActivity.this,
							BaoliaoPubActivity.class);
					intent.putExtra("baoliao_suishou",
							3);
					// Forwards the same activity id so the new post is attached to this activity.
					intent.putExtra("aid", HuodongDetailListActivity.this.getIntent().getIntExtra("aid", 0));
					
					HuodongDetailListActivity.this.startActivity(intent);
				}
			}
		});
		
		backButton  = (ImageView) findViewById(R.id.huodong_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HuodongDetailListActivity.this.finish();
			}
		});
		Button contentButton  = (Button) findViewById(R.id.huodongdetail_rightbtn);
		contentButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", title);
				intent.putExtra("content", content);
				intent.setClass(HuodongDetailListActivity.this, HuodongshuomingActivity.class);
				HuodongDetailListActivity.this.startActivity(intent);
			}
		});
		IntentFilter filter = new IntentFilter("baoliao_pub_success3");
		pubReceiver = new PubReceiver();
		// Must stay paired with unregisterReceiver in onDestroy; the receiver holds a reference to
		// this activity.
		this.registerReceiver(pubReceiver, filter);
	}
	class PubReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the first page as a refresh and resets paging, the same steps as onRefresh.
			AddItemToContainer(0, 1);
			currentPage = 0;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/*
	 * 刷新或加载 type: 1:refresh; 2:load more
	 */
	private void AddItemToContainer(int pageindex, int type) {
		// Every request asks for 20 items of page pageindex + 1 for the current activity id.
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "20");
		params.put("p", Integer.toString(pageindex + 1));
		params.put("aid", Integer.toString(getIntent().getIntExtra("aid", 0)));
		if (!(task.getStatus() == AsyncTask.Status.RUNNING)) {
			// The query string is appended after "?"; if encoding throws, the URL is used with
			// nothing after the "?".
			String url = getString(R.string.base_address)
					+ getString(R.string.baoliao_service) + "?";
			try {
				url += MapToParam(params);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Each call builds a new task with the requested type; an AsyncTask instance can only
			// be executed once.
			ContentTask task = new ContentTask(HuodongDetailListActivity.this, type);
			task.execute(url);
		}
	}

	@Override
	protected void onDestroy() {
		this.unregisterReceiver(pubReceiver);
		super.onDestroy();
	}

	/**
	 * Created when the activity object is constructed, before onCreate runs; AddItemToContainer
	 * reads its status.
	 */
	ContentTask task = new ContentTask(HuodongDetailListActivity.this, 2);

	/*
	 * 内容加载
	 */
	private class ContentTask extends
			AsyncTask<String, Integer, List<BaoliaoItemData>> {

		private Context mContext = null;
		/**
		 * 1 replaces the list on completion, 2 appends to it; any other value leaves the list
		 * untouched.
		 */
		private int mType = 1;

		public ContentTask(Context context, int type) {
			mContext = context;
			mType = type;
		}

		@Override
		protected void onPreExecute() {
		}

		protected List<BaoliaoItemData> doInBackground(String... params) {
			List<BaoliaoItemData> duitangs = null;
			try {
				// A null return here means the fetch threw; onPostExecute treats that as failure.
				duitangs = parseNewsJSON(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return duitangs;
		}

		@Override
		protected void onPostExecute(List<BaoliaoItemData> result) {
			if (mType == 1) {
				// A failed refresh clears the list instead of keeping the old items, and the
				// header spinner is always stopped.
				mAdapter.refresh(result != null ? result : new ArrayList<BaoliaoItemData>());
				mAdapter.notifyDataSetChanged();
				mAdapterView.stopRefresh();
			} else if (mType == 2) {
				mAdapterView.stopLoadMore();
				// A failed load-more undoes the increment made in onLoadMore, so the next pull
				// asks for the same page again.
				if (result == null) {
					currentPage--;
				} else {
					mAdapter.addItemLast(result);
					mAdapter.notifyDataSetChanged();
				}
			}
		}

		/**
		 * Expects an object whose "data" is null or an array; each element needs id, title,
		 * content, imgheight, imgwidth, commentCount and z, while imgurl may be JSON null. Returns
		 * an empty list when offline, and null when the fetch throws.
		 */
		public List<BaoliaoItemData> parseNewsJSON(String url) throws IOException {
			// Starts empty so that an offline check or a "data" of JSON null yields an empty list,
			// not null.
			List<BaoliaoItemData> duitangs = new ArrayList<BaoliaoItemData>();
			String json = "";
			if (Helper.checkConnection(mContext)) {
				try {
					json = Helper.getStringFromUrl(url);
				} catch (IOException e) {
					Log.e("IOException is : ", e.toString());
					e.printStackTrace();
					return null;
				}
			}
			// no connection leaves json empty, which is not a JSON object
			if (json != null && !json.equals("")) {
				// Elements are read in array order and appended, so the adapter shows them in
				// server order.
				JsonObject jsonObject = (JsonObject)new JsonParser().parse(json);
				if (!(jsonObject.get("data") instanceof JsonNull)) {
					JsonArray jsonArray = jsonObject.get("data").getAsJsonArray();
					if (jsonArray.size() > 0) {
						for (int i = 0; i < jsonArray.size(); i++) {
								BaoliaoItemData newsInfo = new BaoliaoItemData();
								JsonObject object = (JsonObject) jsonArray.get(i);
								newsInfo.setID(object.get("id").getAsString());
								newsInfo.setTitle(object.get("title").getAsString());
								newsInfo.setContent(object.get("content").getAsString());
								
								// Items without an image keep a null image URL, which getView uses
								// to show the text instead.
								if(!(object.get("imgurl") instanceof JsonNull))
									newsInfo.setImgUrl(object.get("imgurl").getAsString());
								
								newsInfo.setImgHeight(object.get("imgheight").getAsString());
								newsInfo.setImgWidth(object.get("imgwidth").getAsString());
								newsInfo.setCommentCount(object.get("commentCount").getAsString());
								newsInfo.setZ(object.get("z").getAsString());
								duitangs.add(newsInfo);
						}
					}
				}
			}

			return duitangs;
		}
	}

	// implements for IXListViewListener
	@Override
	public void onRefresh() {
		// Fetches page 0 as a refresh; currentPage is reset right after the request is started.
		AddItemToContainer(0, 1);
		currentPage = 0;
	}

	@Override
	public void onLoadMore() {
		// Pre-increments, e.g. from 0 to 1, so the request sends p=2; a failed fetch decrements it
		// again.
		AddItemToContainer(++currentPage, 2);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Consumes every menu item without doing anything.
		return true;
	}
	/**
	 * 瀑布流布局
	 * 
	 */
	public class StaggeredAdapter extends BaseAdapter {

		private Context mContext;

		private XListView mListView;

		/**
		 * Backing list in display order; getView, getItem and getCount all index into it.
		 */
		private LinkedList<BaoliaoItemData> mInfos;

		public StaggeredAdapter(Context context, XListView xListView) {
			mContext = context;
			mInfos = new LinkedList<BaoliaoItemData>();
			mListView = xListView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are reused through the ViewHolder stored as the view tag, so every field below
			// is reset on each call.
			final BaoliaoItemData duitangInfo = mInfos.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.infos_list, null);
				holder = new ViewHolder();
				holder.imageView = (ScaleImageView) convertView
						.findViewById(R.id.baoliao_pic);
				holder.titleView1 = (TextView) convertView
						.findViewById(R.id.baoliao_title1);
				holder.titleView2 = (TextView) convertView
						.findViewById(R.id.baoliao_title2);
				holder.commentCount = (TextView) convertView
						.findViewById(R.id.baoliao_comment_count);
				holder.zCount = (TextView) convertView
						.findViewById(R.id.baoliao_z_count);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.baoliao_content);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A null or empty image URL hides the picture and shows the post text in its place.
			if (duitangInfo.getImgUrl() == null || duitangInfo.getImgUrl().length() == 0) {
				holder.imageView.setVisibility(View.GONE);
				holder.contentView.setVisibility(View.VISIBLE);
				holder.contentView.setText(duitangInfo.getContent());
			} else {
				holder.imageView.setVisibility(View.VISIBLE);
				holder.contentView.setVisibility(View.GONE);
				holder.imageView.setImageWidth(duitangInfo.getWidth());
				// Scales the image to a 200-pixel width keeping its aspect ratio: a 400 by 300
				// image gives round(200 / 400.0 * 300) = 150.
				int targetHeight = (int) Math.round(200
						/ (Integer.parseInt(duitangInfo.getImgWidth()) * 1.0)
						* Integer.parseInt(duitangInfo.getImgHeight()));
				holder.imageView.setImageHeight(targetHeight);
				// Drops the first character of the stored image path before appending it to the
				// image base address.
				mImageFetcher.loadImage(getString(R.string.image_address)
						+ duitangInfo.getImgUrl().substring(1),
						holder.imageView);
			}
			
			// Column width less 15 dp is the space the first title line may occupy.
			int width = mAdapterView.getColumnWidth() - DensityUtil.dip2px(15.0F);
			
			String title = duitangInfo.getTitle();
			String titleOne = title.substring(0, 1);
			String titleTwo = title.substring(1);

			// fill the first line with as many characters as fit the column width
			for (int i = 2; i <= title.length(); i++) {
				if (DensityUtil.getTextWidth(
						HuodongDetailListActivity.this,
						title.substring(0, i), 16) > width) {
					break;
				} else {
					titleOne = title.substring(0, i);
					titleTwo = title.substring(i);
				}
			}

			holder.titleView1.setText(titleOne);
			holder.titleView2.setText(titleTwo);
			
			holder.zCount.setText(duitangInfo.getZ());
			holder.commentCount.setText(duitangInfo.getCommentCount());
			return convertView;
		}

		@Override
		public int getCount() {
			return mInfos.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mInfos.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The position doubles as the id, so ids are not stable across refreshes.
			return arg0;
		}

		public void addItemLast(List<BaoliaoItemData> datas) {
			mInfos.addAll(datas);
		}

		/**
		 * Calling addFirst per element reverses the batch: adding [a, b] puts b first, then a,
		 * then the old items.
		 */
		public void addItemTop(List<BaoliaoItemData> datas) {
			for (BaoliaoItemData info : datas) {
				mInfos.addFirst(info);
			}
		}

		/**
		 * Replaces the contents in place; callers must still call notifyDataSetChanged.
		 */
		public void refresh(List<BaoliaoItemData> datas) {
			mInfos.clear();
			mInfos.addAll(datas);
		}

		class ViewHolder {
			ScaleImageView imageView;
			TextView titleView1;
			TextView titleView2;
			TextView commentCount;
			TextView zCount;
			TextView contentView;
		}

	}

	private String MapToParam(Map<String, String> paramMap)
			throws UnsupportedEncodingException {

		String param = "";

		List<NameValuePair> formparams = new ArrayList<NameValuePair>();

		if (paramMap != null) {
			String key = "";
			String value = "";
			// 迭代数据
			Set<Map.Entry<String, String>> entrySet = paramMap.entrySet();
			for (Iterator<Map.Entry<String, String>> iterator = entrySet.iterator(); iterator
					.hasNext();) {
				Map.Entry<String, String> entry = iterator.next();
				value = entry.getValue();
				key = entry.getKey();
				// Entries with null or empty values are dropped, so they never appear in the query
				// string.
				if (value == null || value.equals("")) {
				} else {
					formparams.add(new BasicNameValuePair(key, value));
				}
			}
		}

		// Pairs are joined as key=value with "&" and UTF-8 percent-encoded, in the map's iteration
		// order, e.g. pageSize=20&p=1&aid=7 in some order.
		param = URLEncodedUtils.format(formparams, "UTF-8");

		return param;
	}

}
