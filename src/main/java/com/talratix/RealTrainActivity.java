/*
 * Lets a user pick one course for centralized training and submit the enrolment. onCreate reads
 * kjid, area and id from the launching intent and starts the course request. Its response fills
 * the static list and posts message 102, and the handler then binds the ListView and its tap
 * listener on the activity's thread. Tapping a row records positionClick and CourseId and marks
 * that row in list. The button then asks for confirmation and calls entranceRealService, which
 * posts kjid and courseid and reacts to the returned success code.
 */
package com.talratix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talratix.frameActivity.HeaderActivity;
import com.talratix.http.HttpService2;
import com.talratix.http.HttpServiceHandler;
import com.talratix.util.JSONParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealTrainActivity extends HeaderActivity {
	/**
	 * Area goes into the course request, KJID and CourseId go into the submit request, and ID is
	 * passed on to FormActivity after a successful enrolment.
	 */
	String Area;
	String ID;
	String KJID;
	String CourseId;
	View oldSelectedView = null;
	/**
	 * Index of the tapped row in list. It stays -1 until a row is tapped, and the submit button
	 * refuses to go on while it is -1.
	 */
	int positionClick = -1;
	Button train_real;
	/**
	 * Static, so every instance of this activity shares one list. It is cleared and refilled on
	 * each course response and read by the adapter, the tap listener and the confirmation dialog.
	 */
	private static ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
	Context mContext;
	ListView courseList;
	MyAdapter myAdapter;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.real_train);
		addHeader("集中培训选课", false);
		mContext = this;
		inflater = LayoutInflater.from(mContext);
		Intent intent = getIntent();
		KJID = intent.getStringExtra("kjid");
		Area = intent.getStringExtra("area");
		ID = intent.getStringExtra("id");
		myAdapter = new MyAdapter();
		// The request starts before the button is wired, and the list appears only once the
		// response has posted message 102.
		getCourseService(mContext);
		train_real = (Button) findViewById(R.id.train_real);
		train_real.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (positionClick == -1) {
					Toast.makeText(mContext, "请选择课程", Toast.LENGTH_SHORT)
							.show();
				} else {
					final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("请确认进行集中培训报名");
					// The dialog items show the chosen course's school and training time, read
					// from the row at positionClick.
					builder.setItems(
							new String[] { "培训方式只能选择一次，确认之后不可更改，您确定要选择集中培训吗？",
									"培训学校：" + list.get(positionClick).get("school"),
									"培训时间：" + list.get(positionClick).get("train") },
							null);
					// The positive button only closes the dialog; the negative button below sends
					// the enrolment.
					builder.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
					builder.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									entranceRealService(mContext);
								}
							});
					builder.show();
				}
			}
		});
	}

	/**
	 * Requests the course list for Area and rebuilds list from the JSON array reply. Each entry
	 * gets courseid, detail, school, train and an unselected xuanzhong flag.
	 */
	public void getCourseService(Context context) {
		String serviceUrl = "http://enroll.portal.example/Handjson.ashx?";
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("askfor", "getcourse");
		paramMap.put("area", Area);
		HttpService2.getInstance().callService(serviceUrl, paramMap,
				new HttpServiceHandler() {

					@Override
					protected void init() {
						setContext(context);
					}

					@Override
					protected boolean handlerResponse(String jsonStr) {
						// Clearing first means a parse failure leaves only the entries added
						// before it. For example, if the third object lacks school, getString
						// throws there and only the first two rows remain.
						list.clear();
						try {

							JSONArray jsonArray = new JSONArray(jsonStr);

							for (int i = 0; i < jsonArray.length(); i++) {

								JSONObject jObject = (jsonArray
										.getJSONObject(i));
								Map<String, String> map = new HashMap<String, String>();
								map.put("courseid", jObject
										.getString("courseid"));
								map.put("detail", jObject
										.getString("detail"));
								map.put("school",
										jObject.getString("school"));
								map.put("train",
										jObject.getString("train"));
								// "xuanzhong" marks the selected course ("1") or not ("0")
								map.put("xuanzhong", "0");

								list.add(map);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(RealTrainActivity.this.mContext, "课程列表获取失败",
									Toast.LENGTH_SHORT).show();
						}

						// let the handler bind the list on the UI thread
						Message message = new Message();
						// 102 is the code handleMessage checks. It is sent even after a parse
						// failure, so the list is bound either way.
						message.what = 102;
						handler.sendMessage(message);

						return true;
					}

				}, 10);
	}

	/**
	 * Submits the chosen course for KJID and maps the reply's success field to a toast. Only "1"
	 * goes on to FormActivity, passing kjid, the fixed edutype and ID.
	 */
	public void entranceRealService(Context context) {
		String serviceUrl = "http://enroll.portal.example/Handjson.ashx?";

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("askfor", "submittrain");
		paramMap.put("kjid", KJID);
		paramMap.put("courseid", CourseId);
		HttpService2.getInstance().callService(serviceUrl, paramMap,
				new HttpServiceHandler() {
					@Override
					protected void init() {
						setContext(context);

					}

					@Override
					protected boolean handlerResponse(String jsonStr) {

						// Starts empty, so after a parse failure no branch below matches and only
						// the failure toast shows. Any code other than the seven listed also shows
						// nothing.
						String success = "";
						try {
							JSONObject json = new JSONObject(jsonStr);
							success = JSONParseUtil.getJsonValue(json,
									"success");
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(RealTrainActivity.this.mContext, "报名失败",
									Toast.LENGTH_SHORT).show();
						}

						if (success.equals("4")) {
							Toast.makeText(RealTrainActivity.this.mContext, "培训班报名未开始",
									Toast.LENGTH_SHORT).show();
						} else if (success.equals("3")) {
							Toast.makeText(RealTrainActivity.this.mContext, "培训班报名已满",
									Toast.LENGTH_SHORT).show();
						} else if (success.equals("2")) {
							Toast.makeText(RealTrainActivity.this.mContext, "培训班结束",
									Toast.LENGTH_SHORT).show();
						} else if (success.equals("1")) {
							Toast.makeText(RealTrainActivity.this.mContext, "报名成功",
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(RealTrainActivity.this,
									FormActivity.class);
							intent.putExtra("kjid", KJID);
							intent.putExtra("edutype", "集中培训");
							intent.putExtra("Id", ID);
							startActivity(intent);
						} else if (success.equals("0")) {
							Toast.makeText(RealTrainActivity.this.mContext, "报名失败",
									Toast.LENGTH_SHORT).show();
						} else if (success.equals("-1")) {
							Toast.makeText(RealTrainActivity.this.mContext, "报名停止",
									Toast.LENGTH_SHORT).show();
						} else if (success.equals("-2")) {
							Toast.makeText(RealTrainActivity.this.mContext, "已经报名",
									Toast.LENGTH_SHORT).show();
						}

						return true;
					}
				}, 10);
	}

	/**
	 * The handler is created with the activity, so message 102 is handled on that thread. Each
	 * course response sets the same adapter and tap listener again.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 102) {
				courseList = (ListView) findViewById(R.id.courseList);
				// A transparent divider that is 25 pixels high serves only as spacing between
				// rows.
				courseList.setDivider(new ColorDrawable(0));
				courseList.setDividerHeight(25);
				courseList.setAdapter(myAdapter);
				courseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Exactly one row ends up flagged. With three rows and arg2 = 1, rows 0
						// and 2 get "0" and row 1 gets "1", and CourseId then holds row 1's
						// courseid for the submit request.
						positionClick = arg2;
						for (int i = 0; i < list.size(); i++) {
							if (i == arg2) {
								list.get(i).put("xuanzhong", "1");
							} else {
								list.get(i).put("xuanzhong", "0");
							}
						}
						CourseId = list.get(arg2).get("courseid");
						myAdapter.notifyDataSetChanged();
					}

				});
			}
		}

	};

	/**
	 * Draws rows straight from the shared list. getItem returns the position itself rather than
	 * the row's map.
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
			ViewHolder holder = null;

			// Rows are recycled. A new view is inflated and its child views cached in a ViewHolder
			// tag only when convertView is null; otherwise the cached holder is reused.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.course_list_item, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView
						.findViewById(R.id.account_item);
				holder.detail = (TextView) convertView.findViewById(R.id.detail);
				holder.school = (TextView) convertView.findViewById(R.id.school);
				holder.train = (TextView) convertView.findViewById(R.id.train);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.detail.setText(list.get(position).get("detail"));
			holder.school.setText(list.get(position).get("school"));
			holder.train.setText(list.get(position).get("train"));

			// The xuanzhong flag picks the selected or the normal image. Every row sets the image,
			// so a recycled view never keeps the previous row's image.
			boolean flag = list.get(position).get("xuanzhong").equals("1");
			if (flag) {
				holder.img
						.setImageResource(R.drawable.account_item_selected);
			} else {
				holder.img.setImageResource(R.drawable.account_item_normal);
			}

			return convertView;
		}
	}

	/**
	 * Caches one row's child views so getView skips findViewById on recycled rows.
	 */
	class ViewHolder {
		private ImageView img;
		private TextView detail;
		private TextView school;
		private TextView train;
	}
}
