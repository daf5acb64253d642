/*
 * Loads one question by id from the detail service and fills two groups of views: the main
 * question with its reply, and an optional follow-up question with its own reply. It also keeps a
 * favourite toggle backed by CollectionQuestionManager, sets up a comment drawer whose data
 * manager uses the same id, and opens the comment and follow-up screens. callService shows the
 * loading bar and hides the content; the handler parses the "data" object with Gson and stores
 * detail and deptCode for later clicks. It then reveals the content, or shows the retry image on
 * error. Returning from the follow-up screen with RESULT_OK triggers a reload.
 */
package com.talratix;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.talratix.adapter.QuestionCommentListAdapter;
import com.talratix.dataManager.CollectionQuestionManager;
import com.talratix.dataManager.QuestionCommentDataManager;
import com.talratix.entity.QuestionDetail;
import com.talratix.entity.QuestionList;
import com.talratix.frameActivity.HeaderActivity;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;
import com.talratix.widget.CommentSlidingDrawer;

import java.util.HashMap;
import java.util.Map;

public class QuestionDetailActivity extends HeaderActivity {
	TextView branchTextView;
	TextView detailTitleTextView;
	TextView topSummaryTextView;
	TextView contentTextView;
	TextView replydate;
	TextView replycontent;
	Button addQuesButton;
	
	TextView branchTextView2;
	TextView detailTitleTextView2;
	TextView topSummaryTextView2;
	TextView contentTextView2;
	TextView replydate2;
	TextView replycontent2;
	LinearLayout secondReplyLayout;
	
	LinearLayout detailReply2;
	
	CommentSlidingDrawer commentSld;
	
	/**
	 * Sent to the service as the "checked" parameter; onCreate replaces it with the intent extra,
	 * keeping 1 when that extra is absent.
	 */
	int checked = 1;
	
	int infoId;
	
	View mainView;
	LinearLayout newsBody_progressBar;
	ImageView badNetButton;
	ImageButton collectButton;
	QuestionDetail detail;
	CollectionQuestionManager db;
	
