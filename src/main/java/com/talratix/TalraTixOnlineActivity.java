/*
 * Splash screen that shows a startup advertisement and then moves on to either the guide or the
 * main menu. onCreate builds a fullscreen image view, starts the clearing service and the ad flow,
 * and turns on push with a news tag. It then requests an app id if none is stored, registers the
 * map SDK receiver, and copies the bus database and offline map files before importing the map. A
 * worker thread fetches the ad, and the result reaches the main thread through adverseHandler.
 * That handler fades the image in and schedules a redirect two seconds later, while a three-second
 * timeout redirects if no image arrives first. hasRediected lets only the first of these redirects
 * run.
 */
package com.talratix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.ImageService.ImageService;
import com.talratix.bus.db.AssetsDatabaseManager;
import com.talratix.bus.db.DBHelper;
import com.talratix.bus.db.FileUtils;
import com.talratix.frameActivity.JDActivity;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;
import com.talratix.push.Utils;
import com.talratix.util.DensityUtil;
import com.talratix.util.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TalraTixOnlineActivity extends JDActivity implements MKOfflineMapListener{
	SharedPreferences appidPreferences;
	public static final String APPID_KEY = "appid_key";
	public static final String APPID = "appid";
	final String ISFIRST = "isfirst";
	final String GETFIRSTLAUNCH = "getfirstlaunch";
	String localHash;
	/**
	 * Set by the worker thread when the server hash differs from the stored one or the request
	 * fails.
	 */
	private boolean needUpdate = false;
	SharedPreferences sharedPreferences;
	/**百度地图SDK广播监听者*/
	private SDKReceiver mReceiver;
	/**广告图片文件名*/
	private final String adverseFileName = "adverse.jpg";
	/**是否已经跳转*/
	private boolean hasRediected = false;
	/**广告对应的目标id*/
	int targetid = 0;
	/**最晚的跳转时间*/
	Runnable maxtimeRunnable;
	MKOfflineMap mOffline;
	/**最晚的跳转时间handler*/
	Handler maxTimeHandler = new Handler();
	/**
	 * Set when the ad detail opens, so the later redirect only finishes this screen.
	 */
	boolean isShowingAdvDetail = false;
	static final String ADVERSE = "adverse";
	static final String ADVERSE_ID = "adverse_id";
	static final String ADVERSE_TARGET_ID = "adverse_target_id";
	private HttpServiceHandler handler = new HttpServiceHandler() {
		@Override
		protected void init() {
			setContext(TalraTixOnlineActivity.this);
		}

		@Override
		protected boolean handlerResponse(String jsonStr) {
			try{
				JsonParser parser = new JsonParser();
				JsonObject jsonObject = (JsonObject)parser.parse(jsonStr);
				String statusstr = jsonObject.get("status").getAsString();
				// A status of "1" or "exist" both mean the response carries data.code.
				if(statusstr.equals("1")||statusstr.equals("exist")){
					// Gson's toString returns the element's JSON text, so a string code keeps its
					// surrounding quotes while a number is stored as plain digits.
					String appID = ((JsonObject)jsonObject.get("data")).get("code").toString();
					SharedPreferences.Editor editor = appidPreferences.edit();
					editor.putString("appid", appID);
					// Any parse error is swallowed, so nothing is saved and the next launch
					// requests the id again.
					editor.commit();
				}
			}catch(Exception e){
			}
			
			return true;
		}  
	};

	public TalraTixOnlineActivity(){
		// The handler is created in the constructor so it already exists when onCreate starts the
		// worker thread in adversting.
		adverseHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A message with what 1 carries the bitmap in obj, while what 0 only schedules the
				// redirect.
				if (msg.what == 1) {
					AlphaAnimation animation = new AlphaAnimation(0, 1);
					// The image fades from fully transparent to opaque over 800 ms.
					animation.setDuration(800);
					Bitmap bitmap = (Bitmap)msg.obj;
					topImageView.setImageBitmap(bitmap);
					topImageView.startAnimation(animation);
					// Cancelling the timeout lets the image stay visible for the full two-second
					// delay below.
					maxTimeHandler.removeCallbacks(maxtimeRunnable);
					// Taps are enabled only once an image is shown, so tapping the bare background
					// opens nothing.
					topImageView.setClickable(true);
				}
				
				/**
				 * 延迟2秒进入主界面
				 */
				Handler handler = new Handler();
				// Whatever the message, the redirect runs 2000 ms later unless the timeout has
				// already redirected.
				handler.postDelayed(new Runnable() {
					public void run() {
						if (!hasRediected) {
							hasRediected = true;
							Log.d("广告测试", "加载广告");
							RedirectMainActivity();
						}
					}
				}, 2000);
			}
		};
	}
	
	ImageView topImageView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// UNSUPPORTED means the device keeps no byte counts. Otherwise the total is kept in KB,
		// e.g. 2048 bytes gives 2.0.
		if (android.net.TrafficStats.getTotalRxBytes()!= TrafficStats.UNSUPPORTED) {
			rxbytes =  android.net.TrafficStats.getTotalRxBytes()/1024.0;
			System.out.println(getClass().getName()+"  create手机消耗的总流量为："+rxbytes+"k");
		}
		
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT));
		relativeLayout.setBackgroundResource(R.drawable.start);
		topImageView = new ImageView(this);
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		relativeLayoutParams.addRule(10);
		topImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		topImageView.setLayoutParams(relativeLayoutParams);
		topImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (targetid != 0) {
					// Setting this flag makes the pending redirect finish this screen instead of
					// opening the next one.
					isShowingAdvDetail = true;
					Intent intent = new Intent();
					intent.setClass(TalraTixOnlineActivity.this, AdvDetailActivity.class);
					intent.putExtra(getString(R.string.id), targetid);
					// The "needback" extra is passed to AdvDetailActivity along with the target
					// id.
					intent.putExtra("needback", true);
					startActivity(intent);
				}
			}
		});
		topImageView.setClickable(false);
		relativeLayout.addView(topImageView);
		setContentView(relativeLayout);

		// 启动清理服务
		Intent localIntent = new Intent();
		localIntent.setClass(this, ClearService.class);
		startService(localIntent);
		
		// 广告动画
		adversting();
		
		// 开启百度推送
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(TalraTixOnlineActivity.this, "api_key"));
		
		// 给推送新闻加tag
		SharedPreferences sp = getSharedPreferences(
				"pushnews_key", MODE_PRIVATE);
		// The preference defaults to true, so the "News" tag is set unless news push was turned
		// off.
		if (sp.getBoolean("pushnews", true)) {
			List<String> tags = new ArrayList<String>();
			tags.add("News");
			PushManager.setTags(this, tags);
		}
		
		// 获取APPID
		appidPreferences = getSharedPreferences(APPID_KEY, Context.MODE_PRIVATE);
		String appID = appidPreferences.getString(APPID, "");
		// The empty default means the server is asked only while no app id is stored.
		if (appID.equals("")) {
			getAppID();
		}

		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);

		AssetsDatabaseManager.getInstance(this).copyAssetsToFilesystem("bus.db");
		
		MobclickAgent.updateOnlineConfig(this);
		
		/**
		 * 复制离线地图文件到sdcard
		 */
		AssetsDatabaseManager.getInstance(this).copyOffLineMapToFilesystem();
		mOffline = new MKOfflineMap();
		mOffline.init(TalraTixOnlineActivity.this);  
		importFromSDCard();
		
		DBHelper.getInstance(this).getSameIDStation();//初始化用于记录同一站点标识的表
		DBHelper.getInstance(this).getSameNameStation();//初始化用于记录同名站点的表
		
		new FileUtils(this).initImagePath();//初始化图片存放的文件夹
	}

	
	/**
	 * 获取APPID的方法
	 */
	private void getAppID(){
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("deviceid", TalraTixApplication.getInstance().getDeviceId_2());
		HttpService
				.getInstance()
				.callService(
						TalraTixApplication.getInstance().getString(R.string.appid_service),
						paramMap,handler,10);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is reported unhandled without calling super, so the default back handling is
			// skipped and the splash stays until a redirect.
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}

	}

	/** 用于接收广告消息的handler */
	Handler adverseHandler;
	
	/**启动图片*/
	private void adversting() {
		
		sharedPreferences = getSharedPreferences(ADVERSE, 0);
		// The "-1" default is sent as the hash when no ad has been saved yet.
		localHash = sharedPreferences.getString(ADVERSE_ID, "-1");

		// The ad request and download run on a worker thread. The timeout below is posted on the
		// main thread.
		new Thread(new AdversRunable()).start();
		
		maxtimeRunnable = new Runnable() {
			
			@Override
			public void run() {
				if (!hasRediected) {
					hasRediected = true;
					Log.d("广告测试","没有加载广告");
					RedirectMainActivity();
				}
			}
		};
		// Fallback redirect after 3000 ms if no ad image message cancels it first.
		maxTimeHandler.postDelayed(maxtimeRunnable, 3000);
	}
	
	/**
	 * 网络连接分线程，获取广告记录
	 */
	class AdversRunable implements Runnable {

		@Override
		public void run() {
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("hash", localHash);
			int[] screen = DensityUtil.screenSize(TalraTixOnlineActivity.this);
			paramMap.put("width", Integer.toString(screen[0]));
			paramMap.put("height", Integer.toString(screen[1]));
			// 发送请求，获得返回数据
			String serviceName = TalraTixApplication.getInstance().getString(R.string.start_image_service);
			String path = null;
			String hash = null;
			Bitmap bitmap = null;
			Message msg = new Message();
			// 如果网络可用，下载图片和热点数据
			if (TalraTixApplication.getInstance().networkIsAvailable()) {
				// 判断hash码是否改变
				try {
					String updataString = HttpService.getInstance()
							.synCallService(serviceName, paramMap,1);
					JsonParser parser = new JsonParser();
					JsonObject json = parser.parse(updataString)
							.getAsJsonObject().getAsJsonObject("data");
					path = json.get("path").getAsString();
					hash = json.get("hash").getAsString();
					// targetid is written from this worker thread and read later by the click
					// listener on the main thread.
					targetid = json.get("targetid").getAsInt();
					if (!hash.equals(localHash)) {
						needUpdate = true;
					}
				} catch (Exception e) {
					// If the request fails after path was read, for example when "hash" is
					// missing, path is non-null and the download below still runs.
					needUpdate = true;
					e.printStackTrace();
				}
				
				// 如果广告有更新
				if (needUpdate && path != null) {
					bitmap = new ImageService().getNetBitmapByURL(path);
					if (bitmap != null) {
						// 如果有启动图片则存入SD卡
						try {
							FileUtil.savaBitmap(ImageService.getInstance()
									.changeUrlToName(adverseFileName), bitmap);
							// The hash and target are saved only after the file is written. On an
							// IOException the stored hash stays old, so the next launch sees a
							// difference and downloads again.
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putString(ADVERSE_ID, hash);
							editor.putInt(ADVERSE_TARGET_ID, targetid);
							editor.commit();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			// Fallback order is the fresh download, then the cached file together with its saved
			// target id, then the bundled drawable.
			if (bitmap == null) {
				Log.d("adverseFileName", adverseFileName);
				bitmap = ImageService.getInstance().showCacheBitmap(adverseFileName);
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.advertisement);
				} else {
					targetid = sharedPreferences.getInt(ADVERSE_TARGET_ID, 0);
				}
			}
			if (bitmap != null) {
				msg.what = 1;
				msg.obj = bitmap;
				adverseHandler.sendMessage(msg);
			} else {
				// Reached only if even the bundled drawable fails to decode. The handler then just
				// schedules the redirect.
				adverseHandler.sendEmptyMessage(0);
			}
		}
	}

	private void RedirectMainActivity() {
		SharedPreferences sp = getSharedPreferences(ISFIRST, MODE_PRIVATE);
		// With no stored flag the launch counts as the first.
		boolean isfirstlaunch = sp.getBoolean(GETFIRSTLAUNCH, true);
		
		/** 判断是否是第一次启动应用  **/
		if (isShowingAdvDetail) {
			finish();
		} else {
			if (isfirstlaunch) {
				Intent i = new Intent();
				i.setClass(TalraTixOnlineActivity.this, GuideViewActivity.class);
				SharedPreferences.Editor editor = sp.edit();
				// The flag is cleared before the guide starts, so the guide shows only on the
				// first launch.
				editor.putBoolean(GETFIRSTLAUNCH, false);
				editor.commit();
				startActivity(i);
			} else {
				Intent i = new Intent();
				i.setClass(TalraTixOnlineActivity.this, MainMenuActivity.class);
				startActivity(i);
			}
			
			// The splash always finishes after starting the next screen.
			TalraTixOnlineActivity.this.finish();
		}
	}

	/**
	 * Total received KB captured in onCreate, kept as a static value.
	 */
	public static double rxbytes;
	@Override
	public void onGetOfflineMapState(int type, int arg1) {
		
	}
	public void importFromSDCard() {
		// Imports the offline map data copied to the SD card earlier in onCreate.
		mOffline.importOfflineData();
	}
	   
   @Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class SDKReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// Only the two actions added to the filter in onCreate reach this receiver, and each
			// shows its own toast.
			String s = intent.getAction();
			if (s
					.equals("permission check error")) {
				Toast.makeText(TalraTixOnlineActivity.this,
						"key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置", Toast.LENGTH_LONG)
						.show();
			} else if (s
					.equals("network error")) {
				Toast.makeText(TalraTixOnlineActivity.this, "网络出错",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
