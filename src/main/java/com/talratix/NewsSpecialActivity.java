/*
 * Shows a news special as a refreshable list with a header image. The header bitmap comes from the
 * "spic" extra, and the list rows are fetched by the configured data manager with the "aid"
 * parameter taken from the id extra. Tapping a row opens a screen chosen by the row's content
 * type, which can be another special. That screen receives the row's id and modifytime.
 */
package com.talratix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.talratix.ImageService.ImageService;
import com.talratix.entity.ListData;
import com.talratix.entity.NewsList;
import com.talratix.frameActivity.HeaderActivity;
import com.talratix.refreshListView.ContentView;
import com.talratix.util.DensityUtil;

import java.util.HashMap;
import java.util.Map;

public class NewsSpecialActivity extends HeaderActivity {

	ContentView contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Built first, because every setter below and the final _setContentView call act on this
		// instance.
		contentView = new ContentView(this, false, false);
		
		Intent intent = getIntent();
		
		ImageView titleIv = new ImageView(this);
		String imgUrl = intent.getStringExtra("spic");
		ImageService.getInstance().loadBitmap(imgUrl, titleIv, true, 1, new ImageService.ImageCallback() {
			@Override
            public void imageLoad(ImageView imageView, Bitmap bitmap, int imageType) {
				// With no bitmap the header keeps its default layout and stays empty.
				if (bitmap == null)
					return;
				// header image spans the screen width, height keeps the bitmap's aspect ratio
				AbsListView.LayoutParams ps = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				ps.width = DensityUtil.screenWidth(getApplicationContext());
				// Integer math multiplies before dividing to keep precision: on a 1080-wide
				// screen, a 600x300 bitmap gives 1080*300/600 = 540.
				ps.height = ps.width * bitmap.getHeight() / bitmap.getWidth();
				imageView.setLayoutParams(ps);
				imageView.setImageBitmap(bitmap);
			}
		});
		
		contentView.addListHeaderView(titleIv);
		contentView.setListDataAdapter("com.talratix.adapter.NewsListAdapter");
		contentView.setListDataManager("com.talratix.dataManager.NewsSpecialDataManager");
		contentView.setItemClickListener(listItemClickListener);
		contentView.setIsCache(false);
		
		_setContentView(contentView);
		
		addHeader("新闻专题");
		
		Map<String, String> paramMap = new HashMap<String, String>();		
		// The id extra becomes a decimal string, so id 42 gives "42", and a missing extra gives
		// "0".
		paramMap.put("aid", (new StringBuilder()).append(intent.getIntExtra(getString(R.string.id), 0)).toString());
		contentView.setParamMap(paramMap);

		// Runs after setParamMap so that the first load already carries "aid".
		contentView.firstRefresh();
	}
	
	ContentView.ItemClickListener listItemClickListener = new ContentView.ItemClickListener() {
        @Override
        public void onItemClick(ListData listData) {
            if (listData == null)
                return;
            
            NewsList newsItem = (NewsList) listData;
            Intent intent = null;
            // Content type picks the target screen: 1 opens a topic, 2 an image set, 3 a party, 4
            // a nested special with its own header image, 5 promoted news, and any other value
            // plain news. Only types 1 and 3 get "showMore".
            switch (newsItem.getContentType()) {
                case 1:
                    intent = new Intent(NewsSpecialActivity.this, TopicPointActivity.class);
                    intent.putExtra("showMore", true);                    
                    break;
                case 2:
                    intent = new Intent(NewsSpecialActivity.this, ImageDetailActivity.class);
                    break;
                case 3:    
                    intent = new Intent(NewsSpecialActivity.this, PartyDetailActivity.class);
                    intent.putExtra("showMore", true); 
                    break;
                case 4:
                	intent = new Intent(NewsSpecialActivity.this, NewsSpecialActivity.class);
                	intent.putExtra("spic", newsItem.getSpic());
                	break;
                case 5:
                	intent = new Intent(NewsSpecialActivity.this, NewsDetailActivity.class);
                	intent.putExtra("tuiguang", true);
                	break;
                default:
                    intent = new Intent(NewsSpecialActivity.this, NewsDetailActivity.class);
                    break;
            }
            
            // Every branch gets the id and modifytime. PartyDetailActivity compares modifytime
            // with its cached file to decide whether to refetch.
            intent.putExtra(getString(R.string.id), newsItem.getId());
            intent.putExtra("modifytime", newsItem.getModifytime());
            startActivity(intent);
        }
	};

	public void tabChangeFresh() {
	}
	
	protected void onDestroy() {
		// Closes the list's database before the activity is torn down.
		contentView.closeDB();
		super.onDestroy();
	}
}
