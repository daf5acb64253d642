/*
 * Builds the app's main screen: a sliding menu whose body is a TabActivity with eight child
 * activities, a left list that picks the tab, and a right panel with the login header and a grid
 * of eight shortcuts. At startup it loads the saved login from shared preferences and asks the
 * server for the newest activity id. When that id differs from the one last stored, it turns the
 * left button and the party marker red, and tapping the party entry stores the id again. The
 * update agent's callback drives the right button's red state. The back key closes the menu,
 * returns to the news tab, and then needs a second press within two seconds to exit.
 */
package com.talratix;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.controller.WeatherController;
import com.talratix.entity.UserInfo;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;
import com.talratix.widget.ClipCircleImageView;
import com.talratix.widget.SlidingMenuView;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each onCreate stores the activity in the static instance field, so that field holds the most
 * recently created MainActivity.
 */
public class MainActivity extends TabActivity
{
	GridView gridView;
	LinearLayout head_ll;
	ClipCircleImageView menu_right_head_img;
	TextView menu_right_head_text;
	TextView topTextView;
	SlidingMenuView slidingMenu;
	ImageButton leftButton;
	ImageButton rightBtn;
	TextView left_tv_news;
	TextView left_tv_topic;
	TextView left_tv_pic;
	TextView left_tv_con;
	TextView left_tv_liv;
	TextView left_tv_party;
	TextView left_tv_tv;
	TextView left_tv_baoliao;
	/**
	 * Filled only after every left entry has its listener; selectView walks this list so that only
	 * the tapped entry stays selected.
	 */
	List<TextView> leftViews = new ArrayList<TextView>();
	TabHost mTabHost;

	//用户信息
	public UserInfo userinfo;
	Context mContext;
	// 事务最新id
	String ServiceId = "10001";
	String lastid = "10001";
	
	SharedPreferences lastidPreferences;
	final static String LASTPARTYID = "lastparty";
	final static String LASTPARTYID_KEY = "lastparty_key";
	/**
	 * Index i is both the tag of tab i and the top bar text; the tab listener shows the tag, and
	 * the show methods select tabs by these same indices.
	 */
	static String[] titles =
	{ "新闻中心", "精彩活动", "每日一题", "精选图片", "便民查询", "网上民声", "广播电视", "抢鲜爆料" };

	public static MainActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// getUserinfo reads preferences through mContext, so this assignment must come before that
		// call.
		mContext = this;
		instance = this;
		// 获得用户登陆信息
		getUserinfo();

		// Both header images start in the plain state; the activity request and the update check
		// may turn them red later.
		setHeadLeftButtonRed(false);
		setHeadRightButtonRed(false);

		// Must be opened before getActionNew, which reads the last seen id from it.
		lastidPreferences = getSharedPreferences(LASTPARTYID, 0);


		// 获得最新活动
		getActionNew();
		
		// 侧栏菜单栏
		slidingMenu = (SlidingMenuView) this.findViewById(R.id.sliding_menu_view);
		slidingMenu.init();

		// Sets the SlidingMenuView's static instance field to this activity's menu.
		SlidingMenuView.instance = slidingMenu;

