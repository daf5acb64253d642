/*
 * Shows a channel list as centred text cells for a grid. The list is shared with the caller by
 * reference. addItem, remove and exchange change the list, set isListChanged and redraw, while
 * setRemove only marks a cell. The visibility rules use INVISIBLE, so a hidden cell keeps its
 * place in the grid while a moving view is animated there.
 */
package com.talratix.ui.news.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.entities.NewsChannelEntity;
import com.talratix.utils.DisplayUtil;

import java.util.List;

/**
 * Cells of a channel grid. A channel added last stays hidden while setVisible(false) holds, and
 * the cell marked by setRemove is hidden until remove() drops it; both serve the move animation
 * of ChannelManageActivity. With fixedHead the first two channels are fixed and drawn grey.
 */
public class DragAdapter extends BaseAdapter {
    private final Context context;
    /**
     * This is the caller's own list: add, remove and exchange change it directly, and
     * getChannnelList returns it.
     */
    private final List<NewsChannelEntity> channelList;
    private final boolean fixedHead;
    private boolean isVisible = true;
    /**
     * -1 means no cell is marked, because no position is negative.
     */
    private int removePosition = -1;
    /**
     * Once any change sets it to true, nothing in this class sets it back to false.
     */
    private boolean isListChanged = false;

    public DragAdapter(Context context, List<NewsChannelEntity> channelList, boolean fixedHead) {
        this.context = context;
        this.channelList = channelList;
        this.fixedHead = fixedHead;
    }

    @Override
    public int getCount() {
        return channelList.size();
    }

    @Override
    public NewsChannelEntity getItem(int position) {
        return channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, so text, color and visibility are set again on every
        // call; the fixed id, gravity and padding are set only when a cell is created.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setId(R.id.text_item);
            textView.setGravity(Gravity.CENTER);
            int padding = DisplayUtil.dip2px(8);
            textView.setPadding(padding, padding, padding, padding);
        }
        textView.setText(getItem(position).getChannelname());
        // With fixedHead, positions 0 and 1 are drawn grey and all others black; without it, every
        // cell is black.
        textView.setTextColor(context.getResources().getColor(fixedHead && position < 2 ? R.color.gray : R.color.black));
        // Example: with 5 channels and isVisible false, position 4 is hidden; after setRemove(1),
        // position 1 is hidden as well.
        boolean hidden = (!isVisible && position == channelList.size() - 1) || position == removePosition;
        textView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        return textView;
    }

    public List<NewsChannelEntity> getChannnelList() {
        return channelList;
    }

    public boolean isListChanged() {
        return isListChanged;
    }

    public void setVisible(boolean visible) {
        // This does not redraw; the flag takes effect at the next getView, for example after the
        // notifyDataSetChanged in addItem.
        isVisible = visible;
    }

    public void addItem(NewsChannelEntity channel) {
        channelList.add(channel);
        isListChanged = true;
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        // Marks the cell without removing it, so the slot stays in place but shows nothing.
        removePosition = position;
        notifyDataSetChanged();
    }

    public void remove() {
        // Needs a setRemove first: if removePosition is still -1, List.remove throws
        // IndexOutOfBoundsException.
        channelList.remove(removePosition);
        removePosition = -1;
        isListChanged = true;
        notifyDataSetChanged();
    }

    /**
     * Moves the channel at from to to, shifting those between; called while dragging.
     */
    public void exchange(int from, int to) {
        // Example: [A,B,C,D] with from 0 and to 2 becomes [B,C,D] after the removal, then
        // [B,C,A,D] after the insert; to is an index into the shortened list.
        channelList.add(to, channelList.remove(from));
        isListChanged = true;
        notifyDataSetChanged();
    }
}
