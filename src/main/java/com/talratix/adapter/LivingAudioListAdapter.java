/*
 * Lists live audio channels with logo, name and the programme now on air. When a channel has no
 * programme list, binding its row requests one over HTTP. The response handler fills the channel's
 * EPG items, picks the one covering the current time, stores its name and time range on the
 * channel and refreshes the list so the row shows them.
 */
package com.talratix.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.R;
import com.talratix.entity.EPGItem;
import com.talratix.entity.ListData;
import com.talratix.entity.LivingAudioList;
import com.talratix.http.HttpService2;
import com.talratix.http.HttpServiceHandler;
import com.talratix.util.DateUtil;
import com.talratix.widget.OnlineImageView;

import java.util.List;

public class LivingAudioListAdapter extends ListDataAdapter{

	private static int VIEWID = R.layout.audio_item;
	private Context mContext;
	public LivingAudioListAdapter(Context context, List<ListData> listDatas,
			ListView listView) {
		super(context, listDatas, listView);
		mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(VIEWID, null);
			holder = new ViewHolder();
			holder.audio_img = (OnlineImageView)convertView.findViewById(R.id.audio_img);
			holder.audio_item_name = (TextView)convertView.findViewById(R.id.audio_item_name);
			holder.audio_item_showing_name = (TextView)convertView.findViewById(R.id.audio_item_showing_name);
			holder.audio_item_showing_time = (TextView)convertView.findViewById(R.id.audio_item_showing_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// The channel object itself is captured, so the handler later writes into the same entry
		// the list holds.
		final LivingAudioList av = (LivingAudioList)list.get(position);
		holder.audio_img.setImageDrawable(av.getLogo(), parent, position,1);
		holder.audio_item_name.setText(av.getName());
		// Null showing fields clear the text views.
		if (av.getShowing_name() != null) {
			holder.audio_item_showing_name.setText(av.getShowing_name());
		} else {
			holder.audio_item_showing_name.setText("");
		}
		if (av.getShowing_time() != null) {
			holder.audio_item_showing_time.setText(av.getShowing_time());
		} else {
			holder.audio_item_showing_time.setText("");
		}
		//如果没有epg节目单就去取
		if (av.getEpgs() == null || av.getEpgs().size() == 0) {
			//接口地址中的 {timestamp} 用当前时间戳（秒）替换
			String serviceName = av.getEpgApi().replace("{timestamp}", String.valueOf(System.currentTimeMillis()/1000));
			// The request is sent each time this row is bound while the channel still has no
			// programmes; each answer replaces the programmes an earlier one gave.
			HttpService2.getInstance().callService(serviceName, null, new HttpServiceHandler() {
				
				@Override
				protected boolean handlerResponse(String jsonStr) {
					JsonParser parser = new JsonParser();
					// The response is read as an object whose result array holds an inner array of
					// programme objects; only the first inner array is used.
					JsonObject json = parser.parse(jsonStr).getAsJsonObject();
					JsonArray array =  json.getAsJsonArray("result");
					JsonArray channelArray = (JsonArray) array.get(0);
					// Clearing first makes a later response replace the programmes rather than
					// append to them.
					av.getEpgs().clear();
					if (channelArray.size() != 0) {
						for (int j = 0; j < channelArray.size(); j++) {
							JsonObject et = (JsonObject) channelArray.get(j);
							Gson g = new Gson();
							EPGItem epg = g.fromJson(et, EPGItem.class);
							av.addEpg(epg);
						}
					}else {
						// With no programmes returned, 24 placeholder items are built, one per k
						// from 0 to 23, starting at DateUtil.getlongTime(k, 0) and ending at
						// getlongTime(k + 1, 0), both divided by 1000 to seconds; k also becomes
						// the item's id.
						for (int k = 0; k < 24; k++) {
							EPGItem epg = new EPGItem();
							epg.setName("精彩节目");
							epg.setStart_time(DateUtil.getlongTime(k, 0)/1000);
							epg.setEnd_time(DateUtil.getlongTime(k +1, 0)/1000);
							epg.setEncrypted_id(String.valueOf(k));
							av.addEpg(epg);
						}
					}
					
					for (int i = 0; i < av.getEpgs().size(); i++) {
						EPGItem epgItem = av.getEpgs().get(i);
						// Times are compared in seconds and both ends are inclusive; for an item
						// from 3600 to 7200 and a clock of 5000 this item matches. The first match
						// wins, and if none matches the row is left unchanged.
						if (System.currentTimeMillis()/1000 >= epgItem.getStart_time() && System.currentTimeMillis()/1000 <= epgItem.getEnd_time()) {
							StringBuffer sb = new StringBuffer();
							// The stored seconds are multiplied back to milliseconds for
							// DateUtil.getHMTime, giving text shaped like start--end.
							sb.append(DateUtil.getHMTime(epgItem.getStart_time() * 1000)).append("--").append(DateUtil.getHMTime(epgItem.getEnd_time() * 1000));
							av.setShowing_name(epgItem.getName());
							av.setShowing_time(sb.toString());
							LivingAudioListAdapter.this.list.set(position, av);
							// The refresh rebinds the row; the channel now has programmes, so that
							// pass sends no new request.
							LivingAudioListAdapter.this.notifyDataSetChanged();
							break;
						}
					}
					return true;
				}
				
				@Override
				protected void init() {
					setContext(mContext);
				}
			}, 10);
		}
		return convertView;
	}
	class ViewHolder {
        OnlineImageView audio_img;
        TextView audio_item_name;
        TextView audio_item_showing_name;
        TextView audio_item_showing_time;
    }
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};
}
