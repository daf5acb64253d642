/*
 * Lists bus lines in two sections, collected lines and then all lines, with a text box that
 * filters the all-lines section, and opens a line detail screen on tap. onCreate loads and sorts
 * both lists from the databases before any view exists. onCreateView builds a SeparatedListAdapter
 * around two inner adapters, and onResume reloads the collected lines each time the fragment
 * returns. Both inner adapters inflate the same row layout into a shared ViewHolder type, and on a
 * data change each one notifies itself and then invalidates the outer adapter. The collection
 * database opened in onCreate is closed in onDestroy.
 */
package com.talratix.bus;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.bus.db.CollectionBusLineDataManager;
import com.talratix.bus.db.DBHelper;
import com.talratix.bus.entity.BusLine;
import com.talratix.bus.entity.BusLineDetail;
import com.talratix.bus.widget.SeparatedListAdapter;
import com.talratix.bus.widget.sortlistview.CharacterParser;
import com.talratix.bus.widget.sortlistview.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteFragment extends Fragment {

	SeparatedListAdapter listAdapter;
	Context mContext;
	BusLineCollectionAdapter adapter_collected;
	BusLineAdapter adapter_all;
	ListView list;
	List<BusLine> buslines;
	/**
	 * This field is replaced on every resume. The collected adapter receives each new list through
	 * updateListView rather than reading this field.
	 */
	List<BusLineDetail> buslines_collected;

	CollectionBusLineDataManager db;
	private CharacterParser characterParser;
	private ClearEditText mClearEditText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		
		View view = inflater.inflate(R.layout.route, null);
		mClearEditText = (ClearEditText) view.findViewById(R.id.route_filter_edit);
		
		// Every text change refilters, including clearing the box, and an empty string restores
		// the full list.
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
					filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		
		
		list = (ListView) view.findViewById(R.id.route_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(getActivity(),
						BusLineDetailActivity.class);
				// All-lines rows are BusLine objects and are passed whole as the "busline" extra.
				// Collected rows are BusLineDetail objects and are sent as separate buslineid,
				// attach, direction and stationid extras.
				if (parent.getItemAtPosition(position) instanceof BusLine)
					i.putExtra("busline",
							(BusLine) parent.getItemAtPosition(position));
				else if (parent.getItemAtPosition(position) instanceof BusLineDetail) {
					i.putExtra("buslineid", String
							.valueOf(((BusLineDetail) parent
									.getItemAtPosition(position)).getBuslineId()));
					i.putExtra("attach", ((BusLineDetail) parent
							.getItemAtPosition(position)).getAttach());
					i.putExtra("direction", ((BusLineDetail) parent
							.getItemAtPosition(position)).getDirection());
					i.putExtra("stationid", ((BusLineDetail) parent
							.getItemAtPosition(position)).getStationid());
				}
				startActivity(i);
			}
		});
		// mContext is the application context set in onCreate, which runs before onCreateView. The
		// collected section is added first, which is why onResume refers to it as section index 0.
		listAdapter = new SeparatedListAdapter(mContext);
		adapter_collected = new BusLineCollectionAdapter(mContext, buslines_collected);
		listAdapter.addSection("收藏的线路", R.drawable.collected_route_bg,
				adapter_collected);

		adapter_all = new BusLineAdapter(mContext, buslines);
		listAdapter
				.addSection("所有线路", R.drawable.all_route_bg, adapter_all);

		list.setAdapter(listAdapter);

		return view;
	}

	@Override
	public void onResume() {
		// Collected lines are reloaded on every resume, so changes made to the collection
		// elsewhere show up on return. Section 0 is hidden while the result is empty and shown
		// again once it has entries.
		buslines_collected = db.findAll();
		if(buslines_collected.size()==0){
			listAdapter.setSectionShowing(0, false);
		}else{
			listAdapter.setSectionShowing(0, true);
		}
		Collections.sort(buslines_collected, new BusLineDetail.Sort());
		adapter_collected.updateListView(buslines_collected);
		super.onResume();
		MobclickAgent.onEvent(mContext, "route");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The application context, not the activity, is kept and used for the inflaters and
		// databases below.
		mContext = getActivity().getApplicationContext();

		characterParser = CharacterParser.getInstance();
		// All lines come from DBHelper and are sorted once here with BusLine.Sort. filterData
		// sorts its result again after each filter.
		buslines = DBHelper.getInstance(mContext).getAllBusLine();
		Collections.sort(buslines, new BusLine.Sort());
		db = new CollectionBusLineDataManager(mContext);
		buslines_collected = db.findAll();
		Collections.sort(buslines_collected, new BusLineDetail.Sort());

	}
	 /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<BusLine> filterDateList = new ArrayList<BusLine>();

        // When filterStr is empty, filterDateList becomes the buslines field itself, so the sort
        // below reorders that shared list in place. Otherwise a line matches if its name contains
        // filterStr or if characterParser.getSelling of the name starts with it. For the filter
        // "1", names "12" and "21" both match by containment.
        if (TextUtils.isEmpty(filterStr)) {

        	filterDateList = buslines;

        } else {
            filterDateList.clear();
            for (BusLine busline : buslines) {
                String name = busline.getBusLineName();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(busline);
                }
            }
        }

        Collections.sort(filterDateList, new BusLine.Sort());
        adapter_all.updateListView(filterDateList);
    }

	/**
	 * Holds cached child views for one row. zhanpaImageView is looked up only by the collected
	 * adapter.
	 */
	class ViewHolder {
		ImageView zhanpaImageView;
		TextView bus_item_line_name;
		TextView bus_item_line_station1;
		TextView bus_item_line_station2;

	}

	class BusLineAdapter extends BaseAdapter {
		List<BusLine> buslines;
		LayoutInflater inflater;

		public BusLineAdapter(Context context, List<BusLine> buslines) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.buslines = buslines;

		}

		/**
		 * Replacing the list and then invalidating the outer adapter makes the combined list
		 * recount the rows and positions of its sections.
		 */
		public void updateListView(List<BusLine> list) {
			buslines = list;
			notifyDataSetChanged();
			listAdapter.notifyDataSetInvalidated();
		}

		@Override
		public int getCount() {
			return buslines.size();
		}

		@Override
		public Object getItem(int position) {
			return buslines.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are row positions, so they change whenever the list is filtered.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			BusLine busLine = buslines.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.route_bus_item, null);
				holder = new ViewHolder();
				holder.bus_item_line_name = (TextView) convertView
						.findViewById(R.id.bus_item_line_name);
				holder.bus_item_line_station1 = (TextView) convertView
						.findViewById(R.id.bus_item_line_station1);
				holder.bus_item_line_station2 = (TextView) convertView
						.findViewById(R.id.bus_item_line_station2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Odd positions get route_item_bg2 and even positions route_item_bg, counted within
			// this section's own list.
			if (position % 2 != 0)
				convertView.setBackgroundResource(R.drawable.route_item_bg2);
			else
				convertView.setBackgroundResource(R.drawable.route_item_bg);

			holder.bus_item_line_name.setBackgroundResource(R.drawable.bus_number_bg);
			holder.bus_item_line_name.setText(busLine.getBusLineName());
			// Direction 0 shows stationA first and stationB second, and any other direction swaps
			// them. A line with stationA "X" and stationB "Y" shows X then Y at direction 0, and Y
			// then X otherwise. A null or empty station shows 未知站点.
			if (busLine.getDirection() == 0) {
				if (busLine.getStationA()!=null&&busLine.getStationA().length() > 0)
					holder.bus_item_line_station1
							.setText(busLine.getStationA());
				else
					holder.bus_item_line_station1.setText("未知站点");

				if (busLine.getStationB()!=null&&busLine.getStationB().length() > 0)
					holder.bus_item_line_station2
							.setText(busLine.getStationB());
				else
					holder.bus_item_line_station2.setText("未知站点");
			} else {
				if (busLine.getStationA()!=null&&busLine.getStationA().length() > 0)
					holder.bus_item_line_station2
							.setText(busLine.getStationA());
				else
					holder.bus_item_line_station2.setText("未知站点");

				if (busLine.getStationB()!=null&&busLine.getStationB().length() > 0)
					holder.bus_item_line_station1
							.setText(busLine.getStationB());
				else
					holder.bus_item_line_station1.setText("未知站点");
			}
			return convertView;
		}
	}

	class BusLineCollectionAdapter extends BaseAdapter {
		List<BusLineDetail> buslines;
		LayoutInflater inflater;

		public BusLineCollectionAdapter(Context context, List<BusLineDetail> buslines) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.buslines = buslines;

		}

		public void updateListView(List<BusLineDetail> list) {
			buslines = list;
			notifyDataSetChanged();
			listAdapter.notifyDataSetInvalidated();
		}

		@Override
		public int getCount() {
			return buslines.size();
		}

		@Override
		public Object getItem(int position) {
			return buslines.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			BusLineDetail busLine = buslines.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.route_bus_item, null);
				holder = new ViewHolder();
				holder.bus_item_line_name = (TextView) convertView
						.findViewById(R.id.bus_item_line_name);
				holder.bus_item_line_station1 = (TextView) convertView
						.findViewById(R.id.bus_item_line_station1);
				holder.bus_item_line_station2 = (TextView) convertView
						.findViewById(R.id.bus_item_line_station2);
				holder.zhanpaImageView = (ImageView) convertView
						.findViewById(R.id.bus_item_station_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position % 2 != 0)
				convertView.setBackgroundResource(R.drawable.route_item_bg2);
			else
				convertView.setBackgroundResource(R.drawable.route_item_bg);

			// Collected rows use their own number background and show the station icon only when a
			// non-empty stationid is stored.
			holder.bus_item_line_name.setBackgroundResource(R.drawable.bus_number_bg_collected);
			holder.bus_item_line_name.setText(busLine.getBuslineNum());
			if (busLine.getStationid()!=null&&busLine.getStationid().length() > 0)
				holder.zhanpaImageView.setVisibility(View.VISIBLE);
			else
				holder.zhanpaImageView.setVisibility(View.GONE);
			
			
			
			// The line name holds "start-end", with either an ASCII or a full-width hyphen
			String buslineName = busLine.getBusLineName();
			String [] stations = buslineName.split("-");
			// split drops trailing empty strings. "A-B" gives two parts, while "A-" gives only
			// ["A"] and so takes the full-width retry. "-B" gives "" and "B", and "A-B-C" shows
			// only A and B.
			if(stations.length<2){
				stations = buslineName.split("－");
			}
			// The drawables are loaded and given bounds on every getView call, because
			// setCompoundDrawables draws with the bounds already set on each drawable.
			Drawable drawableStart = getResources().getDrawable(R.drawable.station_point_icon_start);     
			Drawable drawableEnd = getResources().getDrawable(R.drawable.station_point_icon_end);    
			drawableStart.setBounds(0, 0, drawableStart.getMinimumWidth(), drawableStart.getMinimumHeight()); 
			drawableEnd.setBounds(0, 0, drawableEnd.getMinimumWidth(), drawableEnd.getMinimumHeight()); 
			holder.bus_item_line_station1.setCompoundDrawables(drawableStart, null, null, null); 
			holder.bus_item_line_station2.setCompoundDrawables(drawableEnd, null, null, null); 
			// With a single part, the whole name becomes the start station. An empty part is shown
			// as 未知站点.
			if(stations.length<2){
				holder.bus_item_line_station1.setText(stations[0]);
				holder.bus_item_line_station2.setText("未知站点");
			}else{
				if(stations[0].length()>0){
					holder.bus_item_line_station1.setText(stations[0]);
				}else{
					holder.bus_item_line_station1.setText("未知站点");
				}
				if(stations[1].length()>0){
					holder.bus_item_line_station2.setText(stations[1]);
				}else{
					holder.bus_item_line_station2.setText("未知站点");
				}	
			}
			return convertView;
		}
	}

	@Override
	public void onDestroy() {

		// Closes the collection database opened in onCreate.
		db.closeDB();
		super.onDestroy();
	}

}
