/*
 * Binds list rows that each show two live channels side by side, taken from slots 0 and 1 of a
 * LivingVideoList's video array. For each channel, getView starts a background thread that grabs a
 * video frame as a thumbnail. It also calls getEpgsFromNet to load the program guide and find the
 * program airing now. Both paths write their results back into the LivingVideo and the shared
 * list, then post to the handler, which rebinds the rows so the cached thumbnail and program text
 * appear. The hasBitmap and loadBitmap flags on each LivingVideo decide whether a new thumbnail
 * thread is started.
 */
package com.talratix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.LivingVideoActivity;
import com.talratix.R;
import com.talratix.entity.EPGItem;
import com.talratix.entity.ListData;
import com.talratix.entity.LivingVideo;
import com.talratix.entity.LivingVideoList;
import com.talratix.http.HttpService2;
import com.talratix.http.HttpService4M3U8;
import com.talratix.http.HttpServiceHandler;
import com.talratix.util.DateUtil;
import com.talratix.util.RegxpUtil;
import com.talratix.widget.OnlineImageView;

import io.vov.vitamio.ThumbnailUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表
 * 
 */
public class LivingVideoListAdapter extends ListDataAdapter
{
    /**
     * Row layout holding both channel halves, inflated only when no view is recycled.
     */
    private static int VIEWID = R.layout.tv_item;

    /**
     * Used to start the player activity, to extract thumbnails and as the HTTP handler's context.
     */
    private Context mContext;

    // Refreshes the list once a thumbnail or program guide has been loaded
    private Handler handler = new Handler()
    {
        // Ignores msg.what, so codes 0 and 1 from the workers both cause a full rebind. A Handler
        // built without a Looper uses the constructing thread's Looper, so notifyDataSetChanged
        // runs there and not on the worker threads.
        public void handleMessage(Message msg)
        {
            notifyDataSetChanged();
        }
    };

    public LivingVideoListAdapter(Context context, List<ListData> listDatas,
            ListView listView)
    {
        super(context, listDatas, listView);
        mContext = context;
    }

