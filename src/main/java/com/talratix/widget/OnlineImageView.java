package com.talratix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talratix.ImageService.ImageService;

/**
 * ImageView that shows its default drawable, then the picture of a URL loaded through ImageService.
 */
public class OnlineImageView extends ImageView {
	private int mDefaultResId;
	private String mUrl;
	private HandleImageInterface mHandleImageInterface;

	/** Changes a loaded bitmap (crop, scale) before it is shown. */
	public interface HandleImageInterface {
		Bitmap handleImage(ImageView imageView, Bitmap bitmap);
	}

	public OnlineImageView(Context context) {
		super(context);
	}

	public OnlineImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultDrawable(int resId) {
		mDefaultResId = resId;
	}

	public void setHandleImageInterface(HandleImageInterface handleImageInterface) {
		mHandleImageInterface = handleImageInterface;
	}

	public void setImageDrawable(String url, ViewGroup parent, int position) {
		setImageDrawable(url, parent, position, 0);
	}

	/**
	 * @param force 1 loads even where pictures are turned off for mobile data
	 */
	public void setImageDrawable(final String url, ViewGroup parent, int position, int force) {
		mUrl = url;
		if (mDefaultResId != 0) {
			setImageResource(mDefaultResId);
		} else {
			setImageDrawable((Drawable) null);
		}
		if (url == null || url.length() == 0) {
			return;
		}
		ImageService.getInstance().loadBitmap(url, null, true, force, new ImageService.ImageCallback() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap, int imageType) {
				// A recycled row may have asked for another picture since.
				if (bitmap == null || !url.equals(mUrl)) {
					return;
				}
				setImageBitmap(mHandleImageInterface == null ? bitmap
						: mHandleImageInterface.handleImage(OnlineImageView.this, bitmap));
			}
		});
	}
}
