/*
 * Replaces the title bar of ShareSDK's authorization screen with the app's back header. The
 * header's more_linear section is removed, the back image finishes the hosting Activity, and the
 * title reads the platform's display name followed by "授权".
 */
package com.talratix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.talratix.R;

public class ShareAdapter extends AuthorizeAdapter{
	
	@Override
	public void onCreate() {
		super.onCreate();
		LinearLayout ll = getTitleLayout();
		// Clears the default title contents so that only the inflated header remains.
		ll.removeAllViewsInLayout();
		RelativeLayout backheaderLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.a1_back_head, null, false);
		LinearLayout more_linear = (LinearLayout)backheaderLayout.findViewById(R.id.more_linear);
		backheaderLayout.removeView(more_linear);
		ImageView back = (ImageView)backheaderLayout.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		TextView tv = (TextView)backheaderLayout.findViewById(R.id.title);
		// A platform outside the four checked below leaves this empty, so the title shows only the
		// suffix.
		String plat = "";
		if(getPlatformName().equals(SinaWeibo.NAME)){
			plat = "新浪微博";
		} else if(getPlatformName().equals(TencentWeibo.NAME)){
			plat = "腾讯微博";
		} else if(getPlatformName().equals(QZone.NAME)){
			plat = "QQ空间";
		} else if(getPlatformName().equals(Renren.NAME)){
			plat = "人人网";
		}
		tv.setText(plat+"授权");
		// MATCH_PARENT in both directions makes the header fill the title layout.
		ll.addView(backheaderLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
}
