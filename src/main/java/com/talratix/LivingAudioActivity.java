/*
 * Plays one live audio channel, passed in as the "audio" parcelable, and lists its programme guide
 * beside the player. The guide comes from the channel object if it has entries. Otherwise it is
 * fetched from the channel's EPG API, or filled with 24 one-hour placeholder slots when the
 * response is empty. currentEpgIndex is shared by the loading code, the adapter and the play
 * buttons, and marks the row drawn as playing. Rows for future programmes toggle an AlarmManager
 * reminder whose on/off state is kept in the "epgs" SharedPreferences, and rows for started
 * programmes switch the player to a time-ranged playback path. The whole screen setup in onCreate
 * runs only when LibsChecker.checkVitamioLibs returns true.
 */
package com.talratix;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.entity.EPGItem;
import com.talratix.entity.LivingAudioList;
import com.talratix.frameActivity.FooterActivity;
import com.talratix.http.HttpService2;
import com.talratix.http.HttpServiceHandler;
import com.talratix.push.PushMessageReceiver;
import com.talratix.util.DateUtil;
import com.talratix.widget.VideoViewController;

import io.vov.vitamio.LibsChecker;

import java.util.ArrayList;
import java.util.List;

public class LivingAudioActivity extends FooterActivity{

	private VideoViewController videoView;
	private TextView showing_tv;
	private ListView listView;
	private MyAdapter adapter;
	private Context mContext;
	
