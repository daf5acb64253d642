/*
 * Binds a phone number to a new account by SMS code. The user first requests a code, then submits
 * it, and a successful check registers the account using the username and password passed in the
 * launching intent. getVerifyCode sends the request and starts a 60-second countdown drawn in the
 * code label by getVerifyCodeHandler; the label's text is the state that decides whether another
 * code may be requested. checkVerifyCode shows the progress dialog and calls the check service,
 * and on "success" it chains into register. register finishes the earlier login and register
 * screens, opens login and closes this screen.
 */
package com.talratix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;
import com.talratix.util.FormCheck;
import com.talratix.util.JSONParseUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TelBindingActivity extends Activity{
	Context mContext;
	ImageView back_btn;
	TextView telbinding_get_verify_code_tv;
	EditText telbinding_tel_edt,telbinding_verify_code_edt;
	Button telbinding_ok_btn;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.telbinding);
		mContext = this;
		// The dialog is created here, before any request handler can use it.
		dialog = new ProgressDialog(mContext);
		back_btn = (ImageView) findViewById(R.id.telbinding_back);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		telbinding_get_verify_code_tv = (TextView) findViewById(R.id.telbinding_get_verify_code_tv);
		telbinding_get_verify_code_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getVerifyCode();
			}
		});
		
		telbinding_tel_edt=(EditText) findViewById(R.id.telbinding_tel_edt);
		telbinding_verify_code_edt=(EditText) findViewById(R.id.telbinding_verify_code_edt);
		
		
		telbinding_ok_btn=(Button) findViewById(R.id.telbinding_ok_btn);
		telbinding_ok_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkVerifyCode();
			}
		});
	}
	
	// counts the retry label down once per second
	Handler getVerifyCodeHandler = new Handler(){
		// arg1 holds the seconds left. Each message posts the next one with arg1 - 1 after 1000
		// ms, and at 0 the idle text comes back, which allows a new request.
		public void handleMessage(android.os.Message msg) {
			if(msg.arg1>0){
				Message subMsg=getVerifyCodeHandler.obtainMessage();
				subMsg.arg1=msg.arg1-1;
				telbinding_get_verify_code_tv.setText("重试("+subMsg.arg1+")");
				getVerifyCodeHandler.sendMessageDelayed(subMsg, 1000);
			}else{
				telbinding_get_verify_code_tv.setText("获取验证码");
			}
		};
	};
	
	
	@Override
	protected void onDestroy() {
		// Drops pending countdown messages so none touches the label after the activity is
		// destroyed.
		getVerifyCodeHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void getVerifyCode(){

		if(!FormCheck.checkIsPhoneOrTel(telbinding_tel_edt.getText().toString())){
			Toast.makeText(mContext, "请输入正确的手机号！", Toast.LENGTH_LONG).show();
			return;
		}
		// The label's text is the only gate. During the countdown it reads the retry text, so taps
		// only show a wait toast until the label returns to the idle text 60 seconds later.
		if(telbinding_get_verify_code_tv.getText().toString().equals("获取验证码")){
			
			
			// The countdown starts whatever the server answers.
			getVerifyCodeService(mContext, telbinding_tel_edt.getText().toString());
			
			Message msg=getVerifyCodeHandler.obtainMessage();
			msg.arg1=60;
			telbinding_get_verify_code_tv.setText("重试("+msg.arg1+")");
			getVerifyCodeHandler.sendMessageDelayed(msg, 1000);
		}else{
			Toast.makeText(mContext, "请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Static, and uses only the given context. The response toast reports success only when status
	 * is "success".
	 */
	public static void getVerifyCodeService(final Context context,String mobile){
		final String serviceUrl=context.getString(R.string.sendMsgCode);
		Map<String,String> paramMap=new HashMap<String,String>();
		
		paramMap.put("mobile", mobile);

		HttpService.getInstance().callService(serviceUrl, paramMap, new HttpServiceHandler() {

			@Override
			protected void init() {
				setContext(context);
			}

			@Override
			protected boolean handlerResponse(String responseStr) {
				// status starts empty, so a response that is not valid JSON falls through to the
				// failure branch.
				String status="";
				try {
					status=JSONParseUtil.getJsonValue(new JSONObject(responseStr), "status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(status.equals("success")){
					Toast.makeText(context, "验证码发送成功！请查看您的手机短信！", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(context, "验证码发送失败！", Toast.LENGTH_LONG).show();
				}
				return true;
			}
		}, 10);
	}
	private void checkVerifyCode() {
		// Only emptiness is checked here; the phone format is checked only when a code is
		// requested.
		if (telbinding_tel_edt.getText().toString().equals("")) {
			Toast.makeText(mContext, "请先验证手机号！", Toast.LENGTH_LONG).show();
			return;
		}else if (telbinding_verify_code_edt.getText().toString().equals("")) {
			Toast.makeText(mContext, "请输入验证码！", Toast.LENGTH_LONG).show();
			return;
		} else {
			// The dialog stays up until a response branch or an error dismisses it.
			dialog.setMessage("正在注册..");
			dialog.show();
			String serviceUrl = getString(R.string.checkMsgcode);
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("mobile", telbinding_tel_edt.getText().toString());
			paramMap.put("code",
					telbinding_verify_code_edt.getText().toString());
			HttpService.getInstance().callService(serviceUrl, paramMap,
					new HttpServiceHandler() {

						@Override
						protected void init() {
							setContext(TelBindingActivity.this);
						}

						@Override
						protected boolean handlerResponse(String responseStr) {
							String status = "";
							try {
								status = JSONParseUtil.getJsonValue(
										new JSONObject(responseStr), "status");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (status.equals("success")) {
								// The dialog is not dismissed here; register dismisses it after
								// its own response.
								register();

							} else if (status.equals("codeerror")) {
								Toast.makeText(mContext, "验证码错误！",
										Toast.LENGTH_LONG).show();
								dialog.dismiss();
							} else if (status.equals("codeover")) {
								Toast.makeText(mContext, "验证码已失效！",
										Toast.LENGTH_LONG).show();
								dialog.dismiss();
							} else {
								Toast.makeText(mContext, "注册失败！请重试！",
										Toast.LENGTH_LONG).show();
								dialog.dismiss();
							}
							return true;
						}

						@Override
						public void onHttpServiceError(Exception exception) {
							super.onHttpServiceError(exception);
							dialog.dismiss();
							Toast.makeText(mContext, "注册失败！", Toast.LENGTH_LONG)
									.show();
						}
					}, 10);
		}
	}

	ProgressDialog dialog;

	private void register() {

		String serviceUrl = getString(R.string.userAdd);
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("mobile", telbinding_tel_edt.getText().toString());
		// Password and username come from the intent that started this screen.
		paramMap.put("password", getIntent().getStringExtra("pwd"));
		paramMap.put("username", getIntent().getStringExtra("username"));
		HttpService.getInstance().callService(serviceUrl, paramMap,
				new HttpServiceHandler() {

					@Override
					protected void init() {
						setContext(TelBindingActivity.this);
					}

					@Override
					protected boolean handlerResponse(String responseStr) {
						String status = "";
						try {
							status = JSONParseUtil.getJsonValue(new JSONObject(
									responseStr), "status");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						System.out.println("register status: "+status);
						if (status.equals("success")) {
							// Earlier login and register screens are finished through their static
							// instance fields, so going back does not return to them.
							if(RegisterActivity.instance!=null){
								RegisterActivity.instance.finish();
							}
							if(LoginActivity.instance!=null){
								LoginActivity.instance.finish();
							}
							
							Toast.makeText(mContext, "注册成功！请尝试登录！", Toast.LENGTH_LONG)
									.show();
							
							Intent i=new Intent(mContext, LoginActivity.class);
							startActivity(i);
							finish();
						} else if (status.equals("mobileexist")) {
							Toast.makeText(mContext, "该手机号已绑定过其他账号！",
									Toast.LENGTH_LONG).show();
						} else if (status.equals("filtererror") || status.equals("usernameerror")){
							Toast.makeText(mContext, "用户名不合法！",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(mContext, "注册失败！请重试！",
									Toast.LENGTH_LONG).show();
						}
						// Reached for every status, so the dialog closes whether registration
						// succeeds or not.
						dialog.dismiss();
						return true;
					}

					@Override
					public void onHttpServiceError(Exception exception) {
						super.onHttpServiceError(exception);
						dialog.dismiss();
						Toast.makeText(mContext, "注册失败！", Toast.LENGTH_LONG)
								.show();
					}
				}, 10);
	}
}
