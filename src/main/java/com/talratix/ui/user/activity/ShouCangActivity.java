/*
 * Shows the current user's saved news items in a list and lets a long-press delete one after
 * confirmation. onCreate sets up the RecyclerView and adapter, registers the long-press handler,
 * then requests the user's favorites of type "news". Each returned record's ext JSON becomes a
 * NewList tagged with the record id, and the reversed list is handed to the adapter. A long-press
 * stores the row index in place, the dialog's confirm button sends a delete for that row's id, and
 * the success callback removes the held item. A bottom popup alert closes itself after three
 * seconds, and onDestroy cancels any pending close.
 */
package com.talratix.ui.user.activity;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.app.TopNewsApplication;
import com.talratix.entities.NewList;
import com.talratix.entities.ShouCangList;
import com.talratix.http.api.DeleteShouCangApi;
import com.talratix.http.api.ShouCangListAPI;
import com.talratix.ui.user.adapter.ShouCangListAdapter;
import com.talratix.ui.user.datamanager.UserManager;
import com.talratix.ui.user.holder.ItemClickSupport;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShouCangActivity extends BaseActivity {

    RecyclerView recyclerView;

    View loading;

    private ShouCangListAdapter adapter;
    NewList newList;
    List<NewList> newLists;

    /**
     * Adapter position of the last long-pressed row, read by getDeleteShouCang to pick the item to
     * delete.
     */
    int place;

    private PopupWindow popupAlert;
    private final Handler popupHandler = new Handler();
    /**
     * Item captured when the delete request is sent, so the success callback removes that object
     * rather than whatever now sits at place.
     */
    private NewList pendingDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navTitleView.setText("我的收藏");

        navTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupAlert();
            }
        });

        // Created before the first request because onShouCangListListener appends to it.
        newLists = new ArrayList<>();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new ShouCangListAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);

        init();

        getQuestions();
    }

    public void init() {
        navRightButton.setVisibility(View.GONE);

        ItemClickSupport.addTo(recyclerView).setOnItemLongClickListener(new ItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClicked(RecyclerView recyclerView, int position, View v) {

                ShouCangActivity.this.place = position;
                showDialog();
                // Returning true consumes the long-press so no ordinary click follows it.
                return true;
            }
        });
    }

    private void showPopupAlert() {
        View popUpView = LayoutInflater.from(this).inflate(R.layout.popalert, null);
        final PopupWindow alertWindow = new PopupWindow(popUpView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the popup does not take input focus from the activity underneath.
        alertWindow.setFocusable(false);
        alertWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup is shown only while the list is visible; otherwise no window is shown and no
        // close timer is scheduled.
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
            alertWindow.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
            // Only the latest popup is kept for onDestroy; earlier ones are still closed by their
            // own timers.
            popupAlert = alertWindow;
            popupHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (alertWindow != null) {
                        alertWindow.dismiss();
                    }
                }
            }, 3000);
        }
    }

    private void getQuestions() {
        ShouCangListAPI questionsAPI = new ShouCangListAPI(onShouCangListListener, this);
        questionsAPI.setCache(false);
        // UserManager.getUser() must return a user here, or getUid() throws before the request is
        // sent.
        questionsAPI.setUid(UserManager.getUser().getUid());
        questionsAPI.setType("news");
        HttpManager.getInstance().doHttpDeal(questionsAPI);
    }

    HttpOnNextListener<List<ShouCangList>> onShouCangListListener = new HttpOnNextListener<List<ShouCangList>>() {
        @Override
        public void onNext(List<ShouCangList> list) {
            // An empty result shows the loading view in place of the list.
            if (list.size() == 0) {
                loading.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                loading.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                showPopupAlert();
            }
            // Reverses the server order before mapping, so a response [a, b, c] is displayed as c,
            // b, a.
            Collections.reverse(list);
            for (int i = 0; i < list.size(); i++) {
                Gson gson = new Gson();
                newList = gson.fromJson(list.get(i).getExt(), NewList.class);
                // The record id is kept on the item because the delete request sends it as the
                // favorite id.
                newList.setFavor(list.get(i).getId());
                // Items are appended, not replaced, so the list is built only from this single
                // request.
                newLists.add(newList);
            }
            adapter.setData(newLists);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // A failed load shows the same view as an empty result.
            loading.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_shou_cang;
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending popup close so none runs after the activity is gone.
        popupHandler.removeCallbacksAndMessages(null);
        if (popupAlert != null && popupAlert.isShowing()) {
            popupAlert.dismiss();
        }
        super.onDestroy();
    }

    private void showDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("删除");
        dialog.setMessage("是否删除这条收藏");
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the favorite id from newLists at place. The row is removed locally only
                // after the server confirms the deletion.
                getDeleteShouCang();
            }
        });
        dialog.show();
    }

    private void getDeleteShouCang() {
        DeleteShouCangApi deleteShouCangApi = new DeleteShouCangApi(onDeleteListener, this);
        deleteShouCangApi.setCache(false);
        // place indexes newLists, the same list the adapter shows, so a long-press on row 2
        // deletes newLists.get(2).
        pendingDelete = newLists.get(place);
        deleteShouCangApi.setId(pendingDelete.getFavor());
        HttpManager.getInstance().doHttpDeal(deleteShouCangApi);
    }

    HttpOnNextListener<Object> onDeleteListener = new HttpOnNextListener<Object>() {
        @Override
        public void onNext(Object o) {

            TopNewsApplication.showToast("删除成功");
            // List.remove(Object) matches by equals, then notifyDataSetChanged redraws every row
            // instead of animating one removal.
            newLists.remove(pendingDelete);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onCacheNext(String cache) {
            super.onCacheNext(cache);
        }

        @Override
        public void onError(Throwable e) {
            // On failure the item stays in the list and nothing is removed.
            super.onError(e);
        }

    };
}
