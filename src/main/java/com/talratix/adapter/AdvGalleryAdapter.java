/*
 * Feeds a Gallery with one ImageView per entry of a mixed list of news and advert items. getView
 * picks each entry's picture URL, tags the view with it and asks the ImageService singleton to
 * load the bitmap. The callback shows the loaded bitmap, or the default drawable read once in the
 * constructor when none comes back.
 */
package com.talratix.adapter;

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
import com.talratix.entity.AdvList;
import com.talratix.entity.ListData;
import com.talratix.entity.NewsList;

import java.util.List;

public class AdvGalleryAdapter extends BaseAdapter {

	Context context = null;
	Gallery gallery = null;

	public List<ListData> news = null;
	protected Drawable defaultDrawable;
	
	protected LayoutInflater mInflater;

	public AdvGalleryAdapter(Context context, List<ListData> news, Gallery currGallery) {
		super();
		this.context = context;
		this.news = news;
		this.gallery = currGallery;
		// The fallback drawable is read once here and shared by every view, both for an empty list
		// and for failed loads.
		this.defaultDrawable = context.getResources().getDrawable(R.drawable.gally_default_icon);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public Object getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String curr_URL;
		ImageView imageView;

		if (convertView == null)
		{
			imageView = new ImageView(context);
		} else {
			imageView = (ImageView) convertView;
		}
		if (null == news || 0 == news.size())
		{
			imageView.setImageDrawable(this.defaultDrawable);
		} else
		{
			// position % size keeps the index inside the list; with 5 items, position 7 reads item
			// 2. Any entry that is not a NewsList is cast to AdvList, so other ListData types
			// throw ClassCastException.
			if (news.get(position % news.size()) instanceof NewsList) {
				curr_URL = ((NewsList) news.get(position % news.size())).getMpic();
			}else
			{
				
				// Only the first picture of an advert is shown, so an empty picture list throws
				// here.
				curr_URL = ((AdvList) news.get(position % news.size())).getMpic().get(0);
			}
			
			imageView.setTag(curr_URL);
			ImageService.getInstance().loadBitmap(curr_URL, imageView, true, -1, new ImageService.ImageCallback() {
				
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap, int imageType) {
					if (null != bitmap)
					{
						imageView.setImageBitmap(bitmap);
					}else
					{
						imageView.setImageDrawable(defaultDrawable);
					}
				}
			});
			// Layout params and FIT_XY scaling are set only in this branch; the empty-list view
			// keeps whatever it had.
			imageView.setAdjustViewBounds(true);
			imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		return imageView;
	}


}
