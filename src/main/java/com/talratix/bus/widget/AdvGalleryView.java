/*
 * Compound view showing a rotating image gallery with a caption and one radio-button marker per
 * item, filled from list data fetched over the network or read from a local store.
 * callImagesService or loadLocal load the list and post it to the handler, which truncates it to
 * IMAGECOUNT items, rebuilds markers and captions and sets a new adapter. The selection listener
 * keeps caption and marker in step with the gallery position, and the touch handling decides
 * whether drags stay with the gallery or go back to the parent. setListDataManager must be called
 * before either load method.
 */
package com.talratix.bus.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talratix.TalraTixApplication;
import com.talratix.R;
import com.talratix.bus.adapter.AdvGalleryAdapter;
import com.talratix.bus.db.DataManager;
import com.talratix.entity.ListData;
import com.talratix.bus.entity.NewsList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 滚动广告
 * 
 */
public class AdvGalleryView extends LinearLayout {

	public AdvGallery _adv_Gallery = null;
	private AdvGalleryAdapter _advGalleryAdapter = null;
	private TextView _advTextView = null;
	private RadioGroup _radioGroup = null;
	/**
	 * Caps how many items the handler keeps; later items are removed from the list it receives.
	 */
	private static int IMAGECOUNT = 3;
	private DataManager mListDataManager;
	private GalleryTouchListener galleryTouchListener;
	

    public void setGalleryTouchListener(GalleryTouchListener galleryTouchListener) {
		this.galleryTouchListener = galleryTouchListener;
	}
    OnGalleryItemClickListener onGalleryItemClickListener;
    protected Context context;
    
    /**
     * Direction lock for the current gesture: set once movement passes mTouchSlop and reset on up
     * or cancel.
     */
    private final int MOVING_DIRECTION_NONE = 0;
    private final int MOVING_DIRECTION_X = 1;
    private final int MOVING_DIRECTION_Y = 2;
    private int mTouchSlop;
    
	private int movingDirection;
    private float mLastMotionX;
    private float mLastMotionY;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			List<ListData> swichImg = (List<ListData>) msg.obj;
			// A null or empty list leaves the existing markers, captions and adapter untouched.
			if(swichImg == null || swichImg.size() == 0){
				return;
				
			}
			
			_radioGroup.clearCheck();
			_radioGroup.removeAllViews();
			_adv_text.clear();
			
