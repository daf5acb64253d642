/*
 * Abstract adapter over a caller's List<ListData>. It holds the list by reference, so AddMoreData,
 * InsertData and clear change the caller's list, and GetData returns that same list. Each change
 * notifies the view. Subclasses supply getView.
 */
package com.talratix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.talratix.entity.ListData;

import java.util.List;

/**
 * 列表数据适配器基类，子类只需实现 getView
 */
public abstract class ListDataAdapter extends BaseAdapter {

	protected Context currentContext;
	protected List<ListData> list;
	protected LayoutInflater mInflater;

	public ListDataAdapter(Context context, List<ListData> list, AdapterView<?> view) {
		this.currentContext = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 追加数据
	 */
	public void AddMoreData(List<ListData> datas) {
		// New items go at the end, as for a next page.
		list.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * 在前面插入刷新得到的数据，替换前面同样条数的旧数据
	 */
	public void InsertData(List<ListData> datas) {
		// Replaces as many leading items as arrive. With 10 items and 3 new ones, the first 3 go
		// and the list stays at 10. With 15 new ones, all 10 go and 15 remain.
		list.subList(0, Math.min(datas.size(), list.size())).clear();
		list.addAll(0, datas);
		notifyDataSetChanged();
	}

	public List<ListData> GetData() {
		return list;
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	public void setAnimationStart(boolean start) {
	}
}
