/*
 * Lets the user pick a start and end point, runs a public-transit route search between them and
 * lists the routes found. Typing in either field starts a city-limited POI search whose results
 * are filtered to a latitude/longitude box and shown as a drop-down. Picking a suggestion, or
 * getting a point back from TransferPointActivity, fills the shared fields startInfo/startLatLng
 * and endInfo/endLatLng. The search button builds plan nodes from those coordinates, or from the
 * typed text if no coordinates exist. The SDK then calls back onGetTransitRouteResult, which
 * refills routesList for RouteListAdapter; tapping a route opens TransferMapActivity.
 */
package com.talratix.bus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRoutePlanOption.TransitPolicy;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.talratix.R;
import com.talratix.bus.widget.AutoPopupEditText;
import com.talratix.bus.widget.EditTextWithIcon;
import com.talratix.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TransferFragment extends Fragment implements
		OnGetRoutePlanResultListener {

	/**
	 * Application context taken in onCreateView; onResume uses it for the analytics event.
	 */
	Context mContext;

	/**
	 * Container of the route list; RouteListAdapter.getCount shows it only while routesList has
	 * entries.
	 */
	LinearLayout layout;
	
	/**
	 * One POI search per field, so the start and end listeners fill separate suggestion lists;
	 * each view creates them and onDestroyView releases them.
	 */
	private PoiSearch mStartSearch = null;
	private PoiSearch mEndSearch = null;

	/**
	 * The suggestion the user tapped; null again once the user types different text.
	 */
	private PoiInfo startInfo;
	private PoiInfo endInfo;

	RadioGroup radioGroup;
	ListView routeListView;

	AutoPopupEditText startView;
	AutoPopupEditText endView;
	Button searchButton;
	
	/**
	 * Field texts kept across pauses and activity launches; the text watchers compare against them
	 * so a restored text does not start a new POI search.
	 */
	String startName;
	String endName;

	private EditPopupListAdapterStart sugAdapter1 = null;
	private EditPopupListAdapterEnd sugAdapter2 = null;

	/**
	 * Filtered POI results that back the start and end drop-down adapters; the POI listeners clear
	 * and refill them.
	 */
	private ArrayList<PoiInfo> startInfos;
	private ArrayList<PoiInfo> endInfos;
	
	/**
	 * Set just before a tapped suggestion is written into the field, so the watcher skips the
	 * search and keeps the coordinates; the watcher then resets it to false.
	 */
	boolean startSelected = false;
	boolean endSelected = false;

	/**
	 * Routes of the last successful transit search; it is replaced by an empty list when a new
	 * search starts.
	 */
	ArrayList<TransitRouteLine> routesList;

	RoutePlanSearch mRoutePlanSearch;

	/**
	 * Sent with every transit search and turned into the "type" extra when a route is opened; the
	 * radio group changes it.
	 */
	TransitPolicy policy = TransitPolicy.EBUS_TRANSFER_FIRST;

	/**
	 * Coordinates of the chosen points; when set, the search uses them instead of the typed names.
	 */
	LatLng startLatLng;
	LatLng endLatLng;
	
	
	@Override
	public void onPause() {
		// Save the texts before blanking the fields; blanking runs the watchers' empty-text
		// branch, which closes any drop-down and resets the selected flags.
		startName = startView.getText().toString();
		endName = endView.getText().toString();
		startView.setText("");
		endView.setText("");
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onEvent(mContext, "transfer");
		// Writing the saved name back fires the watcher, but the text equals startName, so it only
		// closes the drop-down and keeps any coordinates set by onActivityResult.
		if(startName!=null && startName.length()>0)
			startView.setText(startName);
		else
			startView.setText("");
		
		if(endName!=null && endName.length()>0)
			endView.setText(endName);
		else
			endView.setText("");
		
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		mStartSearch.destroy();
		mEndSearch.destroy();
		mRoutePlanSearch.destroy();
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.transfer, null);
		// Application context, so it stays valid independent of the activity.
		mContext = getActivity().getApplicationContext();

		startInfos = new ArrayList<PoiInfo>();
		endInfos = new ArrayList<PoiInfo>();

		startInfo = null;
		endInfo = null;
		startLatLng = null;
		endLatLng = null;
		startName = null;
		endName = null;
		
		layout = (LinearLayout) view.findViewById(R.id.list_layout);
		routeListView = (ListView) view.findViewById(R.id.route_list);
		routesList = new ArrayList<TransitRouteLine>();
		// The adapter reads routesList on each call, so later assignments show up after
		// notifyDataSetChanged.
		routeListView.setAdapter(new RouteListAdapter());
		routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the policy to the index sent to the map screen: transfer-first 0,
				// walk-first 1, time-first 2.
				int type = 0;
				switch (policy) {
				case EBUS_TIME_FIRST:
					type = 2;
					break;
				case EBUS_TRANSFER_FIRST:
					type = 0;
					break;
				case EBUS_WALK_FIRST:
					type = 1;
					break;
				default:
					break;
				}

				Intent intent = new Intent();
				intent.setClass(getActivity(), TransferMapActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("position", position);
				intent.putExtra("start", startView.getText().toString());
				intent.putExtra("end", endView.getText().toString());
				// Coordinates go along only when known; otherwise the map screen gets just the
				// names.
				if(startLatLng!=null){
					intent.putExtra("startlat", startLatLng.latitude);
					intent.putExtra("startlon", startLatLng.longitude);
				}
				
				if(endLatLng!=null){
					intent.putExtra("endlat", endLatLng.latitude);
					intent.putExtra("endlon", endLatLng.longitude);
				}
				
				startName = startView.getText().toString();
				endName = endView.getText().toString();
				// The row title, e.g. "A—B", is read from the clicked row's view holder, not
				// rebuilt from the route.
				RouteViewHolder holder = (RouteViewHolder) view.getTag();
				intent.putExtra("title", holder.titleView.getText().toString());
				startActivityForResult(intent, 0);
			}
		});

		mStartSearch = PoiSearch.newInstance();
		mStartSearch.setOnGetPoiSearchResultListener(new startSearchResultListener());
		mEndSearch = PoiSearch.newInstance();
		mEndSearch.setOnGetPoiSearchResultListener(new endSearchResultListener());

		startView = (AutoPopupEditText) view
				.findViewById(R.id.transfer_start_edt);
		startView
				.setOnRightDrawableClickedListener(new EditTextWithIcon.OnRightDrawableClickedListener() {
					@Override
					public void onClick() {
						// Request code 1 marks a start-point pick for onActivityResult; the
						// current selection is passed along when one exists.
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								TransferPointActivity.class);
						if(startInfo!=null){
							startName = startView.getText().toString();
							endName = endView.getText().toString();
							intent.putExtra("name", startInfo.name);
							intent.putExtra("address", startInfo.address);
							intent.putExtra("lat",
									startInfo.location.latitude);
							intent.putExtra("lon",
									startInfo.location.longitude);
						}
						startActivityForResult(intent, 1);
					}
				});

		startView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On regaining focus with text in the field, the search runs again so the
				// suggestions reappear.
				if (hasFocus) {
					if (((AutoPopupEditText) v).getText().length() > 0) {
						// The keyword is the fixed city string followed by the field text; only
						// the first page of at most 10 results is asked for.
						mStartSearch
								.searchInCity((new PoiCitySearchOption())
										.city("烟台")
										.keyword(
												"烟台"
														+ ((AutoPopupEditText) v)
																.getText()
																.toString())
										.pageNum(0).pageCapacity(10));
					}
				}
			}
		});

		sugAdapter1 = new EditPopupListAdapterStart();

		startView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An empty field or a just-tapped suggestion lands in the else branch. Text equal
				// to the saved name is a restore, so it only closes the drop-down. Any other text
				// drops the previous selection and starts a new search.
				if (s.length() > 0 && !startSelected) {
					if (startView.getText().toString().equals(startName)) {
						startView.dismissDropDown();
					} else {
						startInfo = null;
						startLatLng = null;
						mStartSearch
								.searchInCity((new PoiCitySearchOption())
										.city("烟台").keyword("烟台" + s.toString())
										.pageNum(0).pageCapacity(10));
					}
				} else {
					startView.dismissDropDown();
					startSelected = false;
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		endView = (AutoPopupEditText) view.findViewById(R.id.transfer_end_edt);
		endView.setOnRightDrawableClickedListener(new EditTextWithIcon.OnRightDrawableClickedListener() {
			@Override
			public void onClick() {
				Intent intent = new Intent();
				intent.setClass(getActivity(), TransferPointActivity.class);
				if(endInfo!=null){
					startName = startView.getText().toString();
					endName = endView.getText().toString();
					intent.putExtra("name", endInfo.name);
					intent.putExtra("address", endInfo.address);
					intent.putExtra("lat", endInfo.location.latitude);
					intent.putExtra("lon", endInfo.location.longitude);
				}
				// Request code 2 marks an end-point pick.
				startActivityForResult(intent, 2);
			}
		});

		endView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (((AutoPopupEditText) v).getText().length() > 0) {
						mEndSearch.searchInCity((new PoiCitySearchOption())
								.city("烟台")
								.keyword(
										"烟台"
												+ ((AutoPopupEditText) v)
														.getText().toString())
								.pageNum(0).pageCapacity(10));
					}
				}
			}
		});

		sugAdapter2 = new EditPopupListAdapterEnd();

		endView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same rules as the start field: a restore closes the drop-down, new text drops
				// the selection and searches, empty text or a tapped suggestion resets
				// endSelected.
				if (s.length() > 0 && !endSelected) {
					if (endView.getText().toString().equals(endName)) {
						endView.dismissDropDown();
					} else {
						endInfo = null;
						endLatLng = null;
						mEndSearch.searchInCity((new PoiCitySearchOption())
								.city("烟台").keyword("烟台" + s.toString()).pageNum(0)
								.pageCapacity(10));
					}
				} else {
					endView.dismissDropDown();
					endSelected = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		searchButton = (Button) view.findViewById(R.id.transfer_search_btn);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the soft keyboard of whichever view has focus before the search runs.
				InputMethodManager manager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				View focus = getActivity().getCurrentFocus();
				if (focus != null) {
					manager.hideSoftInputFromWindow(focus.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				PlanNode stNode;
				PlanNode enNode;
				// Chosen coordinates win; otherwise the typed text is resolved as a place name in
				// the fixed city. An empty field shows a toast and stops before any search is
				// sent.
				if(startLatLng!=null){
					stNode = PlanNode.withLocation(startLatLng);
				}
				else{
					if(startView.getText().toString().length()>0)
						stNode = PlanNode.withCityNameAndPlaceName("烟台", startView.getText().toString());
					else{
						Toast.makeText(getActivity(), "请选择或输入起点", Toast.LENGTH_LONG).show();
						return;
					}
				}
				
				if(endLatLng!=null){
					enNode = PlanNode.withLocation(endLatLng);
				}
				else{
					if(endView.getText().toString().length()>0)
						enNode = PlanNode.withCityNameAndPlaceName("烟台", endView.getText().toString());
					else{
						Toast.makeText(getActivity(), "请选择或输入终点", Toast.LENGTH_LONG).show();
						return;
					}
				}
				
				// Empties the list on screen, which also hides the result area through getCount,
				// until the callback delivers routes.
				routesList = new ArrayList<TransitRouteLine>();
				((RouteListAdapter) routeListView.getAdapter())
						.notifyDataSetChanged();

				// Asynchronous; the result comes back in onGetTransitRouteResult because this
				// fragment is registered as the listener below.
				mRoutePlanSearch
						.transitSearch((new TransitRoutePlanOption())
								.from(stNode)
								.city("烟台")
								.to(enNode)
								.policy(policy));
			}
		});

		radioGroup = (RadioGroup) view.findViewById(R.id.transfer_radiogroup);
		// Checks the first radio button when the view is built; the policy changes only through
		// the listener below.
		radioGroup.check(radioGroup.getChildAt(0).getId());
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.transfer_transfer_first:
							policy = TransitPolicy.EBUS_TRANSFER_FIRST;
							break;
						case R.id.transfer_walk_first:
							policy = TransitPolicy.EBUS_WALK_FIRST;
							break;
						case R.id.transfer_time_first:
							policy = TransitPolicy.EBUS_TIME_FIRST;
							break;
						}
					}

				});

		// Created after the listeners are set up, but before any button click can use it.
		mRoutePlanSearch = RoutePlanSearch.newInstance();
		mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
		return view;
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult arg0) {
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		// A null result or an error shows a toast. An ambiguous address returns early; for other
		// errors the NO_ERROR check below fails, so the empty list from the button click stays.
		if (result == null) {
			Toast.makeText(getActivity(), "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				Toast.makeText(getActivity(), "起终点地址有岐义",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				Toast.makeText(getActivity(), "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
			}
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// The adapter now reads the SDK's route list directly.
			routesList = (ArrayList<TransitRouteLine>) result.getRouteLines();
			((RouteListAdapter) routeListView.getAdapter())
					.notifyDataSetChanged();
		}

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
	}

	class RouteListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// the result area is only shown while there are routes
			if (routesList.size() > 0)
				layout.setVisibility(View.VISIBLE);
			else
				layout.setVisibility(View.GONE);
			return routesList.size();
		}

		@Override
		public Object getItem(int position) {
			return routesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds the row text from the route. For example, 12345 m becomes "12.3" km and 4500
			// s gives 75 minutes, shown as 1 hour 15 minutes. Station counts are summed over bus
			// steps only; walking steps add no stations and no title.
			RouteViewHolder holder = new RouteViewHolder();
			TransitRouteLine route = routesList.get(position);
			ArrayList<String> buslines = new ArrayList<String>();
			String title;
			String contentString;
			float distance = (float) (route.getDistance() / 1000.0);
			DecimalFormat decimalFormat = new DecimalFormat(".0");
			String d = decimalFormat.format(distance);
			int secs = route.getDuration();
			int mins = secs / 60;
			String durtion;
			if (mins >= 60) {
				int hour = mins / 60;
				mins = mins % 60;
				durtion = hour + "小时" + mins + "分钟";
			} else {
				durtion = mins + "分钟";
			}
			int stations = 0;
			for (TransitRouteLine.TransitStep step : route.getAllStep()) {
				if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE) {
					buslines.add(step.getVehicleInfo()
							.getTitle());
					stations = stations
							+ step.getVehicleInfo()
									.getPassStationNum();
				}
			}
			// The bus line titles are joined with a dash, e.g. lines A and B give "A—B"; the title
			// is empty if the route has no bus step.
			title = buslines.isEmpty() ? "" : buslines.get(0);
			if (buslines.size() > 1) {
				for (int i = 1; i < buslines.size(); i++) {
					title = title + "—" + buslines.get(i);
				}
			}
			contentString = "共" + stations + "站 / 约" + d + "公里" + " / 耗时"
					+ durtion;

			if (convertView == null) {
				LayoutInflater layoutInflater = LayoutInflater
						.from(getActivity());
				convertView = layoutInflater.inflate(
						R.layout.transfer_list_item, null);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.transfer_list_item_busname_tv);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.transfer_list_item_detail_tv);
				holder.numView = (TextView) convertView
						.findViewById(R.id.transfer_list_item_pos_tv);
				convertView.setTag(holder);
			}
			// The holder always comes from the view's tag, so recycled rows are reused.
			holder = (RouteViewHolder) convertView.getTag();
			holder.titleView.setText(title);
			holder.contentView.setText(contentString);
			// The number shown starts at 1, while the position passed to the map screen starts at
			// 0.
			holder.numView.setText((position + 1) + "");
			return convertView;
		}
	}

	class PopupItemHolder {
		TextView titleView;
		TextView summaryView;
	}

	class EditPopupListAdapterStart extends BaseAdapter {

		@Override
		public int getCount() {
			return startInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return startInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			PopupItemHolder holder = new PopupItemHolder();
			if (convertView == null) {
				LayoutInflater layoutInflater = LayoutInflater
						.from(getActivity());
				convertView = layoutInflater.inflate(R.layout.transfer_popitem,
						null);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.transfer_edit_item_title);
				holder.summaryView = (TextView) convertView
						.findViewById(R.id.transfer_edit_item_summary);
				convertView.setTag(holder);
			}
			holder = (PopupItemHolder) convertView.getTag();
			holder.titleView.setText(startInfos.get(position).name);
			holder.summaryView.setText(startInfos.get(position).address);
			// Each row gets its own click handler with the position captured.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The order matters: the flag must be set before setText, so the watcher keeps
					// startInfo and startLatLng instead of clearing them and searching again.
					startInfo = startInfos.get(position);
					startLatLng = startInfo.location;
					startSelected = true;
					startView.setText(startInfo.name);
				}
			});
			return convertView;
		}

	}

	class EditPopupListAdapterEnd extends BaseAdapter {

		@Override
		public int getCount() {
			return endInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return endInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			PopupItemHolder holder = new PopupItemHolder();
			if (convertView == null) {
				LayoutInflater layoutInflater = LayoutInflater
						.from(getActivity());
				convertView = layoutInflater.inflate(R.layout.transfer_popitem,
						null);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.transfer_edit_item_title);
				holder.summaryView = (TextView) convertView
						.findViewById(R.id.transfer_edit_item_summary);
				convertView.setTag(holder);
			}
			holder = (PopupItemHolder) convertView.getTag();
			holder.titleView.setText(endInfos.get(position).name);
			holder.summaryView.setText(endInfos.get(position).address);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same order as the start adapter: set the flag, then write the name.
					endInfo = endInfos.get(position);
					endLatLng = endInfo.location;
					endSelected = true;
					endView.setText(endInfo.name);
				}
			});
			return convertView;
		}

	}

	class RouteViewHolder {
		TextView titleView;
		TextView contentView;
		TextView numView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 comes back from the route map and is ignored. Codes 1 and 2 come from the
		// point picker and count only with result code 1; missing coordinate extras default to 0.
		if(requestCode != 0){
			if (requestCode == 1) {
				if (resultCode == 1) {
					// Only the name and coordinates change here; onResume later writes the name
					// back into the field, and because it matches, the coordinates stay.
					startName = data.getStringExtra("name");
					startLatLng = new LatLng(data.getDoubleExtra("lat_point", 0), 
							data.getDoubleExtra("lon_point", 0));
				}
			} else if (requestCode == 2) {
				if (resultCode == 1) {
					endName = data.getStringExtra("name");
					endLatLng = new LatLng(data.getDoubleExtra("lat_point", 0), 
							data.getDoubleExtra("lon_point", 0));
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public class startSearchResultListener implements OnGetPoiSearchResultListener{

		@Override
		public void onGetPoiDetailResult(PoiDetailResult arg0) {
			
		}

		@Override
		public void onGetPoiResult(PoiResult result) {
			// Without results the previous suggestions stay as they are; errors other than
			// NO_ERROR also change nothing.
			if (result == null
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				startInfos.clear();
				// keep only results inside the local area's bounding box
				for(int i = 0;i<result.getAllPoi().size();i++){
					// A POI is kept only if its latitude is strictly between 37 and 38 and its
					// longitude strictly between 121 and 122.
					if(result.getAllPoi().get(i).location.latitude > 37.0 && result.getAllPoi().get(i).location.latitude < 38.0
							&& result.getAllPoi().get(i).location.longitude > 121.0 && result.getAllPoi().get(i).location.longitude < 122.0)
						startInfos.add(result.getAllPoi().get(i));
				}
				// An open drop-down is dismissed before the popup is set up again with the new
				// size.
				if(startView.isShowDropDown()){
					startView.dismissDropDown();
				}
				// Width is the screen width minus 30 dp. Height is 50 per result, capped at 150,
				// passed through dip2px: 2 results give 100, 5 or more give 150. Zero results
				// still open a drop-down of height 0.
				startView.initPopupWindow(DensityUtil.screenWidth(getActivity())-DensityUtil.dip2px(30.0f), 
						DensityUtil.dip2px(Math.min(150, startInfos.size()*50)),
						sugAdapter1, startView);
				sugAdapter1.notifyDataSetChanged();
				startView.showDropDown();
			}
		}
	}

	public class endSearchResultListener implements OnGetPoiSearchResultListener{

		@Override
		public void onGetPoiDetailResult(PoiDetailResult arg0) {
			
		}

		@Override
		public void onGetPoiResult(PoiResult result) {
			// Mirrors the start listener, filling endInfos and the end field's drop-down.
			if (result == null
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				endInfos.clear();
				// keep only results inside the local area's bounding box
				for(int i = 0;i<result.getAllPoi().size();i++){
					if(result.getAllPoi().get(i).location.latitude > 37.0 && result.getAllPoi().get(i).location.latitude < 38.0
							&& result.getAllPoi().get(i).location.longitude > 121.0 && result.getAllPoi().get(i).location.longitude < 122.0)
						endInfos.add(result.getAllPoi().get(i));
				}
				if(endView.isShowDropDown()){
					endView.dismissDropDown();
				}
				// Same sizing as the start popup: the screen width minus 30 dp, and 50 per result
				// up to 150.
				endView.initPopupWindow(DensityUtil.screenWidth(getActivity())-DensityUtil.dip2px(30.0f), 
						DensityUtil.dip2px(Math.min(150, endInfos.size()*50)),
						sugAdapter2, endView);
				sugAdapter2.notifyDataSetChanged();
				endView.showDropDown();
			}
		}
	}
}
