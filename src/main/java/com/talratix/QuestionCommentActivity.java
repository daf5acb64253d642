/*
 * Collects a display name, an optional contact number and comment text for one question, and posts
 * them to the comment service. The question id and department code come from the launching intent
 * in onCreate. The reply button runs checkContent and only calls sendToServer if it passes.
 * sendToServer shows the progress dialog and hands the request to handler, which dismisses the
 * dialog on a response or an error. The activity finishes only when the response status is "1".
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
import android.widget.Toast;

import com.talratix.frameActivity.HeaderActivity;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;
import com.talratix.util.FormCheck;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QuestionCommentActivity extends HeaderActivity {
	
	static String TITLE = "网友交流";
	
	EditText userNameEditText;
	
	EditText touchEditText;
	
	EditText contentEditText;
	
	Button replyButton;
	
	int qid;
	
	String deptCode;
	
	ProgressDialog progressDialog;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.question_comment);
		addHeader(TITLE);
		userNameEditText = (EditText) _findViewById(R.id.question_username);
		touchEditText = (EditText) _findViewById(R.id.question_touch);
		contentEditText = (EditText) _findViewById(R.id.question_reply_content);
		replyButton = (Button) _findViewById(R.id.question_reply_button);
		replyButton.setOnClickListener(replyClickListener);
		
		Intent intent = getIntent();
		// Defaults to 0 when the launching intent has no id extra; the value is sent unchanged as
		// "qid".
		qid = intent.getIntExtra(getString(R.string.id),0);
		deptCode = intent.getStringExtra("dept_code");
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(false);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back dismisses the dialog but returns false so the key event is not consumed;
				// nothing here cancels the request, so handler still runs when it completes.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					progressDialog.dismiss();
				}
				return false;
			}
		});
		progressDialog.setMessage("通讯中，请稍候...");
	}

	private View.OnClickListener replyClickListener = new View.OnClickListener(){
		public void onClick(View v) {
			if(checkContent()) {
				sendToServer();
			}
		}
	};
	
	
	private void sendToServer() {
		progressDialog.show();
		String userName = userNameEditText.getText().toString();
		String telNum = touchEditText.getText().toString();
		String content = contentEditText.getText().toString();
		// An empty name field falls back to the field's hint text, so some name is always sent.
		if(userName == null || userName.toString() == null || userName.toString().equals(""))
			userName = userNameEditText.getHint().toString();
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("qid", Integer.toString(qid));
		paramMap.put("username", userName);
		paramMap.put("contact", telNum);
		paramMap.put("content", content);
		// A missing department code is sent as an empty string; otherwise surrounding whitespace
		// is trimmed.
		paramMap.put("dept_code", deptCode == null ? "" : deptCode.trim());
		HttpService.getInstance().callService(getString(R.string.question_add_comment_service), paramMap, handler, 10);
	}
	
	private HttpServiceHandler handler = new HttpServiceHandler(){

		@Override
		protected void init() {
			setContext(QuestionCommentActivity.this);
		}

		@Override
		public boolean handlerJSONResponse(JSONObject json) {
			progressDialog.dismiss();
			// optString yields an empty string when "status" is absent, so a missing status is
			// treated as a failure and the screen stays open for another try.
			if(json.optString("status").equals("1")) {
				Toast.makeText(QuestionCommentActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				QuestionCommentActivity.this.finish();
			} else {
				Toast.makeText(QuestionCommentActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}
			return true;
		}

		@Override
		public void onHttpServiceError(Exception e) {
			super.onHttpServiceError(e);
			// The dialog is dismissed after the base error handling, so it closes on network
			// failures as well as on responses.
			progressDialog.dismiss();
		}
		
	};
	
	private boolean checkContent() {
		// The comment text is mandatory and is checked first; the contact number is validated only
		// when one was typed, so leaving it blank passes.
		if(contentEditText.getText() == null || contentEditText.getText().toString() == null || contentEditText.getText().toString().equals("")) {
			Toast.makeText(QuestionCommentActivity.this, "未输入问题内容！", Toast.LENGTH_LONG).show();
			return false;
		} else {
			String telNum = touchEditText.getText().toString();
			if(telNum != null && !telNum.equals("") && !FormCheck.checkIsPhoneOrTel(telNum)) {
				Toast.makeText(QuestionCommentActivity.this, "输入的联系电话格式错误！", Toast.LENGTH_LONG).show();
				return false;
			}
			
		}
		
		return true;
	}
	
}
