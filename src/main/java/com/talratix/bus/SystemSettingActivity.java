/*
 * Shows a settings screen with three rows (a nearby radius, an update interval and a minimum
 * distance), each kept as one int in its own private SharedPreferences file. onCreate opens the
 * three files, writes any stored positive value plus its unit into the row's value text, and makes
 * each row open its dialog. Each dialog preselects the option that equals the stored number.
 * Picking an option saves the matching number at once and updates the row's text. The confirm
 * button only closes the dialog.
 */
package com.talratix.bus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talratix.frameActivity.JDActivity;
import com.talratix.R;

public class SystemSettingActivity extends JDActivity {
	
	/**
	 * Names of three separate preference files. Each file holds its setting as one int under the
	 * key "value", so the three settings never share a key.
	 */
	static final String NEARBY_SETTING_PREFERENCE = "nearby_setting";
	static final String UPDATE_SETTING_PREFERENCE = "update_setting";
	static final String MINDISTANCE_SETTING_PREFERENCE = "mindistance_setting";
	
	SharedPreferences updatePreferences;
	SharedPreferences nearbyPreferences;
	SharedPreferences minDistancePreferences;
	
	TextView nearbyValue;
	TextView updateValue;
	TextView minDistanceValue;
	/**
	 * Labels line up by index with the numeric arrays below. A dialog uses its chosen index in
	 * both arrays, so each label array and its value array must keep the same length and order.
	 */
	String[] nearbyValuesString = {"500米","1000米","2000米"};
	String[] updateValuesString = {"10秒","30秒","60秒"};
	String[] minDistanceValuesString = {"200米","500米","1000米"};
	
	/**
	 * The dialogs preselect by exact match against these numbers. If the stored number is not in
	 * the array, no entry matches and index 0 stays selected.
	 */
	int[] nearbyValues = {500,1000,2000};
	int[] updateValues = {10,30,60};
	int[] minDistanceValues = {200,500,1000};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_settings);
		
		ImageView leftButton = (ImageView) findViewById(R.id.system_left_button);
		leftButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				
				SystemSettingActivity.this.finish();
			}
		});
		
		// The preference fields are assigned here, before the rows read from them and before any
		// dialog can be opened, since the dialogs use these fields.
		updatePreferences = getSharedPreferences(SystemSettingActivity.UPDATE_SETTING_PREFERENCE, Context.MODE_PRIVATE);
		nearbyPreferences = getSharedPreferences(SystemSettingActivity.NEARBY_SETTING_PREFERENCE, Context.MODE_PRIVATE);
		minDistancePreferences = getSharedPreferences(SystemSettingActivity.MINDISTANCE_SETTING_PREFERENCE, Context.MODE_PRIVATE);
		
		RelativeLayout nearbySettingLayout = (RelativeLayout) findViewById(R.id.nearby_setting);
		nearbyValue = (TextView) findViewById(R.id.nearby_setting_value);
		String nearbyValueString;
		// A default of 0 means nothing has been saved yet; in that case the row keeps whatever
		// text the layout gives it. A stored 1000, for example, is shown as "1000米".
		int value = nearbyPreferences.getInt("value", 0);
		if(value > 0) {
			nearbyValueString = (new StringBuilder(String.valueOf(value))).append("米").toString();
			nearbyValue.setText(nearbyValueString);
		}
		
		nearbySettingLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				
				showNearbyDialog();
			}
		});
		
		RelativeLayout updateSettingLayout = (RelativeLayout) findViewById(R.id.update_setting);
		updateValue = (TextView) findViewById(R.id.update_setting_value);
		String updateValueString;
		// Same pattern with the seconds suffix. value is reused from the previous row and is
		// overwritten before it is read.
		value = updatePreferences.getInt("value", 0);
		if(value > 0) {
			updateValueString = (new StringBuilder(String.valueOf(value))).append("秒").toString();
			updateValue.setText(updateValueString);
		}
		
		updateSettingLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				
				showUpdateDialog();
			}
		});
		
		RelativeLayout minDistanceSettingLayout = (RelativeLayout) findViewById(R.id.nearby_min_setting);
		minDistanceValue = (TextView) findViewById(R.id.nearby_min_setting_value);
		String minDistanceValueString;
		// A stored 500, for example, becomes "500米".
		value = minDistancePreferences.getInt("value", 0);
		if(value > 0) {
			minDistanceValueString = (new StringBuilder(String.valueOf(value))).append("米").toString();
			minDistanceValue.setText(minDistanceValueString);
		}
		
		minDistanceSettingLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				
				showMinDistanceDialog();
			}
		});
	}
	
	/**
	 * Reads the stored radius and finds its index, then shows a single-choice list. Picking an
	 * item saves it right away, so closing the dialog by any means keeps the last pick.
	 */
	public void showNearbyDialog() {
		
		int selectIndex = 0;
		int value;
		
		// If nothing is stored, 500 is used, which matches index 0. A stored 2000 gives i = 2. The
		// loop does not break, but the values are distinct, so at most one index matches.
		value = nearbyPreferences.getInt("value", 500);
		for(int i=0; i<nearbyValues.length; i++) {
			if(nearbyValues[i] == value)
				selectIndex = i;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(nearbyValuesString, selectIndex, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// commit() writes to disk before it returns. The label is then taken from the same
				// index, so the row text always matches the saved number.
				SharedPreferences.Editor e = nearbyPreferences.edit();
				e.putInt("value", nearbyValues[which]);
				e.commit();
				
				nearbyValue.setText(nearbyValuesString[which]);
			}
		});
		
		builder.setTitle("选择附近站点扫描半径");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	public void showUpdateDialog() {
		
		int selectIndex = 0;
		int value;
		
		// A default of 10 matches index 0, the "10秒" option.
		value = updatePreferences.getInt("value", 10);
		for(int i=0; i<updateValues.length; i++) {
			if(updateValues[i] == value)
				selectIndex = i;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(updateValuesString, selectIndex, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				SharedPreferences.Editor e = updatePreferences.edit();
				e.putInt("value", updateValues[which]);
				e.commit();
				
				updateValue.setText(updateValuesString[which]);
			}
		});
		
		builder.setTitle("选择实时数据更新频率");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	public void showMinDistanceDialog() {
		
		int selectIndex = 0;
		int value;
		
		// The default of 100 is not one of 200, 500 or 1000. With nothing stored, the loop matches
		// nothing and index 0 (200) is preselected.
		value = minDistancePreferences.getInt("value", 100);
		for(int i=0; i<minDistanceValues.length; i++) {
			if(minDistanceValues[i] == value)
				selectIndex = i;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(minDistanceValuesString, selectIndex, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Saves the number and updates the label in the same way as the other two dialogs,
				// using the index the user picked.
				SharedPreferences.Editor e = minDistancePreferences.edit();
				e.putInt("value", minDistanceValues[which]);
				e.commit();
				
				minDistanceValue.setText(minDistanceValuesString[which]);
			}
		});
		
		builder.setTitle("选择最小更新距离");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	
}
