package com.talratix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.dataManager.CarDataManager;
import com.talratix.entity.Car;
import com.talratix.entity.ListData;

import java.util.List;

public class CarListAdapter extends ListDataAdapter{

	private static int VIEWID = R.layout.car_list_item;
	
	public CarListAdapter(Context context, List<ListData> listDatas,	ListView listView) {
		super(context, listDatas, listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is inflated once and bound to the car at its position on every call. A recycled
		// row's old listener is dropped first, so setChecked does not update the car it was made for.
		if(convertView == null){
			convertView = mInflater.inflate(VIEWID,null);
		}
		TextView carNumber =  (TextView)convertView.findViewById(R.id.car_item_number);
		CheckBox autoprompt = (CheckBox)convertView.findViewById(R.id.car_item_cb_autoprompt);
		// Final so the listener below updates this row's car.
		final Car car = (Car)list.get(position);
		carNumber.setText(car.getNumber());
		autoprompt.setOnCheckedChangeListener(null);
		//切换到选中状态
		autoprompt.setChecked(car.getAuto_prompt() == 1 ? true : false);
		//绑定事件 - 为了响应显示点击状态的切换
		autoprompt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle opens its own CarDataManager, stores 1 or 0 locally and on the
				// server, then closes it.
				CarDataManager db = new CarDataManager(
						CarListAdapter.this.currentContext);
				car.setAuto_prompt(isChecked ? 1 : 0);
				db.update(car);
				db.setPushOnServer(car.getNumber(), isChecked?1:0);
				db.closeDB();
			}
		});
		return convertView;
	}

}
