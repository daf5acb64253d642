/*
 * Shows the about page: the app's version name read from the package manager, a fixed header
 * title, and a share button in the header. Tapping that button opens the share screen with a fixed
 * image path, title, summary and link.
 */
package com.talratix;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import com.talratix.frameActivity.HeaderActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends HeaderActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.aboutus);
		TextView tv = (TextView) _findViewById(R.id.version_tv);
		// The version stays empty when the package lookup throws, so the text view keeps whatever
		// the layout gives it.
		String version = "";
		try {
			// Reads the versionName of this app's own package; flags 0 asks for no extra package
			// details.
			version = TalraTixApplication.getInstance().getPackageManager()
					.getPackageInfo(TalraTixApplication.getInstance().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(version!=""){
			tv.setText("Version: "+version);
		}
		addHeader("关于我们", true);
		Drawable morebuttonDrawable = getResources().getDrawable(
				R.drawable.aboutus_share);
		// Replaces the header's extra button icon with the share icon; taps on it arrive in
		// dealMoreButtonClick.
		this.setMoreButton(morebuttonDrawable);	
	}
	
	
	@Override
	protected void dealMoreButtonClick() {
		// ShareActivity reads these string extras; "imageurl" is a server-relative path and
		// "titleFront" is left empty so nothing is put before the title.
		Intent i = new Intent(this, ShareActivity.class);
		i.putExtra("imageurl", "/editorfiles/127/images/jdm_127_20140110_110830.png");
		i.putExtra("title", "看天下，知烟台，尽在星海资讯！");
		i.putExtra("titleFront", "");
		i.putExtra("summary", "我正在使用星海资讯新闻客户端，小伙伴们快来下载吧！");
		i.putExtra("tinyurl", "http://m.newsportal.example/app/");
		startActivity(i);
	}
	

}