			for(int i = 0 ;i < swichImg.size() ;i++){
				
				if(i >= IMAGECOUNT){
					// Removing at i shifts the next item down, so i is decremented to check that
					// index again; the list passed in is changed in place.
					swichImg.remove(i);
					i--;
				}else{
				
					// Markers are added only when there is more than one item, so a single image
					// shows no marker row.
					if (swichImg.size() > 1) {
						RadioButton rb = new RadioButton(context);
						rb.setId(i);
						rb.setButtonDrawable(R.drawable.adv_gallery_mark_selector);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, LayoutParams.FILL_PARENT);
						rb.setLayoutParams(params);
						rb.setClickable(false);
						_radioGroup.addView(rb);
					}
					// Only NewsList items add a caption, so caption indexes line up with positions
					// only when every item is a NewsList.
					if(swichImg.get(i) instanceof NewsList){
						
						NewsList tmpNode = (NewsList) swichImg.get(i);
						_adv_text.add(tmpNode.getTitle());
						
					}
				
				}
				
			}
			//当data改变时（点击和自滚），要保证mark和文字同步改变
			_radioGroup.check(0);
			_advTextView.setText(_adv_text.get(0));
			
			_advGalleryAdapter = new AdvGalleryAdapter(context,swichImg,_adv_Gallery);
			_adv_Gallery.setAdapter(_advGalleryAdapter);
		}
	};

	public AdvGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		int surfaceTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// The system slop is raised to at least 40 pixels, making the direction lock less
		// sensitive.
		surfaceTouchSlop = surfaceTouchSlop > 40 ? surfaceTouchSlop : 40;
		
		mTouchSlop = surfaceTouchSlop; 
		
		LayoutInflater.from(context).inflate(R.layout.gallery_bus, this, true);
		_radioGroup = (RadioGroup) findViewById(R.id.home_advs_gallery_mark);
		_advTextView = (TextView) findViewById(R.id.home_advs_gallery_text);
		_adv_Gallery = (AdvGallery) findViewById(R.id.home_advs_gallery);
		// Starting at a middle position leaves room to scroll either way; the listener maps
		// positions back with modulo, and with 3 items 1073741823 % 3 = 0, the first item.
		_adv_Gallery.setSelection(Integer.MAX_VALUE / 2);
		
		
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		int roundWidth = metric.widthPixels;

		// Height is 4/7 of screen width, e.g. 1080 pixels wide gives 617 high; the cast above
		// requires the context to be an Activity.
		int roundHeight = roundWidth * 4 / 7;

		_adv_Gallery.getLayoutParams().height = roundHeight;
		_adv_Gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapt, View arg1, int arg2, long arg3) {
				_advTextView.setText(_adv_text.get(arg2 % adapt.getCount()));
				_radioGroup.check(arg2 % adapt.getCount());

			}
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		// 给gallery设置点击事件
		_adv_Gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks are throttled: the flag blocks further clicks until a Timer thread resets
				// it 1000 ms later, after which the timer cancels itself.
				if(onGalleryItemClickListener != null && allowNextClick){
					allowNextClick = false;
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							allowNextClick = true;
							timer.cancel();
						}
					}, 1000);
					onGalleryItemClickListener.onItemClick(parent, view, position, id);
				}

			}
		});
	}

	public AdvGalleryView(Context context) {
		this(context, null);
		
		int surfaceTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		surfaceTouchSlop = surfaceTouchSlop > 40 ? surfaceTouchSlop : 40;
		
		mTouchSlop = surfaceTouchSlop; 
	}

	public void setOnGalleryItemClickListener(
			OnGalleryItemClickListener onGalleryItemClickListener) {
		this.onGalleryItemClickListener = onGalleryItemClickListener;
	}

	private List<String> _adv_text = new ArrayList<String>();
	
	boolean allowNextClick = true;
	
	public void callImagesService( final Map<String, String> galleryParam) {

		

		new Thread(new Runnable() {

			public void run() {

				List<ListData> switchTmp = null;

				// Online, fresh data replaces the stored copy for these parameters; offline, the
				// stored copy is used. If the fetch throws, the store is left as is and null is
				// posted, which the handler ignores; if delete or save throws, the fetched list is
				// still posted.
				if (TalraTixApplication.getInstance().networkIsAvailable()) {
					
					try {
						
						switchTmp = mListDataManager
								.getNetDatas(galleryParam);
						
							mListDataManager.delete(galleryParam);
							
							mListDataManager.save(switchTmp);
					} catch (Exception e) {
						
						e.printStackTrace();
					}

				} else {
					switchTmp = mListDataManager
							.query(galleryParam);
				}
				
				handler.obtainMessage(0, switchTmp).sendToTarget();
				
			}
			
		}).start();
		
	}
	
	public interface GalleryTouchListener
	{
		public boolean allowToHandleEvent(MotionEvent event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		// A listener returning false makes this view ignore the event entirely.
		if (galleryTouchListener == null || galleryTouchListener.allowToHandleEvent(event)) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// On down the parent is told not to intercept, so the gallery owns the gesture
				// until its direction is known.
				getParent().requestDisallowInterceptTouchEvent(true);
				mLastMotionX = x;
				mLastMotionY = y;
				break;

			case MotionEvent.ACTION_MOVE:
				if (movingDirection == MOVING_DIRECTION_NONE) {
					// X is tested first, so a diagonal move past the slop on both axes locks
					// horizontal.
					if (Math.abs(x - mLastMotionX) > mTouchSlop) {
						movingDirection = MOVING_DIRECTION_X;
					}
				}
				if (movingDirection == MOVING_DIRECTION_NONE) {
					if (Math.abs(y - mLastMotionY) > mTouchSlop) {
						movingDirection = MOVING_DIRECTION_Y;
					}
				}

				// 根据上面的判断得出移动方向,如果是在X方向上的
				if (movingDirection == MOVING_DIRECTION_X) {
					// Horizontal drags past the slop at the first item toward the right, or at the
					// last item toward the left, let the parent intercept again so it can take
					// over the gesture.
					if ((_adv_Gallery.getSelectedItemPosition() == 0 && (int)(x - mLastMotionX) > mTouchSlop)
							|| (_adv_Gallery.getSelectedItemPosition() == _adv_Gallery.getCount() - 1 && (int)(mLastMotionX - x) > mTouchSlop)) {
						getParent().requestDisallowInterceptTouchEvent(false);
						return _adv_Gallery.onTouchEvent(event);
					}
				} else if (movingDirection == MOVING_DIRECTION_Y) {
					// Vertical drags hand interception back to the parent, such as a scrolling
					// container.
					getParent().requestDisallowInterceptTouchEvent(false);
					return _adv_Gallery.onTouchEvent(event);
				}
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				getParent().requestDisallowInterceptTouchEvent(false);
				movingDirection = MOVING_DIRECTION_NONE;
				break;
			}
			return _adv_Gallery.onTouchEvent(event);
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event routes all touches through onTouchEvent above, which forwards
        // them to the gallery.
        return true;
		
	}
	public void loadLocal(Map<String, String> galleryParam){
		// Runs on the caller's thread but still posts through the handler, so the views update on
		// a later pass of the message loop.
		List<ListData> switchTmp = mListDataManager.query(galleryParam);

		handler.obtainMessage(0, switchTmp).sendToTarget();
	}
    
	public interface OnGalleryItemClickListener{
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	public void setListDataManager(DataManager mListDataManager) {
		this.mListDataManager = mListDataManager;
		
	}

	public AdvGallery get_adv_Gallery() {
		return _adv_Gallery;
	}

	
}
