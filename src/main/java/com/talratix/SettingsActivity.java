/*
 * Builds a settings screen by inflating one row per setting and adding each row to a vertical
 * container, with every row bound to a stored preference, a dialog, another screen or a service.
 * The offline download row shares state with the OffDownload service through that class's static
 * isdownloading, progress and iscancelled fields. It also listens for the "download_finished" and
 * "downloading_progress" broadcasts, which are registered in onCreate and unregistered in
 * onDestroy. The news push switch is saved on each toggle but sent to the push service and server
 * only in onPause. A referral code entered from the header's more button goes to the server, and
 * an accepted code sets a flag that hides that button.
 */
package com.talratix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.frameActivity.HeaderActivity;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;
import com.talratix.push.PushMessageReceiver;
import com.talratix.util.FileUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Overrides dealMoreButtonClick from HeaderActivity to open the referral code dialog. It also uses
 * that class's addHeader, setMoreButton and _setContentView.
 */
public class SettingsActivity extends HeaderActivity {

	/**
	 * Each *_KEY constant names its own SharedPreferences file, and the matching constant without
	 * the suffix is the boolean key stored in that file. So each setting lives in a separate file
	 * with a single entry.
	 */
	public final static String NO_IMAGE_KEY = "no_image_key";
	public final static String NO_IMAGE = "no_image";
	public final static String VIOLATION_KEY = "violation_key";
	public final static String VIOLATION = "violation";
	public final static String PUSH_NEWS_KEY = "pushnews_key";
	public final static String PUSH_NEWS = "pushnews";
	public final static String POPULARIZE_KEY = "popularize_key";
	public final static String POPULARIZE = "popularize";

	/**
	 * Passed to OnCheckChanged so one listener class can tell which preference file to write. The
	 * values only need to differ from each other.
	 */
	public static final int CHECKBOX_ID_3G = 1;
	public static final int CHECKBOX_ID_PUSH = 2;

	boolean isnoimage;
	boolean isviolation;
	boolean receive_old;

	/**
	 * Kept as fields because startDownload and downloadReceiver change these views after onCreate
	 * returns. cacheSize belongs to the clear-cache row but also shows the download state text.
	 */
	ProgressBar downloadBar;
	TextView downloading, downloadTitle, downloadSummary, cacheSize;
	ImageButton cancel;
	RelativeLayout offdownload;

	RelativeLayout clearCache;

