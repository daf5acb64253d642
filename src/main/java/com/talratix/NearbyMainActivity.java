/*
 * Works as the entry screen for nearby search. On create it starts a Baidu location client and
 * shows a cancelable progress dialog. The first location callback posts a message to myHandler,
 * which sets haslocation and closes the dialog. If the dialog is closed before any fix arrives,
 * the activity finishes. Eight fixed tiles and a five-row grid of keywords build intents that
 * carry the stored lat/lng plus a keyword. Tiles send nothing until haslocation is true, and grid
 * items show a toast instead. The location client keeps running until onDestroy stops it.
 */
package com.talratix;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.talratix.bus.widget.MyProgressDialog;
import com.talratix.frameActivity.HeaderActivity;
import com.talratix.util.DensityUtil;

public class NearbyMainActivity extends HeaderActivity implements OnClickListener {
	
	/**
	 * Becomes true only inside myHandler. It gates every navigation from this screen and decides
	 * whether closing the dialog ends the activity.
	 */
	boolean haslocation = false;
	Context mContext;
	public LocationClient mLocationClient = null;
    public BDLocationListener myListener;
	/**
	 * lat and lng are overwritten by each location callback and copied into outgoing intents at
	 * click time, so they always carry the most recent fix.
	 */
	double lat;
	double lng;
	
	LinearLayout duijiang;
	LinearLayout weizhang;
	LinearLayout gongju;
	LinearLayout banjia;
	LinearLayout yuesao;
	LinearLayout guandao;
	LinearLayout kaisuo;
	LinearLayout kuaidi;
	MyProgressDialog dialog;
	
	LinearLayout contentLayout;
	
	LayoutInflater mInflater;
	// 底部搜索选项
    String[] bottomItems={"食住","宾馆","星级酒店","快餐","火锅","出行","火车站","汽车站","机场","停车场",
    		"生活","网吧","厕所","商场","快递","银行","工行","农行","建行","ATM",
    		"休闲","运动场","酒吧","KTV","公园"};
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _setContentView(R.layout.nearby_main);
        mContext = this;
        addHeader("附近", false);
        
