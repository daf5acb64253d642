/*
 * Shows a course-selection confirmation form for the education type given in the launching Intent,
 * loading the user's details from the sign-up service by kjid. The response callback copies the
 * fields into string members and then posts message 102, or 103 on a JSON error, to a Handler that
 * fills the views. The layout depends on the type: 集中培训 shows school, training content and
 * address, while 网上学习 shows the online school, an account number, a password, and hides the
 * address.
 */
package com.talratix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talratix.frameActivity.HeaderActivity;
import com.talratix.http.HttpService2;
import com.talratix.http.HttpServiceHandler;
import com.talratix.util.JSONParseUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FormActivity extends HeaderActivity {
	Context mContext;
	TextView form_title ,name,Id, mobile, netschool, train, address,password;
	String nameT, IdT, mobileT, netschoolT, trainT, addressT, eduType, form_titleT,cardidT,passwordT;
	ListView listView;
	String KJID, ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.entrance_form);

		mContext = this;

		// The extras come from EntranceActivity under the keys "kjid", "edutype" and "Id".
		Intent intent = getIntent();
		KJID = intent.getStringExtra("kjid");
		eduType = intent.getStringExtra("edutype");
		// Only these two types set a header and title; any other value leaves form_titleT null.
		if (eduType.equals("集中培训")) {
			addHeader("集中培训选课单", false);
			form_titleT = "集中培训选课确认单";
		}else if(eduType.equals("网上学习")){
			addHeader("网上学习选课单", false);
			form_titleT = "网上学习选课单确认单";
		}

		// The ID shown on the form comes from the Intent, not from the service response.
		ID = intent.getStringExtra("Id");
		getFormService(mContext);
	}

	public void getFormService(final Context context) {
		String serviceUrl = "http://signup.service.example/Handjson.ashx?";
		Map<String, String> paramMap = new HashMap<String, String>();

		paramMap.put("askfor", "getuserinfo");
		// kjid is the only user key sent with the request.
		paramMap.put("kjid", KJID);

		HttpService2.getInstance().callService(serviceUrl, paramMap,
				new HttpServiceHandler() {
					@Override
					protected void init() {
						setContext(context);
					}

					@Override
					protected boolean handlerResponse(String jsonStr) {
						try {
							nameT = JSONParseUtil.getJsonValue(
									new JSONObject(jsonStr), "name");
							// The school name is read from "school" for 集中培训 and from "netschool"
							// for every other type.
							if (eduType.equals("集中培训")) {
							netschoolT = JSONParseUtil.getJsonValue(
									new JSONObject(jsonStr), "school");
							}else {
								netschoolT = JSONParseUtil.getJsonValue(
										new JSONObject(jsonStr), "netschool");
							}
							mobileT = JSONParseUtil.getJsonValue(new JSONObject(
									jsonStr), "mobile");
							trainT = JSONParseUtil.getJsonValue(
									new JSONObject(jsonStr), "train");
							cardidT = JSONParseUtil.getJsonValue(
									new JSONObject(jsonStr), "cardid");
							passwordT = JSONParseUtil.getJsonValue(
									new JSONObject(jsonStr), "password");
							addressT = JSONParseUtil.getJsonValue(new JSONObject(
									jsonStr), "address");

							// Parsing happens in the callback, and the view update is handed to
							// the Handler as message 102.
							Message message = new Message();
							message.what = 102;
							handler.sendMessage(message);

						} catch (JSONException e) {
							e.printStackTrace();
							// A parse failure sends 103 instead, which only shows a load-failure
							// toast.
							handler.sendEmptyMessage(103);
						}
						return true;
					}
				}, 10
		
				);

	}

	/**
	 * Handles 102 by filling the form for the current eduType and 103 with a toast; any other code
	 * is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 102) {
				if (eduType.equals("集中培训")) {
					
					 // The views are looked up again on each 102 message rather than once in
					 // onCreate.
					 form_title = (TextView)findViewById(R.id.form_title);
					 form_title.setText(form_titleT);
					 name = (TextView) findViewById(R.id.name);
					name.setText("姓名：" + nameT);
					Id = (TextView) findViewById(R.id.Id);
					Id.setText("身份证：" + ID);
					mobile = (TextView) findViewById(R.id.mobile);
					mobile.setText("联系方式：" + mobileT);
					netschool = (TextView) findViewById(R.id.netschool);
					netschool.setText("培训学校：" + netschoolT);
					train = (TextView) findViewById(R.id.train);
					train.setText("培训内容：" + trainT);
					address = (TextView) findViewById(R.id.address);
					address.setText("地址：" + addressT);
				}else if(eduType.equals("网上学习")){
					form_title = (TextView)findViewById(R.id.form_title);
					 form_title.setText(form_titleT);
					 name = (TextView) findViewById(R.id.name);
					name.setText("姓名：" + nameT);
					Id = (TextView) findViewById(R.id.Id);
					Id.setText("身份证：" + ID);
					netschool = (TextView) findViewById(R.id.netschool);
					netschool.setText("培训学校：" + netschoolT);
					mobile = (TextView) findViewById(R.id.mobile);
					mobile.setText("联系方式：" + mobileT);
					train = (TextView) findViewById(R.id.train);
					// The train view is reused to show the account number (cardid) for online
					// study.
					train.setText("账号：" + cardidT);
					password = (TextView) findViewById(R.id.password);
					password.setText("密码：" + passwordT);
					address = (TextView) findViewById(R.id.address);
					// Address is hidden for online study, even though addressT was parsed.
					address.setVisibility(View.GONE);
				}
			} else if (msg.what == 103) {
				Toast.makeText(mContext, "数据加载失败", Toast.LENGTH_SHORT).show();
			}
		};
	};

}
