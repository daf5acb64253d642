/*
 * Shows a grid of nine convenience-lookup tiles, each an icon and a label, and opens a different
 * screen depending on which tile is tapped. onCreate adds the header, attaches a GridAdapter and
 * registers the activity itself as the grid's click listener. GridAdapter draws tile i from index
 * i of two parallel resource arrays, and onItemClick maps that same position to the target
 * activity. Some tiles open ChannelDetailActivity with a channel id and a title as extras; the
 * others open their own activity with no extras. Each time the screen resumes, an analytics event
 * is recorded.
 */
package com.talratix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talratix.frameActivity.HeaderActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class ConvenienceActivity extends HeaderActivity implements AdapterView.OnItemClickListener {
	GridView gridView;

	ArrayList<HashMap<String,Object>> grid_items;
	
	public static final String KEY_CAMERA = "camera";
	public static final String KEY_TRANSPORT = "transport";
	public static final String KEY_TRAIN = "train";
	public static final String KEY_BUS = "bus";
	public static final String KEY_SHIP = "ship";
	public static final String KEY_BREAKRULE = "breakrule";
	public static final String KEY_YTWEATHER = "ytweather";
	public static final String KEY_AIRPLANE = "airplane";
	public static final String KEY_TELNUMBER = "telnumber";
	public static final String KEY_ENTRANCE = "entrance";
	public static final String KEY_LIFEKNOWLEDGE = "lifeknowledge";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.convenience);
        
		addHeader("便民查询", false);
		
		gridView = (GridView)_findViewById(R.id.gridview);
		// The adapter inflates its tile views with this activity as the context.
		gridView.setAdapter(new GridAdapter(this));
		
		// Taps are resolved by grid position only, so the switch in onItemClick must follow the
		// adapter's array order.
		gridView.setOnItemClickListener(this);
		
	}
	
	/**
	 * Serves a fixed set of tiles; the item and its id are both just the position, because the
	 * click handler needs nothing else.
	 */
	class GridAdapter extends BaseAdapter{
       
	
		
		/**
		 * Index i here pairs with stringIds[i] and with case i in onItemClick. For example, index
		 * 4 is the breakrule icon with the violation label, and it opens ViolationActivity.
		 */
		private int[] imageIds = {
				R.drawable.camera,
				R.drawable.transport,
				R.drawable.train,
				R.drawable.ship,
				R.drawable.breakrule,
				R.drawable.airplane,
				R.drawable.telnumber,
				R.drawable.lifeknowledge,
				R.drawable.entrance
				
		};
		/**
		 * Must have at least as many entries as imageIds, since getCount uses imageIds.length and
		 * getView indexes both arrays with the same position.
		 */
		private int[] stringIds = {
				R.string.camera,
				R.string.transport,
				R.string.train,
				R.string.ship,
				R.string.violation,
				R.string.airplane,
				R.string.telnumber,
				R.string.lifeknowledge,
				R.string.entrancetitle
				
		};
		
		LayoutInflater inflater;
		
		public GridAdapter(Context c){
			
			inflater = LayoutInflater.from(c);
		}
		
		
		@Override
		public int getCount() {
			
			return imageIds.length;
		}

		@Override
		public Object getItem(int position) {
			
			// Returns the boxed position rather than a data object; nothing richer is stored per
			// tile.
			return position;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View root = convertView;
			// A recycled view is reused and only a missing one is inflated. Inflating with a null
			// parent means the parent's layout params are not applied to the root.
			if(root==null){
				
				root = inflater.inflate(R.layout.grid_item,null);
			}
			ImageView imgv = (ImageView)root.findViewById(R.id.griditem_imgv);
			TextView tv = (TextView)root.findViewById(R.id.griditem_tv);			
			// Both the icon and the text are rebound on every call, because a recycled view still
			// shows the tile it last held.
			imgv.setImageResource(imageIds[position]);
			tv.setText(stringIds[position]);
			
			return root;
		}		
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:{
	        Intent cameraIntent = new Intent(this,RoadCameraActivity.class);
	        startActivity(cameraIntent);
			break;
		}
			
		case 1:
	        Intent transportIntent = new Intent(this,ChannelDetailActivity.class);
	        // The extra keys are themselves read from string resources, so ChannelDetailActivity
	        // must look them up by the same R.string.id and R.string.topTitle values.
	        transportIntent.putExtra(getResources().getString(R.string.id),getResources().getString(R.string.transportchannel));
	        transportIntent.putExtra(getString(R.string.topTitle),getString(R.string.transport));
	        startActivity(transportIntent);
	        
			break;
			
		case 2:
	        Intent trainIntent = new Intent(this,ChannelDetailActivity.class);
	        trainIntent.putExtra(getResources().getString(R.string.id),getResources().getString(R.string.trainchannel));
	        trainIntent.putExtra(getString(R.string.topTitle),getString(R.string.train));
	        startActivity(trainIntent);
	        
			break;
		case 3:
			    Intent shipIntent = new Intent(this,ChannelDetailActivity.class);
		        shipIntent.putExtra(getResources().getString(R.string.id),getResources().getString(R.string.shipchannel));
		        shipIntent.putExtra(getString(R.string.topTitle),getString(R.string.ship));
		        startActivity(shipIntent);		
				break;
		case 4:
			    // The violation tile opens its own screen, so it needs no channel extras.
			    Intent violationIntent = new Intent(this,ViolationActivity.class);  
			    startActivity(violationIntent);
				break;
				
		case 5:
		    Intent airplaneIntent = new Intent(this,ChannelDetailActivity.class);
	        airplaneIntent.putExtra(getResources().getString(R.string.id),getResources().getString(R.string.airplanechannel));
	        airplaneIntent.putExtra(getString(R.string.topTitle),getString(R.string.airplane));
	        startActivity(airplaneIntent);	
		break;
		
		case 6:
		    Intent telnumberIntent = new Intent(this,ChannelDetailActivity.class);
	        telnumberIntent.putExtra(getResources().getString(R.string.id),getResources().getString(R.string.telnumberchannel));
	        telnumberIntent.putExtra(getString(R.string.topTitle),getString(R.string.telnumber));
	        startActivity(telnumberIntent);	

		break;
		case 7:
		    Intent lifeknowledgeIntent = new Intent(this,LifeknowledgeActivity.class);
		    startActivity(lifeknowledgeIntent);
		break;
		case 8:
			Intent entranceIntent = new Intent(this,EntranceActivity.class);
			startActivity(entranceIntent);

		break;
		// Positions outside 0 to 8 do nothing.
		default:
			break;
			}
		
		
	}

	@Override
	protected void onResume() {
		
		
		super.onResume();
		
		// Logs an analytics event with this label on every resume, not only the first time the
		// screen opens.
		MobclickAgent.onEvent(this, "便民");
		
	}
}
