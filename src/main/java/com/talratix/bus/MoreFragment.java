/*
 * Builds the settings screen of the bus section, where each row opens another activity, runs a
 * manual Umeng update check or opens a share dialog. On every resume it syncs the default Umeng
 * feedback conversation and shows a badge with the number of developer replies. That number is a
 * running total kept in the private "message_count" preferences under the key "count". The total
 * grows with each batch of received replies and goes back to zero only when the user opens the
 * feedback screen, so the badge persists between visits until then.
 */
package com.talratix.bus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.talratix.AboutUsActivity;
import com.talratix.R;
import com.talratix.bus.db.FileUtils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.List;

public class MoreFragment extends Fragment {
	FeedbackAgent fb;
	RelativeLayout aboutus_rl,feedback_rl,update_rl,guide_rl,news_rl,map_rl,system_rl,share_rl;
	Context mContext;
	Conversation mConversation;
	TextView feedcount;
	//储存友盟反馈信息数量的配置文件对象
	SharedPreferences messageCountPreferences;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The preferences are opened here because onResume, which runs after onCreateView, reads
		// them in the feedback sync callback.
		messageCountPreferences = getActivity().getSharedPreferences(
				"message_count", Context.MODE_PRIVATE);
		mContext = getActivity().getApplicationContext();
		View view = inflater.inflate(R.layout.more, null);
		news_rl = (RelativeLayout) view.findViewById(R.id.setting_news_rl);
		news_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, NewsListActivity.class);
				startActivity(i);
			}
		});
		share_rl = (RelativeLayout) view.findViewById(R.id.setting_share_rl);
		share_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
		feedback_rl = (RelativeLayout) view
				.findViewById(R.id.setting_feedback_rl);
		feedcount = (TextView) view.findViewById(R.id.setting_feedback_count);
		// Opening feedback counts as reading the replies, so the badge is hidden and the stored
		// total is set to zero before the feedback screen starts.
		feedback_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 将消息提示条目设为不可见
				feedcount.setVisibility(View.GONE);
				// 将信息数目设为0
				messageCountPreferences.edit().putInt("count", 0).commit();
				Intent intent = new Intent();
				intent.setClass(getActivity(), FeedBackCustomActivity.class);
				startActivity(intent);
			}
		});
		guide_rl = (RelativeLayout) view.findViewById(R.id.setting_guide_rl);
		guide_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		update_rl = (RelativeLayout) view.findViewById(R.id.setting_update_rl);
		update_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is set just before the check so that this tap's result is answered
				// with a dialog or a toast.
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus,
												 UpdateResponse updateInfo) {
						// Status 0 shows the update dialog, and 1 and 3 show a toast. Any other
						// status shows nothing.
						switch (updateStatus) {
							case 0: // has update
								UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
								break;
							case 1: // has no update
								Toast.makeText(mContext, "您正在使用最新版本",
										Toast.LENGTH_SHORT).show();
								break;
							case 3: // time out
								Toast.makeText(mContext, "网络连接超时",
										Toast.LENGTH_SHORT).show();
								break;
						}
						// Clearing the listener after the first result keeps this one-shot handler
						// from reacting to later update checks.
						UmengUpdateAgent.setUpdateListener(null);
					}
				});
				// Starts the check whose result arrives in the listener set above.
				UmengUpdateAgent.forceUpdate(mContext);
			}
		});
		aboutus_rl = (RelativeLayout) view
				.findViewById(R.id.setting_aboutus_rl);
		aboutus_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), AboutUsActivity.class);
				startActivity(intent);
			}
		});
		system_rl = (RelativeLayout) view
				.findViewById(R.id.setting_sys_rl);
		system_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SystemSettingActivity.class);
				startActivity(intent);
			}
		});
		return view;
	}

	// 在onResume中调用同步数据方法，这个函数会和友盟的服务器同步到最新的数据，并回调提供的接口告知同步完成
	@Override
	public void onResume() {
		super.onResume();
		setUpUmengFeedback();
	}

	/**
	 * Runs on each resume, so a new agent and conversation replace the fields and a fresh sync
	 * starts each time the fragment becomes visible.
	 */
	private void setUpUmengFeedback() {
		fb = new FeedbackAgent(getActivity());
		mConversation = new FeedbackAgent(getActivity())
				.getDefaultConversation();
		// 在读取回复时不需要欢迎语，所以将其删除
		fb.removeWelcomeInfo();
		mConversation.sync(new SyncListener() {
			@Override
			public void onSendUserReply(List<Reply> replyList) {
			}

			@Override
			public void onReceiveDevReply(List<Reply> replyList) {
				mConversation
						.setOnChangeListener(new Conversation.OnChangeListener() {

							@Override
							public void onChange() {
							}
						});
				// 如果开发者没有回复的话，就隐藏信息提示条目显示
				if (replyList != null && replyList.size() > 0) {
					feedcount.setVisibility(View.VISIBLE);
					// 将回复信息的数量添加到已经接收的消息数量上
					int count = replyList.size()
							+ messageCountPreferences.getInt("count", 0);
					feedcount.setText("(" + count + "条新消息)");
					// 将消息数量放到存储器中
					messageCountPreferences.edit().putInt("count", count)
							.commit();

				} else {
					// With a null or empty reply list, the badge falls back to the stored total.
					// It is shown when the total is above zero and hidden when it is zero.
					if (messageCountPreferences.getInt("count", 0) > 0) {
						feedcount.setVisibility(View.VISIBLE);
						feedcount.setText("("
								+ messageCountPreferences.getInt("count", 0)
								+ "条新消息)");
					} else {
						feedcount.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	private void showShare() {
		// The SDK is initialised on every share, before the OnekeyShare dialog is built.
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setText("我正在使用\"烟台公交\"查询公交车的实时位置，你也来试试吧！");
		// The image is added only when FileUtils returns a path; with null the share is sent as
		// text, title and links only.
		String ImagePath = new FileUtils(mContext).initImagePath();
		if (ImagePath != null) {
			oks.setImagePath(ImagePath);
		}

		oks.setTitle("\"烟台公交\"上线啦！候车不再焦急，一切尽在\"掌\"握");
		oks.setTitleUrl("http://sharesdk.cn");
		oks.setUrl("http://sharesdk.cn");
		// 分享此内容的网站名称与地址
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://sharesdk.cn");
		oks.show(mContext);
	}
}
