/*
 * Lists the comments on one article. The article id comes from the intent extra and falls back to
 * 0, and the device id falls back to "-1" when the telephony service returns none. The ContentView
 * uses the comment adapter and data manager with caching and read marks off, and it loads once the
 * view is in place.
 */
package com.talratix;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talratix.frameActivity.HeaderActivity;
import com.talratix.refreshListView.ContentView;

public class CommentListActivity extends HeaderActivity {
	ContentView contentView;
	ImageView comment_btn;
	RelativeLayout relativeLayout;
	String deviceId = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		setNewsId(i.getIntExtra(getResources().getText(R.string.id).toString(),
				0));
		deviceId = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
				.getDeviceId();
		// getDeviceId can return null, for example on a device without telephony, so "-1" is
		// stored instead.
		if (deviceId == null) {
			deviceId = "-1";
		}
		contentView = new ContentView(this);
		contentView
				.setListDataAdapter("com.talratix.adapter.CommentListAdapter");
		contentView
				.setListDataManager("com.talratix.dataManager.CommentDataManager");
		contentView.setIsCache(false);
		contentView.setNeedMarkRead(false);
		_setContentView(contentView);
		contentView.firstRefresh();
	}
}
