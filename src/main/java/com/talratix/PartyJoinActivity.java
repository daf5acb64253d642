/*
 * Builds a registration form for one event from field definitions the server returns, checks what
 * the user enters and submits it. onCreate assembles a vertical layout holding a loading bar and a
 * hidden no-result image, reads the event id from the intent and requests the form fields.
 * joinPartyhandler turns each entry of data.reg_fields into a PartyJoinController, appends its
 * row, then appends the submit button and hides the loading bar. On submit, submitListener walks
 * the controllers in order, stops at the first failing check and posts the collected values with
 * the event id; reghandler turns the returned status into a dialog and closes the screen on
 * success.
 */
package com.talratix;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.entity.PartyJoin;
import com.talratix.frameActivity.HeaderActivity;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;
import com.talratix.util.DensityUtil;
import com.talratix.util.FormCheck;
import com.talratix.widget.MessageBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartyJoinActivity extends HeaderActivity {

	static String TITLE = "我要参与";
	/**
	 * One controller per form field, in the order the server lists them; the list is built only
	 * when a field list arrives, and the submit button is attached only after that, so
	 * submitListener never sees it unset.
	 */
	List<PartyJoinController> controllers;

	/**
	 * Event id from the intent, sent as "aid" with both the field request and the registration.
	 */
	private String aid;

	private LinearLayout mProgressBar;
	private LinearLayout mMainLayout;
	ImageView imageView;
	Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Loading bar is shown first; it is hidden once the field request succeeds or fails.
		mProgressBar = (LinearLayout) inflater.inflate(R.layout.loadingbar, null);

		mMainLayout = new LinearLayout(this);
		mMainLayout.setOrientation(LinearLayout.VERTICAL);
		// The same fill-parent params are shared by the main layout, the loading bar and the
		// no-result image.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		mMainLayout.setLayoutParams(layoutParams);
		mProgressBar.setLayoutParams(layoutParams);
		mMainLayout.addView(mProgressBar);

		// Shown in place of a form when no field list can be loaded; it is added now but stays
		// gone until a failure path makes it visible.
		imageView = new ImageView(this);
		imageView.setLayoutParams(layoutParams);
		imageView.setBackgroundResource(R.drawable.no_result);

		mMainLayout.addView(imageView);
		imageView.setVisibility(View.GONE);

		// Inflated here but attached only after the field rows, so it sits below the last one.
		submitButton = (Button) LayoutInflater.from(this).inflate(R.layout.form_button, null);
		LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Side margins of 10 dp converted to pixels.
		btnLayoutParams.leftMargin = DensityUtil.dip2px(10.0f);
		btnLayoutParams.rightMargin = DensityUtil.dip2px(10.0f);
		submitButton.setLayoutParams(btnLayoutParams);
		submitButton.setOnClickListener(submitListener);

		_setContentView(mMainLayout);
		addHeader(TITLE);
		Intent intent = getIntent();
		aid = intent.getStringExtra(getString(R.string.id));
		callService();

	}

	private void callService() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("aid", aid);
		HttpService.getInstance().callService(
				this.getString(R.string.party_joinin_service), params,
				joinPartyhandler, 10);

	}

	private HttpServiceHandler joinPartyhandler = new HttpServiceHandler() {
		@Override
		protected void init() {
			setContext(PartyJoinActivity.this);
		}

		@Override
		protected boolean handlerResponse(String responseText) {

			// If the body has no "data" object, dataJson is null and the call inside the try
			// throws, which is caught like a missing field list.
			JsonObject json = (JsonObject) new JsonParser().parse(responseText);
			JsonObject dataJson = json.getAsJsonObject("data");
			JsonArray reg_fields;
			try {
				// A missing data object, a missing reg_fields or a non-array value all throw here;
				// the handler then shows the no-result image, hides the loading bar and still
				// reports the response as handled.
				reg_fields  = dataJson.get("reg_fields").getAsJsonArray();
			} catch (Exception e) {
				e.printStackTrace();
				imageView.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				return true;
				
			}
		
			controllers = new ArrayList<PartyJoinController>();
			// Each entry is mapped to PartyJoin by Gson, wrapped in a controller and its row
			// appended in array order; for example three entries give three rows after the hidden
			// loading bar and image.
			for (int i = 0; i < reg_fields.size(); i++) {
				JsonObject object = (JsonObject) reg_fields.get(i);
				PartyJoin partyJoin = new Gson()
						.fromJson(object, PartyJoin.class);
				PartyJoinController pController = new PartyJoinController(
						partyJoin);
				mMainLayout.addView(pController.getView());
				controllers.add(pController);

			}

			// Added after every field row; with an empty reg_fields array it is the only visible
			// control, and a submit then sends just "aid".
			mMainLayout.addView(submitButton);
			mProgressBar.setVisibility(View.GONE);

			return true;

		}

		@Override
		public void onHttpServiceError(Exception ex) {
			imageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
		}

	};

	/**
	 * Checks fields in display order and returns at the first failure, so only one error dialog
	 * shows and nothing is sent; each passing field adds its name and value, and if two fields
	 * share a name the later value replaces the earlier.
	 */
	private View.OnClickListener submitListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("aid", aid);

			for (PartyJoinController pJoinController : controllers) {
				if (!pJoinController.check()) {
					return;
				}
				paramMap.put(pJoinController.getKey(), pJoinController.getValue());
			}

			HttpService.getInstance().callService(
					getString(R.string.party_reg_service), paramMap, reghandler,
					10);

		}
	};

	private HttpServiceHandler reghandler = new HttpServiceHandler() {
		// Title used for every dialog this handler shows.
		String MessageTitle = "报名提示";
		
		@Override
		protected void init() {
			setContext(PartyJoinActivity.this);
		}

		@Override
		protected boolean handlerResponse(String responseText) {
			JsonObject object = (JsonObject) new JsonParser().parse(responseText);
			String status;
			try {
				// A missing status makes get return null and this call throw, which is reported as
				// a failed registration.
				status = object.get("status").getAsString();
			} catch (Exception e) {
				MessageBox.showMessageDialog(PartyJoinActivity.this, MessageTitle, "没有报名成功");
				return true;
			}
			if (status.equals("1")) {
				// Only status "1" leads to closing the screen, and only once the user dismisses
				// this dialog.
				MessageBox.showMessageDialog(PartyJoinActivity.this, MessageTitle, "报名成功", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int arg1)
					{
						dialog.cancel();
						PartyJoinActivity.this.finish();
					}
				});
				
			} else if(status.equals("0")){
				MessageBox.showMessageDialog(PartyJoinActivity.this, MessageTitle, "报名失败");
			} else if (status.equals("nodata")) {
				MessageBox.showMessageDialog(PartyJoinActivity.this, MessageTitle, "未找到相关的活动配置");
			} else if (status.equals("willstart")) {
				MessageBox.showMessageDialog(PartyJoinActivity.this, MessageTitle, "活动尚未开始");
			} else if (status.equals("ended")) {
				MessageBox.showMessageDialog(PartyJoinActivity.this, MessageTitle, "活动已结束");
			} else if (status.equals("regban")) {
				MessageBox.showMessageDialog(PartyJoinActivity.this, MessageTitle, "该活动不允许报名");
			} else if (status.equals("regended")) {
				MessageBox.showMessageDialog(PartyJoinActivity.this, MessageTitle, "活动报名已截止");
			} else if (status.equals("wrongparam")) {
				MessageBox.showMessageDialog(PartyJoinActivity.this, MessageTitle, "参数错误");
			}

			// A status not listed above shows no dialog at all.
			return true;
		}

	};

	/**
	 * Binds one server-described field to an inflated form_item row: shows the required marker,
	 * picks the single- or multi-line input, shows the hint text, and later checks and reads back
	 * the entered value.
	 */
	class PartyJoinController {
		PartyJoin partyJoin;

		View itemLayout;
		TextView needTextView;
		EditText mutlyEditText;
		EditText singleEditText;
		TextView remarkTextView;
		TextView nameTextView;
		String ALERTTITLE = "提交有误";
		public PartyJoinController(PartyJoin partyJoin) {
			this.partyJoin = partyJoin;
			this.itemLayout = LayoutInflater.from(PartyJoinActivity.this).inflate(R.layout.form_item, null);
			this.needTextView = (TextView) itemLayout.findViewById(R.id.form_required);
			this.mutlyEditText = (EditText) itemLayout.findViewById(R.id.form_mutlytext);
			this.singleEditText = (EditText) itemLayout.findViewById(R.id.form_singletext);
			this.remarkTextView = (TextView) itemLayout.findViewById(R.id.form_remark);
			this.nameTextView = (TextView) itemLayout.findViewById(R.id.form_name);

			// The required marker shows only when active_required is exactly "1"; null or any
			// other value hides it.
			if (partyJoin.getActive_required() != null && partyJoin.getActive_required().equals("1")) {
				needTextView.setVisibility(View.VISIBLE);
			} else {
				needTextView.setVisibility(View.GONE);
			}

			nameTextView.setText(partyJoin.getActive_field_info());
			// Type "textarea" uses the multi-line input and every other type uses the single-line
			// one; check and getValue follow the same rule.
			if (partyJoin.getActive_field_type().equals("textarea")) {
				mutlyEditText.setVisibility(View.VISIBLE);
				singleEditText.setVisibility(View.GONE);
			} else {
				mutlyEditText.setVisibility(View.GONE);
				singleEditText.setVisibility(View.VISIBLE);
			}
			// The remark row shows active_field_val as a hint only when it is non-empty.
			if (partyJoin.getActive_field_val().equals("")) {
				remarkTextView.setVisibility(View.GONE);
			} else {
				remarkTextView.setVisibility(View.VISIBLE);
				remarkTextView.setText(partyJoin.getActive_field_val());
			}
		}

		/**
		 * Returns false after showing a dialog when the active input breaks the field's rules: a
		 * required field must first be non-empty, then the text must match active_data_type. A
		 * required "int" field left empty fails the required step, while a non-required "int"
		 * field left empty still goes to FormCheck.isDigit with an empty string.
		 */
		public boolean check() {

			String text = mutlyEditText.getText().toString();
			if (partyJoin.getActive_field_type().equals("textarea")) {
				text = mutlyEditText.getText().toString();
			} else {
				text = singleEditText.getText().toString();
			}

			if ("1".equals(partyJoin.getActive_required())) {
				// 不能为空
				if (partyJoin.getActive_field_type().equals("textarea")) {
					if (text.equals("")) {
						MessageBox.showMessageDialog(PartyJoinActivity.this,
								ALERTTITLE, "请输入"+partyJoin.getActive_field_info());
						return false;
					}
				} else {
					if (singleEditText.getText().toString().equals("")) {
						MessageBox.showMessageDialog(PartyJoinActivity.this,
								ALERTTITLE, "请输入"+partyJoin.getActive_field_info());
						return false;
					} 
				}
			}

			// Types "int", "email", "phone" and "idcard" are checked through FormCheck; "varchar",
			// an empty type and any unlisted type accept any text.
			String activeDataType = partyJoin.getActive_data_type();
			if (!activeDataType.equals("")) {
				// email , int ,varchar
				if (activeDataType.equals("int")) {
					if (!FormCheck.isDigit(text)) {
						MessageBox.showMessageDialog(PartyJoinActivity.this,
								ALERTTITLE, partyJoin.getActive_field_info() + "格式错误");
						return false;
					}
				} else if (activeDataType.equals("varchar")) {
					// any text is accepted
				} else if (activeDataType.equals("email")) {
					if (!FormCheck.checkEmailByValue(text)) {
						MessageBox.showMessageDialog(PartyJoinActivity.this,
								ALERTTITLE, partyJoin.getActive_field_info() + "格式错误");
						return false;
					}
				} else if (activeDataType.equals("phone")) {
					if (!FormCheck.checkIsPhoneOrTel(text)) {
						MessageBox.showMessageDialog(PartyJoinActivity.this,
								ALERTTITLE, partyJoin.getActive_field_info() + "格式错误");
						return false;
					}
				} else if (activeDataType.equals("idcard")) {
					if (!FormCheck.isIdCard(text)) {
						MessageBox.showMessageDialog(PartyJoinActivity.this,
								ALERTTITLE, partyJoin.getActive_field_info() + "格式错误");
						return false;
					}
				}
				// idcard ,phone

			}

			return true;
		}

		public View getView() {
			return this.itemLayout;
		}

		public String getKey() {
			// Parameter name this field's value is sent under in the registration request.
			return partyJoin.getActive_field_name();
		}

		/**
		 * Reads the same input check reads, so the submitted value is the one that was checked.
		 */
		public String getValue() {
			String text = mutlyEditText.getText().toString();
			if (partyJoin.getActive_field_type().equals("textarea")) {
				text = mutlyEditText.getText().toString();
			} else {
				text = singleEditText.getText().toString();
			}
			return text;
		}

	}

}
