/*
 * Shows the signed-in user's baoliao entries in a pull-to-refresh list, pages them from a web
 * service, and lets the user open or delete each entry. AddItemToContainer builds the request URL
 * from the stored uid and a page number, then hands it to a fresh ContentTask. That task's
 * onPostExecute either replaces the adapter's rows (type 1, refresh) or appends to them (type 2,
 * load more). A long press asks for confirmation and calls deleteInfo. On success the handler
 * resets currentPage, empties the adapter and reloads the first page. currentPage, task and
 * mAdapter are shared by the activity, the task and the handler.
 */
package com.talratix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dodowaterfall.Helper;
import com.dodowaterfall.widget.ScaleImageView;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.talratix.entity.BaoliaoItemData;
import com.talratix.frameActivity.JDActivity;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;
import com.talratix.util.DensityUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.maxwin.view.XListView;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class MyBaoliaoActivity extends JDActivity implements XListView.IXListViewListener {
	private XListView mAdapterView = null;
	private StaggeredAdapter mAdapter = null;
	private ImageFetcher mImageFetcher; // 加载图片类

	/**
	 * Zero-based page index; the request sends it plus one as "p", so page 0 goes out as p=1.
	 */
	private int currentPage = 0; // 设置当前加载页数（默认为第一页）

	/**
	 * This instance is never executed, so its status stays PENDING and the first
	 * AddItemToContainer call goes ahead. An AsyncTask runs only once, which is why each load
	 * replaces this field with a new instance.
	 */
	ContentTask task = new ContentTask(this, 2); // 初始化异步加载类
	/**
	 * Receives the delete service's reply; init gives it this activity as its context.
	 */
	private HttpServiceHandler handler = new HttpServiceHandler() {

		@Override
		protected void init() {
			setContext(MyBaoliaoActivity.this);
		}

		@Override
		protected boolean handlerResponse(String jsonStr) {
			// Any parse problem, such as non-object JSON or a missing "status" field, lands in the
			// catch and shows the failure toast instead of propagating; the method returns true in
			// every case.
			try {
				JsonParser parser = new JsonParser();
				JsonObject jsonObject = (JsonObject) parser.parse(jsonStr); // 创建jsonObject对象
				String status = jsonObject.get("status").getAsString();
				if (status.equals("success")) {
					Toast.makeText(MyBaoliaoActivity.this, "操作成功！", Toast.LENGTH_LONG).show();
					// After a successful delete the list restarts from the top: page index back to
					// 0, rows cleared and redrawn, then page 1 fetched as a type-2 load that
					// appends to the now empty adapter. If a fetch is already running,
					// AddItemToContainer skips this reload.
					mAdapterView.scrollTo(0, 0);
					currentPage = 0; // 设置当前面为第一页
					mAdapter.mInfos.clear();// 清除原有数据
					mAdapter.notifyDataSetChanged();
					AddItemToContainer(currentPage, 2);
				} else
					Toast.makeText(MyBaoliaoActivity.this, "操作失败！", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				Toast.makeText(MyBaoliaoActivity.this, "操作失败！", Toast.LENGTH_LONG).show();
			}
			return true;
		}

	};

	/*
	 * 访问网络导入新数据
	 */
	private void AddItemToContainer(int pageindex, int type) {
		Map<String, String> params = new HashMap<String, String>();
		SharedPreferences userinfo = this.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		// A missing uid yields "", which MapToParam drops, so the request then carries no uid
		// parameter.
		String uid = userinfo.getString("uid", ""); // 获取当前登录用户ID
		params.put("uid", uid);
		params.put("pageSize", "20"); // 设置分页大小
		params.put("p", Integer.toString(pageindex + 1)); // 设置页数
		String urlSting;
		// Only one fetch runs at a time, and a request made while one is RUNNING is dropped. For a
		// pull refresh (type 1) the list's refresh state is ended so it does not stay open; a
		// load-more request is simply ignored.
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			urlSting = getString(R.string.base_address)
					+ getString(R.string.baoliao_service) + "?";
			try {
				// Example: uid "42", pageSize "20", p "1" give a query such as
				// uid=42&pageSize=20&p=1, in HashMap iteration order. If encoding fails, the URL
				// is used without a query.
				urlSting = urlSting + MapToParam(params);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			task = new ContentTask(this, type);
			task.execute(urlSting);
		} else if (type == 1) {
			mAdapterView.stopRefresh();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybaoliao); // 初始化布局
		((TextView) findViewById(R.id.title)).setText("我的爆料");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyBaoliaoActivity.this.finish();
			}
		});
		findViewById(R.id.more_linear).setVisibility(View.GONE);

		mAdapterView = (XListView) findViewById(R.id.baoliao_xlistview); // 初始化列表控件
		mAdapterView.setPullLoadEnable(false);
		mAdapterView.setXListViewListener(this);
		mAdapterView
				.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(PLA_AdapterView<?> parent,
							View view, int position, long id) {
						// List positions run one ahead of adapter indexes, so position 1 maps to
						// adapter item 0.
						BaoliaoItemData data = (BaoliaoItemData) mAdapter
								.getItem(position - 1);

						Intent intent = new Intent();
						intent.setClass(MyBaoliaoActivity.this,
								BaoliaoDetailActivity.class); // 进入详细页面
						intent.putExtra("id", data.getID()); // 传递ID参数
						intent.putExtra("baoliao_suishou", 0); // 传递随手拍状态，0为爆料模式
						startActivity(intent);
					}
				});

		mAdapterView.setLongClickable(true); // 为列表控件设置长按功能
		mAdapterView
				.setOnItemLongClickListener(new PLA_AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(PLA_AdapterView<?> parent,
							View view, final int position, long id) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								MyBaoliaoActivity.this);
						builder.setMessage("确定要删除此爆料信息？");
						builder.setTitle("删除");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Same one-position offset as the click handler; position
										// is final so the dialog callback deletes the row that was
										// long-pressed.
										BaoliaoItemData data = (BaoliaoItemData) mAdapter
												.getItem(position - 1);
										deleteInfo(data.getID());
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						builder.create().show();

						return true; // 消费长按事件，不再触发点击事件
					}

				});

		// Adapter and image fetcher are both set up before the first load, so getView can use them
		// as soon as rows arrive.
		mAdapter = new StaggeredAdapter(this, mAdapterView); // 初始化自定义适配器
		mImageFetcher = new ImageFetcher(this, 240); // 初始化图片加载类
		mImageFetcher.setLoadingImage(R.drawable.default_icon); // 设置默认加载图片
		mImageFetcher.setExitTasksEarly(false);
		mAdapterView.setAdapter(mAdapter); // 为列表控件设置适配器

		// Initial load of page 1 as a type-2 request, appending into the empty adapter.
		AddItemToContainer(currentPage, 2); // 填充数据
	}

	/**
	 * @ClassName: StaggeredAdapter
	 * @Description: 使用自定义的自定义列表适配器类（继承基础列表适配器类）
	 */
	public class StaggeredAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * Rows in display order; the activity's handler clears this list directly after a delete.
		 */
		private LinkedList<BaoliaoItemData> mInfos;
		private XListView mListView;

		public StaggeredAdapter(Context context, XListView xListView) { // 设置默认上下文环境与列表数据，及列表控件
			mContext = context;
			mInfos = new LinkedList<BaoliaoItemData>();
			mListView = xListView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BaoliaoItemData duitangInfo = mInfos.get(position);
			// Rows are inflated once and their child views cached in a ViewHolder tag, so recycled
			// rows skip the lookups and only rebind.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.infos_list, null); // 初始化每条列表的布局
				ViewHolder holder = new ViewHolder();
				holder.imageView = (ScaleImageView) convertView
						.findViewById(R.id.baoliao_pic); // 图片
				holder.titleView1 = (TextView) convertView
						.findViewById(R.id.baoliao_title1); // 标题
				holder.titleView2 = (TextView) convertView
						.findViewById(R.id.baoliao_title2); // 标题
				holder.commentCount = (TextView) convertView
						.findViewById(R.id.baoliao_comment_count); // 评论数
				holder.zCount = (TextView) convertView
						.findViewById(R.id.baoliao_z_count); // 顶数
				holder.contentView = (TextView) convertView
						.findViewById(R.id.baoliao_content);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			// A null or empty imgUrl shows the text content instead of the image. Otherwise the
			// image is shown and the content hidden, so a recycled row never shows both.
			if (duitangInfo.getImgUrl() == null
					|| duitangInfo.getImgUrl().length() == 0) {
				holder.imageView.setVisibility(View.GONE);
				holder.contentView.setVisibility(View.VISIBLE);
				holder.contentView.setText(duitangInfo.getContent());
			} else {
				holder.imageView.setVisibility(View.VISIBLE);
				holder.contentView.setVisibility(View.GONE);
				holder.imageView.setImageWidth(duitangInfo.getWidth()); // 设置图片宽度
				// Height keeps the source aspect ratio against a width of 200: imgwidth 400 and
				// imgheight 300 give 200.0 / 400 * 300 = 150.
				int height = (int) Math.round(
						200.0
								/ Integer.parseInt(duitangInfo.getImgWidth())
								* Integer.parseInt(duitangInfo.getImgHeight()));
				// The image is then loaded from image_address plus imgUrl without its first
				// character, e.g. "/a.jpg" appends "a.jpg".
				holder.imageView.setImageHeight(height); // 根据图片实际比例设置控件高度

				// 加载图片
				mImageFetcher.loadImage(
						MyBaoliaoActivity.this.getString(R.string.image_address)
								+ duitangInfo.getImgUrl().substring(1),
						holder.imageView);
			}
			// The title is split over two TextViews. Line one holds the longest prefix whose width
			// at text size 16 fits in the column width minus 15 dp; the rest goes to line two.
			int width = mAdapterView.getColumnWidth()
					- DensityUtil.dip2px((float) 15); // 控件宽度
			String title = duitangInfo.getTitle();
			// Line one starts with the first character, even if that alone is wider than the
			// limit. A one-character title never enters the loop, so it stays whole on line one
			// and line two is empty.
			String temp1 = title.substring(0, 1);
			String temp2 = title.substring(1);

			// 计算文本的最大长度
			for (int i = 2; i <= title.length(); i++) {
				int temp = DensityUtil.getTextWidth(
						MyBaoliaoActivity.this, title.substring(0, i), 16);
				// Example: for "ABCDE", if "ABCD" is the first prefix wider than the limit, line
				// one becomes "ABC" and line two "DE". If no prefix is too wide, the whole title
				// ends up on line one.
				if (temp > width) {
					temp1 = title.substring(0, i - 1);
					temp2 = title.substring(i - 1);
					break;
				} else {
					temp1 = title.substring(0, i);
					temp2 = title.substring(i);
				}
			}

			holder.titleView1.setText(temp1);
			holder.titleView2.setText(temp2);
			holder.zCount.setText(duitangInfo.getZ());
			holder.commentCount.setText(duitangInfo.getCommentCount());
			return convertView;
		}

		@Override
		public int getCount() {
			return mInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they shift whenever rows are added at the top or cleared.
			return position;
		}

		public void addItemLast(List<BaoliaoItemData> datas) {
			mInfos.addAll(datas);
		}

		public void addItemTop(List<BaoliaoItemData> datas) {
			// Each item is pushed to the front in turn, so [a, b, c] ends up as c, b, a ahead of
			// the existing rows.
			for (BaoliaoItemData info : datas) {
				mInfos.addFirst(info);
			}
		}

		/**
		 * Replaces every row; the caller still has to call notifyDataSetChanged to redraw.
		 */
		public void refresh(List<BaoliaoItemData> datas) {
			mInfos.clear();
			mInfos.addAll(datas);
		}

		class ViewHolder {
			ScaleImageView imageView;
			TextView titleView1;
			TextView titleView2;
			TextView zCount;
			TextView commentCount;
			TextView contentView;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class ContentTask extends
			AsyncTask<String, Integer, List<BaoliaoItemData>> { // 设置泛型参数，需要结合后面定义的相关函数进行理解
		private Context mContext;
		/**
		 * The constructor always overwrites this default. 1 replaces rows, 2 appends them, and
		 * onPostExecute ignores any other value.
		 */
		private int mType = 1;

		public ContentTask(Context context, int type) { // 构造函数
			super();
			mContext = context;
			mType = type;
		}

		@Override
		protected List<BaoliaoItemData> doInBackground(String... params) {
			List<BaoliaoItemData> newInfo = null;
			try {
				// parseNewsJSON returns null only when the HTTP fetch throws; that null tells
				// onPostExecute the load failed.
				newInfo = parseNewsJSON(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return newInfo;
		}

		@Override
		protected void onPostExecute(List<BaoliaoItemData> result) {
			// For a refresh, a failed fetch clears all rows, since null is turned into an empty
			// list.
			if (mType == 1) {
				mAdapter.refresh(result != null ? result : new ArrayList<BaoliaoItemData>());
				mAdapter.notifyDataSetChanged();
				mAdapterView.stopRefresh();
			} else if (mType == 2) {
				mAdapterView.stopLoadMore();
				// A failed load-more steps currentPage back, undoing the increment in onLoadMore,
				// so the next attempt asks for the same page.
				if (result == null) {
					currentPage--;
				} else {
					mAdapter.addItemLast(result);
					mAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Returns null if the fetch throws, an empty list if "data" is JSON null. Each item must have
		 * id, title, content, imgheight, imgwidth, commentCount and z. imgurl may be null, which
		 * leaves imgUrl unset, and getView then treats the row as having no image.
		 */
		public List<BaoliaoItemData> parseNewsJSON(String url) throws IOException {
			List<BaoliaoItemData> duitangs = new ArrayList<BaoliaoItemData>(); // 设置存储的列表
			// With no connection json stays empty and an empty list is returned rather than null,
			// so the caller treats it as a successful load with no rows.
			String json = "";
			// 判断网络是否已连接
			if (Helper.checkConnection(this.mContext)) {
				try {
					json = Helper.getStringFromUrl(url);
				} catch (IOException e) {
					Log.e("IOException is : ", e.toString());
					e.printStackTrace();
					return null;
				}
			}
			if (json != null && json.length() > 0) {
				JsonParser parser = new JsonParser();
				JsonObject jsonObject = (JsonObject) parser.parse(json); // 创建jsonObject对象

				if (jsonObject.get("data") instanceof JsonNull)
					return duitangs;
				JsonArray jsonarray = jsonObject.get("data").getAsJsonArray(); // 获取数据组
				if (jsonarray.size() > 0) {
					for (int i = 0; i < jsonarray.size(); i++) {
						BaoliaoItemData newsInfo = new BaoliaoItemData();
						JsonObject jobj = (JsonObject) jsonarray.get(i);
						newsInfo.setID(jobj.get("id").getAsString());
						newsInfo.setTitle(jobj.get("title").getAsString());
						newsInfo.setContent(jobj.get("content").getAsString());
						if (!(jobj.get("imgurl") instanceof JsonNull))
							newsInfo.setImgUrl(jobj.get("imgurl").getAsString());
						newsInfo.setImgHeight(jobj.get("imgheight").getAsString());
						newsInfo.setImgWidth(jobj.get("imgwidth").getAsString());
						newsInfo.setCommentCount(jobj.get("commentCount")
								.getAsString());
						newsInfo.setZ(jobj.get("z").getAsString());
						duitangs.add(newsInfo);
					}
				}
			}
			return duitangs;
		}

	}

	@Override
	public void onRefresh() {
		// Fetches page 1 as a replacing load; currentPage is reset so the next load-more requests
		// page 2.
		AddItemToContainer(0, 1);
		currentPage = 0;
	}

	@Override
	public void onLoadMore() {
		// The page moves forward before the request: currentPage 0 becomes 1 and p=2 is sent.
		AddItemToContainer(++currentPage, 2);
	}

	/*
	 * 将Map型转为请求参数型
	 */
	private String MapToParam(Map<String, String> paramMap)
			throws UnsupportedEncodingException {
		// 创建参数队列
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();

		if (paramMap != null) {
			Set<Map.Entry<String, String>> entrySet = paramMap.entrySet();
			for (Map.Entry<String, String> entry : entrySet) {
				String value = entry.getValue();
				String key = entry.getKey();

				// Null or empty values are left out of the query entirely rather than sent as
				// "key=".
				if ((value != null) && !(value.equals(""))) {
					formparams.add(new BasicNameValuePair(key, value));
				}
			}
		}

		// Gives UTF-8 form-encoded pairs joined with "&" and no leading "?", which
		// AddItemToContainer supplies.
		return URLEncodedUtils.format(formparams, "UTF-8");
	}
		
	/**
	 * Sends the entry's id to the delete service, with the handler field as the callback object.
	 */
	private void deleteInfo(String id) { // 删除函数体
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("id", id);
		HttpService hs = HttpService.getInstance();
		hs.callService(
				TalraTixApplication.getInstance().getString(R.string.del_baoliao_service),
				paramMap, handler, 10); // 执行服务访问
	}
	
}
