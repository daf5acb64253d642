/*
 * Binds share records to list rows. getView either reuses a tagged row view or inflates shareitem
 * and caches its three child views in a ViewHolder. It then fills in the title and subtitle and
 * picks an icon from the item's share target. A null entry in the list is shown with a separate
 * placeholder layout instead. The list and mInflater it reads come from ListDataAdapter, since
 * this class does not declare them.
 */
package com.talratix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.entity.ListData;
import com.talratix.entity.ShareItem;

import java.util.List;

public class ShareListAdapter extends ListDataAdapter {

	private static int VIEWID = R.layout.shareitem;

	public ShareListAdapter(Context context, List<ListData> list,
			ListView listView) {
		super(context, list, listView);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is reused only if it carries a ViewHolder tag. The placeholder view inflated for a
		// null item has no tag, so when it comes back as convertView it is replaced by a fresh
		// shareitem row instead of being cast.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(VIEWID, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.shareitem_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.shareitem_title);
			holder.subtitle = (TextView) convertView
					.findViewById(R.id.shareitem_subtitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The holder is resolved before the item is checked, so a shareitem row may be inflated
		// even for a null entry and then discarded.
		ShareItem shareitem = (ShareItem) list.get(position);

		if (shareitem == null) {
			// The placeholder replaces convertView, so the holder prepared above is not used for
			// this position.
			convertView = mInflater.inflate(R.layout.comment_nothing, null);
			TextView nothing = (TextView) convertView
					.findViewById(R.id.comment_nothing_content);
			nothing.setText("暂无分享");
		} else {
			holder.title.setText(shareitem.getTitle());
			holder.subtitle.setText(shareitem.getSubtitle());
			// Matching is exact and case-sensitive. Any target string not listed below falls
			// through to the share_icon_s drawable.
			if (shareitem.getSharetarget().equals("sinaweibo")){
				holder.imageView.setImageResource(R.drawable.sina);
			} else if (shareitem.getSharetarget().equals("tencentweibo")){
				holder.imageView.setImageResource(R.drawable.tencent);
			} else if (shareitem.getSharetarget().equals("qq")){
				holder.imageView.setImageResource(R.drawable.qzone);
			} else if (shareitem.getSharetarget().equals("renren")){
				holder.imageView.setImageResource(R.drawable.renren);
			} else if (shareitem.getSharetarget().equals("qqclient")){
				holder.imageView.setImageResource(R.drawable.qq);
			} else if (shareitem.getSharetarget().equals("weixin")){
				holder.imageView.setImageResource(R.drawable.weixin_icon);
			} else if (shareitem.getSharetarget().equals("wxcircle")){
				holder.imageView.setImageResource(R.drawable.wxcircel);
			} else {
				holder.imageView.setImageResource(R.drawable.share_icon_s);
			} 


		}
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView title;
		TextView subtitle;
	}
}
