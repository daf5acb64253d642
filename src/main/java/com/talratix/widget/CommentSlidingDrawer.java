/*
 * Bottom comment drawer for a news item: it inflates comment_foot, wires a sliding drawer whose
 * first opening builds the comment list, and adds a write button that routes to login or to the
 * comment editor. Comment pages are fetched on background threads by getListData and handed to
 * loadCommentHandler, which fills the adapter and toggles the progress bar, list and bad-network
 * image. The shared state is the page counter, the page size and a handler state code (0 first
 * load, 1 refresh, 2 load more) that is set before each fetch. setNewsId should run before the
 * first opening, because initCommentList copies the id into a data manager it creates then.
 */
package com.talratix.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.talratix.CommentActivity;
import com.talratix.TalraTixApplication;
import com.talratix.LoginActivity;
import com.talratix.R;
import com.talratix.adapter.CommentListAdapter;
import com.talratix.adapter.ListDataAdapter;
import com.talratix.dataManager.CommentDataManager;
import com.talratix.dataManager.DataManager;
import com.talratix.entity.ListData;
import com.talratix.http.HttpService;
import com.talratix.refreshListView.PullDownView;
import com.talratix.refreshListView.ScrollOverListView;
import com.talratix.util.SynRequestHandler;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentSlidingDrawer extends RelativeLayout {
	/**
	 * Only read in getListData; while false, network pages are not saved and an offline fetch
	 * yields an empty list.
	 */
	private boolean isCache = false;
	/**
	 * 评论列表
	 */
	public ScrollOverListView commentListView;
	/**
	 * Starts as the list handed to the adapter, but handleResponse replaces it with each fetched
	 * page, so the emptiness test in onDrawerOpened sees the last page received.
	 */
	public List<ListData> commentdatas = new ArrayList<ListData>(); // 列表data数据

	/**
	 * 评论相关界面
	 */
	private LinearLayout commentnewsBody_progressBar;
	private ImageView commentbadNetButton; // 评论网络不通
	MySlidingDrawer sld;
	/**
	 * One-based page number sent as "p"; reset to 1 by loadComment and onRefresh, incremented by
	 * onLoadMore.
	 */
	private int commentpage;
	/**
	 * Parsed from the page_size string resource in initCommentList and compared with each page's
	 * size to choose the 0/1 flag passed to the pull-down view.
	 */
	private int commentpageSize;// 评论每页显示的数量
	private Button writeButton;
	private TextView followTextView;
	protected ListDataAdapter commentlistDataAdapter;
	protected DataManager commentlistDataManager;
	int newsId;
	/**
	 * Sent as the "pt" request parameter and as the "baoliao" extra to CommentActivity; stays "a"
	 * unless setIsBaoliao changes it.
	 */
	String baoliao ="a";
	private Context mContext;

    private PullDownView commentPullDownView;
    private int commentCount;

   /**
    * Request code the drawer passes to startActivityForResult below when it opens the comment editor.
    */
   public static final int COMMENT_REQUEST_CODE = 101;

	public CommentSlidingDrawer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.inflateLayout(context);
	}

	public CommentSlidingDrawer(Context context) {
		super(context);
		this.inflateLayout(context);
	}

	public CommentSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.inflateLayout(context);
	}

	private void inflateLayout(final Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.comment_foot, this, true);
		sld = (MySlidingDrawer) findViewById(R.id.comment_sld);
		final ImageView handerImageView = (ImageView) findViewById(R.id.comment_sld_hander_img);
		writeButton = (Button) findViewById(R.id.comment_sld_btn);
		followTextView = (TextView) findViewById(R.id.follownum);
		sld.setHandleId(R.id.handle);
		sld.setTouchableIds(new int[]{R.id.comment_sld_btn});
		SlidingDrawer.OnDrawerOpenListener openListener = new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				// 如果评论列表还没有数据，那么在滑动窗口打开的时候，请求相关评论的数据
				if (commentdatas.size() == 0) {

					// Because initCommentList re-registers listeners and calls loadComment, an
					// empty last page makes every later opening reload from page 1.
					initCommentList();
				}
				handerImageView.setImageResource(R.drawable.comment_pic_slidingdown);

			}
		};
		SlidingDrawer.OnDrawerCloseListener closeListener = new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				handerImageView.setImageResource(R.drawable.comment_pic_slidingup);
			}
		};
		sld.setOnDrawerOpenListener(openListener);// 列表开始显示
		sld.setOnDrawerCloseListener(closeListener);// 设置列表关闭与显示的背景
		sld.setOnDrawerCloseListener(closeListener);

		writeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null userinfo is treated as logged out: the user is sent to LoginActivity with
				// extra finish=true instead of the editor.
				if (TalraTixApplication.userinfo == null) {
					Toast.makeText(context, "请先登陆！", Toast.LENGTH_LONG)
							.show();
					Intent i = new Intent(context, LoginActivity.class);
					i.putExtra("finish", true);
					context.startActivity(i);
				} else {
					// mContext must be an Activity, since the cast below is needed for
					// startActivityForResult; the result returns to that Activity under
					// COMMENT_REQUEST_CODE.
					Intent intent = new Intent(mContext, CommentActivity.class);
					intent.putExtra(mContext.getString(R.string.id), newsId);
					intent.putExtra("baoliao", baoliao);
					((Activity) mContext).startActivityForResult(intent, COMMENT_REQUEST_CODE);// 给当前Activit设置requestCode
				}
			}
		});
	}

	public TextView getFollowTextView() {
		return followTextView;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount=commentCount;
		// Also writes the count into the follownum text view, so this must be called on the UI
		// thread.
		getFollowTextView().setText(String.valueOf(commentCount));
	}

	public Button getWriteButton() {
		return writeButton;
	}
    
	
	/**
	 * Null until the drawer is first opened, since initCommentList assigns it.
	 */
	public PullDownView getCommentPullDownView() {
		return commentPullDownView;
	}

	public void setNewsId(int newsId) {
		this.newsId = newsId;
	}

	public void setIsBaoliao(String baoliao){
		this.baoliao=baoliao;
	}


	/*
	 * 初始化相关评论数据
	 */
	private void initCommentList() {
		// The view fields used by loadComment and the handler are only looked up here, so
		// loadComment must not run before the first opening.
		commentPullDownView = (PullDownView) findViewById(R.id.news_list);
		commentListView = commentPullDownView.getListView();
		commentnewsBody_progressBar = (LinearLayout) this.findViewById(R.id.loadingbar);
		commentbadNetButton = (ImageView) this.findViewById(R.id.badNet);
		// 评论无网络的时候处理
		commentbadNetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadComment();

			}
		});
        //评论抽屉的下拉列表
        commentPullDownView.enablePullDown(true);
        commentPullDownView.enableLoadMore(true);
        commentPullDownView.enableAutoFetchMore(true, 1);
        // Refresh and load-more reuse addCommentData with states 1 and 2; onLoadMore bumps the
        // page first, so a load-more after the first page requests p=2.
        commentPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                commentpage = 1;
                addCommentData(1);
            }

            @Override
            public void onLoadMore() {
                commentpage++;
                addCommentData(2);
            }
        });

        // 准备评论列表
		commentpageSize = Integer.parseInt(mContext.getString(R.string.page_size));
		// A manager or adapter injected through the setters is kept; only a freshly created
		// CommentDataManager gets its aid from newsId.
		if (commentlistDataManager == null) {
			commentlistDataManager = new CommentDataManager(null);
			((CommentDataManager) commentlistDataManager)
					.setAid(Integer.toString(newsId));
		}
		if (commentlistDataAdapter == null) {
			commentlistDataAdapter = new CommentListAdapter(mContext,
					commentdatas, commentListView);
		}
		commentListView.setAdapter(commentlistDataAdapter);

		// 去掉点击样式
		commentListView.setCacheColorHint(0);
		commentListView.setSelector(R.drawable.list_selector);
		loadComment();
	}

	/**
	 * 加载评论下一页返回的信息处理
	 * 
	 * state=1点击刷新 state=2点击加载更多
	 */
	private void addCommentData(final int state) {
		// The network fetch runs off the UI thread; the outcome is posted as message 0 carrying
		// the page list, or 1 carrying the caught exception.
		new Thread(new Runnable() {
            @Override
            public void run() {
                // The state lives in the shared handler and is read back by handleResponse through
                // getState, so it is set before the fetch starts.
                loadCommentHandler.setState(state);
                try {
                    List<ListData> datas = getListData();
                    loadCommentHandler.obtainMessage(0, datas)
                            .sendToTarget();
                } catch (final Exception e) {
                    loadCommentHandler.obtainMessage(1, e)
                            .sendToTarget();
                }

            }
        }).start();
	}

	private SynRequestHandler loadCommentHandler = new SynRequestHandler() {
		@Override
		public void handleResponse(Object object) {
			int state = getState();
			// The cast relies on the object being the List posted as message 0.
			commentdatas = (List<ListData>) object;
			switch (state) {
			// First load: a non-empty page is appended and the list shown, while an empty one
			// hides the list and shows the bad_net image; with no break, it then also runs the
			// refresh steps of case 1.
			case 0:
				if (!commentdatas.isEmpty()) {
					commentlistDataAdapter.AddMoreData(commentdatas);
                    // With a page size of 10, a page of 7 rows passes 0 and a page of 10 rows
                    // passes 1.
                    commentPullDownView.notifyDidDataLoad(commentdatas.size() < commentpageSize ? 0
                            : 1);

					commentnewsBody_progressBar.setVisibility(View.GONE);
                    commentPullDownView.setVisibility(View.VISIBLE);
				} else {
                    commentnewsBody_progressBar.setVisibility(View.GONE);
                    commentPullDownView.setVisibility(View.GONE);
					commentbadNetButton.setImageResource(R.drawable.bad_net);
					commentbadNetButton.setVisibility(View.VISIBLE);
				}
				// 继续执行刷新处理
			case 1:
				// Removes the first null entry, if any, from the adapter's data before the page is
				// inserted.
				commentlistDataAdapter.GetData().remove(null);
				commentlistDataAdapter.InsertData(commentdatas);
                // The flag is 1 when the page is full (size at least the page size), the same test
                // used for load-more below.
                commentPullDownView.notifyDidRefresh(commentdatas.size() >= commentpageSize ? 1 : 0);
				break;
			case 2:
				// Load more appends the page after the existing rows.
				commentlistDataAdapter.AddMoreData(commentdatas);
                commentPullDownView.notifyDidLoadMore(commentdatas.size() >= commentpageSize ? 1 : 0);
				break;
			}
		}

		@Override
		public void loadErrorHintCallback(int resId) {
			// Hides the progress bar and list and shows the given image; tapping that image calls
			// loadComment.
			commentnewsBody_progressBar.setVisibility(View.GONE);
            commentPullDownView.setVisibility(View.GONE);
			commentbadNetButton.setImageResource(resId);
			commentbadNetButton.setVisibility(View.VISIBLE);
		}
	};

	public void setCommentDataManager(DataManager commentlistDataManager) {
		this.commentlistDataManager = commentlistDataManager;
	}

	public void setCommentDataAdapter(ListDataAdapter commentlistDataAdapter) {
		this.commentlistDataAdapter = commentlistDataAdapter;
	}

	/**
	 * 请求下一页数据
	 * 
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws HttpService.ServerException
	 * @throws JsonSyntaxException
	 */
	private List<ListData> getListData() throws MalformedURLException,
			IOException, HttpService.ServerException, JsonSyntaxException {
		// Online, the page is fetched with p, pageSize and pt; offline, a stored page is read only
		// when isCache is set, otherwise an empty list comes back, which the first-load branch
		// shows as the bad_net image.
		if (TalraTixApplication.getInstance().networkIsAvailable()) {
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("p", Integer.toString(commentpage));
			paramMap.put("pageSize", Integer.toString(commentpageSize));
			paramMap.put("pt", baoliao);
			List<ListData> list = commentlistDataManager.getNetDatas(paramMap);
			if (isCache) {
				// With caching, each fetched item takes the read flag of its stored copy before
				// the page is saved.
				for (ListData tempData : list) {
					ListData itemData = commentlistDataManager.Exist(tempData
							.getId());
					if (itemData != null) {
						tempData.setRead(itemData.getRead());
					}
				}
				commentlistDataManager.save(list);
			}
			return list;
		} else {
			if (isCache) {
				return commentlistDataManager.queryByPage(commentpage,
						commentpageSize);
			} else {
				return new ArrayList<ListData>();
			}
		}
	}

	/**
	 * 刷新数据
	 */
	public void loadComment() {
		// Resets to page 1 and clears the adapter before fetching, so a reload does not mix with
		// earlier pages.
		commentpage = 1;
		commentnewsBody_progressBar.setVisibility(View.VISIBLE);
		commentbadNetButton.setVisibility(View.GONE);
        commentPullDownView.setVisibility(View.GONE);
		commentlistDataAdapter.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadCommentHandler.setState(0);
				try {
					List<ListData> datas = getListData();
					loadCommentHandler.obtainMessage(0, datas)
							.sendToTarget();
				} catch (final Exception e) {
					loadCommentHandler.obtainMessage(1, e)
							.sendToTarget();
				}
			}
		}).start();
	}

	// 是否已经打开
	public boolean isOpened() {
		if (sld != null && sld.isOpened()) {
			return true;
		} else {
			return false;
		}
	}

	// 关闭抽屉
	public void animateClose() {
		if (sld != null) {
			sld.animateClose();
		}
	}
}
