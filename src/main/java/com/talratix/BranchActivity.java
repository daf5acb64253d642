/*
 * Lets the user pick a department from an accordion list grouped by letter ranges, then hands the
 * chosen code to the parent screen's related-questions view. On creation it asks a service whether
 * the stored department data hash is current and saves the server hash when the server reports an
 * update or nothing is stored yet. Department rows come from DeptCache, looked up by group code
 * and the server hash; the cache listener shows a progress dialog during its service call and
 * refreshes the list when data is ready. Only one group is expanded at a time, and the first group
 * runs an unfiltered query instead of expanding.
 */
package com.talratix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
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

public class BranchActivity extends JDActivity {
	public static final String BRANCH = "BRANCH";
	public static final String INDEXID = "BRANCH_INDEXID";

	private ExpandableListView expandableList;
	/**
	 * Parallel arrays indexed by group position: the first holds the labels shown, the second the
	 * keys passed to the cache, which differ only in the last entry; both must keep the same
	 * length and order.
	 */
	static String[] DEPTERLETTER = { "全部问题", "A,C,D,F", "G", "H,J,K", "L,M,N",
			"Q,R,S,T", "W,X", "Y,Z", "金融" };
	static String[] DEPTERLETTER_CODE = { "全部问题", "A,C,D,F", "G", "H,J,K", "L,M,N",
			"Q,R,S,T", "W,X", "Y,Z", "B" };

	ProgressDialog progressDialog;
	private int currGroupPosition;

