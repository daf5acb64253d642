/*
 * Binds topic records to a Gallery. Each item shows a sequence label, title, summary, date and an
 * online image. Every row's OnlineImageView gets the shared handleImageInterface, which receives
 * the loaded bitmap and reshapes it before display. The constructor stores the list and inflater
 * in this class's own fields, which shadow any same-named superclass fields, and getView reads
 * these.
 */
package com.talratix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.entity.ListData;
import com.talratix.entity.TopicList;
import com.talratix.util.DensityUtil;
import com.talratix.widget.OnlineImageView;

import java.util.List;

public class TopicListAdapter extends ListDataAdapter {

	private static int VIEWID = R.layout.topic_list_item;
	protected List<ListData> list;
	protected LayoutInflater mInflater;

	public TopicListAdapter(Context context, List<ListData> listData,
			Gallery gallery) {
		super(context, listData, gallery);
		/* 送入相关参数 */
		this.list = listData;
		/* 建立布局器 */
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	class ViewHolder {
		OnlineImageView imageView;
		TextView seqTextView;
		TextView titleTextView;
		TextView summaryTextView;
		TextView dateTextView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Only a null convertView triggers inflation. A non-null one is assumed to carry the
		// ViewHolder tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(VIEWID, null);
			holder.imageView = (OnlineImageView) convertView
					.findViewById(R.id.topic_img);
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.seqTextView = (TextView) convertView
					.findViewById(R.id.topic_seq);
			holder.titleTextView = (TextView) convertView
					.findViewById(R.id.topic_title);
			holder.summaryTextView = (TextView) convertView
					.findViewById(R.id.topic_summary);
			holder.dateTextView = (TextView) convertView
					.findViewById(R.id.topic_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TopicList topics = (TopicList) list.get(position);
		// Shows the draw number as a label; for example, drawno 12 gives "[NO.12]".
		holder.seqTextView.setText("[NO." + topics.getDrawno() + "]");
		// The handler is attached again on every bind, before the image request for this position
		// is made.
		holder.imageView.setHandleImageInterface(handleImageInterface);
		holder.imageView.setImageDrawable(topics.getImageurl(), parent,
				position);
		holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.titleTextView.setText(topics.getTitle());
		holder.summaryTextView.setText(topics.getSummary());
		holder.dateTextView.setText(topics.getPubtime());

		return convertView;
	}

	private OnlineImageView.HandleImageInterface handleImageInterface = new OnlineImageView.HandleImageInterface() {

		@Override
		public Bitmap handleImage(ImageView imageView, Bitmap bitmap) {
			// The target box is 240 by 260 dip converted to pixels. Only the width is scaled to
			// fit; the height is reduced by cropping, never by scaling.
			int width = DensityUtil.dip2px(240f);
			int height = DensityUtil.dip2px(260f);
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			// 缩放图片的尺寸
			float scaleWidth = (float) width / bitmapWidth;
			float scaleHeight = 1f;
			// 产生reSize后的Bitmap对象
			Matrix matrix = new Matrix();

			// Cropping happens only when the bitmap is taller than the target height. Otherwise
			// the bitmap is returned unchanged, and its width is not scaled either. Example: with
			// a 480 by 520 px target and a 300 by 600 bitmap, disHeight is -80 and scaleWidth is
			// 1.6. Rows 40 through 599 (560 rows) are then copied and stretched to 480 px wide.
			int disHeight = height - bitmapHeight;
			if (disHeight < 0) {

				matrix.postScale(scaleWidth, scaleHeight);
				bitmap = Bitmap.createBitmap(bitmap, 0, Math.abs(disHeight) / 2,
						bitmapWidth, bitmapHeight - Math.abs(disHeight) / 2,
						matrix, true);

			}
			return bitmap;
		}
	};

}