	SharedPreferences noImagePreferences, violationPreferences,
			pushNewsPreferences, popularizePreferences;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.settings_main);
		addHeader("设置", true);

		// A receiver registered without a handler runs on the main thread, so it cannot fire
		// before this method has assigned the view fields it touches. It must be unregistered in
		// onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("download_finished");
		intentFilter.addAction("downloading_progress");
		registerReceiver(downloadReceiver, intentFilter);

		noImagePreferences = getSharedPreferences(NO_IMAGE_KEY,
				Activity.MODE_PRIVATE);
		violationPreferences = getSharedPreferences(VIOLATION_KEY,
				Activity.MODE_PRIVATE);
		pushNewsPreferences = getSharedPreferences(PUSH_NEWS_KEY,
				Activity.MODE_PRIVATE);
		popularizePreferences = getSharedPreferences(POPULARIZE_KEY,
				Activity.MODE_PRIVATE);
		LinearLayout preferences = (LinearLayout) findViewById(R.id.preferences);

		// The cache size is measured once, here. If measuring throws, the row shows a placeholder
		// text instead of the screen failing to open.
		File file = new File(TalraTixApplication.getInstance().getStrogePath());
		String tmpdir_Size = null;
		try {
			tmpdir_Size = FileUtil.getFileSizeFormetted(file);
		} catch (Exception e) {
			tmpdir_Size = "未知";
			e.printStackTrace();
		}

		clearCache = (RelativeLayout) View.inflate(this,
				R.layout.settings_item_right, null);
		((TextView) clearCache.findViewById(R.id.setting_item_right_title))
				.setText("清空缓存");
		cacheSize = (TextView) clearCache
				.findViewById(R.id.setting_item_right_rightmessage);
		cacheSize.setText(tmpdir_Size);
		((TextView) clearCache.findViewById(R.id.setting_item_right_summary))
				.setText("清空程序缓存的图片及新闻等");
		// On confirmation, the files are deleted on a background thread while the size label is
		// set right away. The label therefore changes as soon as the thread starts, not when the
		// deletion ends.
		clearCache.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog("提示", "确定要清空缓存吗？", "确定", "取消",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// Deleting off the main thread keeps the dialog callback from
								// blocking while a large cache directory is walked.
								Thread delete = new Thread(new Runnable() {
									public void run() {
										File path = new File(
												TalraTixApplication
														.getInstance()
														.getStrogePath());
										deleteFiles(path);
									}
								});
								delete.start();
								dialog.dismiss();
								((TextView) clearCache
										.findViewById(R.id.setting_item_right_rightmessage))
										.setText("0K");
							}
						}, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			}
		});

		// 3G网络下不显示图片开关
		RelativeLayout noImage = (RelativeLayout) View.inflate(this,
				R.layout.settings_item_checkbox, null);
		final CheckBox noImage_checkBox = (CheckBox) noImage
				.findViewById(R.id.setting_checkbox);
		((TextView) noImage.findViewById(R.id.setting_checkbox_title))
				.setText("3G网络下不显示图片");
		((TextView) noImage.findViewById(R.id.setting_checkbox_summary))
				.setText("使用3G网络时不显示图片，已缓存的图片将正常显示");
		// Defaults to false when nothing was saved, so images stay visible on mobile networks
		// until the user turns this on.
		isnoimage = noImagePreferences.getBoolean(NO_IMAGE, false);
		noImage_checkBox.setChecked(isnoimage);
		// Clicking anywhere on the row flips the checkbox, which fires OnCheckChanged. Row clicks
		// and direct checkbox taps therefore save through the same path.
		noImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				noImage_checkBox.setChecked(!noImage_checkBox.isChecked());
			}
		});
		// The listener is attached after setChecked, so restoring the stored value does not write
		// it back again.
		noImage_checkBox.setOnCheckedChangeListener(new OnCheckChanged(
				CHECKBOX_ID_3G));

		// 新闻推送开关
		RelativeLayout pushNews = (RelativeLayout) View.inflate(this,
				R.layout.settings_item_checkbox, null);
		final CheckBox pushNews_check = (CheckBox) pushNews
				.findViewById(R.id.setting_checkbox);
		((TextView) pushNews.findViewById(R.id.setting_checkbox_title))
				.setText("接收新闻推送");
		((TextView) pushNews.findViewById(R.id.setting_checkbox_summary))
				.setText("新闻推送服务，及时获取第一手新闻资讯");
		// This default of true must match the one read in onPause, or the first pause would see a
		// change that never happened.
		receive_old = pushNewsPreferences.getBoolean(PUSH_NEWS, true);
		pushNews_check.setChecked(receive_old);
		pushNews.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				pushNews_check.setChecked(!pushNews_check.isChecked());
			}
		});
		pushNews_check.setOnCheckedChangeListener(new OnCheckChanged(
				CHECKBOX_ID_PUSH));

		// 违章查询设置
		LinearLayout violation = (LinearLayout) View.inflate(this,
				R.layout.settings_item, null);
		((TextView) violation.findViewById(R.id.setting_item_title))
				.setText("机动车违章查询设置");
		((TextView) violation.findViewById(R.id.setting_item_summary))
				.setText("机动车交通违章自动提醒设置，需设置车架号及车牌号");
		isviolation = violationPreferences.getBoolean(VIOLATION, false);
		violation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(SettingsActivity.this,
						CarManagerActivity.class);
				startActivity(i);
			}
		});

		// 离线下载
		offdownload = (RelativeLayout) View.inflate(this,
				R.layout.settings_item_progress, null);
		downloadBar = (ProgressBar) offdownload
				.findViewById(R.id.setting_item_progress_bar);
		downloadTitle = (TextView) offdownload
				.findViewById(R.id.setting_item_progress_title);
		downloadSummary = (TextView) offdownload
				.findViewById(R.id.setting_item_progress_summary);
		downloading = (TextView) offdownload
				.findViewById(R.id.setting_item_progressing);
		cancel = (ImageButton) offdownload
				.findViewById(R.id.setting_item_cancel);
		downloadTitle.setText("离线下载");
		downloadSummary.setText("离线下载新闻、图片、话题等内容");
		// Reads the progress held in the service's static field, so reopening the screen
		// mid-download shows the current bar.
		downloadBar.setProgress(OffDownload.progress);
		offdownload.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// While a download runs, clicks on the row do nothing and only the cancel button
				// acts. Net type 1 starts the download at once; every other type shows the data
				// usage warning first.
				if (OffDownload.isdownloading == false) {
					if (TalraTixApplication.getInstance().networkIsAvailable()) {
						if (TalraTixApplication.getInstance().getNetType() == 1) {
							startDownload();
						} else {
							// The positive button declines: its empty listener just lets the
							// dialog close. The negative button is the one that starts the
							// download.
							AlertDialog dialog = new AlertDialog.Builder(
									SettingsActivity.this)
									.setTitle("离线下载流量消耗提示")
									.setMessage(
											"您当前处于2G/3G网络下，离线下载将消耗较多流量")
									.setPositiveButton("取消",
											new DialogInterface.OnClickListener() {

												public void onClick(
														DialogInterface arg0,
														int arg1) {

												}
											})
									.setNegativeButton("继续下载",
											new DialogInterface.OnClickListener() {

												public void onClick(
														DialogInterface dialog,
														int which) {
													startDownload();
												}
											}).create();
							dialog.show();
						}
					} else {
						Toast.makeText(SettingsActivity.this, "无网络连接",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// Only sends the "cancel" action. The progress views are not reset here; only the
		// "download_finished" broadcast hides them.
		cancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("cancel");
				sendBroadcast(intent);
			}
		});

		// 意见反馈
		LinearLayout Binding = (LinearLayout) View.inflate(this,
				R.layout.settings_item, null);
		((TextView) Binding.findViewById(R.id.setting_item_title))
				.setText("意见反馈");
		((TextView) Binding.findViewById(R.id.setting_item_summary))
				.setText("将您对于我们产品的宝贵意见和建议反馈给我们");
		Binding.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingsActivity.this, FeedbackActivity.class);
				startActivity(intent);
			}
		});

		// 检查更新
		LinearLayout update = (LinearLayout) View.inflate(this,
				R.layout.settings_item, null);
		// The newVersion extra only picks the label text. When the extra is absent, the title
		// states that the app is already current.
		if (getIntent().getBooleanExtra("newVersion", false))
			((TextView) update.findViewById(R.id.setting_item_title))
					.setText(Html
							.fromHtml("检查更新<font color=\"#ff0000\" size=\"16\">(检测到新版本，请及时更新)</font>"));
		else
			((TextView) update.findViewById(R.id.setting_item_title))
					.setText(Html
							.fromHtml("检查更新<font color=\"#ff0000\" size=\"16\">(当前已是最新版本)</font>"));
		((TextView) update.findViewById(R.id.setting_item_summary))
				.setText("获取应用最新版本，以获得更好的使用体验。");
		update.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A fresh listener is set on every click and cleared after the first result, so it
				// handles only this one check. Status values other than 0, 1 and 3 show nothing.
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					public void onUpdateReturned(int status,
							UpdateResponse updateInfo) {
						switch (status) {
						case 0: // has update
							UmengUpdateAgent.showUpdateDialog(
									SettingsActivity.this, updateInfo);
							break;
						case 1: // has no update
							Toast.makeText(SettingsActivity.this, "您的应用已经是最新版本",
									Toast.LENGTH_SHORT).show();
							break;
						case 3: // time out
							Toast.makeText(SettingsActivity.this, "连接超时",
									Toast.LENGTH_SHORT).show();
							break;
						}
						UmengUpdateAgent.setUpdateListener(null);
					}
				});
				UmengUpdateAgent.forceUpdate(SettingsActivity.this);
			}

		});

		// Restores the in-progress layout when the screen is created while a download is already
		// running. These are the same view changes startDownload makes.
		if (OffDownload.isdownloading) {
			downloading.setVisibility(View.VISIBLE);
			downloadBar.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			downloadTitle.setVisibility(View.GONE);
			downloadSummary.setVisibility(View.GONE);
			cacheSize.setText("正在下载");
		}

		// The more button gets an icon only while no referral code has been recorded; otherwise
		// null is passed.
		if (!popularizePreferences.getBoolean(POPULARIZE, false)) {
			Drawable morebuttonDrawable = getResources().getDrawable(
					R.drawable.popularize_icon1);
			setMoreButton(morebuttonDrawable);
		} else {
			setMoreButton(null);
		}

		// The order of these calls, not the order the rows were built in, sets the order of the
		// rows on screen.
		preferences.addView(noImage);
		preferences.addView(violation);
		preferences.addView(clearCache);
		preferences.addView(offdownload);
		preferences.addView(Binding);
		preferences.addView(update);
		preferences.addView(pushNews);
	}

	/**
	 * Switches the row into progress mode, then clears the static cancel flag before the service
	 * is started.
	 */
	private void startDownload() {
		downloading.setVisibility(View.VISIBLE);
		downloadBar.setVisibility(View.VISIBLE);
		cancel.setVisibility(View.VISIBLE);
		downloadTitle.setVisibility(View.GONE);
		downloadSummary.setVisibility(View.GONE);
		cacheSize.setText("正在下载");
		OffDownload.iscancelled = false;
		Intent intent = new Intent();
		intent.setClass(SettingsActivity.this, OffDownload.class);
		startService(intent);
	}

	/**
	 * 删除文件/文件夹
	 * 
	 * @param path
	 *            文件/文件夹
	 */
	public void deleteFiles(File path) {
		// Works post-order: children first, then the directory, which is deleted only if it is
		// empty afterwards. For a directory A holding a file f and a subdirectory B with file g,
		// this deletes g, B, f and then A. A file that fails to delete keeps its parents, and the
		// root passed in is removed too once it is emptied.
		if (path.isDirectory()) {
			File[] files = path.listFiles();
			for (int i = 0; i < files.length; i++) {
				deleteFiles(files[i]);
			}
		}
		if (!path.isDirectory()) {
			path.delete();
		} else {
			if (path.listFiles().length == 0) {
				path.delete();
			}
		}

	}

	/**
	 * A two-button dialog helper. Each button runs the listener it is given.
	 */
	protected void dialog(String title, String content, String positive,
			String negative, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negetiveListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(content);
		builder.setTitle(title);
		builder.setPositiveButton(positive, positiveListener);
		builder.setNegativeButton(negative, negetiveListener);
		builder.create().show();
	}

	/**
	 * One listener class serves both checkboxes, and id picks the preference file. Each toggle is
	 * written at once with commit; an unknown id writes nothing.
	 */
	class OnCheckChanged implements OnCheckedChangeListener {

		int id;

		public OnCheckChanged(int id) {
			this.id = id;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			switch (id) {
			case CHECKBOX_ID_3G:
				SharedPreferences.Editor noImage_editor = noImagePreferences
						.edit();
				noImage_editor.putBoolean(NO_IMAGE, isChecked);
				noImage_editor.commit();
				break;
			case CHECKBOX_ID_PUSH:
				SharedPreferences.Editor push_editor = pushNewsPreferences.edit();
				push_editor.putBoolean(PUSH_NEWS, isChecked);
				push_editor.commit();
				break;
			}
		}

	}

	/**
	 * On "download_finished", the title and summary come back and the cache size is measured
	 * again, since the download added files to the storage path. On "downloading_progress", the
	 * bar reads the static progress value rather than an intent extra.
	 */
	BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("download_finished")) {
				downloading.setVisibility(View.GONE);
				downloadBar.setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
				downloadTitle.setVisibility(View.VISIBLE);
				downloadSummary.setVisibility(View.VISIBLE);
				File tmp_dir = new File(TalraTixApplication.getInstance()
						.getStrogePath());
				try {
					cacheSize.setText(FileUtil.getFileSizeFormetted(tmp_dir));
				} catch (Exception e) {
					cacheSize.setText("未知");
					e.printStackTrace();
				}
			} else if (intent.getAction().equals("downloading_progress")) {
				downloadBar.setProgress(OffDownload.progress);
			}

		}
	};

	/**
	 * Handles the reply to a referral submission. The text statuses "exist" and "wrongparam" are
	 * checked before the value is parsed as a number. "exist" and numeric 1 both store the flag
	 * and hide the more button. For example, {"status":"1"} parses to 1 and shows the success
	 * toast. Any other non-numeric status throws inside the try and ends in the failure toast, and
	 * the method returns true on every path.
	 */
	private HttpServiceHandler handler = new HttpServiceHandler() {

		@Override
		protected void init() {
			setContext(SettingsActivity.this);
		}

		@Override
		protected boolean handlerResponse(String jsonStr) {
			try {
				JsonObject json = (JsonObject) (new JsonParser()).parse(jsonStr);
				String statusstr = json.get("status").getAsString();
				if (statusstr.equals("exist")) {
					Toast.makeText(SettingsActivity.this, "您之前已提交过推荐码，本次无效",
							Toast.LENGTH_LONG).show();
					SharedPreferences.Editor editor = popularizePreferences
							.edit();
					editor.putBoolean(POPULARIZE, true);
					editor.commit();
					setMoreButton(null);
					return true;
				} else if (statusstr.equals("wrongparam")) {
					Toast.makeText(SettingsActivity.this, "提交失败",
							Toast.LENGTH_LONG).show();
					return true;
				}
				// Numeric statuses other than 0 and 1 show no message.
				int status = Integer.parseInt(statusstr);
				switch (status) {
				case 0:
					Toast.makeText(SettingsActivity.this, "提交的推荐码不存在，请重新提交",
							Toast.LENGTH_LONG).show();
					break;
				case 1:
					Toast.makeText(SettingsActivity.this, "提交成功！",
							Toast.LENGTH_LONG).show();
					SharedPreferences.Editor editor = popularizePreferences
							.edit();
					editor.putBoolean(POPULARIZE, true);
					editor.commit();
					setMoreButton(null);
					break;
				}
			} catch (Exception e) {
				Toast.makeText(SettingsActivity.this, "提交失败！",
						Toast.LENGTH_LONG).show();
			}
			return true;
		}
	};

	@Override
	protected void onPause() {
		// receive_old is the value read in onCreate or last synced here, so toggling the switch and
		// then back to that value before leaving sends nothing. The default of true here must match the one
		// used in onCreate, or an unset preference would count as a change.
		boolean receive_new = pushNewsPreferences.getBoolean(PUSH_NEWS, true);
		// Push tags and the server flag are updated only when the stored setting differs from
		// receive_old. The server call's response and errors are both ignored.
		if (receive_new != receive_old) {
			receive_old = receive_new;
			List<String> tags = new ArrayList<String>();
			tags.add("News");
			if (receive_new)
				PushManager.setTags(this, tags);
			else
				PushManager.delTags(this, tags);

			// The server gets the user id held statically in PushMessageReceiver, and "1" or "0"
			// for the new push setting.
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("userid", PushMessageReceiver.user_id);
			paramMap.put("ispush", receive_new ? "1" : "0");
			HttpService.getInstance().callService(getString(R.string.setNewsPush),
					paramMap, new HttpServiceHandler() {

						@Override
						protected void init() {
							setContext(SettingsActivity.this);
						}

						@Override
						protected boolean handlerResponse(String jsonStr) {
							return true;
						}

						@Override
						public void onHttpServiceError(Exception e) {
						}
					}, 10);
		}
		super.onPause();
	}

	/**
	 * Picks the device id first and falls back to the MAC when it reads "-1". If the fallback
	 * reads "-2", the user sees a toast and no request is sent. Replies go to the shared handler
	 * field.
	 */
	private void sendToServer(String num) {
		Map<String, String> paramMap = new HashMap<String, String>();
		String deviceid = TalraTixApplication.getInstance().getDeviceId_2();
		if (deviceid.equals("-1")) {
			deviceid = TalraTixApplication.getInstance().getMac();
			if (deviceid.equals("-2")) {
				Toast.makeText(this, "无法获取设备识别码", Toast.LENGTH_LONG).show();
				return;
			}
		}
		paramMap.put("code", num);
		paramMap.put("deviceid", deviceid);
		HttpService.getInstance().callService(
				TalraTixApplication.getInstance().getString(
						R.string.popularize_service), paramMap, handler, 10);
	}

	/**
	 * Shows the referral code dialog. The stored flag is checked when the user confirms, not when
	 * the dialog opens.
	 */
	@Override
	protected void dealMoreButtonClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("推荐码");
		final EditText editText = new EditText(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(20, 15, 20, 15);
		// The EditText is wrapped in a LinearLayout so its margins take effect inside the dialog.
		LinearLayout layout = new LinearLayout(this);
		layout.addView(editText);
		editText.setLayoutParams(layoutParams);
		editText.setHint("请输入推荐码");
		// The numeric input type limits the keyboard to digits. The empty check in the confirm
		// handler still catches a blank submission.
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		builder.setView(layout);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String popularizeString = editText.getText().toString();
				boolean hascommitted = popularizePreferences.getBoolean(
						POPULARIZE, false);
				// If a code was already recorded, nothing is sent. The flag is written again and
				// the button hidden, as the "exist" server reply does.
				if (hascommitted) {
					Toast.makeText(SettingsActivity.this, "您之前已提交过推荐码，本次无效",
							Toast.LENGTH_LONG).show();
					SharedPreferences.Editor editor = popularizePreferences
							.edit();
					editor.putBoolean(POPULARIZE, true);
					editor.commit();
					setMoreButton(null);
				} else if (popularizeString != null
						&& !popularizeString.equals("")) {
					sendToServer(popularizeString);
				} else {
					Toast.makeText(SettingsActivity.this, "未输入推荐码！",
							Toast.LENGTH_LONG).show();
				}
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in onCreate. Without it, the receiver would keep a
		// reference to this destroyed activity.
		unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}
}
