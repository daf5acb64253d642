/*
 * Shows a paged, pull-to-refresh list of posts fetched as JSON from a web service, with an image
 * or text body and a title split over two lines. AddItemToContainer builds the page request and
 * starts a ContentTask, which downloads and parses the reply off the UI thread. Its result either
 * replaces the adapter's list (type 1) or is appended to it (type 2). currentPage is the
 * zero-based page counter that pull-to-refresh and the publish-success broadcast reset and
 * load-more advances. Tapping a row opens its detail screen, and the publish button asks for login
 * first when no user is stored.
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
import android.widget.TextView;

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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.maxwin.view.XListView;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class BaoliaotaiActivity extends JDActivity implements XListView.IXListViewListener{
	private XListView mAdapterView = null;

	private StaggeredAdapter mAdapter = null;

	private ImageFetcher mImageFetcher;
	private Button pubButton = null;
	/**
	 * Zero-based page counter; the request sends it as p = currentPage + 1, so page 0 is requested
	 * as p=1.
	 */
	private int currentPage = 0;
	PubReceiver pubReceiver;
	
	 ContentTask task = new ContentTask(this,2);
	 
	/**
	 * Reloads page one in replace mode when the publish-success broadcast arrives, so a newly
	 * published post shows up without a manual pull.
	 */
	class PubReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			AddItemToContainer(0,1);
			currentPage = 0;
		}
		
	}

	/**
	 * Builds the page URL from base_address, baoliao_service and the encoded parameters, then
	 * starts a fresh ContentTask; type 1 makes the result replace the list and type 2 makes it
	 * append.
	 */
	private void AddItemToContainer(int pageindex,int type) {
		
		Map<String, String> paramMap = new HashMap<String, String>();
		// With pageindex 0 the query carries bidchannel=1, pageSize=20 and p=1; HashMap order
		// decides the order of the pairs in the string.
		paramMap.put("bidchannel", "1");
		paramMap.put("pageSize", "20");
		paramMap.put("p", Integer.toString(pageindex + 1));

		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			String serviceUrl = this.getString(R.string.base_address);
			serviceUrl += this.getString(R.string.baoliao_service);
			serviceUrl += "?";
			try {
				// If encoding fails, the request still goes out with the URL ending in a bare "?".
				serviceUrl += MapToParam(paramMap);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// A new task is created for each request because an AsyncTask instance can be executed
			// only once.
			ContentTask task2 = new ContentTask(this, type);
			task2.execute(serviceUrl);

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baoliao);
		mAdapterView = (XListView) findViewById(R.id.baoliao_xlistview);
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);

		mAdapterView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
					long id) {
				 // The clicked position is shifted down by one before indexing the adapter, so
				 // position 1 maps to the first loaded item.
				 BaoliaoItemData item = (BaoliaoItemData)mAdapter.getItem(position-1);
				 
				 Intent intent = new Intent();
				 intent.setClass(BaoliaotaiActivity.this, BaoliaoDetailActivity.class);
				 intent.putExtra("id", item.getID());
				 intent.putExtra("baoliao_suishou", 1);
				 BaoliaotaiActivity.this.startActivity(intent);
				
			}
			
		});
		mAdapter = new StaggeredAdapter(this, mAdapterView);
		mImageFetcher = new ImageFetcher(this, 240);
		mImageFetcher.setLoadingImage(R.drawable.default_icon);
		mImageFetcher.setExitTasksEarly(false);
		mAdapterView.setAdapter(mAdapter);
		// The first load uses type 2, appending page one to the still empty list.
		AddItemToContainer(currentPage,2);
		pubButton = (Button) findViewById(R.id.bailiao_pub);
		pubButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// With no stored user the login screen opens instead, given the publish activity's
				// class name as an extra.
				if (TalraTixApplication.userinfo == null) {
					Intent intent1 = new Intent();
					intent1.setClass(BaoliaotaiActivity.this,LoginActivity.class);
					intent1.putExtra("class", "com.talratix.BaoliaoPubActivity");
					BaoliaotaiActivity.this.startActivity(intent1);
				}
				else
				{
					Intent intent = new Intent();
					intent.setClass(BaoliaotaiActivity.this, BaoliaoPubActivity.class);
					intent.putExtra("baoliao_suishou", 1);
					BaoliaotaiActivity.this.startActivity(intent);
				}
			}
		});
		
		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver leaks or unregistering throws.
		IntentFilter filter = new IntentFilter("baoliao_pub_success1");
		pubReceiver = new PubReceiver();
		registerReceiver(pubReceiver, filter);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(pubReceiver);
		super.onDestroy();
	}

	public class StaggeredAdapter extends BaseAdapter {

		private LinkedList<BaoliaoItemData> mInfos;
		private XListView mListView;
		private Context mContext;

		public StaggeredAdapter(Context context, XListView xListView) {
			mContext = context;
			mInfos = new LinkedList<BaoliaoItemData>();
			mListView = xListView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			BaoliaoItemData duitangInfo = mInfos.get(position);
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(parent.getContext());
				convertView = inflater.inflate(R.layout.infos_list, null);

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
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Items with no image URL show their text content in place of the picture, and the
			// reverse for items with one.
			if (duitangInfo.getImgUrl() == null || duitangInfo.getImgUrl().length() == 0) {
				holder.imageView.setVisibility(View.GONE);
				holder.contentView.setVisibility(View.VISIBLE);
				holder.contentView.setText(duitangInfo.getContent());
			}
			else
			{
				holder.imageView.setVisibility(View.VISIBLE);
				holder.contentView.setVisibility(View.GONE);
				holder.imageView.setImageWidth(duitangInfo.getWidth());
				int localImageWidth=200;
				// Scales the server's image size to a 200-wide slot: imgwidth 400 and imgheight
				// 300 give scale 0.5 and height 150; both fields must parse as integers.
				double scale=((double)localImageWidth)/((double)Integer.parseInt(duitangInfo.getImgWidth()));
				int locateImageHeight = (int)Math.round(Integer.parseInt(duitangInfo.getImgHeight())*scale);
				
				holder.imageView.setImageHeight(locateImageHeight);
				
				String url =  BaoliaotaiActivity.this.getString(R.string.image_address);
				// The first character of the stored path is dropped before it is appended to
				// image_address, so "/a.jpg" becomes "a.jpg".
				url+=duitangInfo.getImgUrl().substring(1);
				mImageFetcher.loadImage(url,
						holder.imageView);
			}
			// Available title width is the list column width minus 15 dp, converted to pixels.
			int textWidthLimit = mAdapterView.getColumnWidth()
					- DensityUtil.dip2px(15);
			
			String title = duitangInfo.getTitle();
			String title1 = title.substring(0, 1);
			String title2 = title.substring(1);
			
			// Split the title at the longest prefix that still fits the column width
			for (int i=2;i <= title.length();i++)
			{
				// For "ABCDE", if the width of "ABC" fits but "ABCD" does not, the loop stops with
				// title1 "ABC" and title2 "DE"; a title always keeps at least its first character
				// on line one.
				if (DensityUtil.getTextWidth(BaoliaotaiActivity.this, title.substring(0, i), 16) 
					> textWidthLimit)
				{
					break;
				}
				
				title1 = title.substring(0, i);
				title2 = title.substring(i);
				
			}
			
			holder.titleView1.setText(title1);
			holder.titleView2.setText(title2);
			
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
			// The id is just the position, so ids change whenever items are added at the top.
			return arg0;
		}

		public void addItemLast(List<BaoliaoItemData> datas) {
			mInfos.addAll(datas);
		}

		public void addItemTop(List<BaoliaoItemData> datas) {
			// Each item is pushed to the front in turn, so [a, b] ends up as b, a at the head of
			// the list.
			for (BaoliaoItemData info : datas) {
				mInfos.addFirst(info);
			}
		}

		public void refresh(List<BaoliaoItemData> datas) {
			mInfos.clear();
			mInfos.addAll(datas);
		}

		class ViewHolder {
			ScaleImageView imageView;
			TextView contentView;
			TextView titleView1;
			TextView titleView2;
			TextView zCount;
			TextView commentCount;
		}
	}

	@Override
	public void onRefresh() {
		// Refresh requests page index 0 in replace mode, and the counter is reset so the next
		// load-more asks for p=2.
		AddItemToContainer(0,1);
		currentPage = 0;
	}

	@Override
	public void onLoadMore() {
		// The pre-increment advances the counter before the request, so the first load-more sends
		// page index 1, i.e. p=2.
		AddItemToContainer(++currentPage,2);
	}

	/**
	 * Fetches one page on a background thread and applies it to the adapter on the UI thread;
	 * mType selects replace (1) or append (2).
	 */
	private class ContentTask extends
			AsyncTask<String, Integer, List<BaoliaoItemData>> {

		private Context mContext;

		private int mType = 1;

		public ContentTask(Context context, int type) {
			super();
			mContext = context;
			mType = type;
		}
		
		

		@Override
		protected void onPostExecute(List<BaoliaoItemData> result) {
			
				// Replace mode clears and refills the list and ends the pull-to-refresh header;
				// append mode ends the load-more footer and adds to the end.
				if (mType == 1) {
					mAdapter.refresh(result);
					mAdapter.notifyDataSetChanged();
					mAdapterView.stopRefresh();
				} else if (mType == 2) {
					mAdapterView.stopLoadMore();
					mAdapter.addItemLast(result);
					mAdapter.notifyDataSetChanged();
				}
			

		}

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected List<BaoliaoItemData> doInBackground(String... params) {

			List<BaoliaoItemData> newsList = null;
				try {
					// If parsing throws IOException the task yields null instead of a list.
					newsList = parseNewsJSON(params[0]);
				} catch (IOException e) {

					e.printStackTrace();
				}
			return newsList;
		}

		
		public List<BaoliaoItemData> parseNewsJSON(String url) throws IOException {

			List<BaoliaoItemData> newsList = new ArrayList<BaoliaoItemData>();
			String jsonString = "";
			// Without a network connection the string stays null and an empty list is returned; a
			// download failure also returns the empty list.
			if (Helper.checkConnection(mContext)) {
				try {
					jsonString = Helper.getStringFromUrl(url);
				} catch (IOException e) {
					Log.e("IOException is : ", e.toString());
					e.printStackTrace();
					return newsList;
				}
			} else
				jsonString = null;
			if (jsonString != null) {
				JsonParser parser = new JsonParser();
				JsonObject jsonObject = (JsonObject)parser.parse(jsonString);
				// A JSON null "data" value means no items and yields an empty list.
				if (jsonObject.get("data") instanceof JsonNull)
					return newsList;
				JsonArray array = jsonObject.get("data").getAsJsonArray();
				if (array.size() > 0) {
					for (int i = 0; i < array.size(); i++) {
						BaoliaoItemData newsInfo = new BaoliaoItemData();
						JsonObject item = (JsonObject) array.get(i);
						newsInfo.setID(item.get("id").getAsString());
						
						
						
						newsInfo.setTitle(item.get("title").getAsString());
						newsInfo.setContent(item.get("content").getAsString());
						// imgurl is the only field whose JSON null is tolerated; leaving it unset
						// makes getView show the text body instead of an image.
						if (!(item.get("imgurl") instanceof JsonNull))
							newsInfo.setImgUrl(item.get("imgurl").getAsString());

						newsInfo.setImgHeight(item.get("imgheight")
								.getAsString());
						newsInfo.setImgWidth(item.get("imgwidth").getAsString());

						newsInfo.setCommentCount(item.get("commentCount")
								.getAsString());
						newsInfo.setZ(item.get("z").getAsString());
						newsList.add(newsInfo);
					}
				}
			}
			return newsList;
		}
	}
	
	/**
	 * Turns a map into a UTF-8 URL-encoded query string, e.g. {p=1} becomes "p=1"; a null map
	 * gives an empty string.
	 */
	private String MapToParam(Map<String, String> paramMap)
			throws UnsupportedEncodingException {
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		if (paramMap != null) {
			Set<Map.Entry<String, String>> entrySet = paramMap.entrySet();
			for (Map.Entry<String, String> entry : entrySet) {
				String value = entry.getValue();
				String key = entry.getKey();
				// Null or empty values are left out of the query rather than sent as "key=".
				if (value == null || value.equals(""))
					continue;
				formparams.add(new BasicNameValuePair(key, value));
			}
		}
		return URLEncodedUtils.format(formparams, "UTF-8");
	}
}