        // Must be set before setupContentUI, which inflates each grid row with it.
        mInflater = this.getLayoutInflater();
        setupContentUI();
        // 定位，回调中保存坐标并关闭进度框
        mLocationClient = new LocationClient(getApplicationContext());
        myListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myListener);
        // Options are applied before start so the first request already uses them.
        initLocation();
        mLocationClient.start();
        
        duijiang = (LinearLayout)findViewById(R.id.duijiang_ly);
        weizhang = (LinearLayout)findViewById(R.id.weizhang_ly);
        gongju = (LinearLayout)findViewById(R.id.gongju_ly);
        banjia = (LinearLayout)findViewById(R.id.banjia_ly);
        yuesao = (LinearLayout)findViewById(R.id.yuesao_ly);
        guandao = (LinearLayout)findViewById(R.id.guandao_ly);
        kaisuo = (LinearLayout)findViewById(R.id.kaisuo_ly);
        kuaidi = (LinearLayout)findViewById(R.id.kuaidi_ly);

        duijiang.setOnClickListener(this);
        weizhang.setOnClickListener(this);
        gongju.setOnClickListener(this);
        banjia.setOnClickListener(this);
        yuesao.setOnClickListener(this);
        guandao.setOnClickListener(this);
        kuaidi.setOnClickListener(this);
        kaisuo.setOnClickListener(this);
        // Back can close the dialog, but a touch outside cannot; this leaves back as the only way
        // for the user to leave before a fix arrives.
        dialog = new MyProgressDialog(this,R.style.ProgressDialog);
        dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		// Runs on every dismiss, including the one from myHandler. Because haslocation is set
		// before that dismiss, only a cancel by the user before any fix finishes the activity.
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// 未定位成功就关闭进度框时退出页面
				if(!haslocation){
					finish();
				}
			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		// Stops the repeating location requests so callbacks do not keep arriving after the screen
		// is gone.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	private void initLocation(){
	    LocationClientOption option = new LocationClientOption();
	    option.setLocationMode(LocationMode.Hight_Accuracy);//设置定位模式，高精度
	    // Requests bd09ll coordinates, the same type NearbyMapActivity asks for, so the lat/lng
	    // handed on can be used directly.
	    option.setCoorType("bd09ll");//设置返回的定位结果坐标系
	    // 60 * 1000 = 60000 ms, so a new fix, and with it new lat/lng, is requested every 60
	    // seconds while the screen lives.
	    int span=60*1000;
	    option.setScanSpan(span);//设置发起定位请求的间隔
	    option.setIsNeedAddress(true);//需要地址信息
	    mLocationClient.setLocOption(option);
	}
	
	/**
	 * The keyword is the tapped label's text. Before a fix, it shows the toast "正在定位..." and
	 * starts nothing.
	 */
	private void onBottomItemClicked(String key){
		if(haslocation){
			Intent intent = new Intent();
			intent.putExtra("lat", lat);
			intent.putExtra("lng", lng);
			intent.putExtra("keyword", key);
			intent.setClass(this, NearbyResultActivity.class);
			this.startActivity(intent);
		}else{
			Toast.makeText(this, "正在定位...", Toast.LENGTH_LONG).show();
		}
	}
	
	private void setupContentUI(){
		LinearLayout contentLayout = (LinearLayout)findViewById(R.id.discover_content_layout);
		// Builds five rows from bottomItems in groups of five. Row i takes index i*5 as its title
		// and i*5+1 to i*5+4 as its four items. For example, i = 2 uses "生活" as the title and
		// "网吧", "厕所", "商场", "快递" as the items.
		for(int i = 0; i < 5; i++){
			LinearLayout layout = (LinearLayout)mInflater.inflate(R.layout.nearby_bottom_item, null);
			TextView textView = (TextView)layout.findViewById(R.id.discover_item_title);
			textView.setText(bottomItems[i*5]);
			textView.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {

				}
			});
			textView = (TextView)layout.findViewById(R.id.discover_item_item1);
			textView.setText(bottomItems[i*5+1]);
			// Each of the four item labels forwards its own text to onBottomItemClicked, so the
			// array entry shown is the keyword that gets searched.
			textView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					onBottomItemClicked(((TextView)v).getText().toString());
				}
			});
			textView = (TextView)layout.findViewById(R.id.discover_item_item2);
			textView.setText(bottomItems[i*5+2]);
			textView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					onBottomItemClicked(((TextView)v).getText().toString());
				}
			});
			textView = (TextView)layout.findViewById(R.id.discover_item_item3);
			textView.setText(bottomItems[i*5+3]);
			textView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					onBottomItemClicked(((TextView)v).getText().toString());
				}
			});
			textView = (TextView)layout.findViewById(R.id.discover_item_item4);
			textView.setText(bottomItems[i*5+4]);
			textView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					onBottomItemClicked(((TextView)v).getText().toString());
				}
			});
			contentLayout.addView(layout);
			// Dividers go only between rows, so five rows get four dividers. Each is 1dp tall with
			// 5dp of horizontal padding, converted to pixels by DensityUtil.
			if(i!=4){
				ImageView imageView = new ImageView(this);
				imageView.setBackgroundColor(Color.WHITE);
				imageView.setImageResource(R.drawable.divider);
				imageView.setPadding(DensityUtil.dip2px(5), 0, DensityUtil.dip2px(5), 0);
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(1));
				imageView.setLayoutParams(params);
				contentLayout.addView(imageView);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Taps made before the first fix are dropped without feedback.
		if(haslocation){
			Intent intent = new Intent();
			intent.putExtra("lat", lat);
			intent.putExtra("lng", lng);
			// Each tile maps to one fixed keyword. All but one open NearbyResultActivity.
			switch (v.getId()) {
			case R.id.duijiang_ly:
				intent.putExtra("keyword", "美食");
				intent.setClass(this, NearbyResultActivity.class);
				break;
			case R.id.weizhang_ly:
				intent.putExtra("keyword", "酒店");
				intent.setClass(this, NearbyResultActivity.class);
				break;
			case R.id.gongju_ly:
				intent.putExtra("keyword", "景点");
				intent.setClass(this, NearbyResultActivity.class);
				break;
			case R.id.kuaidi_ly:
				intent.putExtra("keyword", "公厕");
				intent.setClass(this, NearbyResultActivity.class);
				break;
			case R.id.kaisuo_ly:
				intent.putExtra("keyword", "银行");
				intent.setClass(this, NearbyResultActivity.class);
				break;
			case R.id.yuesao_ly:
				intent.putExtra("keyword", "休闲");
				intent.setClass(this, NearbyResultActivity.class);
				break;
			// This tile is the exception: it opens the bus MainActivity, though it still attaches
			// the lat, lng and keyword extras.
			case R.id.banjia_ly:
				intent.putExtra("keyword", "公交");
				intent.setClass(mContext, com.talratix.bus.MainActivity.class);
				break;
			case R.id.guandao_ly:
				intent.putExtra("keyword", "电影");
				intent.setClass(this, NearbyResultActivity.class);
				break;
			default:
				break;
			}
			this.startActivity(intent);
		}
	}

	/**
     * 实现实位回调监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
        	// Coordinates are stored even when no address came back.
        	lat = location.getLatitude();
        	lng = location.getLongitude();
            Message msg = new Message();
            // msg.obj becomes the address or "定位失败", but handleMessage does not read it. Any
            // callback, with or without an address, therefore counts as a fix.
            if (location.getAddrStr() == null || location.getAddrStr().equals("")) {
            	msg.obj = "定位失败";
            }else{
            	msg.obj = location.getAddrStr();
            }
            // The update is handed to myHandler, so the flag change and dialog dismiss run on the
            // thread that owns the Handler.
            myHandler.sendMessage(msg);
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, which is
     * where its views live.
     */
    private Handler myHandler = new Handler(){
		public void handleMessage(Message msg){	
			// The flag must be set before dismiss; otherwise the dismiss listener would see false
			// and finish the activity.
			haslocation = true;
			dialog.dismiss();
		}
	};
}
