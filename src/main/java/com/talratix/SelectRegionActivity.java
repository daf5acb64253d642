/*
 * Lets the user pick a county or district from a list fetched from the server, then checks the
 * choice against the area passed in the launching intent. onCreate reads the selectedArea, kjid
 * and id extras and calls getAreaService. The response fills two parallel static lists of area
 * names and codes and posts message 102 to the handler. The handler then binds the list view and
 * its click listener: a code equal to selectedArea opens TrainActivity with the three values, and
 * any other choice shows a login-failed dialog listing possible reasons.
 */
package com.talratix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talratix.frameActivity.HeaderActivity;
import com.talratix.http.HttpService2;
import com.talratix.http.HttpServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectRegionActivity extends HeaderActivity {

	ListView regionList;
	Context mContext;

	/**
	 * Parallel lists: index i holds the name shown in row i and its code. Being static, they are
	 * shared by every instance and cleared at the start of each response.
	 */
	private static ArrayList<String> list = new ArrayList<String>();
	private static ArrayList<String> listCode = new ArrayList<String>();
	String serviceUrl = "http://baoming.kj.portal.example/Handjson.ashx?";
	String selectedArea;// 判断是否测试正确的区域
	String KJID;// 登陆的会计号
	String ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.region);
		addHeader("选择所在县市区", false);
		mContext = this;
		Intent intent = getIntent();
		// All three extras are carried unchanged to TrainActivity when the chosen code matches
		// selectedArea.
		selectedArea = intent.getStringExtra("selectedArea");
		KJID = intent.getStringExtra("kjid");
		ID = intent.getStringExtra("id");
		getAreaService(mContext);

	}

	public void getAreaService(Context context) {
		String serviceUrl = "http://baoming.kj.portal.example/Handjson.ashx?";
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("askfor", "getarea");
		final Context clas = context;

		HttpService2.getInstance().callService(serviceUrl, paramMap, new HttpServiceHandler() {

			@Override
			protected void init() {
				this.setContext(clas);
			}

			@Override
			protected boolean handlerResponse(String jsonStr) {

				try {

					// Cleared before parsing, so a response that fails partway leaves only the
					// items parsed before the error.
					list.clear();
					listCode.clear();
					JSONArray jsonArray = new JSONArray(jsonStr);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						String area = jObject.getString("area");
						String code = jObject.getString("code");
						list.add(area);
						listCode.add(code);
					}
					// Posting to the handler moves the list setup onto the main thread, where this
					// handler was created with the activity.
					Message message = new Message();
					message.what = 102;
					handler.sendMessage(message);
					return true;
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error is passed to the handler's error callback; the method still
					// returns true.
					onHttpServiceError(e);
				}
				return true;
			}
		}, 10);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Only message 102, sent after a successful parse, sets up the list; other messages
			// are ignored.
			if (msg.what == 102) {
				regionList = (ListView) findViewById(R.id.regionList);
				regionList.setDivider(mContext.getResources().getDrawable(R.drawable.line));

				MyAdapter myAdapter = new MyAdapter();
				regionList.setAdapter(myAdapter);
				regionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// arg2 is the row position and indexes listCode, so the match is made on
						// the area code, not on the displayed name.
						String region = listCode.get(arg2);

						if (region.equals(selectedArea)) {

							Intent intent = new Intent();
							intent.putExtra("kjid", KJID);
							intent.putExtra("area", selectedArea);
							intent.putExtra("id", ID);
							intent.setClass(SelectRegionActivity.this, TrainActivity.class);
							startActivity(intent);

						} else {

							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

							builder.setTitle("登陆失败");
							// The reasons are shown as list items, with no click handler.
							String[] m = { "可能的原因：", "1、姓名或身份证号错误；", "2、用户尚未参加信息采集；", "3、会计从业资格证书已调转；", "4、新办证书和刚调入证书未收录；", "请联系会计从业资格证书归属地财政局。" };
							builder.setItems(m, null);
							// The button adds no action of its own; tapping it closes the dialog.
							builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							});
							builder.show();
						}
					}
				});
			}
		}
	};

	/**
	 * Reads the static name list directly. Each call to getView builds a new grey 24-size TextView
	 * and ignores convertView, and getItem returns the position itself.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView mTextView = new TextView(SelectRegionActivity.this.getApplicationContext());
			mTextView.setText(list.get(position));
			mTextView.setTextSize(24);
			mTextView.setTextColor(Color.GRAY);
			return mTextView;
		}

	}

}
