/*
 * Lets a user add a follow-up question to an existing question in two steps. The screen starts
 * with only the password area visible; checkPwdListener sends the question id and password, and
 * checkPwdhandler switches to the question area when the status is "1" and back to the password
 * area otherwise or on error. questionListener then sends the id with the follow-up text, and
 * questionhandler shows a toast per status, setting RESULT_OK and finishing on "1". One
 * ProgressDialog is shown before each request and dismissed by each handler.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talratix.frameActivity.HeaderActivity;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QuestionAddActivity extends HeaderActivity {
	static String TITLE = "追加提问";
	
	/**
	 * Question id from the intent, 0 when the extra is absent; sent as "info_id" in both requests.
	 */
	int qid;
	LinearLayout secondPwdLayout;
	LinearLayout secondPwdLayout2;
	EditText checkPwdEditText;
	Button checkPwdButton;
	EditText questionEditText;
	Button questionButton;
	ProgressDialog progressDialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_setContentView(R.layout.second_question);
		addHeader(TITLE);
		
		secondPwdLayout = (LinearLayout) _findViewById(R.id.secondPwdArea);
		secondPwdLayout2 = (LinearLayout) _findViewById(R.id.secondPwdArea2);
		checkPwdEditText = (EditText) _findViewById(R.id.check_pwd);
		checkPwdButton = (Button) _findViewById(R.id.check_pwd_button);
		
		questionEditText = (EditText) _findViewById(R.id.add_question);
		questionButton = (Button) _findViewById(R.id.question_reply_button);
		
		Intent intent = getIntent();
		qid = intent.getIntExtra(getString(R.string.id), 0);
		
		
		progressDialog = new ProgressDialog(QuestionAddActivity.this);
		progressDialog.setIndeterminate(false);
		// Back dismisses the dialog and returns false so the key is not consumed; the request
		// keeps running, so its handler still runs and dismisses again.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					progressDialog.dismiss();
				}
				return false;
			}
		});
		progressDialog.setMessage("通讯中，请稍候...");
        
		// Start in the password step; the question step appears only after a successful check.
		secondPwdLayout.setVisibility(View.VISIBLE);
		secondPwdLayout2.setVisibility(View.GONE);
		
		checkPwdButton.setOnClickListener(checkPwdListener);
		questionButton.setOnClickListener(questionListener);
	}
	
	private View.OnClickListener checkPwdListener = new View.OnClickListener() {
    	@Override
        public void onClick(View v) {
    		progressDialog.show();
    		
    		String pwdString = checkPwdEditText.getText().toString();
    		Map<String, String> params;
    		params=new HashMap<String,String>();
    		params.put("info_id", Integer.toString(qid));
    		params.put("pwd", pwdString);

    		HttpService.getInstance().callService(QuestionAddActivity.this.getString(R.string.check_pwd_service), params, checkPwdhandler, 10);
    	}
	};
	
	private HttpServiceHandler checkPwdhandler = new HttpServiceHandler() {
		@Override
        protected void init() {
            setContext(QuestionAddActivity.this);
        }

		@Override
		public boolean handlerJSONResponse(JSONObject json) {
			progressDialog.dismiss();
			
        	// optString gives an empty string for a missing status, which falls into the failure
        	// branch.
        	if (json.optString("status").equals("1")) {
        		
        		Toast.makeText(QuestionAddActivity.this, "验证密码成功", Toast.LENGTH_SHORT).show();
        		secondPwdLayout.setVisibility(View.GONE);
        		secondPwdLayout2.setVisibility(View.VISIBLE);
        	} else {
        		Toast.makeText(QuestionAddActivity.this, "验证密码失败", Toast.LENGTH_SHORT).show();
        		secondPwdLayout.setVisibility(View.VISIBLE);
        		secondPwdLayout2.setVisibility(View.GONE);
        	}
			return true;
		}

		@Override
		public void onHttpServiceError(Exception ex) {
			super.onHttpServiceError(ex);
			// A network error also returns the screen to the password step.
			secondPwdLayout.setVisibility(View.VISIBLE);
    		secondPwdLayout2.setVisibility(View.GONE);
			progressDialog.dismiss();
		}
		
	};
	
	private View.OnClickListener questionListener = new View.OnClickListener() {
    	@Override
        public void onClick(View v) {
    		progressDialog.show();
    		
    		String questionString = questionEditText.getText().toString();
    		Map<String, String> params;
    		params=new HashMap<String,String>();
    		params.put("info_id", Integer.toString(qid));
    		params.put("question", questionString);

    		HttpService.getInstance().callService(QuestionAddActivity.this.getString(R.string.second_question_service), params, questionhandler, 10);
    	}
	};
	
	private HttpServiceHandler questionhandler = new HttpServiceHandler() {
		@Override
        protected void init() {
            setContext(QuestionAddActivity.this);
        }

		@Override
		public boolean handlerJSONResponse(JSONObject json) {
			progressDialog.dismiss();
			// Any status not listed below, including a missing one read as an empty string, gets
			// the generic failure toast.
			String status = json.optString("status");
        	if (status.equals("1")) {
        		Toast.makeText(QuestionAddActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
        		
        		// Reports success to a caller that started this screen for a result.
        		setResult(RESULT_OK);
        		finish();
        		
        	} else if (status.equals("wrongparam")){
        		Toast.makeText(QuestionAddActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
        	} else if (status.equals("nodata")){
        		Toast.makeText(QuestionAddActivity.this, "未找到被追问的问题", Toast.LENGTH_SHORT).show();
        	} else if (status.equals("exist")){
        		Toast.makeText(QuestionAddActivity.this, "该问题已被追问过", Toast.LENGTH_SHORT).show();
        	} else if (status.equals("noreply")){
        		Toast.makeText(QuestionAddActivity.this, "被追问问题尚未回复", Toast.LENGTH_SHORT).show();
        	} else {
        		Toast.makeText(QuestionAddActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
        	}
			return true;
		}

		@Override
		public void onHttpServiceError(Exception ex) {
			super.onHttpServiceError(ex);
			// Only the dialog is dismissed; the entered question stays so the user can resend.
			progressDialog.dismiss();
		}
		
	};
}
