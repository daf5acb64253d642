/*
 * Runs a question-submission form: it collects a title, content, type, visibility, password,
 * department, area, name and contact details, validates them in a fixed order, and posts them
 * through HttpService. The content text and the department are picked in separate screens, and
 * their results come back through onActivityResult into onTabActivityResult, which fills the
 * content field and dept_code. On a successful reply, the returned number is treated as the
 * question ID. It is appended to a shared-preferences list and shown to the user together with the
 * query password. A copy of the last submitted parameters blocks sending an identical form twice.
 */
package com.talratix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.frameActivity.HeaderActivity;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;
import com.talratix.util.FormCheck;
import com.talratix.widget.MessageBox;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class ReportQuestionActivity extends HeaderActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener,
		LivelihoodActivity.OnTabActivityResultListener {
	public static final String MYQUESTIONS = "myquestion";
	/**
	 * Stored value is a comma-separated list of returned question IDs, read and extended in
	 * handlerResponse.
	 */
	public static final String MYQUESTIONS_IDS = "myquestion_ids"; // 保存自己发表的问题IDS的属性名称
	EditText title, content, email, tel, name, pwd;
	Spinner type, publiced, area, tel_public;
	Button branch, report;
	/**
	 * Set only from the department picker result; checkContent rejects submission while it is null
	 * or empty.
	 */
	String dept_code;

	/**
	 * Form fields of the last request sent, without username; null until the first send.
	 */
	Map<String, String> lastParamMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_setContentView(R.layout.reportquesion);
		addHeader("我要提问", false);

		title = (EditText) findViewById(R.id.ques_title);
		tel = (EditText) findViewById(R.id.ques_tel);
		name = (EditText) findViewById(R.id.ques_initiator);
		content = (EditText) findViewById(R.id.ques_content);
		email = (EditText) findViewById(R.id.email);
		pwd = (EditText) findViewById(R.id.pwd);

		type = (Spinner) findViewById(R.id.ques_type);
		publiced = (Spinner) findViewById(R.id.ques_public);
		branch = (Button) findViewById(R.id.ques_branch);
		area = (Spinner) findViewById(R.id.ques_area);
		tel_public = (Spinner) findViewById(R.id.tel_public);
		report = (Button) findViewById(R.id.ques_button);
		report.setOnClickListener(this);
		ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter
				.createFromResource(this, R.array.type, R.layout.spinner);
		typeAdapter.setDropDownViewResource(R.layout.spinner_item);

		ArrayAdapter<CharSequence> publicedAdapter = ArrayAdapter
				.createFromResource(this, R.array.publiced, R.layout.spinner);
		publicedAdapter.setDropDownViewResource(R.layout.spinner_item);

		ArrayAdapter<CharSequence> areaAdapter = ArrayAdapter
				.createFromResource(this, R.array.area, R.layout.spinner);
		areaAdapter.setDropDownViewResource(R.layout.spinner_item);

		ArrayAdapter<CharSequence> tel_publicAdapter = ArrayAdapter
				.createFromResource(this, R.array.tel_publiced, R.layout.spinner);
		tel_publicAdapter.setDropDownViewResource(R.layout.spinner_item);

		type.setAdapter(typeAdapter);
		area.setAdapter(areaAdapter);
		publiced.setAdapter(publicedAdapter);
		tel_public.setAdapter(tel_publicAdapter);
		branch.setOnClickListener(this);

		// Not focusable, so a tap reaches onClick and opens CommentActivity instead of the soft
		// keyboard.
		content.setFocusable(false);
		content.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Request code 0 is the content editor and 1 is the department picker; onTabActivityResult
		// uses the same codes to route results.
		switch (v.getId()) {
		case R.id.ques_button:
			if (checkContent())
				sendToServer();
			break;
		case R.id.ques_content:
			Intent intent_content = new Intent();
			intent_content.setClass(this, CommentActivity.class);
			intent_content.putExtra("need_back", true);
			// The current text is passed so the editor starts from what was already entered.
			intent_content.putExtra("content", content.getText().toString());
			startActivityForResult(intent_content, 0);
			break;
		case R.id.ques_branch:
			Intent intent_branch = new Intent();
			intent_branch.setClass(this, DepartmentActivity.class);
			startActivityForResult(intent_branch, 1);
			break;
		default:
			break;
		}
	}

	private HttpServiceHandler handler = new HttpServiceHandler() {
		@Override
		protected void init() {
			setContext(ReportQuestionActivity.this);
		}

		@Override
		protected boolean handlerResponse(String jsonStr) {
			JsonParser parser = new JsonParser();
			JsonObject object = (JsonObject) parser.parse(jsonStr);
			int status;
			try {
				// The status is read as a string and parsed, so a non-numeric value lands in the
				// NumberFormatException branch below.
				status = Integer.parseInt(object.get("status").getAsString());
				switch (status) {
				case 0:
					Toast.makeText(ReportQuestionActivity.this, "问题提交失败！",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(ReportQuestionActivity.this, "问题提交成功！",
							Toast.LENGTH_SHORT).show();
					// 保存问题ID
					SharedPreferences myquestionPreferences = ReportQuestionActivity.this
							.getSharedPreferences(MYQUESTIONS, Context.MODE_PRIVATE);
					String questionIDS = myquestionPreferences.getString(
							MYQUESTIONS_IDS, "");
					// Example: with nothing stored, ID 42 gives "42"; a later ID 57 gives "42,57".
					if (questionIDS.equals(""))
						questionIDS = status + "";
					else
						questionIDS = questionIDS + "," + status;
					SharedPreferences.Editor edit = myquestionPreferences.edit();
					edit.putString(MYQUESTIONS_IDS, questionIDS);
					// commit writes synchronously before the dialog is shown.
					edit.commit();

					MessageBox
							.showMessageDialog(
									ReportQuestionActivity.this,
									"重要提醒",
									MessageFormat
											.format("问题已提交，正在等待审核。\n请牢记您的问题编号：{0}以及查询密码：{1}",
													String.valueOf(status), pwd.getText()
															.toString()));
					break;

				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Toast.makeText(ReportQuestionActivity.this, "请检查问题参数！",
						Toast.LENGTH_SHORT).show();
			}
			return true;
		}

	};

	private void sendToServer() {
		Toast.makeText(this, "正在提交问题请稍候。。。", Toast.LENGTH_SHORT).show();
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("title", title.getText().toString());
		paramMap.put("question", content.getText().toString());
		// Spinner positions are sent as plain indices; position 0 is rejected by checkContent, so
		// it is never sent for type.
		paramMap.put("info_type",
				Integer.toString(type.getSelectedItemPosition()));
		// Shifted by one so that the first real choice (position 1) is sent as "0", and position 2
		// as "1".
		paramMap.put("secret",
				Integer.toString(publiced.getSelectedItemPosition() - 1));
		paramMap.put("pwd", pwd.getText().toString());
		paramMap.put("dept_code", dept_code);
		paramMap.put("country_id",
				Integer.toString(area.getSelectedItemPosition()));
		paramMap.put("petname", name.getText().toString());
		paramMap.put("contact", tel.getText().toString());
		paramMap.put("contact_open",
				Integer.toString(tel_public.getSelectedItemPosition()));
		paramMap.put("email", email.getText().toString());

		// HashMap.equals compares every entry, so the send is blocked only when every field
		// matches the previous send exactly.
		if (lastParamMap != null && lastParamMap.equals(paramMap)) {
			Toast.makeText(ReportQuestionActivity.this, "请勿重复发表", Toast.LENGTH_SHORT)
					.show();
		} else {
			// 保存副本，不含用户名，便于下次比较
			lastParamMap = new HashMap<String, String>(paramMap);
			if (TalraTixApplication.userinfo != null) {
				paramMap.put("username", TalraTixApplication.userinfo.getUsername());
			}
			// The service address comes from a string resource, and the reply is delivered to
			// handler.
			HttpService.getInstance().callService(
					TalraTixApplication.getInstance().getString(
							R.string.report_question_service), paramMap,
					handler, 10);
		}

	}

	/**
	 * Checks run in order, and the first failure shows its toast and returns false, so only one
	 * problem is reported per tap.
	 */
	private boolean checkContent() {
		if (title.getText().toString().equals("")) {
			Toast.makeText(ReportQuestionActivity.this, "未输入问题标题！",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		// A title of 4 characters passes the empty check but fails here, while 5 characters
		// passes.
		if (title.getText().toString().length() < 5) {
			Toast.makeText(ReportQuestionActivity.this, "问题标题不足5字！",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (content.getText().toString().equals("")) {
			Toast.makeText(ReportQuestionActivity.this, "未输入问题内容！",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		// Position 0 acts as the "not chosen" entry for the type and visibility spinners.
		if (type.getSelectedItem() == null
				|| type.getSelectedItemPosition() == 0) {
			Toast.makeText(ReportQuestionActivity.this, "未选择问题类型！",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (publiced.getSelectedItem() == null
				|| publiced.getSelectedItemPosition() == 0) {
			Toast.makeText(this, "未选择是否公开！", Toast.LENGTH_SHORT).show();
			return false;
		}
		String password = pwd.getText().toString();
		if (password.equals("")) {
			Toast.makeText(this, "未输入问题密码！", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		if (password.length() != 0) {
			// The password must also pass FormCheck.numpwdTest, or the form is rejected.
			if (!FormCheck.numpwdTest(password)) {
				Toast.makeText(this, "密码格式错误！", Toast.LENGTH_SHORT)
						.show();
				return false;
			}
		}
		// Both the button label and dept_code are checked, so a label without a picked code still
		// fails.
		if (branch.getText() == null || branch.getText().equals("未选择")
				|| dept_code == null || dept_code.equals("")) {// 必须选择部门
			Toast.makeText(ReportQuestionActivity.this, "未选择部门！",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (name.getText().toString().equals("")) {
			Toast.makeText(ReportQuestionActivity.this, "未输入姓名！",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		// At least one of phone and email is required, and each non-empty one is then
		// format-checked on its own.
		if (tel.getText().toString().equals("") && email.getText().toString().equals("")) {
			Toast.makeText(ReportQuestionActivity.this, "联系电话或Email至少输入一项",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		String telNum = tel.getText().toString();
		if (!telNum.equals("") && !FormCheck.checkIsPhoneOrTel(telNum)) {
			Toast.makeText(ReportQuestionActivity.this, "输入的联系电话格式错误！",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		String emailAddr = email.getText().toString();
		if (!emailAddr.equals("") && !FormCheck.checkEmailByValue(emailAddr)) {
			Toast.makeText(ReportQuestionActivity.this, "输入的邮箱地址格式有误！",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Empty handlers that satisfy the interface; selections are read directly in sendToServer.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * A result for code 0 replaces the content text; a result for code 1 sets both the branch
	 * label and dept_code from the extras.
	 */
	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == RESULT_OK) {
			content.setText(data.getStringExtra("content"));
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			branch.setText(data.getStringExtra("dept_name"));
			dept_code = data.getStringExtra("dept_code");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is forwarded, so a cancelled editor or picker leaves the fields as they
		// were; super is called in every case.
		switch (resultCode) {
		case RESULT_OK:

			onTabActivityResult(requestCode, resultCode, data);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
