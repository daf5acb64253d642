/*
 * Hosts three child activities as pages of a swipeable container. Each child is started through a
 * LocalActivityManager, and its window's decor view is added as one page. The three id constants
 * are both the manager keys and, as strings, the page positions used by setPagerCurrentItem.
 * Lifecycle calls are forwarded to the manager so the children resume, pause and are destroyed
 * with this activity. Results sent to this activity are routed to a child chosen by the "activity"
 * extra, and deptCode lives only until the next pause.
 */
package com.talratix;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talratix.frameActivity.HeaderActivity;
import com.talratix.widget.MyViewPager;
import com.talratix.widget.SlidingMenuView;
import com.talratix.widget.ViewContainer;
import com.umeng.analytics.MobclickAgent;

/**
 * 爆料
 * 
 */
public class BaoliaoActivity extends HeaderActivity {

	/**
	 * These ids match the order pages are added in InitMyViewPager, so "0", "1" and "2" are also
	 * page positions.
	 */
	public static final String BAOLIAO = "0";
	public static final String SUISHOUPAI = "1";
	public static final String HUODONGPAI = "2";
	private ViewContainer container;
	private MyViewPager mPager;
	/**
	 * Set by the view change listener to the last selected page position.
	 */
	private int pageIndex;
	private SlidingMenuView slidingMenu;
	private LocalActivityManager manager = null;
	private String deptCode = null;

	/**
	 * Only page selection is tracked; scroll callbacks are ignored.
	 */
	public class MyOnViewChangeListener implements ViewContainer.OnViewChangeListener {

		@Override
		public void onViewScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onViewSelected(int arg0) {

			pageIndex = arg0;
		}

		@Override
		public void onViewScrollStateChanged(int arg0) {

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.main_livelihood);
		addHeader("抢鲜爆料", false);
		container = (ViewContainer) _findViewById(R.id.main_livelihood_views);
		mPager = container.getMyViewPager();
		// The manager is created in single mode, and dispatchCreate must run before any child is
		// started through it.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);

		InitMyViewPager();
	}

	// 将Activity转化为view的工厂方法getView
	public View getView(String id, Intent intent) {

		// Starts or brings up the child under this id and returns its window's root view, so the
		// child's whole UI becomes one page.
		return manager.startActivity(id, intent).getDecorView();
	}

	public void setPagerCurrentItem(String i) {
		// Parses the string id as a position; for example, SUISHOUPAI "1" selects the second page.
		// A non-numeric string throws NumberFormatException.
		mPager.setCurrentItem(Integer.parseInt(i));
	}

	private void InitMyViewPager() {

		// The order of these calls fixes the page positions that the id constants rely on.
		container.addContainedView(getView(BAOLIAO, new Intent(this, BaoliaotaiActivity.class)), "爆料台");
		container.addContainedView(getView(SUISHOUPAI, new Intent(this, SuishoupaiActivity.class)), "随手拍");
		container.addContainedView(getView(HUODONGPAI, new Intent(this, HuodongpaiActivity.class)), "活动圈");

		// The adapter is told about the added pages before the pager shows them.
		mPager.getAdapter().notifyDataSetChanged();
		container.setOnViewChangeListener(new MyOnViewChangeListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards resume so the embedded children are resumed too.
		manager.dispatchResume();
		MobclickAgent.onEvent(this, "爆料");
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	@Override
	protected void onPause() {
		// Cleared on every pause, so a value set by setDeptCode lasts only while this screen stays
		// in front.
		deptCode = null;
		super.onPause();
		// Passes the finishing state so the children can tell a real finish from a plain pause.
		manager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		manager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	/*
	 * ActivityResult处理
	 * 
	 * @see
	 * android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The "activity" extra defaults to 1, so results without it go to the BAOLIAO child. A
		// value of 2 goes to SUISHOUPAI, and any other value reaches no child. Results with null
		// data skip routing but still reach super.
		Activity subActivity = null;
		if (data != null) {
			if (data.getIntExtra("activity", 1) == 1) {
				subActivity = manager.getActivity(BAOLIAO); // 爆料
			} else if (data.getIntExtra("activity", 1) == 2) {
				subActivity = manager.getActivity(SUISHOUPAI); // 随手拍
			}
			// instanceof is false for null, which covers unmatched values and children that do not
			// implement the listener.
			if (subActivity instanceof OnTabActivityResultListener) {
				OnTabActivityResultListener listener = (OnTabActivityResultListener) subActivity;
				listener.onTabActivityResult(requestCode, resultCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 为tab窗口Activity中开放onActivityResult方法的接口
	 * 
	 */
	public interface OnTabActivityResultListener {
		/**
		 * Lets an embedded child receive results that Android delivers to this host activity.
		 */
		void onTabActivityResult(int requestCode, int resultCode, Intent data);
	}

}
