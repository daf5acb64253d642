/*
 * Wraps a Vitamio VideoView with an inflated control overlay: play button, full-screen button,
 * buffer and play progress bars, a seek point and time labels. A background thread posts a tick
 * every second to the main-thread handler, which resizes the play bar and moves the point in
 * proportion to position over duration; touches on the progress bar post their own messages so the
 * point follows the finger and release seeks. Callers set the url and the audio, live and
 * full-screen flags, then call initVideoView, whose player listeners drive buffering state, and a
 * Timer hides the overlay five seconds after activity when auto dismiss is on.
 */
package com.talratix.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.util.DensityUtil;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义VideoView
 *
 */

public class VideoViewController extends FrameLayout{
	private Context mContext;
	private VideoView videoView;
	private LinearLayout loading_ll;
	private TextView loading_percent_tv;
	private FrameLayout controller_fl;
	private ImageView play_btn;
	private ImageView fullscreen_btn;
	private ProgressBar progressBar;
	
	private ImageView progress_load;	//缓冲的画面
	private ImageView progress_play;    //播放的画面
	private ImageView progress_point;
	
	private TextView time_all_tv;
	private TextView time_current_tv;
	
	private String video_url;			//播放视频的url
	
	/**
	 * Set only when the player reports buffering has ended; the play button will not start
	 * playback until then.
	 */
	private boolean isBufferEnd=false;
	private int pointWidth=0;
	/**
	 * True while the finger is on the progress bar, so the one-second tick stops overwriting the
	 * time label and point position the user is dragging.
	 */
	private boolean controllerInTouch = false;
	private boolean controllerAutoDismiss=true;
	private boolean isAudio=false;
	private boolean isLive=false;
	private boolean isFullScreen=false;
	
	//VideoView布局
	FrameLayout.LayoutParams param;
	
