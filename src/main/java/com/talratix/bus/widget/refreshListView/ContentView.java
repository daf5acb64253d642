/*
 * Connects BaseContentView to the bus DataManager and ListDataAdapter. Local reads and network
 * fetches go to the data manager, and cache stores fetched rows after copying each stored row's
 * read flag onto them. List updates go to the adapter, and closeDB closes the manager's database.
 */
package com.talratix.bus.widget.refreshListView;

import android.content.Context;
import android.util.AttributeSet;

import com.talratix.adapter.ListDataAdapter;
import com.talratix.bus.db.DataManager;
import com.talratix.entity.ListData;
import com.talratix.refreshListView.BaseContentView;

import java.util.List;
import java.util.Map;

/**
 * The bus list page: com.talratix.refreshListView's page over the bus data manager.
 */
public class ContentView extends BaseContentView<ListData, DataManager, ListDataAdapter> {
	public interface ItemClickListener extends BaseContentView.ItemClickListener<ListData> {
	}

	public interface UpRefreshListener extends BaseContentView.UpRefreshListener {
	}

	public ContentView(Context context, AttributeSet attrs) {
		// Both constructors pass the same three flags; this one passes no key, and the other
		// passes no attributes.
		super(context, attrs, null, true, true, false);
	}

	public ContentView(Context context, String key) {
		super(context, null, key, true, true, false);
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
		// Copying the stored read state before the rows are replaced keeps items that were already
		// opened marked read after a refresh.
		for (ListData data : datas) {
			ListData stored = mListDataManager.Exist(data.getId());
			if (stored != null) {
				data.setRead(stored.getRead());
			}
		}
		// With a null where, no stored rows are deleted before saving.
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
		// The flag is saved first so it survives a reload, then the shown item is updated and the
		// list redrawn.
		mListDataManager.updateRead(data.getId(), ListData.READ);
		data.setRead(ListData.READ);
		mListDataAdapter.notifyDataSetChanged();
	}

	@Override
	public void closeDB() {
		mListDataManager.closeDB();
	}
}
