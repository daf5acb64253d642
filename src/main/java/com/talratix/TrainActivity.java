/*
 * Lets the user pick online or in-person training for the class whose kjid arrives in the
 * launching Intent. Tapping the online button opens a confirm dialog, whose confirm button calls
 * entranceNetService. That method submits the signup and, only on success code "1", calls
 * getNetInfoService, which fetches the account details and shows them in a dialog. The in-person
 * button passes the same three extras on to RealTrainActivity. Both service calls read the shared
 * KJID and mContext fields set in onCreate.
 */
package com.talratix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.talratix.frameActivity.HeaderActivity;
import com.talratix.http.HttpService2;
import com.talratix.http.HttpServiceHandler;
import com.talratix.util.JSONParseUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainActivity<MyActivity> extends HeaderActivity{
	Button train_net;
	Button train_real;
	Context mContext;
	// 进度框
	ProgressDialog dialog;
	/**
	 * Copied from the launching Intent's extras in onCreate, so each may be null if the caller
	 * left that extra out; both service calls send KJID.
	 */
	String ID,KJID,Area;
	String serviceUrl = "http://signup.service.example/Handjson.ashx";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 _setContentView(R.layout.train);
		 addHeader("选择培训方式",false);
		 mContext = this;
		 dialog = new ProgressDialog(mContext);
		 
		 //获取KJID
			Intent intent = getIntent();
			KJID = intent.getStringExtra("kjid");
			Area = intent.getStringExtra("area");
			ID = intent.getStringExtra("id");
			
		 train_net = (Button)findViewById(R.id.train_net);
		 train_net.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);  
		        builder.setTitle("请确认进行网上报名培训");
		        builder.setMessage("培训方式只能选择一次，确认之后不可更改，您确定要选择网上学习吗？");  
		        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {  
		                     @Override  
		                     public void onClick(DialogInterface dialog, int whichButton) {  
		                   
		                     }  
		                 });  
		        	// Only this negative button, the one labelled as confirm, starts the signup;
		        	// the positive button has an empty handler and just closes the dialog.
		        	builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							entranceNetService(mContext, KJID);
						}
					});
		        
		        builder.show();  
				
			}
		});
		 train_real = (Button)findViewById(R.id.train_real);
		 train_real.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrainActivity.this, RealTrainActivity.class);
				intent.putExtra("kjid", KJID);
				intent.putExtra("area", Area);
				intent.putExtra("id", ID);
				startActivity(intent);
			}
		});
		
		
	}
	/**
	 * 网上学习报名
	 * @param context
	 */
	public void entranceNetService(final Context context,String kjid) {
		// The request sends askfor=submitnetsign, and its kjid value is read from the KJID field,
		// not from the kjid parameter.
		String serviceUrl = "http://signup.service.example/Handjson.ashx?";
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("askfor", "submitnetsign");
		paramMap.put("kjid", KJID);
		HttpService2.getInstance().callService(serviceUrl, paramMap,
			new HttpServiceHandler() {
				@Override
				protected void init() {
					// 设置进度框
					setContext(context);
				}
				
				@Override
				protected boolean handlerResponse(String jsonStr) {
					// 解析json字符串
					String success = "";
					try {
						JSONObject object = new JSONObject(jsonStr);
						success = JSONParseUtil.getJsonValue(object, "success");
						
					} catch (JSONException e) {
						// A reply that is not valid JSON shows the failure toast and returns
						// false, so no code is checked and no follow-up call is made.
						e.printStackTrace();
						Toast.makeText(mContext, "报名失败", Toast.LENGTH_SHORT).show();
						return false;
					}
					// Each known code shows its own toast. For example, "3" shows the class-full
					// message and stops there. Any code not listed shows nothing but still returns
					// true.
					if (success.equals("4")) {
						Toast.makeText(mContext, "培训班报名未开始", Toast.LENGTH_SHORT).show();

					} else if (success.equals("3")) {
						Toast.makeText(mContext, "培训班报名已满", Toast.LENGTH_SHORT).show();
					} else if (success.equals("2")) {
						Toast.makeText(mContext, "培训班结束", Toast.LENGTH_SHORT).show();

					} else if (success.equals("1")) {
						Toast.makeText(mContext, "报名成功", Toast.LENGTH_SHORT).show();
						// Only a successful signup goes on to fetch the card number, password and
						// school.
						getNetInfoService(context, KJID);
					} else if (success.equals("0")) {
						Toast.makeText(mContext, "报名失败", Toast.LENGTH_SHORT).show();

					}else if (success.equals("-1")) {
						Toast.makeText(mContext, "报名停止", Toast.LENGTH_SHORT).show();

					}else if (success.equals("-2")) {
						Toast.makeText(mContext, "已经报名", Toast.LENGTH_SHORT).show();

					}
					return true;
				}

			}, 10);
	
}
	/**
	 * 获取卡号密码院校信息
	 * @param context
	 */
	public void getNetInfoService(final Context context,String kjid) {
		String serviceUrl = "http://signup.service.example/Handjson.ashx?";
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("askfor", "getuserinfo");
		paramMap.put("kjid", KJID);
		HttpService2.getInstance().callService(serviceUrl, paramMap,
			new HttpServiceHandler() {
				@Override
				protected void init() {
					// 设置进度框
					setContext(context);
				}
				
				@Override
				protected boolean handlerResponse(String jsonStr) {
					// 解析json字符串
					String cardid = "";
					String password = "";
					String netschool = "";
					try {
						JSONObject object = new JSONObject(jsonStr);
						// Each value gets its label prefixed here, so the dialog items can show
						// the strings exactly as built.
						cardid = "账号："+JSONParseUtil.getJsonValue(object, "cardid");
						password = "密码："+JSONParseUtil.getJsonValue(object, "password");
						netschool = "培训学校："+JSONParseUtil.getJsonValue(object, "netschool");
						
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mContext, "获取账号信息失败", Toast.LENGTH_SHORT).show();
						return false;
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);  
					builder.setTitle("请确认选择网上学习");
					// The last item is a fixed reminder line, not data from the reply. Because the
					// item listener is null, tapping an item runs no code of ours.
					String[] strings = new String[]{cardid,password,netschool,"请牢记卡号和密码，三个月内完成学习！"};
					builder.setItems(strings,null);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  


						@Override  
						public void onClick(DialogInterface dialog, int whichButton) {  

						}  
					}); 
					builder.show();
					
					return true;
				}

			}, 10);
		
		
	}
}
