/*
 * Reads the photo paths, the start page and the delete flag from the launching intent. It then
 * builds a black frame holding a ViewPager and, when the flag is set, a delete label in the top
 * right corner. Each page is a new ImageView that Glide fills from its path, and a tap on any page
 * closes the activity. Deleting edits the same photos list the adapter counts from, so the pager
 * follows the list after notifyDataSetChanged.
 */
package com.talratix.widgets.photopicker;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Full-screen pager over the photos given to PhotoPreview (views built in code). A tap closes it;
 * with the delete button, the current photo can be taken out of the pager.
 */
public class PhotoPagerActivity extends Activity {
    private ArrayList<String> photos;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photos = getIntent().getStringArrayListExtra(PhotoPreview.EXTRA_PHOTOS);
        // A missing extra becomes an empty list, so the pager shows no pages instead of failing on
        // size().
        if (photos == null) {
            photos = new ArrayList<>();
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(this);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are not cached. A page that leaves the pager's range is removed in
                // destroyItem and built again, with a new Glide load, when it comes back.
                ImageView imageView = new ImageView(PhotoPagerActivity.this);
                Glide.with(PhotoPagerActivity.this).load(photos.get(position)).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Pages are rebuilt after a delete.
                return POSITION_NONE;
            }
        });
        // Set after the adapter so the index is checked against the real count; ViewPager clamps
        // an index past the end to the last page.
        viewPager.setCurrentItem(getIntent().getIntExtra(PhotoPreview.EXTRA_CURRENT_ITEM, 0));
        root.addView(viewPager);
        if (getIntent().getBooleanExtra(PhotoPreview.EXTRA_SHOW_DELETE, false)) {
            TextView deleteView = new TextView(this);
            deleteView.setText("删除");
            deleteView.setTextColor(Color.WHITE);
            deleteView.setPadding(24, 24, 24, 24);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing from the list the adapter reads shifts every later photo down one
                    // index.
                    photos.remove(viewPager.getCurrentItem());
                    // With nothing left the activity closes rather than show an empty pager.
                    if (photos.isEmpty()) {
                        finish();
                    } else {
                        // The pager keeps its current index. It now shows the photo that followed
                        // the removed one, or the new last photo when the last one was removed.
                        viewPager.getAdapter().notifyDataSetChanged();
                    }
                }
            });
            root.addView(deleteView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
        setContentView(root);
    }
}
