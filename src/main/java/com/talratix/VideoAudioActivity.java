/*
 * Shows three child activities as swipeable pages: live audio list, live video list and on-demand
 * video. A LocalActivityManager starts each child and turns its window into a page of the
 * ViewContainer. The page that opens first comes from the "index" extra, and it logs a matching
 * analytics event. The activity's resume, pause and destroy calls are passed on to the manager.
 * Activity results go only to the live-audio child.
 */
package com.talratix;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talratix.frameActivity.HeaderActivity;
import com.talratix.widget.MyViewPager;
import com.talratix.widget.ViewContainer;
import com.umeng.analytics.MobclickAgent;

public class VideoAudioActivity extends HeaderActivity{

	/**
	 * These strings serve as ids in the LocalActivityManager. Parsed as ints by
	 * setPagerCurrentItem, they also match the page order that InitMyViewPager adds.
	 */
	public static final String LIVINGAUDIO = "0";
	public static final String LIVINGVIDEO = "1";
	public static final String VODVIDEO = "2";
	
	private ViewContainer container;  
    private MyViewPager mPager;
	private LocalActivityManager manager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 主要显示 ：广播直播、电视直播、节目点播
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.main_livelihood);
		addHeader("广播电视", false);
		container = (ViewContainer)_findViewById(R.id.main_livelihood_views);
		mPager = container.getMyViewPager();
		// dispatchCreate has to run here, before InitMyViewPager starts the child activities
		// through the manager.
		manager = new LocalActivityManager(this, true);    
        manager.dispatchCreate(savedInstanceState);
        InitMyViewPager();
	}
	
    public View getView(String id, Intent intent) {    
        // Starts, or reuses, the child activity under this id and returns its window's root view
        // for use as a page.
        return manager.startActivity(id, intent).getDecorView();    
    }  
    
    public void setPagerCurrentItem(String i){
      	
    	// A string that is not a number throws NumberFormatException here, because nothing catches
    	// it.
    	mPager.setCurrentItem(Integer.parseInt(i));
    }
    
    private void InitMyViewPager(){
    	
    	container.addContainedView(getView(LIVINGAUDIO, new Intent(this, LivingAudioListActivity.class)), "广播直播");
    	container.addContainedView(getView(LIVINGVIDEO, new Intent(this, LivingVideoListActivity.class)), "电视直播");
    	container.addContainedView(getView(VODVIDEO, new Intent(this, VodVideoActivity.class)), "节目点播");
		int index = 0;
		try {
			// If the extra is missing, Integer.valueOf(null) throws NumberFormatException, so
			// index stays 0 and the live-audio page opens. An extra of "1" opens the TV page and
			// logs its event.
			index = Integer.valueOf(this.getIntent().getStringExtra("index"));
		} catch(NumberFormatException nfe) {
			
		}
    	container.setCurrentItem(index);
    	// An index outside 0 to 2 still goes to setCurrentItem but logs no event.
    	switch(index){
    	
    	case 0:
    		MobclickAgent.onEvent(this, "广播");
    		break;
    	case 1:
    		MobclickAgent.onEvent(this, "电视");
    		break;
    	case 2:
    		MobclickAgent.onEvent(this, "点播");
    		break;
    	default:
    		break;
    	}
    	
		mPager.getAdapter().notifyDataSetChanged();
    	container.setOnViewChangeListener(new MyOnViewChangeListener());
    }
    

	@Override
	protected void onResume() {
		super.onResume();
		manager.dispatchResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		manager.dispatchPause(isFinishing());
	}
	@Override
	protected void onDestroy() {
		// The children are destroyed before super.onDestroy runs.
		manager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}
    
	public class MyOnViewChangeListener implements ViewContainer.OnViewChangeListener {

		@Override
		public void onViewSelected(int index) {
		}
		
		@Override
		public void onViewScrollStateChanged(int state) {
		}
		
		@Override
		public void onViewScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the live-audio child gets the result, and only if it implements
		// OnTabActivityResultListener.
		Activity subActivity = manager.getActivity(LIVINGAUDIO);
		if (subActivity instanceof OnTabActivityResultListener) {
			OnTabActivityResultListener listener = (OnTabActivityResultListener) subActivity;
			listener.onTabActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 子Tab的Activity实现此接口用于将onActivityResult事件传递给子Tab的Activity
	 */
	public interface OnTabActivityResultListener {
		void onTabActivityResult(int requestCode, int resultCode, Intent data);
	}
}
