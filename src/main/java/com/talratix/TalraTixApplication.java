/*
 * Application class holding process-wide state: a static instance, the signed-in userinfo read by
 * other screens, the current map position and two station maps. onCreate starts analytics,
 * sharing, the map SDK and the image loader. It also offers preference-backed settings, storage
 * paths under external storage, network checks and device identifiers.
 */
package com.talratix;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.talratix.bus.entity.Station;
import com.talratix.entity.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.HashMap;

public class TalraTixApplication extends FrontiaApplication
{
	/**
	 * Assigned only at the end of onCreate, so getInstance returns null before that point.
	 */
	private static TalraTixApplication instance;
	public static final String CLEARTIME = "cleartime";

	/**
	 * Null means signed out; ImageDetailActivity picks the reply shape and adds "uid" based on it.
	 */
	public static UserInfo userinfo;

	private LatLng currentLatLng;
	HashMap<String, Station> sameNameStations; // 名字一样地站的id集合对应一个站点
	HashMap<String, Station> sameIDStations; // ID一样地站点

	public int advInterval = -1;

	public static TalraTixApplication getInstance()
	{
		return instance;
	}

	public void onCreate()
	{
		super.onCreate();
		// Sessions continue across gaps of up to 60,000 ms, one minute.
		MobclickAgent.setSessionContinueMillis(1000 * 60);
		ShareSDK.initSDK(this);
		StatService.trackCustomEvent(this, "onCreate", "");

		// 在使用SDK各组间之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
		
		// Default configuration; it must be initialised before any ImageLoader use.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
		ImageLoader.getInstance().init(config);

		sameIDStations = new HashMap<String, Station>();
		sameNameStations = new HashMap<String, Station>();

		TalraTixApplication.instance = this;
	}

	/**
	 * 设置清理数据事件
	 */
	public void setClearTime(int days)
	{
		SharedPreferences shareinfo = getSharedPreferences(CLEARTIME, MODE_PRIVATE);
		SharedPreferences.Editor editor = shareinfo.edit();
		// Stored under "days" in the "cleartime" preferences; commit writes synchronously.
		editor.putInt("days", days);
		editor.commit();
	}

	/**
	 * 取得清理时间
	 * 
	 * @return
	 */
	public int getClearTime()
	{
		SharedPreferences shareinfo = getSharedPreferences(CLEARTIME, MODE_PRIVATE);
		// Falls back to 7 days when never set.
		return shareinfo.getInt("days", 7);
	}

	public String getStrogePath()
	{
		// Root for the other paths, e.g. the download path is external
		// storage/package_dir/download_dir.
		return Environment.getExternalStorageDirectory() + File.separator
				+ getInstance().getResources().getString(R.string.package_dir);
	}

	public String getDownloadPath()
	{
		return getStrogePath() + File.separator
				+ getInstance().getResources().getString(R.string.download_dir);
	}
	
	public String getTmpImagePath(){
		return getStrogePath() + File.separator
				+ getInstance().getResources().getString(R.string.tmp_image_dir);
	}
	
	public String getTmpNewsPath(){
		return getStrogePath() + File.separator
				+ getInstance().getResources().getString(R.string.tmp_news_dir);
	}

	public boolean networkIsAvailable()
	{
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// True only for an active network that is connected, not one still connecting.
		if (info != null && info.isConnected())
		{
			return true;
		}
		return false;
	}

	public int getNetType()
	{
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null)
		{
			return info.getType();
		} else
		{
			// -1 when there is no active network; otherwise a ConnectivityManager type constant.
			return -1;
		}
	}

	/**
	 * 是否开启非wifi状态不加载图片
	 * 
	 * @return
	 */
	public boolean disable3GLoadImage()
	{
		SharedPreferences shareInfo = getSharedPreferences(
				"no_image_key", MODE_PRIVATE);
		// Defaults to false, so images load on mobile data unless the user turned this on.
		return shareInfo.getBoolean("no_image", false);
	}

	public String getDeviceId_2()
	{
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// 取出IMEI
		String s1 = telephonyManager.getDeviceId();
		// A null or empty IMEI becomes "-1".
		if (s1 == null || s1.equals(""))
		{
			s1 = "-1";
		}
		return s1;
	}

	public String getMac()
	{
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String mac = wifiInfo.getMacAddress();
		// With no address from WifiManager, it reads the first line of the wlan0 address file
		// through a shell command. The loop ends after one read either way. A null line leaves mac
		// unchanged, and any exception gives "-2".
		if (mac == null || mac.equals(""))
		{
			String macSerial = "";
			Process pp = null;
			try
			{
				pp = Runtime.getRuntime().exec(
						"cat /sys/class/net/wlan0/address");
				InputStreamReader ir = new InputStreamReader(pp.getInputStream());
				LineNumberReader input = new LineNumberReader(ir);

				try
				{
				for (; null != macSerial;)
				{
					macSerial = input.readLine();
					if (macSerial != null)
					{
						mac = macSerial.trim();// 去空格
						break;
					} else
					{
						break;
					}
				}
				} finally
				{
					input.close();
				}
			} catch (Exception ex)
			{
				mac = "-2";
				ex.printStackTrace();
			} finally
			{
				if (pp != null)
				{
					// The process is destroyed whether or not the read succeeded.
					pp.destroy();
				}
			}
		}
		return mac;
	}

	public void setCurrentLatlng(LatLng latLng)
	{
		currentLatLng = latLng;
	}

	public LatLng getCurrentLatLng()
	{
		return currentLatLng;
	}

	public HashMap<String, Station> getSameNameStations()
	{
		return sameNameStations;
	}

	public HashMap<String, Station> getSameIDStations()
	{
		return sameIDStations;
	}

}
