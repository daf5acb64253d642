/*
 * Lets the user pick a department from an expandable list, grouped by letter ranges, and hands the
 * chosen code and name back to the caller as an activity result. onCreate reads the hash stored in
 * the BRANCH preferences and sends it to an update-check service. The response handler keeps the
 * server's hash in netHash and saves it only when the server reports update 1. The adapter fetches
 * each group's children from DeptCache, keyed by the group's letter string and netHash. The cache
 * listener refreshes the adapter when data arrives and shows or dismisses a progress dialog around
 * network loads. Only one group is open at a time, tracked by currGroupPosition, and tapping a
 * child sets RESULT_OK and finishes.
 */
package com.talratix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.internal.StringMap;
import com.talratix.frameActivity.JDActivity;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;
import com.talratix.util.DeptCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 类名: DepartmentActivity 
 * 功能: 选择部门的Activity
 * </pre>
 */
public class DepartmentActivity extends JDActivity {
	//通过字母可以查到哪些部门
	static String[] DEPTERLETTER = {
            "A,C,D,F",
            "G",
            "H,J,K",
            "L,M,N", 
            "Q,R,S,T",
            "W,X",
            "Y,Z",
            "B"
	};
	/**
	 * -1 means no group is expanded.
	 */
	private int currGroupPosition;//当前被点击的group位置
	private ExpandableListView expandableList; 
	ExpandableAdapter adapter;//expandableList's adapter
	

	public static final String BRANCH = "BRANCH";// 将网络请求返回的网点信息存放到 BRANCH为名字的SharePreferences	
	public static final String INDEXID = "BRANCH_INDEXID";// 存放在BRANCH的网点委办局hash值
	/**
	 * Stays null until the update-check response arrives; the cache is queried with whatever value
	 * it holds at that moment.
	 */
	String netHash;//和目前的用户本地部门hash不相同，则取回网络部门list,并缓存起来
	
