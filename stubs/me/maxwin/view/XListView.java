// Stands in for the PLA-based XListView (me.maxwin): adapter items in two staggered columns, pull down to refresh, scroll to the end to load more.
package me.maxwin.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the PLA list, which lays out and recycles only the item views on screen, this one asks
 * the adapter for every item's view whenever the data changes. It keeps one view per item for as
 * long as that item exists and stacks them all inside a ScrollView.
 */
public class XListView extends PLA_AdapterView<ListAdapter> {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Fixed at two, while the PLA multi-column list reads its column count from layout attributes,
     * which this one never looks at.
     */
    private static final int COLUMNS = 2;
    private final ScrollView scrollView;
    private final LinearLayout columns;
    /** Position 0 of the list, as in the original: item positions given to the listeners start at 1. */
    private final TextView header;
    private final TextView footer;
    private final int refreshHeight, touchSlop;
    private final List<View> itemViews = new ArrayList<View>();
    private ListAdapter adapter;
    private IXListViewListener listener;
    private boolean pullLoadEnable, refreshing, loading, dataChanged, pulling;
    private int columnWidth;
    private float downY;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }
    };

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scrollView = new ScrollView(context);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        // A plain text label, whereas the real XListView header is a layout holding an arrow, a
        // progress spinner and the time of the last update.
        header = label(context, "下拉刷新");
        body.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        columns = new LinearLayout(context);
        for (int i = 0; i < COLUMNS; i++) {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            columns.addView(column, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        body.addView(columns);
        footer = label(context, "查看更多");
        footer.setMinHeight(refreshHeight);
        footer.setVisibility(GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        body.addView(footer);
        scrollView.addView(body);
        addView(scrollView);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollView.getScrollY() > 0 && !scrollView.canScrollVertically(1)) {
                    startLoadMore();
                }
            }
        });
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public void setAdapter(ListAdapter listAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = listAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        observer.onChanged();
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    /** The width of one column, known once the list has been measured. */
    public int getColumnWidth() {
        return columnWidth;
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0, "下拉刷新");
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("查看更多");
    }

    private void startLoadMore() {
        if (pullLoadEnable && !loading && listener != null) {
            loading = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height, String text) {
        header.getLayoutParams().height = height;
        header.setText(text);
        header.requestLayout();
    }

    /** Gets every item's view from the adapter, reusing the old views, and puts each under the shortest column. */
    private void fillColumns() {
        int[] heights = new int[COLUMNS];
        for (int c = 0; c < COLUMNS; c++) {
            ((ViewGroup) columns.getChildAt(c)).removeAllViews();
        }
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            int shortest = 0;
            for (int c = 1; c < COLUMNS; c++) {
                if (heights[c] < heights[shortest]) {
                    shortest = c;
                }
            }
            ViewGroup column = (ViewGroup) columns.getChildAt(shortest);
            // Each item's view is made and measured here on every data change, on screen or not,
            // so the time and memory this takes grow with the adapter's count rather than with the
            // number of visible rows.
            final View view = adapter.getView(i, i < itemViews.size() ? itemViews.get(i) : null, column);
            if (i < itemViews.size()) {
                itemViews.set(i, view);
            } else {
                itemViews.add(view);
            }
            final int position = i + 1;
            final long id = adapter.getItemId(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(view, position, id);
                }
            });
            view.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return performItemLongClick(view, position, id);
                }
            });
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            column.addView(view);
            view.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heights[shortest] += view.getMeasuredHeight();
        }
        while (itemViews.size() > count) {
            itemViews.remove(itemViews.size() - 1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        columnWidth = (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;
        if (dataChanged) {
            dataChanged = false;
            fillColumns();
        }
        scrollView.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom()),
                        MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY));
        setMeasuredDimension(width, resolveSize(scrollView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        scrollView.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + scrollView.getMeasuredWidth(),
                getPaddingTop() + scrollView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            decidePull(ev);
        }
        return pulling;
    }

    /** A pull starts once the finger has moved down past the slop with the list at its top. */
    private void decidePull(MotionEvent ev) {
        if (!pulling && !refreshing && ev.getY() - downY > touchSlop && scrollView.getScrollY() == 0) {
            pulling = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int pulled = (int) Math.max(0, (ev.getY() - downY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                decidePull(ev);
                if (pulling) {
                    setHeaderHeight(Math.min(pulled, 2 * refreshHeight), pulled >= refreshHeight ? "松开刷新" : "下拉刷新");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling && pulled >= refreshHeight && ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
                    refreshing = true;
                    setHeaderHeight(refreshHeight, "正在刷新...");
                    listener.onRefresh();
                } else if (pulling) {
                    setHeaderHeight(0, "下拉刷新");
                }
                pulling = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
