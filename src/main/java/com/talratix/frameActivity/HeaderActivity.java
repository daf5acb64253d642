/*
 * Wraps a subclass's layout in a RelativeLayout under a header bar holding a back button, a title
 * and an optional "more" button. Callers must first call _setContentView to create the container
 * and center view, then addHeader to inflate the header, place the center view below it and
 * install the whole as the content view. The more button lazily builds a popup with font-size,
 * share and collect entries. Font size is kept in shared preferences and reported to a listener.
 * Collect sends an add or remove favorite request for newsId through HttpService, and both back
 * paths may first open the main menu depending on needback and backID.
 */
package com.talratix.frameActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.talratix.TalraTixApplication;
import com.talratix.MainMenuActivity;
import com.talratix.R;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 带页头(返回、标题、更多)的activity基类
 */
public abstract class HeaderActivity extends JDActivity{
	private RelativeLayout backheaderLayout;
	private ImageButton moreButton;
	private ImageView backButton;
	private TextView titleTextView;

	private LinearLayout headRightLinearLayout;
	/**
	 * With needback true and backID 0, both back paths start MainMenuActivity before closing; any
	 * other backID only closes. Both paths reset needback afterward.
	 */
	private boolean needback = false;
	private int backID = 0;
	/**
	 * Both stay null until a _setContentView overload runs; addHeader and _findViewById depend on
	 * them.
	 */
	public ViewGroup relativeLayout;
	public View centerView;

	/**
	 * Only prepares views; nothing is shown until addHeader or a subclass equivalent installs the
	 * container.
	 */
	public void _setContentView(int layoutResID) {
		relativeLayout = new RelativeLayout(this);
		// Inflated against the container without attaching, so it takes RelativeLayout params and
		// is added later by addHeader.
		centerView = LayoutInflater.from(this).inflate(layoutResID,
				relativeLayout, false);
	}

	public void _setContentView(View view) {
		relativeLayout = new RelativeLayout(this);
		centerView = view;
	}

	public View _findViewById(int id) {
		return centerView.findViewById(id);
	}

	public void setNeedBack(boolean needback, int backID) {
		this.needback = needback;
		this.backID = backID;
	}

	public void addHeader(String topTitle, boolean hasMoreButton) {
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		relativeLayout.setLayoutParams(layoutParams);

		initHeader(relativeLayout, hasMoreButton);
		setHeaderTitle(topTitle);

		layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// The center view sits below the sibling with id back_head and fills the rest of the
		// container.
		layoutParams.addRule(RelativeLayout.BELOW, R.id.back_head);
		centerView.setLayoutParams(layoutParams);

		// Calling super skips any setContentView override in subclasses, so the assembled
		// container is installed directly.
		relativeLayout.addView(centerView);
		// 设置view
		super.setContentView(relativeLayout);
	}

	public void addHeader(String topTitle) {
		addHeader(topTitle, false);
	}

	public HeaderActivity(){
		
	}
	/**
	 * 初始化页头
	 * 
	 * @param parent
	 *            父view
	 */
	public void initHeader(ViewGroup parent) {
		initHeader(parent, false);
	}
	
