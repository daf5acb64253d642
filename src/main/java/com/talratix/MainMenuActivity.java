/*
 * Builds the main menu screen: a sliding layout with a body and a right-hand user panel, a gallery
 * of news and ads, a 14-cell feature grid and an 8-cell user grid, each routing taps to other
 * activities by position. onCreate wires these in order. The stored user is read before the panel
 * header is drawn and before the click listeners that test it. The sliding menu is initialised
 * before any listener queries it. The static instance, the first flag and a shared Timer support
 * outside access and press-back-twice-to-exit.
 */
package com.talratix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talratix.controller.WeatherController;
import com.talratix.dangjian.DangjianMainActivity;
import com.talratix.dataManager.NewsDataManager;
import com.talratix.entity.AdvList;
import com.talratix.entity.NewsList;
import com.talratix.entity.UserInfo;
import com.talratix.frameActivity.JDActivity;
import com.talratix.widget.ClipCircleImageView;
import com.talratix.widget.MainMenuGalleryView;
import com.talratix.widget.SlidingMenuView;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
* @ClassName: MainMenuActivity 
* @Description: 首页
 */
public class MainMenuActivity extends JDActivity {
	
	Context mContext;
	SlidingMenuView slidingMenu;
	TextView topTextView;
	GridView menu_gridView;
	GridView usergridView;
	MainMenuGalleryView galleryView;
	ClipCircleImageView menu_right_head_img;
	TextView menu_right_head_text;
	public UserInfo userinfo;
	
	/**
	 * Assigned to the newest instance in onCreate; nothing in this class resets it.
	 */
	public static MainMenuActivity instance = null;
	
	/**
	 * True for two seconds after a back press made while the body is showing; a second back press
	 * while it is true finishes the activity.
	 */
	private boolean first = false;
	/**
	 * One timer serves every back press; it is cancelled in onDestroy, and java.util.Timer throws
	 * IllegalStateException if scheduled after cancel.
	 */
	private Timer timer = new Timer();
	
	/**
	 * Runs on the Timer's own thread 2000 ms after being scheduled, ending the double-press window
	 * by clearing first.
	 */
	class MyTask extends TimerTask{

		@Override
		public void run() {
			first = false;
		}
		
	}
	
