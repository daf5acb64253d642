/*
 * Shows a paged, pull-to-refresh list of posts fetched as JSON from a remote service, plus a
 * button that opens the publish screen, or the login screen first when no user is logged in.
 * Pull-to-refresh, load-more and the publish broadcast all go through AddItemToContainer, which
 * builds the page query and starts a ContentTask. The task fetches and parses on a worker thread,
 * then on the UI thread either replaces the adapter's items (type 1) or appends them (type 2).
 * currentPage is shared state: onLoadMore raises it before a request, and it is lowered again when
 * the request is skipped or returns null.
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
import com.google.gson.JsonElement;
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

public class SuishoupaiActivity extends JDActivity implements XListView.IXListViewListener{
	private XListView mAdapterView = null;
	private StaggeredAdapter mAdapter = null;
	private ImageFetcher mImageFetcher;
	private Button pubButton = null;
	private int currentPage = 0;
	/**
	 * Starts as a task that has never run, so its status is PENDING and the first
	 * AddItemToContainer call passes the running check.
	 */
	ContentTask task = new ContentTask(this, 2);
	PubReceiver pubReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suishou);
		
		mAdapterView = (XListView) findViewById(R.id.suishou_xlistview);
		
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);

		mAdapterView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of adapter indexes, so position - 1 selects the
				// tapped item.
				BaoliaoItemData item = (BaoliaoItemData) mAdapter.getItem(position - 1);
				Intent intent = new Intent();
				intent.setClass(SuishoupaiActivity.this, BaoliaoDetailActivity.class);
				intent.putExtra("id", item.getID());
				intent.putExtra("baoliao_suishou", 2);
				startActivity(intent);
			}
		});
		mAdapter = new StaggeredAdapter(this, mAdapterView);
		mImageFetcher=new ImageFetcher(this, 240);
		mImageFetcher.setLoadingImage(R.drawable.default_icon);
		mImageFetcher.setExitTasksEarly(false);

		mAdapterView.setAdapter(mAdapter);
		
		// The first load asks for page 1 as an append into the still-empty adapter.
		AddItemToContainer(currentPage, 2);
		
		pubButton = (Button)this.findViewById(R.id.suishou_pub);		
		pubButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(TalraTixApplication.userinfo == null)
				{
					Intent intent = new Intent();
					intent.setClass(SuishoupaiActivity.this, LoginActivity.class);
					// The login screen receives the class to open next as a string extra.
					intent.putExtra("class", "com.talratix.BaoliaoPubActivity");
					startActivity(intent);
				}
				else
				{
					Intent intent = new Intent();
					intent.setClass(SuishoupaiActivity.this, BaoliaoPubActivity.class);
					intent.putExtra("baoliao_suishou", 2);
					startActivity(intent);
				}
			}
			
		});
        // Each broadcast with this action reloads the first page through PubReceiver.
        IntentFilter pubFileter = new IntentFilter(
                "baoliao_pub_success2");
        pubReceiver = new PubReceiver();
        registerReceiver(pubReceiver, pubFileter);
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
    	// The receiver was registered in onCreate and must be unregistered before the activity
    	// goes away.
    	unregisterReceiver(pubReceiver);
        super.onDestroy();
    }
    
    /**
     * pageindex is zero-based and the service's p is one-based, so pageindex 2 sends p=3. type 1
     * replaces the list and type 2 appends to it.
     */
    private void AddItemToContainer(int pageindex, int type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bidchannel", "2");
		params.put("pageSize", "20");
		params.put("p", Integer.toString(pageindex + 1));
		if(type == 1)
			task.cancel(true);
		// A load-more that arrives while another task runs is dropped rather than queued.
		if(task.getStatus() != AsyncTask.Status.RUNNING || task.isCancelled())
		{
			String url = this.getString(R.string.base_address)
						+ this.getString(R.string.baoliao_service)
						+ "?";
			try {
				// If encoding fails, the URL ends at "?" and carries no parameters.
				url += MapToParam(params);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// An AsyncTask runs only once, so every request needs a new instance.
			task = new ContentTask(this, type);
			task.execute(url);
		}
		else
		{
			// Undoes the increment made by onLoadMore, so the next load-more asks for the same
			// page again.
			currentPage--;
			mAdapterView.stopLoadMore();
		}
    }
    /**
     * Skips null or empty values and URL-encodes the rest as UTF-8 key=value pairs joined by "&".
     * For example, {p=2, pageSize=20} gives "p=2&pageSize=20", in HashMap iteration order. A null
     * map gives an empty string.
     */
    private String MapToParam(Map<String, String> map) throws UnsupportedEncodingException {
        List<NameValuePair> formparams = new ArrayList<NameValuePair>();
        if (map != null)
        {
	        Set<Map.Entry<String, String>> set = map.entrySet();
	        Iterator<Map.Entry<String, String>> it = set.iterator();
	        while (it.hasNext()) {
	            Map.Entry<String, String> entry = it.next();
	            String value = entry.getValue();
	            String key = entry.getKey();
	            if(value != null && !value.equals(""))
	            	formparams.add(new BasicNameValuePair(key, value));
	        }
        }
        return URLEncodedUtils.format(formparams, "UTF-8");
    }
	
	/***
	 * 异步任务
	 * 
	 */
	private class ContentTask extends AsyncTask<String, Integer, List<BaoliaoItemData>> {
		private Context mContext;
		/**
		 * Selects what onPostExecute does with the result: 1 replaces the list, 2 appends to it.
		 */
		private int mType = 1;

		public ContentTask(Context context, int type) {
			super();
			mContext = context;
			mType = type;
		}

		@Override
		protected List<BaoliaoItemData> doInBackground(String... params) {
			try {
				// Runs on the worker thread. A null return means the fetch failed.
				return parseNewsJSON(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<BaoliaoItemData> result) {
			if (mType == 1) {
				// On a failed refresh the list is cleared rather than left holding the old items.
				mAdapter.refresh(result != null ? result : new ArrayList<BaoliaoItemData>());
				mAdapter.notifyDataSetChanged();
				mAdapterView.stopRefresh();
			} else if (mType == 2) {
				mAdapterView.stopLoadMore();
				if (result == null) {
					// A failed append rolls the page back, so the next load-more retries the same
					// page.
					currentPage--;
				} else {
					mAdapter.addItemLast(result);
					mAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		protected void onCancelled() {
			// Only an append task needs its footer reset here; a cancelled refresh is followed by
			// the new refresh task that cancelled it.
			if (mType == 2)
				mAdapterView.stopLoadMore();
		}

		protected void onPreExecute() {
		};
		
	    /**
	     * Returns an empty list when offline or when "data" is JSON null, and null when the fetch fails.
	     * Each element must carry id, title, content, imgheight, imgwidth, commentCount and z.
	     * imgurl is optional and is skipped when null.
	     */
	    public List<BaoliaoItemData> parseNewsJSON(String url) throws IOException {
	        List<BaoliaoItemData> duitangs = new ArrayList<BaoliaoItemData>();
	        String json = "";
	        if(Helper.checkConnection(mContext))
	        {
		        try {
					json = Helper.getStringFromUrl(url);
				} catch (IOException e) {
					Log.e("IOException is : ", e.toString());
					e.printStackTrace();
					return null;
				}
	        }
			// without a connection json stays empty and there is nothing to parse
			if (json != null && !json.equals("")) {
				JsonParser parser = new JsonParser();
				// The response must be a top-level JSON object with a "data" member.
				JsonObject object = (JsonObject)parser.parse(json);
				
				JsonElement element=object.get("data");
				if(element instanceof JsonNull)
					return duitangs;
				JsonArray JsonObjects = object.get("data").getAsJsonArray();
				
				if(JsonObjects.size() > 0)
				{
					for (int i = 0; i < JsonObjects.size(); i++) {
						
						BaoliaoItemData newsInfo = new BaoliaoItemData();
						JsonObject object1 = (JsonObject) JsonObjects.get(i);
						
						newsInfo.setID(object1.get("id").getAsString());
						newsInfo.setTitle(object1.get("title").getAsString());
						newsInfo.setContent(object1.get("content").getAsString());
						JsonElement ele1 = object1.get("imgurl");
						if(!(ele1 instanceof JsonNull))
							newsInfo.setImgUrl(object1.get("imgurl").getAsString());
						newsInfo.setImgHeight(object1.get("imgheight").getAsString());
						newsInfo.setImgWidth(object1.get("imgwidth").getAsString());
						newsInfo.setCommentCount(object1.get("commentCount").getAsString());
						newsInfo.setZ(object1.get("z").getAsString());
						duitangs.add(newsInfo);
					}
				}
			}
	        return duitangs;
	    }

	}
	
	/**
	 * Holds the loaded posts in display order. Every mutator leaves notifyDataSetChanged to its
	 * caller.
	 */
	public class StaggeredAdapter extends BaseAdapter {
		private Context mContext;
		private LinkedList<BaoliaoItemData> mInfos;
		private XListView mListView;

		public StaggeredAdapter(Context context, XListView xListView) {
			mContext = context;
			mInfos = new LinkedList<BaoliaoItemData>();
			mListView = xListView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			BaoliaoItemData duitangInfo = mInfos.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.infos_list, null);
				holder = new ViewHolder();				
				holder.imageView = (ScaleImageView) convertView.findViewById(R.id.baoliao_pic);
				holder.titleView1 = (TextView) convertView.findViewById(R.id.baoliao_title1);
				holder.titleView2 = (TextView) convertView.findViewById(R.id.baoliao_title2);
				holder.commentCount = (TextView) convertView.findViewById(R.id.baoliao_comment_count);
				holder.zCount = (TextView) convertView.findViewById(R.id.baoliao_z_count);
				
				holder.contentView = (TextView) convertView.findViewById(R.id.baoliao_content);
				
				convertView.setTag(holder);
			}

			// Newly inflated and recycled views both get their holder from the tag.
			holder = (ViewHolder) convertView.getTag();
			// Views are recycled, so both visibilities are set on every call. Posts without an
			// image show their text content instead.
			if(duitangInfo.getImgUrl() == null || duitangInfo.getImgUrl().length() == 0)
			{
				holder.imageView.setVisibility(View.GONE);
				holder.contentView.setVisibility(View.VISIBLE);
				//设置提示内容
				holder.contentView.setText(duitangInfo.getContent());
			}
			else
			{
				holder.imageView.setVisibility(View.VISIBLE);
				holder.contentView.setVisibility(View.GONE);
				holder.imageView.setImageWidth(duitangInfo.getWidth());
				// Scales the image to a width of 200 while keeping its aspect ratio. For example,
				// imgwidth 400 and imgheight 300 give round(200 / 400 * 300) = 150.
				int height = (int)Math.round((200.0 / 
												(double)Integer.parseInt(duitangInfo.getImgWidth())) *
											(double)Integer.parseInt(duitangInfo.getImgHeight()));
				holder.imageView.setImageHeight(height);
				// The first character of imgurl is dropped before the path is appended to the
				// image base address.
				mImageFetcher.loadImage( getString(R.string.image_address) + duitangInfo.getImgUrl().substring(1), holder.imageView);
			}
			// The title's first line may use the column width minus 15dp converted to pixels.
			int len = mAdapterView.getColumnWidth();
			int len2 = DensityUtil.dip2px(15);
			int titleWidth = len - len2;
			String title1 = "";
			String title2 = "";
			String title = duitangInfo.getTitle();
			// The first character always starts line one, even if it alone is wider than
			// titleWidth.
			title1 = title.substring(0, 1);
			title2 = title.substring(1);
			// first line takes as many characters as fit the column width
			for(int i = 2;i <= title.length();i++)
			{
				// Each longer prefix, measured at text size 16, moves the split point while it
				// fits. If the first 7 characters fit and 8 do not, line one gets characters 0 to
				// 6 and line two gets the rest.
				String s = title.substring(0, i);
				int s1 = DensityUtil.getTextWidth(SuishoupaiActivity.this, s, 16);
				if(s1 > titleWidth)
					break;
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
			// Every item reports id 0.
			return 0;
		}


		class ViewHolder {
			ScaleImageView imageView;
			TextView titleView1;
			TextView titleView2;
			TextView zCount;
			TextView commentCount;
			TextView contentView;
		}


		public void addItemLast(List<BaoliaoItemData> datas) {
			mInfos.addAll(datas);
		}

		/**
		 * Each item is inserted at the front, so the batch appears at the top in reverse order.
		 */
		public void addItemTop(List<BaoliaoItemData> datas) {
			for (BaoliaoItemData info : datas) {
				mInfos.addFirst(info);
			}
		}

		/**
		 * Replaces all items with the given list.
		 */
		public void refresh(List<BaoliaoItemData> datas) {
			mInfos.clear();
			mInfos.addAll(datas);
		}

	}
	/**
	 * The request uses page 0 directly, and currentPage is reset so the next load-more asks for
	 * page 2.
	 */
	public void onRefresh() {
		AddItemToContainer(0, 1);
		this.currentPage = 0;
	}


	public void onLoadMore() {
		// Pre-increment: the page advances before the request and is rolled back if the request is
		// skipped or fails.
		AddItemToContainer(++currentPage, 2);
	}
	
	   /**
	    * Reloads the first page after a publish, the same way a pull-to-refresh does.
	    */
	   class PubReceiver extends BroadcastReceiver {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	AddItemToContainer(0, 1);
	    		currentPage = 0;
	        }
	    }
	
}
