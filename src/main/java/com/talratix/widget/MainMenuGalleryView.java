/*
 * Shows a banner gallery of up to three news or ad items, with a caption, an ad label and one
 * radio-button marker per item. Data is fetched on a worker thread by callImagesService, or read
 * from the local store by loadLocal, and both post it to the handler, which rebuilds the markers
 * and captions and installs an AdvGalleryAdapter. The selection listener keeps the caption, label
 * and marker in step with the gallery, and clicks are limited to one per second.
 * setListDataManager must be called before either loader. Every touch is intercepted here and
 * forwarded to the gallery, and the parent is blocked from intercepting until a drag releases it.
 */
package com.talratix.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talratix.TalraTixApplication;
import com.talratix.R;
import com.talratix.adapter.AdvGalleryAdapter;
import com.talratix.dataManager.DataManager;
import com.talratix.entity.AdvList;
import com.talratix.entity.ListData;
import com.talratix.entity.NewsList;
import com.talratix.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainMenuGalleryView extends LinearLayout {
    
    protected Context context;
    
    public AdvGallery _adv_Gallery = null;
    
    private AdvGalleryAdapter _advGalleryAdapter = null;
    
    private TextView _advTextView = null;
    
    private TextView _advLabel;
    
    private RadioGroup _radioGroup = null;
    
    private List<String> _adv_text = new ArrayList<String>();
    
    /**
     * Upper bound on displayed items; the handler drops any list entries past this index.
     */
    private static int IMAGECOUNT = 3;
    
    private DataManager mListDataManager;
    
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        
        @SuppressLint("ResourceAsColor")
        public void handleMessage(android.os.Message msg) {
            List<ListData> datas = (List<ListData>) msg.obj;
            // A null or empty list leaves the current items, markers and captions untouched.
            if (datas == null || datas.size() == 0) {
                return;
            }
            _radioGroup.clearCheck();
            _radioGroup.removeAllViews();
            _adv_text.clear();
            
            // 处理图片
            for (int i = 0; i < datas.size(); i++) {
                // Removing index i and stepping i back keeps the loop at index IMAGECOUNT until
                // the tail is gone; with 5 items, index 3 is removed twice, leaving 3. The
                // caller's list is changed in place.
                if (i >= IMAGECOUNT) {
                    datas.remove(i);
                    i--;
                    continue;
                }
                
                // No markers are added for a single item.
                if (datas.size() > 1) {
                    RadioButtonCenter rb = new RadioButtonCenter(context, null);
                    // The id equals the item index, so check(index) in the selection listener
                    // picks this marker.
                    rb.setId(i);
                    
                    rb.buttonDrawable = getResources().getDrawable(
                            R.drawable.mainmenu_gallery_mark_selector);
                    
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            DensityUtil.dip2px(40), LinearLayout.LayoutParams.MATCH_PARENT);
                    rb.setLayoutParams(params);
                    rb.setClickable(false);
                    _radioGroup.addView(rb);
                    
                }
                
                // Any item that is not a NewsList is cast to AdvList, and an ad's caption is the
                // first of its titles.
                if (datas.get(i) instanceof NewsList) {
                    NewsList news = (NewsList)datas.get(i);
                    _adv_text.add(news.getTitle());
                } else {
                    AdvList adv = (AdvList)datas.get(i);
                    _adv_text.add(adv.getTitle().get(0));
                }
            }
            
            _radioGroup.check(0);
            _advTextView.setText(_adv_text.get(0));
            
            _advGalleryAdapter = new AdvGalleryAdapter(context, datas, _adv_Gallery);
            _adv_Gallery.setAdapter(_advGalleryAdapter);
        }
    };
    
    OnGalleryItemClickListener onGalleryItemClickListener;
    
    OnGalleryItemSelectedListener onGalleryItemSelectedListener;
    
    boolean allowNextClick = true;
    
    public MainMenuGalleryView(Context context) {
        this(context, null);
        int sysTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Enforces a slop of at least 40 px; a system value of 24 becomes 40, while 48 stays 48.
        mTouchSlop = (sysTouchSlop <= 40) ? 40 : sysTouchSlop;
        
    }
    
    public MainMenuGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        
        int sysTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mTouchSlop = (sysTouchSlop <= 40) ? 40 : sysTouchSlop;
        
        LayoutInflater.from(context).inflate(R.layout.mainmenu_gallery, this, true);
        _radioGroup = (RadioGroup)findViewById(R.id.main_menu_gallery_mark);
        _advTextView = (TextView)findViewById(R.id.main_menu_gallery_text);
        _advLabel = (TextView)findViewById(R.id.main_menu_gallery_label);
        // The layout must declare an AdvGallery with this id, or the calls below fail on null.
        _adv_Gallery = (AdvGallery)findViewById(R.id.main_menu_advgallery);
        // Starts far from position 0; callbacks reduce positions modulo the adapter count to index
        // captions and markers.
        _adv_Gallery.setSelection(Integer.MAX_VALUE / 2);
        
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        // Integer arithmetic gives a 7:4 banner, so a width of 1080 px yields 4320 / 7 = 617 px.
        int height = width * 4 / 7;
        _adv_Gallery.getLayoutParams().height = height;
        
        _adv_Gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> adapt, View arg1, int arg2, long arg3) {
                // The same reduced index drives the caption, the label and the marker, so
                // _adv_text must line up with the adapter's items.
                _advTextView.setText(_adv_text.get(arg2 % adapt.getCount()));
                if (adapt.getItemAtPosition(arg2 % adapt.getCount()) instanceof AdvList){
                    _advLabel.setVisibility(VISIBLE);
                } else {
                    _advLabel.setVisibility(GONE);
                }
                _radioGroup.check(arg2 % adapt.getCount());
                if (onGalleryItemSelectedListener != null) {
                    onGalleryItemSelectedListener.onItemSelected(adapt, arg1, arg2, arg3);
                }
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                
            }
        });
        
        _adv_Gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent,
                View view,
                int position,
                long id) {
                // Clicks arriving while allowNextClick is false are dropped. A Timer thread sets
                // it back after 1000 ms and then cancels itself.
                if (onGalleryItemClickListener != null && allowNextClick) {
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
    
    public void setOnGalleryItemClickListener(
            OnGalleryItemClickListener onGalleryItemClickListener) {
        this.onGalleryItemClickListener = onGalleryItemClickListener;
    }
    
    public void setOnGalleryItemSelectedListener(
            OnGalleryItemSelectedListener onGalleryItemSelectedListener) {
        this.onGalleryItemSelectedListener = onGalleryItemSelectedListener;
    }
    
    public interface OnGalleryItemClickListener {
        
        public void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
    
    public interface OnGalleryItemSelectedListener {
        
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id);
    }
    
    public interface GalleryTouchListener {
        
        public boolean allowToHandleEvent(MotionEvent event);
    }
    
    /**
     * Runs on a new thread and always posts a result, even a null one, which the handler ignores.
     */
    public void callImagesService(final Map<String, String> galleryParam) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ListData> datas = null;
                if (TalraTixApplication.getInstance().networkIsAvailable()) {
                    try {
                        // Online, the fresh list replaces the stored rows for these parameters. If
                        // the fetch throws, datas stays null; if delete or save throws, the
                        // fetched list is still posted.
                        datas = mListDataManager.getNetDatas(galleryParam);
                        mListDataManager.delete(galleryParam);
                        mListDataManager.save(datas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Offline, falls back to the rows stored by an earlier successful fetch.
                    datas = mListDataManager.query(galleryParam);
                }
                handler.obtainMessage(0, datas).sendToTarget();
            }
            
        }).start();
    }
    
    private GalleryTouchListener galleryTouchListener;
    
    public void setGalleryTouchListener(GalleryTouchListener galleryTouchListener) {
        this.galleryTouchListener = galleryTouchListener;
    }
    
    private float mLastMotionX;
    
    private float mLastMotionY;
    
    private final int MOVING_DIRECTION_NONE = 0;
    
    private final int MOVING_DIRECTION_X = 1;
    
    private final int MOVING_DIRECTION_Y = 2;
    
    private int movingDirection;
    
    private int mTouchSlop;
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean res = false;
        
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        
        if (galleryTouchListener == null || galleryTouchListener.allowToHandleEvent(event)) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Keeps the parent from stealing the gesture until the drag direction is
                    // known.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mLastMotionX = x;
                    mLastMotionY = y;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Release the drag
                    getParent().requestDisallowInterceptTouchEvent(false);
                    movingDirection = MOVING_DIRECTION_NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The first axis to pass the slop is locked for the gesture, and X is tested
                    // first, so a diagonal move past both picks X.
                    if (movingDirection == MOVING_DIRECTION_NONE
                            && Math.abs(x - mLastMotionX) > mTouchSlop) {
                        movingDirection = MOVING_DIRECTION_X;
                    }
                    if (movingDirection == MOVING_DIRECTION_NONE
                            && Math.abs(y - mLastMotionY) > mTouchSlop) {
                        movingDirection = MOVING_DIRECTION_Y;
                    }
                    // A horizontal drag past the slop toward outside the range (rightward on the
                    // first item, leftward on the last) hands the gesture back to the parent. With
                    // slop 40, a finger moving from x=100 to x=150 on item 0 releases it.
                    if (movingDirection == MOVING_DIRECTION_X
                            && (((_adv_Gallery.getSelectedItemPosition() == 0) && ((int)(x - mLastMotionX) > mTouchSlop)) ||
                            ((_adv_Gallery.getSelectedItemPosition() == (_adv_Gallery.getCount() - 1)) && ((int)(mLastMotionX - x) > mTouchSlop))
                            )) {
                        // Release the drag
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return _adv_Gallery.onTouchEvent(event);
                    } else if (movingDirection == MOVING_DIRECTION_Y) {
                        // Release the drag
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return _adv_Gallery.onTouchEvent(event);
                    }
                    break;
            }
            res = _adv_Gallery.onTouchEvent(event);
        }
        
        return res;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercepting means children never get touches directly; the gallery gets them
        // only through the forwarding in onTouchEvent.
        return true;
    }
    
    public void loadLocal(Map<String, String> galleryParam) {
        // Queries the store on the calling thread.
        List<ListData> datas = mListDataManager.query(galleryParam);
        // The stored ad list goes in as the second item, and only when the store returned at least
        // one row, so index 1 is always valid.
        if (!datas.isEmpty() && !(getLocalAdvList(galleryParam) == null)) {
            datas.add(1, getLocalAdvList(galleryParam));
        }
        handler.obtainMessage(0, datas).sendToTarget();
    }
    
    @SuppressWarnings("null")
    private AdvList getLocalAdvList(Map<String, String> galleryParam) {
        AdvList advList = null;
        SharedPreferences preferences = context.getSharedPreferences("AdvPreference"
                + galleryParam.get("advCid") + galleryParam.get("adv_atype"), 0);
        String mpics = preferences.getString("Adv_mpics", "");
        String murls = preferences.getString("Adv_murls", "");
        String titles = preferences.getString("Adv_titles", "");
        if (mpics.equals("") || murls.equals(""))
            return advList;
        
        advList = new AdvList();
        String[] adv_mpics_tmp = mpics.split(",");
        String[] adv_murls_tmp = murls.split(",");
        String[] adv_title_tmp = titles.split(",");
        List<String> adv_mpics = new ArrayList<String>();
        List<String> adv_murls = new ArrayList<String>();
        List<String> adv_titles = new ArrayList<String>();
        
        // The picture count sets the item count. URLs are read at the same index and must have at
        // least as many entries, while missing titles become "".
        for (int i = 0; i < adv_mpics_tmp.length; i++) {
            adv_mpics.add(adv_mpics_tmp[i]);
            adv_murls.add(adv_murls_tmp[i]);
            adv_titles.add(i < adv_title_tmp.length ? adv_title_tmp[i] : "");
        }
        advList.setMpic(adv_mpics);
        advList.setmUrl(adv_murls);
        advList.setTitle(adv_titles);
        
        return advList;
    }
    
    /**
     * @return the _adv_Gallery
     */
    public AdvGallery get_adv_Gallery() {
        return _adv_Gallery;
    }
    
    /**
     * @param listDataManager the mListDataManager to set
     */
    public void setListDataManager(DataManager listDataManager) {
        mListDataManager = listDataManager;
    }
    
}
