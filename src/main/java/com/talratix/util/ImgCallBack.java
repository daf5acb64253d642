/*
 * Callback receiving the target ImageView and its loaded network Bitmap.
 */
package com.talratix.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 网络图片加载完成的回调
 */
public interface ImgCallBack {
	public void resultImgCall(ImageView view, Bitmap bitmap);
}