	SharedPreferences sharedPreferences;
	DeptCache cache;
	/**
	 * Created in beforeCallService and dismissed in afterCallService, or earlier by the back key.
	 */
	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.department);
		TextView tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText("选择部门");
		//给返回按钮添加单击事件
		ImageView imgBack = (ImageView) findViewById(R.id.back);
		imgBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});	
		sharedPreferences = getSharedPreferences(BRANCH, Context.MODE_PRIVATE);
		// 获取缓存在本地的网点委办局hash值，即indexId，然后检查更新
		String hash = sharedPreferences.getString(INDEXID, "");
		// On first run there is no stored hash, so an empty string is sent.
		checkUpdate(hash);
		initView();
		// The cache gets the same preferences object plus cacheListener, which refreshes the
		// adapter and drives the progress dialog.
		cache=new DeptCache(sharedPreferences,cacheListener,this);
	}
	
	/**
	 * <pre>
	 * 方法说明: 初始化视图，填充各部门数据
	 * </pre>
	 */
	private void initView(){
		expandableList = (ExpandableListView) findViewById(R.id.dept_expandableList);  
        adapter = new ExpandableAdapter(this,DEPTERLETTER);  
        expandableList.setAdapter(adapter);  
        // There is no default arrow; group views show their open or closed state through their own
        // background and text color.
        expandableList.setGroupIndicator(null);
        expandableList.setDivider(null);
        
        currGroupPosition = -1;  
        expandableList.setOnGroupClickListener(groupClickListener);
        expandableList.setOnChildClickListener(childClickListener);	
		
	}
	/**
	 * <pre>
	 * 方法说明: 检查本地保存的部门hash值是否已被更新<br/>
	 * 参数说明:
	 *@param hash ：本地保存的网点信息hash值
	 * </pre>
	 */
	private void checkUpdate(String hash){
		Map<String, String> paramMap = new HashMap<String, String>(); // 参数
		paramMap.put("hash", hash);	
		String serviceName = TalraTixApplication.getInstance().getString(R.string.branchs_update_service);// 获取检查更新接口
		HttpService.getInstance().callService(serviceName, paramMap,checkUpdatehandler, 10);// 调用接口
	}
	
	private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {  
        public boolean onGroupClick(ExpandableListView parent, final View v,  
                int groupPosition,final long id) { 

        	// Tapping the open group closes it. Otherwise the previous group is closed first and
        	// the tapped one opened. For example, with group 2 open, tapping 5 collapses 2,
        	// expands and selects 5, and stores 5.
        	if(currGroupPosition==groupPosition){
        		expandableList.collapseGroup(currGroupPosition);
        		currGroupPosition=-1;
        	}else{
                if (currGroupPosition != -1)  
                    expandableList.collapseGroup(currGroupPosition);  
                expandableList.expandGroup(groupPosition);  
                expandableList.setSelectedGroup(groupPosition);  
                currGroupPosition = groupPosition;        		
        	}
            // Returning true consumes the click, so the list's built-in toggle does not run on top
            // of the manual expand or collapse.
            return true;  
        } 
    };  

    /**
     * Group labels come from the static DEPTERLETTER array; the grouparray argument is not kept.
     */
    class ExpandableAdapter extends BaseExpandableListAdapter {
    	
        Context mContext;  
  
        public ExpandableAdapter(Context context, String[] grouparray) {  
            super();  
            this.mContext = context;  
        }  
  
        public Object getChild(int groupPosition, int childPosition) {
            // A child's item is its dept_code, taken from the cached record at that position.
            List<StringMap> childList=cache.get(DEPTERLETTER[groupPosition],netHash);
        	return childList.get(childPosition).get("dept_code");  
        }  
  
        public long getChildId(int groupPosition, int childPosition) {  
            return childPosition;  
        }  
  
        public View getChildView(int groupPosition, int childPosition,  
                boolean isLastChild, View convertView, ViewGroup parent) { 
        	View view;
        	List<StringMap> childList=cache.get(DEPTERLETTER[groupPosition],netHash);
        	// An empty list yields a null view instead of a row.
        	if(childList.isEmpty()){
        		view=null;
        	}else{
        		String deptName = (String) childList.get(childPosition).get("dept_name");
        		view = createView(deptName, new ColorDrawable(Color.WHITE));  
                ((TextView) view).setTextColor(Color.BLACK); 
        	}
            return view;  
        }  
  
        public int getChildrenCount(int groupPosition) { 
           List<StringMap> childList=cache.get(DEPTERLETTER[groupPosition],netHash);
           // A null list from the cache counts as zero children.
           return childList==null?0:childList.size(); 
        }  
  
        public Object getGroup(int groupPosition) {  
            return DEPTERLETTER[groupPosition];  
        }  
  
        public int getGroupCount() {  
            return DEPTERLETTER.length;  
        }  
  
        public long getGroupId(int groupPosition) {  
            return groupPosition;  
        }  
  
        public View getGroupView(int groupPosition, boolean isExpanded,  
                View convertView, ViewGroup parent) {  
            String groupName = DEPTERLETTER[groupPosition];
            // The last group (index 7, key "B") is labelled 金融 on screen, but its children are
            // still fetched with the key "B".
            if(groupPosition==DEPTERLETTER.length-1){
            	groupName="金融";
            }
            Drawable drawable;
            // The expanded state picks both the background drawable and, below, the text color:
            // white when open, dark grey when closed.
            if(isExpanded){
     		   drawable = mContext.getResources().getDrawable(R.drawable.group_back_selected);
            }else{
 	           drawable = mContext.getResources().getDrawable(R.drawable.group_back);
            }
             
            View view = createGroupView(groupName, drawable);  
     	   if(isExpanded){
     		   ((TextView) view).setTextColor(Color.WHITE); 
     	   }else{
     		   ((TextView) view).setTextColor(Color.rgb(50, 50, 50)); 
     	   }
            return view;  
        }  
  
        public boolean hasStableIds() {  
            // Ids are positions, so they are reported as not stable across data changes.
            return false;  
        }  
  
        /**
         * Child rows are 64 px tall with 36 px left padding. Group rows, below, use 20 px padding
         * and 18sp text, so children appear indented.
         */
        public TextView createView(String content, Drawable background) {  
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(  
                    ViewGroup.LayoutParams.FILL_PARENT, 64);  
            TextView textView = new TextView(mContext);  
            textView.setLayoutParams(layoutParams);  
            textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);  
            textView.setPadding(36, 0, 0, 0);  
            textView.setText(content);  
            textView.setBackgroundDrawable(background);  
            return textView;  
        }  
  
  
        public TextView createGroupView(String content, Drawable background) {  
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(  
                    ViewGroup.LayoutParams.FILL_PARENT, 64);  
            TextView textView = new TextView(mContext);  
            textView.setLayoutParams(layoutParams);  
            textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);  
            textView.setPadding(20, 0, 0, 0);  
            textView.setText(content);  
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setBackgroundDrawable(background);  
            return textView;  
        }  
  
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;  
        }  
  
    }
    /**
     * 子项的监听器
     */
    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
            // Name and code are read from the same cached record, chosen by group key and child
            // position.
            String dept_name = (String) cache.get(DEPTERLETTER[groupPosition],netHash).get(childPosition).get("dept_name");
            String dept_code = (String) cache.get(DEPTERLETTER[groupPosition],netHash).get(childPosition).get("dept_code");
            Intent intent = new Intent();  
            intent.setClass(DepartmentActivity.this, ReportQuestionActivity.class);  
            intent.putExtra("dept_code", dept_code);
            intent.putExtra("dept_name", dept_name);
            // The result reaches whichever activity started this one for a result; the class set
            // on the intent does not affect delivery.
            setResult(RESULT_OK, intent);  
            finish(); 
			return true;
		}
	};
    /**
     * 检查更新接口回调函数：记录网络部门hash值，如果已被更新则保存到本地
     */
    private HttpServiceHandler checkUpdatehandler = new HttpServiceHandler() {
		@Override
		protected void init() {// 初始化函数，设置相关参数
			setContext(DepartmentActivity.this);
		}
		@Override
		protected boolean handlerResponse(String jsonStr) {
			// Expects a top-level "data" object holding "update" and "hash".
			JsonObject json = (JsonObject)new JsonParser().parse(jsonStr);
			JsonObject data = json.getAsJsonObject("data");
			// The update flag arrives as a string and is parsed to an int.
			int update = Integer.parseInt(data.get("update").getAsString());
			// netHash is kept on every response, whether or not the hash changed.
			netHash = data.get("hash").getAsString();
			// Only update 1 is persisted, so the next launch sends the new hash.
			if (update == 1) {// 如果hash值被改变
				SharedPreferences.Editor editor = sharedPreferences.edit(); // 保存新的hash值
				editor.putString(INDEXID, netHash);
				editor.commit();
			}
			return true;
		}
	};
	
    private DeptCache.CacheListener cacheListener=new DeptCache.CacheListener() {
		@Override
		public void dataReady(JsonArray jsonArray) {
			// Redraws the list with the children the cache now holds.
			adapter.notifyDataSetChanged();
		}
		
		public void beforeCallService(){
			progressDialog=new ProgressDialog(DepartmentActivity.this);
			progressDialog.setTitle("部门列表");
			progressDialog.setIndeterminate(false);
			progressDialog.setMessage("加载中...");
			// The back key closes the dialog; returning false lets the key event continue as
			// usual.
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						progressDialog.dismiss();
					}
					return false;
				}
			});
			progressDialog.show();
		}
		
		public void afterCallService(){
			// Closes the dialog opened in beforeCallService.
			progressDialog.dismiss();
		}
	};
 
}
