/*
 * Shows the current user's saved favorites of type "ms" as a list and lets the user delete one by
 * long-pressing it. onCreate sets up the RecyclerView and adapter, registers the long-press
 * handler and then requests the favorites. The response listener turns each entry's ext JSON into
 * a Problem and hands the accumulated problemList to the adapter. A long press stores the row
 * position in place and opens a confirm dialog. Confirming captures that item as pendingDelete and
 * sends a delete request, and only the success callback removes it from problemList. A bottom
 * popup shown after a non-empty load is dismissed after three seconds or when the activity is
 * destroyed.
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

import butterknife.BindView;

import com.google.gson.Gson;
import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.app.TopNewsApplication;
import com.talratix.entities.Problem;
import com.talratix.entities.ShouCangList;
import com.talratix.http.api.DeleteShouCangApi;
import com.talratix.http.api.ShouCangListAPI;
import com.talratix.ui.user.adapter.MinShengAdapter;
import com.talratix.ui.user.datamanager.UserManager;
import com.talratix.ui.user.holder.ItemClickSupport;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyliveliHoodActivity extends BaseActivity {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.loading)
    View loading;

    MinShengAdapter adapter;

    /**
     * Backing list handed to the adapter; entries are appended on each load and removed only when
     * a delete succeeds.
     */
    List<Problem> problemList;
    /**
     * Scratch field reused for each entry parsed in the load loop.
     */
    Problem problem;

    /**
     * Adapter position of the last long-pressed row, read by getDeleteShouCang when the delete is
     * confirmed.
     */
    int place;

    private PopupWindow popupAlert;
    private final Handler popupHandler = new Handler();
    /**
     * Item captured when a delete request is sent, so the success callback removes that object
     * even if place changes while the request is in flight.
     */
    private Problem pendingDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navTitleView.setText("我的民声");
        navRightButton.setVisibility(View.GONE);

        problemList=new ArrayList<Problem>();
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        adapter=new MinShengAdapter(this,recyclerView);
        recyclerView.setAdapter(adapter);

        init();
        getQuestions();
    }

    public void init(){
        ItemClickSupport.addTo(this.recyclerView).setOnItemLongClickListener(new ItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClicked(RecyclerView recyclerView, int position, View v) {
                place=position;
                showDialog();
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    /**
     * 底部提示
     */
    private void showPopupAlert(){
        View view= LayoutInflater.from(this).inflate(R.layout.popalert,null);
        final PopupWindow alert=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        alert.setFocusable(false);
        alert.setBackgroundDrawable(new BitmapDrawable());
        // The popup is only shown while the list is visible, which the load listener ensures right
        // before calling this; otherwise nothing is shown and popupAlert keeps its previous value.
        if (recyclerView!=null&&recyclerView.getVisibility()== View.VISIBLE) {
            alert.showAtLocation(recyclerView, Gravity.BOTTOM,0,0);
            // Kept so onDestroy can dismiss it if it is still showing.
            popupAlert=alert;

            // Auto-dismiss after 3000 ms; the runnable is queued on popupHandler so onDestroy can
            // cancel it.
            popupHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (alert!=null)
                    alert.dismiss();
                }
            },3000);
        }
    }

    /**
    * 网络相关操作 Start
     */

    HttpOnNextListener<List<ShouCangList>> onShouCangListListener=new HttpOnNextListener<List<ShouCangList>>() {
        @Override
        public void onNext(List<ShouCangList> shouCangLists) {
            // An empty result shows the loading view in place of the list and skips the popup; the
            // loop below then adds nothing.
            if (shouCangLists.size()==0){
                loading.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                loading.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                showPopupAlert();
            }
            // Reverses the response in place, so the last entry returned is shown first: [A, B, C]
            // is added as C, B, A.
            Collections.reverse(shouCangLists);
            for (int i=0;i<shouCangLists.size();i++){
                // Each favorite carries the item's JSON in ext; the parsed id is then replaced by
                // favorid, which is the id the delete request sends.
                problem=new Gson().fromJson(shouCangLists.get(i).getExt(),Problem.class);
                problem.setId(shouCangLists.get(i).getFavorid());
                // Appended to whatever the list already holds rather than replacing it.
                problemList.add(problem);
            }
            adapter.setData(problemList);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // A failed load hides the list the same way an empty one does.
            loading.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    };

    private void getQuestions(){
        ShouCangListAPI shouCangListAPI=new ShouCangListAPI(onShouCangListListener,this);
        shouCangListAPI.setCache(false);
        // getUser() is dereferenced directly, so this screen requires a stored user.
        shouCangListAPI.setUid(UserManager.getUser().getMid());
        shouCangListAPI.setType("ms");
        HttpManager.getInstance().doHttpDeal(shouCangListAPI);
    }

    HttpOnNextListener<Object> onDeleteListener=new HttpOnNextListener<Object>(){
        @Override
        public void onNext(Object o) {
            TopNewsApplication.showToast("删除成功");
            // Removes the captured object rather than the row at place, then refreshes the whole
            // list.
            problemList.remove(pendingDelete);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onCacheNext(String s) {
            super.onCacheNext(s);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    /**
     * 网络相关操作 End
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_myliveli_hood;
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending runnable, including the 3-second dismiss, so none of
        // them runs after destroy.
        popupHandler.removeCallbacksAndMessages(null);
        if (popupAlert!=null&&popupAlert.isShowing())
            popupAlert.dismiss();
        super.onDestroy();
    }
    
    private void showDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("删除");
        builder.setMessage("是否删除这条收藏");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The delete request reads the id at place. The item is removed locally only
                // after the server confirms the deletion.
                getDeleteShouCang();
            }
        });
        builder.show();
    }
    private void getDeleteShouCang(){

        DeleteShouCangApi deleteShouCangAPI=new DeleteShouCangApi(onDeleteListener, this);
        deleteShouCangAPI.setCache(false);
        // Reads the row at place, which must still be a valid index into problemList when the
        // dialog is confirmed.
        pendingDelete=problemList.get(place);
        deleteShouCangAPI.setId(pendingDelete.getId());
        HttpManager.getInstance().doHttpDeal(deleteShouCangAPI);
    }
}