	private List<EPGItem> epgs = new ArrayList<EPGItem>();
	private LivingAudioList audio;
	private String path;
	/**
	 * Index into epgs of the row drawn as playing. It stays 0, highlighting the first row, when no
	 * entry spans the current time.
	 */
	public int currentEpgIndex = 0;//当前epg
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		if (LibsChecker.checkVitamioLibs(this)){
			_setContentView(R.layout.living_audio);
			
			audio = (LivingAudioList) getIntent().getParcelableExtra("audio");
			path = audio.getLiveUrl();
			
			epgs = audio.getEpgs();
			addFooterAndHeader(audio.getName());
			program_imgv.setVisibility(View.GONE);//隐藏节目单
			videoView = (VideoViewController) _findViewById(R.id.living_videoview);
			listView = (ListView) _findViewById(R.id.living_video_list);
			showing_tv = (TextView) _findViewById(R.id.showing_tv);
			
			if (epgs != null && epgs.size() != 0) {
				adapter = new MyAdapter(mContext);
				listView.setAdapter(adapter);
				for(int m = 0; m < epgs.size(); m++) {
					EPGItem epg = epgs.get(m);
					// Times are compared in seconds with both ends inclusive, and the loop stops
					// at the first hit. When one entry ends at the same second the next one
					// begins, the earlier entry is chosen.
					if (System.currentTimeMillis()/1000 >= epg.getStart_time() && System.currentTimeMillis()/1000 <= epg.getEnd_time()) {
						currentEpgIndex = m;
						listView.setSelection(currentEpgIndex);
						showing_tv.setText(epg.getName());
						break;
					}
				}
				
			} else {
				epgs = new ArrayList<EPGItem>();
				// The {timestamp} placeholder in the API template is filled with the current time
				// in seconds.
				String serviceName = audio.getEpgApi().replace("{timestamp}", String.valueOf(System.currentTimeMillis()/1000));
				HttpService2.getInstance().callService(serviceName, null, new HttpServiceHandler(){

					@Override
					protected void init() {
						setContext(LivingAudioActivity.this.mContext);
					}

					@Override
					protected boolean handlerResponse(String jsonStr) {
						JsonObject mainJson = new JsonParser().parse(jsonStr).getAsJsonObject();
						// The response is read as an object whose "result" array holds the guide
						// entries as its first element.
						JsonArray ja = (JsonArray) mainJson.getAsJsonArray("result").get(0);
							//若有节目单
							if(ja.size() != 0){
								for(int j = 0; j < ja.size(); j++){
									JsonObject jsonObject = (JsonObject) ja.get(j);
									EPGItem epg = new Gson().fromJson(jsonObject, EPGItem.class);
									epgs.add(epg);
								}
							} else {
								// 没有节目单时按整点生成24个一小时的节目
								for (int k = 0; k < 24; k++) {
									EPGItem epg = new EPGItem();
									epg.setName("精彩节目");
									// Each slot runs from hour k to hour k+1, in seconds, with the
									// hour number as its id. Reminders for placeholder slots are
									// therefore keyed "0" to "23".
									epg.setStart_time(DateUtil.getlongTime(k, 0)/1000);//计算每整点毫秒数
									epg.setEnd_time(DateUtil.getlongTime(k+1, 0)/1000);
									epg.setEncrypted_id(String.valueOf(k));
									epgs.add(epg);
								}
							}
							// The adapter is attached even when no entry contains the current time.
							adapter = new MyAdapter(LivingAudioActivity.this.mContext);
							listView.setAdapter(adapter);
							for(int m = 0; m < epgs.size(); m++) {
								EPGItem epg = epgs.get(m);
								if (System.currentTimeMillis()/1000 >= epg.getStart_time() && System.currentTimeMillis()/1000 <= epg.getEnd_time()) {
									currentEpgIndex = m;
									showing_tv.setText(epg.getName());
									break;
								}
							}
							return true;
					}

					}, 10);
			}
			
			// The player is set up right away, without waiting for the guide request to finish.
			videoView.setVideo_url(path);
			videoView.setLive(true);
	 		videoView.setAudio(true);//音频
	 		videoView.setControllerAutoDismiss(false);//控制栏不自动隐藏
	 		videoView.initVideoView();
		}
	}
	@Override
	public void onCommentClick() {
		//评论
		Intent i = new Intent(this, CommentActivity.class);
		i.putExtra(getString(R.string.id), 31318);
		startActivity(i);
	}
	@Override
	public void onProgramClick() {
	}
	@Override
	public void onShareClick() {
		//分享
		Intent i = new Intent(this, ShareActivity.class);
		i.putExtra("imageurl", "/editorfiles/127/images/jdm_127_20140110_110830.png");
		i.putExtra("title", "掌上资讯手机客户端——广播、电视功能上线啦！");
		i.putExtra("titleFront", "分享："); 
		i.putExtra("summary", "我正在收看《"+audio.getName()+"》的节目直播！小伙伴们也快来试试吧！");
		i.putExtra("tinyurl", "http://m.portal.example");
		startActivity(i);
	}
	class MyAdapter extends BaseAdapter{
		LayoutInflater inflater;
		public MyAdapter(Context context){
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	    public View getView(final int position, View convertView,ViewGroup parent) {
	        ViewHolder viewHolder;
	        if(convertView==null){
	        	convertView = inflater.inflate(R.layout.program_item, null);
	            viewHolder = new ViewHolder();
	            viewHolder.name_tv = (TextView) convertView.findViewById(R.id.program_name);
	            viewHolder.time_tv = (TextView) convertView.findViewById(R.id.program_time);
	            viewHolder.play_btn = (ImageView) convertView.findViewById(R.id.program_play);
	            convertView.setTag(viewHolder);
	        } else {
	            viewHolder = (ViewHolder)convertView.getTag();
	        }
	        final EPGItem epg = epgs.get(position);
	        
	        // The playing row is drawn in blue with "播放中" and no button. Every other row is grey
	        // and shows its start time.
	        if(position==currentEpgIndex) {
	        	viewHolder.name_tv.setTextColor(Color.rgb(0, 165, 220));
	        	viewHolder.name_tv.setText(epg.getName());
	        	viewHolder.time_tv.setTextColor(Color.rgb(0, 165, 220));
	        	viewHolder.time_tv.setText("播放中");
		    	viewHolder.play_btn.setVisibility(View.GONE);
	        }else {
	        	viewHolder.name_tv.setTextColor(Color.rgb(80,80,80));
	        	viewHolder.name_tv.setText(epg.getName());
	        	viewHolder.time_tv.setTextColor(Color.rgb(80,80,80));
	        	viewHolder.time_tv.setText(DateUtil.getHMTime(epg.getStart_time()*1000));
	        	viewHolder.play_btn.setVisibility(View.VISIBLE);
	        }
	        // Stored times are in seconds, so they are multiplied by 1000 before being compared
	        // with System.currentTimeMillis().
	        if(epg.getStart_time()*1000 > System.currentTimeMillis()){
	        	//节目尚未开始则显示设定提醒图标
		    	viewHolder.play_btn.setImageResource(R.drawable.video_epg_clock_selector);
		    	// The selected state is reloaded from preferences on every bind, so a recycled row
		    	// shows the stored reminder state of its new programme.
		    	viewHolder.play_btn.setSelected(epgAlarmExist(epg.getEncrypted_id()));
		    	viewHolder.play_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						
						// The toggled state drives the rest of the handler: it is saved to
						// preferences, and it decides whether the alarm is set or cancelled.
						view.setSelected(!view.isSelected());
						
						AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
						
						Intent intent = new Intent(LivingAudioActivity.this,PushMessageReceiver.class);
						intent.setAction("ALARM_ACTION");
						intent.putExtra("epgname", epg.getName());
						intent.putExtra("epgapi", audio.getEpgApi());
						intent.putExtra("tvname", audio.getName());
						intent.putExtra("epgid", epg.getEncrypted_id());
						intent.putExtra("liveurl", path);
						intent.putExtra("isAudio", true);
						// 每个节目用各自的requestCode，使多个提醒互不覆盖
						int requestCode = String.valueOf(epg.getEncrypted_id()).hashCode();
						// Cancelling works because the same requestCode, with an intent of the
						// same action and component, rebuilds a PendingIntent that matches the one
						// that was set.
						PendingIntent sender = PendingIntent.getBroadcast(LivingAudioActivity.this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						setEpgAlarmExist(epg.getEncrypted_id(), view.isSelected());
						if(view.isSelected()){
							// 设置定时清单
					        alarm.set(AlarmManager.RTC_WAKEUP,epg.getStart_time()*1000-1000*60*5, sender);
					        Toast.makeText(mContext, "已加入提醒，节目开始5分钟前提醒", Toast.LENGTH_SHORT).show();
						}else {
							// 取消定时清单
							alarm.cancel(sender);
							Toast.makeText(mContext, "取消提醒", Toast.LENGTH_SHORT).show();
						}
					}
				});
	        } else {
	        	viewHolder.play_btn.setImageResource(R.drawable.video_epg_play);
	        	viewHolder.play_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Only programmes that have already started can be played; later ones only
						// show a toast.
						if(epg.getStart_time()*1000 < System.currentTimeMillis()){
							StringBuffer sb = new StringBuffer();
							// The playback path appends the start and end in milliseconds plus
							// 5000. For example, start_time 3600 and end_time 7200 give path +
							// "/3600000,7200000,5000".
							sb.append(path).append("/").append(epg.getStart_time()*1000).append(",").append(epg.getEnd_time()*1000).append(",").append("5000");
							videoView.getVideoView().setVideoPath(sb.toString());
							currentEpgIndex = position;
							showing_tv.setText(epg.getName());
							listView.setSelection(position);
							// Redraws the list so the highlight moves to the tapped row.
							notifyDataSetChanged();	
						} else {
							Toast.makeText(mContext, "节目尚未开始", Toast.LENGTH_SHORT).show();
						}
					}
				});
	        }
	        return convertView;
	    }

		/**
	     * 获取节目提醒设置状态
	     */
	    private boolean epgAlarmExist(String id){
	    	SharedPreferences sp = getSharedPreferences("epgs", Context.MODE_PRIVATE);
	    	// An id with no stored entry counts as having no reminder.
	    	return sp.getBoolean(id, false);
	    }
	    
	    /**
	     * 设置节目提醒状态
	     */
	    private void setEpgAlarmExist(String id,boolean exist){
	    	SharedPreferences sp = getSharedPreferences("epgs", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = sp.edit();
	        editor.putBoolean(id, exist);
	        // commit() writes synchronously, so the state is saved before the alarm is set or
	        // cancelled.
	        editor.commit();
	    }
	    
        class ViewHolder {
        	TextView name_tv;
        	TextView time_tv;
            ImageView play_btn;
        }
	}
}
