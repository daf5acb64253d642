/*
 * Takes text from the user and either returns it to the caller or posts it as a comment. With the
 * "need_back" extra set, it works as a question editor: the text goes back under "content" with
 * RESULT_OK and nothing is sent. Otherwise it posts the article id, the text, an empty nickname,
 * the user id when someone is logged in, and the "baoliao" extra as "pt", while a progress dialog
 * is shown. The response's "status" decides the outcome: "1" finishes with RESULT_OK, "2" reports
 * duplicate content, and anything else reports failure.
 */
package com.talratix;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talratix.frameActivity.HeaderActivity;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommentActivity extends HeaderActivity {

	Button pubButton;
	EditText contentEditText;
	TextView titleTextView;
	int newsId;
	String deviceId = null;
	ProgressDialog progressDialog;
	/**
	 * Default header title, used unless the screen is in question-editor mode.
	 */
	static String TITLE = "我有话说";
	/**
	 * Chooses between returning the text to the caller and posting it to the comment service.
	 */
	boolean needback = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_setContentView(R.layout.comment);
		needback = getIntent().getBooleanExtra("need_back", false);
		if (needback)
			addHeader("问题内容");
		else
			addHeader(TITLE);
		overridePendingTransition(R.anim.activity_open_enter, 0);

		deviceId = TalraTixApplication.getInstance().getDeviceId_2();
		Intent intent = getIntent();
		newsId = intent.getIntExtra(getString(R.string.id), 0);
		pubButton = (Button) findViewById(R.id.pub_button);
		contentEditText = (EditText) findViewById(R.id.comment_content);
		if (needback)
			contentEditText.setHint("输入您要提的问题内容");
		else
			contentEditText.setHint("我来说几句");
		// Text passed in by the caller pre-fills the editor, and the cursor is placed after its
		// last character.
		String content = getIntent().getStringExtra("content");
		if (content != null && !content.equals("")) {
			contentEditText.setText(content);
			contentEditText.setSelection(content.length());
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(false);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning false leaves the key unconsumed, so the dialog's default back handling
				// also runs; the request itself keeps going.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					progressDialog.dismiss();
				}
				return false;
			}
		});
		progressDialog.setMessage("通讯中，请稍候...");
		pubButton.setOnClickListener(pubListener);

	}

	private View.OnClickListener pubListener = new View.OnClickListener() {

		public void onClick(View v) {
			String content = contentEditText.getText().toString();
			// Only an exactly empty string is rejected; whitespace-only text gets through.
			if (content.equals("") || content == null) {
				Toast.makeText(CommentActivity.this, "请输入内容", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (needback) {
				Intent data = new Intent();
				data.setClass(CommentActivity.this, ReportQuestionActivity.class);
				data.putExtra("content", content);
				setResult(RESULT_OK, data);
				finish();
			} else {
				progressDialog.show();
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("aid", Integer.toString(newsId));
				paramMap.put("content", content);
				paramMap.put("nickName", "");
				// "uid" is added only when a user is logged in; otherwise the comment goes out
				// without one.
				if (TalraTixApplication.userinfo != null) {
					paramMap.put("uid", TalraTixApplication.userinfo.getUid());
				}
				// Sends whatever the caller put in the "baoliao" extra, which is null when that
				// extra is absent.
				paramMap.put("pt", getIntent().getStringExtra("baoliao"));
				HttpService.getInstance().callService(
						getString(R.string.commit_comment_service), paramMap,
						pubHandle, 10);
			}
		}

	};

	private HttpServiceHandler pubHandle = new HttpServiceHandler() {

		@Override
		protected void init() {
			setContext(CommentActivity.this);
		}

		@Override
		protected boolean handlerJSONResponse(JSONObject jsonObject) {

			// The dialog is dismissed first so that it closes whatever the status is.
			progressDialog.dismiss();
			String status = jsonObject.optString("status");
			if (status.equals("1")) {
				Toast.makeText(CommentActivity.this, "提交成功", Toast.LENGTH_SHORT)
						.show();
				// The caller's own launching intent is returned as the result data.
				Intent i = CommentActivity.this.getIntent();
				CommentActivity.this.setResult(RESULT_OK, i);
				finish();
			} else if (status.equals("2")) {
				Toast.makeText(CommentActivity.this, "发表内容重复",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(CommentActivity.this, "提交失败", Toast.LENGTH_SHORT)
						.show();
			}
			return true;
		}

		public void onHttpServiceError(Exception e) {
			// The inherited error handling runs first, then the dialog is closed so it is not left
			// on screen after a failed request.
			super.onHttpServiceError(e);
			progressDialog.dismiss();
		};

	};
}
