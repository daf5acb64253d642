/*
 * Shows question summaries in a RecyclerView list and, on tap, loads the question's detail and
 * opens QuestionDetailActivity with it. Items whose open flag is 0 first show a password dialog,
 * and the entered password goes to a check request whose success callback then runs the same
 * detail request. The question id passes from checkPwd to that callback through the check
 * listener's data slot. Both requests cast the adapter's context to RxAppCompatActivity, so the
 * adapter must be built with such an activity.
 */
package com.talratix.ui.livelihood.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.talratix.R;
import com.talratix.entities.MsQuestionDetail;
import com.talratix.entities.MsQuestionList;
import com.talratix.http.api.MsCheckPwdApi;
import com.talratix.http.api.MsQuestionDetailApi;
import com.talratix.ui.livelihood.activities.QuestionDetailActivity;
import com.talratix.ui.livelihood.viewholder.StripTwoViewHolder;
import com.talratix.widgets.PasswordInputView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.util.List;

public class QuestionAdapter extends BaseAdapter<MsQuestionList> {
    /**
     * Overwritten by every key_Dialog call; the button handlers read whichever dialog and input
     * were created last.
     */
    private PasswordInputView passwordInputView;
    private Dialog dialog;

    public QuestionAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.liveques_item, parent, false);
        return new StripTwoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StripTwoViewHolder stripTwoHolder = (StripTwoViewHolder) holder;
        // Final so the click listener below can capture this row's item.
        final MsQuestionList stripTwo = getItem(position);
        stripTwoHolder.titleTextView.setText(stripTwo.getTitle());
        // A value of 0 shows the reply label in dark gray; any other value, such as 1, shows
        // reply_no in the subtitle color. Both branches set text and color, so a recycled holder
        // never keeps the previous row's state.
        if (stripTwo.getNeedreply() == 0) {
            stripTwoHolder.stateTextView.setText(R.string.reply);
            stripTwoHolder.stateTextView.setTextColor(getContext().getResources().getColor(R.color.dark_gray));
        } else {
            stripTwoHolder.stateTextView.setText(R.string.reply_no);
            stripTwoHolder.stateTextView.setTextColor(getContext().getResources().getColor(R.color.subtitle_text_color));
        }
        stripTwoHolder.departmentTextView.setText(stripTwo.getDepartname());
        stripTwoHolder.timeTextView.setText(stripTwo.getAdd_time());
        // A new listener is attached on every bind, replacing the one a recycled view held for its
        // earlier item.
        stripTwoHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closed questions need a password before the detail can be loaded
                if (stripTwo.getIsopen() == 0) {
                    key_Dialog(stripTwo.getId());
                } else {
                    getQuestionDetail(stripTwo.getId());
                }

            }
        });
    }

    /**
     * Builds a fresh dialog from the key layout each time; confirming hands the id and typed
     * password to checkPwd, and cancelling only clears and closes.
     */
    private void key_Dialog(final String id) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.key_layout, null);
        dialog = new Dialog(getContext(), R.style.PasswordDialogStyle);
        dialog.setContentView(view);
        passwordInputView = (PasswordInputView) view.findViewById(R.id.again_paypswd_pet);
        TextView positiveButton = (TextView) view.findViewById(R.id.positiveButton);
        TextView negativeButton = (TextView) view.findViewById(R.id.negativeButton);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before the field is cleared, since clearing first would send an
                // empty password.
                String pwd = passwordInputView.getText().toString();
                passwordInputView.getText().clear();
                dialog.dismiss();
                checkPwd(id, pwd);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInputView.getText().clear();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Runs only after the server accepts the password; the list payload is ignored and the stored
     * id drives the detail request.
     */
    HttpOnNextListener<List<Object>> checkPwdListener = new HttpOnNextListener<List<Object>>() {
        @Override
        public void onNext(List<Object> l) {
            // Reads the id stored at the setData call in checkPwd.
            String id = (String) checkPwdListener.getData();
            getQuestionDetail(id);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ToastUtils.showLong(e.getMessage());
        }
    };

    private void checkPwd(String id, String pwd) {
        // Empty or short input never reaches the server: "12345" has length 5, so only the toast
        // is shown.
        if (!TextUtils.isEmpty(pwd) && pwd.length() >= 6) {
            MsCheckPwdApi checkPwdApi = new MsCheckPwdApi(checkPwdListener, (RxAppCompatActivity) getContext());
            checkPwdApi.setCache(false);
            checkPwdApi.setShowProgress(true);
            checkPwdApi.setShowErrorToast(false);
            // This request may be cancelled, while the detail request below sets cancel to false.
            checkPwdApi.setCancel(true);
            checkPwdApi.setAid(id);
            checkPwdApi.setPassword(pwd);
            // Set before doHttpDeal so the id is already in place when onNext reads it.
            checkPwdListener.setData(id);
            HttpManager.getInstance().doHttpDeal(checkPwdApi);
        } else {
            ToastUtils.showLong("密码不正确");
        }
    }

    /**
     * A successful detail response goes straight to the detail screen; errors show their message
     * in a long toast.
     */
    HttpOnNextListener<MsQuestionDetail> questionDetailListener = new HttpOnNextListener<MsQuestionDetail>() {
        @Override
        public void onNext(MsQuestionDetail msQuestionDetail) {
            enterDetailActivity(msQuestionDetail);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ToastUtils.showLong(e.getMessage());
        }
    };

    private void getQuestionDetail(String id) {
        MsQuestionDetailApi detailApi = new MsQuestionDetailApi(questionDetailListener, (RxAppCompatActivity) getContext());
        detailApi.setAid(id);
        detailApi.setCache(false);
        detailApi.setShowProgress(true);
        detailApi.setCancel(false);
        // Error toasts are turned off here because onError already shows one.
        detailApi.setShowErrorToast(false);
        HttpManager.getInstance().doHttpDeal(detailApi);
    }

    private void enterDetailActivity(MsQuestionDetail msQuestionDetail) {
        Intent intent = new Intent(getContext(), QuestionDetailActivity.class);
        Bundle bundle = new Bundle();
        // The whole entity is passed as a Serializable extra under the key detail.
        bundle.putSerializable("detail", msQuestionDetail);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }
}
