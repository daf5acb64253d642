/*
 * Shows the full details of one point of interest. The caller passes a serialized PoiResultEntity
 * under the extra "poiinfo". Name, phone and address are filled straight from that entity in
 * onCreate. A Baidu PoiSearch detail request is then sent by the entity's uid while a progress
 * dialog is shown. When onGetPoiDetailResult arrives, it closes the dialog and shows or hides each
 * optional row (price, seven ratings, shop hours) depending on whether the detail result carries a
 * value. The PoiSearch instance lives from onCreate until onDestroy releases it.
 */
package com.talratix;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.talratix.bus.widget.MyProgressDialog;
import com.talratix.entity.PoiResultEntity;
import com.talratix.frameActivity.HeaderActivity;

public class NearbyDetailActivity extends HeaderActivity implements OnGetPoiSearchResultListener {

	private PoiSearch mPoiSearch;
	/**
	 * Shown just before the detail request and dismissed at the start of onGetPoiDetailResult, so
	 * it covers only the wait for the network result.
	 */
	MyProgressDialog dialog;
	TextView titleView;
	TextView phoneView;
	TextView addressView;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _setContentView(R.layout.poidetail_activity);
        addHeader("详情");
		
		dialog = new MyProgressDialog(this,R.style.ProgressDialog);
		
		// The caller must supply this extra; it is read without a null check, so the getName call
		// below needs a real entity.
		PoiResultEntity poiEntity = (PoiResultEntity)getIntent().getSerializableExtra("poiinfo");
		
		titleView = (TextView) _findViewById(R.id.poidetail_name);
		phoneView = (TextView) _findViewById(R.id.poidetail_tel);
		addressView = (TextView) _findViewById(R.id.poidetail_addr);
		titleView.setText(poiEntity.getName());
		// A null or empty phone shows the placeholder "未知" instead of a blank field; the address
		// below uses the same rule.
		if(poiEntity.getPhone() != null && poiEntity.getPhone().length() > 0){
			phoneView.setText(poiEntity.getPhone());
		}else{
			phoneView.setText("未知");
		}
		if(poiEntity.getAddress() != null && poiEntity.getAddress().length() > 0){
			addressView.setText(poiEntity.getAddress());
		}else{
			addressView.setText("未知");
		}
        // 初始化搜索模块，注册搜索事件监听
		mPoiSearch = PoiSearch.newInstance();
		// The listener is registered before any search is sent, so the detail callback is sure to
		// reach this activity.
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// 执行搜索
		dialog.show();
		// Only the uid is sent; the name, phone and address already on screen come from the passed
		// entity and are not refreshed from the detail result.
		mPoiSearch.searchPoiDetail((new PoiDetailSearchOption())
		        .poiUid(poiEntity.getUid()));
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetail) {
		// Dismissed first, so the dialog closes no matter which rows end up visible.
		dialog.dismiss();
		// Every optional row follows one rule: a value above zero makes its "_ly" container
		// VISIBLE and fills the text, and zero or below sets it GONE. Example: a price of 35.0
		// shows as "35.0元" through double-to-string concatenation.
		if(poiDetail.getPrice() > 0.0){
			this._findViewById(R.id.poidetail_price_ly).setVisibility(LinearLayout.VISIBLE);
			TextView textView = (TextView) _findViewById(R.id.poidetail_price);
			textView.setText(poiDetail.getPrice()+"元");
		}else{
			this._findViewById(R.id.poidetail_price_ly).setVisibility(LinearLayout.GONE);
		}
		// Ratings get the suffix "星"; an environment rating of 4.5 shows "4.5星", and 0.0 hides the
		// row.
		if(poiDetail.getEnvironmentRating() > 0.0){
			this._findViewById(R.id.poidetail_environment_ly).setVisibility(LinearLayout.VISIBLE);
			TextView textView = (TextView) _findViewById(R.id.poidetail_environment);
			textView.setText(poiDetail.getEnvironmentRating()+"星");
		}else{
			this._findViewById(R.id.poidetail_environment_ly).setVisibility(LinearLayout.GONE);
		}
		if(poiDetail.getFacilityRating() > 0.0){
			this._findViewById(R.id.poidetail_facility_ly).setVisibility(LinearLayout.VISIBLE);
			TextView textView = (TextView) _findViewById(R.id.poidetail_facility);
			textView.setText(poiDetail.getFacilityRating()+"星");
		}else{
			this._findViewById(R.id.poidetail_facility_ly).setVisibility(LinearLayout.GONE);
		}
		if(poiDetail.getHygieneRating() > 0.0){
			this._findViewById(R.id.poidetail_hygiene_ly).setVisibility(LinearLayout.VISIBLE);
			TextView textView = (TextView) _findViewById(R.id.poidetail_hygiene);
			textView.setText(poiDetail.getHygieneRating()+"星");
		}else{
			this._findViewById(R.id.poidetail_hygiene_ly).setVisibility(LinearLayout.GONE);
		}
		if(poiDetail.getServiceRating() > 0.0){
			this._findViewById(R.id.poidetail_service_ly).setVisibility(LinearLayout.VISIBLE);
			TextView textView = (TextView) _findViewById(R.id.poidetail_servicee);
			textView.setText(poiDetail.getServiceRating()+"星");
		}else{
			this._findViewById(R.id.poidetail_service_ly).setVisibility(LinearLayout.GONE);
		}
		if(poiDetail.getTasteRating() > 0.0){
			this._findViewById(R.id.poidetail_taste_ly).setVisibility(LinearLayout.VISIBLE);
			TextView textView = (TextView) _findViewById(R.id.poidetail_taste);
			textView.setText(poiDetail.getTasteRating()+"星");
		}else{
			this._findViewById(R.id.poidetail_taste_ly).setVisibility(LinearLayout.GONE);
		}
		if(poiDetail.getTechnologyRating() > 0.0){
			this._findViewById(R.id.poidetail_technology_ly).setVisibility(LinearLayout.VISIBLE);
			TextView textView = (TextView) _findViewById(R.id.poidetail_technology);
			textView.setText(poiDetail.getTechnologyRating()+"星");
		}else{
			this._findViewById(R.id.poidetail_technology_ly).setVisibility(LinearLayout.GONE);
		}
		if(poiDetail.getOverallRating() > 0.0){
			this._findViewById(R.id.poidetail_overall_ly).setVisibility(LinearLayout.VISIBLE);
			TextView textView = (TextView) _findViewById(R.id.poidetail_overall);
			textView.setText(poiDetail.getOverallRating()+"星");
		}else{
			this._findViewById(R.id.poidetail_overall_ly).setVisibility(LinearLayout.GONE);
		}
		// Shop hours is text, so the test is null-or-empty rather than greater than zero.
		if(poiDetail.getShopHours() != null && poiDetail.getShopHours().length()>0){
			this._findViewById(R.id.poidetail_shophours_ly).setVisibility(LinearLayout.VISIBLE);
			TextView textView = (TextView) _findViewById(R.id.poidetail_shophours);
			textView.setText(poiDetail.getShopHours());
		}else{
			this._findViewById(R.id.poidetail_shophours_ly).setVisibility(LinearLayout.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the search instance created in onCreate; it is called before super.onDestroy.
		mPoiSearch.destroy();
		super.onDestroy();
	}
}
