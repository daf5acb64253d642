/*
 * Shows one bus line's stations in one of its two directions, lets the user pick a boarding
 * station, and polls a SOAP service on a timer to mark where buses are. onCreate loads the line,
 * its two direction records and both station lists from the local database, and onResume schedules
 * refreshBusPosition off the main thread. Results come back through mHandler, which redraws
 * BusStationAdapter rows, and doubtful positions go through errHandler, which reports them.
 * Direction switches and station picks change the shared dir, stations_show, stationId and
 * station_selected, then restart polling through resumeTimer. onResume also checks whether a
 * per-line advertisement is due.
 */
package com.talratix.bus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.frameActivity.JDActivity;
import com.talratix.ImageService.ImageService;
import com.talratix.TalraTixApplication;
import com.talratix.R;
import com.talratix.bus.db.BusXmlParser;
import com.talratix.bus.db.CollectionBusLineDataManager;
import com.talratix.bus.db.DBHelper;
import com.talratix.bus.db.FileUtils;
import com.talratix.bus.entity.BusLine;
import com.talratix.bus.entity.BusLineDetail;
import com.talratix.bus.entity.BusPosition;
import com.talratix.bus.entity.Station;
import com.talratix.util.FileUtil;
import com.talratix.bus.widget.AdvDialog;
import com.talratix.bus.widget.BusInfoPopupWindow;
import com.talratix.bus.widget.MyProgressDialog;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;
import com.talratix.util.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.miscwidgets.interpolator.BackInterpolator;
import org.miscwidgets.interpolator.EasingType;
import org.miscwidgets.widget.Panel;
import org.miscwidgets.widget.Panel.OnPanelListener;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Lifecycle order matters here: onCreate builds the polling task and timer without scheduling
 * them, onResume schedules them, and onPause cancels them.
 */
public class BusLineDetailActivity extends JDActivity {

	TextView title_tv;
	TextView run_station_tv, price_tv, time1_tv, time2_tv;
	TextView changedir;
	BusStationAdapter adapter;
	ListView listView;
	ImageView back_btn;
	ImageView map_btn;

	CollectionBusLineDataManager db;
	ImageButton collect_tv;

	BusLine busline;
	ArrayList<BusLineDetail> busLineDetails;

	TimerTask task;
	Timer timer;

	/**
	 * Return codes of getWinnerOrSummer, compared in setStartEndTime to pick which seasonal time
	 * to display.
	 */
	final int WINNER = 1;
	final int SUMMER = 2;

	/**
	 * Index 0 shows stations with busLineDetails.get(0), and 1 shows stations_converse with
	 * busLineDetails.get(1). The same index picks the header fields, the favourite record and the
	 * direction code sent to the server.
	 */
	int dir = 0;// 当前上下行方向0/1
	ArrayList<Station> stations_show;// 显示的站点

	// 第一个上下行方向的站点集合
	ArrayList<Station> stations;
	/**
	 * Direction code sent to the server for stations: 1 when the first record's direction text is
	 * 下行, otherwise 2. Every branch in onCreate gives stations_converseDirection the other value.
	 */
	int stationsDirection;
	// 第一个上下行方向的站点集合

	// 第二个相反上下行方向的站点集合
	ArrayList<Station> stations_converse;
	int stations_converseDirection;
	// 第二个相反上下行方向的站点集合

	LinearLayout topBusInfo;

	/**
	 * ID of the boarding station; null or empty means none has been chosen. It is matched against
	 * station IDs when rows are drawn and is sent in every status request.
	 */
	String stationId = null;
	/**
	 * Name of the boarding station, kept so that changeDir can find the same stop on the opposite
	 * list, which it searches by name rather than by ID.
	 */
	String stationName = "";// 对向时站名

	/**
	 * Number of rows currently visible, recomputed before each scroll so that the chosen station
	 * lands inside the visible window.
	 */
	int showingItemCount = 0;

	Context mContext;
	/**
	 * Limits the "please choose a boarding station" toast from mHandler to the first poll that
	 * finds no selection.
	 */
	boolean isFirst = true;

	Panel mPanel;

	ImageButton shareButton, errorButton;
	/**
	 * busInfoWindow is the open bus detail popup that updateBusInfoWindow re-checks after each
	 * poll; itemPopupWindow is the station choice popup and is replaced on every tap.
	 */
	BusInfoPopupWindow busInfoWindow;
	PopupWindow itemPopupWindow;

	AdvDialog advDialog;
	SharedPreferences mAdvPreferences, zhuxianPreferences;
	/**
	 * Time the ad check last fired, in milliseconds. checkAdv sets it in memory; it is written to
	 * preferences only when an ad dialog is shown from a cached image.
	 */
	long lastUpdateTime;

	boolean zhuxian = false;
	AlertDialog zhuxianDialog;

	private Handler errHandler;

	private Handler mHandler;

	ImageView refreshingView;
	ImageButton refreshButton;
	Animation operatingAnim;// 刷新动画
	Animation refreshingAnimation1;
	Animation refreshingAnimation2;

	/**
	 * Loading dialog shown whenever polling starts or restarts and closed by the next mHandler
	 * message.
	 */
	MyProgressDialog progressDialog;

	/**
	 * Station object for stationId in stations_show. The share text, error reports and distance
	 * figures read it, and getView reassigns it whenever it draws the row whose ID equals
	 * stationId.
	 */
	Station station_selected;

	boolean isRefreshing;// 是否正在刷新，避免动画冲突

