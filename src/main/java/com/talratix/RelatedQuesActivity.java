/*
 * Shows a refreshable list of questions for the department of the hosting LivelihoodActivity, with
 * a search bar pinned below it. ContentView supplies the list, adapter and data manager,
 * configured by class name and fed a parameter map. onCreate loads local data, while _onResume and
 * refresh trigger a network refresh. Searching swaps the parameters for keywords with caching off,
 * and refresh restores the department and caching. Tapping a question opens
 * QuestionDetailActivity, after a password prompt for secret ones.
 */
package com.talratix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talratix.entity.ListData;
import com.talratix.entity.QuestionList;
import com.talratix.frameActivity.JDActivity;
import com.talratix.refreshListView.ContentView;
import com.talratix.util.DensityUtil;

import java.util.HashMap;
import java.util.Map;

public class RelatedQuesActivity extends JDActivity  {
	ContentView contentView;
	Context mContext;
	EditText searchEditText;
	Button searchBtn;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		RelativeLayout relativeLayout = new RelativeLayout(this);
		contentView = new ContentView(this, "relatedQuestion");
		// The bottom padding equals the 50 dp height of the search bar, so the last rows are not
		// hidden under it.
		contentView.setPadding(0, 0, 0, DensityUtil.dip2px(50));
		contentView.setListDataAdapter("com.talratix.adapter.QuestionListAdapter");
		contentView
			.setListDataManager("com.talratix.dataManager.QuestionDataManager");
		contentView.setItemClickListener(listItemClickListener);

		RelativeLayout.LayoutParams	params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		relativeLayout.addView(contentView, params);
		
		// search bar pinned to the bottom of the list
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup searchGroup = (ViewGroup) inflater.inflate(R.layout.search, null);
		RelativeLayout.LayoutParams searchParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, DensityUtil.dip2px(50));
		searchParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relativeLayout.addView(searchGroup, searchParams);
		
		setContentView(relativeLayout);
		searchEditText = (EditText)searchGroup.findViewById(R.id.searchEditText);
		searchBtn = (Button)searchGroup.findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(searchClickListener);
		
		// getParent must be a LivelihoodActivity or this cast throws ClassCastException. The
		// department code comes from it.
		LivelihoodActivity activity = (LivelihoodActivity)getParent();
		String deptCode = activity.getDeptCode();
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("dept_code", deptCode);
		
		contentView.setParamMap(paramMap);
		
		// Only local data is shown here. A network load waits for _onResume or refresh.
		contentView.loadLocal();

	}

	public void _onResume() {
		contentView.showHeader();
		contentView.firstRefresh();
	}

	@Override
	protected void onDestroy() {
		// Closes the ContentView's database and records the last update time before the activity
		// is torn down.
		contentView.closeDB();
		contentView.updateLastTime();
		super.onDestroy();
	}

	/**
	 * Rebuilds the department filter and turns caching back on, since a search turns it off. It
	 * then shows local data and refreshes.
	 */
	public void refresh() {
		LivelihoodActivity activity = (LivelihoodActivity)getParent();
		String deptCode = activity.getDeptCode();
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("dept_code", deptCode);
		contentView.enableCache();
		contentView.setParamMap(paramMap);
		contentView.loadLocal();
		contentView.firstRefresh();
	}
	
	ContentView.ItemClickListener listItemClickListener = new ContentView.ItemClickListener() {

		@Override
		public void onItemClick(ListData data) {
			final QuestionList q = (QuestionList) data;
			// Secret questions (getSecret() == 1) open a dialog, and the text entered must equal
			// getPwd() before the detail opens.
			if (q.getSecret() == 1) {
				// 弹出密码框
				LayoutInflater mInflater = LayoutInflater.from(mContext);
				final View view = mInflater.inflate(
						R.layout.questionalert, null);

				// The dialog is built on the parent activity that hosts this one.
				final AlertDialog dialog = new AlertDialog.Builder(
						getParent())
						.setView(view).create();
				final EditText edt = (EditText) view
						.findViewById(R.id.questionalert_edt);
				Button yes = (Button) view
						.findViewById(R.id.questionalert_yes);
				Button no = (Button) view
						.findViewById(R.id.questionalert_no);
				yes.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

                        // A wrong entry clears the field and keeps the dialog open for another
                        // try.
                        if (edt.getText().toString().equals(q.getPwd())) {
                            // 密码正确
                            Intent intent = new Intent();
                            intent.putExtra(getString(R.string.id), q.getId());
                            // getReply() must hold an integer string, or Integer.parseInt throws
                            // NumberFormatException; the same holds for the non-secret path below.
                            intent.putExtra("status", Integer.parseInt(q.getReply()));
                            intent.setClass(mContext,
                                    QuestionDetailActivity.class);
                            dialog.dismiss();

                            startActivity(intent);
                        } else {
                            Toast.makeText(RelatedQuesActivity.this, "密码输入错误！", Toast.LENGTH_SHORT).show();
                            edt.setText("");
                        }

					}
				});

				no.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();

					}
				});
				dialog.show();
			} else {
				Intent intent = new Intent();
				intent.putExtra(getString(R.string.id), data.getId());
				intent.putExtra("status",
						Integer.parseInt(((QuestionList) data).getReply()));
				intent.setClass(RelatedQuesActivity.this,
						QuestionDetailActivity.class);

				RelatedQuesActivity.this.startActivity(intent);

			}
		
		}
	};
	
	private View.OnClickListener searchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String searchString = searchEditText.getText().toString();
			
			// The new map holds only keywords, so the department filter is dropped while
			// searching. Caching is disabled, progress shown and old rows cleared before the first
			// refresh.
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("keywords", searchString);
			contentView.setParamMap(paramMap);
			contentView.disableCache();
			contentView.preProgress();
			contentView.clear();
			
			contentView.firstRefresh();
			
			
			
		}
	};
}
