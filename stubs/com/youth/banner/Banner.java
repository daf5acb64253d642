// Stands in for youth Banner 1.4.x: pages through images shown by the given ImageLoader, turning every 2 s, with titles, indicator and tap callback.
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private static final int DELAY = 2000;
    private final ViewPager pager;
    private final TextView title, indicator;
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<Object>();
    private List<String> titles = new ArrayList<String>();
    private OnBannerListener listener;
    /** 0 no indicator, 1 dots, 2 numbers, 3 numbers and title, 4 and 5 dots and title. */
    private int style = 1;

    /**
     * This turns the page every 2 s even while the user is touching the banner, and it jumps from
     * the last page straight back to the first. The library pauses auto-play during a touch and
     * loops through extra edge pages.
     */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
            }
            postDelayed(this, DELAY);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0x66000000);
        bar.setPadding(pad, pad / 2, pad, pad / 2);
        title = new TextView(context);
        title.setTextColor(0xFFFFFFFF);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        bar.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        indicator = new TextView(context);
        indicator.setTextColor(0xFFFFFFFF);
        bar.addView(indicator);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    public void setBannerStyle(int bannerStyle) {
        style = bannerStyle;
    }

    public void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    /**
     * This setter returns nothing, and so do the other setters and start. In the library they
     * return the Banner so that calls can be chained.
     */
    public void setImages(List<?> imageUrls) {
        images = imageUrls;
    }

    public void setBannerTitles(List<String> bannerTitles) {
        titles = bannerTitles;
    }

    public void setOnBannerListener(OnBannerListener bannerListener) {
        listener = bannerListener;
    }

    /** Builds the pages from the images set so far and starts turning them. */
    public void start() {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (imageLoader != null) {
                    imageLoader.displayImage(getContext(), images.get(position), imageView);
                }
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.OnBannerClick(position);
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        showPage(0);
        removeCallbacks(autoPlay);
        postDelayed(autoPlay, DELAY);
    }

    private void showPage(int position) {
        boolean withTitle = style >= 3 && position < titles.size();
        title.setText(withTitle ? titles.get(position) : "");
        StringBuilder text = new StringBuilder();
        // Dots here are text characters in the bar beside the title, and styles 4 and 5 are shown
        // alike; the library draws image indicators.
        if (style == 2 || style == 3) {
            text.append(position + 1).append('/').append(images.size());
        } else if (style != 0) {
            for (int i = 0; i < images.size(); i++) {
                text.append(i == position ? '●' : '○');
            }
        }
        indicator.setText(text);
        ((View) title.getParent()).setVisibility(withTitle || text.length() > 0 ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(autoPlay);
        postDelayed(autoPlay, DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }
}
