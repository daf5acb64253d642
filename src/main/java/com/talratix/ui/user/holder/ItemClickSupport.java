/*
 * Puts one shared long-click listener on every row view the RecyclerView attaches and forwards
 * presses to an optional OnItemLongClickListener with the row's adapter position. Callers create
 * it through addTo and configure it with the chainable setter. The shared listener reads the field
 * at press time, so the callback can be set or replaced at any point.
 */
package com.talratix.ui.user.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reports long presses on a RecyclerView's rows with their adapter position. The listener is set
 * on each row as it is attached, so after the adapter's own binding.
 */
public class ItemClickSupport {
    private final RecyclerView recyclerView;
    private OnItemLongClickListener onItemLongClickListener;

    public interface OnItemLongClickListener {
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }

    private final View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // With no callback set, the press is left unconsumed so other long-press handling can
            // proceed.
            if (onItemLongClickListener == null) {
                return false;
            }
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an adapter change is
            // pending layout; that value is passed on unchanged.
            return onItemLongClickListener.onItemLongClicked(recyclerView, holder.getAdapterPosition(), v);
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // This runs on each attach and overwrites whatever long-click listener the row
                // had.
                view.setOnLongClickListener(onLongClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * Each call registers a new attach listener, so calling it twice on one RecyclerView installs
     * two helpers.
     */
    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        return new ItemClickSupport(recyclerView);
    }

    public ItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
        return this;
    }
}
