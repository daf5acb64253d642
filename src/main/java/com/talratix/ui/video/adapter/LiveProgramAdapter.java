/*
 * Colors a list of live programs by their position against two indexes: the one that is playing
 * and the one the user selected. Rows at or before the playing index are black with a play icon,
 * later rows are gray without one, and the selected row is drawn red on top of that.
 */
package com.talratix.ui.video.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talratix.R;
import com.talratix.entities.LiveProgram;

import java.util.List;

public class LiveProgramAdapter extends BaseQuickAdapter<LiveProgram, BaseViewHolder> {

    /**
     * Both indexes are 0 until set, so at first row 0 counts as both played and selected.
     */
    int selectedPosition;

    int playingPosition;

    public int getPlayingPosition() {
        return playingPosition;
    }

    /**
     * Only stores the index; no rows are refreshed, so the caller must notify the adapter for the
     * new colors to show.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // The old and the new rows are both refreshed so the old one loses the red highlight and
        // the new one gets it.
        this.notifyItemChanged(this.selectedPosition);
        this.selectedPosition = selectedPosition;
        this.notifyItemChanged(this.selectedPosition);
    }

    public LiveProgramAdapter(List<LiveProgram> data) {
        super(R.layout.live_program_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveProgram item) {

        // The position comes from indexOf, which scans the list and returns the first equal
        // element, so equal programs share the first one's index.
        if (getData().indexOf(item) <= playingPosition) {
            helper.setTextColor(R.id.live_program_item_title, mContext.getResources().getColor(R.color.black));
            helper.setTextColor(R.id.live_program_item_updatetime, mContext.getResources().getColor(R.color.black));
            helper.setImageResource(R.id.live_program_item_playicon, R.mipmap.play);
            helper.setVisible(R.id.live_program_item_playicon, true);
            helper.setBackgroundColor(R.id.live_program_item_divider, mContext.getResources().getColor(R.color.light_gray));
        }
        else if (getData().indexOf(item) > playingPosition) {
            helper.setTextColor(R.id.live_program_item_title, mContext.getResources().getColor(R.color.gray));
            helper.setTextColor(R.id.live_program_item_updatetime, mContext.getResources().getColor(R.color.gray));
            helper.setVisible(R.id.live_program_item_playicon, false);
            helper.setBackgroundColor(R.id.live_program_item_divider, mContext.getResources().getColor(R.color.light_gray));
        }

        // Runs after the color branch above and overrides it, so the selected row is red even if
        // it is past the playing index.
        if (getData().indexOf(item) == selectedPosition) {
            helper.setTextColor(R.id.live_program_item_title, Color.parseColor("#df3031"));
            helper.setTextColor(R.id.live_program_item_updatetime, Color.parseColor("#df3031"));
            helper.setImageResource(R.id.live_program_item_playicon, R.mipmap.play_s);
            helper.setVisible(R.id.live_program_item_playicon, true);
            helper.setBackgroundColor(R.id.live_program_item_divider, Color.parseColor("#df3031"));
        }

        helper.setText(R.id.live_program_item_title, item.getTheme());
        helper.setText(R.id.live_program_item_updatetime, item.getStart());
    }
}