	/**
	 * Posts message 1 every second until interrupted; re-setting the interrupt flag in the catch
	 * is what lets the loop condition end it, since sleep clears the flag when it throws.
	 */
	Thread thread = new Thread(){
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			
		}
	};
	
	
	
	/**
	 * Keeps the first thread object as a Runnable so onAttachedToWindow can wrap it in a fresh
	 * Thread, because a finished Thread cannot be started again.
	 */
	private final Runnable tickLoop = thread;
	
	/**
	 * A cancelled java.util.Timer cannot schedule more tasks, so scheduleVisiable replaces this
	 * field with a new Timer each time.
	 */
	Timer timer = new Timer();
	
	
	/**
	 * Created on the constructing (main) thread, so messages from the tick thread and the Timer
	 * are handled where views may be touched. Codes: 0 hide overlay, 1 tick, 2 drag preview with
	 * the x pixel in arg1.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			long all = videoView.getDuration();
			switch (msg.what) {
			// Checked again here because playback may have paused between the Timer firing and
			// this message being handled.
			case 0:
				if(videoView.isPlaying())
				controller_fl.setVisibility(View.INVISIBLE);
				break;
			case 1:
				long current = videoView.getCurrentPosition();
				ViewGroup.LayoutParams params = progress_play.getLayoutParams();
				if(!isLive)
				{
					// Scales position to screen width. Example: width 1080, position 30000 ms of
					// 120000 ms gives a bar 270 px wide.
					params.width = (int) (DensityUtil.screenWidth(mContext) * current / all);
					progress_play.setLayoutParams(params);
				}
				
				if(!controllerInTouch)
				{
					time_current_tv.setText(getShowTime(current));
					if(!isLive)
					{
						FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) progress_point.getLayoutParams();
						// Subtracting half the point's width centres the point on the bar's end;
						// pointWidth stays 0 until the first pre-draw measures it.
						lp2.leftMargin=params.width-pointWidth/2;
						progress_point.setLayoutParams(lp2);
					}
				}
				break;
			case 2:
				if(!isLive)
				{
					// Inverse of the tick scaling: x 540 on a 1080 px screen with a 120000 ms
					// duration previews 60000 ms, shown as 01:00.
					long current2 = (long) ((msg.arg1/(float)(DensityUtil.screenWidth(mContext))) * all);
					time_current_tv.setText(getShowTime(current2));
					FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) progress_point.getLayoutParams();
					lp2.leftMargin=msg.arg1-pointWidth/2;
					progress_point.setLayoutParams(lp2);
				}
				break;
			default:
				break;
			}
		};
	};
	
	
	public VideoViewController(Context context) {
		super(context);
		inflateLayout(context);
	}

	public VideoViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}

	public VideoViewController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout(context);
	}
	
	
	
	/**
	 * Shared by all three constructors; finds every overlay view, measures the point once, wires
	 * the touch and click handlers, then starts the tick thread.
	 */
	private void inflateLayout(Context context){
		
		mContext= context;
		LayoutInflater.from(context).inflate(R.layout.videoview_controller, this,true);
		videoView = (VideoView) this.findViewById(R.id.video_controller_view);
		loading_ll = (LinearLayout) this.findViewById(R.id.video_controller_loading_ll);
		controller_fl = (FrameLayout) this.findViewById(R.id.video_controller_fl);
		loading_percent_tv = (TextView) this.findViewById(R.id.video_controller_percent);
		play_btn = (ImageView) this.findViewById(R.id.video_controller_play);
		fullscreen_btn = (ImageView) this.findViewById(R.id.video_controller_fullscreen);
		progress_load = (ImageView) this.findViewById(R.id.video_progress2);
		progress_play = (ImageView) this.findViewById(R.id.video_progress1); 
		progress_point = (ImageView) this.findViewById(R.id.video_progress_point);
		time_all_tv = (TextView) this.findViewById(R.id.video_controller_time_all);
		time_current_tv = (TextView) this.findViewById(R.id.video_controller_time_current);
		
		progressBar = (ProgressBar) findViewById(R.id.video_controller_progressbar);
		
		ViewTreeObserver vto = this.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			boolean hasMeasured = false;
			@Override
			public boolean onPreDraw() {
				if (!hasMeasured) {
					pointWidth = progress_point.getMeasuredWidth();
					hasMeasured=true;
				}
				return true;
			}
		});
		
		// Any press on the video shows the overlay and restarts the hide countdown.
		videoView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					System.out.println("touch down");
					controller_fl.setVisibility(View.VISIBLE);
					timer.cancel();
					scheduleVisiable();
				}
				// Returning false leaves the event unconsumed, so the VideoView's own touch
				// handling still runs.
				return false;
			}
		});
		// Pausing also cancels the hide countdown so the overlay stays up while paused.
		play_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(videoView.isPlaying()){
					videoView.pause();
					timer.cancel();
					play_btn.setImageResource(R.drawable.video_start);
					loading_ll.setVisibility(View.INVISIBLE);
				}else if(isBufferEnd){
					videoView.start();
					play_btn.setImageResource(R.drawable.video_pause);
				}
			}
		});
		
		// Live streams have no duration to seek in, so all drag handling is skipped when isLive is
		// set.
		progress_load.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(!isLive)
				{
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						timer.cancel();
						controllerInTouch=true;
						Message m = new Message();
						m.what=2;
						m.arg1 = (int) event.getX();
						handler.sendMessage(m);
						break;
					case MotionEvent.ACTION_MOVE:
						Message mm = new Message();
						mm.what=2;
						mm.arg1 = (int) event.getX();
						handler.sendMessage(mm);
						break;
					// Release seeks to the same x-to-time proportion as the drag preview and hands
					// the time label back to the tick.
					case MotionEvent.ACTION_UP:
						long all2 = videoView.getDuration();
						long current2 = (long) ((event.getX()/(float)(DensityUtil.screenWidth(mContext))) * all2);
						videoView.seekTo(current2);
						controllerInTouch=false;
						scheduleVisiable();
						break;
					case MotionEvent.ACTION_CANCEL:
						controllerInTouch=false;
						scheduleVisiable();
						break;
					default:
						break;
					}
				}
				// Consuming every event is needed to keep receiving MOVE and UP after DOWN.
				return true;
			}
		});
		
		thread.start();
		
	}
	
	
	/**
	 * Restarts the tick loop after a detach stopped it, reusing the saved Runnable.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (thread.isInterrupted() || !thread.isAlive()) {
			thread = new Thread(tickLoop);
			thread.start();
		}
	}

	/**
	 * Stopping the thread and dropping queued ticks keeps the handler from updating views after
	 * the control leaves the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		thread.interrupt();
		handler.removeMessages(1);
		super.onDetachedFromWindow();
	}
	
	public ProgressBar getProgressBar() {
		return progressBar;
	}

	
	public ImageView getFullscreen_btn() {
		return fullscreen_btn;
	}
	
	
	public boolean isLive(){
		return isLive;
	}
	
	public boolean isAudio() {
		return isAudio;
	}

	public void setAudio(boolean isAudio) {
		this.isAudio = isAudio;
	}

	public void setLive(boolean isLive) {
		this.isLive = isLive;
	}
	
	public boolean isFullScreen() {
		return isFullScreen;
	}

	public void setFullScreen(boolean isFullScreen) {
		this.isFullScreen = isFullScreen;
	}
	
	
	//全屏窗口化
	public void changeFullScreen()
	{
		// Returning to windowed mode restores the layout params saved in initVideoView, so
		// initVideoView must have run before the first toggle back. Entering full screen centres
		// the video at its own size.
		if(isFullScreen)
		{
			isFullScreen=false;
			videoView.setLayoutParams(param);
			LayoutParams params = (LayoutParams) controller_fl.getLayoutParams();
			params.width=LayoutParams.MATCH_PARENT;
			controller_fl.setLayoutParams(params);
		}else{
			isFullScreen=true;
			LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			p.gravity=Gravity.CENTER;
			videoView.setLayoutParams(p);
		}
	}
	
	
	/**
	 * Rotates the video 90 degrees over 500 ms about its top-left corner, the default pivot of
	 * this RotateAnimation constructor.
	 */
	private void rotateVideo()
	{
		Animation rotateAnimation = new RotateAnimation(0f, 90f);
		rotateAnimation.setDuration(500);
		videoView.startAnimation(rotateAnimation);
	}


	public VideoView getVideoView() {
		return videoView;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	 /**
	  * 设置是否自动隐藏你控制条
	  * @param controllerAutoDismiss true自动隐藏
	  */
	public void setControllerAutoDismiss(boolean controllerAutoDismiss){
		// When false, scheduleVisiable does nothing and the overlay stays visible once shown.
		this.controllerAutoDismiss=controllerAutoDismiss;
	}
	
	
	/**
	 * Reads video_url and the isFullScreen and isAudio flags, so set them before calling. Audio
	 * mode shows the progress bar and hides the full-screen button and the loading panel.
	 */
	public void initVideoView(){
		
		if(isFullScreen)
		{
			LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			p.gravity=Gravity.CENTER;
			videoView.setLayoutParams(p);
		}
		
		if(isAudio){
			
			progressBar.setVisibility(View.VISIBLE);
			fullscreen_btn.setVisibility(View.GONE);
			loading_ll.setVisibility(View.GONE);
		}
		videoView.setVideoPath(video_url);
		videoView.setBufferSize(102400);
		videoView.requestFocus();
		// Captures whatever layout params the video has at this point; changeFullScreen puts them
		// back when leaving full screen.
		param = (FrameLayout.LayoutParams) videoView.getLayoutParams();
		
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				// Prefixed with a slash so it reads as the total after the current-time label.
				time_all_tv.setText("/" + getShowTime(mediaPlayer.getDuration()));
			}
		});
		
		videoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
			}
		});

		videoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener(){
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent){
				loading_percent_tv.setText("[" + percent + "%]正在缓冲...");
			}
		});
		
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				
				return false;
			}
		});

		videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				switch (what){
				// On stall the player is paused and the loading panel shown; the progress bar is
				// hidden unless in audio mode.
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					videoView.pause();
					loading_ll.setVisibility(View.VISIBLE);
					isBufferEnd=false;
					progressBar.setVisibility(View.GONE);
					if(isAudio)
						progressBar.setVisibility(View.VISIBLE);
					break;
				// Playback resumes on its own when buffering ends, which also unlocks the play
				// button and starts the hide countdown.
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					loading_ll.setVisibility(View.INVISIBLE);
					videoView.start();
					play_btn.setImageResource(R.drawable.video_pause);
					scheduleVisiable();
					isBufferEnd=true;
					progressBar.setVisibility(View.GONE);
					break;
				}
				return false;
			}
		});
		
		
	}
	
	
	
	//五秒后隐藏控制栏
	private void scheduleVisiable(){
		if(controllerAutoDismiss){
			// A new Timer is needed because callers may have cancelled the previous one; the task
			// only posts a hide if the video is still playing after 5000 ms.
			timer=new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if(videoView.isPlaying()){
						Message m = new Message();
						m.what=0;
						System.out.println("send message");
						handler.sendMessage(m);
					}
				}
			}, 5000);
		}
	}
	
	/**
	 * Formats milliseconds as [h:]mm:ss, with the hour part only when nonzero. Example: 3725000 ms
	 * gives 3725 s, 1 hour, 125 s left, 2 minutes and 5 seconds, so "1:02:05"; 65000 ms gives
	 * "01:05".
	 */
	private String getShowTime(long millis){
		StringBuffer sb = new StringBuffer();
		long allSeconds = millis/1000;
		int hours=(int) (allSeconds/3600);
		allSeconds = allSeconds%3600;
		int minits=(int) (allSeconds/60);
		int seconds=(int) (allSeconds%60);
		if(hours>0){
			sb.append(hours).append(":");
		}
		if(minits>=10){
			sb.append(minits).append(":");
		}else{
			sb.append("0").append(minits).append(":");
		}
		if(seconds>=10){
			sb.append(seconds);
		}else{
			sb.append("0").append(seconds);
		}
		return sb.toString();
	}

}
