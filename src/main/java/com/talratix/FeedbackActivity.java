/*
 * Collects feedback text plus optional name, email and phone, and posts them with the device
 * model, an OS description and the app version to the feedback endpoint. The device details are
 * gathered once in onCreate. While a request is in flight the button is relabelled and made
 * unclickable, and the response handler restores it in a finally block whatever the outcome.
 */
package com.talratix;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonParser;
import com.talratix.frameActivity.HeaderActivity;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends HeaderActivity {
	Button button;
	EditText name, email, phone, content;
	String appVer, device, sysVer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.feedback);
		addHeader("意见反馈");

		button = (Button) findViewById(R.id.feedback_button);
		name = (EditText) findViewById(R.id.feedback_name);
		email = (EditText) findViewById(R.id.feedback_email);
		phone = (EditText) findViewById(R.id.feedback_phone);
		content = (EditText) findViewById(R.id.feedback_content);

		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(android.view.View v) {
				// Only content is required. The button changes after sendToServer has queued the
				// request.
				if (check()) {
					sendToServer();
					((Button) v).setText("发送中...");
					v.setClickable(false);
				}
			};
		});

		// If the lookup throws, appVer stays null and is sent as a null map value.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			appVer = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		device = android.os.Build.MODEL;

		// Maps the API level to a release name. Levels not listed, such as 9 or 21, fall to the
		// default, so level 21 gives "Unknown Android Version:21".
		switch (android.os.Build.VERSION.SDK_INT) {
		case 3:
			sysVer = "Android 1.5";
			break;
		case 4:
			sysVer = "Android 1.6";
			break;
		case 7:
			sysVer = "Android 2.1";
			break;
		case 8:
			sysVer = "Android 2.2";
			break;
		case 10:
			sysVer = "Android 2.3.3";
			break;
		case 11:
			sysVer = "Android 3.0";
			break;
		case 12:
			sysVer = "Android 3.1";
			break;
		case 13:
			sysVer = "Android 3.2";
			break;
		case 14:
			sysVer = "Android 4.0";
			break;
		case 15:
			sysVer = "Android 4.0.3";
			break;
		case 16:
			sysVer = "Android 4.1.2";
			break;
		case 17:
			sysVer = "Android 4.2.2";
			break;
		case 18:
			sysVer = "Android 4.3";
			break;
		case 19:
			sysVer = "Android 4.4";
			break;
		default:
			sysVer = "Unknown Android Version:"
					+ android.os.Build.VERSION.SDK;
			break;
		}
	}

	private boolean check() {

		// Rejects only null or empty text; whitespace alone passes.
		if (content.getText() == null
				|| content.getText().toString().equals("")) {
			Toast.makeText(this, "未输入问题内容！", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	private HttpServiceHandler handler = new HttpServiceHandler() {

		@Override
		protected boolean handlerResponse(String jsonStr) {
			try {
				// Reads "status" as a string and parses it to int. 1 shows success and 0 shows
				// failure. Any other number shows nothing. A missing field or a non-numeric value
				// throws and shows failure.
				String statusstr = new JsonParser().parse(jsonStr)
						.getAsJsonObject().get("status").getAsString();
				int status = Integer.parseInt(statusstr);
				switch (status) {
				case 1:
					Toast.makeText(FeedbackActivity.this, "提交成功！", Toast.LENGTH_LONG).show();
					break;
				case 0:
					Toast.makeText(FeedbackActivity.this, "提交失败！", Toast.LENGTH_LONG).show();
					break;
				}
			} catch (Exception e) {
				Toast.makeText(FeedbackActivity.this, "提交失败！", Toast.LENGTH_LONG).show();
			} finally {
				// Runs on every path, so the button is always re-enabled for another try.
				button.setText("提交");
				button.setClickable(true);
			}
			return true;
		}

		@Override
		protected void init() {
			setContext(FeedbackActivity.this);
		}
	};

	private void sendToServer() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("username", name.getText().toString());
		paramMap.put("email", email.getText().toString());
		paramMap.put("phone", phone.getText().toString());
		paramMap.put("content", content.getText().toString());
		paramMap.put("device", device);
		paramMap.put("sysVer", sysVer);
		paramMap.put("appVer", appVer);
		// The endpoint comes from a string resource read through the application instance.
		HttpService.getInstance().callService(
				TalraTixApplication.getInstance().getString(
						R.string.feedback_service), paramMap, handler,
				10);
	}
}
