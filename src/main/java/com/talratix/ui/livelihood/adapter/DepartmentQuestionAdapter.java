/*
 * Binds question-list items to rows that show title, reply state, department and time. A tap on an
 * item whose isopen is not 0 fetches its detail at once. A tap on an item with isopen 0 builds and
 * shows a password dialog. On confirm, the entered text passes a local length check and then
 * MsCheckPwdApi, whose success callback fetches the detail. The question id reaches that callback
 * through the listener's setData/getData, not as a parameter. The detail callback opens
 * QuestionDetailActivity. Both requests cast the context to RxAppCompatActivity, so the adapter
 * must be built with one.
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
import com.talratix.ui.livelihood.viewholder.DeptQuesViewHolder;
import com.talratix.widgets.PasswordInputView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.util.List;

public class DepartmentQuestionAdapter extends BaseAdapter<MsQuestionList> {

    /**
     * Rebuilt on every tap of a locked row, so it always holds the newest dialog, which the row
     * click shows right after key_Dialog returns.
     */
    private Dialog dialog;
    /**
     * Input field of the newest dialog; both dialog buttons read or clear it through this field.
     */
    private PasswordInputView passwordInputView;

    public DepartmentQuestionAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent with attachToRoot false, so the parent's layout params apply
        // but RecyclerView attaches the row itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_deptques, parent, false);
        return new DeptQuesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        DeptQuesViewHolder deptQuesViewHolder = (DeptQuesViewHolder) holder;
        final MsQuestionList question = getItem(position);
        deptQuesViewHolder.titleTextView.setText(question.getTitle());
        // needreply 0 gets the reply label in dark gray, and any other value gets reply_no in the
        // subtitle color. Both branches set text and color, so a recycled holder never keeps the
        // previous row's state.
        if (question.getNeedreply() == 0) {
            deptQuesViewHolder.stateTextView.setText(R.string.reply);
            deptQuesViewHolder.stateTextView.setTextColor(getContext().getResources().getColor(R.color.dark_gray));
        } else {
            deptQuesViewHolder.stateTextView.setText(R.string.reply_no);
            deptQuesViewHolder.stateTextView.setTextColor(getContext().getResources().getColor(R.color.subtitle_text_color));
        }
        deptQuesViewHolder.departmentTextView.setText(question.getDepartname());
        deptQuesViewHolder.timeTextView.setText(question.getAdd_time());
        // A fresh listener is set on each bind and captures the final question, so a tap acts on
        // the item bound now.
        deptQuesViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // key_Dialog must run before show(), because it is what assigns the dialog field.
                if (question.getIsopen() == 0) {//不公开，需输入密码
                    key_Dialog(question.getId());
                    dialog.show();
                } else {//公开不用输入密码
                    getQuestionDetail(question.getId());
                }
            }
        });
    }

    /*创建密码输入Dialog的方法*/
    private void key_Dialog(final String questionId) {

        // Inflated with no root, because the dialog provides its own window.
        View dia_view = LayoutInflater.from(getContext()).inflate(R.layout.key_layout, null);
        /*生成Dialog*/
        dialog = new Dialog(getContext(), R.style.PasswordDialogStyle);
        dialog.setContentView(dia_view);

        /*获得Dialog_view的相关控件的引用*/
        passwordInputView = (PasswordInputView) dia_view.findViewById(R.id.again_paypswd_pet);
        final TextView positiveButton = (TextView) dia_view.findViewById(R.id.positiveButton);
        final TextView negativeButton = (TextView) dia_view.findViewById(R.id.negativeButton);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before the field is cleared; the other order would always pass
                // an empty string to checkPwd.
                String password = passwordInputView.getText().toString();
                passwordInputView.getText().clear();
                dialog.dismiss();
                checkPwd(questionId, password);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInputView.getText().clear();
                dialog.dismiss();
            }
        });
    }

    private void checkPwd(String aid, String password) {
        // Null, empty or too-short input is rejected with a toast and no request. For example,
        // "12345" (5 chars) stops here, while "123456" goes to the server.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            ToastUtils.showLong("密码不正确");
            return;
        }
        // The cast throws ClassCastException if the adapter was given a plain Context.
        MsCheckPwdApi api = new MsCheckPwdApi(checkPwdListener, (RxAppCompatActivity) getContext());
        api.setCache(false);
        api.setShowProgress(true);
        api.setShowErrorToast(false);
        api.setCancel(true);
        api.setAid(aid);
        api.setPassword(password);
        // Stores the id on the shared listener before dispatch, so onNext can read it back. A
        // second check started before the first returns replaces it.
        checkPwdListener.setData(aid);
        HttpManager.getInstance().doHttpDeal(api);
    }

    private void getQuestionDetail(String aid) {
        // Shared by public-row taps and successful password checks; both end in
        // questionDetailListener.
        MsQuestionDetailApi api = new MsQuestionDetailApi(questionDetailListener, (RxAppCompatActivity) getContext());
        api.setAid(aid);
        api.setCache(false);
        api.setShowProgress(true);
        api.setCancel(false);
        api.setShowErrorToast(false);
        HttpManager.getInstance().doHttpDeal(api);
    }

    /**
     * The response body is ignored; success alone triggers the detail fetch for the id stored by
     * checkPwd.
     */
    HttpOnNextListener<List<Object>> checkPwdListener = new HttpOnNextListener<List<Object>>() {
        @Override
        public void onNext(List<Object> objects) {
            String data = (String) checkPwdListener.getData();
            getQuestionDetail(data);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // The request was built with setShowErrorToast(false), and this toast shows the
            // exception message instead.
            ToastUtils.showLong(e.getMessage());
        }
    };

    HttpOnNextListener<MsQuestionDetail> questionDetailListener = new HttpOnNextListener<MsQuestionDetail>() {
        @Override
        public void onNext(MsQuestionDetail msQuestionDetail) {
            // The only path to the detail screen; a failed fetch stays on the list with a toast.
            enterDetailActivity(msQuestionDetail);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ToastUtils.showLong(e.getMessage());
        }
    };

    private void enterDetailActivity(MsQuestionDetail msQuestionDetail) {
        // The whole detail travels as a Serializable extra under "detail", so the receiving
        // activity must read that key.
        Intent intent = new Intent(getContext(), QuestionDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail", msQuestionDetail);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }
}
