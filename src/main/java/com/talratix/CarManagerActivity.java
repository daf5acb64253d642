/*
 * Manages the user's saved vehicles in a ContentView backed by a car data manager. A tap passes
 * the car's number, VIN and type to ViolationActivity and closes this screen. A long press asks
 * whether to delete the car and vibrates briefly; a confirmed, successful delete reloads the list.
 * The header's add button opens ViolationActivity with "search" set to false for a result under
 * ADD_CAR, and only a RESULT_OK for that code reloads the list.
 */
package com.talratix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.Toast;

import com.talratix.entity.Car;
import com.talratix.entity.ListData;
import com.talratix.frameActivity.HeaderActivity;
import com.talratix.refreshListView.ContentView;
import com.talratix.refreshListView.ContentView.ItemClickListener;
import com.talratix.refreshListView.ContentView.ItemLongClickListener;

public class CarManagerActivity extends HeaderActivity {
	ContentView contentView;
	/**
	 * Request code passed to startActivityForResult by the add button and matched in
	 * onActivityResult.
	 */
	public static final int ADD_CAR = 150;
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			

		contentView = new ContentView(this, false, false, true);
		contentView.setListDataAdapter("com.talratix.adapter.CarListAdapter");
		contentView.setListDataManager("com.talratix.dataManager.CarDataManager");
		contentView.setItemClickListener(listItemClickListener);
		contentView.setOnItemLongClickListener(itemLongClickListener);
		contentView.setIsCache(false);
		contentView.setNeedMarkRead(false);
		_setContentView(contentView);

		// Replaces the list's default divider with the line2 drawable.
		Drawable line = getResources().getDrawable(R.drawable.line2);
		contentView.getListView().setDivider(line);
		addHeader("车辆管理", true);
		// The header's extra button becomes the add-car button, and its clicks reach
		// dealMoreButtonClick.
		getMoreButton().setImageResource(R.drawable.btn_add_car);
		contentView.firstRefresh();
	};


	ItemClickListener listItemClickListener = new ItemClickListener(){
		public void onItemClick(ListData listData) {
			Car car = (Car)listData;
			Intent i = new Intent(CarManagerActivity.this, ViolationActivity.class);
			i.putExtra("car_number", car.getNumber());
			i.putExtra("car_vin", car.getVin());
			i.putExtra("car_type", car.getType());
			startActivity(i);
			// finish() takes this list off the back stack, so leaving ViolationActivity does not
			// return here.
			finish();
		}
	};

	ItemLongClickListener itemLongClickListener = new ItemLongClickListener() {

		public void onItemLongClick(final ListData listData) {
			AlertDialog alert= new AlertDialog.Builder(CarManagerActivity.this)
			.setMessage("是否删除该车辆信息？")
			.setCancelable(false) 
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// The list reloads only when deleteListData reports success; on failure a
					// toast is shown and the current rows stay.
					if(contentView.deleteListData(listData)){
						Toast.makeText(CarManagerActivity.this, "删除成功", Toast.LENGTH_LONG).show();
						contentView.firstRefresh();
					}
					else
						Toast.makeText(CarManagerActivity.this, "删除失败", Toast.LENGTH_LONG).show();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss(); 
				}
			}).create();
			alert.show(); 
			// A 50 ms vibration marks that the long press was recognised while the dialog opens.
			Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			myVibrator.vibrate(50);
		}
	};

	protected void dealMoreButtonClick() {
		Intent i = new Intent(CarManagerActivity.this,ViolationActivity.class);
		i.putExtra("search", false);
		startActivityForResult(i, ADD_CAR);
	};


	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and unknown request codes cause no reload, but the superclass still
		// receives every result.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ADD_CAR:
				contentView.firstRefresh();
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void onDestroy() {
		contentView.closeDB();
		super.onDestroy();
	};
}
