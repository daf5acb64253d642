/*
 * Supplies image views for a Gallery from a list of ListData items. Each position's picture URL is
 * taken from NewsList entries and handed to ImageService for asynchronous loading. A default
 * drawable is used when no bitmap arrives or the list is empty. The item count, item lookup and
 * view building all read the same public news list, so anyone who swaps or changes it must keep it
 * consistent with what the Gallery already shows.
 */
package com.talratix.bus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.talratix.ImageService.ImageService;
import com.talratix.R;
import com.talratix.entity.ListData;
import com.talratix.bus.entity.NewsList;

import java.util.List;

public class AdvGalleryAdapter extends BaseAdapter {
	Context context = null;
	Gallery gallery = null;
	public List<ListData> news = null;
	protected Drawable defaultDrawable;
	protected LayoutInflater mInflater;

	public AdvGalleryAdapter(Context context, List<ListData> news, Gallery currGallery) {
		this.context = context;
		this.news = news;
		this.gallery = currGallery;
		// Loaded once here so every failed or empty load reuses the same placeholder drawable.
		defaultDrawable = context.getResources().getDrawable(R.drawable.gally_default_icon);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return news.size();
	}

	public Object getItem(int i) {
		return news.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		ImageView localImageView = null;
		if (view == null)
			localImageView = new ImageView(context);
		else
			localImageView = (ImageView) view;

		if (news != null && news.size() != 0) {
			String curr_URL = "";
			// The position is reduced modulo the list size, so a position past the end wraps
			// around; for a list of 3, position 7 reads item 1. Items that are not NewsList keep
			// an empty URL.
			if (news.get(i % news.size()) instanceof NewsList)
				curr_URL = ((NewsList) news.get(i % news.size())).getMpic();
			// The URL is stored as the view's tag before the load starts, so the view carries the
			// URL it was last asked to show.
			localImageView.setTag(curr_URL);
			ImageService.getInstance().loadBitmap(curr_URL, localImageView, true, -1, new ImageService.ImageCallback() {

				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap, int imageType) {
					if (bitmap != null)
						imageView.setImageBitmap(bitmap);
					else
						imageView.setImageDrawable(defaultDrawable);
				}

			});
			localImageView.setAdjustViewBounds(true);
			// -1 is MATCH_PARENT for both dimensions, so each image fills its gallery cell, and
			// FIT_XY stretches it without keeping the aspect ratio.
			localImageView.setLayoutParams(new Gallery.LayoutParams(-1, -1));
			localImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			localImageView.setImageDrawable(this.defaultDrawable);
		}

		return localImageView;
	}
}
