/*
 * Shows one set of images as a swipeable gallery with a title, a "(n/total)" counter and a
 * caption, for the id passed in the intent. The image list comes from a locally cached JSON file,
 * from the image-set service (whose reply is then cached), or, when the "net" extra is false, from
 * a URL list in the intent. jsonStringToWebView fills urls, installs a fresh adapter and resets
 * forceIndexs. Each gallery view loads its bitmap through ImageService, and the callback stores a
 * per-position type that decides whether a tap forces a reload or slides the header and footer.
 * Collecting goes through db, which is opened in onCreate and closed in onDestroy; sharing and
 * saving act on the selected position.
 */
package com.talratix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.ImageService.ImageService;
import com.talratix.dataManager.CollectionPicDataManager;
import com.talratix.entity.ImageDetail;
import com.talratix.entity.ImageList;
import com.talratix.frameActivity.HeaderActivity;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;
import com.talratix.util.FileUtil;
import com.talratix.widget.AdvGallery;
import com.talratix.widget.MessageBox;
import com.talratix.widget.MutilTouchImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageDetailActivity extends HeaderActivity
{
	/**
	 * Event key begun in onUMAnalytics and ended in onDestroy, so both calls must use this same
	 * string.
	 */
	public static final String UM_EVENT_TAG = "images_read";

	ImageGalleryAdapter adapter;

	/**
	 * Null until an image source fills it; the adapter's getCount reads it, so the adapter is only
	 * installed after it is filled.
	 */
	private List<ImageDetail> urls;
	private String title;
	private TextView footerTextView;
	private TextView titleTextView;
	private FrameLayout frameLayout;
	private TextView countTextView;
	private LinearLayout loadingbar;
	/**
	 * True while the header and footer are slid out of view. It starts false with both shown.
	 */
	boolean isShowHeadFoot = false;


	private AdvGallery imgViewGallery;

	/**
	 * Opened in onCreate and closed in onDestroy; dealCollect and the collected check use it in
	 * between.
	 */
	CollectionPicDataManager db;
	
	private Button downloadBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_show);

		db = new CollectionPicDataManager(this);

		Intent intent = getIntent();
		// A missing id extra gives 0. The collected state is read from the database first, and a
		// signed-in service reply may later set it to true from its "favor" field.
		setNewsId(intent.getIntExtra(getString(R.string.id), 0));
		if (db.exist(getNewsId()))
		{
			setCollected(true);
		} else
		{
			setCollected(false);
		}
		frameLayout = (FrameLayout) findViewById(R.id.content);
		// 初始化标题栏
		initHeader(frameLayout, true);
		((TextView) frameLayout.findViewById(R.id.title))
				.setText("精选图片");

		loadingbar = (LinearLayout) findViewById(R.id.loadingbar_image);
		footerTextView = (TextView) findViewById(R.id.imageContent);
		titleTextView = (TextView) findViewById(R.id.image_title);
		countTextView = (TextView) findViewById(R.id.image_count);
		downloadBtn = (Button) findViewById(R.id.btn_img_download);
		downloadBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				saveImg2DownloadFile();
			}
		});

		imgViewGallery = (AdvGallery) findViewById(R.id.imageViewGallery);
		imgViewGallery.setOnSelectedChangedListener(new AdvGallery.OnSelectedChangedListener()
		{
			@Override
			public void onChange(int nextPosition)
			{
				// A next position of -1 or equal to the count lies outside the list, so only a
				// toast is shown.
				if (nextPosition == -1)
				{
					Toast.makeText(ImageDetailActivity.this, "已经是第一张了", Toast.LENGTH_SHORT)
							.show();
				}
				if (nextPosition == imgViewGallery.getCount())
				{
					Toast.makeText(ImageDetailActivity.this, "已经是最后一张了", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		imgViewGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				showPage(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		imgViewGallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{
				// Type 1, stored by the load callback, makes a tap hide the gallery and reload
				// with force 1; the callback shows the gallery again. Any other type toggles the
				// bars.
				if (forceIndexs[position] == 1)
				{
					imgViewGallery.setVisibility(View.GONE);
					loadingbar.setVisibility(View.VISIBLE);
					showImage((ImageView) view, position, 1);
				} else
				{
					if (isShowHeadFoot)
					{
						isShowHeadFoot = false;
						showHeadFoot();
					} else
					{
						isShowHeadFoot = true;
						hideHeadFoot();
					}
				}
			}
		});

		// Runs last because it uses imgViewGallery, loadingbar and titleTextView, which are
		// assigned above.
		createUrls();
	}

	private void createUrls()
	{
		// The default is true, so an intent without this extra, as from the image list, takes the
		// cache-or-network path.
		boolean clickFromImageList = getIntent().getBooleanExtra("net", true);
		if (clickFromImageList)
		{
			title = getIntent().getStringExtra("title");
			// Cache name is "imageurls_" plus the id, e.g. id 42 gives "imageurls_42", the same
			// name handlerResponse writes to.
			if (FileUtil.isNewsExist("imageurls_" + Integer.toString(getNewsId())))
			{
				String jsonString = FileUtil.readNewsFromLocal("imageurls_"
						+ Integer.toString(getNewsId()));
				jsonStringToWebView(jsonString);
			} else if (TalraTixApplication.getInstance().networkIsAvailable())
			{
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("aid", Integer.toString(getNewsId()));
				if (TalraTixApplication.userinfo != null)
				{
					paramMap.put("uid", TalraTixApplication.userinfo.getUid());
				}
				HttpService.getInstance().callService(
						TalraTixApplication.getInstance().getString(R.string.image_set_service),
						paramMap, handler, 10);
			} else
			{
				// With no cache and no network, the loading bar is left showing and nothing here
				// retries.
				imgViewGallery.setVisibility(View.GONE);
				loadingbar.setVisibility(View.VISIBLE);
			}
		} else
		{
			hideMore();
			ArrayList<String> str_urls = getIntent().getStringArrayListExtra("imageurls");
			// Each URL becomes an ImageDetail with an empty second argument, and urls is created
			// on the first one.
			if (str_urls != null && !str_urls.isEmpty())
			{
				for (String imageurl : str_urls)
				{
					ImageDetail detail = new ImageDetail(imageurl, "");
					if (urls == null)
					{
						urls = new ArrayList<ImageDetail>();
					}
					urls.add(detail);
				}
				// Sized before the adapter is set, so load callbacks for any position have a slot
				// to write their type into.
				forceIndexs = new int[urls.size()];

				adapter = new ImageGalleryAdapter();
				imgViewGallery.setAdapter(adapter);
				// 获取点击图片的下标
				int index = getIntent().getIntExtra("index", 0);
				String title = getIntent().getStringExtra("title");
				titleTextView.setText(title);
				// Jumps to the tapped image without animation, at index 0 if the extra is missing.
				// The local title shadows the field, so showPage leaves this text in place.
				imgViewGallery.setSelection(index, false);
			} else
			{
				imgViewGallery.setVisibility(View.GONE);
				loadingbar.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Copies the loader's cached file for the selected image into the download directory. The
	 * target name is the URL with separators removed, e.g. "img/2/p.jpg" becomes "img2p.jpg". If
	 * nothing is cached yet, it shows the same toast as an empty list.
	 */
	private void saveImg2DownloadFile(){
		if(urls==null || urls.isEmpty()){
			Toast.makeText(ImageDetailActivity.this, "未获取到图片", Toast.LENGTH_SHORT).show();
			return;
		}
		
		File dir = new File(TalraTixApplication.getInstance().getDownloadPath());
		if(!dir.exists()){
			dir.mkdirs();
		}
		String fileName = urls.get(imgViewGallery.getSelectedItemPosition()).getImageurl();
		File f1 = new File(ImageService.getInstance().changeToLocalName(fileName));
		File f2 = new File(TalraTixApplication.getInstance().getDownloadPath() + File.separator + fileName.replaceAll(File.separator, ""));
		if(f1.exists()){
			FileUtil.copyfile(f1, f2, true);
			Toast.makeText(ImageDetailActivity.this, "图片保存成功，保存位置：\n" + TalraTixApplication.getInstance().getDownloadPath(), Toast.LENGTH_LONG).show();
			
		}else{
			Toast.makeText(ImageDetailActivity.this, "未获取到图片", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void dealCollect()
	{
		// The parent handler runs first. After that, state toggles between deleting and saving
		// this id.
		super.dealCollect();
		if (urls == null)
		{
			Toast.makeText(ImageDetailActivity.this, "未获取到图片", Toast.LENGTH_SHORT).show();
			return;
		}

		// The list thumbnail URL from the intent, not a gallery image, is what gets stored with
		// the collected entry.
		String imageurl = getIntent().getStringExtra("imageurl");
		ImageList imageList = new ImageList(imageurl, title, 0);
		imageList.setId(getNewsId());
		if (isCollected())
		{
			if (db.delete(getNewsId()))
			{
				setCollected(false);
				Intent i = getIntent();
				i.putExtra(getString(R.string.id), getNewsId());
				// On removal, the id goes back to the caller with RESULT_OK so the caller can
				// react to the uncollected entry.
				setResult(RESULT_OK, i);
				Toast.makeText(ImageDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
			} else
			{
				Toast.makeText(ImageDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
			}
		} else
		{
			db.save(imageList);
			setCollected(true);
			Toast.makeText(ImageDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void dealShare()
	{
		// Sends the selected image's URL and tinyurl along with the set title to ShareActivity.
		if (urls == null || urls.isEmpty())
		{
			Toast.makeText(ImageDetailActivity.this, "未获取到图片", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent i = new Intent(ImageDetailActivity.this, ShareActivity.class);
		i.putExtra("imageurl", urls.get(imgViewGallery.getSelectedItemPosition()).getImageurl());
		i.putExtra("title", title);
		i.putExtra("titleFront", "分享胶东在线图集：");
		i.putExtra("summary", "");
		i.putExtra("tinyurl", urls.get(imgViewGallery.getSelectedItemPosition()).getTinyurl());
		startActivity(i);
	}

	private HttpServiceHandler handler = new HttpServiceHandler()
	{

		@Override
		protected void init()
		{
			setContext(ImageDetailActivity.this);
		}

		@Override
		protected boolean handlerResponse(String jsonStr)
		{
			jsonStringToWebView(jsonStr);
			// Only a response that parsed is written (a bad one closes the screen), so the next
			// open of this id reads this file.
			if (!isFinishing())
				FileUtil.writeNewsToLocal(jsonStr, "imageurls_" + Integer.toString(getNewsId()));
			return true;
		}
		
	};
	/**
	 * Accepts two reply shapes. Signed out, "data" is the image array. Signed in, "data" is an
	 * object holding an "imgs" array and "favor", with a fallback to the plain array. On a parse
	 * failure it shows an error dialog and finishes the activity. Images are appended to urls, not
	 * replacing it, before a new adapter is installed.
	 */
	@SuppressWarnings("deprecation")
	protected void jsonStringToWebView(String jsonStr)
	{
		if (urls == null)
		{
			urls = new ArrayList<ImageDetail>();
		}
		if(TalraTixApplication.userinfo == null){
			JsonArray jsonArray;
			try
			{
				jsonArray = new JsonParser().parse(jsonStr).getAsJsonObject().getAsJsonArray("data");
			} catch (Exception e)
			{
				MessageBox.showMessageDialog(ImageDetailActivity.this, "程序运行错误",
						"服务端返回数据有误");
				ImageDetailActivity.this.finish();
				return;
			}
			for (int i = 0; i < jsonArray.size(); i++)
			{
				JsonObject object = (JsonObject) jsonArray.get(i);
				// Each element is cast to JsonObject and mapped by Gson field name onto
				// ImageDetail.
				ImageDetail image = new Gson().fromJson(object, ImageDetail.class);
				urls.add(image);
			}
		}else{
			JsonArray jsonArray = null;
			JsonElement je = null;
			try
			{
				je = new JsonParser().parse(jsonStr);
				jsonArray = je.getAsJsonObject().getAsJsonObject("data").getAsJsonArray("imgs");
			} catch (Exception e)
			{
				// "data" is the image array (a set stored before sign-in) or the reply is malformed:
				// the fallback below takes the array or tells the error.
			}
			if(jsonArray==null){
				try
				{
					jsonArray = new JsonParser().parse(jsonStr).getAsJsonObject().getAsJsonArray("data");
				} catch (Exception e)
				{
					MessageBox.showMessageDialog(ImageDetailActivity.this, "程序运行错误",
							"服务端返回数据有误");
					ImageDetailActivity.this.finish();
					return;
				}
			}else{
				JsonElement favor = je.getAsJsonObject().getAsJsonObject("data").get("favor");
				// Only a favor of exactly 1 changes state; other values keep the database's
				// answer.
				if(favor != null && favor.getAsInt() == 1){
					setCollected(true);
				}
			}
			for (int i = 0; i < jsonArray.size(); i++)
			{
				JsonObject object = (JsonObject) jsonArray.get(i);
				ImageDetail image = new Gson().fromJson(object, ImageDetail.class);
				urls.add(image);
			}
		}
		adapter = new ImageGalleryAdapter();
		imgViewGallery.setAdapter(adapter);
		// Reset to zeros, so every position starts with the toggle behaviour until its load
		// callback stores a type.
		forceIndexs = new int[urls.size()];
		onUMAnalytics();
	}
	
	private void onUMAnalytics(){
		MobclickAgent.onEventBegin(ImageDetailActivity.this, UM_EVENT_TAG);
		// The label joins title and id, e.g. "Harbour(id:42)".
		MobclickAgent.onEvent(ImageDetailActivity.this, UM_EVENT_TAG, title+"(id:"+getNewsId()+")");
		
		
	}

	/**
	 * Reads urls live; item ids are simply positions.
	 */
	class ImageGalleryAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return urls.size();
		}

		@Override
		public Object getItem(int position)
		{
			return urls.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Only a newly built view starts a load (force 0). A recycled view is returned with
			// whatever it already shows.
			if (convertView == null)
			{
				convertView = makeView();
				showImage((ImageView) convertView, position, 0);
			}
			return convertView;
		}
	}

	public ImageView makeView()
	{
		// Each view is linked to the gallery, fills the parent and gets a fixed background colour.
		MutilTouchImageView i = new MutilTouchImageView(this);
		i.setGallery(imgViewGallery);
		i.setBackgroundColor(0xFF011000);
		i.setLayoutParams(new Gallery.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		return i;
	}

	private void showPage(int index)
	{
		// Index is zero-based, so index 2 of 5 images gives "(3/5)".
		String pageString = "(" + (index + 1) + "/" + urls.size() + ")";
		if (title != null)
		{
			titleTextView.setText(title);
		}
		countTextView.setText(pageString);
		footerTextView.setText(urls.get(index).getImagecontent());
	}

	/**
	 * Per-position image type reported by the loader; its length matches urls.size() each time it
	 * is built.
	 */
	int[] forceIndexs;
	/**
	 * force is 0 from getView and 1 from a tap on a type-1 image.
	 */
	private void showImage(final ImageView imgv, final int index, final int force)
	{
		String imageUrl = urls.get(index).getImageurl();
		ImageService.getInstance().loadBitmap(imageUrl, imgv, true, force,
				new ImageService.ImageCallback()
				{
					@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap, int imageType)
			{
				((MutilTouchImageView) imageView).setImageRotateBitmapResetBase(bitmap, true, true);
				// This undoes the hidden-gallery state set by a forced reload. It also records the
				// type that decides the next tap's behaviour. The views are rebuilt only for a
				// picture that came: a rebuilt view loads again, so a failed load would repeat
				// without end.
				if (bitmap != null)
					adapter.notifyDataSetChanged();
				imgViewGallery.setVisibility(View.VISIBLE);
				loadingbar.setVisibility(View.GONE);
				forceIndexs[index] = imageType;
			}
		});

	}

	private void showHeadFoot(){
		animation(getHeader(), true, true);
		animation(footerTextView, false, true);
	}
	/**
	 * Slides a view by its own height: up for the header (isTop), down for the footer. Showing
	 * moves from ±height to 0; hiding moves from 0 to ±height. For example, a 48-pixel header
	 * being hidden goes from 0 to -48 over 500 ms, and fillAfter keeps it drawn at the end offset.
	 */
	private void animation(View view,boolean isTop, boolean isShow)
	{

		float fDeltaX=0, tDeltaX=0, fDeltaY=00f, tDeltaY=0f;
		int height = view.getHeight();
		if(isShow){
			if(isTop){
				fDeltaY = -height;
			}else{
				fDeltaY = height;
			}
		}else{
			if(isTop){
				tDeltaY = -height;
			}else{
				tDeltaY = height;
			}
		}
		TranslateAnimation translateAnimation = new TranslateAnimation(fDeltaX, tDeltaX, fDeltaY, tDeltaY);
		translateAnimation.setDuration(500);
		translateAnimation.setFillAfter(true);
		view.startAnimation(translateAnimation);
	}
	
	private void hideHeadFoot(){
		animation(getHeader(), true, false);
		animation(footerTextView, false, false);
	}

	@Override
	protected void onDestroy()
	{
		// The database is closed and the analytics event ended before the parent teardown.
		db.closeDB();
		MobclickAgent.onEventEnd(ImageDetailActivity.this, UM_EVENT_TAG);
		super.onDestroy();
	}

}
