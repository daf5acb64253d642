/*
 * Builds a TabHost whose tab bar and content area are created in code instead of taken from a
 * layout, then offers many ways to add tabs. The constructor reads a placement and a scroll flag
 * from XML attributes, wraps the TabWidget in a HorizontalScrollView when scrolling is on, and
 * hands the pieces to locTabWidget, which pins the bar to the top or bottom of a RelativeLayout
 * and anchors the content frame against it. Every addView overload ends in a TabSpec built from a
 * content source (an inflated layout, a given View or an Intent) and an indicator, which is then
 * added; the resource-id variants resolve a string and delegate.
 */
package com.talratix.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.util.DensityUtil;

public class TabView extends TabHost  {
	
	/**
	 * Id given to the scroll view wrapper so the content frame can name it in a RelativeLayout
	 * rule; it must differ from the ids of sibling views in the same RelativeLayout.
	 */
	int SCROLLVIEWID = 100;
	
	
	/**
	 * Held as an Activity because the constructor casts the incoming Context, so this view can
	 * only be inflated from an Activity context.
	 */
	Activity context;
	
	/**
	 * Read once from XML in the constructor; locTabWidget and setScreenTabs both branch on it, so
	 * it must be set before locTabWidget runs.
	 */
	boolean isScrollable;
	
	
	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The cast throws ClassCastException if the view is created with any Context that is not
		// an Activity.
		this.context = (Activity) context;
		
		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT));
		
		TabWidget tabWidget = new TabWidget(context);
		// TabHost finds its bar and content by these framework ids, so the code-built widgets must
		// carry them.
		tabWidget.setId(android.R.id.tabs);
		
		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setId(android.R.id.tabcontent);
		
		// The attribute values are read by position in the styleable array, so the order of
		// attributes in the TabView styleable must match these indices.
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.TabView);
		
		// attribute 0: tab placement (0 = top, 1 = bottom)
		int tabPlacement = a.getInt(0, 0);
		
		// attribute 1: whether the tab bar scrolls horizontally
		isScrollable = a.getBoolean(1, false);
		
		
		// When scrolling, the TabWidget lives inside the scroll view, so the scroll view (not the
		// widget) becomes the sibling that RelativeLayout positions and that the content is
		// anchored to.
		if(isScrollable)
		{
			HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
			horizontalScrollView.setVerticalScrollBarEnabled(true);
			horizontalScrollView.setFillViewport(true);
			horizontalScrollView.addView(tabWidget);
			horizontalScrollView.setId(SCROLLVIEWID);
			locTabWidget(relativeLayout, horizontalScrollView, frameLayout,tabPlacement);
		}else{
			locTabWidget(relativeLayout, tabWidget, frameLayout, tabPlacement);
		}
		
		
		addView(relativeLayout);
	}
	
	/**
	 * tabPlacement indexes the three two-element arrays below, so only 0 (top) or 1 (bottom) is
	 * valid. Example with 1: the bar gets ALIGN_PARENT_BOTTOM, the content gets ALIGN_PARENT_TOP
	 * plus ABOVE the bar; with 0 the bar is at the top and the content sits BELOW it, aligned to
	 * the bottom.
	 */
	private void locTabWidget(RelativeLayout relativeLayout,View view,FrameLayout frameLayout,int tabPlacement)
	{
		
		// position of the content relative to the tab bar
		int tp[] = {RelativeLayout.BELOW,RelativeLayout.ABOVE};
		
		// parent alignment of the tab bar
		int tw[] = {RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.ALIGN_PARENT_BOTTOM};
		
		// parent alignment of the content
		int fp[] = {RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.ALIGN_PARENT_TOP};
		
		RelativeLayout.LayoutParams tabwidgetparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		tabwidgetparam.addRule(tw[tabPlacement]);
		relativeLayout.addView(view,tabwidgetparam);
		
		RelativeLayout.LayoutParams fraparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		fraparams.addRule(fp[tabPlacement]);
		// A RelativeLayout rule can only refer to a direct sibling, so in scroll mode the anchor
		// is the wrapper's id rather than the TabWidget's.
		if(isScrollable)
			fraparams.addRule(tp[tabPlacement],SCROLLVIEWID);
		else
			fraparams.addRule(tp[tabPlacement],android.R.id.tabs);
		relativeLayout.addView(frameLayout,fraparams);
		
	}
	
	
	/**
	 * Only acts in scroll mode and only when there are at least counts tabs. Each tab gets a
	 * minimum width of screen width divided by counts, so counts tabs fill one screen and the rest
	 * scroll. Example: a 1080 px screen and counts 4 give 270 px per tab; six tabs then span 1620
	 * px.
	 */
	public void setScreenTabs(int counts)
	{
		if(isScrollable)
		{
			int childCounts = getTabWidget().getChildCount();
			if(childCounts >= counts)
			{
				for (int i = 0; i < childCounts; i++) {
					getTabWidget().getChildTabViewAt(i).setMinimumWidth(DensityUtil.screenSize(context)[0]/counts);
				}
			}
		}
	}
	
	
	
	/**
	 * Content is inflated from the layout resource each time TabHost asks the factory for it; the
	 * indicator uses the standard title-plus-icon form with tabtitleid as a string and tabidId as
	 * a drawable.
	 */
	public void addView(String tag,int tabtitleid,int tabidId,final int contenttab)
	{
		TabSpec tabspec = newTabSpec(tag);
		tabspec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				 Context cx = getContext();
                 LayoutInflater inflater = (LayoutInflater) cx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                 View v = inflater.inflate(contenttab, null);
                 
                 return v;
			}
		});
		tabspec.setIndicator(getContext().getResources().getString(tabtitleid),getContext().getResources().getDrawable(tabidId));
		addTab(tabspec);
	}
	
	
	public void addView(String tag,int tabtitleid,final int contenttab)
	{
		TabSpec tabspec = newTabSpec(tag);
		// The inflater is captured by the factory, and is also used to inflate tabtitleid as a
		// layout for a custom indicator view, so here tabtitleid is a layout id, not a string id.
		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		tabspec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				 final View v = inflater.inflate(contenttab, null);
				 return v;
			}
		});
		tabspec.setIndicator(inflater.inflate(tabtitleid, null));
		addTab(tabspec);
	}
	
	
	
	/**
	 * The factory returns the same contentView instance every time, so that view must not already
	 * have a parent.
	 */
	public void addView(String tag,View tabview,final View contentView)
	{
		TabSpec tabspec = newTabSpec(tag);
		
		
		tabspec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return contentView;
			}
		});
		tabspec.setIndicator(tabview);
		addTab(tabspec);
	}
	
	
	/**
	 * Resolves the title string and delegates to the String overload, which launches the Intent as
	 * the tab's content.
	 */
	public void addView(String tag,int tabtitleid,int tabidId,Intent intent)
	{
		addView(tag, getContext().getResources().getString(tabtitleid), tabidId,intent);
	}
	
	public void addView(String tag,String title,int tabidId,Intent intent)
	{
		TabSpec tabspec = newTabSpec(tag);
		tabspec.setContent(intent);
		tabspec.setIndicator(title,getContext().getResources().getDrawable(tabidId));
		addTab(tabspec);
	}
	
	
	public void addView(String tag,View tabview,Intent intent)
	{
		TabSpec tabspec = newTabSpec(tag);
		
		tabspec.setContent(intent);
		tabspec.setIndicator(tabview);
		addTab(tabspec);
	}
	
	
	/**
	 * Builds a vertical indicator: an optional icon above a centred black title, on an optional
	 * background. An icon or backgroundId of 0 skips that part, so 0 means none.
	 */
	public void addView(String tag,String title,int icon,int backgroundId,final View view)
	{
		
		TabSpec tabspec = newTabSpec(tag);
		tabspec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return view;
			}
		});
		
		
		final LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		 if(backgroundId!=0)
		linearLayout.setBackgroundResource(backgroundId);
		
		
		 
		if(icon!=0)
		{
			final ImageView imageView = new ImageView(getContext());
			imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
			imageView.setImageResource(icon);
			linearLayout.addView(imageView);
		}
		
		 TextView textView = new TextView(getContext());
		 textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
		 textView.setGravity(Gravity.CENTER);
		 textView.setTextColor(Color.BLACK);
		 textView.setText(title);
		 linearLayout.addView(textView);
		 
		 
		tabspec.setIndicator(linearLayout);
		
		addTab(tabspec);
	}
	
	
	
	/**
	 * Same indicator as the View variant, but the content comes from the Intent and the title is
	 * drawn in white instead of black.
	 */
	public void addView(String tag,String title,int icon,int backgroundId,final Intent intent)
	{
		
		TabSpec tabspec = newTabSpec(tag);
		tabspec.setContent(intent);
		
		
		final LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		 if(backgroundId!=0)
		linearLayout.setBackgroundResource(backgroundId);
		
		
		 
		if(icon!=0)
		{
			final ImageView imageView = new ImageView(getContext());
			imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
			imageView.setImageResource(icon);
			linearLayout.addView(imageView);
		}
		
		 TextView textView = new TextView(getContext());
		 textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
		 textView.setGravity(Gravity.CENTER);
		 textView.setTextColor(Color.WHITE);
		 textView.setText(title);
		 linearLayout.addView(textView);
		 
		 
		tabspec.setIndicator(linearLayout);
		
		addTab(tabspec);
	}
	
	
	/**
	 * Resolves the title string resource and delegates to the String overload with View content;
	 * the Intent overload below does the same for Intent content.
	 */
	public void addView(String tag,int title,int icon,int backgroundId,final View view)
	{
		addView(tag, getContext().getResources().getString(title), icon, backgroundId, view);
	}
	
	public void addView(String tag,int title,int icon,int backgroundId,final Intent view)
	{
		addView(tag, getContext().getResources().getString(title), icon, backgroundId, view);
	}
	
	
}
