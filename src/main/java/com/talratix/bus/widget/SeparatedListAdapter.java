/*
 * Joins several Adapters into one list in which every shown section is a header TextView followed
 * by that adapter's rows. Four parallel lists, indexed by section, hold each section's title,
 * header background, adapter and visibility. locate turns a flat position into a section and inner
 * row, and getItem, getItemViewType and getView all go through it. Headers use view type 0, and
 * each adapter's types get their own block after it.
 */
package com.talratix.bus.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One list of sections: each shown section is a title row followed by its adapter's rows.
 */
public class SeparatedListAdapter extends BaseAdapter {
	private static final int TYPE_HEADER = 0;
	private final Context mContext;
	private final List<String> mTitles = new ArrayList<String>();
	private final List<Integer> mHeaderBackgrounds = new ArrayList<Integer>();
	private final List<Adapter> mAdapters = new ArrayList<Adapter>();
	private final List<Boolean> mShowing = new ArrayList<Boolean>();

	public SeparatedListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Appends to all four lists together so that one index names the same section in each; new
	 * sections start out shown.
	 */
	public void addSection(String title, int headerBgRes, Adapter adapter) {
		mTitles.add(title);
		mHeaderBackgrounds.add(headerBgRes);
		mAdapters.add(adapter);
		mShowing.add(true);
		notifyDataSetChanged();
	}

	public void setSectionShowing(int sectionIndex, boolean showing) {
		// The index must already exist, because List.set throws otherwise.
		mShowing.set(sectionIndex, showing);
		notifyDataSetChanged();
	}

	/** {section, row in its adapter}; the row is -1 for the section's title. */
	private int[] locate(int position) {
		for (int i = 0; i < mAdapters.size(); i++) {
			if (!mShowing.get(i)) {
				continue;
			}
			// Each shown section takes its row count plus one for the header; for example,
			// sections of 3 and 2 rows cover positions 0–3 and 4–6, so position 4 gives {1, -1}
			// and position 5 gives {1, 0}.
			int size = mAdapters.get(i).getCount() + 1;
			if (position < size) {
				return new int[] { i, position - 1 };
			}
			position -= size;
		}
		// A position past the end gives {-1, -1}, and getItem returns null for it.
		return new int[] { -1, -1 };
	}

	@Override
	public int getCount() {
		int count = 0;
		for (int i = 0; i < mAdapters.size(); i++) {
			if (mShowing.get(i)) {
				count += mAdapters.get(i).getCount() + 1;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int[] at = locate(position);
		if (at[0] < 0) {
			return null;
		}
		return at[1] < 0 ? mTitles.get(at[0]) : mAdapters.get(at[0]).getItem(at[1]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Hidden sections are counted too, so type numbers stay the same when visibility changes.
		int count = 1;
		for (Adapter adapter : mAdapters) {
			count += adapter.getViewTypeCount();
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		int[] at = locate(position);
		if (at[1] < 0) {
			return TYPE_HEADER;
		}
		// Inner types are shifted past the header type and past the type blocks of every earlier
		// section, hidden ones included; for example, with two single-type adapters, rows of the
		// second section get type 1 + 1 + 0 = 2.
		int type = 1;
		for (int i = 0; i < at[0]; i++) {
			type += mAdapters.get(i).getViewTypeCount();
		}
		return type + mAdapters.get(at[0]).getItemViewType(at[1]);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be selected or clicked.
		return getItemViewType(position) != TYPE_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] at = locate(position);
		if (at[1] >= 0) {
			return mAdapters.get(at[0]).getView(at[1], convertView, parent);
		}
		// A recycled view is reused only if it is a TextView; because headers have their own view
		// type, recycled header views come back here.
		TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		header.setText(mTitles.get(at[0]));
		header.setBackgroundResource(mHeaderBackgrounds.get(at[0]));
		return header;
	}
}
