/*
 * Turns push-service broadcasts and a local alarm broadcast into status-bar notifications or
 * activity launches. onReceive dispatches on the intent action. A news message triggers an HTTP
 * lookup whose callback fills the newsList field and then calls notifycation with TYPE_NEWS. Any
 * other push message is treated as a car number for TYPE_VIOLATION. A bind result stores user_id,
 * and a notification click opens the news detail screen. The alarm action packs programme fields
 * into one delimited string for TYPE_ALARM, and playNotify sounds the default tone before each
 * notify call.
 */
package com.talratix.push;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.LivingAudioActivity;
import com.talratix.LivingVideoActivity;
import com.talratix.NewsDetailActivity;
import com.talratix.R;
import com.talratix.ViolationActivity;
import com.talratix.dataManager.CarDataManager;
import com.talratix.entity.Car;
import com.talratix.entity.ListData;
import com.talratix.entity.LivingAudioList;
import com.talratix.entity.NewsList;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver
 */
public class PushMessageReceiver extends BroadcastReceiver {
	public static final String TAG = PushMessageReceiver.class
			.getSimpleName();
	
	public static final String ALARM_ACTION = "ALARM_ACTION";
	
	public static final int TYPE_NEWS = 0x0;
	public static final int TYPE_VIOLATION = 0x1;
	public static final int TYPE_ALARM = 0x2;
	
	
	/**
	 * Static counter used as both the request code and the notification id for violation alerts.
	 * It is incremented after each one, so successive violation alerts stack instead of replacing
	 * each other.
	 */
	private static int notificationid = 0;
	
	AlertDialog.Builder builder;
	Context mContext;

	/**
	 * 推送服务绑定结果中返回的user_id
	 */
	public static String user_id = "000";

	/**
	 * Each type shares one auto-cancelling notification with the launcher icon and the current
	 * time. The type picks the target activity, the extras and the notification id, and unknown
	 * types post nothing.
	 */
	public void notifycation(Context context, int type, String param) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		Notification notification = new Notification();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.icon = icon;
		notification.when = when;
		
