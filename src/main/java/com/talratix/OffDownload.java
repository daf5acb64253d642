/*
 * Runs an offline download in a started service on a background thread. The thread fetches the top
 * news lists of five channels, then one page of image sets, then one page of topics. It saves each
 * list through its data manager, caches each item's raw detail JSON as a file, and prefetches the
 * images that item refers to. Status lives in static fields: progress counts processed detail
 * items, isdownloading marks a running job, and iscancelled is set by a CANCELDOWNLOAD broadcast.
 * Every loop checks iscancelled before its next item. Each processed item sends UPDATEPROGRESS,
 * and DOWNLOADFINISHED is sent after topics.
 */
package com.talratix;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.talratix.ImageService.ImageService;
import com.talratix.dataManager.ImageDataManager;
import com.talratix.dataManager.NewsDataManager;
import com.talratix.dataManager.TopicDataManager;
import com.talratix.entity.ImageDetail;
import com.talratix.entity.ImageList;
import com.talratix.entity.ListData;
import com.talratix.entity.NewsDetail;
import com.talratix.entity.NewsList;
import com.talratix.entity.TopicDetail;
import com.talratix.entity.TopicList;
import com.talratix.http.HttpService;
import com.talratix.util.FileUtil;
import com.talratix.util.RegxpUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OffDownload extends Service {

	/**
	 * Shared request map that getNews, getImages and getTopics each replace with a fresh map
	 * before use.
	 */
	Map<String, String> paramMap;
	NewsDataManager newsDataManager;
	ImageDataManager imageDataManager;
	TopicDataManager topicDataManager;

	public static final String DOWNLOADFINISHED = "download_finished";// 下载完成action

	public static final String UPDATEPROGRESS = "downloading_progress"; // 更新服务在下载action

	public static final String CANCELDOWNLOAD = "cancel"; // 取消服务action
	
	Thread download;

	/**
	 * Static, so code in the same process can read it when an UPDATEPROGRESS broadcast arrives,
	 * since that broadcast carries no extras.
	 */
	static int progress = 0;
	static boolean isdownloading = false;
	static boolean iscancelled = false;

	/**
	 * Only sets flags. An item already in progress still finishes, and the loops stop at their
	 * next check of iscancelled.
	 */
	BroadcastReceiver cancel = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			iscancelled = true;
			try {
				download = null;
				finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; status reaches other components only through broadcasts and the static
		// fields.
		return null;
	}

	@Override
	public void onCreate() {
		IntentFilter intentFilter = new IntentFilter(CANCELDOWNLOAD);
		// Registered here and unregistered in onDestroy, so cancel requests are heard for the
		// whole service lifetime.
		registerReceiver(cancel, intentFilter);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(cancel);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Recreated on every start command.
		newsDataManager = new NewsDataManager(this);
		imageDataManager = new ImageDataManager(this);
		topicDataManager = new TopicDataManager(this);

		// The steps run strictly in order, news then images then topics, so later steps wait on
		// every earlier network call.
		download = new Thread(new Runnable() {

			@Override
			public void run() {
				getNews();
				getImages();
				getTopics();
				Intent intent = new Intent(DOWNLOADFINISHED);
				sendBroadcast(intent);
				isdownloading = false;
			}

		});
		// Reset on each start, so progress counts only the current run.
		progress = 0;
		download.start();
		isdownloading = true;
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * For each news item, it prefetches the cover image if it is not cached and fetches the detail
	 * by "aid". It parses "data" into a NewsDetail and pulls every img src out of its content. It
	 * then writes the raw JSON to news_<id> and prefetches each image that is missing locally.
	 */
	public void getNewsDetail(List<ListData> newsList) {

		for (int j = 0; j < newsList.size() && !iscancelled; j++) {
			List<String> detailImageList = new ArrayList<String>();
			// The cast requires that every element is a NewsList.
			String mpic = ((NewsList) newsList.get(j)).getMpic();
			try {
				if (!ImageService.getInstance().isLocalHasBitmap(mpic))
				    ImageService.getInstance().loadBitmapFromNetwork(mpic, null, true, new ImageService.ImageCallback() {
						public void imageLoad(ImageView imageView, Bitmap bitmap, int imageType) {
							
						}
					});
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("aid", Integer.toString(newsList.get(j).getId()));
				String jsonStr = HttpService.getInstance().synCallService(getString(R.string.article_detail_service), paramMap, 10);
				// An empty reply skips the item and writes no file.
				if (jsonStr == null || jsonStr.equals(""))
					continue;
				String filename = "news_" + newsList.get(j).getId();
				JsonObject json = new JsonParser().parse(jsonStr).getAsJsonObject();
				JsonObject data = json.getAsJsonObject("data");
				NewsDetail newsDetail = new Gson().fromJson(data, NewsDetail.class);
				detailImageList = RegxpUtil.getXmlTagAttrib(newsDetail.getContent(), "img", "src");
				// Raw JSON is cached as news_<id> once it parsed; PartyDetailActivity reads a file
				// of the same name.
				FileUtil.writeNewsToLocal(jsonStr, filename);

				// The tag parser may return null, in which case the item has no body images to
				// fetch.
				if (detailImageList != null) {
					int k;
					for (k = 0; k < detailImageList.size(); k++) {
						if (!ImageService.getInstance().isLocalHasBitmap(detailImageList.get(k)))
						    ImageService.getInstance().loadBitmapFromNetwork(detailImageList.get(k), null, true, new ImageService.ImageCallback() {
								public void imageLoad(ImageView imageView, Bitmap bitmap, int imageType) {
								}
							});
					}
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (HttpService.ServerException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				// A reply without its data skips the item.
				e.printStackTrace();
			} finally {
				// The finally block also runs on the continue above, so progress ticks once per
				// item whether it was cached, skipped or failed.
				updateDownloadProgress();
			}
		}
	}

	/**
	 * For each channel it makes two list requests: up to 20 top items, then up to 3 items of the
	 * second type. The details of both batches are downloaded.
	 */
	public void getNews() {

		paramMap = new HashMap<String, String>();
		

		String channels[] = new String[] { getString(R.string.channel1),
				getString(R.string.channel2), getString(R.string.channel3),
				getString(R.string.channel4), getString(R.string.channel5) };

		// A failure inside one channel abandons the rest of that channel only; the loop moves on
		// to the next.
		for (int i = 0; i < channels.length && !iscancelled; i++) {
			try {
				List<ListData> newsList = new ArrayList<ListData>();
				paramMap.put("channelid", channels[i]);
				paramMap.put("pageSize", "20");
				paramMap.put("atype", getString(R.string.atype_top));
				newsList = newsDataManager.getNetDatas(paramMap);
				if (newsList != null) {
					newsDataManager.save(newsList);
					getNewsDetail(newsList);
					// Cleared only after the list is saved and its details are fetched.
					newsList.clear();
				}
				// The same map is reused, so channelid carries over while atype and pageSize are
				// overwritten.
				paramMap.put("atype", getString(R.string.atype3));
				paramMap.put("pageSize", "3");
				newsList = newsDataManager.getNetDatas(paramMap);
				if(newsList != null){
					newsDataManager.save(newsList);
					getNewsDetail(newsList);
				}

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (HttpService.ServerException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * For each image set, it prefetches the cover, fetches the set by "aid" and prefetches every
	 * image in its "data" array. It then writes the raw JSON to imageurls_<id>.
	 */
	public void getImageDetail(List<ListData> imagesList) {
		for (int i = 0; i < imagesList.size() && !iscancelled; i++) {
			try {
				String imageurl= ((ImageList) imagesList.get(i)).getImageurl();
				if (!ImageService.getInstance().isLocalHasBitmap(imageurl))
					ImageService.getInstance().loadBitmapFromNetwork(imageurl, null, true, new ImageService.ImageCallback() {
						public void imageLoad(ImageView imageView, Bitmap bitmap, int imageType) {
							
						}
					});

				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("aid", Integer.toString(imagesList.get(i).getId()));
				String jsonStr = HttpService.getInstance().synCallService(getString(R.string.image_set_service), paramMap, 10);

				if (jsonStr == null || jsonStr.equals(""))
					continue;

				String filename = "imageurls_" + imagesList.get(i).getId();

				JsonObject json = new JsonParser().parse(jsonStr).getAsJsonObject();
				JsonArray jsonArray = json.getAsJsonArray("data");
				// A non-object element throws in the cast and is caught as a RuntimeException.
				// That skips the remaining images and the file write for this set.
				for (int j = 0; j < jsonArray.size(); j++) {
					JsonObject item = (JsonObject) jsonArray.get(j);
					ImageDetail image = new Gson().fromJson(item, ImageDetail.class);
					if (!ImageService.getInstance().isLocalHasBitmap(image.getImageurl()))
						ImageService.getInstance().loadBitmapFromNetwork(image.getImageurl(), null, true, new ImageService.ImageCallback() {
							public void imageLoad(ImageView imageView, Bitmap bitmap, int imageType) {
								
							}
						});
				}
				// Written only after the whole array has been walked, so a set that fails to parse
				// leaves no file.
				FileUtil.writeNewsToLocal(jsonStr, filename);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (HttpService.ServerException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				// A reply without its data skips the item.
				e.printStackTrace();
			} finally {
				updateDownloadProgress();
			}
		}
	}

	public void getImages() {
		// Checked once, so a cancel that arrives mid-request only takes effect in getImageDetail's
		// loop.
		if (!iscancelled) {
			try {
				paramMap = new HashMap<String, String>();
				List<ListData> imagesList = new ArrayList<ListData>();
				paramMap.put("pageSize", "10");
				imagesList = imageDataManager.getNetDatas(paramMap);
				if(imagesList != null){
					imageDataManager.save(imagesList);
					getImageDetail(imagesList);
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (HttpService.ServerException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Follows the same steps as getNewsDetail, with the topic service and the file name
	 * topic_<id>.
	 */
	public void getTopicDetail(List<ListData> topicsList) {
		for (int i = 0; i < topicsList.size() && !iscancelled; i++) {
			try {
				List<String> detailImageList = new ArrayList<String>();
				String imageurl= ((TopicList) topicsList.get(i)).getImageurl();
				if (!ImageService.getInstance().isLocalHasBitmap(imageurl))
					ImageService.getInstance().loadBitmapFromNetwork(imageurl, null, true, new ImageService.ImageCallback() {
						public void imageLoad(ImageView imageView, Bitmap bitmap, int imageType) {
						}
					});

				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("aid", Integer.toString(topicsList.get(i).getId()));
				String jsonStr = HttpService.getInstance().synCallService(
						getString(R.string.topic_detail_service), paramMap, 10);

				if (jsonStr == null || jsonStr.equals(""))
					continue;

				String filename = "topic_" + topicsList.get(i).getId();

				JsonObject json = new JsonParser().parse(jsonStr).getAsJsonObject();
				JsonObject data = json.getAsJsonObject("data");
				TopicDetail topicsDetail = new Gson().fromJson(data, TopicDetail.class);
				detailImageList = RegxpUtil.getXmlTagAttrib(topicsDetail.getContent(), "img", "src");
				// Unlike image sets, the file is written before the body images are requested, so
				// it exists even if a prefetch later throws.
				FileUtil.writeNewsToLocal(jsonStr, filename);
				if (detailImageList != null) {
					int k;
					for (k = 0; k < detailImageList.size(); k++) {
						if (!ImageService.getInstance().isLocalHasBitmap(detailImageList.get(k)))
							ImageService.getInstance().loadBitmapFromNetwork(detailImageList.get(k), null, true, new ImageService.ImageCallback() {
								public void imageLoad(ImageView imageView, Bitmap bitmap, int imageType) {
								}
							});
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (HttpService.ServerException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				// A reply without its data skips the item.
				e.printStackTrace();
			} finally {
				updateDownloadProgress();
			}
		}
	}

	/**
	 * Fetches one page of up to 10 topics. This is the last step before DOWNLOADFINISHED.
	 */
	public void getTopics() {
		if (!iscancelled) {
			try {
				paramMap = new HashMap<String, String>();
				List<ListData> topicsList = new ArrayList<ListData>();
				paramMap.put("pageSize", "10");
				
				topicsList = topicDataManager.getNetDatas(paramMap);
				if(topicsList != null){
					topicDataManager.save(topicsList);
					getTopicDetail(topicsList);
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (HttpService.ServerException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * If every request returns a full page, one run ticks 5 × (20 + 3) + 10 + 10 = 135 times.
	 */
	private void updateDownloadProgress() {
		progress++;
		Intent intent = new Intent();
		intent.setAction(UPDATEPROGRESS);
		sendBroadcast(intent);
	}
}
