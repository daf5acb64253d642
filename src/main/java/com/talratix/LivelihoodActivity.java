/*
 * Hosts the four online-livelihood pages (home, branches, related questions, my questions) inside
 * one swipeable container. Each page is a child activity started through a LocalActivityManager,
 * and its window's decor view is added to the container. Each tag string is both the child's key
 * in the manager and its page position. This lets setPagerCurrentItem switch pages by tag, while
 * the typed getters fetch a child activity by the same tag. The activity's lifecycle calls are
 * forwarded to the manager. deptCode is a shared value that children can set and read while this
 * screen is in the foreground.
 */
package com.talratix;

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
* 文件名：LivelihoodActivity.java
* 功能：网上民声 - 首页
*/
public class LivelihoodActivity extends HeaderActivity {
	/**
	 * These strings are the children's manager keys and their pager positions. Their values must
	 * stay in the order the pages are added in InitMyViewPager.
	 */
	public static final String INDEX = "0";
	public static final String BRANCHTAG = "1";
	public static final String RELATEDQUESTAG = "2";
	public static final String MYQUESTIONTAG = "3";
	
	private LocalActivityManager manager = null;
	private ViewContainer container;
	private MyViewPager mPager;		//页卡内容
	private SlidingMenuView slidingMenu;
	private int pageIndex;
	private String deptCode = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.main_livelihood);
		addHeader("网上民声", true);
		getMoreButton().setImageResource(R.drawable.livelihood_index_tiwenicon);
		container = (ViewContainer)_findViewById(R.id.main_livelihood_views);
		mPager = container.getMyViewPager();
		// The true flag puts the manager in single mode. dispatchCreate must run before
		// InitMyViewPager starts any child, so that saved state reaches them.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		
		InitMyViewPager();
	}


	/**
	 * The header's extra button opens the question-reporting screen.
	 */
	protected void dealMoreButtonClick() {
		Intent intent = new Intent(LivelihoodActivity.this, ReportQuestionActivity.class);
		startActivity(intent);
	}

	public View getView(String id, Intent intent) {
		// Starting a child returns its Window, and the decor view of that window becomes the page
		// content.
		return manager.startActivity(id, intent).getDecorView();
	}
	
	public void setPagerCurrentItem( String  index){
		// The tag is parsed as the page index, e.g. RELATEDQUESTAG "2" selects the third page. A
		// non-numeric string throws NumberFormatException.
		mPager.setCurrentItem(Integer.parseInt(index));
	}

	private void InitMyViewPager(){
		//首页
		container.addContainedView(getView(INDEX,new Intent(LivelihoodActivity.this,LivelihoodIndexActivity.class)),"首页");
		//参与部门
		container.addContainedView(getView(BRANCHTAG,new Intent(LivelihoodActivity.this,BranchActivity.class)),"参与部门");
		//相关问题
		container.addContainedView(getView(RELATEDQUESTAG,new Intent(LivelihoodActivity.this,RelatedQuesActivity.class)),"相关问题");
		//我的问题
		container.addContainedView(getView(MYQUESTIONTAG,new Intent(LivelihoodActivity.this,MyQuestionActivity.class)),"我的问题");

		// The adapter is notified once, after all four views are added, so the pager picks them
		// up.
		mPager.getAdapter().notifyDataSetChanged();

		// The listener only records the selected page in pageIndex.
		container.setOnViewChangeListener(new MyOnViewChangeListener());
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Children are resumed only after this activity's own onResume has run.
		manager.dispatchResume();
		MobclickAgent.onEvent(this, "民声");
		
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	@Override
	protected void onPause() {
		// Clearing on every pause means a value from setDeptCode lasts only while this screen
		// stays in the foreground.
		deptCode = null;
		super.onPause();
		// Children are told whether this activity is finishing, so they can tell a final pause
		// from a temporary one.
		manager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		manager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}
	
	public BranchActivity getBranchActivity(){
		// LocalActivityManager.getActivity returns null for an unknown key. The cast relies on
		// BRANCHTAG having been started with BranchActivity in InitMyViewPager.
		return (BranchActivity)manager.getActivity(BRANCHTAG);
	}
	
	public RelatedQuesActivity getRelatedQuesActivity(){
		return (RelatedQuesActivity)manager.getActivity(RELATEDQUESTAG);
	}
	
	public MyQuestionActivity getMyQuesActivity(){
		return (MyQuestionActivity)manager.getActivity(MYQUESTIONTAG);
	}
	
	/**
	 * 页卡切换监听
	 */

	public class MyOnViewChangeListener implements ViewContainer.OnViewChangeListener{

		@Override
		public void onViewScrollStateChanged(int arg0) {
		}

		@Override
		public void onViewScrolled(int arg0, float arg1, int arg2) {
		
		}
		//将当前索引赋值给pageIndex
		@Override
		public void onViewSelected(int arg0) {
			// arg0 is the index of the newly selected page.
			pageIndex = arg0;
		}

	}
	
	public interface OnTabActivityResultListener {
		void onTabActivityResult(int requestCode, int resultCode, Intent data);
	}
}