		Intent notificationIntent = new Intent();
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		switch (type) {
		case TYPE_NEWS:
			// Title and summary come from newsList, which the HTTP handler assigns just before
			// calling this branch.
			notification.tickerText = newsList.getTitle();
			notificationIntent.setClass(context, NewsDetailActivity.class);
			// param is the news id as a decimal string. It serves as both the request code and the
			// notification id, so a second push for the same news replaces the earlier
			// notification, and FLAG_UPDATE_CURRENT refreshes its extras.
			int newsid = Integer.parseInt(param);
			notificationIntent.putExtra(context.getString(R.string.id), newsid);
			PendingIntent contentIntent = PendingIntent.getActivity(context, newsid, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, newsList.getTitle(), newsList.getSummary(), contentIntent);
			playNotify(context);
			notificationManager.notify(newsid, notification);
			break;
		case TYPE_VIOLATION:
			CarDataManager db = new CarDataManager(context);
			Car car = db.findCarByNumber(param);
			System.out.println("onMessage car: "+car);
			// If the car is not stored locally, deleteOnServer is called. If it is stored but
			// auto_prompt is not 1, push is switched off through setPushOnServer(param, 0). Only
			// auto_prompt == 1 produces a notification.
			if(car != null ) {
				if(car.getAuto_prompt() == 1) {
					notification.tickerText = "您有新的车辆违章记录";
					notificationIntent.setClass(context, ViolationActivity.class);
					notificationIntent.putExtra("car_number", car.getNumber());
					notificationIntent.putExtra("car_vin", car.getVin());
					notificationIntent.putExtra("car_type", car.getType());
					notificationIntent.putExtra("directSearch", true);
					contentIntent = PendingIntent.getActivity(context, notificationid, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.setLatestEventInfo(context, "您有新的车辆违章记录", "车牌号为"+param+"的车辆有新的违章记录", contentIntent);
					playNotify(context);
					notificationManager.notify(notificationid, notification);
					notificationid++;
				}else {
					db.setPushOnServer(param, 0);
				}
			}else {
				db.deleteOnServer(param);
			}
			// Reached on all three car paths, so the database is closed whichever one ran.
			db.closeDB();
			break;
		case TYPE_ALARM:
			System.out.println(param);
			// param holds five fields joined by "|split|": name, epg api, tv name, live url and an
			// audio flag. The pipes are escaped because a bare | is regex alternation. For
			// example, "Show|split|api|split|TV|split|url|split|true" gives splitin[4] == "true"
			// and opens the audio activity.
			String[] splitin = param.split("\\|split\\|");
			System.out.println(splitin[0]);
			System.out.println(splitin[1]);
			System.out.println(splitin[2]);
			System.out.println(splitin[3]);
			System.out.println(splitin[4]);
			String tickerText = splitin[0]+"将于五分钟后开始";
			notification.tickerText = tickerText;
			if(splitin[4].equals("true")) {
				notificationIntent.setClass(context, LivingAudioActivity.class);
				LivingAudioList audio = new LivingAudioList();
				audio.setEpgApi(splitin[1]);
				audio.setName(splitin[2]);
				audio.setLiveUrl(splitin[3]);
				audio.setEpgs(null);
				notificationIntent.putExtra("audio", (Parcelable) audio);
			}else {
				System.out.println("liubin111");
				notificationIntent.setClass(context, LivingVideoActivity.class);
				notificationIntent.putExtra("epgapi", splitin[1]);
				notificationIntent.putExtra("tvname", splitin[2]);
				notificationIntent.putExtra("liveurl", splitin[3]);
			}
			// Alarms always use id 2, so a newer alarm replaces one still showing.
			contentIntent = PendingIntent.getActivity(context, 2, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, tickerText, "点击进入胶东在线客户端收看直播", contentIntent);
			playNotify(context);
			notificationManager.notify(2, notification);
			break;
		default:
			break;
		}

	}
	/**
	 * Plays the default notification sound on its own MediaPlayer. If setup throws, the player is
	 * released and the method returns silently. Otherwise the completion listener releases the
	 * player after playback.
	 */
	public void playNotify(Context context) {
		MediaPlayer player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
		boolean prepared = false;
		try {
			player.setDataSource(context, Settings.System.DEFAULT_NOTIFICATION_URI);
			player.prepare();
			prepared = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!prepared) {
			player.release();
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}
	/**
	 * Last article fetched for a news push. It is written by the HTTP callback and read by the
	 * TYPE_NEWS branch of notifycation.
	 */
	NewsList newsList = new NewsList();
	@Override
	public void onReceive(final Context   context, Intent intent) {
		Log.d(TAG, ">>> Receive intent: \r\n" + intent);
		if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
			String message = intent
					.getExtras()
					.getString(
							"message_string");
			Log.i(TAG, "onMessage: " + message);
			
			// "newsid=" is seven characters, hence substring(7), so "newsid=123" becomes "123".
			// Any other message, null included, goes to the violation branch as a car number.
			if(message != null && message.startsWith("newsid=")) {
				SharedPreferences pushNewsprePreferences = context.getSharedPreferences("pushnews_key", 0);
				// Defaults to true, so news pushes are shown unless the preference was explicitly
				// set to false.
				boolean notify = pushNewsprePreferences.getBoolean("pushnews", true);
				if(notify) {
					message = message.substring(7);
					final Map<String, String> paramMap = new HashMap<String, String>();
					final String messageFinal= message;
					// Requests a single article keyed by the pushed id.
					paramMap.put("priKey", message);
					paramMap.put("pageSize", "1");
					HttpService.getInstance().callService(
							context.getString(R.string.article_list_service), paramMap,
							new HttpServiceHandler() {

								@Override
								protected void init() {
									setContext(context);
								}
								
								@Override
								protected boolean handlerResponse(String response) {
									// A literal "null" response is ignored. Otherwise the first
									// element of the "data" array becomes newsList, and an empty
									// array posts nothing. The handler returns true in every case.
									if(!"null".equals(response)) {
										JsonArray artList = new JsonParser().parse(response).getAsJsonObject().getAsJsonArray("data");
										if(artList.size() > 0) {
											JsonObject artObject = (JsonObject) artList.get(0);
											newsList = (NewsList) JsonToListData(artObject, paramMap);
											notifycation(context, TYPE_NEWS, messageFinal);
										}
									}
									return true;
								}

								@Override
								public void onHttpServiceError(Exception e) {
									
								}

							}, 10);
				}
			}else {
				notifycation(context, TYPE_VIOLATION, message);
			}
			
		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.RECEIVE")) {
			String method = intent
					.getStringExtra("method");
			int error = intent.getIntExtra(
					"error_msg", 0);
			// The content bytes are decoded with the platform default charset and are expected to
			// be JSON carrying response_params.user_id. On a JSON error, user_id keeps its
			// previous value.
			byte[] content = intent
					.getByteArrayExtra("content");
			String contentString = new String(
					content);
			Log.d(TAG, "onMessage: method : "
					+ method);
			Log.d(TAG, "onMessage: result : "
					+ error);
			Log.d(TAG, "onMessage: content : "
					+ contentString);

			JSONObject jso;
			try {
				jso = new JSONObject(contentString);
				JSONObject response_params = new JSONObject(
						jso.getString("response_params"));
				user_id = response_params
						.getString("user_id");
				Log.d(TAG, "onMessage: user_id : "
						+ user_id);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(TAG, "onMessage: user_id catch : "
						+ user_id);
			}
		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")) {
			Log.d(TAG, "intent="+intent.toUri(0));
			Intent aIntent = new Intent();
			// Only a click whose extras carry "newsid" opens the detail screen.
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver
			// context.
			String newsid = intent.getExtras().getString("newsid");
			if(newsid != null) {
				aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				aIntent.setClass(context, NewsDetailActivity.class);
				aIntent.putExtra(context.getString(R.string.id), Integer.parseInt(newsid));
				context.startActivity(aIntent);
			}
		} else if (intent.getAction().equals(ALARM_ACTION)) {
			// Field order here must match the splitin indices read in the TYPE_ALARM branch. A
			// missing string extra is appended as "null".
			StringBuffer sb = new StringBuffer();
			sb.append(intent.getStringExtra("epgname")).append("|split|").append(intent.getStringExtra("epgapi")).append("|split|")
			.append(intent.getStringExtra("tvname")).append("|split|").append(intent.getStringExtra("liveurl")).append("|split|")
			.append(intent.getBooleanExtra("isAudio", false) ? "true" : "false");
			SharedPreferences sp = context.getSharedPreferences("epgs", 0);
			// Notifies only when the "epgs" preferences hold true under this programme's epgid.
			// The default is false, so programmes that were never switched on stay silent.
			boolean pushOn = sp.getBoolean(intent.getStringExtra("epgid"), false);
			if(pushOn)
				notifycation(context, TYPE_ALARM, sb.toString());
		} else if (intent.getAction().equals("method_bind")) {
			System.out.println("liubin");
		}

	}
	
	/**
	 * Gson maps the JSON object onto NewsList, and channelid is then copied from params. The news
	 * lookup map has no "channelid" key, so that value is null there.
	 */
	protected ListData JsonToListData(JsonObject object, Map<String, String> params) {
		Gson gson = new Gson();
		NewsList news = gson.fromJson(object, NewsList.class);
		news.setChannelid(params.get("channelid"));
		return news;
	}
}