	/**
	 * Callbacks from DeptCache: a progress dialog spans its service call and the list is redrawn
	 * when the data arrives.
	 */
	private DeptCache.CacheListener cacheListener = new DeptCache.CacheListener() {
		
		@Override
		public void dataReady(JsonArray jsonArray) {
			adapter.notifyDataSetChanged();

		}
		
		@Override
		public void beforeCallService() {
			// The dialog is built on the parent activity, so this screen is expected to run inside
			// one.
			progressDialog = new ProgressDialog(BranchActivity.this.getParent());
			progressDialog.setTitle("部门列表");
			progressDialog.setIndeterminate(false);
			progressDialog.setMessage("加载中...");
	        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
	        	 @Override
	        	 public boolean onKey(DialogInterface dialog, int keyCode,
	        	     KeyEvent event) {
	        		 if (keyCode == KeyEvent.KEYCODE_BACK){    //表示按返回键 时的操作               
	        			 progressDialog.dismiss();
	        				}
	        		 // Returning false leaves the back key unconsumed, so it still reaches default
	        		 // handling after the dialog is dismissed.
	        		 return false;
				}
	          }    );
			progressDialog.show();
		}
		
		@Override
		public void afterCallService() {
			 progressDialog.dismiss();
		}
	};
	
	/**
	 * Keeps at most one group open: with group 3 open, tapping group 2 collapses 3, expands and
	 * selects 2; tapping 2 again collapses it and marks none open.
	 */
	private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView expListView, View view,
				int groupPosition, long id) {
			if (currGroupPosition == groupPosition) {

				expandableList.collapseGroup(currGroupPosition);
				currGroupPosition = -1;
			} else {
				if (currGroupPosition != -1)
					expandableList.collapseGroup(currGroupPosition);

				// The first group ("all") never expands; it collapses any open group and queries
				// with a null code.
				if (groupPosition == 0) {
					currGroupPosition = -1;
					queryByDeptCode(null);
				} else {
					expandableList.expandGroup(groupPosition);
					expandableList.setSelectedGroup(groupPosition);
					currGroupPosition = groupPosition;
				}
			}
			// Returning true consumes the click so the list's own expand toggling does not run on
			// top of this logic.
			return true;
		}
	};

	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// The adapter's child object is the row's dept_code string, which is passed straight
			// to the query.
			String deptCode = (String) parent.getExpandableListAdapter().getChild(
					groupPosition, childPosition);
			queryByDeptCode(deptCode);
			return false;
		}
	};

	SharedPreferences sharedPreferences;
	/**
	 * localHash is the hash saved in preferences; netHash stays null until the update response
	 * arrives, and that value is what the adapter passes to cache.get.
	 */
	String localHash;
	String netHash;
	DeptCache cache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.branch);
		sharedPreferences = getSharedPreferences(BRANCH, MODE_PRIVATE);
		// "-1" marks that no hash has been stored yet.
		localHash = sharedPreferences.getString(INDEXID, "-1");
		checkUpdate();
		initView();
		cache = new DeptCache(sharedPreferences, cacheListener, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	ExpandableAdapter adapter;

	private void initView() {
		expandableList = (ExpandableListView) findViewById(R.id.expandableList);
		adapter = new ExpandableAdapter(this);
		expandableList.setAdapter(adapter);

		expandableList.setGroupIndicator(null);
		expandableList.setDivider(getResources().getDrawable(
				R.drawable.transparent));
		expandableList.setDividerHeight(1);
		expandableList.setChildDivider(getResources().getDrawable(
				R.drawable.line3));

		// -1 means no group is expanded.
		currGroupPosition = -1;

		expandableList.setOnGroupClickListener(groupClickListener);
		expandableList.setOnChildClickListener(onChildClickListener);
	}

	private HttpServiceHandler checkUpdatehandler = new HttpServiceHandler() {

		@Override
		protected void init() {
			setContext(BranchActivity.this);
		}

		@Override
		protected boolean handlerResponse(String resultJsonStr) {
			JsonParser parser = new JsonParser();
			JsonObject jsonObjectData = ((JsonObject) parser.parse(resultJsonStr))
					.getAsJsonObject("data");
			int updateFlag = Integer.parseInt(jsonObjectData.get("update")
					.getAsString());
			netHash = jsonObjectData.get("hash").getAsString();
			// The stored hash is overwritten when the server reports an update or none was stored,
			// but the localHash field itself is left unchanged.
			if (updateFlag == 1 || localHash.equals("-1")) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString(INDEXID, netHash);
				editor.commit();
			}
			return true;
		}
	};

	private void checkUpdate() {

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("hash", localHash);
		String serviceName = TalraTixApplication.getInstance().getString(
				R.string.branchs_update_service);
		HttpService.getInstance().callService(serviceName, paramMap,
				checkUpdatehandler, 10);

	}

	class ExpandableAdapter extends BaseExpandableListAdapter {

		Context mContext;

		public ExpandableAdapter(Context mContext) {

			super();
			this.mContext = mContext;
		}

		/**
		 * Looks up the group's department list by its cache key and the server hash and returns
		 * the child's dept_code.
		 */
		public Object getChild(int groupPosition, int childPosition) {
			List<StringMap> list = cache.get(
					DEPTERLETTER_CODE[groupPosition], netHash);
			StringMap acc = list.get(childPosition);
			return acc.get("dept_code");
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			List<StringMap> list = cache.get(
					DEPTERLETTER_CODE[groupPosition], netHash);
			String textName;
			Drawable drawable;
			// A group with no departments gives no child view.
			if (list.isEmpty()) {
				return null;
			}
			textName = (String) list.get(childPosition).get("dept_name");
			drawable = getResources().getDrawable(R.drawable.branch_back);
			TextView tv = createView(textName, drawable);

			return tv;
		}

		public int getChildrenCount(int groupPosition) {
			List<StringMap> list = cache.get(
					DEPTERLETTER_CODE[groupPosition], netHash);
			// A null list from the cache counts as a group with no children.
			return (list == null) ? 0 : list.size();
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
			Drawable drawable;
			String textName = DEPTERLETTER[groupPosition];

			// Expanded groups use the selected background with white shadowed text; collapsed ones
			// use the plain background with dark grey text.
			if (isExpanded)
				drawable = mContext.getResources().getDrawable(
						R.drawable.group_back_selected);
			else
				drawable = mContext.getResources().getDrawable(
						R.drawable.group_back);
			// A new TextView is built on every call; convertView is replaced, not reused.
			convertView = createGroupView(textName, drawable);
			if (isExpanded) {
				((TextView) convertView).setTextColor(Color.WHITE);

				((TextView) convertView).setShadowLayer(0.5f, 0.5f, 0.5f,
						Color.rgb(50, 50, 50));
			} else
				((TextView) convertView).setTextColor(Color
						.rgb(50, 50, 50));

			return convertView;
		}

		public boolean hasStableIds() {

			return false;
		}

		public boolean isChildSelectable(int arg0, int arg1) {

			return true;
		}

		/**
		 * Child rows are 64 px high, indented 36 px, with 14 sp grey text; group rows differ only
		 * in a 20 px indent, 18 sp text and no fixed color.
		 */
		public TextView createView(String textName, Drawable background) {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 64);

			TextView textView = new TextView(mContext);
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView.setPadding(36, 0, 0, 0);
			textView.setText(textName);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			textView.setBackgroundDrawable(background);

			textView.setTextColor(Color.parseColor("#969696"));
			return textView;

		}

		public TextView createGroupView(String textName, Drawable background) {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 64);

			TextView textView = new TextView(mContext);
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView.setPadding(20, 0, 0, 0);
			textView.setText(textName);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			textView.setBackgroundDrawable(background);

			return textView;
		}
	}

	/**
	 * Stores the code on the LivelihoodActivity parent before asking its related-questions screen
	 * to refresh, then switches the parent's pager to item "2"; a null code is what the "all"
	 * group sends.
	 */
	protected void queryByDeptCode(String deptCode) {
		LivelihoodActivity parent = ((LivelihoodActivity) getParent());
		RelatedQuesActivity relatedQuesActivity = parent.getRelatedQuesActivity();
		parent.setDeptCode(deptCode);
		relatedQuesActivity.refresh();
		parent.setPagerCurrentItem("2");
	}
}
