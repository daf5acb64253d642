/*
 * Lists the user's own questions, whose ids are kept as one comma-separated string under
 * "myquestion_ids" in the "myquestion" preferences. The ids go to the ContentView as the "info_id"
 * parameter with "checked" set to 0; with no ids a placeholder layout is shown instead. A long
 * press removes the id from the stored string and reloads the list with what remains. A tap opens
 * the question's detail screen.
 */
package com.talratix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.talratix.entity.ListData;
import com.talratix.frameActivity.JDActivity;
import com.talratix.refreshListView.ContentView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyQuestionActivity extends JDActivity {
	
	ContentView contentView;
	ContentView.ItemClickListener listItemClickListener = new ContentView.ItemClickListener() {
		@Override
		public void onItemClick(ListData data) {
			Intent intent = new Intent(MyQuestionActivity.this, QuestionDetailActivity.class);
			intent.putExtra(getString(R.string.id), data.getId());
			intent.putExtra("checked", 0);
			startActivity(intent);
		}
	};
	
	List<Object> busLines;
	SharedPreferences myquestionPreferences; 
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myquestionPreferences = getSharedPreferences("myquestion", 0);
        
        contentView = new ContentView(this, true, false);
        contentView.setListDataAdapter("com.talratix.adapter.QuestionListAdapter");
        contentView.setListDataManager("com.talratix.dataManager.MyQuestionDataManager");
        contentView.setItemClickListener(listItemClickListener);
        contentView.setOnItemLongClickListener(new ContentView.ItemLongClickListener() {	
			@Override
			public void onItemLongClick(ListData data) {
				final String quesid = Integer.toString(data.getId());
				// The dialog is built on the parent activity rather than on this one.
				new AlertDialog.Builder(MyQuestionActivity.this.getParent())
						.setMessage("是否删除问题？")
						.setCancelable(false)
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								
								//删除问题的id
								String[] quesids = myquestionPreferences.getString("myquestion_ids", "").split(",");
								String newids = "";
								for (int i=0; i<quesids.length; i++) {
									if(!quesids[i].equals(quesid)) {
										if (newids.equals("")) 
											newids = quesids[i];
										else 
											newids += "," + quesids[i];
									}
								}
								
								//保存数据
								SharedPreferences.Editor editor = myquestionPreferences.edit(); 
								editor.putString("myquestion_ids", newids); 
								editor.commit();
								
								//刷新列表
								Map<String,String> paramMap = new HashMap<String,String>(); 
								paramMap.put("info_id", newids);
								paramMap.put("checked", "0");
								contentView.setParamMap(paramMap);
								contentView.firstRefresh();
							}
						})
						.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						}).create().show();
				
			}
		});
        contentView.setIsCache(false);
        contentView.setNeedMarkRead(false);
        
        //获取我的问题id集合
        String ids = myquestionPreferences.getString("myquestion_ids", "");
        // With no stored ids the placeholder layout is shown, yet firstRefresh below still runs on
        // contentView, which then has no parameter map.
        if (!ids.equals("")) {
        	//传递我的问题ID 
            Map<String,String> paramMap = new HashMap<String,String>(); 
			paramMap.put("info_id", ids);
			paramMap.put("checked", "0");
			contentView.setParamMap(paramMap);
        	setContentView(contentView);
		} else {
			setContentView(R.layout.noquestion);
		}
        
        //初始化
		contentView.firstRefresh();
    }

	@Override
	protected void onDestroy() {
		contentView.closeDB();
		super.onDestroy();
	}
	
	/**
	 * Re-reads the stored ids and switches between the list and the placeholder; unlike onCreate,
	 * it reloads only when ids exist. It uses a local SharedPreferences for the same file,
	 * shadowing the field.
	 */
	public void refresh() {
		
		 //获取我的问题id集合
		SharedPreferences myquestionPreferences = getSharedPreferences("myquestion", 0);
        String ids = myquestionPreferences.getString("myquestion_ids", "");
        if (!ids.equals("")) {
        	//传递我的问题ID 
        	Map<String,String> paramMap = new HashMap<String,String>(); 
			paramMap.put("info_id", ids);
			paramMap.put("checked", "0");
			contentView.setParamMap(paramMap);
        	setContentView(contentView);
        	
        	 //初始化
			contentView.firstRefresh();
		} else {
			setContentView(R.layout.noquestion);
		}
		
	}
	
}