	/**
	 * Starts the spinning refresh button and the sliding indicator on the main thread, because
	 * refreshBusPosition runs on a timer or worker thread and cannot touch views.
	 */
	Handler animationHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			refreshButton.startAnimation(operatingAnim);
			refreshingView.startAnimation(refreshingAnimation1);
			refreshingView.setVisibility(View.VISIBLE);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busline_detail);

		zhuxianPreferences = getSharedPreferences("zhuxian", MODE_PRIVATE);
		zhuxian = false;// 主线路Dialog

		mContext = this;
		isFirst = true;

		topBusInfo = (LinearLayout) findViewById(R.id.busline_detail_lineinfo_bg);

		// The line arrives either as a parcelable extra or, when that is absent, is looked up by
		// the buslineid extra and the attach extra, which defaults to 1.
		busline = (BusLine) getIntent().getParcelableExtra("busline");
		if (busline == null) {
			busline = DBHelper.getInstance(BusLineDetailActivity.this)
					.getBusLineById(
							getIntent().getStringExtra("buslineid"),
							String.valueOf(getIntent().getIntExtra("attach", 1)));
		}
		stationId = getIntent().getStringExtra("stationid");
		db = new CollectionBusLineDataManager(this);
		/** 获取线路信息 **/
		busLineDetails = DBHelper.getInstance(BusLineDetailActivity.this)
				.getBusLineDetail(String.valueOf(busline.getId()),
						String.valueOf(busline.getAttach()));
		/** 获取线路信息 **/
		title_tv = (TextView) findViewById(R.id.busline_detail_title_tv);
		title_tv.setText(busline.getBusLineName());
		run_station_tv = (TextView) findViewById(R.id.busline_detail_runstation_tv);
		price_tv = (TextView) findViewById(R.id.busline_detail_price_tv);
		time1_tv = (TextView) findViewById(R.id.busline_detail_time1_tv);
		time2_tv = (TextView) findViewById(R.id.busline_detail_time2_tv);
		changedir = (TextView) findViewById(R.id.busline_detail_changedir);
		changedir.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeDir();
			}
		});
		collect_tv = (ImageButton) findViewById(R.id.collect_btn);
		collect_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				collect();
			}
		});
		back_btn = (ImageView) findViewById(R.id.busline_detail_back_btn);
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		map_btn = (ImageView) findViewById(R.id.busline_detail_map_btn);
		map_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BusLineDetailActivity.this,
						BusLineDetailMapActivity.class);
				// The map screen receives the list currently shown and the direction code matching
				// dir, so it follows whichever direction the user has switched to.
				intent.putExtra("stations", stations_show);
				intent.putExtra("title", busline.getBusLineName());
				intent.putExtra("stationid", stationId);
				intent.putExtra("busid", busline.getId());
				intent.putExtra("attach", busline.getAttach());
				intent.putExtra("direction",
						dir == 0 ? stationsDirection
								: stations_converseDirection);
				startActivity(intent);
			}
		});

		// A 35 dp blank footer in the normal row background, followed later by the bottom corner
		// image, pads the end of the list.
		View footerView = new View(this);
		footerView.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT, DensityUtil.dip2px(35)));
		footerView.setBackgroundResource(R.drawable.bus_detail_item_bg_n);

		listView = (ListView) findViewById(R.id.busline_detail_listview);
		listView.addFooterView(footerView);

		// 进行判断，获取应该显示的站点集合、方向等信息
		if (stationId != null && stationId.length() > 0) {
			// With a boarding station passed in, both direction lists are loaded and the one
			// containing that ID is shown. The code reads busLineDetails at indexes 0 and 1, so
			// the line needs two direction records.
			stations = DBHelper
					.getInstance(BusLineDetailActivity.this)
					.getStationsByLineDetail(
							String.valueOf(busLineDetails.get(0).getId()),
							String.valueOf(busLineDetails.get(0).getAttach()));
			stations_converse = DBHelper
					.getInstance(BusLineDetailActivity.this)
					.getStationsByLineDetail(
							String.valueOf(busLineDetails.get(1).getId()),
							String.valueOf(busLineDetails.get(0).getAttach()));

			// Set when any station of the first list has the passed ID; the loop does not stop at
			// the first hit.
			boolean stationsContainstationId = false;
			for (int i = 0; i < stations.size(); i++) {
				// 查找上车站点所在的线路站点集合
				if (stations.get(i).getID().equals(stationId)) {
					stationsContainstationId = true;
				}
			}

			if (stationsContainstationId) {
				stations_show = stations;
				// 判断第一个线路集合的上下行方向
				if (busLineDetails.get(0).getDirection().equals("下行")) {
					stationsDirection = 1;
					stations_converseDirection = 2;
				} else {
					stationsDirection = 2;
					stations_converseDirection = 1;
				}

				// The background tint tells the user which direction is shown: #d2ebed for dir 0
				// and #d2eddb for dir 1.
				dir = 0;
				topBusInfo.setBackgroundColor(Color.parseColor("#d2ebed"));
			} else {
				stations_show = stations_converse;
				// 判断第二个线路集合的上下行方向
				if (busLineDetails.get(0).getDirection().equals("下行")) {
					stationsDirection = 1;
					stations_converseDirection = 2;
				} else {
					stationsDirection = 2;
					stations_converseDirection = 1;
				}

				dir = 1;
				topBusInfo.setBackgroundColor(Color.parseColor("#d2eddb"));
			}

			// Resolves the selected station object and its name from the ID. If the ID is in
			// neither list, station_selected stays null and stationName stays empty.
			for (int i = 0; i < stations_show.size(); i++) {
				if (stations_show.get(i).getID().equals(stationId)) {
					station_selected = stations_show.get(i);
					stationName = station_selected.getStationName();
				}
			}
		} else {
			// Without a boarding station the first direction is shown, unless the direction extra
			// equals the second record's direction text; in that case the opposite list is shown
			// instead.
			stations = DBHelper
					.getInstance(BusLineDetailActivity.this)
					.getStationsByLineDetail(
							String.valueOf(busLineDetails.get(0).getId()),
							String.valueOf(busLineDetails.get(0).getAttach()));
			stations_show = stations;
			dir = 0;
			topBusInfo.setBackgroundColor(Color.parseColor("#d2ebed"));
			stations_converse = DBHelper
					.getInstance(BusLineDetailActivity.this)
					.getStationsByLineDetail(
							String.valueOf(busLineDetails.get(1).getId()),
							String.valueOf(busLineDetails.get(0).getAttach()));
			String dirString = getIntent().getStringExtra("direction");
			if (dirString != null
					&& dirString.equals(busLineDetails.get(1).getDirection())) {
				stations_show = stations_converse;
				dir = 1;
				topBusInfo.setBackgroundColor(Color.parseColor("#d2eddb"));
			}
			if (busLineDetails.get(0).getDirection().equals("下行")) {
				stationsDirection = 1;
				stations_converseDirection = 2;
			} else {
				stationsDirection = 2;
				stations_converseDirection = 1;
			}
		}

		// The header fields come from the direction record picked by dir, the same record
		// changeDir later swaps.
		run_station_tv.setText(busLineDetails.get(dir).getBusLineName());
		setStartEndTime(busLineDetails.get(dir).getFirstTime(), time1_tv);
		setStartEndTime(busLineDetails.get(dir).getLastTime(), time2_tv);
		price_tv.setText(busLineDetails.get(dir).getPrice() + "");
		// The favourite button's selected state mirrors whether this direction's record is already
		// stored under its ID and attach value.
		if (db.exist(busLineDetails.get(dir).getId(), busLineDetails.get(dir)
				.getAttach())) {
			collect_tv.setSelected(true);
		} else {
			collect_tv.setSelected(false);
		}

		// The top and bottom corner images are added as a header and a footer. The header occupies
		// ListView position 0, ahead of the first station.
		ImageView imgv = new ImageView(this);
		imgv.setImageResource(R.drawable.bus_detail_corner_top);
		imgv.setScaleType(ScaleType.FIT_XY);
		listView.addHeaderView(imgv);
		ImageView imgv1 = new ImageView(this);
		imgv1.setImageResource(R.drawable.bus_detail_corner_bottom);
		imgv1.setScaleType(ScaleType.FIT_XY);
		listView.addFooterView(imgv1);

		adapter = new BusStationAdapter(this, stations_show);
		listView.setAdapter(adapter);

		// The task is created here but only scheduled from onResume. Because timer and task are
		// non-null at that point, the first resume recreates both through resumeTimer.
		task = new TimerTask() {
			@Override
			public void run() {
				refreshBusPosition();
			}
		};
		timer = new Timer();

		mPanel = (Panel) findViewById(R.id.topPanel);
		mPanel.setOnPanelListener(new OnPanelListener() {

			@Override
			public void onPanelOpened(Panel panel) {
			}

			@Override
			public void onPanelClosed(Panel panel) {
			}
		});
		// Interpolator with Y > 1.
		mPanel.setInterpolator(new BackInterpolator(EasingType.Type.OUT, 2.0f));

		shareButton = (ImageButton) findViewById(R.id.share_btn);
		shareButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showShare();
			}
		});

		errorButton = (ImageButton) findViewById(R.id.error_btn);
		errorButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The correction screen gets the line name, the direction record now shown and,
				// when one is selected, the boarding station name.
				Intent intent = new Intent();
				intent.setClass(mContext, CorrectErrorActivity.class);
				intent.putExtra("buslineNum", busline.getBusLineName());
				intent.putExtra("buslineName",
						busLineDetails.get(dir).getBusLineName());
				intent.putExtra("buslineID",
						busLineDetails.get(dir).getBuslineId());
				intent.putExtra("dir", busLineDetails.get(dir).getDirection());
				if (station_selected != null) {
					intent.putExtra("station", station_selected.getStationName());
				}
				startActivity(intent);
			}
		});

		// Receives error kinds 1 to 3 that parseXml posts from the polling thread, and reports
		// them from the main thread using the selection current at handling time.
		errHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				sendBusInfoError((BusPosition) msg.obj, station_selected,
						msg.what);
			}
		};

		// Main-thread sink for poll results. Every message first ends the refresh indicator and
		// closes the loading dialog; then the what code picks the action: 0 redraws with new
		// positions, 1 and 4 report no data, 2 means no station is chosen, 3 scrolls to the
		// boarding station, 5 reports a network failure.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Clearing the flag lets refreshingAnimation1's end listener start the return
				// slide. If the first slide has already ended, the next line starts the return
				// slide directly.
				isRefreshing = false;

				if (refreshingAnimation1.hasEnded()) {
					refreshingView.startAnimation(refreshingAnimation2);
				}

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				switch (msg.what) {
				default:
					break;

				case 0:// 显示车辆
					adapter.updateListView(stations_show);
					updateBusInfoWindow();// 更新下车辆详情列表
					break;

				case 1:// 没有下一班车数据
					Toast.makeText(mContext, "没有下一班次数据", Toast.LENGTH_SHORT)
							.show();
					break;

				case 2:// 没有选择站点
					// Message 2 arrives on every poll without a selection, so this toast appears
					// only once for each time the activity is created.
					if (isFirst) {
						Toast.makeText(mContext, "请选择上车站点",
								Toast.LENGTH_SHORT).show();
						isFirst = false;
					}
					break;

				case 3:// 滚动到自定义站
					// Example: a station at index 20 with 8 rows visible selects position 15, so
					// the station falls within the visible window. Stations inside the first
					// screenful scroll the list to the top.
					for (int i = 0; i < stations_show.size(); i++) {
						if (stations_show.get(i).getID().equals(stationId)) {
							showingItemCount = listView
									.getLastVisiblePosition()
									- listView.getFirstVisiblePosition();
							if (i >= showingItemCount) {
								listView.setSelection(i - showingItemCount + 3);
							} else {
								listView.setSelection(0);
							}
							// Also refreshes stationName, so that a later direction switch
							// searches for this stop.
							BusLineDetailActivity.this.stationName = stations_show
									.get(i).getStationName();
						}
					}
					break;

				case 4:
					Toast.makeText(mContext, "没有下一班次数据", Toast.LENGTH_SHORT)
							.show();
					break;

				case 5:
					Toast.makeText(mContext, "网络异常，无法获取实时数据",
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		};

		refreshingView = (ImageView) findViewById(R.id.refreshing);
		refreshButton = (ImageButton) findViewById(R.id.refresh_btn);

		// operatingAnim spins the refresh button. The two translate animations slide
		// refreshingView in from 160 dp to the right and back out again, each over 800 ms.
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		refreshingAnimation1 = new TranslateAnimation(DensityUtil.dip2px(160),
				0, 0, 0);
		refreshingAnimation1.setDuration(800);
		refreshingAnimation1.setFillAfter(true);
		refreshingAnimation1.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// If the poll is still running when the slide-in ends, the view stays in place and
				// mHandler starts the slide-out once the result arrives.
				if (!isRefreshing) {
					refreshingView.startAnimation(refreshingAnimation2);
				}
			}
		});

		refreshingAnimation2 = new TranslateAnimation(0,
				DensityUtil.dip2px(160), 0, 0);
		refreshingAnimation2.setDuration(800);
		refreshingAnimation2.setFillAfter(true);
		refreshingAnimation2.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The slide-out ends the whole indicator: both animations are cleared and the view
				// is hidden until the next poll.
				refreshButton.clearAnimation();
				refreshingView.clearAnimation();
				refreshingView.setVisibility(View.GONE);
			}
		});

		refreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A manual refresh runs the network call on a new thread, as the timer does,
				// because it blocks for the whole HTTP round trip.
				new Thread(new Runnable() {
					@Override
					public void run() {
						refreshBusPosition();
					}
				}).start();
			}
		});

		progressDialog = new MyProgressDialog(this, R.style.ProgressDialog);
		progressDialog.setMessageText("正在加载...");
	}

	/**
	 * Shows a first or last departure time in view after normalising the listed separators to ':'.
	 * Strings of up to five characters are shown as they are when they contain ':' and their hour
	 * part is not 0 or 00, so '6:30' is displayed while '00:00' or '0630' become '--:--'. Longer
	 * strings may hold a summer and a winter time, marked by the two-character labels 夏季 and 冬季.
	 */
	private void setStartEndTime(String timeString, TextView view) {
		timeString = timeString.replace("：", ":");
		timeString = timeString.replace(";", ":");
		timeString = timeString.replace("；", ":");
		timeString = timeString.replace(".", ":");
		timeString = timeString.replace("。", ":");

		if (timeString.length() <= 5) {
			if (timeString.contains(":")) {
				String left = timeString.split(":")[0];
				if (left.equals("0") || left.equals("00")) {
					view.setText("--:--");
				} else {
					view.setText(timeString);
				}
			} else {
				view.setText("--:--");
			}
		} else {
			// With both labels present, each time is the text between its own label and the other
			// label, or the end of the string. Example: '夏季6:00冬季6:30' gives summer '6:00' from
			// index 2 to 6 and winter '6:30' from index 8 on, and getTime trims each to its h:mm
			// part. With only one label, the first h:mm in the whole string is shown.
			int winnerIndex = timeString.indexOf("冬季");
			int summerIndex = timeString.indexOf("夏季");

			String summerTime = null;
			String winnerTime = null;

			if (winnerIndex >= 0 && summerIndex >= 0) {
				if (winnerIndex > summerIndex) {
					summerTime = timeString
							.substring(summerIndex + 2, winnerIndex);
					winnerTime = timeString.substring(winnerIndex + 2);
				} else {
					winnerTime = timeString.substring(winnerIndex + 2,
							summerIndex);
					summerTime = timeString.substring(summerIndex + 2);
				}

				summerTime = getTime(summerTime);
				winnerTime = getTime(winnerTime);

				if (getWinnerOrSummer() == WINNER) {
					view.setText(winnerTime);
				} else {
					view.setText(summerTime);
				}
			} else if (winnerIndex < 0 && summerIndex < 0) {
				// Long text with no season label is shown unchanged.
				view.setText(timeString);
				return;
			} else {
				// 只有一个季节的时间
				view.setText(getTime(timeString));
			}
		}

	}

	/**
	 * Months May through October of the device's current calendar count as SUMMER and all others
	 * as WINNER. The other calendar fields read here do not affect the result.
	 */
	public int getWinnerOrSummer() {
		Calendar c = Calendar.getInstance();

		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int date = c.get(Calendar.DATE);
		int hour = c.get(Calendar.HOUR_OF_DAY);// 小时,24小时制
		int minute = c.get(Calendar.MINUTE);// 分钟

		if (month >= 5 && month < 11) {
			return SUMMER;
		} else {
			return WINNER;
		}
	}

	/**
	 * Returns the first 'h:mm' or 'hh:mm' substring, trying an ASCII colon first and then a
	 * full-width one, or null when neither pattern matches. Example: 'from 6:05 daily' gives
	 * '6:05'.
	 */
	public String getTime(String str) {
		String fit = null;
		String regxp1 = "\\d{1,2}:\\d{2}";
		String regxp2 = "\\d{1,2}：\\d{2}";
		Pattern pattern = Pattern.compile(regxp1);
		Matcher matcher = pattern.matcher(str);
		if (matcher.find()) {
			fit = matcher.group(0);
		} else {
			matcher = Pattern.compile(regxp2).matcher(str);
			if (matcher.find()) {
				fit = matcher.group(0);
			}
		}
		return fit;
	}

	/**
	 * Builds the share message. With a boarding station chosen, it searches backwards for the
	 * closest station holding a bus and picks that station's bus with the shortest route distance.
	 * It then reports how many stops away that bus is, or says no bus has departed when none is
	 * found. Without a selection it sends a general invitation.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		if (station_selected != null) {
			int nearestPosition = -1;
			ArrayList<BusPosition> busPositions = null;
			// Scans from the boarding station's index down to 0, so a bus standing at the boarding
			// station itself counts with zero stops to go.
			for (int i = stations_show.indexOf(station_selected); i >= 0; i--) {
				if (stations_show.get(i).isHasArrivedBus()) {
					busPositions = stations_show.get(i).getBusPosition();
					nearestPosition = i;
					break;
				}
			}

			// 最近的一辆车
			BusPosition nearestBus = null;
			if (busPositions != null) {
				// getDistance adds the gap from the bus to the next station and then each
				// station-to-station leg up to the boarding stop. Buses at the same station are
				// therefore ranked by how far they still have to travel.
				nearestBus = busPositions.get(0);
				double nearestDisatance = getDistance(nearestPosition,
						stations_show.indexOf(station_selected), new LatLng(
								nearestBus.getGPSY(), nearestBus.getGPSX()));
				for (int i = 1; i < busPositions.size(); i++) {
					double distance = getDistance(nearestPosition,
							stations_show.indexOf(station_selected),
							new LatLng(busPositions.get(i).getGPSY(),
									busPositions.get(i).getGPSX()));
					if (distance < nearestDisatance) {
						nearestBus = busPositions.get(i);
						nearestDisatance = distance;
					}
				}
			}

			if (nearestBus != null) {
				// The stop count is the boarding index minus the bus's station index; for example,
				// boarding at index 7 with the nearest bus at index 4 reports 3 stops. The
				// destination named is the last station of the shown list.
				oks.setText("实时"
						+ "：" + busline.getBusLineName() + "公交开往"
						+ stations_show.get(stations_show.size() - 1)
								.getStationName() + "方向，距离"
						+ station_selected.getStationName() + "，"
						+ "还有"
						+ (stations_show.indexOf(station_selected) - nearestPosition)
						+ "站");

			} else {
				oks.setText("实时" + "：" + busline.getBusLineName() + "公交开往"
						+ stations_show.get(stations_show.size() - 1)
								.getStationName() + "方向，"
						+ "尚未发车");
			}

		} else {
			oks.setText("我正在查询" + busline.getBusLineName() + "路车的实时位置，你也来试试吧！");
		}

		// 自定义图片路径
		String imagePath = this.getString(R.string.image_address)
				+ "/editorfiles/127/images/jdm_127_20140110_110830.png";

		// 自定义的图标分享
		oks.setImageUrl(imagePath);

		// When the image path does not exist as a local file, FileUtils initialises the image
		// directory before the share sheet opens.
		File saveFile = new File(imagePath);
		if (!saveFile.exists()) {
			FileUtils utils = new FileUtils(this);
			utils.initImagePath();// 初始化目录
		}

		oks.setTitle("看天下 知烟台! \"掌上公交\"客户端全新上线啦!");
		oks.setTitleUrl("http://m.busapp.example/app/");
		oks.setUrl("http://m.busapp.example/app/");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://m.busapp.example/app/");
		oks.show(mContext);
	}

	/**
	 * Shows a reminder when the line's childID is non-zero, no reminder dialog is already showing,
	 * and the user has not chosen "do not remind" for this line ID. A childID above 1 gets the
	 * first message; any other non-zero value gets the second.
	 */
	public void checkZhuxian() {
		if (busline.getChildID() != 0
				&& (zhuxianDialog == null || !zhuxianDialog.isShowing())
				&& !zhuxianPreferences.getBoolean(
						"nolonger_" + busline.getId(), false)) {
			if (busline.getChildID() > 1) {// 支线路提醒
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("温馨提醒");
				builder.setMessage("本线路为支线，车辆实时数据并入主线路显示，若需查看请您切换至对应主线路。");

				builder.setPositiveButton("不再提醒",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Storing the flag under "nolonger_" plus the line ID suppresses
								// this reminder for the same line in every later check.
								zhuxianPreferences
										.edit()
										.putBoolean(
												"nolonger_"
														+ busline.getId(), true)
										.commit();
								dialog.dismiss();
							}
						});

				builder.setNegativeButton("关闭",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				zhuxianDialog = builder.create();
				zhuxianDialog.show();

			} else {// 主线路提醒
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("温馨提醒");
				builder.setMessage("本线路为主线，但线路中显示的实时车辆有可能属于支线线路，请您上车前确认。");

				builder.setPositiveButton("不再提醒",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								zhuxianPreferences
										.edit()
										.putBoolean(
												"nolonger_"
														+ busline.getId(), true)
										.commit();
								dialog.dismiss();
							}
						});

				builder.setNegativeButton("关闭",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				zhuxianDialog = builder.create();
				zhuxianDialog.show();
			}
		}
	}

	/**
	 * Runs off the main thread. Without a boarding station it only posts message 2. Otherwise it
	 * starts the indicator, posts a SOAP call for the selected station, line, direction code and
	 * attach value, and hands the reply to parseXml. Each caught request or parse exception ends
	 * in message 5, so the indicator and the loading dialog still close.
	 */
	private void refreshBusPosition() {
		if (station_selected == null) {
			mHandler.sendEmptyMessage(2);
		} else {
			isRefreshing = true;
			animationHandler.sendEmptyMessage(0);

			// Each poll uses a fresh client with a 5000 ms connect timeout. The finally block
			// shuts its connection manager down whether or not the call succeeded.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// 设置超时
			httpClient.getParams().setParameter("http.connection.timeout",
					5000);

			String soapRequestData = null;
			String soapAction = null;
			// Direction code of the list being shown, 1 or 2, as set up in onCreate.
			int direction = dir == 0 ? stationsDirection
					: stations_converseDirection;
			// Attach 1 calls the GetBusLineStatus operation and attach 2 calls GetBusLineStatusEx;
			// both envelopes carry the same four integer fields.
			if (busline.getAttach() == 1) {
				soapRequestData = "<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:c=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Header /><v:Body><GetBusLineStatus xmlns=\"http://www.busvendor.example/\" id=\"o0\" c:root=\"1\"><stationID i:type=\"d:int\">"
						+ stationId
						+ "</stationID><lineID i:type=\"d:int\">"
						+ busline.getId()
						+ "</lineID><lineStatus i:type=\"d:int\">"
						+ direction
						+ "</lineStatus><attach i:type=\"d:int\">"
						+ busline.getAttach()
						+ "</attach></GetBusLineStatus></v:Body></v:Envelope>";
				soapAction = "http://www.busvendor.example/GetBusLineStatus";
			} else if (busline.getAttach() == 2) {
				soapRequestData = "<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:c=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Header /><v:Body><GetBusLineStatusEx xmlns=\"http://www.busvendor.example/\" id=\"o0\" c:root=\"1\"><stationID i:type=\"d:int\">"
						+ stationId
						+ "</stationID><lineID i:type=\"d:int\">"
						+ busline.getId()
						+ "</lineID><lineStatus i:type=\"d:int\">"
						+ direction
						+ "</lineStatus><attach i:type=\"d:int\">"
						+ busline.getAttach()
						+ "</attach></GetBusLineStatusEx></v:Body></v:Envelope>";
				soapAction = "http://www.busvendor.example/GetBusLineStatusEx";
			}

			HttpPost httppost = new HttpPost(
					"http://realtime.busapp.example:4990/BusPosition.asmx");
			try {
				HttpEntity requestEntity = new StringEntity(soapRequestData,
						"UTF-8");
				httppost.addHeader("Content-Type", "text/xml; charset=utf-8");
				httppost.addHeader("SOAPAction", soapAction);
				httppost.setEntity(requestEntity);
				HttpResponse response = httpClient.execute(httppost);
				try {
					String result = EntityUtils.toString(response.getEntity());
					parseXml(result);
				} catch (ParseException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(5);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(5);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(5);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(5);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(5);
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Turns the reply into bus positions and writes them onto stations_show. A null result means
	 * nothing was parsed and posts message 1. An empty list posts message 4 but still clears every
	 * station and posts message 0, so old buses disappear from the list.
	 */
	private void parseXml(String xml) throws XmlPullParserException, IOException {
		ArrayList<BusPosition> positions = BusXmlParser.parseXml(xml,
				busline.getAttach());

		if (positions != null) {// 有解析内容
			if (positions.size() == 0) {// 请求到的数据为空
				mHandler.sendEmptyMessage(4);
			}

			// 先将所有站点初始化为没有到站车辆
			for (int i = 0; i < stations_show.size(); i++) {
				// Every station is reset before marking, so positions from the previous poll never
				// linger on the list.
				stations_show.get(i).setHasArrivedBus(false);
				stations_show.get(i).clearBusPosition();
			}

			// 更新站点到站车辆
			int selectedIndex = stations_show.indexOf(station_selected);// 用户选择的站点index
			// Each bus is matched to stations by station ID. Every matching station is marked and
			// given the bus, and the last match found is the one used for the checks below.
			for (int i = 0; i < positions.size(); i++) {
				boolean found = false;
				int foundIndex = -1;

				for (int j = 0; j < stations_show.size(); j++) {
					if (stations_show.get(j).getID()
							.equals(positions.get(i).getStationId())) {
						found = true;
						foundIndex = j;
						stations_show.get(j).setHasArrivedBus(true);
						stations_show.get(j).setBusPosition(positions.get(i));
					}
				}

				if (found) {
					LatLng stationLatLng = new LatLng(stations_show
							.get(foundIndex).getGpsY(), stations_show
							.get(foundIndex).getGpsX());
					LatLng busLatLng = new LatLng(positions.get(i).getGPSY(),
							positions.get(i).getGPSX());
					double distance = DistanceUtil.getDistance(stationLatLng,
							busLatLng);

					// The two checks are independent, so one bus can be reported twice; each
					// report carries the bus as the message object for errHandler.
					if (foundIndex > selectedIndex) {
						Message message = errHandler.obtainMessage();
						message.what = 3;// 提出错误类型
						message.obj = positions.get(i);
						message.sendToTarget();
					}
					if (distance > 3000) {
						Message message = errHandler.obtainMessage();
						message.what = 2;// 提出错误类型
						message.obj = positions.get(i);
						message.sendToTarget();
					}
				} else {
					Message message = errHandler.obtainMessage();
					message.what = 1;// 提出错误类型
					message.obj = positions.get(i);
					message.sendToTarget();
				}
			}

			// Posted only after all positions are written, so the adapter redraws from complete
			// data.
			mHandler.sendEmptyMessage(0);
		} else {// 解析内容为空
			mHandler.sendEmptyMessage(1);
		}
	}

	/** 数据有误情况提交服务器 **/
	private void sendBusInfoError(BusPosition positionInfo, Station station,
			int errType) {
		// 错误类型
		// 1：车辆所在站点不在站点列表中
		// 2：车辆与所在站点距离超过3000米
		// 3：车辆所在站点位于已选上车站点之后

		int direction = dir == 0 ? stationsDirection
				: stations_converseDirection;
		// Reports one doubtful position: the line, its attach value and shown direction, the bus's
		// plate, the station it reported and its coordinates, the boarding station ID and the
		// error kind. The reply is only logged.
		Map<String, String> params = new HashMap<String, String>();
		params.put("lineid", String.valueOf(busline.getId()));
		params.put("attach", String.valueOf(busline.getAttach()));
		params.put("direction", String.valueOf(direction));
		params.put("busnumber", positionInfo.get车牌());
		params.put("stationid", positionInfo.getStationId());
		params.put("thisstationid", station.getID());
		params.put("errtype", String.valueOf(errType));
		params.put("gpsx", String.valueOf(positionInfo.getGPSX()));
		params.put("gpsy", String.valueOf(positionInfo.getGPSY()));
		HttpService
				.getInstance()
				.callService(
						"http://p.busapp.example/ytbus/V10/Index/busError",
						params, new HttpServiceHandler() {
							@Override
							protected void init() {
								setContext(mContext);
							}

							@Override
							protected boolean handlerResponse(
									String responseString) {
								Log.d("busError:", responseString);
								return true;
							}

							@Override
							public void onHttpServiceError(Exception e) {
								super.onHttpServiceError(e);
							}
						}, 10);
	}

	/**
	 * Toggles the favourite for the direction record now shown. Before saving, the record is given
	 * the line's name and attach value plus the boarding station ID, or null when none is chosen,
	 * so the stored record carries the boarding stop when there is one.
	 */
	private void collect() {
		BusLineDetail detail = busLineDetails.get(dir);
		detail.setBuslineNum(busline.getBusLineName());
		detail.setAttach(busline.getAttach());
		// 收藏时带上站点id
		detail.setStationid(null);
		if (station_selected != null) {
			detail.setStationid(station_selected.getID());
		}

		// Existence is checked by record ID and attach value, the same key the header uses, so a
		// second press removes what the first press saved.
		if (db.exist(detail.getId(), detail.getAttach())) {
			db.delete(detail.getId(), detail.getAttach());
			collect_tv.setSelected(false);
		} else {
			db.saveBusLine(detail);
			collect_tv.setSelected(true);
		}
	}

	/** 切换线路 **/
	private void changeDir() {
		// Flips between the two direction records; the header, the favourite state and the station
		// list are then redrawn from the new index.
		this.dir = dir == 0 ? 1 : 0;
		if (db.exist(busLineDetails.get(dir).getId(), busLineDetails.get(dir)
				.getAttach())) {
			collect_tv.setSelected(true);
		} else {
			collect_tv.setSelected(false);
		}
		price_tv.setText(busLineDetails.get(dir).getPrice() + "");

		setStartEndTime(busLineDetails.get(dir).getFirstTime(), time1_tv);
		setStartEndTime(busLineDetails.get(dir).getLastTime(), time2_tv);

		run_station_tv.setText(busLineDetails.get(dir).getBusLineName());
		if (this.dir == 0) {
			stations_show = stations;
			topBusInfo.setBackgroundColor(Color.parseColor("#d2ebed"));
		} else {
			stations_show = stations_converse;
			topBusInfo.setBackgroundColor(Color.parseColor("#d2eddb"));
		}
		adapter.updateListView(stations_show);

		// A chosen stop is carried over by name, because the opposite list is searched by name
		// rather than by ID; when several stations share the name, the last one wins. When none
		// matches, the selection is cleared and the user is asked to pick again.
		if (stationId != null) {
			stationId = null;
			for (int i = 0; i < stations_show.size(); i++) {
				if (stations_show.get(i).getStationName().equals(stationName)) {
					stationId = stations_show.get(i).getID();
					station_selected = stations_show.get(i);
					showingItemCount = listView.getLastVisiblePosition()
							- listView.getFirstVisiblePosition();
					if (i >= showingItemCount) {
						listView.setSelection(i - showingItemCount + 3);
					} else {
						listView.setSelection(0);
					}
				}
			}
			if (stationId == null) {
				station_selected = null;
				Toast.makeText(this, "对向线路无此站点，请手动选择上车站点",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "请选择上车站点", Toast.LENGTH_LONG).show();
		}

		// Polling restarts at once, so the new direction's buses replace the old ones.
		resumeTimer();
	}

	private void resumeTimer() {
		// Restarts polling from scratch and expects timer and task to be non-null. Both are
		// cancelled and replaced, since a cancelled Timer or an already scheduled TimerTask cannot
		// be scheduled again. The first poll runs after 100 ms and then every N seconds, where N
		// is the 'value' setting in update_setting (10 by default, giving a 10000 ms period).
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
		timer.cancel();
		task.cancel();
		task = null;
		timer = null;
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				refreshBusPosition();
			}
		};
		SharedPreferences sPreferences = getSharedPreferences("update_setting",
				Context.MODE_PRIVATE);
		int interv = sPreferences.getInt("value", 10);
		timer.schedule(task, 100, interv * 1000);
	}

	@Override
	protected void onPause() {
		// Cancelling stops polling while the screen is hidden. Nulling timer sends onResume down
		// the branch that builds a fresh timer and task, because the old task has already been
		// scheduled and cannot be reused.
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each resume checks whether an ad is due for this line.
		checkAdv();

		// A one-shot timer posts message 3 after 100 ms to scroll the list to the boarding
		// station, then cancels its own thread.
		final Timer timer1 = new Timer();
		TimerTask task1 = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(3);
				timer1.cancel();
			}
		};

		timer1.schedule(task1, 100);

		// After onCreate both timer and task are set, so the first resume goes through
		// resumeTimer. After onPause timer is null, and this branch builds the same schedule
		// directly.
		if (timer != null && task != null) {
			resumeTimer();
		} else {
			progressDialog.show();
			task = new TimerTask() {
				@Override
				public void run() {
					refreshBusPosition();
				}
			};
			timer = new Timer();
			SharedPreferences sPreferences = getSharedPreferences(
					"update_setting", Context.MODE_PRIVATE);
			int interv = sPreferences.getInt("value", 10);
			timer.schedule(task, 100, interv * 1000);
		}
	}

	/**
	 * Draws one row per station of the list it was last given, marking the boarding station, the
	 * stations that hold buses and their bus counts. It keeps the list by reference, so changes
	 * parseXml makes appear on the next notifyDataSetChanged.
	 */
	class BusStationAdapter extends BaseAdapter {

		ArrayList<Station> stations;
		LayoutInflater inflater;

		public BusStationAdapter(Context context, ArrayList<Station> stations) {
			this.stations = stations;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Swaps in another list, as changeDir and message 0 do, and redraws.
		 */
		public void updateListView(ArrayList<Station> stations) {
			this.stations = stations;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return stations.size();
		}

		@Override
		public Object getItem(int position) {
			return stations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView station_nama_tv;
			TextView quan_index_tv;
			TextView bus_count_tv;
			ImageView busicon_imgv;
		}

		/**
		 * Rows are recycled through the ViewHolder kept in the view's tag, so every visible
		 * property, including the listeners, is set again on each call.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			final Station station = stations.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.busline_detail_item,
						null);
				holder = new ViewHolder();
				holder.station_nama_tv = (TextView) convertView
						.findViewById(R.id.busline_detail_item_stationname);
				holder.quan_index_tv = (TextView) convertView
						.findViewById(R.id.busline_detail_item_quan);
				holder.busicon_imgv = (ImageView) convertView
						.findViewById(R.id.busline_detail_item_busicon);
				holder.bus_count_tv = (TextView) convertView
						.findViewById(R.id.busline_detail_item_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The circle image differs for the first, last and middle stations, giving the route
			// line its two ends. A one-station list gets the top image.
			if (position == 0) {
				holder.quan_index_tv.setBackgroundResource(R.drawable.quan_top);
			} else if (position == stations.size() - 1) {
				holder.quan_index_tv
						.setBackgroundResource(R.drawable.quan_bottom);
			} else {
				holder.quan_index_tv
						.setBackgroundResource(R.drawable.quan_middle);
			}

			// Tapping the circle opens a popup with two choices: make this the boarding station,
			// or open MainActivity with this station and close this screen.
			holder.quan_index_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					RelativeLayout popLayout = (RelativeLayout) LayoutInflater
							.from(mContext).inflate(
									R.layout.bus_detail_item_pop, null);
					final TextView setSelection = (TextView) popLayout
							.findViewById(R.id.bus_detail_setselection);
					final TextView showAll = (TextView) popLayout
							.findViewById(R.id.bus_detail_showallline);

					itemPopupWindow = new BusInfoPopupWindow(mContext);
					itemPopupWindow.setBackgroundDrawable(getResources()
							.getDrawable(R.color.transparent));
					itemPopupWindow.setContentView(popLayout);
					itemPopupWindow.setWindowLayoutMode(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					itemPopupWindow.setOutsideTouchable(true);
					itemPopupWindow.showAsDropDown(v, 0, -5);

					setSelection.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Choosing a stop updates the ID, name and object together, and clears
							// the arrival flags so stale bus icons vanish until the next poll. It
							// then restarts polling for the new stop.
							stationId = station.getID();
							stationName = station.getStationName();
							listView.setSelection(position);
							station_selected = station;
							for (int i = 0; i < stations_show.size(); i++) {
								stations_show.get(i)
										.setHasArrivedBus(false);
							}
							itemPopupWindow.dismiss();

							resumeTimer();
							adapter.notifyDataSetChanged();
						}
					});
					showAll.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							itemPopupWindow.dismiss();
							Intent intent = new Intent();
							intent.setClass(mContext, MainActivity.class);
							intent.putExtra("station", station);
							startActivity(intent);
							finish();
						}
					});
				}
			});

			// Tapping the station name opens the same popup with the same two actions as the
			// circle.
			holder.station_nama_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					RelativeLayout popLayout = (RelativeLayout) LayoutInflater
							.from(mContext).inflate(
									R.layout.bus_detail_item_pop, null);
					final TextView setSelection = (TextView) popLayout
							.findViewById(R.id.bus_detail_setselection);
					final TextView showAll = (TextView) popLayout
							.findViewById(R.id.bus_detail_showallline);

					itemPopupWindow = new BusInfoPopupWindow(mContext);
					itemPopupWindow.setBackgroundDrawable(getResources()
							.getDrawable(R.color.transparent));
					itemPopupWindow.setContentView(popLayout);
					itemPopupWindow.setWindowLayoutMode(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					itemPopupWindow.setOutsideTouchable(true);
					itemPopupWindow.showAsDropDown(v, 0, -5);

					setSelection.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							stationId = station.getID();
							stationName = station.getStationName();
							listView.setSelection(position);
							station_selected = station;
							for (int i = 0; i < stations_show.size(); i++) {
								stations_show.get(i)
										.setHasArrivedBus(false);
							}
							itemPopupWindow.dismiss();

							resumeTimer();
							adapter.notifyDataSetChanged();
						}
					});
					showAll.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							itemPopupWindow.dismiss();
							Intent intent = new Intent();
							intent.setClass(mContext, MainActivity.class);
							intent.putExtra("station", station);
							startActivity(intent);
							finish();
						}
					});
				}
			});

			// A bus icon appears for each station with buses; the count is shown only when more
			// than one bus is there.
			if (station.isHasArrivedBus()) {
				if (station.getBusPosition().size() > 1) {
					holder.bus_count_tv.setVisibility(View.VISIBLE);
					holder.bus_count_tv.setText(""
							+ station.getBusPosition().size());
				} else {
					holder.bus_count_tv.setVisibility(View.GONE);
				}
				holder.busicon_imgv.setVisibility(View.VISIBLE);

				final ViewHolder iconHolder = holder;
				holder.busicon_imgv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The icon toggles a per-station flag. Only when the flag turns on are
						// route distances computed and the detail popup opened; dismissing the
						// popup turns the flag off again.
						station.setShowArrivedBusDetail(!station
								.isShowArrivedBusDetail());
						if (station.isShowArrivedBusDetail()
								&& station.getBusPosition() != null
								&& station.getBusPosition().size() > 0) {
							ArrayList<BusPosition> busPositions = station
									.getBusPosition();
							for (int i = 0; i < busPositions.size(); i++) {
								LatLng p_bus = new LatLng(busPositions
										.get(i).getGPSY(), busPositions
										.get(i).getGPSX());
								// Distance runs along the route from this row to the boarding
								// station's index in the adapter's list. For a station at or after
								// the boarding one the sum is 0.
								int selectedStationPos = stations
										.indexOf(station_selected);
								busPositions.get(i).setDistance(
										getDistance(position,
												selectedStationPos, p_bus));
							}

							showBusInfoWindow(busPositions,
									iconHolder.busicon_imgv, station);
						}
					}
				});
			} else {
				holder.busicon_imgv.setVisibility(View.INVISIBLE);
				holder.bus_count_tv.setVisibility(View.GONE);
			}
			// Drawing the row for stationId also reassigns station_selected, keeping it tied to
			// the list currently shown.
			if (station.getID().equals(stationId)) {
				holder.quan_index_tv.setSelected(true);
				station_selected = station;
				convertView.setBackgroundResource(R.drawable.bus_detail_item_bg_s);
			} else {
				holder.quan_index_tv.setSelected(false);
				convertView.setBackgroundResource(R.drawable.bus_detail_item_bg_n);
			}
			// Row numbers are 1-based.
			holder.quan_index_tv.setText((position + 1) + "");
			holder.station_nama_tv.setText(station.getStationName());
			return convertView;
		}
	}

	/** 选中站点距离当前站点间距 **/
	public double getDistance(int position, int selectedStationPos,
			LatLng latLng) {
		// Sums the route length from a bus near index position to the boarding station at
		// selectedStationPos: the bus to the next station, then each station to the one before it.
		// Example: position 3 with selected 6 adds bus to 4, 4 to 5 and 5 to 6. It returns 0 when
		// selected is not after position, including a missing boarding station at index -1.
		double distance = 0;
		for (int i = position + 1; i <= selectedStationPos
				&& i < stations_show.size(); i++) {
			Station s1 = stations_show.get(i);
			LatLng p_station1 = new LatLng(s1.getGpsY(), s1.getGpsX());
			if (i == (position + 1)) {
				distance += DistanceUtil.getDistance(latLng, p_station1);
			} else {
				if (i < stations_show.size()) {
					Station s2 = stations_show.get(i - 1);
					LatLng p_station2 = new LatLng(s2.getGpsY(), s2.getGpsX());
					distance += DistanceUtil.getDistance(p_station1, p_station2);
				}
			}
		}
		return distance;
	}

	/** 显示车辆信息 **/
	public void showBusInfoWindow(ArrayList<BusPosition> busPositions,
			View anchor, Station station) {
		// Opens the per-bus list under the tapped icon. The window keeps the bus list and the
		// station, so updateBusInfoWindow can compare them after each poll.
		RelativeLayout popLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.bus_position_pop, null);
		ListView busInfoList = (ListView) popLayout.findViewById(R.id.bus_position_list);
		busInfoList.setAdapter(new BusInfoListAdapter(busPositions));
		busInfoList.setChoiceMode(ListView.CHOICE_MODE_NONE);
		busInfoList.setItemsCanFocus(false);

		busInfoWindow = new BusInfoPopupWindow(mContext);
		busInfoWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
		busInfoWindow.setBusPositions(busPositions);
		busInfoWindow.setStation(station);
		busInfoWindow.setContentView(popLayout);
		busInfoWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		busInfoWindow.setOutsideTouchable(true);
		busInfoWindow.showAsDropDown(anchor, 0, 5);

		// The list height is 40 dp per bus; for example, 3 buses give dip2px(120).
		busInfoList.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil
						.dip2px(busPositions.size() * 40)));

		// Resetting the station's flag lets the next icon tap open the window again.
		busInfoWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				station.setShowArrivedBusDetail(false);
			}
		});
	}

	public void updateBusInfoWindow() {
		// Called after each poll. The open window closes when its station no longer has a bus
		// list, or when the bus at any index has a different plate from the one the window was
		// opened with.
		if (busInfoWindow != null && busInfoWindow.isShowing()) {
			Station station = busInfoWindow.getStation();
			if (station.getBusPosition() != null) {
				for (int i = 0; i < station.getBusPosition().size(); i++) {
					if (!station.getBusPosition().get(i).get车牌()
							.equals(busInfoWindow.getBusPositions().get(i).get车牌())) {
						busInfoWindow.dismiss();
					}
				}
			} else {
				busInfoWindow.dismiss();
			}
		}
	}

	/**
	 * Lists the buses at one station, each with its plate, its distance to the boarding station,
	 * and whether it is entering or leaving the station.
	 */
	class BusInfoListAdapter extends BaseAdapter {
		ArrayList<BusPosition> busPositions;

		public BusInfoListAdapter(ArrayList<BusPosition> busPositions) {
			this.busPositions = busPositions;
		}

		@Override
		public int getCount() {
			return busPositions.size();
		}

		@Override
		public Object getItem(int position) {
			return busPositions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder comes from the view's tag; the new holder is only filled in for a freshly
			// inflated row.
			BusInfoViewHolder holder = new BusInfoViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.businfo_item, null);
				holder.busNum_tv = (TextView) convertView.findViewById(R.id.businfo_num);
				holder.busDistance_tv = (TextView) convertView.findViewById(R.id.businfo_distance);
				holder.busState_tv = (TextView) convertView.findViewById(R.id.businfo_state);
				convertView.setTag(holder);
			}
			holder = (BusInfoViewHolder) convertView.getTag();

			// 显示车辆信息

			holder.busNum_tv.setText("车牌:"
					+ busPositions.get(position).get车牌());

			// Distances over 1000 m are shown in kilometres with one decimal, e.g. 1530 gives 1.5.
			// All others are shown in whole metres, e.g. 850.
			int distance = (int) Math.round(busPositions.get(position)
					.getDistance());
			if (distance > 1000) {
				DecimalFormat df = new DecimalFormat(".#");
				holder.busDistance_tv.setText("距离:"
						+ df.format(distance / 1000.0) + "公里");
			} else {
				holder.busDistance_tv.setText("距离:" + distance + "米");
			}

			// A 站内外 value of "1" shows 进站 in orange; any other value shows 出站 in green.
			if (busPositions.get(position).get站内外().equals("1")) {// 进站
				holder.busState_tv.setTextColor(Color.parseColor("#eb6100"));
				holder.busState_tv.setText("进站");
			} else {
				holder.busState_tv.setTextColor(Color.parseColor("#37aa32"));
				holder.busState_tv.setText("出站");
			}
			return convertView;
		}
	}

	class BusInfoViewHolder {
		TextView busNum_tv;
		TextView busDistance_tv;
		TextView busState_tv;
		ImageView clockView;
	}

	@Override
	protected void onDestroy() {
		// Closes the favourites database opened in onCreate.
		db.closeDB();
		super.onDestroy();
	}

	public void checkAdv() {
		mAdvPreferences = getSharedPreferences("Line_Adv", MODE_PRIVATE);
		lastUpdateTime = mAdvPreferences.getLong("lastUpdateTime"
				+ busline.getId() + "_" + busline.getAttach(), 0);
		int advIndex = mAdvPreferences.getInt("advindex" + busline.getId()
				+ "_" + busline.getAttach(), 0);

		// 如果没拿到服务器配置间隔时间，使用公交本地广告默认的间隔时间
		long advInterval = 60 * 60 * 1000;// 获取的间隔广告单位是秒，这里转化为毫秒
		if (TalraTixApplication.getInstance().advInterval >= 0) {
			advInterval = TalraTixApplication.getInstance().advInterval * 1000;
		}

		// With nothing stored, lastUpdateTime is 0, so the first visit fires a request for any
		// interval shorter than the current time. The index wraps to 0 once it is above 2, so
		// requests cycle through slots 0, 1 and 2.
		if (lastUpdateTime + advInterval < System.currentTimeMillis()) {
			lastUpdateTime = System.currentTimeMillis();
			if (advIndex > 2) {
				advIndex = 0;
			}
			getAdvPicUrl(advIndex);
		}
	}

	private void getAdvPicUrl(final int index) {
		// Asks the ad service for the given ad slot of this line, sending the device ID from
		// TelephonyManager as the user ID. A 'success' reply with a non-empty picUrl and id goes
		// to showAdvDialog; every other reply is dropped.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("busid", busline.getId() + "");
		paramMap.put("index", index + "");
		paramMap.put("attach", busline.getAttach() + "");
		TelephonyManager TelephonyMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String szImei = TelephonyMgr.getDeviceId(); // 手机IMEI码作为用户标识
		paramMap.put("userid", szImei);

		HttpService.getInstance().callService(
				"http://p.busapp.example/ytbus/V10/Index/getXlAdv", paramMap,
				new HttpServiceHandler() {
					@Override
					protected void init() {
						setContext(BusLineDetailActivity.this);
					}

					@Override
					protected boolean handlerResponse(String responseString) {
						JsonObject object = new JsonParser()
								.parse(responseString).getAsJsonObject();
						String status = object.get("status").getAsString();
						if (status.equals("success")) {
							JsonObject dataObject = object.get("data")
									.getAsJsonObject();
							String picUrl = dataObject.get("picUrl")
									.getAsString();
							String advid = dataObject.get("id").getAsString();
							String advUrl = dataObject.get("url").getAsString();
							if (picUrl != null && picUrl.length() > 0
									&& advid != null && advid.length() > 0) {
								showAdvDialog(picUrl, advid, advUrl, index);
							}
						}
						return true;
					}

					@Override
					public void onHttpServiceError(Exception e) {
						super.onHttpServiceError(e);
					}
				}, 2);
	}

	public void showAdvDialog(final String picUrl, final String advid,
			final String url, final int index) {
		// Does nothing while an ad dialog is showing. The image is cached under a name derived
		// from picUrl plus the ad id: a cached copy is loaded from local storage, otherwise the
		// image is downloaded, saved and then shown. The dialog's click opens url in a viewer only
		// when url is non-empty.
		if (advDialog == null || !advDialog.isShowing()) {
			if (FileUtil.isFileExists(ImageService.getInstance()
					.changeUrlToName(picUrl + advid))) {// 文件存在直接显示
				String fullPath = "file://" + FileUtil.getStorageDirectory()
						+ File.separator
						+ ImageService.getInstance().changeUrlToName(picUrl + advid);

				ImageLoader.getInstance().loadImage(fullPath,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								OnClickListener listener = null;
								if (url != null && url.length() > 0) {
									listener = new OnClickListener() {
										@Override
										public void onClick(View v) {
											advDialog.dismiss();
											Intent intent = new Intent(
													Intent.ACTION_VIEW,
													Uri.parse(url));
											startActivity(intent);
										}
									};
								}
								advDialog = new AdvDialog(
										BusLineDetailActivity.this,
										R.style.AdvDialog, loadedImage,
										listener);
								advDialog.show();

								// Only this cached-image path writes the new timestamp and index +
								// 1 back; the download path below shows the dialog without
								// updating either value.
								Editor editor = mAdvPreferences.edit();
								editor.putLong("lastUpdateTime"
										+ busline.getId() + "_"
										+ busline.getAttach(), lastUpdateTime);
								editor.putInt(
										"advindex" + busline.getId() + "_"
												+ busline.getAttach(),
										index + 1);
								editor.commit();
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			} else {
				ImageLoader.getInstance().loadImage(picUrl,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// 下载成功后保存文件到本地
								try {
									// A failed save is only printed; the ad is still shown from
									// the downloaded bitmap.
									FileUtil.savaBitmap(ImageService
											.getInstance().changeUrlToName(
													picUrl + advid),
											loadedImage);
								} catch (IOException e) {
									e.printStackTrace();
								}

								OnClickListener listener = null;
								if (url != null && url.length() > 0) {
									listener = new OnClickListener() {
										@Override
										public void onClick(View v) {
											advDialog.dismiss();
											Intent intent = new Intent(
													Intent.ACTION_VIEW,
													Uri.parse(url));
											startActivity(intent);
										}
									};
								}
								advDialog = new AdvDialog(
										BusLineDetailActivity.this,
										R.style.AdvDialog, loadedImage,
										listener);
								advDialog.show();
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			}
		}
	}
}
