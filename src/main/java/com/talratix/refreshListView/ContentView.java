package com.talratix.refreshListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.talratix.adapter.ListDataAdapter;
import com.talratix.dataManager.CarDataManager;
import com.talratix.dataManager.DataManager;
import com.talratix.entity.Car;
import com.talratix.entity.ListData;

import java.util.List;
import java.util.Map;

/**
 * 下拉刷新、分页、本地缓存的列表页面
 */
public class ContentView extends BaseContentView<ListData, DataManager, ListDataAdapter> {
	public interface ItemClickListener extends BaseContentView.ItemClickListener<ListData> {
	}

	public interface ItemLongClickListener {
		void onItemLongClick(ListData data);
	}

	public interface UpRefreshListener extends BaseContentView.UpRefreshListener {
	}

	public ContentView(Context context) {
		this(context, (AttributeSet) null);
	}

	public ContentView(Context context, AttributeSet attrs) {
		super(context, attrs, null, true, true, false);
	}

	public ContentView(Context context, String key) {
		super(context, null, key, true, true, false);
	}

	public ContentView(Context context, boolean pullDown, boolean loadMore) {
		super(context, null, null, pullDown, loadMore, false);
	}

	public ContentView(Context context, boolean pullDown, boolean loadMore, boolean local) {
		super(context, null, null, pullDown, loadMore, local);
	}

	public void setOnItemLongClickListener(final ItemLongClickListener itemLongClickListener) {
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				ListData data = (ListData) parent.getItemAtPosition(position);
				if (data == null) {
					return false;
				}
				itemLongClickListener.onItemLongClick(data);
				return true;
			}
		});
	}

	public boolean deleteListData(ListData data) {
		boolean deleted = data instanceof Car ? ((CarDataManager) mListDataManager).delete(((Car) data).getNumber())
				: mListDataManager.delete(data.getId());
		mListDataAdapter.GetData().remove(data);
		mListDataAdapter.notifyDataSetChanged();
		return deleted;
	}

	@Override
	protected List<ListData> localDatas(Map<String, String> paramMap) {
		return mListDataManager.query(paramMap);
	}

	@Override
	protected List<ListData> netDatas(Map<String, String> paramMap) throws Exception {
		return mListDataManager.getNetDatas(paramMap);
	}

	@Override
	protected void cache(List<ListData> datas, Map<String, String> where) {
		for (ListData data : datas) {
			ListData stored = mListDataManager.Exist(data.getId());
			if (stored != null) {
				data.setRead(stored.getRead());
			}
		}
		if (where != null) {
			mListDataManager.delete(where);
		}
		mListDataManager.save(datas);
	}

	@Override
	protected void addData(List<ListData> datas) {
		mListDataAdapter.AddMoreData(datas);
	}

	@Override
	protected void clearData() {
		mListDataAdapter.clear();
	}

	@Override
	protected void markRead(ListData data) {
		mListDataManager.updateRead(data.getId(), ListData.READ);
		data.setRead(ListData.READ);
		mListDataAdapter.notifyDataSetChanged();
	}

	@Override
	public void closeDB() {
		mListDataManager.closeDB();
	}
}
