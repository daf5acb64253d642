/*
 * Bus line error report. It builds a line description from the intent extras and shows it above a
 * text box. On submit it posts that description with the user's text, the line id and the
 * direction to the feedback service. The button stays disabled while a request is out. A reply
 * whose status is "1" closes the form.
 */
package com.talratix.bus;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonParser;
import com.talratix.R;
import com.talratix.TalraTixApplication;
import com.talratix.frameActivity.HeaderActivity;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 线路纠错：把用户对当前线路（及所选站点）的纠错内容提交到意见反馈服务
 */
public class CorrectErrorActivity extends HeaderActivity {
	String line;
	EditText content;
	Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Line number and name, plus the station when one is given. Number 12 and name East-West,
		// with no station, give the label followed by "12 East-West".
		line = "线路：" + getIntent().getStringExtra("buslineNum") + " "
				+ getIntent().getStringExtra("buslineName");
		String station = getIntent().getStringExtra("station");
		if (station != null) {
			line += " 站点：" + station;
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView lineView = new TextView(this);
		lineView.setText(line);
		content = new EditText(this);
		content.setHint("请输入纠错内容");
		content.setMinLines(5);
		button = new Button(this);
		button.setText("提交");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a wholly empty box is rejected; spaces alone still submit.
				if (content.getText().toString().equals("")) {
					Toast.makeText(CorrectErrorActivity.this, "请输入纠错内容", Toast.LENGTH_SHORT).show();
					return;
				}
				// Disabled until a response or an error arrives, so one tap sends one request.
				button.setClickable(false);
				Map<String, String> paramMap = new HashMap<String, String>();
				// The description goes in front of the text, so each report names its line and
				// station.
				paramMap.put("content", line + "\n" + content.getText().toString());
				// Missing id or direction extras are sent as 0.
				paramMap.put("lineid", String.valueOf(getIntent().getIntExtra("buslineID", 0)));
				paramMap.put("direction", String.valueOf(getIntent().getIntExtra("dir", 0)));
				HttpService.getInstance().callService(
						TalraTixApplication.getInstance().getString(R.string.feedback_service),
						paramMap, handler, 10);
			}
		});
		layout.addView(lineView);
		layout.addView(content);
		layout.addView(button);
		_setContentView(layout);
		addHeader("线路纠错");
	}

	private HttpServiceHandler handler = new HttpServiceHandler() {
		@Override
		protected void init() {
			setContext(CorrectErrorActivity.this);
		}

		@Override
		protected boolean handlerResponse(String jsonStr) {
			// Re-enabled first, so a failed submission can be retried.
			button.setClickable(true);
			String status = "";
			try {
				// An unparsable reply or a missing status leaves "", which counts as failure.
				status = new JsonParser().parse(jsonStr).getAsJsonObject().get("status").getAsString();
			} catch (Exception e) {
			}
			if (status.equals("1")) {
				Toast.makeText(CorrectErrorActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(CorrectErrorActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}
			return true;
		}

		@Override
		public void onHttpServiceError(Exception e) {
			super.onHttpServiceError(e);
			// Without this, a network error would leave the button disabled for good.
			button.setClickable(true);
		}
	};
}
