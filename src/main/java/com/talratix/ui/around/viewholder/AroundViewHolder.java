/*
 * Keeps one feed item's views, each looked up once by id when the holder is built, so binding code
 * can set them through public fields without repeated lookups. It also inflates a separate popup
 * layout into a PopupWindow, and exposes that layout's like, comment and share views as fields.
 * The caller fills these views and shows or dismisses the popup. Views under the item come from
 * itemView. The popup's views come from the inflated layout, which is not part of the item's
 * hierarchy.
 */
package com.talratix.ui.around.viewholder;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.ui.around.view.SquareImageView;
import com.talratix.utils.DisplayUtil;

public class AroundViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView timeView;
    public SquareImageView imageView;
    public TextView authorView;
    public TextView contentView;
    public TextView contentExView;
    public TextView moreView;
    public ListView commentListView;
    public TextView commentcountView;
    public ImageView popImage;
    public PopupWindow popupWindow;
    public GridView gridView;
    public TextView zanView;
    public ImageView zanImage;
    public ImageView commentImage;
    public TextView commentView;
    public TextView shareView;
    public ImageView shareImage;


    public AroundViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.arounditem_title);
        timeView = (TextView) itemView.findViewById(R.id.arounditem_pubtime);
        contentView = (TextView) itemView.findViewById(R.id.arounditem_content);
        // The single-image view and the grid both come from the item layout; which of them is
        // shown for a given item is left to the binding code.
        imageView = (SquareImageView) itemView.findViewById(R.id.arounditem_image_onlyone);
        gridView = (GridView) itemView.findViewById(R.id.arounditem_grid);
        commentcountView = (TextView) itemView.findViewById(R.id.arounditem_commentcount);
        commentListView = (ListView) itemView.findViewById(R.id.arounditem_commentslist);
        moreView = (TextView) itemView.findViewById(R.id.arounditem_commentsmore);
        authorView = (TextView) itemView.findViewById(R.id.arounditem_author);
        contentExView = (TextView) itemView.findViewById(R.id.arounditem_content_expand);
        popImage = (ImageView) itemView.findViewById(R.id.arounditem_pop_img);

        // Inflated with a null parent, so the popup content is not attached to the item's view
        // tree and gets default layout params; the popup's own size below governs it.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.pop_around, null);
        // The popup size is fixed at 180 by 36 in dip units, converted through DisplayUtil.dip2px;
        // content wider than that is clipped rather than growing the window.
        popupWindow = new PopupWindow(layout, DisplayUtil.dip2px(180), DisplayUtil.dip2px(36));
        // These six views are looked up in the popup layout, not in itemView, so they exist even
        // while the popup is hidden.
        zanView = (TextView) layout.findViewById(R.id.arounditem_zan);
        zanImage = (ImageView) layout.findViewById(R.id.arounditem_zan_img);
        commentView = (TextView) layout.findViewById(R.id.arounditem_pinglun);
        commentImage = (ImageView) layout.findViewById(R.id.arounditem_pinglun_img);
        shareView = (TextView) layout.findViewById(R.id.arounditem_share);
        shareImage = (ImageView) layout.findViewById(R.id.arounditem_share_img);

        // On older Android versions, a PopupWindow only reacts to outside touches when it has a
        // background. The empty BitmapDrawable supplies one, so setOutsideTouchable lets a tap
        // outside close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);


    }
}
