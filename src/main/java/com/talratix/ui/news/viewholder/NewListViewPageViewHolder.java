/*
 * Holds the header row of the news list: a banner carousel, six category entries, three further
 * section layouts and three image entries. Each is found by id once when the holder is created.
 * The constructor also resizes the banner to span the full screen width at a 16:9 ratio. The
 * adapter then only has to fill the banner and attach click handlers.
 */
package com.talratix.ui.news.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talratix.R;
import com.talratix.utils.DisplayUtil;
import com.youth.banner.Banner;

public class NewListViewPageViewHolder extends RecyclerView.ViewHolder{
    public Banner banner;
    public LinearLayout dangzheng;
    public LinearLayout zhengwu;
    public LinearLayout dangwu;
    public LinearLayout zhengce;
    public LinearLayout gonggao;
    public LinearLayout jigou;

    public  LinearLayout xinxiLayout;
    public  LinearLayout xuexiLayout;
    public  LinearLayout rencaiLayout;

    public ImageView ytdw;
    public ImageView ytzw;
    public ImageView zwhz;

    public NewListViewPageViewHolder(final View itemView) {
        super(itemView);
        banner = (Banner) itemView.findViewById(R.id.newbanner);
        dangzheng = (LinearLayout)itemView.findViewById(R.id.dangzheng);
        zhengwu = (LinearLayout)itemView.findViewById(R.id.zhengwu);
        dangwu = (LinearLayout)itemView.findViewById(R.id.dangwu);
        zhengce = (LinearLayout)itemView.findViewById(R.id.zhengce);
        gonggao = (LinearLayout)itemView.findViewById(R.id.gonggao);
        jigou = (LinearLayout)itemView.findViewById(R.id.jigou);

        xinxiLayout = (LinearLayout)itemView.findViewById(R.id.xinxiLayout);
        xuexiLayout = (LinearLayout)itemView.findViewById(R.id.xuexiLayout);
        rencaiLayout = (LinearLayout)itemView.findViewById(R.id.rencaiLayout);

        ytdw = (ImageView)itemView.findViewById(R.id.ytdw);
        ytzw = (ImageView)itemView.findViewById(R.id.ytzw);
        zwhz = (ImageView)itemView.findViewById(R.id.zwhz);

        // 16:9 banner across the full screen width
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.getScreenWidth()*9/16);
        // Integer arithmetic truncates the height, so a 1080px-wide screen gives 1080*9/16 =
        // 607px.
        banner.setLayoutParams(params);
    }
}
