/*
 * Lets the user add a comment and share a given text, with an optional image, to Sina Weibo or
 * Renren through ShareSDK. The platform name and the text arrive as intent extras, and the text is
 * shown for review. The publish button opens a progress dialog and calls share. The ShareSDK
 * listener callbacks then dismiss the dialog and post a result code to a handler that shows a
 * toast.
 */
package com.talratix.bus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.talratix.frameActivity.JDActivity;
import com.talratix.R;
import com.talratix.bus.db.FileUtils;
import com.talratix.bus.widget.MyProgressDialog;

import java.util.HashMap;

public class ShareEditActivity extends JDActivity implements PlatformActionListener {

	TextView publicView;
	TextView cancelView;
	EditText editText;
	TextView contentView;
	Handler callbackHandler;
	String platName;
	String shareText;
	MyProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_edit);
		platName = getIntent().getStringExtra("platform");
		shareText = getIntent().getStringExtra("text");
		publicView= (TextView) findViewById(R.id.share_edit_right_button);
		publicView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				progressDialog=new MyProgressDialog(ShareEditActivity.this, R.style.ProgressDialog);
				progressDialog.setMessageText("正在分享内容。。。");
				progressDialog.show();
				share();
				
			}
		});
		cancelView=(TextView) findViewById(R.id.share_edit_left_button);
		cancelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		editText=(EditText) findViewById(R.id.share_edit_editview);
		contentView=(TextView) findViewById(R.id.share_content);
		contentView.setText(shareText);
		// A Handler created here without a looper binds to the main thread, so the toasts posted
		// from the listener callbacks run there. Only what 1 counts as success, and any other code
		// shows the failure toast.
		callbackHandler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 1:
					Toast.makeText(ShareEditActivity.this, "分享成功", Toast.LENGTH_LONG).show();
					break;
				default:
					Toast.makeText(ShareEditActivity.this, "分享失败，请重试", Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
	}
	public void share()
	 {
		  // The Sina Weibo and Renren branches build identical params, with the intent text as
		  // body and the edit box as comment. The image is attached only when initImagePath
		  // returns non-null.
		  String imagePath="";
	       if(platName.equals(SinaWeibo.NAME))
	       {
	    	  
	    	   Platform.ShareParams sp= new Platform.ShareParams();
	    	   sp.setText(shareText);
	    	   sp.setComment(editText.getText().toString());
	    	   imagePath = new FileUtils(this).initImagePath();
	    	   if(imagePath!=null)
	    	   {
	    		   sp.setImagePath(imagePath);
	    	   }
	    	   // This activity is registered as the listener before share, so its onComplete,
	    	   // onError or onCancel receives the result.
	    	   Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
	    	   weibo.setPlatformActionListener(this);
	    	   weibo.share(sp);
	       }
	       if(platName.equals(Renren.NAME))
	       {
	    	  
	    	   Platform.ShareParams sp= new Platform.ShareParams();
	    	   sp.setText(shareText);
	    	   sp.setComment(editText.getText().toString());
	    	   imagePath = new FileUtils(this).initImagePath();
	    	   if(imagePath!=null)
	    	   {
	    		   sp.setImagePath(imagePath);
	    	   }
	    	   Platform renren = ShareSDK.getPlatform(Renren.NAME);
	    	   renren.setPlatformActionListener(this);
	    	   renren.share(sp);
	       }
	       
	    }

	@Override
	public void onCancel(Platform platform, int action) {
		// progressDialog is created in the publish click handler before share runs, so it is set
		// here. Cancel only dismisses it and posts no message, so no toast appears.
		progressDialog.dismiss();
		
	}

	@Override
	public void onComplete(Platform platform, int action,HashMap<String, Object> result) {
		progressDialog.dismiss();
		callbackHandler.sendEmptyMessage(1);
		
	}

	@Override
	public void onError(Platform platform, int action, Throwable error) {
		// On error, removeAccount is called on the platform before message 0 is sent, and the
		// error text is logged.
		platform.removeAccount();
		progressDialog.dismiss();
		callbackHandler.sendEmptyMessage(0);
		
		Log.d(">>>>>>>>>>>>", error.toString());
	}

}
