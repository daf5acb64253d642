/*
 * Shows the user's favourites in four swipeable tabs: news, pictures, topics and questions.
 * makeCollectionView builds each tab's ContentView with its own adapter, data manager and a tap
 * handler that opens the matching detail screen for a result under that tab's request code. Every
 * tab shares the same long-press flow, which confirms, clears the favourite through the inherited
 * dealCollect and deletes the local row. onActivityResult maps each request code to a tab by its
 * index in contentViews, so the order of the addContainedView calls in onCreate fixes that
 * mapping. onDestroy closes the database of every tab.
 */
package com.talratix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Toast;

import com.talratix.entity.ImageList;
import com.talratix.entity.ListData;
import com.talratix.entity.QuestionList;
import com.talratix.entity.TopicList;
import com.talratix.frameActivity.HeaderActivity;
import com.talratix.refreshListView.ContentView;
import com.talratix.refreshListView.ContentView.ItemClickListener;
import com.talratix.refreshListView.ContentView.ItemLongClickListener;
import com.talratix.widget.ViewContainer;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends HeaderActivity {
	private ViewContainer container;
	/**
	 * Filled in creation order: index 0 news, 1 pictures, 2 topics, 3 questions.
	 */
	List<ContentView> contentViews = new ArrayList<ContentView>();

	/**
	 * One request code per tab, so a RESULT_OK from a detail screen reloads only the tab it came
	 * from.
	 */
	public static final int RESULT_COLLECTION_NEWS = 201;
	public static final int RESULT_COLLECTION_PIC = 202;
	public static final int RESULT_COLLECTION_TOPIC = 203;
	public static final int RESULT_COLLECTION_QUESTION = 204;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_setContentView(R.layout.collection);
		addHeader("我的收藏");
		container = (ViewContainer) _findViewById(R.id.collection_views);
		container.addContainedView(makeCollectionView(1),
				getString(R.string.top_tab_collection1));
		container.addContainedView(makeCollectionView(2),
				getString(R.string.top_tab_collection4));
		container.addContainedView(makeCollectionView(3),
				getString(R.string.top_tab_collection3));
		container.addContainedView(makeCollectionView(4),
				getString(R.string.top_tab_collection6));
		// The pager adapter is told about all four tabs at once, after they have all been added.
		container.getMyViewPager().getAdapter().notifyDataSetChanged();
	}

	private View makeCollectionView(int type) {
		final ContentView contentView = new ContentView(this, false, false, true);
		// The bad-network button doubles as the empty-collection image here and is made
		// non-clickable.
		contentView.getBadNetButton().setBackgroundResource(
				R.drawable.no_collect);
		contentView.getBadNetButton().setClickable(false);
		switch (type) {
		case 1:
			contentView
					.setListDataAdapter("com.talratix.adapter.NewsListAdapter");
			contentView
					.setListDataManager("com.talratix.dataManager.CollectionNewsDataManager");
			contentView.setItemClickListener(new ItemClickListener() {
				public void onItemClick(ListData listData) {
					Intent intent = new Intent(CollectionActivity.this,
							NewsDetailActivity.class);
					intent.putExtra(getString(R.string.id), listData.getId());
					startActivityForResult(intent, RESULT_COLLECTION_NEWS);
				}
			});

			break;
		case 2:
			contentView
					.setListDataAdapter("com.talratix.adapter.ImageListAdapter");
			contentView
					.setListDataManager("com.talratix.dataManager.CollectionPicDataManager");
			contentView.setItemClickListener(new ItemClickListener() {

				public void onItemClick(ListData listData) {
					Intent intent = new Intent(CollectionActivity.this,
							ImageDetailActivity.class);
					intent.putExtra("title", ((ImageList) listData).getTitle());
					intent.putExtra("imageurl",
							((ImageList) listData).getImageurl());
					intent.putExtra(getString(R.string.id), listData.getId());
					startActivityForResult(intent, RESULT_COLLECTION_PIC);
				}

			});

			break;
		case 3:
			contentView
					.setListDataAdapter("com.talratix.adapter.CollectTopicListAdapter");
			contentView
					.setListDataManager("com.talratix.dataManager.CollectionTopicDataManager");
			contentView.setItemClickListener(new ItemClickListener() {
				public void onItemClick(ListData listData) {
					Intent intent = new Intent(CollectionActivity.this,
							TopicPointActivity.class);
					intent.putExtra(getString(R.string.id), listData.getId());
					intent.putExtra("imageurl", ((TopicList) listData)
							.getImageurl());
					intent.putExtra("summary", ((TopicList) listData)
							.getSummary());
					intent.putExtra(getString(R.string.followup),
							((TopicList) listData).getFollownums());
					startActivityForResult(intent, RESULT_COLLECTION_TOPIC);
				}
			});

			break;
		case 4:
			contentView
					.setListDataAdapter("com.talratix.adapter.QuestionListAdapter");
			contentView
					.setListDataManager("com.talratix.dataManager.CollectionQuestionManager");
			contentView.setItemClickListener(new ItemClickListener() {

				public void onItemClick(ListData listData) {
					Intent intent = new Intent(CollectionActivity.this,
							QuestionDetailActivity.class);
					intent.putExtra(getString(R.string.id), listData.getId());
					// The reply field must hold an integer string: parseInt throws
					// NumberFormatException on anything else, including null or "".
					intent.putExtra("status", Integer
							.parseInt(((QuestionList) listData).getReply()));
					startActivityForResult(intent, RESULT_COLLECTION_QUESTION);
				}
			});
		default:
			break;
		}
		// These settings and the long-press handler apply to every tab, whatever its type.
		contentView.setIsCache(false);
		contentView.setNeedMarkRead(false);
		contentView.setOnItemLongClickListener(new ItemLongClickListener() {

			public void onItemLongClick(final ListData listData) {
				AlertDialog alert = new AlertDialog.Builder(CollectionActivity.this)
						.setMessage("是否删除这条收藏？")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										// The inherited id and collected flag are set to this item
										// before dealCollect is called, and only then is the local
										// row deleted.
										setNewsId(listData.getId());
										setCollected(true);
										dealCollect();
										if (contentView.deleteListData(listData)) {
											Toast.makeText(CollectionActivity.this, "取消收藏成功",Toast.LENGTH_LONG).show();
											contentView.firstRefresh();
										} else
											Toast.makeText(CollectionActivity.this, "取消收藏失败",Toast.LENGTH_LONG).show();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										dialog.dismiss();
									}
								}).create();
				alert.show();
				Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				myVibrator.vibrate(50);
			}
		});
		// Each tab starts loading as soon as it is built, so all four load during onCreate.
		contentView.firstRefresh();
		contentViews.add(contentView);
		return contentView;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// indices follow the order the views are added in onCreate
			switch (requestCode) {
			case RESULT_COLLECTION_NEWS:
				contentViews.get(0).firstRefresh();
				break;
			case RESULT_COLLECTION_PIC:
				contentViews.get(1).firstRefresh();
				break;
			case RESULT_COLLECTION_TOPIC:
				contentViews.get(2).firstRefresh();
				break;
			case RESULT_COLLECTION_QUESTION:
				contentViews.get(3).firstRefresh();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void onDestroy() {
		// Every tab opened its own ContentView, so each one's database is closed here.
		for (ContentView v : contentViews) {
			v.closeDB();
		}
		super.onDestroy();
	};
}
