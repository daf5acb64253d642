/*
 * Runs a keyword search for places within 2000 m of a coordinate passed in the intent and lists
 * the first page of up to 50 results. onCreate starts the asynchronous nearby search and shows a
 * progress dialog. onGetPoiResult dismisses the dialog, stores the returned places in resultList
 * and binds MyListAdapter, which reads resultList directly rather than holding a copy. Tapping a
 * row copies that place into a PoiResultEntity and opens the detail screen. The header's extra
 * button copies every stored place into a list and opens the map screen with the same keyword and
 * centre. resultList stays null until a successful result arrives.
 */
package com.talratix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.talratix.bus.widget.MyProgressDialog;
import com.talratix.entity.PoiResultEntity;
import com.talratix.frameActivity.HeaderActivity;

import java.util.ArrayList;
import java.util.List;

public class NearbyResultActivity extends HeaderActivity implements
		OnGetPoiSearchResultListener {
	private PoiSearch mPoiSearch;
	/**
	 * Null until a search succeeds. The adapter and both click paths index into it, so its order
	 * defines the row positions.
	 */
	List<PoiInfo> resultList;
	ListView listview;
	MyProgressDialog dialog;
	Context mContext;
	/**
	 * Search centre; it is reused as the map centre when the map screen is opened.
	 */
	LatLng latLng;
	MyListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.nearbyresult);

		mContext = this;
		addHeader("搜索结果", true);
		getMoreButton().setImageResource(R.drawable.nearby_map);
		listview = (ListView) _findViewById(R.id.nearbyresult_listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row position maps one-to-one onto resultList because the adapter returns
				// resultList.get(position). The location is copied as separate latitude and
				// longitude fields.
				PoiResultEntity entity = new PoiResultEntity();
				entity.setName(resultList.get(position).name);
				entity.setAddress(resultList.get(position).address);
				entity.setLat(resultList.get(position).location.latitude);
				entity.setLon(resultList.get(position).location.longitude);
				entity.setPhone(resultList.get(position).phoneNum);
				entity.setUid(resultList.get(position).uid);
				Intent intent = new Intent();
				intent.setClass(NearbyResultActivity.this,NearbyDetailActivity.class);
				intent.putExtra("poiinfo", entity);
				startActivity(intent);
			}
		});
		// Fixed default coordinates apply when the caller supplies no lat/lng extras. The keyword
		// is null if its extra is absent.
		latLng = new LatLng(getIntent().getDoubleExtra("lat", 37.469803),
				getIntent().getDoubleExtra("lng", 121.454399));
		String keyword = getIntent().getStringExtra("keyword");
		dialog = new MyProgressDialog(this, R.style.ProgressDialog);

		// The listener is registered before searchNearby so that the asynchronous result reaches
		// onGetPoiResult. The query covers a 2000 m radius and asks for page 0 with at most 50
		// entries.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// 周边检索
		mPoiSearch.searchNearby(
				(new PoiNearbySearchOption().location(latLng).radius(2000))
						.keyword(keyword).pageCapacity(50).pageNum(0));

		// onGetPoiResult dismisses this dialog before checking the outcome.
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		mPoiSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void dealMoreButtonClick() {
		Intent i = new Intent();
		i.setClass(this, NearbyMapActivity.class);
		i.putExtra("keyword", getIntent().getStringExtra("keyword"));
		i.putExtra("lat", latLng.latitude);
		i.putExtra("lng", latLng.longitude);
		// Before any successful search resultList is null, so an empty list is sent and the map
		// screen still opens.
		ArrayList<PoiResultEntity> datas = new ArrayList<PoiResultEntity>();
		if (resultList != null) {
			for (int j = 0; j < resultList.size(); j++) {

				PoiResultEntity resultEntity = new PoiResultEntity();

				resultEntity.setName(resultList.get(j).name);
				resultEntity.setAddress(resultList.get(j).address);
				resultEntity.setPhone(resultList.get(j).phoneNum);
				resultEntity.setUid(resultList.get(j).uid);
				resultEntity.setLat(resultList.get(j).location.latitude);
				resultEntity.setLon(resultList.get(j).location.longitude);
				datas.add(resultEntity);
			}
		}
		i.putExtra("poiinfo", datas);
		startActivity(i);
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// The dialog is dismissed first so that every exit below leaves no spinner. A null result,
		// RESULT_NOT_FOUND and any other error code all show the same message.
		dialog.dismiss();
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(mContext, "未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// A new adapter is built on each success and reads resultList directly, so assigning
			// resultList here is what decides the rows shown.
			resultList = result.getAllPoi();
			adapter = new MyListAdapter(this);
			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(mContext, "未找到结果", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
	}

	class MyListAdapter extends BaseAdapter {

		LayoutInflater inflater;

		public MyListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The adapter is only attached after resultList has been assigned, so resultList is
			// non-null here.
			return resultList.size();
		}

		@Override
		public Object getItem(int position) {
			return resultList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is simply the position, matching resultList's index.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;

			// Rows are recycled. A view and holder are built only when convertView is null;
			// otherwise the holder stored in the tag supplies the three TextViews without another
			// findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.nearbyresult_listitem,
						null);
				viewHolder.nameTextView = (TextView) convertView
						.findViewById(R.id.nearbyresult_item_name);
				viewHolder.telTextView = (TextView) convertView
						.findViewById(R.id.nearbyresult_item_tel);
				viewHolder.addrTextView = (TextView) convertView
						.findViewById(R.id.nearbyresult_item_addr);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.nameTextView.setText(resultList.get(position).name);
			// A null or empty phone number or address shows the placeholder text. Both branches
			// set text, so a recycled row never keeps the previous place's value.
			if (resultList.get(position).phoneNum != null
					&& resultList.get(position).phoneNum.length() > 0) {
				viewHolder.telTextView.setText(resultList.get(position).phoneNum);
			} else {
				viewHolder.telTextView.setText("未知");
			}
			if(resultList.get(position).address != null
					&& resultList.get(position).address.length()>0){
				viewHolder.addrTextView.setText(resultList.get(position).address);
			}else{
				viewHolder.addrTextView.setText("未知");
			}
			// Row backgrounds alternate: even positions (0, 2, 4) are white and odd ones light
			// grey. Both branches set a colour because recycled views carry the old one.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(Color.WHITE);
			} else {
				convertView.setBackgroundColor(Color.parseColor("#f5f5f5"));
			}

			return convertView;
		}

		private class ViewHolder {

			TextView nameTextView;
			TextView telTextView;
			TextView addrTextView;
		}
	}

}