    /**
     * Fills both halves from their own LivingVideo; each half is hidden when its slot is null. The
     * method is called again after every handler message, so each branch must handle a channel
     * whose results are missing, in progress or cached.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        final ViewHolder holder;
        // View lookups happen only on first inflation; recycled views reuse the ViewHolder stored
        // in the tag.
        if (convertView == null)
        {
            convertView = mInflater.inflate(VIEWID, null);
            holder = new ViewHolder();
            holder.tv_img1 = (OnlineImageView) convertView
                    .findViewById(R.id.tv_item_img1);
            holder.tv_img2 = (OnlineImageView) convertView
                    .findViewById(R.id.tv_item_img2);
            holder.tv_logo1 = (OnlineImageView) convertView
                    .findViewById(R.id.tv_item_name_img1);
            holder.tv_logo2 = (OnlineImageView) convertView
                    .findViewById(R.id.tv_item_name_img2);
            holder.tv_showing1 = (TextView) convertView
                    .findViewById(R.id.tv_item_showing_tv1);
            holder.tv_showing2 = (TextView) convertView
                    .findViewById(R.id.tv_item_showing_tv2);
            holder.tv_item_ll1 = (LinearLayout) convertView
                    .findViewById(R.id.tv_item_ll1);
            holder.tv_item_ll2 = (LinearLayout) convertView
                    .findViewById(R.id.tv_item_ll2);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        final LivingVideoList videoList = (LivingVideoList) list.get(position);
        // Reads indexes 0 and 1 directly, so the array must hold at least two slots; an odd
        // channel count leaves slot 1 null.
        final LivingVideo lv1 = videoList.getVideo_list()[0];
        final LivingVideo lv2 = videoList.getVideo_list()[1];
        if (lv1 != null)
        {
            holder.tv_item_ll1.setVisibility(View.VISIBLE);
            holder.tv_logo1.setImageDrawable(lv1.getLogo(), parent,
                    position, 1);
            // hasBitmap becomes true once a thumbnail attempt ends, whether it worked or not;
            // until then the online icon serves as a placeholder.
            if (!lv1.isHasBitmap())
            {
                holder.tv_img1.setImageDrawable(lv1.getIcon(), parent,
                        position, 1);
                // Repeat binds of the same row while a grab is running would otherwise start
                // duplicate threads.
                if (!lv1.isLoadBitmap())
                {
                    new Thread() {
                        @Override
                        public void run()
                        {
                            // loadBitmap is set inside the worker thread and cleared again in both
                            // outcomes below.
                            lv1.setLoadBitmap(true);
                            String str = "";
                            // For this host no playlist is fetched. The source is built by
                            // replacing "m3u8:" with "ts:" and appending a window from 10 to 5
                            // seconds before now, in milliseconds. For example, now = 1000 s
                            // appends "/990000,995000".
                            if(lv1.getLiveUrl().contains("av.videohost.example")) {
                                long now = System.currentTimeMillis()/1000;
                                str = lv1.getLiveUrl().replace("m3u8:", "ts:") + "/" +
                                        String.valueOf(now * 1000 - 10000) + "," +
                                        String.valueOf(now * 1000 - 5000);
                            } else {
                                try
                                {
                                    // Otherwise the playlist is fetched with a limit of 10 and
                                    // every '#' tag is moved to its own line so RegxpUtil.getUrls
                                    // can pick out the URLs; the last one found is used. A failed
                                    // request or an empty URL list (get(-1) throws) is caught, and
                                    // str stays "".
                                    String playlist = HttpService4M3U8.getInstance().synCallService(
                                            lv1.getLiveUrl(), null, 10).replace("#",
                                            "\n#");
                                    List<String> urls = RegxpUtil.getUrls(playlist);
                                    str = urls.get(urls.size() - 1);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }

                            // A null frame marks the channel invalid, so later binds show the
                            // failure image rather than retrying.
                            Bitmap bm = ThumbnailUtils
                                    .createVideoThumbnail(mContext, str, 1);
                            if (bm != null)
                            {
                                lv1.setBitmap(bm);
                                lv1.setHasBitmap(true);
                                lv1.setLoadBitmap(false);
                                // The same objects are stored back into the row and the list
                                // before the handler triggers a rebind.
                                videoList.getVideo_list()[0] = lv1;
                                list.set(position, videoList);
                                handler.sendEmptyMessage(0);
                            }
                            else
                            {
                                lv1.setValid(false);
                                lv1.setHasBitmap(true);
                                lv1.setLoadBitmap(false);
                                videoList.getVideo_list()[0] = lv1;
                                list.set(position, videoList);
                                handler.sendEmptyMessage(0);
                            }
                        }
                    }.start();
                }
            }
            else
            {
                // The attempt is finished: the cached frame is shown, or the failure image if the
                // grab returned nothing.
                if (lv1.getBitmap() != null)
                {
                    holder.tv_img1.setImageBitmap(lv1.getBitmap());
                }
                else if (!lv1.isValid())
                {
                    holder.tv_img1.setImageResource(R.drawable.video_list_fail);
                }
            }
            // The listener is reattached on every bind, so a recycled view always opens the
            // channel it currently shows. The player receives the guide API, name, stream URL and
            // cached guide list.
            holder.tv_img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                        Intent i = new Intent(mContext,
                                LivingVideoActivity.class);
                        i.putExtra("epgapi", lv1.getEpgApi());
                        i.putExtra("tvname", lv1.getName());
                        i.putExtra("liveurl", lv1.getLiveUrl());
                        i.putParcelableArrayListExtra("epgs", (ArrayList)lv1.getEpgs());
                        mContext.startActivity(i);
                }
            });
            // The fetch repeats on every bind until a program matching the current time has been
            // stored; the text stays blank meanwhile.
            if(lv1.getEpgs() == null || lv1.getEpgs().size() == 0 || lv1.getShowingProgram() == null) {
                holder.tv_showing1.setText("");
                getEpgsFromNet(lv1, position, videoList, 0);
            } else {
                holder.tv_showing1.setText(lv1.getShowingProgram());
            }

        }
        else {
            // INVISIBLE rather than GONE keeps the left half at its usual width and position.
            holder.tv_item_ll1.setVisibility(View.INVISIBLE);
        }
        // Mirrors the first slot, with its results written to index 1 of the row's array.
        if (lv2 != null)
        {
            holder.tv_item_ll2.setVisibility(View.VISIBLE);
            holder.tv_logo2.setImageDrawable(lv2.getLogo(), parent,
                    position, 1);
            if (!lv2.isHasBitmap())
            {
                holder.tv_img2.setImageDrawable(lv2.getIcon(), parent,
                        position, 1);
                if (!lv2.isLoadBitmap())
                {
                    new Thread() {
                        @Override
                        public void run()
                        {
                            lv2.setLoadBitmap(true);

                            String str = "";
                            if(lv2.getLiveUrl().contains("av.videohost.example")) {
                                long now = System.currentTimeMillis()/1000;
                                str = lv2.getLiveUrl().replace("m3u8:", "ts:") + "/" +
                                        String.valueOf(now * 1000 - 10000) + "," +
                                        String.valueOf(now * 1000 - 5000);
                            } else {
                                try
                                {
                                    String playlist = HttpService4M3U8.getInstance().synCallService(
                                            lv2.getLiveUrl(), null, 10).replace("#",
                                            "\n#");
                                    List<String> urls = RegxpUtil.getUrls(playlist);
                                    str = urls.get(urls.size() - 1);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }

                            Bitmap bm = ThumbnailUtils
                                    .createVideoThumbnail(mContext, str, 1);
                            if (bm != null)
                            {
                                lv2.setBitmap(bm);
                                lv2.setHasBitmap(true);
                                lv2.setLoadBitmap(false);
                                videoList.getVideo_list()[1] = lv2;
                                list.set(position, videoList);
                                handler.sendEmptyMessage(0);
                            }
                            else
                            {
                                lv2.setValid(false);
                                lv2.setHasBitmap(true);
                                lv2.setLoadBitmap(false);
                                videoList.getVideo_list()[1] = lv2;
                                list.set(position, videoList);
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }.start();
                }
            }
            else
            {
                if (lv2.getBitmap() != null)
                {
                    holder.tv_img2.setImageBitmap(lv2.getBitmap());
                }
                else if (!lv2.isValid())
                {
                    holder.tv_img2.setImageResource(R.drawable.video_list_fail);
                }
            }
            holder.tv_img2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Intent i = new Intent(mContext,
                            LivingVideoActivity.class);
                    i.putExtra("epgapi", lv2.getEpgApi());
                    i.putExtra("tvname", lv2.getName());
                    i.putExtra("liveurl", lv2.getLiveUrl());
                    i.putParcelableArrayListExtra("epgs", (ArrayList)lv2.getEpgs());
                    mContext.startActivity(i);
                }
            });
            if(lv2.getEpgs() == null || lv2.getEpgs().size() == 0 || lv2.getShowingProgram() == null) {
                holder.tv_showing2.setText("");
                getEpgsFromNet(lv2, position, videoList, 1);
            } else {
                holder.tv_showing2.setText(lv2.getShowingProgram());
            }
        }
        else {
            holder.tv_item_ll2.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Replaces {timestamp} in the channel's guide API with the current Unix seconds and requests
     * it asynchronously through HttpService2 with a limit of 10. index names the row slot that
     * receives the updated channel.
     */
    public void getEpgsFromNet(final LivingVideo lv, final int position, final LivingVideoList videoList, final int index) {
        String serviceName = lv.getEpgApi().replace("{timestamp}", String.valueOf(System.currentTimeMillis()/1000));
        HttpService2.getInstance().callService(serviceName, null, new HttpServiceHandler(){

            @Override
            protected void init() {
                setContext(mContext);
            }

            @Override
            protected boolean handlerResponse(String jsonStr) {
                JsonParser parser = new JsonParser();
                // Expects a body like {"result":[[item, ...], ...]} and reads only the first inner
                // array; each element is mapped to an EPGItem with Gson.
                JsonObject jsonObject = parser.parse(jsonStr).getAsJsonObject();
                JsonArray jsonArray1 = jsonObject.getAsJsonArray("result");
                jsonArray1 = (JsonArray)jsonArray1.get(0);
                // Clearing first keeps a refetch from appending a second copy of the guide.
                if (lv.getEpgs() != null)
                {
                    lv.getEpgs().clear();
                }
                if (jsonArray1.size() != 0)
                {
                    for (int j = 0; j < jsonArray1.size(); j++)
                    {
                        JsonObject object1 = (JsonObject) jsonArray1.get(j);
                        EPGItem epg = new Gson().fromJson(object1, EPGItem.class);
                        lv.addEpg(epg);
                    }
                } else {
                    // No guide data: fill the day with hourly placeholder programs
                    for (int k = 0; k < 24; k++)
                    {
                        // Hour k's placeholder runs from DateUtil.getlongTime(k,0) to
                        // getlongTime(k+1,0), divided by 1000 into seconds to match the comparison
                        // below, with k as its id. For example, k = 14 spans 14:00 to 15:00.
                        EPGItem epg = new EPGItem();
                        epg.setName("精彩节目");
                        epg.setStart_time(DateUtil.getlongTime(k,0)/1000);
                        epg.setEnd_time(DateUtil.getlongTime(k+1,0)/1000);
                        epg.setEncrypted_id(String.valueOf(k));
                        lv.addEpg(epg);
                    }
                }

                // Picks the first item whose start and end, in seconds and inclusive at both ends,
                // contain now. At a boundary second the earlier program wins. The shown text is
                // its start time from DateUtil.getHMTime followed by its name.
                for (int m = 0; m < lv.getEpgs().size(); m++) {
                    EPGItem epg = lv.getEpgs().get(m);
                    long timesec = System.currentTimeMillis()/1000;
                    if (timesec >= epg.getStart_time() && timesec <= epg.getEnd_time())
                    {
                        StringBuffer sb = new StringBuffer();
                        sb.append(DateUtil.getHMTime(epg.getStart_time()*1000)).append(" ").append(
                                epg.getName());
                        lv.setShowingProgram(sb.toString());
                        videoList.getVideo_list()[index] = lv;
                        list.set(position, videoList);
                        // A rebind is posted only on a match; if no item covers now, nothing is
                        // stored and the next bind fetches again.
                        handler.sendEmptyMessage(0);
                        break;
                    }
                }

                return true;
            }

        }, 10);

    }

    /**
     * Caches both halves' views; fields ending in 1 and 2 serve slots 0 and 1 of the row's array.
     */
    class ViewHolder
    {
        OnlineImageView tv_img1;
        OnlineImageView tv_img2;
        OnlineImageView tv_logo1;
        OnlineImageView tv_logo2;
        TextView tv_showing1;
        TextView tv_showing2;
        LinearLayout tv_item_ll1;
        LinearLayout tv_item_ll2;
    }

}