	/**
	 * 隐藏更多按钮
	 */
	public void hideMore(){
		// The divider is looked up through the activity, so this works only after the header is
		// part of the content view.
		moreButton.setVisibility(View.GONE);
		findViewById(R.id.more_divider).setVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed(){
		// Worked case: after setNeedBack(true, 0), one back press starts MainMenuActivity.
		// needback then drops to false and super finishes this activity, so a later press behaves
		// normally.
		if (needback) {
			switch (backID) {
			case 0:
				Intent intent = new Intent();
				intent.setClass(this, MainMenuActivity.class);
				this.startActivity(intent);
				break;
			case 1:
				break;
			}

		}
		needback=false;
		super.onBackPressed();
	}
	
	/**
	 * 初始化页头
	 * 
	 * @param parent
	 *            父view
	 * @param hasMoreButton
	 *            是否有更多按钮
	 */
	public void initHeader(ViewGroup parent, boolean hasMoreButton) {
		backheaderLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.a1_back_head, parent, false);
		backButton = (ImageView) backheaderLayout.findViewById(R.id.back);
		titleTextView = (TextView) backheaderLayout.findViewById(R.id.title);
		moreButton = (ImageButton) backheaderLayout.findViewById(R.id.more);
		headRightLinearLayout = (LinearLayout) backheaderLayout
				.findViewById(R.id.more_linear);
		// Without the more button, the whole right-hand container is hidden and no listener is
		// attached.
		if (hasMoreButton) {
			moreButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dealMoreButtonClick();
				}
			});
		} else {
			headRightLinearLayout.setVisibility(View.GONE);
		}

		// Uses the same needback/backID logic as onBackPressed but ends by calling finish()
		// directly.
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (needback) {
					switch (backID) {
					case 0:
						Intent intent = new Intent();
						intent.setClass(HeaderActivity.this,
								MainMenuActivity.class);
						HeaderActivity.this.startActivity(intent);
						break;
					case 1:
						break;
					}
				}
				needback = false;
				finish();
			}
		});

		parent.addView(backheaderLayout);
	}

	/**
	 * 显示更多按钮点击时显示的弹出对话框中的视图
	 */
	private PopupWindow popupMenu;
	protected TextView popup_fontsize;
	private TextView popup_collect;
	private TextView popup_share;

	/**
	 * 判断当前新闻是否收藏了
	 */
	private boolean collected;
	
	/**
	 * 新闻id
	 */
	private int newsId;
	
	/**
	 * 是否允许收藏
	 */
	public boolean canCollected=true;
	
	/**
	 * 是否允许分享
	 */
	public boolean canShare=true;
	
	private boolean isShowPopupWindow=false;

	/**
	 * 初始化弹出对话框
	 */
	private void initPopupWindow() {
		// Inflated with a null parent, so the root's own layout params are ignored; the popup is
		// sized to wrap its content.
		View dropDown = LayoutInflater.from(this).inflate(R.layout.popupmenu,null);
		popupMenu = new PopupWindow(dropDown, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		popup_fontsize = (TextView) dropDown.findViewById(R.id.popupmenu_fontsize);
		popup_fontsize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(CHOOSE_FONT_SIZE_DIALOG);
			}
		});

		popup_share = (TextView) dropDown.findViewById(R.id.popupmenu_share);
		popup_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dealShare();
			}
		});
		
		// canShare and canCollected are read only here, when the popup is first built; changing
		// them afterward does not affect an existing popup.
		if(!canShare){
			popup_share.setVisibility(View.GONE);
		}

		// 收藏
		popup_collect = (TextView) dropDown.findViewById(R.id.popupmenu_collect);
		getPopup_collect().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dealCollect();
				popupMenu.dismiss();
			}
		});
		
		if(!canCollected){
			popup_collect.setVisibility(View.GONE);
		}

		// Focusable and outside-touchable with a background drawable set lets a touch outside the
		// popup dismiss it.
		popupMenu.setFocusable(true);
		popupMenu.setOutsideTouchable(true);
		popupMenu.update();

		popupMenu.setBackgroundDrawable(new BitmapDrawable());
	}
	
	/**
	 * 处理收藏
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void dealCollect(){
		// Does nothing when no user info is loaded. The current collected flag chooses the
		// request: true sends favorDel, false sends addFavor. Both send uid and aid, the news id
		// as text, e.g. 42 becomes "42".
		if(TalraTixApplication.userinfo!=null){
			if(isCollected()){
				Map params = new HashMap();
				params.put("uid", TalraTixApplication.userinfo.getUid());
				params.put("aid", String.valueOf(getNewsId()));
				HttpService.getInstance().callService(getString(R.string.favorDel), params,
						new HttpServiceHandler(){
							@Override
							protected void init() {
								setContext(HeaderActivity.this);
							}
						},5);
			}else{
				Map params = new HashMap();
				params.put("uid", TalraTixApplication.userinfo.getUid());
				params.put("aid", String.valueOf(getNewsId()));
				HttpService.getInstance().callService(getString(R.string.addFavor), params,
						new HttpServiceHandler(){
							@Override
							protected void init() {
								setContext(HeaderActivity.this);
							}
							@Override
							protected boolean handlerResponse(String jsonStr) {
								System.out.println(jsonStr);
								return true;
							}
							@Override
							public void onHttpServiceError(Exception e) {
								super.onHttpServiceError(e);
							}
						},5);
			}
		}
	}
	
	protected void dealShare(){
		
	}

	/**
	 * 处理更多按钮点击事件
	 */
	protected void dealMoreButtonClick() {
		// The popup is built once, on the first click, and then reused.
		if (popupMenu == null) {
			initPopupWindow();
		}
		// The collect label is refreshed on every click so it reflects the latest setCollected
		// value.
		if(collected){
			popup_collect.setText("取消收藏");
		}else{
			popup_collect.setText("收　　藏");
		}
		if(isShowPopupWindow){
			popupMenu.dismiss();
		}else{
			popupMenu.showAsDropDown(moreButton);
		}
		
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 *            标题
	 */
	public void setHeaderTitle(String title) {
		titleTextView.setText(title);
	}

	/**
	 * 隐藏页头
	 */
	public void hideHeader() {
		backheaderLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示页头
	 */
	public void showHeader() {
		backheaderLayout.setVisibility(View.VISIBLE);
	}

	public int getNewsId() {
		return newsId;
	}

	public void setNewsId(int newsId){
		this.newsId=newsId;
	}
	
	public RelativeLayout getHeader() {
		return backheaderLayout;
	}

	public ImageView getBackButton() {
		return backButton;
	}

	public RelativeLayout getBackheaderLayout() {
		return backheaderLayout;
	}

	public TextView getTitleTextView() {
		return titleTextView;
	}

	public TextView getPopup_collect() {
		return popup_collect;
	}

	public ImageButton getMoreButton() {
		return moreButton;
	}

	public void setMoreButton(Drawable drawable) {
		// A null drawable hides the whole right-hand area instead of clearing the icon.
		if (drawable != null) {
			moreButton.setImageDrawable(drawable);
		} else {
			headRightLinearLayout.setVisibility(View.GONE);
		}
	}

	public boolean isCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}
	
	/**
	 * 新闻字号改变后的监听接口
	 * 
	 */
	public interface OnFontSizeChangedListener {
		public void fontSizeChanged(int fontSize);
	}

	private OnFontSizeChangedListener fontSizeChangedListener;
	/**
	 * Id passed to showDialog. The activity creates a managed dialog once per id and reuses it, so
	 * onCreateDialog and its listener are set up only on first use.
	 */
	private final int CHOOSE_FONT_SIZE_DIALOG = 0;
	private AlertDialog chooseFontSizeDialog;
	
	/**
	 * 正文字号本地存储
	 */
	protected final String FONT_SIZE_PREF="FONT_SIZE_PREF";
	
	/**
	 * 小号字
	 */
	protected final int FONT_SIZE_SMALL=16;
	/**
	 * 中号字
	 */
	protected final int FONT_SIZE_NORMAL=18;
	/**
	 * 大号字
	 */
	protected final int FONT_SIZE_BIG=22;
	
	public void setOnFontSizeChangedListener(
			OnFontSizeChangedListener fontSizeChangedListener) {
		this.fontSizeChangedListener = fontSizeChangedListener;
	}

	/**
	 * 字号选择对话框监听类
	 */
	class FontSizeDialogListener implements DialogInterface.OnClickListener {
		private SharedPreferences fontSizePref;
		private int oldFontSize;
		private int newFontSize;

		public FontSizeDialogListener(SharedPreferences sharedPreferences) {
			fontSizePref = sharedPreferences;
			// Reads the stored size under "fontSize", defaulting to the normal size, 18.
			oldFontSize = fontSizePref.getInt("fontSize", FONT_SIZE_NORMAL);
			newFontSize = oldFontSize;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			// List taps pass the item index, 0 or more; the OK button passes the negative
			// BUTTON_POSITIVE constant. Index 0 maps to 16, 1 to 18, and any other index to 22.
			if (whichButton >= 0) {
				if (whichButton == 0) {
					newFontSize = FONT_SIZE_SMALL;
				} else if (whichButton == 1) {
					newFontSize = FONT_SIZE_NORMAL;
				} else {
					newFontSize = FONT_SIZE_BIG;
				}
			} else if (whichButton == DialogInterface.BUTTON_POSITIVE) {
				// 更新设置
				if (oldFontSize != newFontSize) {
					Editor editor = fontSizePref.edit();
					editor.putInt("fontSize", newFontSize);
					editor.commit();
					oldFontSize = newFontSize;
					if (fontSizeChangedListener != null) {
						fontSizeChangedListener.fontSizeChanged(newFontSize);
					}
					popupMenu.dismiss();
				}
			}
		}

	}

	/**
	 * 创建字号选择对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
		case CHOOSE_FONT_SIZE_DIALOG:
			// Uses the private preference file named by FONT_SIZE_PREF, the same one passed to the
			// listener.
			SharedPreferences settingsPref = getSharedPreferences(FONT_SIZE_PREF,
					MODE_PRIVATE);
			int oldFontSize = settingsPref.getInt("fontSize", FONT_SIZE_NORMAL);
			int checkedItem;
			// Any stored value other than 16 or 18 is shown as the big option, index 2.
			if (oldFontSize == FONT_SIZE_SMALL) {
				checkedItem = 0;
			} else if (oldFontSize == FONT_SIZE_NORMAL) {
				checkedItem = 1;
			} else {
				checkedItem = 2;
			}
			FontSizeDialogListener fontSizeDialogListener = new FontSizeDialogListener(
					settingsPref);
			chooseFontSizeDialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.font_icon_n)
					.setTitle("正文字号")
					.setSingleChoiceItems(
							new String[] { "小号字", "中号字", "大号字" },
							checkedItem, fontSizeDialogListener)
					.setPositiveButton(R.string.ok, fontSizeDialogListener)
					.create();
			dialog = chooseFontSizeDialog;
			break;
		}
		return dialog;
	}
	
}
