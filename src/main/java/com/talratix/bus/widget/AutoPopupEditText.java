/*
 * Text field that can show a drop-down list in a PopupWindow anchored to a given view.
 * initPopupWindow builds the popup and its list and must run before setOnListItemClickListener;
 * until then showDropDown and dismissDropDown do nothing and isShowDropDown reports false.
 */
package com.talratix.bus.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talratix.R;

public class AutoPopupEditText extends EditTextWithIcon {

	PopupWindow popupDropdown;
	ListView dropdownListView;
	BaseAdapter dropDownAdapter;
	View view;
	Context context;
	public AutoPopupEditText(Context context) {
		super(context);
		this.context = context;
	}

	public AutoPopupEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public AutoPopupEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public PopupWindow getPopupDropdown() {
		return popupDropdown;
	}

	/**
	 * Only stores the adapter; a list already built by initPopupWindow keeps the adapter it was
	 * given there.
	 */
	public void setDropDownAdapter(BaseAdapter dropDownAdapter) {
		this.dropDownAdapter = dropDownAdapter;
	}

	public void showDropDown() {
		if (popupDropdown != null) {
			// Anchored below the view passed to initPopupWindow, shifted 10 pixels up.
			popupDropdown.showAsDropDown(view, 0, -10);
		}
	}

	public void dismissDropDown() {
		if (popupDropdown != null) {
			popupDropdown.dismiss();
		}
	}

	public boolean isShowDropDown() {
		return popupDropdown != null ? popupDropdown.isShowing() : false;
	}

	public void setOnListItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		dropdownListView.setOnItemClickListener(onItemClickListener);
	}
	
	public void initPopupWindow(int width, int height, BaseAdapter dropDownAdapter, View view) {
		this.dropDownAdapter = dropDownAdapter;
		this.view = view;
		
		View dropDown = LayoutInflater.from(context).inflate(R.layout.popup_autocomplete_edt, null);

		popupDropdown = new PopupWindow(dropDown, width, height);
		dropdownListView = (ListView) dropDown.findViewById(R.id.dropdown_list);
		dropdownListView.setAdapter(this.dropDownAdapter);
		// Not focusable, so key input stays in the text field while the list is open; touches
		// outside the popup may dismiss it.
		popupDropdown.setFocusable(false);
		popupDropdown.setOutsideTouchable(true);
		popupDropdown.update();
		popupDropdown.setBackgroundDrawable(new BitmapDrawable(getResources()));
	}
}