	String deptCode;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.question_detial);
		addHeader("问题详情", true);
		// The favourite button sits in the header, and its selected state means the question is
		// stored in db.
		collectButton = (ImageButton) getBackheaderLayout().findViewById(R.id.more);
		collectButton.setImageResource(R.drawable.news_favour);
		
		db = new CollectionQuestionManager(this);
		
		addQuesButton = (Button) findViewById(R.id.addQuesButton);
		addQuesButton.setOnClickListener(addQuestionListener);
		
		branchTextView = (TextView) findViewById(R.id.detial_branch);
		
		detailTitleTextView = (TextView) findViewById(R.id.detial_title);
		topSummaryTextView = (TextView) findViewById(R.id.detial_summary);
		contentTextView = (TextView) findViewById(R.id.detial_content);
		replycontent = (TextView) findViewById(R.id.reply_content);
		replydate = (TextView) findViewById(R.id.reply_date);
		
		secondReplyLayout = (LinearLayout) findViewById(R.id.second_reply);
		// The second block reuses the same view ids, so each lookup is scoped to
		// secondReplyLayout; the lookups above search the whole activity and resolve to the first
		// group.
		branchTextView2 = (TextView) secondReplyLayout.findViewById(R.id.detial_branch);
		detailTitleTextView2 = (TextView) secondReplyLayout.findViewById(R.id.detial_title);
		topSummaryTextView2 = (TextView) secondReplyLayout.findViewById(R.id.detial_summary);
		contentTextView2 = (TextView) secondReplyLayout.findViewById(R.id.detial_content);
		replycontent2 = (TextView) secondReplyLayout.findViewById(R.id.reply_content);
		replydate2 = (TextView) secondReplyLayout.findViewById(R.id.reply_date);
		detailReply2 = (LinearLayout) secondReplyLayout.findViewById(R.id.detail_replied);
		
		mainView = findViewById(R.id.question_detail);
		newsBody_progressBar = (LinearLayout) findViewById(R.id.loadingbar);
		badNetButton = (ImageView) findViewById(R.id.badNet);
		// Tapping the retry image reruns the whole load, which hides the image again.
		badNetButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callService();
			}
		});
		Intent intent = getIntent();
		// Defaults to 0 without an id extra; this id keys the request, the favourites store and
		// the comment list.
		infoId = intent.getIntExtra(getString(R.string.id), 0);

		if(db.exist(infoId)) {
			collectButton.setSelected(true);
		} else 
			collectButton.setSelected(false);
		collectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dealCollect();
			}
		});
		
		checked = intent.getIntExtra("checked", 1);
		commentSld = (CommentSlidingDrawer) findViewById(R.id.comment_foot_ques);
		commentSld.setCommentDataAdapter(new QuestionCommentListAdapter(this, commentSld.commentdatas, commentSld.commentListView));
		// The comment data manager takes the question id as a string, matching what callService
		// sends as "info_id".
		QuestionCommentDataManager commentDM = new QuestionCommentDataManager(null);
		commentDM.setQid(Integer.toString(infoId));
		commentSld.setCommentDataManager(commentDM);
		commentSld.getWriteButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(getString(R.string.id), infoId);
				// deptCode stays null until a load succeeds; the comment screen sends a null code
				// as an empty string.
				intent.putExtra("dept_code", deptCode);
				intent.setClass(QuestionDetailActivity.this, QuestionCommentActivity.class);
				startActivity(intent);
			}
		});
		
		callService();
	}

	private void callService() {
		// Only one of loading bar, retry image and content is visible at a time; this puts the
		// screen into the loading state before the request starts.
		newsBody_progressBar.setVisibility(View.VISIBLE);
		badNetButton.setVisibility(View.GONE);
		mainView.setVisibility(View.GONE);
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("info_id", Integer.toString(infoId));
		paramMap.put("checked", Integer.toString(checked));
		HttpService.getInstance().callService(getString(R.string.question_detail_service), paramMap, handler, 10);
	}
	
	private HttpServiceHandler handler = new HttpServiceHandler() {
		@Override
		protected void init() {
			setContext(QuestionDetailActivity.this);
		}
		
		@Override
		protected boolean handlerResponse(String jsonStr) {
            try {  
                JsonParser parser = new JsonParser();   //创建JSON解析器  
                // Malformed text raises JsonSyntaxException, and a root or "data" value that is
                // not an object raises IllegalStateException; both are caught below and shown as
                // the retry state.
                JsonObject json = parser.parse(jsonStr).getAsJsonObject(); 
                json = json.getAsJsonObject("data");
                
                Gson gson = new Gson();
                detail = gson.fromJson(json,QuestionDetail.class);
                deptCode = detail.getDept_code();
        		detailTitleTextView.setText(detail.getTitle());
        		// Server text marks line breaks with "<br>", which is turned into newlines for
        		// display.
        		contentTextView.setText(detail.getQuestion().replaceAll("<br>", "\n"));
        		topSummaryTextView.setText(detail.getEntry_date() + "    发表人：" + detail.getPetname());
        		branchTextView.setText("部门：" +detail.getDepartment());
        		// Without a reply, the reply views and the follow-up button are hidden. Nothing in
        		// this handler makes the button visible again, so it keeps its layout visibility
        		// unless hidden here.
        		if(!detail.getReply().equals("")) {
        			replydate.setVisibility(View.VISIBLE);
        			replycontent.setVisibility(View.VISIBLE);
        			replydate.setText("回复时间："+detail.getReplyDate());
        			replycontent.setText(detail.getReply().replaceAll("<br>", "\n"));
        		} else {
        			replydate.setVisibility(View.GONE);
        			replycontent.setVisibility(View.GONE);
        			addQuesButton.setVisibility(View.GONE);
        		}
        		
        		QuestionDetail secondInfo = detail.getSecondInfo();
        		if(secondInfo != null) {
        			// If a follow-up already exists, no further follow-up can be added.
        			addQuesButton.setVisibility(View.GONE);
        			secondReplyLayout.setVisibility(View.VISIBLE);
        			detailTitleTextView2.setText(secondInfo.getTitle());
        			contentTextView2.setText(secondInfo.getQuestion().replaceAll("<br>", "\n"));
        			// Unlike the first block, the follow-up's entry date is rendered through
        			// Html.fromHtml and shown without the poster name.
        			topSummaryTextView2.setText(Html.fromHtml(secondInfo.getEntry_date()));
            		branchTextView2.setText("部门：" +secondInfo.getDepartment());
            		if(!secondInfo.getReply().equals("")) {
            			detailReply2.setVisibility(View.VISIBLE);
            			replydate2.setText("回复时间："+secondInfo.getReplyDate());
            			replycontent2.setText(secondInfo.getReply().replaceAll("<br>", "\n"));
            		} else {
            			detailReply2.setVisibility(View.GONE);
            		}
        		} else secondReplyLayout.setVisibility(View.GONE);
        		// The comment count arrives as a string and is parsed to an integer for the drawer
        		// badge.
        		commentSld.setCommentCount(Integer.valueOf(detail.getcommentCount()));
        		newsBody_progressBar.setVisibility(View.GONE);
        		mainView.setVisibility(View.VISIBLE);
            } catch (JsonSyntaxException e) {
                onHttpServiceError(e);
            } catch (IllegalStateException e) {
                onHttpServiceError(e);
            }
			return true;
		}

		@Override
		public void onHttpServiceError(Exception e) {
			// The error state hides both content and loading bar and shows the retry image.
			mainView.setVisibility(View.GONE);
			newsBody_progressBar.setVisibility(View.GONE);
			badNetButton.setVisibility(View.VISIBLE);
		}
		
	}; 
	
	@Override
	protected void dealCollect() {
		// detail is only set after a successful load, so favouriting before that just shows a
		// message.
		if(detail == null) {
			Toast.makeText(this, "未获取到新闻", Toast.LENGTH_SHORT).show();
			return ;
		}
		// The replied flag is "1" only when the reply is non-null and not an empty string.
		QuestionList questioncollectEntity = new QuestionList(detail.getTitle(), infoId, (detail.getReply() == null || detail.getReply().equals("")) ? "0":"1", detail.getEntry_date(), detail.getDept_code());
		// A selected button means the question is already saved, so a tap removes it. The button
		// is cleared only if the delete reports success.
		if(collectButton.isSelected()) {
			if(db.delete(infoId)) {
				collectButton.setSelected(false);
				Intent i = getIntent();
				i.putExtra(getString(R.string.id), infoId);
				// Returns the activity's own intent with the id, so the caller can tell which
				// favourite was removed.
				setResult(RESULT_OK, i);
				Toast.makeText(QuestionDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(QuestionDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			// The save result is not checked, so the button is marked selected right away.
			db.save(questioncollectEntity);
			collectButton.setSelected(true);
			Toast.makeText(QuestionDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		detailTitleTextView.requestFocus();
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		// Back closes an open comment drawer first; only a second press leaves the screen.
		if((commentSld!=null)&&commentSld.isOpened()){
			commentSld.animateClose();
		} else {
			super.onBackPressed();
		}
	}
	
	private View.OnClickListener addQuestionListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra(getString(R.string.id), infoId);
			intent.setClass(QuestionDetailActivity.this, QuestionAddActivity.class);
			// Request code 1 is what onActivityResult checks before reloading.
			startActivityForResult(intent,1);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful follow-up, the detail is fetched again so the new follow-up block
		// appears; other results are ignored.
		if(requestCode == 1 &&resultCode == RESULT_OK){
			callService();		
		}
	}
}
