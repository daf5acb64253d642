/*
 * Plays a live stream in a small player and shows its programme guide, highlighting the entry
 * whose start and end seconds enclose the current time. onCreate reads the stream URL, the channel
 * name and an optional preloaded list of today's entries from the launching intent. When that list
 * is absent it fetches today's entries, and then it requests the two days before and after through
 * the guide API template. The five day lists share epgs_5days, with today's list object in slot 2,
 * and the programme dialog opens only once every slot is non-null. MyAdapter renders each list
 * and, per row, either replays a past entry in the same player or toggles a reminder alarm for a
 * future one; currentEpgIndex is shared by all adapters to mark what is playing.
 */
package com.talratix;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.entity.EPGItem;
import com.talratix.frameActivity.FooterActivity;
import com.talratix.http.HttpService2;
import com.talratix.http.HttpServiceHandler;
import com.talratix.push.PushMessageReceiver;
import com.talratix.util.DateUtil;
import com.talratix.widget.VideoViewController;
import com.talratix.widget.ViewContainer;

import io.vov.vitamio.LibsChecker;

import java.util.ArrayList;

public class LivingVideoActivity extends FooterActivity{

	private Context mContext;
	private VideoViewController videoView;
	/**上方节目显示框*/
	private LinearLayout living_video_showing_ll;
	private ListView listView;
	private String path;
	private MyAdapter adapter;
	/**当天的节目单*/
	private ArrayList<EPGItem> epgs_today = null;
	/**前两天、当天和后两天的节目单*/
	private ArrayList<ArrayList<EPGItem>> epgs_5days = new ArrayList<ArrayList<EPGItem>>();
	/**记录当前播放节目的id*/
	public String currentEpgIndex = "";
	private TextView showing_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Everything below runs only when the Vitamio check passes; otherwise onCreate sets no
		// layout, views or player.
		if(LibsChecker.checkVitamioLibs(this))
		{
			_setContentView(R.layout.living_video);

			path = getIntent().getStringExtra("liveurl");
			System.out.println("path:" + path);
			addFooterAndHeader(getIntent().getStringExtra("tvname"));
			// Entries carry start and end times in seconds, which is why the current time is
			// divided by 1000 before each comparison.
			epgs_today = getIntent().getParcelableArrayListExtra("epgs");

			living_video_showing_ll = (LinearLayout)_findViewById(R.id.living_video_showing_ll);
			listView = (ListView)_findViewById(R.id.living_video_list);
			showing_tv = (TextView)_findViewById(R.id.showing_tv);
			if(epgs_today != null && epgs_today.size() != 0)		//列表不为空
			{
				adapter = new MyAdapter(mContext, epgs_today);
				listView.setAdapter(adapter);
				for(int m = 0; m < epgs_today.size(); m++)
				{
					EPGItem epg = epgs_today.get(m);
					// Both bounds are inclusive and the loop breaks on the first match, so at a
					// shared boundary second the earlier entry wins. Example: at now = 3600,
					// entries [0,3600] and [3600,7200] select the first.
					if(System.currentTimeMillis() / 1000 >= epg.getStart_time() 
							&& System.currentTimeMillis() / 1000 <= epg.getEnd_time())	//当前播放的节目索引
					{
						currentEpgIndex = epg.getEncrypted_id();
						listView.setSelection(m);
						showing_tv.setText(epg.getName());
						break;
					}
				}
			}
			else
			{
				// A fresh empty list is created before getEpgsFromNet runs, so slot 2 of
				// epgs_5days holds this same object, and the async request for today fills it in
				// place.
				epgs_today = new ArrayList<EPGItem>();
				// Replaces the {timestamp} placeholder in the guide API template with the current
				// time in seconds.
				String serviceName = getIntent().getStringExtra("epgapi").replace("{timestamp}", String.valueOf(System.currentTimeMillis() / 1000));
				//网络获取当天节目单
				getTodayEpgsFromNet(serviceName);
			}
			//网上获取5天节目单
			getEpgsFromNet();

			videoView = (VideoViewController)_findViewById(R.id.living_videoview);
			videoView.setVideo_url(path);

			videoView.getVideoView().setBackgroundColor(Color.TRANSPARENT);;
			videoView.setLive(getIntent().getBooleanExtra("islive", true));
			videoView.setFullScreen(false);
			// The full-screen button opens the landscape activity with the player's URL and the
			// channel name, and always passes islive as true.
			videoView.getFullscreen_btn().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(LivingVideoActivity.this, LivingVideoHorizontalActivity.class);
					i.putExtra("tvname", getIntent().getStringExtra("tvname"));
					i.putExtra("islive", true);
					i.putExtra("liveurl", videoView.getVideo_url());
					startActivity(i);
				}
			});
			videoView.initVideoView();

		}
	}

	/**
	 * Fetches one day's guide and then rebuilds the main list from it. Entries are appended to
	 * epgs_today rather than replacing the list, so the reference held in epgs_5days stays the
	 * same object.
	 */
	private void getTodayEpgsFromNet(String serviceName)
	{
		HttpService2.getInstance().callService(serviceName, null, new HttpServiceHandler()
		{

			@Override
			protected void init() {
				setContext(mContext);
			}

			@Override
			protected boolean handlerResponse(String jsonStr) {
				JsonParser parser = new JsonParser();
				// Expects a JSON object whose result array has, as its first element, the array of
				// entries; a body of any other shape makes the casts or lookups throw.
				JsonArray jsonArray1 = (JsonArray) parser.parse(jsonStr).getAsJsonObject().getAsJsonArray("result").get(0);
				if (jsonArray1.size() != 0)
				{
					for(int j = 0; j < jsonArray1.size(); j++)
	 				{
	 					JsonObject object1 = (JsonObject)jsonArray1.get(j);
	 					EPGItem epg = new Gson().fromJson(object1, EPGItem.class);
	 					epgs_today.add(epg);
	 				}
				}
				else	//节目单为空，则默认为24个“精彩节目”
				{
					// An empty guide is padded with 24 placeholder entries with ids 0 to 23. Entry
					// k spans DateUtil.getlongTime(k, 0) to getlongTime(k + 1, 0), converted to
					// seconds.
					for(int k = 0; k < 24; k++)
 					{
 						EPGItem epg = new EPGItem();
 						epg.setName("精彩节目");
 						epg.setStart_time(DateUtil.getlongTime(k, 0) / 1000);
 						epg.setEnd_time(DateUtil.getlongTime(k + 1, 0) / 1000);
 						epg.setEncrypted_id(String.valueOf(k));
 						epgs_today.add(epg);
 					}
				}
				// The adapter is attached even when no item covers the current time.
				adapter = new MyAdapter(mContext, epgs_today);
				listView.setAdapter(adapter);
				// This is the same current-entry search as in onCreate; it is repeated here
				// because the list exists only once the response arrives.
				for(int m = 0; m < epgs_today.size(); m++)
				{
					EPGItem epg = epgs_today.get(m);
					if(System.currentTimeMillis() / 1000 >= epg.getStart_time() 
							&& System.currentTimeMillis() / 1000 <= epg.getEnd_time())	//当前播放的节目索引
					{
						currentEpgIndex = epg.getEncrypted_id();
						listView.setSelection(m);
						showing_tv.setText(epg.getName());
						break;
					}
				}
				return true;
			}
		}, 10);
	}
	/**
	 * 网上获取5天的节目单
	 * */
	private void getEpgsFromNet()
	{
		// Offsets -2 to 2 map to slots 0 to 4 in order. Every slot is appended synchronously, with
		// null marking a pending day, so the later set(index + 2) always finds its slot. Example:
		// offset -1 appends slot 1, and its response replaces slot 1.
		for(int i = -2; i <= 2; i++)
		{
			if(i != 0)
			{
				epgs_5days.add(null);
				final int index = i;
				// Shifts the timestamp by whole days; offset 2 adds 2 * 86400 = 172800 seconds.
				String serviceName = getIntent().getStringExtra("epgapi").replace("{timestamp}", 
						String.valueOf(System.currentTimeMillis() / 1000 + i * 24 * 60 * 60));
				HttpService2.getInstance().callService(serviceName, null, new HttpServiceHandler()
				{

					@Override
					protected void init() {
						setContext(mContext);
					}

					@Override
					protected boolean handlerResponse(String jsonStr) {
						JsonParser parser = new JsonParser();
						JsonArray jsonArray1 = (JsonArray) parser.parse(jsonStr).getAsJsonObject().getAsJsonArray("result").get(0);
						ArrayList<EPGItem> temp_epgs = new ArrayList<EPGItem>();
						if (jsonArray1.size() != 0)
						{
							for(int j = 0; j < jsonArray1.size(); j++)
							{
								JsonObject object1 = (JsonObject)jsonArray1.get(j);
								EPGItem epg = new Gson().fromJson(object1, EPGItem.class);
								temp_epgs.add(epg);
							}
						}
						else	//节目单为空，则默认为24个“精彩节目”
						{
							for(int k = 0; k < 24; k++)
							{
								EPGItem epg = new EPGItem();
								epg.setName("精彩节目");
								// Placeholder times get the same day shift, so for index -1 every
								// start is 86400 seconds earlier than the matching hour today.
								epg.setStart_time(DateUtil.getlongTime(k, 0) / 1000 + index * 24 * 60 * 60);
								epg.setEnd_time(DateUtil.getlongTime(k + 1, 0) / 1000 + index * 24 * 60 * 60);
								epg.setEncrypted_id(String.valueOf(k));
								temp_epgs.add(epg);
							}
						}
						epgs_5days.set(index + 2, temp_epgs);
						return true;
					}
				}, 10);
			}
			else		//当天的节目单
			{
				// Today's slot is the epgs_today object itself, so it is non-null at once even
				// while its entries are still loading.
				epgs_5days.add(epgs_today);
			}
		}

	}

	@Override
	public void onCommentClick() {
		// The comment screen receives a fixed numeric id under the key taken from the id string
		// resource.
		Intent i = new Intent(this, CommentActivity.class);
		i.putExtra(getString(R.string.id), 31317);
		startActivity(i);
	}

	@Override
	public void onShareClick() {
		// The share summary embeds the channel name from the launching intent; the image path,
		// title and link are fixed values.
		Intent i = new Intent(this, ShareActivity.class);
		i.putExtra("imageurl", "/editorfiles/127/images/jdm_127_20140110_110830.png");
		i.putExtra("title", "示例在线手机客户端——广播、电视功能上线啦！");
		i.putExtra("titleFront", "分享：");
		i.putExtra("summary", "我正在收看《" + getIntent().getStringExtra("tvname") + "》的节目直播！小伙伴们也快来试试吧！");
		i.putExtra("tinyurl", "http://m.newsapp.example");
		startActivity(i);
	}

	/**
	 * Kept as a field so that a row click in the programme dialog can dismiss it after starting a
	 * replay.
	 */
	AlertDialog dialog;
	@Override
	public void onProgramClick() {

		//判断网上获取节目单的情况
		for(int i = 0; i < epgs_5days.size(); i++)
		{
			if(epgs_5days.get(i) == null)
			{
				Toast.makeText(mContext, "正在加载节目单，请稍后重试..", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		String[] tabNames = new String[]{"前天","昨天","今天","明天","后天"};
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.program_5days, null);
		ViewContainer container = (ViewContainer)view.findViewById(R.id.program_container);
		// Builds one list per day in slot order, which matches tabNames, and opens on index 2,
		// today.
		for(int i = 0; i < 5; i++)		//5天的节目单ListView
		{
			ListView list = new ListView(mContext);
			list.setVerticalScrollBarEnabled(false);
			list.setSelector(R.drawable.program_item_bg);
			list.setDivider(null);
			list.setAdapter(new MyAdapter(mContext, epgs_5days.get(i)));
			container.addContainedView(list, tabNames[i]);
		}
		container.setCurrentItem(2);

		dialog = new AlertDialog.Builder(mContext).create();
		// The dialog is shown before it is sized and given content, because AlertDialog installs
		// its own layout when first shown, and the later setContentView replaces that layout.
		dialog.show();
		int width = display.getWidth();
		// The dialog uses the full display width and the height less 200 pixels; a 1080 by 1920
		// display gives 1080 by 1720.
		int height = display.getHeight() - 200;
		dialog.getWindow().setLayout(width, height);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setContentView(view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Binds one day's entries to rows. Several instances can exist at once (the main list plus one
	 * per dialog tab); each holds its own list, and all of them read the activity's
	 * currentEpgIndex and path.
	 */
	class MyAdapter extends BaseAdapter
	{

		LayoutInflater inflater;
		public MyAdapter(Context context, ArrayList<EPGItem> epgs)
		{
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.epgs = epgs;
		}
		@Override
		public int getCount() {
			return epgs.size();
		}

		@Override
		public Object getItem(int position) {
			return epgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Reuses recycled rows through ViewHolder. Both branches below set colour, text,
			// button visibility, icon and click listener, because a recycled row keeps its
			// previous state.
			ViewHolder viewHolder = null;
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.program_item, null);
				viewHolder = new ViewHolder();
				viewHolder.name_tv = (TextView)convertView.findViewById(R.id.program_name);
				viewHolder.time_tv = (TextView)convertView.findViewById(R.id.program_time);
				viewHolder.play_btn = (ImageView)convertView.findViewById(R.id.program_play);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder)convertView.getTag();
			}

			final EPGItem epg = epgs.get(position);
			// The playing row shows a status label instead of its start time and hides its button,
			// though the icon and listener are still set below.
			if(epg.getEncrypted_id().equals(currentEpgIndex))	//当前播放节目单，时间显示为“播放中”
			{
				viewHolder.name_tv.setTextColor(Color.rgb(0, 165, 220));
				viewHolder.name_tv.setText(epg.getName());
				viewHolder.time_tv.setTextColor(Color.rgb(0, 165, 220));
				viewHolder.time_tv.setText("播放中");
				viewHolder.play_btn.setVisibility(View.GONE);
			}
			else		//非当前播放节目单，显示播放时间
			{

				viewHolder.name_tv.setTextColor(Color.rgb(80, 80, 80));
				viewHolder.name_tv.setText(epg.getName());
				viewHolder.time_tv.setTextColor(Color.rgb(80, 80, 80));
				viewHolder.time_tv.setText(DateUtil.getHMTime(epg.getStart_time() * 1000L));
				viewHolder.play_btn.setVisibility(View.VISIBLE);
			}

			// Start times are in seconds, so they are scaled by the long literal 1000L to keep the
			// product in long arithmetic. A row that starts exactly now falls to the already-aired
			// branch.
			if(epg.getStart_time() * 1000L > System.currentTimeMillis())	//还未播出的节目不可播放，显示闹钟界面
			{
				viewHolder.play_btn.setImageResource(R.drawable.video_epg_clock_selector);
				// The selected state mirrors the flag saved in the epgs preferences, so the
				// reminder icon keeps its state across row recycling and restarts.
				viewHolder.play_btn.setSelected(epgAlarmExist(epg.getEncrypted_id()));
				viewHolder.play_btn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						//闹钟图标的开关状态
						view.setSelected(!view.isSelected());
						AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
						Intent intent = new Intent(LivingVideoActivity.this, PushMessageReceiver.class);
						intent.setAction("ALARM_ACTION");
						intent.putExtra("epgname", epg.getName());
						intent.putExtra("epgapi", getIntent().getStringExtra("epgapi"));
						intent.putExtra("tvname", getIntent().getStringExtra("tvname"));
						intent.putExtra("epgid", epg.getEncrypted_id());
						intent.putExtra("liveurl", path);
						//每个节目使用各自的请求码，避免提醒互相覆盖
						PendingIntent sender = PendingIntent.getBroadcast(LivingVideoActivity.this, epg.getEncrypted_id().hashCode(), intent, 0);

						// The intent and request code are rebuilt the same way on every click, so
						// cancel matches the PendingIntent used when the alarm was set.
						setEpgAlarmExist(epg.getEncrypted_id(), view.isSelected());
						if(view.isSelected())
						{
							// The trigger is five minutes before the start, in milliseconds; a
							// start of 7200 s gives 7,200,000 − 300,000 = 6,900,000 ms.
							alarm.set(AlarmManager.RTC_WAKEUP, epg.getStart_time() * 1000L - 5 * 60 * 1000, sender);	//5分钟前提醒
							Toast.makeText(mContext, "已加入提醒，节目开始5分钟前提醒", Toast.LENGTH_SHORT).show();
						}
						else
						{
							alarm.cancel(sender);
							Toast.makeText(mContext, "取消提醒", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			else		//节目已经播出
			{
				viewHolder.play_btn.setImageResource(R.drawable.video_epg_play);
				viewHolder.play_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The check is strict, so an entry starting at exactly the click instant
						// gets the not-started toast.
						if(epg.getStart_time() * 1000L < System.currentTimeMillis())
						{
							StringBuffer sb = new StringBuffer();
							// The replay URL is derived from the live path. Example with start 100
							// and end 200: the prefixed form appends &start=100&end=200 in
							// seconds, and the other form appends /100000,200000,5000 in
							// milliseconds.
							if(path.startsWith("http://vapptime"))		//回看地址以start、end参数（秒）指定时段
							{
								sb.append(path)
								.append("&start=").append(epg.getStart_time())
								.append("&end=").append(epg.getEnd_time());
							}
							else		//回看地址以路径追加起止毫秒时间
							{
								sb.append(path).append("/").append(epg.getStart_time() * 1000L).append(",").append(epg.getEnd_time() * 1000L).append(",").append("5000");
							}
							videoView.getVideoView().setVideoPath(sb.toString());
							currentEpgIndex = epg.getEncrypted_id();
							showing_tv.setText(epg.getName());
							// position indexes the main list only when this adapter shows
							// epgs_today, hence the identity check.
							if(epgs == epgs_today)
								listView.setSelection(position);
							if(dialog != null)
								dialog.dismiss();
							// Redraws this adapter, then the main adapter when this one is a
							// dialog tab, so the new highlight appears in both views.
							notifyDataSetChanged();
							if(adapter != null && adapter != MyAdapter.this)
								adapter.notifyDataSetChanged();
						}
						else
							Toast.makeText(mContext, "节目尚未开始", Toast.LENGTH_SHORT).show();
					}
				});
			}

			return convertView;
		}

		/**
		 * Flags live in the private epgs preferences, keyed by encrypted id; an id never stored
		 * reads false.
		 */
		private boolean epgAlarmExist(String id)
		{
			SharedPreferences sp = getSharedPreferences("epgs", Context.MODE_PRIVATE);
			return sp.getBoolean(id, false);
		}

		private void setEpgAlarmExist(String id, boolean exist)
		{
			SharedPreferences sp = getSharedPreferences("epgs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(id, exist);
			// commit writes synchronously, so the flag is stored before the alarm is set or
			// cancelled.
			editor.commit();
		}

		class ViewHolder
		{
			TextView name_tv;
			TextView time_tv;
			ImageView play_btn;
		}
		/**
		 * Holds the list by reference, which is what lets the identity check against epgs_today in
		 * the replay click work.
		 */
		private ArrayList<EPGItem> epgs;
	}
}
