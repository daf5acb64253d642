/*
 * Collects a user name and a password entered twice, checks the name live against a server, and
 * hands name and password to TelBindingActivity once every local check passes. Each edit of the
 * name field runs checkUserName, which shows a progress bar and sends a request. The reply sets
 * the name image and its tag, and submitRegister later reads both the tag and whether the bar is
 * still showing. A sequence counter makes only the newest reply count.
 */
package com.talratix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talratix.frameActivity.JDActivity;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;
import com.talratix.util.JSONParseUtil;
import com.talratix.util.RegxpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends JDActivity implements TextWatcher {
	ImageView back_btn;
	ImageView register_username_right_img;
	ProgressBar username_progressbar;
	EditText register_edt_username;
	EditText register_edt_userpwd;
	EditText register_edt_userpwd2;
	Button register_ok_btn;
	Context mContext;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static Activity instance = null;
	/**
	 * Incremented for each name-check request. A reply is applied only if its own number is still
	 * the latest.
	 */
	private int userNameCheckSeq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		mContext = this;
		instance = this;
		back_btn = (ImageView) findViewById(R.id.register_back);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		register_username_right_img = (ImageView) findViewById(R.id.register_username_right_img);
		// tag "0" means the user name is taken, "1" means it is available
		register_username_right_img.setTag("1");
		username_progressbar = (ProgressBar) findViewById(R.id.register_username_progressbar);
		register_edt_userpwd = (EditText) findViewById(R.id.register_edt_userpwd);
		register_edt_userpwd2 = (EditText) findViewById(R.id.register_edt_userpwd2);
		register_edt_username = (EditText) findViewById(R.id.register_edt_username);
		register_edt_username.addTextChangedListener(this);

		register_ok_btn = (Button) findViewById(R.id.register_ok_btn);
		register_ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				submitRegister();

			}
		});

	}

	/**
	 * Checks run in order, and the first one that fails shows its toast and stops. The order is:
	 * empty name, invalid characters, check pending or name taken, empty password, length outside
	 * 6 to 20, and passwords that don't match.
	 */
	private void submitRegister() {
		if (register_edt_username.getText().toString().equals("")) {
			Toast t = Toast.makeText(mContext, "请设置用户名！", Toast.LENGTH_LONG);
			t.show();
		} else if (!RegxpUtil.checkUsername(register_edt_username.getText()
				.toString())) {
			Toast t = Toast.makeText(mContext, "用户名不能包含特殊字符！",
					Toast.LENGTH_LONG);
			t.show();
		} else if (username_progressbar.getVisibility() == View.VISIBLE
				|| register_username_right_img.getTag().equals("0")) {
			Toast t = Toast.makeText(mContext, "用户名已被占用！", Toast.LENGTH_LONG);
			t.show();

		} else if (register_edt_userpwd.getText().toString().equals("")) {
			Toast t = Toast.makeText(mContext, "请设置密码！", Toast.LENGTH_LONG);
			t.show();

		} else if (register_edt_userpwd.getText().length() < 6
				|| register_edt_userpwd.getText().length() > 20) {
			Toast t = Toast.makeText(mContext, "密码长度限制为6-20位！", Toast.LENGTH_LONG);
			t.show();
		} else if (!register_edt_userpwd2.getText().toString()
				.equals(register_edt_userpwd.getText().toString())) {

			Toast t = Toast.makeText(mContext, "两次密码输入不一致！", Toast.LENGTH_LONG);
			t.show();
		} else {
			
			Intent i = new Intent(RegisterActivity.this,TelBindingActivity.class);
			i.putExtra("username",register_edt_username.getText().toString());
			i.putExtra("pwd",register_edt_userpwd.getText().toString());
			startActivity(i);

		}
	}
	
	/**
	 * Names that fail RegxpUtil.checkUsername are rejected at once with no request. Otherwise it
	 * hides the image, shows the progress bar and asks the server.
	 */
	private void checkUserName(Editable etdText) {
		if (!RegxpUtil.checkUsername(etdText.toString())) {
			register_username_right_img.setImageResource(R.drawable.username_wrong);
			register_username_right_img.setVisibility(View.VISIBLE);
			Toast t = Toast.makeText(mContext, "用户名不能包含特殊字符！",
					Toast.LENGTH_LONG);
			t.show();
		} else {
			register_username_right_img.setVisibility(View.INVISIBLE);
			if (etdText.length() == 0) {
				username_progressbar.setVisibility(View.INVISIBLE);

			} else {
				username_progressbar.setVisibility(View.VISIBLE);
				String serviceUrl = getString(R.string.checkUserName);
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("username", etdText.toString());
				// Typing "ab" then "abc" sends requests 1 and 2. If reply 1 arrives after request
				// 2 was sent, seq is 1 while the counter is 2, so that reply is dropped.
				final int seq = ++userNameCheckSeq;

				HttpService.getInstance().callService(serviceUrl, paramMap,
						new HttpServiceHandler() {

							@Override
							protected void init() {
								setContext(RegisterActivity.this);

							}

							@Override
							protected boolean handlerResponse(String jsonStr) {
								if (seq != userNameCheckSeq) {
									return true;
								}

								String status = "";
								try {
									JSONObject json = new JSONObject(jsonStr);
									status = JSONParseUtil.getJsonValue(json,
											"status");
								} catch (JSONException e) {
									e.printStackTrace();
								}

								// Any status other than checkok marks the name as taken, including
								// an unparsable reply that leaves status empty.
								if (status.equals("checkok")) {
									register_username_right_img
											.setImageResource(R.drawable.username_right);
									register_username_right_img.setTag("1");
								} else {
									register_username_right_img
											.setImageResource(R.drawable.username_wrong);
									register_username_right_img.setTag("0");
								}
								register_username_right_img
										.setVisibility(View.VISIBLE);
								username_progressbar
										.setVisibility(View.INVISIBLE);

								return true;
							}
						}, 10);

			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable etdText) {
		// Clearing the field only hides the image and sends no request.
		if (etdText.length() != 0) {
			
			checkUserName(etdText);

		} else {
		
			register_username_right_img.setVisibility(View.INVISIBLE);

		}
	}

}
