/*
 * Shows the stream URL from the launching intent in a full-screen player with the full-screen
 * button hidden. The live flag defaults to false when the intent omits it, unlike the portrait
 * screen's default of true. Setup runs only after the Vitamio library check passes.
 */
package com.talratix;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.talratix.frameActivity.JDActivity;
import com.talratix.widget.VideoViewController;

import io.vov.vitamio.LibsChecker;

public class LivingVideoHorizontalActivity extends JDActivity{

	private Context mContext;
	private VideoViewController videoView;
	private String path;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		if(LibsChecker.checkVitamioLibs(this))
		{
			setContentView(R.layout.living_video_horizontal);
			
			path = getIntent().getStringExtra("liveurl");
			videoView = (VideoViewController)findViewById(R.id.living_videoview);
			videoView.setVideo_url(path);

			videoView.getVideoView().setBackgroundColor(Color.TRANSPARENT);;
			videoView.setLive(getIntent().getBooleanExtra("islive", false));
			videoView.setFullScreen(true);
			// INVISIBLE hides the button but keeps its space in the layout.
			videoView.getFullscreen_btn().setVisibility(View.INVISIBLE);
			videoView.initVideoView();
		}
	}
	

}
