/*
 * Lets the user type a comment or question for one item and submits it through HttpService,
 * closing with RESULT_OK on success. The need_back extra switches the header and hint text, and a
 * content extra pre-fills the box with the cursor at its end. Tapping publish shows a progress
 * dialog and posts the text with the item id from the id extra; pubHandle dismisses the dialog on
 * any response or error and reports the outcome by the status field.
 */
package com.talratix.bus;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talratix.frameActivity.HeaderActivity;
import com.talratix.TalraTixApplication;
import com.talratix.R;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommentActivity extends HeaderActivity
{
	static String TITLE = "我有话说";

	boolean needback;
	String deviceId = null;
	EditText contentEditText;
	Button pubButton;
	ProgressDialog progressDialog;
	int newsId;
	TextView titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.comment);
		
		// Chooses question mode; without the extra it defaults to false and the comment title and
		// hint are used.
		needback = getIntent().getBooleanExtra("need_back", false);
		if (needback)
			addHeader("问题内容");
		else
			addHeader(TITLE);
		this.overridePendingTransition(R.anim.activity_open_enter, 0);

		deviceId = TalraTixApplication.getInstance().getDeviceId_2();

		// Item id sent as aid; defaults to 0 when the extra is absent.
		newsId = getIntent().getIntExtra("id", 0);

		pubButton = ((Button) findViewById(R.id.pub_button));
		contentEditText = ((EditText) findViewById(R.id.comment_content));
		
	
		if (needback)
		{
			contentEditText.setHint("输入您要提的问题内容");
		}
		else
		{
			contentEditText.setHint("我来说几句");
		}
		
		String content = getIntent().getStringExtra("content");
		if (content != null && !content.equals(""))
		{
			contentEditText.setText(content);
			// Puts the cursor after the pre-filled text so typing continues at its end.
			contentEditText.setSelection(content.length());
		}
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(false);
		progressDialog
				.setOnKeyListener(new android.content.DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event)
					{
						// Back closes the dialog; returning false still lets the key be handled
						// further. A reply arriving later still runs the response handler.
						if (keyCode == KeyEvent.KEYCODE_BACK)
						{
							progressDialog.dismiss();
						}
						return false;
					}
				});
		progressDialog.setMessage("通讯中，请稍候...");

		pubButton.setOnClickListener(pubListener);
	}

	private View.OnClickListener pubListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			String content = contentEditText.getText().toString();
			// Empty text only shows a toast and sends no request.
			if (content.equals("") || (content == null))
			{
				Toast.makeText(CommentActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
			}
			else
			{
				progressDialog.show();

				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("aid", Integer.toString(newsId));
				paramMap.put("content", content);
				// The nickname is always sent as an empty string.
				paramMap.put("nickName", "");
				
				HttpService.getInstance().callService("Data/commitComment/",
						paramMap, pubHandle, 10);
			}
		}
	};

	private HttpServiceHandler pubHandle = new HttpServiceHandler()
	{
		@Override
		protected void init()
		{
			this.setContext(CommentActivity.this);
		}

		@Override
		protected boolean handlerJSONResponse(JSONObject jsonObject)
		{
			progressDialog.dismiss();

			String status = jsonObject.optString("status");
			
			// Status "1" returns RESULT_OK with the Intent that started this screen and closes it;
			// "2" means duplicate content; any other value, including a missing one, counts as
			// failure and keeps the screen open.
			if (status.equals("1"))
			{
				Toast.makeText(CommentActivity.this, "提交成功", Toast.LENGTH_SHORT).show();

				Intent i = getIntent();
				setResult(RESULT_OK, i);
				finish();
			}
			else if (status.equals("2"))
			{
				Toast.makeText(CommentActivity.this, "发表内容重复", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(CommentActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}

			return true;
		}

		@Override
		public void onHttpServiceError(Exception e)
		{
			super.onHttpServiceError(e);
			// The dialog is also dismissed on error so the user can retry.
			progressDialog.dismiss();
		}
	};
}