	ImageView rightBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_menu_new);
		mContext = this;
		instance = this;

		// Must follow mContext = this, since it reads preferences through mContext, and must
		// precede refreshUserInfo and the listeners that check userinfo for null.
		getUserinfo();
		slidingMenu = (SlidingMenuView) findViewById(R.id.sliding_menu_view);
		slidingMenu.init();
		// Publishes the menu view through a static field so other classes can reach it.
		SlidingMenuView.instance = slidingMenu;

		// The update check pops up its own prompt, has delta updates turned off and is not limited
		// to Wi-Fi.
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setDeltaUpdate(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
	        @Override
	        public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
	        	// Statuses 0 and 1 go to setHeadRightButtonRed, whose body is empty; any other
	        	// status is ignored.
	        	switch (updateStatus) {
	        	case 0:
	        		setHeadRightButtonRed(true);
	        		break;
	        	case 1:
	        		setHeadRightButtonRed(false);
	        		break;
	        	}
	        }
		});
		UmengUpdateAgent.update(this);
		
		rightBtn = (ImageView) findViewById(R.id.newmenu_rightbtn);
		rightBtn.setOnClickListener(new View.OnClickListener(){

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// 左右切换
				if (slidingMenu.isShowingRight()) {
					slidingMenu.showBodyTab();
				} else {
					slidingMenu.showRightTab();
				}
			}
		});
		
		galleryView = (MainMenuGalleryView) findViewById(R.id.main_menu_gallery);
		galleryView.setListDataManager(new NewsDataManager(MainMenuActivity.this));

		// The same parameter map is used whether images come from the network service or from
		// local storage.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("channelid", "51");
		paramsMap.put("atype", mContext.getString(R.string.atype3));
		paramsMap.put("pageSize", "3");
		paramsMap.put("advCid", "51");
		paramsMap.put("advPosition", "2");
		paramsMap.put("adv_atype", "h");
		paramsMap.put("advPage", "1");
		paramsMap.put("advLimit", "1");
		if(TalraTixApplication.getInstance().networkIsAvailable())
			galleryView.callImagesService(paramsMap);
		else
			galleryView.loadLocal(paramsMap);
		
		galleryView.setOnGalleryItemSelectedListener(new MainMenuGalleryView.OnGalleryItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// While the first gallery item is selected the right panel cannot be dragged open;
				// any other selection allows it.
				if(position == 0){
					slidingMenu.setRightMovable(false);
				}
				else{
					slidingMenu.setRightMovable(true);
				}
			}
		});
		
		galleryView.setGalleryTouchListener(new MainMenuGalleryView.GalleryTouchListener(){
			public boolean allowToHandleEvent(MotionEvent event){
				// Only an ACTION_DOWN while the right panel is showing is refused; moves, ups and
				// any event while the body shows are handled by the gallery.
				if(event.getAction() != MotionEvent.ACTION_DOWN || !slidingMenu.isShowingRight()){
					return true;
				}
				return false;
			}
		});
		
		galleryView.setOnGalleryItemClickListener(new MainMenuGalleryView.OnGalleryItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A NewsList item opens news detail with its id and modify time; any other item is
				// cast to AdvList and opens only if its URL list has an entry. That first entry is
				// parsed with Integer.valueOf, so a non-numeric value throws
				// NumberFormatException.
				if(((Adapter)parent.getAdapter()).getItem(position) instanceof NewsList){
					Intent intent = new Intent();
					NewsList news = ((NewsList)((Adapter)parent.getAdapter()).getItem(position));
					intent.setClass(mContext, NewsDetailActivity.class);
					intent.putExtra(mContext.getString(R.string.id), news.getId());
					intent.putExtra("modifytime", news.getModifytime());
					mContext.startActivity(intent);
				}
				else{
					AdvList adv = ((AdvList)((Adapter)parent.getAdapter()).getItem(position));
					if(adv.getmUrl() != null && adv.getmUrl().size() > 0){
						Intent intent = new Intent();
						intent.setClass(mContext, AdvDetailActivity.class);
						intent.putExtra(mContext.getString(R.string.id), Integer.valueOf(adv.getmUrl().get(0)));
						mContext.startActivity(intent);
					}
				}
			}
		});
		menu_gridView = (GridView) findViewById(R.id.main_menu_gridview);
		// A transparent selector hides the grid's default press highlight.
		menu_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		menu_gridView.setAdapter(new MenuItemAdapter(this));
		menu_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent();
				// Cases follow the order of MenuItemAdapter's imageIds and names arrays. Positions
				// 5, 6 and 7 open the same activity, told apart only by the string extra "index"
				// of "0", "1" or "2". getCount is 14, so positions stay within 0 to 13.
				switch (position) {
				case 0:
					i.setClass(mContext, NewsActivity.class);
					break;
				case 1:
					i.setClass(mContext, TopicListActivity.class);
					break;
				case 2:
					i.setClass(mContext, ImageListActivity.class);
					break;
				case 3:
					i.setClass(mContext, PartyListActivity.class);
					break;
				case 4:
					i.setClass(mContext, BaoliaoActivity.class);
					break;
				case 5:
					i.setClass(mContext, VideoAudioActivity.class);
					i.putExtra("index", "0");
					break;
				case 6:
					i.setClass(mContext, VideoAudioActivity.class);
					i.putExtra("index", "1");
					break;
				case 7:
					i.setClass(mContext, VideoAudioActivity.class);
					i.putExtra("index", "2");
					break;
				case 8:
					i.setClass(mContext, com.talratix.bus.MainActivity.class);
					break;
				case 9:
					i.setClass(mContext, ViolationActivity.class);
					break;
				case 10:
					i.setClass(mContext, ConvenienceActivity.class);
					break;
				case 11:
					i.setClass(mContext, LivelihoodActivity.class);
					break;
				case 12:
					i.setClass(mContext, NearbyMainActivity.class);
					break;
				case 13:
					i.setClass(mContext, DangjianMainActivity.class);
					break;
				default:
					break;
				}
				startActivity(i);
			}
		});

		menu_right_head_img = (ClipCircleImageView) findViewById(R.id.menu_right_head_img);
		menu_right_head_text = (TextView) findViewById(R.id.menu_right_head_text);
		refreshUserInfo();
		
		
		head_ll = (LinearLayout) findViewById(R.id.menu_right_head_ll);
		head_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no stored user the header opens login; otherwise it opens the user's info
				// screen.
				if (userinfo == null) {
					Intent i = new Intent(MainMenuActivity.this,
							LoginActivity.class);
					startActivity(i);
				} else{
					Intent i = new Intent(MainMenuActivity.this,
							UserInfoActivity.class);
					startActivity(i);
				}
			}
		});

		usergridView = (GridView) findViewById(R.id.menu_right_gridview);
		usergridView.setAdapter(new SettingAdapter(this));
		usergridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Cases follow SettingAdapter's img_rid order. Positions 0, 2 and 3 need a
				// logged-in user and otherwise show a toast and open login. Positions 1 and 4 to 7
				// open their screens unconditionally.
				switch (position) {
				case 0:
					if (userinfo != null) {
						Intent commentIntent = new Intent(MainMenuActivity.this,
								MyCommentActivity.class);
						startActivity(commentIntent);
					} else {
						Toast.makeText(mContext,
								"请先登陆！", Toast.LENGTH_SHORT).show();
						Intent i = new Intent(MainMenuActivity.this,
								LoginActivity.class);
						startActivity(i);
					}
					break;
				case 1:
					Intent i = new Intent(MainMenuActivity.this,
							CollectionActivity.class);
					startActivity(i);
					break;
					
				case 2:
					if(userinfo == null){
						Toast.makeText(mContext,
								"请先登陆！", Toast.LENGTH_SHORT).show();
						Intent loginIntent = new Intent(MainMenuActivity.this,
								LoginActivity.class);
						startActivity(loginIntent);
					}
					else{
						Intent intent = new Intent();
						intent.setClass(MainMenuActivity.this, MyShareActivity.class);
						startActivity(intent);
					}
					break;
					
				case 3:
					if (userinfo != null) {
						Intent baoliaoIntent = new Intent(MainMenuActivity.this,
								MyBaoliaoActivity.class);
						startActivity(baoliaoIntent);
					} else {
						Toast.makeText(mContext,
								"请先登陆！", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(MainMenuActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
					break;
					
				case 4:
					// Declared in case 4 and reassigned in cases 5 to 7, since all cases of a
					// switch share one scope.
					Intent intent = new Intent();
					intent.setClass(MainMenuActivity.this, ShareBindActivity.class);
					startActivity(intent);
					break;

				case 5:
					intent = new Intent();
					intent.setClass(MainMenuActivity.this, FeedbackActivity.class);
					startActivity(intent);
					break;
				case 6:
					intent = new Intent();
					intent.setClass(MainMenuActivity.this, AboutUsActivity.class);
					startActivity(intent);
					break;
				case 7:
					intent = new Intent();
					intent.setClass(MainMenuActivity.this, SettingsActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	
	// Constructed only for what its constructor does; no reference is kept.
	new WeatherController(MainMenuActivity.this);
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling drops any pending MyTask and ends the timer's thread along with the activity.
		timer.cancel();
		super.onDestroy();
	}
	
	/**
	 * 获取用户信息
	 */
	private void getUserinfo() {
		// Reads the private "userinfo" preferences file; uid, username and mobile default to null,
		// the avatar URL to an empty string.
		SharedPreferences sp = mContext.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		userinfo = new UserInfo();
		userinfo.setUid(sp.getString("uid", null));
		userinfo.setUsername(sp.getString("username", null));
		userinfo.setMobile(sp.getString("mobile", null));
		userinfo.setAvataurl(sp.getString("avatarurl", ""));
		System.out.println("uid: " + userinfo.getUid());
		// A user counts as stored only when uid, username and mobile are all present; otherwise
		// userinfo becomes null.
		if (userinfo.getUid() == null || userinfo.getUsername() == null
				|| userinfo.getMobile() == null) {
			userinfo = null;
		}
		
		// The result, a user or null, is also copied to the application-wide field.
		TalraTixApplication.userinfo = userinfo;
	}

	/**
	 * Image-only cells for the right panel, one per entry in img_rid; getItem returns the drawable
	 * resource id.
	 */
	class SettingAdapter extends BaseAdapter {
		LayoutInflater inflater;
		int[] img_rid = { R.drawable.right_comment, R.drawable.right_collection,
				R.drawable.right_share, R.drawable.right_baoliao, R.drawable.right_binding, R.drawable.right_fankui,
				R.drawable.right_about, R.drawable.right_setting };

		public SettingAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Must match img_rid's 8 entries; a larger count would make getView index past the
			// array.
			return 8;
		}

		@Override
		public Object getItem(int position) {
			return img_rid[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The image is set on every call, for new and recycled views.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.grid_item_menuright,
						null);
			}
			ImageView imgv = (ImageView) convertView
					.findViewById(R.id.griditem_menu_imgv);
			imgv.setImageResource(img_rid[position]);
			return convertView;
		}

	}

	/**
	 * Feature grid cells built from the parallel imageIds and names arrays, both 14 long to match
	 * getCount. getItem returns null, so clicks are dispatched by position alone.
	 */
	class MenuItemAdapter extends BaseAdapter {

		private int[] imageIds = { R.drawable.newmenu_news,
				R.drawable.newmenu_topic, R.drawable.newmenu_imgs,
				R.drawable.newmenu_party, R.drawable.newmenu_baoliao,
				R.drawable.newmenu_audio, R.drawable.newmenu_tv,
				R.drawable.newmenu_vod, R.drawable.newmenu_bus,
				R.drawable.newmenu_violation, R.drawable.newmenu_convenience,R.drawable.newmenu_livelihood,	
				R.drawable.newmenu_nearby, R.drawable.newmenu_dangjian };

		private String[] names = { "新闻", "话题", "图集", "活动", "爆料",
				"广播", "电视", "点播", "公交", "违章", "便民", "民声", "附近", "党建" };

		LayoutInflater inflater;

		public MenuItemAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return 14;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call and convertView is ignored.
			View view = inflater.inflate(R.layout.grid_item_mainmenu, null);
			ImageView imgv = (ImageView) view
					.findViewById(R.id.gridmenu_item_imgv);
			TextView tv = (TextView) view.findViewById(R.id.gridmenu_item_tv);
			imgv.setImageResource(imageIds[position]);
			tv.setText(names[position]);
			return view;
		}

	}

	TextView left_tv_news;
	TextView left_tv_topic;
	TextView left_tv_pic;
	TextView left_tv_tv;
	TextView left_tv_con;
	TextView left_tv_liv;
	TextView left_tv_party;
	TextView left_tv_baoliao;
	LinearLayout head_ll;
	SharedPreferences lastidPreferences;

	/**
	 * Redraws the panel header from the userinfo field, not from preferences, so callers must set
	 * that field first. The label shows the username, or the login prompt when there is no user or
	 * no name. A user with a non-empty avatar URL gets that image. A user without one gets the
	 * default head. With no user at all the logged-out head is shown.
	 */
	public void refreshUserInfo(){
		if (userinfo != null && userinfo.getUsername() != null) {
			menu_right_head_text.setText(userinfo.getUsername());
		} else {
			menu_right_head_text.setText("立即登录");
		}
		if (userinfo != null) {
			if (userinfo.getAvataurl() != null && userinfo.getAvataurl().length() > 0) {
				menu_right_head_img.setImageDrawable(userinfo.getAvataurl(),
						null, 0, 1);
			} else {
				menu_right_head_img.setImageResource(R.drawable.user_default_head);
			}
		} else {
			menu_right_head_img
					.setImageResource(R.drawable.user_default_head_logout);
		}
	}
	
	private void setHeadRightButtonRed(boolean red) {
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back from the right panel returns to the body. At the body, the first press sets first,
		// shows a toast and schedules the reset 2000 ms later. Example: presses at 0 s and 1.5 s
		// exit; presses at 0 s and 2.5 s only show the toast twice. Every back press returns false
		// without calling super, so the default back handling never runs.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			if(!slidingMenu.isShowingBody()){
				slidingMenu.showBodyTab();
			}
			else{
				if(first){
					finish();
				}
				else{
					first = true;
					Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show();
					timer.schedule(new MyTask(), 2000);
				}
			}
			return false;
		}
		else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN){
			if(slidingMenu.isShowingRight()){
				slidingMenu.showBodyTab();
			}
			else{
				slidingMenu.showRightTab();
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Each of these show methods only returns the sliding menu to the body view; none selects
	 * specific content.
	 */
	public void showNews(){
		slidingMenu.showBodyTab();
	}
	
	public void showParty(){
		slidingMenu.showBodyTab();
	}
	
	public void showTopic(){
		slidingMenu.showBodyTab();
	}
	
	public void showPic(){
		slidingMenu.showBodyTab();
	}
	
	public void showConvenience(){
		slidingMenu.showBodyTab();
	}
	
	public void showLiveLihood(){
		slidingMenu.showBodyTab();
	}
	
	public void showTv(){
		slidingMenu.showBodyTab();
	}
	
	public void showBaoliao(){
		slidingMenu.showBodyTab();
	}
	
}