		// 自动检查应用更新
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setDeltaUpdate(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// Status 0 turns the right button red and status 1 clears it; any other status leaves the
		// image as it is.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener()
		{
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse)
			{
				switch (updateStatus)
				{
				case 0: // has update
					setHeadRightButtonRed(true);
					break;
				case 1: // has no update
					setHeadRightButtonRed(false);
					break;
				}
			}
		});
		UmengUpdateAgent.update(this);

		// 设置头标题文本
		topTextView = (TextView) findViewById(R.id.top_title);
		topTextView.setText(titles[0]);

		leftButton = (ImageButton) findViewById(R.id.main_head_leftbtn);
		rightBtn = (ImageButton) findViewById(R.id.main_head_rightbtn);
		rightBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The right button toggles, so a second tap on an open right menu returns to the
				// body.
				if (slidingMenu.isShowingRight())
				{
					slidingMenu.showBodyTab();
				} else
				{
					slidingMenu.showRightTab();
				}
			}
		});
		leftButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (slidingMenu.isShowingLeft())
				{
					slidingMenu.showBodyTab();
				} else
				{
					slidingMenu.showLeftTab();
				}
			}
		});

		// 左侧菜单
		left_tv_news = (TextView) findViewById(R.id.leftbtn_news);
		// Each left entry switches the tab first and then marks itself as the selected entry.
		left_tv_news.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showNews();
				selectView((TextView) v, leftViews);
			}
		});

		left_tv_topic = (TextView) findViewById(R.id.leftbtn_topic);
		left_tv_topic.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showTopic();
				selectView((TextView) v, leftViews);
			}
		});
				left_tv_pic = (TextView) findViewById(R.id.leftbtn_pic);
				left_tv_pic.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						showPic();
						selectView((TextView) v, leftViews);
					}
				});

					left_tv_con = (TextView) findViewById(R.id.leftbtn_convenience);
					left_tv_con.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							showConvenience();
							selectView((TextView) v, leftViews);
						}
					});

						left_tv_liv = (TextView) findViewById(R.id.leftbtn_livelihood);
						left_tv_liv.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								showLiveLihood();
								selectView((TextView) v, leftViews);
							}
						});
		left_tv_party = (TextView) findViewById(R.id.leftbtn_party);
		left_tv_party.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showParty();
				// Opening the party tab clears the red state and saves ServiceId as the last seen
				// id, so the next launch compares against it; if the request has not answered yet,
				// the saved value is the initial "10001".
				setHeadLeftButtonRed(false);
				//更新id
				SharedPreferences.Editor editor=lastidPreferences.edit();  
				editor.putString(LASTPARTYID_KEY, ServiceId);  
				editor.commit();
				selectView((TextView) v, leftViews);
			}
		});
		left_tv_tv = (TextView) findViewById(R.id.leftbtn_tv);
		left_tv_tv.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showTv();
				selectView((TextView) v, leftViews);
			}
		});

		left_tv_baoliao = (TextView) findViewById(R.id.leftbtn_baoliao);
		left_tv_baoliao.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showBaoliao();
				selectView((TextView) v, leftViews);
			}
		});

		// The order here does not affect selectView, which matches by identity, not position.
		leftViews.add(left_tv_con);
		leftViews.add(left_tv_party);
		leftViews.add(left_tv_liv);
		leftViews.add(left_tv_news);
		leftViews.add(left_tv_pic);
		leftViews.add(left_tv_topic);
		leftViews.add(left_tv_tv);
		leftViews.add(left_tv_baoliao);

		// News is the starting tab, so its entry starts selected.
		selectView(left_tv_news, leftViews);

		
		
		// 右侧菜单
		menu_right_head_img = (ClipCircleImageView) findViewById(R.id.menu_right_head_img);
		menu_right_head_text = (TextView) findViewById(R.id.menu_right_head_text);
		
		// Needs the two header views found just above, or it would dereference null fields.
		refreshUserInfo();
		
		
		head_ll = (LinearLayout) findViewById(R.id.menu_right_head_ll);
		head_ll.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The header opens the login screen when no login was loaded, otherwise the user
				// info screen.
				if (userinfo == null)
				{
					Intent i = new Intent(MainActivity.this, LoginActivity.class);
					startActivity(i);
				}else
				{
					Intent i = new Intent(MainActivity.this, UserInfoActivity.class);
					startActivity(i);
				}
			}
		});
		gridView = (GridView) findViewById(R.id.menu_right_gridview);
		gridView.setAdapter(new SettingAdapter(this));
		gridView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions follow img_rid in SettingAdapter. Positions 0, 2 and 3 need a login
				// and otherwise show a toast and open the login screen; positions 1 and 4 to 7
				// open their screens directly.
				switch (position)
				{
				case 0:
					if (userinfo == null)
					{
						Toast.makeText(mContext, "请先登陆！", Toast.LENGTH_SHORT).show();
						Intent i = new Intent(MainActivity.this, LoginActivity.class);
						startActivity(i);
					}else
					{
						Intent i = new Intent(MainActivity.this, MyCommentActivity.class);
						startActivity(i);
					}
					break;
				case 1:
					Intent i = new Intent(MainActivity.this, CollectionActivity.class);
					startActivity(i);
					break;
				case 2:
					if (userinfo == null)
					{
						Toast.makeText(mContext, "请先登陆！", Toast.LENGTH_SHORT).show();
						Intent ii = new Intent(MainActivity.this, LoginActivity.class);
						startActivity(ii);
					}else
					{
						Intent intent_wo = new Intent();
						intent_wo.setClass(MainActivity.this, MyShareActivity.class);
						startActivity(intent_wo);
					}
					break;
				case 3:
					if (userinfo == null)
					{
						Toast.makeText(mContext, "请先登陆！", Toast.LENGTH_SHORT).show();
						Intent ii = new Intent(MainActivity.this, LoginActivity.class);
						startActivity(ii);
					}else
					{
						Intent intent_wo = new Intent();
						intent_wo.setClass(MainActivity.this, MyBaoliaoActivity.class);
						startActivity(intent_wo);
					}
					break;
				case 4:
					Intent intent_set = new Intent();
					intent_set.setClass(MainActivity.this, ShareBindActivity.class);
					startActivity(intent_set);
					break;
				case 5:
					Intent feedbackite = new Intent();
					feedbackite.setClass(MainActivity.this, FeedbackActivity.class);
					startActivity(feedbackite);
					break;
				case 6:
					Intent aboutusite = new Intent();
					aboutusite.setClass(MainActivity.this, AboutUsActivity.class);
					startActivity(aboutusite);
					break;
				case 7:
					Intent settingsite = new Intent();
					settingsite.setClass(MainActivity.this, SettingsActivity.class);
					startActivity(settingsite);
					break;
				}
			}
		});

		// 载入Tabhost
		mTabHost = getTabHost();
		Intent newsIntent = new Intent(this, NewsActivity.class);
		Intent partyIntent = new Intent(this, PartyListActivity.class);
		Intent topicIntent = new Intent(this, TopicListActivity.class);
		Intent imageIntent = new Intent(this, ImageListActivity.class);
		Intent communicationIntent = new Intent(this, ConvenienceActivity.class);
		Intent livelihoodIntent = new Intent(this, LivelihoodActivity.class);

		Intent videoIntent = new Intent(this, VideoAudioActivity.class);
		Intent bliaoIntent = new Intent(this, BaoliaoActivity.class);

		// Tab order here sets the indices used by setCurrentTab in the show methods and by titles;
		// each tab runs its intent as a child activity.
		mTabHost.addTab(mTabHost.newTabSpec(titles[0]).setIndicator(createIndicator(R.string.top_tab_collection1)).setContent(newsIntent));
		mTabHost.addTab(mTabHost.newTabSpec(titles[1]).setIndicator(createIndicator(R.string.top_tab_collection2)).setContent(partyIntent));
		mTabHost.addTab(mTabHost.newTabSpec(titles[2]).setIndicator(createIndicator(R.string.top_tab_collection3)).setContent(topicIntent));
		mTabHost.addTab(mTabHost.newTabSpec(titles[3]).setIndicator(createIndicator(R.string.top_tab_collection4)).setContent(imageIntent));
		mTabHost.addTab(mTabHost.newTabSpec(titles[4]).setIndicator(createIndicator(R.string.top_tab_collection5)).setContent(communicationIntent));
		mTabHost.addTab(mTabHost.newTabSpec(titles[5]).setIndicator(createIndicator(R.string.top_tab_collection6)).setContent(livelihoodIntent));
		mTabHost.addTab(mTabHost.newTabSpec(titles[6]).setIndicator(createIndicator(R.string.top_tab_collection7)).setContent(videoIntent));
		mTabHost.addTab(mTabHost.newTabSpec(titles[7]).setIndicator(createIndicator(R.string.top_tab_collection8)).setContent(bliaoIntent));

		// From now on every tab switch copies the new tab's tag, which is its title, into the top
		// bar.
		mTabHost.setOnTabChangedListener(tabChangedListener);
		
		//初始化天气Controller
		
		new WeatherController(this);
		
		
	}


	/**
	 * Treats the user as logged in only when uid, username and mobile are all saved; if any of
	 * them is missing, userinfo becomes null and the rest of the screen shows the logged-out
	 * state.
	 */
	private void getUserinfo()
	{
		/* 得到用户的账号 */
		SharedPreferences sp = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		
		userinfo = new UserInfo();
		userinfo.setUid(sp.getString("uid", null));
		userinfo.setUsername(sp.getString("username", null));
		userinfo.setMobile(sp.getString("mobile", null));
		// The avatar defaults to "" rather than null; refreshUserInfo shows the default head for it.
		userinfo.setAvataurl(sp.getString("avatarurl", ""));
		
		System.out.println("uid: " + userinfo.getUid());
		if(userinfo.getUid() == null || userinfo.getUsername() == null || userinfo.getMobile() == null){
			userinfo = null;
		}
	}
	/**
	 * Shows one of three states: logged out shows the login prompt and the logout head; logged in
	 * with an empty avatar shows the default head; logged in with an avatar URL loads it. It reads
	 * only the userinfo field and does not reload preferences.
	 */
	public void refreshUserInfo(){
		//更新用户头像和用户名
		if(userinfo != null){
			if(userinfo.getUsername() != null){
				menu_right_head_text.setText(userinfo.getUsername());
			}else{
				menu_right_head_text.setText("立即登录");
			}
		}else{
			menu_right_head_text.setText("立即登录");
		}
		if(userinfo != null){
			if(userinfo.getAvataurl() != null && userinfo.getAvataurl().length() > 0){
				menu_right_head_img.setImageDrawable(userinfo.getAvataurl(),null,0,1);
			}else{
				menu_right_head_img.setImageResource(R.drawable.user_default_head);
			}
		}else{
			menu_right_head_img.setImageResource(R.drawable.user_default_head_logout);
		}
	}
	/**
	 * Set by the back key on the UI thread and reset by MyTask on the timer thread, hence
	 * volatile.
	 */
	private volatile boolean first = false;
	
	private OnTabChangeListener tabChangedListener = new OnTabChangeListener()
	{
		@Override
		public void onTabChanged(String tabId)
		{
			topTextView.setText(tabId);
		}
	};
	
	/**
	 * Looks the right button up by id on each call, so it works at startup, before rightBtn is
	 * assigned.
	 */
	private void setHeadRightButtonRed(boolean hasNewAction)
	{
		int resid;
		if (hasNewAction)
		{
			resid = R.drawable.right_hasnewaction;
		} else
		{
			resid = R.drawable.youcaidan;
		}
		ImageButton leftButton = (ImageButton) findViewById(R.id.main_head_rightbtn);
		leftButton.setImageResource(resid);
	}
	/**
	 * Also looks its views up by id, since it runs before the button fields are set. INVISIBLE
	 * hides the party marker but keeps its layout space.
	 */
	private void setHeadLeftButtonRed(boolean hasNewAction)
	{
		ImageView party_hasNew = (ImageView) findViewById(R.id.party_new);

		int leftResid;
		if (hasNewAction)
		{
			leftResid = R.drawable.left_hasnewparty;
		} else
		{
			leftResid = R.drawable.zuocaidan;
		}
		ImageButton leftButton = (ImageButton) findViewById(R.id.main_head_leftbtn);
		leftButton.setImageResource(leftResid);
		if(hasNewAction)
		{
			party_hasNew.setVisibility(View.VISIBLE);
		}else
		{
			party_hasNew.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Compares by reference: the entry that is v becomes selected and every other entry in vs is
	 * deselected.
	 */
	private void selectView(TextView v, List<TextView> vs)
	{
		for (View tempV : vs)
		{
			if (v == tempV)
			{
				((TextView) tempV).setSelected(true);
				continue;
			}
			((TextView) tempV).setSelected(false);
		}
	}

	/**
	 * Builds each tab indicator as a Button with 16sp text and the shared tab text colors and
	 * background.
	 */
	private View createIndicator(int stringId)
	{
		Button view = new Button(this);
		view.setText(getText(stringId));
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		view.setTextColor(getResources().getColorStateList(R.drawable.tab_btn_textcolor));
		view.setBackgroundResource(R.drawable.tab_btn_bg);
		return view;
	}

	/**
	 * 处理返回键和菜单键按下
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Back key down: an open side menu closes first; on any tab but news it returns to news.
		// On news, a press while first is set destroys the news activity and finishes; otherwise
		// it sets first, shows a toast and schedules a reset in 2000 ms. Example: presses at 0 s
		// and 1.5 s exit, but a second press at 2.5 s only shows the toast again.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (!slidingMenu.isShowingBody())
			{
				slidingMenu.showBodyTab();
			} else
			{
				if (mTabHost.getCurrentTab() != 0) {
					showNews();
					selectView(left_tv_news, leftViews);
				}else if (first)
				{
					((NewsActivity) getLocalActivityManager().getActivity(titles[0])).destroy();
					finish();
				} else
				{
					first = true;
					Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show();

					timer.schedule(new MyTask(), 2000);
				}
			}
			// Returning false here means back-down events never reach the default dispatch.
			return false;
		}
		// The menu key toggles the right menu and still falls through to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (slidingMenu.isShowingRight())
			{
				slidingMenu.showBodyTab();
			} else
			{
				slidingMenu.showRightTab();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private Timer timer = new Timer();

	@Override
	protected void onDestroy()
	{
		// Cancels the timer so a pending reset does not run after the activity is gone; a
		// cancelled Timer cannot schedule again.
		timer.cancel();
		super.onDestroy();
	}

	class MyTask extends TimerTask
	{
		@Override
		public void run()
		{
			first = false;
		}
	}

	class SettingAdapter extends BaseAdapter
	{

		LayoutInflater inflater;
		/**
		 * Order matches the click positions handled in the grid listener in onCreate.
		 */
		int[] img_rid =
		{ R.drawable.right_comment, R.drawable.right_collection, R.drawable.right_share, R.drawable.right_baoliao, R.drawable.right_binding, R.drawable.right_fankui, R.drawable.right_about, R.drawable.right_setting };

		public SettingAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			// Equals the length of img_rid; changing the array means changing this count and the
			// click switch together.
			return 8;
		}

		@Override
		public Object getItem(int position)
		{
			return img_rid[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view;
			ImageView imgv;
			if (convertView == null)
			{
				view = inflater.inflate(R.layout.grid_item_menuright, null);
			} else
			{
				view = convertView;
			}
			imgv = (ImageView) view.findViewById(R.id.griditem_menu_imgv);
			// The image is set for every position, whether the view is new or recycled.
			imgv.setImageResource(img_rid[position]);
			return view;
		}

	}
	public void showNews()
	{
		mTabHost.setCurrentTab(0);
		slidingMenu.showBodyTab();
	}

	/**
	 * The party, picture and convenience tabs enable dragging of both side menus, the topic tab
	 * disables it, and the news, livelihood, TV and tip-off tabs keep the flags left by the
	 * previous call.
	 */
	public void showParty()
	{
		mTabHost.setCurrentTab(1);
		slidingMenu.showBodyTab();
		slidingMenu.setLeftMovable(true);
		slidingMenu.setRightMovable(true);
	}
	public void showTopic()
	{
		mTabHost.setCurrentTab(2);
		slidingMenu.showBodyTab();
		slidingMenu.setLeftMovable(false);
		slidingMenu.setRightMovable(false);
	}
	public void showPic()
	{
		mTabHost.setCurrentTab(3);
		slidingMenu.showBodyTab();
		slidingMenu.setLeftMovable(true);
		slidingMenu.setRightMovable(true);
	}
	public void showConvenience()
	{
		mTabHost.setCurrentTab(4);
		slidingMenu.showBodyTab();
		slidingMenu.setLeftMovable(true);
		slidingMenu.setRightMovable(true);
	}
	public void showLiveLihood()
	{
		mTabHost.setCurrentTab(5);
		slidingMenu.showBodyTab();
	}
	public void showTv()
	{
		mTabHost.setCurrentTab(6);
		slidingMenu.showBodyTab();
	}
	public void showBaoliao()
	{
		mTabHost.setCurrentTab(7);
		slidingMenu.showBodyTab();
	}
	
	/**
	 * Sends the saved last seen id, or "10001" if none is saved, as "lastid"; the answer arrives
	 * in getActionNewHandler.
	 */
	private void getActionNew()
	{
		//调用service，获取最新活动id
		lastid = lastidPreferences.getString(LASTPARTYID_KEY, "10001");
		Map<String, String> param = new HashMap<String, String>();
		param.put("lastid", lastid);
		HttpService.getInstance().callService(getString(R.string.action_new), param, getActionNewHandler, 5);
	}
	private HttpServiceHandler getActionNewHandler = new HttpServiceHandler()
	{

		@Override
		protected void init()
		{
			setContext(MainActivity.this);
		}

		@Override
		protected boolean handlerResponse(String jsonStr)
		{
			// An empty body or the text "null" leaves the red state unchanged. Otherwise the
			// "data" field becomes ServiceId and is compared with lastid: equal clears the red
			// state, different sets it.
			if (!jsonStr.equals("") && !jsonStr.equals("null"))
			{
				JsonObject jsonObject = new JsonParser().parse(jsonStr).getAsJsonObject();
				ServiceId = jsonObject.get("data").getAsString();

				//对比本地保存的id与最新纪录，判断是否显示小红点
				if(ServiceId.equals(lastid))
					setHeadLeftButtonRed(false);
				else
					setHeadLeftButtonRed(true);
			}
			// Returns true for every response, including the skipped empty ones.
			return true;
		}
		
		@Override
		public void onHttpServiceError(Exception e)
		{
			super.onHttpServiceError(e);
			// A failed request clears the red state, so an error never leaves the new-activity
			// marker showing.
			setHeadLeftButtonRed(false);
		}

	};
}
