/*
 * Lets the user link or unlink four sharing platforms through ShareSDK, one checkbox each. Each
 * box shows whether the platform's stored authorization is valid. Tapping a linked platform
 * removes its account, and tapping an unlinked one starts authorization. Every outcome refreshes
 * all the boxes from ShareSDK's state.
 */
package com.talratix;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.talratix.frameActivity.HeaderActivity;

import java.util.HashMap;

/**
 * 分享绑定：勾选绑定（授权）分享平台，取消勾选解除绑定
 */
public class ShareBindActivity extends HeaderActivity {
	/**
	 * medias, names and boxes are parallel arrays: index i is one platform.
	 */
	String[] medias = {SinaWeibo.NAME, TencentWeibo.NAME, QZone.NAME, Renren.NAME};
	String[] names = {"新浪微博", "腾讯微博", "QQ空间", "人人网"};
	CheckBox[] boxes = new CheckBox[medias.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialised before refresh calls getPlatform below.
		ShareSDK.initSDK(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < medias.length; i++) {
			final String media = medias[i];
			boxes[i] = new CheckBox(this);
			boxes[i].setText(names[i]);
			boxes[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click has already flipped the box. bind ignores that flip, and refresh
					// later sets the box to the real state.
					bind(media);
				}
			});
			layout.addView(boxes[i]);
		}
		_setContentView(layout);
		addHeader("分享绑定");
		refresh();
	}

	private void refresh() {
		for (int i = 0; i < medias.length; i++) {
			boxes[i].setChecked(ShareSDK.getPlatform(this, medias[i]).isValid());
		}
	}

	private void bind(String media) {
		Platform p = ShareSDK.getPlatform(this, media);
		// A valid platform is unlinked at once, with no prompt.
		if (p.isValid()) {
			p.removeAccount();
			refresh();
			return;
		}
		p.setPlatformActionListener(new PlatformActionListener() {
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				done("绑定成功");
			}

			public void onError(Platform platform, int action, Throwable t) {
				done("绑定失败");
			}

			public void onCancel(Platform platform, int action) {
				done("取消绑定");
			}
		});
		p.SSOSetting(false);
		// Authorization runs asynchronously, and the listener above reports its result.
		p.authorize();
	}

	private void done(final String message) {
		// done switches to the UI thread, because the toast and the checkbox updates must run
		// there whichever thread calls back.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(ShareBindActivity.this, message, Toast.LENGTH_SHORT).show();
				refresh();
			}
		});
	}
}
