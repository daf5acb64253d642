package com.talratix.ui.news.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talratix.ViewIds;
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
        banner = (Banner) itemView.findViewById(ViewIds.newbanner);
        dangzheng = (LinearLayout)itemView.findViewById(ViewIds.dangzheng);
        zhengwu = (LinearLayout)itemView.findViewById(ViewIds.zhengwu);
        dangwu = (LinearLayout)itemView.findViewById(ViewIds.dangwu);
        zhengce = (LinearLayout)itemView.findViewById(ViewIds.zhengce);
        gonggao = (LinearLayout)itemView.findViewById(ViewIds.gonggao);
        jigou = (LinearLayout)itemView.findViewById(ViewIds.jigou);

        xinxiLayout = (LinearLayout)itemView.findViewById(ViewIds.xinxiLayout);
        xuexiLayout = (LinearLayout)itemView.findViewById(ViewIds.xuexiLayout);
        rencaiLayout = (LinearLayout)itemView.findViewById(ViewIds.rencaiLayout);

        ytdw = (ImageView)itemView.findViewById(ViewIds.ytdw);
        ytzw = (ImageView)itemView.findViewById(ViewIds.ytzw);
        zwhz = (ImageView)itemView.findViewById(ViewIds.zwhz);

        // 16:9 banner across the full screen width
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.getScreenWidth()*9/16);
        banner.setLayoutParams(params);
    }
}
