/*
 * Runs a two-step sign-in. First the user asks for an SMS verification code for a phone number,
 * which starts a countdown on the code label. Then the user submits a name and ID number to the
 * server. If the server reports success, the code the user typed is compared with the code the
 * earlier response returned, and the returned education type picks the next screen. Both network
 * responses write into the static fields below. So checkVerifyCode works only after a code
 * response and a successful check response have both been handled. checkHandler passes the check
 * result on to checkVerifyCode.
 */
package com.talratix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talratix.frameActivity.HeaderActivity;
import com.talratix.http.HttpService2;
import com.talratix.http.HttpServiceHandler;
import com.talratix.util.FormCheck;
import com.talratix.util.JSONParseUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EntranceActivity extends HeaderActivity {
	TextView entrance_get_verify_code_tv;// 获取验证码
	EditText entrance_name;// 姓名
	EditText identification;// 身份证
	EditText entrance_tel_edt;// 手机号
	EditText entrance_verify_code_edt;// 验证码
	Button entrance_next_button;// 下一步
	Context mContext;
	ProgressDialog dialog;

	/**
	 * Stays null until a code response is handled, and checkVerifyCode reads null as "no code
	 * requested yet". Because it is static, it outlives this activity instance.
	 */
	static String VerifyCode;
	/**
	 * ID is set when the check request is sent; the other three come from the check response and
	 * are read by checkVerifyCode to fill the next Intent.
	 */
	static String ID, eduType, selectedArea, KJID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.entrance);
		addHeader(getText(R.string.entrance).toString(), false);

		mContext = this;
		dialog = new ProgressDialog(mContext);

		entrance_get_verify_code_tv = (TextView) findViewById(R.id.entrance_get_verify_code_tv);
		entrance_get_verify_code_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getVerifyCode();
			}
		});

		entrance_name = (EditText) findViewById(R.id.entrance_name);
		identification = (EditText) findViewById(R.id.identification);
		entrance_tel_edt = (EditText) findViewById(R.id.entrance_tel_edt);
		entrance_verify_code_edt = (EditText) findViewById(R.id.entrance_verify_code_edt);

		entrance_next_button = (Button) findViewById(R.id.entrance_next_button);
		entrance_next_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only name and ID number are required here. The mobile number is sent as typed,
				// and the verification code is not looked at until the server accepts the login.
				String name = entrance_name.getText().toString();
				String id = identification.getText().toString();
				String mobile = entrance_tel_edt.getText().toString();
				if (name.equals("")) {
					Toast.makeText(mContext, "请输入姓名", Toast.LENGTH_SHORT).show();
				} else if (id.equals("")) {
					Toast.makeText(mContext, "请输入身份证号", Toast.LENGTH_SHORT).show();
				} else {
					checkService(mContext, name, id, mobile);
				}
			}
		});
	}

	private void getVerifyCode() {
		// The phone number must pass FormCheck before any request goes out.
		if (!FormCheck.checkIsPhoneOrTel(entrance_tel_edt.getText().toString())) {
			Toast.makeText(mContext, "请输入正确的手机号！", Toast.LENGTH_LONG).show();
			return;
		}
		// The label text doubles as the countdown state: only the idle text allows a new request,
		// while "重试(n)" makes a tap show a wait toast instead.
		if (entrance_get_verify_code_tv.getText().toString().equals("获取验证码")) {
			getVerifyCodeService(mContext, entrance_tel_edt.getText().toString());
			Message message = getVerifyCodeHandler.obtainMessage();
			// arg1 carries the seconds left. The label shows 重试(60) at once; the messages that
			// follow show 59 down to 0 one second apart, and the message holding 0 restores the
			// idle text, about 61 seconds after the tap.
			message.arg1 = 60;
			entrance_get_verify_code_tv.setText("重试(" + message.arg1 + ")");
			getVerifyCodeHandler.sendMessageDelayed(message, 1000);

		} else {
			Toast.makeText(mContext, "请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	Handler getVerifyCodeHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Each message posts its successor with one second less, so exactly one countdown
			// message is pending at a time.
			if (msg.arg1 > 0) {
				Message message = getVerifyCodeHandler.obtainMessage();
				message.arg1 = msg.arg1 - 1;
				entrance_get_verify_code_tv.setText("重试(" + message.arg1 + ")");
				getVerifyCodeHandler.sendMessageDelayed(message, 1000);
			} else {
				entrance_get_verify_code_tv.setText("获取验证码");
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops any pending countdown message so none arrives after the activity is destroyed.
		getVerifyCodeHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public static void getVerifyCodeService(final Context context, String mobile) {
		// The mobile number goes both into the query string and into paramMap.
		String serviceUrl = "http://signup.service.example/Handjson.ashx?askfor=sendmsg&mobile="
				+ mobile;
		Log.i("signup", serviceUrl);
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("mobile", mobile);
		HttpService2.getInstance().callService(serviceUrl, paramMap,
				new HttpServiceHandler() {
					@Override
					protected void init() {
						setContext(context);

					}

					@Override
					protected boolean handlerResponse(String jsonStr) {

						// If parsing fails, code stays "" and VerifyCode becomes "" rather than
						// null. checkVerifyCode rejects an empty input before comparing, so a
						// stored "" never matches.
						String code = "";
						try {
							code = JSONParseUtil.getJsonValue(new JSONObject(
									jsonStr), "code");

						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.i("signup_code", "verify code received");
						VerifyCode = code;
						return true;
					}
				}, 10);
	}

	/**
	 * Passes a successful check back to checkVerifyCode through this Handler's thread, which is
	 * the thread that built the activity.
	 */
	Handler checkHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 101) {
				checkVerifyCode();
			}
		}
	};

	public void checkService(final Context context, String name, String Id,
			String mobile) {
		String serviceUrl = "http://signup.service.example/Handjson.ashx?";
		Map<String, String> paramMap = new HashMap<String, String>();

		paramMap.put("askfor", "userlogin");
		paramMap.put("name", name);
		paramMap.put("idcode", Id);
		paramMap.put("mobile", mobile);
		// Kept before the request is sent, so it is set whatever the response turns out to be.
		ID = Id;
		HttpService2.getInstance().callService(serviceUrl, paramMap,
				new HttpServiceHandler() {
					@Override
					protected void init() {
						setContext(context);
					}

					@Override
					protected boolean handlerResponse(String jsonStr) {
						String success = "";
						try {
							success = JSONParseUtil.getJsonValue(
									new JSONObject(jsonStr), "success");
							String area = JSONParseUtil.getJsonValue(
									new JSONObject(jsonStr), "area");
							String edutype = JSONParseUtil.getJsonValue(
									new JSONObject(jsonStr), "edutype");
							String kjid = JSONParseUtil.getJsonValue(
									new JSONObject(jsonStr), "kjid");
							System.out.println("kjid" + ": " + kjid);
							// These statics are overwritten on every parsed response, including
							// failed logins.
							selectedArea = area;
							KJID = kjid;
							eduType = edutype;
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Only "1" counts as success. Any other value, including "" from an
						// unparsable response, shows the dialog of possible failure causes.
						if (success.equals("1")) {
							Message message = new Message();
							message.what = 101;
							checkHandler.sendMessage(message);
						}
						// 登陆失败的情况
						else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									mContext);
							builder.setTitle("登陆失败");
							builder.setItems(new String[] {
									"可能的原因：",
									"1、姓名或身份证号错误；",
									"2、用户尚未参加信息采集；",
									"3、会计从业资格证书已调转；",
									"4、新办证书和刚调入证书未收录；",
									"请联系会计从业资格证书归属地财政局。" }, null);
							// The button listener is empty; tapping it only dismisses the dialog.
							builder.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

										}
									}).show();

						}

						return true;
					}
				}, 10);
	}

	private void checkVerifyCode() {
		if (VerifyCode == null) {
			Toast.makeText(mContext, "请发送验证码", Toast.LENGTH_SHORT).show();
		} else {
			if (entrance_verify_code_edt.getText().toString().equals("")) {
				Toast.makeText(mContext, "请输入验证码！", Toast.LENGTH_SHORT).show();
			} else if (VerifyCode.equals(entrance_verify_code_edt.getText()
					.toString())) {
				// An empty eduType leads to region selection with the area, kjid and id extras.
				// 网上学习 and 集中培训 both open FormActivity with kjid, edutype and "Id". Any other
				// value stays on this screen.
				if (eduType.equals("")) {
					Intent intent = new Intent(this, SelectRegionActivity.class);
					intent.putExtra("selectedArea", EntranceActivity.selectedArea);
					intent.putExtra("kjid",
							EntranceActivity.KJID);
					// The key is "id" here, while FormActivity reads "Id".
					intent.putExtra("id", EntranceActivity.ID);
					startActivity(intent);
				} else if (eduType.equals("网上学习")) {
					Intent intent = new Intent(this, FormActivity.class);
					intent.putExtra("kjid", KJID);
					intent.putExtra("edutype", eduType);
					intent.putExtra("Id", ID);
					startActivity(intent);
				} else if (eduType.equals("集中培训")) {
					Intent intent = new Intent(this, FormActivity.class);
					intent.putExtra("kjid", KJID);
					intent.putExtra("edutype", eduType);
					intent.putExtra("Id", ID);
					startActivity(intent);
				}

			} else {
				Toast.makeText(mContext, "登陆失败，请检查验证码是否正确", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
