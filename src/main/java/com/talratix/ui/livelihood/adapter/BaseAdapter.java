package com.talratix.ui.livelihood.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter holding a list of T that is never null. Subclasses create and bind the
 * view holders; setData and addAll refresh the list.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<T> data = new ArrayList<>();

    public BaseAdapter(Context context, RecyclerView recyclerView, List<T> data) {
        this.context = context;
        if (data != null) {
            this.data = data;
        }
    }

    public Context getContext() {
        return context;
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void setData(List<T> data) {
        this.data = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addAll(List<T> more) {
        data.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
