/*
 * Shows topics as a swipeable gallery with a row of ten position indicators, backed by a local
 * database and a paged network fetch. onCreate shows whatever the database already holds, and
 * onResume asks firstRefresh to reload page one only when DateUtil.outTime reports the stored
 * timestamp as out of time. loadData writes the page parameters into the shared mParamMap, and
 * runGetDataThread fetches on a background thread and posts the list to mHandler. mHandler's
 * handleResponse replaces or appends adapter contents according to the state captured when the
 * request started. Selecting the last gallery item asks for the next page, and onDestroy saves the
 * timestamp.
 */
package com.talratix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.talratix.adapter.TopicListAdapter;
import com.talratix.dataManager.TopicDataManager;
import com.talratix.entity.ListData;
import com.talratix.entity.TopicList;
import com.talratix.frameActivity.HeaderActivity;
import com.talratix.http.HttpService;
import com.talratix.util.DateUtil;
import com.talratix.util.DensityUtil;
import com.talratix.util.SynRequestHandler;
import com.talratix.widget.GalleryFlow;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicListActivity extends HeaderActivity implements AdapterView.OnItemSelectedListener{
	/**
	 * Last list received or loaded; handleResponse compares new results with it to decide whether
	 * the database rows need rewriting.
	 */
	protected List<ListData> mDatas = new ArrayList<ListData>();
	private TopicListAdapter mListDataAdapter;
	private TopicDataManager mListDataManager;
	private LinearLayout mProgressBar;
	private ImageView mBadNetButton;
	/**
	 * Page number sent as the "p" parameter; it is reset to 1 for load and refresh, and
	 * incremented by one for each more request.
	 */
	private int mPage;
	private final String PAGE="p";
	private final String PAGESIZE="pageSize";
	/**
	 * Number of indicator views built in onCreate; gallery positions map onto them by position
	 * modulo this value.
	 */
	private static int RADIOCOUNT=10;
	View contentView;
    GalleryFlow galleryFlow;
    RadioGroup radioGroup;
	private int mPageSize;
	/**
	 * Request parameters shared by every network fetch and every database query or delete;
	 * loadData rewrites its entries before each fetch.
	 */
	private Map<String, String> mParamMap;
	/**
	 * Set before a fetch thread starts and cleared on the main thread after its result, so
	 * loadData ignores calls while a fetch is running.
	 */
	private boolean mFetching;
	/**
	 * Static, so it is created when the class loads. TalraTixApplication.getInstance() must
	 * already return the application by then.
	 */
	private static SharedPreferences sharedPreferences=TalraTixApplication.getInstance().getSharedPreferences("lastUpdateTime", 
			Context.MODE_PRIVATE);
	/**
	 * Time of the last successful network fetch, read from preferences under "topicList" with
	 * DateUtil.yesterDay() as the default when nothing is stored, and written back in onDestroy.
	 */
	private String latestdateString;
	/**
	 * Opens TopicPointActivity for the tapped item, passing its id, image url, summary and follow
	 * count as extras.
	 */
	AdapterView.OnItemClickListener listItemClickListener=
			new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					Intent intent=new Intent(TopicListActivity.this, TopicPointActivity.class);
					TopicList data = (TopicList) mListDataAdapter.getItem(position);
					intent.putExtra(getString(R.string.id), data.getId());
					intent.putExtra("imageurl", data.getImageurl());
					intent.putExtra("summary", data.getSummary());
					intent.putExtra(getString(R.string.followup), data.getFollownums());
					startActivity(intent);
				}
			};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page size is read from a string resource, so a non-numeric value there throws
		// NumberFormatException here.
		mPageSize=Integer.parseInt(getString(R.string.page_size));
		_setContentView(R.layout.topic_list);
		addHeader("每日一题", false);
		contentView = findViewById(R.id.topic_content);
		mProgressBar = (LinearLayout) findViewById(R.id.loadingbar);
		mBadNetButton = (ImageView)findViewById(R.id.bad_img);
        galleryFlow = (GalleryFlow) findViewById(R.id.Gallery01);
        galleryFlow.setOnItemClickListener(listItemClickListener);
        radioGroup=(RadioGroup)findViewById(R.id.radion);
        // Each indicator is a frame with a fixed 23dp width, centered; onItemSelected later checks
        // and labels them.
        for (int i = 0; i < RADIOCOUNT; i++) {
			FrameLayout radio = (FrameLayout)((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.topic_list_radio, null);
			LinearLayout.LayoutParams params_rb=
					new LinearLayout.LayoutParams(DensityUtil.
							dip2px(23), LinearLayout.LayoutParams.WRAP_CONTENT);
			params_rb.gravity=Gravity.CENTER;
			radio.setLayoutParams(params_rb);
			radioGroup.addView(radio);
		}
		mListDataManager = new TopicDataManager(this);
		mProgressBar.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
		mParamMap = new HashMap<String, String>(); 
		latestdateString=sharedPreferences.getString("topicList",DateUtil.yesterDay());
		// The adapter also receives the gallery; mDatas here is the empty initial list that
		// loadLocal then replaces.
		mListDataAdapter = new TopicListAdapter(this, mDatas, galleryFlow);
		galleryFlow.setAdapter(mListDataAdapter);
		galleryFlow.setOnItemSelectedListener(this);
        // No page parameters have been put in mParamMap yet, so this database query runs with an
        // empty map.
        loadLocal();
	}

	@Override
	protected void onResume() {
		firstRefresh();
		MobclickAgent.onEvent(this, "话题");
		super.onResume();
	}
	
	private void firstRefresh(){
		// Both branches need the timestamp to be out of time; otherwise onResume fetches nothing
		// and the cached list stays. With cached rows a refresh keeps them on screen and jumps
		// back to the first item; without them, a full load hides the content behind the progress
		// bar.
		if(!mDatas.isEmpty()&&DateUtil.outTime(latestdateString)){
			galleryFlow.setSelection(0);
			mState=STATE_REFRESH;
			loadData();
		}else if(DateUtil.outTime(latestdateString)&&mDatas.isEmpty()){
			mBadNetButton.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			mState=STATE_LOAD;
			loadData();
		}
	}
	
	private void loadData(){
		// Drops the call while a fetch is running, for example when the last item is selected
		// again while the next page is still loading.
		if(mFetching){
			return;
		}
		mParamMap.put(PAGESIZE, Integer.toString(mPageSize));
		switch (mState) {
		case STATE_LOAD:
			mPage=1;
			mParamMap.put(PAGE, Integer.toString(mPage));
			runGetDataThread();
			break;
		case STATE_REFRESH:
			mPage=1;
			mParamMap.put(PAGE, Integer.toString(mPage));
			runGetDataThread();
			break;
		case STATE_MORE:
			// Example: after pages 1 and 2 are shown, selecting the last item sets STATE_MORE and
			// requests p=3.
			mPage++;
			mParamMap.put(PAGE, Integer.toString(mPage));
			runGetDataThread();
			break;
		default:
			break;
		}
	}
	
	private void runGetDataThread(){
		mFetching=true;
		// The handler records the state now, so handleResponse acts on the request that started
		// this fetch even if mState changes meanwhile.
		mHandler.setState(mState);
    	new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					List<ListData> datas=getListData();
					// Message 0 carries the list and message 1 the exception; both are delivered
					// on the handler's thread.
					mHandler.obtainMessage(0, datas).sendToTarget();
				}catch (Exception e) {
					e.printStackTrace();
					mHandler.obtainMessage(1, e).sendToTarget();
				}
				// Queued after the result message on the same handler, so the flag clears only
				// once that result has been handled, whether it succeeded or failed.
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						mFetching=false;
					}
				});
				
			}
    	}).start();
	}
	
	/**
	 * Writes latestdateString with a synchronous commit; onDestroy calls this.
	 */
	public void updateLastTime(){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("topicList", latestdateString);
		editor.commit();
	}
	
	private List<ListData> getListData() 
			throws JsonSyntaxException, 
			MalformedURLException, IOException,
			HttpService.ServerException, ParseException{
		List<ListData> datas;
		// Online, a successful fetch stamps latestdateString with the current time and copies each
		// item's read flag from the database row with the same id. Offline, the same parameters
		// query the database instead.
		if(TalraTixApplication.getInstance().networkIsAvailable()){
			datas = mListDataManager.getNetDatas(mParamMap);
			setLatestdateString(DateUtil.now());
			for (ListData data : datas) {   
				ListData dbData = mListDataManager.Exist(data.getId());
				if(dbData!=null){
					data.setRead(dbData.getRead());
				}
			}
		}else{
			datas = mListDataManager.query(mParamMap);
		}
		return datas;
	}	
	
	@Override
    protected void onDestroy() {
        mListDataManager.closeDB();
        updateLastTime();
        super.onDestroy();
    }
	
	SynRequestHandler mHandler=new SynRequestHandler() {
		
		@SuppressWarnings("unchecked")
		@Override
		public void handleResponse(Object data){
			// The payload is cast to the list without a check.
			List<ListData> datas=(List<ListData>)data;
			int state=getState();
    		switch (state) {
			case STATE_LOAD:
				// On load an empty result shows the no-result hint, while on refresh an empty
				// result only shows a toast and keeps the current list.
				if(!datas.isEmpty()){
					mListDataAdapter.clear();
					// The database rows for these parameters are replaced only when the new list
					// differs from the current one, so an unchanged result causes no rewrite.
					if(!datas.equals(mDatas)){
			    		mListDataManager.delete(mParamMap);
						mListDataManager.save(datas);
					}
					mDatas=datas;
					mListDataAdapter.AddMoreData(mDatas);
					mProgressBar.setVisibility(View.GONE);
					contentView.setVisibility(View.VISIBLE);
				}else{
					loadErrorHintCallback(R.drawable.no_result);
				}
				break;
				
			case STATE_REFRESH:
				if(!datas.isEmpty()){
					if(!datas.equals(mDatas)){
			    		mListDataManager.delete(mParamMap);
						mListDataManager.save(datas);
					}
					mDatas=datas;
		    		mListDataAdapter.clear();
					mListDataAdapter.AddMoreData(mDatas);
					mProgressBar.setVisibility(View.GONE);
					contentView.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(TopicListActivity.this, 
							"没有更新的话题", Toast.LENGTH_LONG).show();
				}
				break;
				
			case STATE_MORE:
				if(!datas.isEmpty()){
					// A more result replaces mDatas with just the new page and appends it to the
					// adapter, so mDatas holds only the latest page from here on.
					mDatas=datas;
		    		mListDataAdapter.AddMoreData(mDatas);	
				}else{
					Toast.makeText(TopicListActivity.this, 
							"没有更多的话题", Toast.LENGTH_LONG).show();
				}
				break;
    		}
		}
	};
	
	private void loadLocal(){
		// With an empty database the progress bar stays up, and firstRefresh in onResume decides
		// whether a load follows.
		mDatas=mListDataManager.query(mParamMap);
		if(!mDatas.isEmpty()){
    		mListDataAdapter.clear();
			mListDataAdapter.AddMoreData(mDatas);
			mProgressBar.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
		}else{
			contentView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			mBadNetButton.setVisibility(View.GONE);
		}
	}
	
	public String getLatestdateString() {
		return latestdateString;
	}

	public void setLatestdateString(String latestdateString) {
		this.latestdateString = latestdateString;
	}

	/**
	 * States passed to mHandler through setState: load and refresh fetch page one, and more
	 * fetches the next page.
	 */
	public static final int STATE_LOAD=0;
	public static final int STATE_REFRESH=1;
	public static final int STATE_MORE=2;
	private int mState=STATE_LOAD;
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Checks the indicator at position modulo RADIOCOUNT and labels it with the one-based
		// position; example: position 13 checks indicator 3 with text "14" and clears the labels
		// of the other nine.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			ViewGroup vg = (ViewGroup) radioGroup.getChildAt(i);
			RadioButton radioButton = (RadioButton) vg.findViewById(R.id.frame_radio);
			if(i==(position%RADIOCOUNT)){
				radioButton.setChecked(true);
				((TextView)vg.findViewById(R.id.frame_text)).
					setText(Integer.toString(position+1));
			}else{
				radioButton.setChecked(false);
				((TextView)vg.findViewById(R.id.frame_text)).
					setText("");
			}
		}
		// At the first item of a group of ten, indicators past the remaining count are hidden;
		// example: 25 items and position 20 give remaind 5, hiding indicators 5 to 9. At the last
		// slot of a group, such as after moving back from a short final group, all ten are shown
		// again.
		if(position%RADIOCOUNT==0){
			int remaind=parent.getAdapter().getCount()-position;
			if(remaind<RADIOCOUNT){
				for (int i = remaind; i < RADIOCOUNT; i++) {
					(radioGroup.getChildAt(i)).setVisibility(View.GONE);
				}
			}
		}else if(position%RADIOCOUNT==RADIOCOUNT-1){
			for (int i = 0; i < RADIOCOUNT; i++) {
				(radioGroup.getChildAt(i)).setVisibility(View.VISIBLE);
			}
		}
		// Selecting the final item requests the next page.
		if(position==(parent.getAdapter().getCount()-1)){
			mState=STATE_MORE;
			loadData();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
}
