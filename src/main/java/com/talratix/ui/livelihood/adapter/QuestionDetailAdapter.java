/*
 * Renders a question-detail screen as a list in which each row shows a post's text, time, image
 * grid and replies, and lets the user rate the answer from the last row. The adapter binds each
 * row from its item and reads question-level state from the shared mQuestionDetail. Rating runs in
 * a chain: a button click leads either straight to a confirmation alert or first to a password
 * dialog, then to a password check request, then to the confirmation, and finally to the rating
 * request. On success the response handler stores the new rating in mQuestionDetail and rebinds
 * the last row. Two nested BaseAdapters fill the image grids and reply lists inside each row.
 */
package com.talratix.ui.livelihood.adapter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.app.Constant;
import com.talratix.entities.MsQuestionDetail;
import com.talratix.entities.MsQuestionDetialItem;
import com.talratix.http.api.MsCheckPwdApi;
import com.talratix.http.api.MsDoEvalApi;
import com.talratix.ui.around.view.MeasureHeightListView;
import com.talratix.ui.around.view.SquareImageView;
import com.talratix.ui.user.datamanager.UserManager;
import com.talratix.widgets.MeasureHeightGridView;
import com.talratix.widgets.PasswordInputView;
import com.talratix.widgets.photopicker.PhotoPreview;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDateTime;

/**
 * Multi-type adapter whose items carry their own post data, while the rating controls depend on
 * the question object passed in alongside them. Its context is cast to BaseActivity and
 * RxAppCompatActivity, so it must be created with an activity that is both, or those casts throw
 * ClassCastException.
 */
public class QuestionDetailAdapter extends BaseMultiItemQuickAdapter<MsQuestionDetialItem, BaseViewHolder> {
    /**
     * Holds only the most recent password dialog; each key_Dialog call replaces it, and its button
     * handlers dismiss whichever dialog is stored here at click time.
     */
    private Dialog dialog;
    /**
     * Question-level state read both when rows are bound and when buttons are clicked;
     * doEvalListener writes the new rating into it after a successful request.
     */
    MsQuestionDetail mQuestionDetail;

    /**
     * Registers item type 1 with the top layout and type 2 with the normal layout; convert binds
     * only these two types.
     */
    public QuestionDetailAdapter(List<MsQuestionDetialItem> data, MsQuestionDetail questionDetail) {
        super(data);
        mQuestionDetail = questionDetail;
        addItemType(1, R.layout.item_questiondetail_top);
        addItemType(2, R.layout.item_questiondetail_normal);
    }

    public MsQuestionDetail getQuestionDetail() {
        return mQuestionDetail;
    }

    /**
     * Replacing the question does not rebind any rows, so the caller has to notify the adapter
     * itself for the rating controls to reflect it.
     */
    public void setQuestionDetail(MsQuestionDetail questionDetail) {
        this.mQuestionDetail = questionDetail;
    }

    /**
     * Binds one row by its item type. Rows that share a layout are recycled, so every visibility,
     * listener and enabled state is set on each branch rather than left as it was from an earlier
     * item.
     */
    @Override
    protected void convert(final BaseViewHolder helper, MsQuestionDetialItem item) {
        switch (item.getItemType()) {
            case 1:
                helper.setText(R.id.question_detail_title, item.getDataEntity().getTitle());
                helper.setText(R.id.question_detail_content, item.getDataEntity().getContent());
                // add_time is treated as seconds and multiplied to milliseconds, and the 1000L
                // literal keeps that product in long arithmetic. For example, 1500000000 becomes
                // 1500000000000 ms, which Joda's LocalDateTime shows in the device's default time
                // zone as month-day hour:minute.
                helper.setText(R.id.question_detail_addtime, "发表时间:" + LocalDateTime.fromDateFields(new Date(item.getDataEntity().getAdd_time() * 1000L)).toString("MM-dd HH:mm"));
                helper.setText(R.id.question_detail_membername, "发表人:" + item.getDataEntity().getRealname());
                helper.setText(R.id.question_detail_num, "问题编号:[" + item.getDataEntity().getAcode() + "]");
                // setGone(id, false) removes the grid from layout, so a post without files takes
                // no space; true shows it again.
                if (item.getDataEntity().getFiles() == null || item.getDataEntity().getFiles().size() == 0) {
                    helper.setGone(R.id.question_detail_images, false);
                } else {
                    MeasureHeightGridView gridView = helper.getView(R.id.question_detail_images);
                    // URLs are copied in file order, so a tapped grid position indexes the same
                    // image in the preview.
                    final ArrayList<String> photos = new ArrayList<>();
                    for (MsQuestionDetail.FilesBean bean : item.getDataEntity().getFiles()) {
                        photos.add(bean.getFile());
                    }
                    // The listener is replaced on every bind so it captures this row's photos. The
                    // preview opens at the tapped position with deleting turned off.
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            PhotoPreview.builder()
                                    .setPhotos(photos)
                                    .setCurrentItem(position)
                                    .setShowDeleteButton(false)
                                    .start((BaseActivity) mContext);
                        }
                    });
                    gridView.setAdapter(new ImageAdapter(item.getDataEntity().getFiles()));
                    helper.setGone(R.id.question_detail_images, true);
                }

                // A null or empty reply list hides the reply area; otherwise a fresh
                // AnswerListAdapter is built for this row's replies.
                if (item.getDataEntity().getAnswer() == null || item.getDataEntity().getAnswer().size() <= 0) {
                    helper.setGone(R.id.question_detail_answer_layout, false);
                } else {
                    helper.setGone(R.id.question_detail_answer_layout, true);
                    MeasureHeightListView listview = helper.getView(R.id.question_detail_answer_layout);
                    listview.setAdapter(new AnswerListAdapter(item.getDataEntity().getAnswer()));
                }


                // Rating controls appear only when getNeedreply() is 0 and the item is the last
                // one in the data. indexOf finds the first equal element, so an item whose equal
                // copy appears earlier in the list is not treated as last.
                if (mQuestionDetail.getNeedreply() == 0 && this.getData().indexOf(item) == this.getData().size() - 1) {

                    helper.setGone(R.id.question_detail_eval_layout, true);

                    // For the second option, the owner of the question, matched by mid, goes
                    // straight to the confirmation alert. Any other user, or nobody signed in,
                    // must enter a password first.
                    helper.getView(R.id.question_detail_evalno).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UserManager.getUser() != null) {
                                if (UserManager.getUser().getMid().equals(mQuestionDetail.getMid())) {
                                    // The reason is read from the edit field at click time, not at
                                    // bind time, so text typed after binding is included.
                                    showEvalAlert(2, ((EditText) helper.getView(R.id.question_detail_evaledit)).getText().toString(), "");
                                } else {
                                    key_Dialog(2, ((EditText) helper.getView(R.id.question_detail_evaledit)).getText().toString());
                                }
                            } else {
                                key_Dialog(2, ((EditText) helper.getView(R.id.question_detail_evaledit)).getText().toString());
                            }
                        }
                    });
                    // For the first option, no text is sent; the routing by owner and sign-in is
                    // the same as for the other button.
                    helper.getView(R.id.question_detail_evalyes).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UserManager.getUser() != null) {
                                if (UserManager.getUser().getMid().equals(mQuestionDetail.getMid())) {
                                    showEvalAlert(1, "", "");
                                } else {
                                    key_Dialog(1, "");
                                }
                            } else {
                                key_Dialog(1, "");
                            }
                        }
                    });

                    // Rating 1 shows the label and the yes button but removes the no button and
                    // the edit field, and disables all three so a finished rating cannot be
                    // resubmitted.
                    if (mQuestionDetail.getEval() == 1) {
                        helper.setGone(R.id.question_detail_evaltext, true);
                        helper.setGone(R.id.question_detail_evalyes, true);
                        helper.setGone(R.id.question_detail_evalno, false);
                        helper.setGone(R.id.question_detail_evaledit, false);
                        helper.getView(R.id.question_detail_evalno).setClickable(false);
                        helper.getView(R.id.question_detail_evalyes).setClickable(false);
                        helper.getView(R.id.question_detail_evaledit).setEnabled(false);
                    } else if (mQuestionDetail.getEval() == 2) {
                        helper.setGone(R.id.question_detail_evaltext, true);
                        helper.setGone(R.id.question_detail_evalyes, false);
                        helper.setGone(R.id.question_detail_evalno, true);
                        helper.setGone(R.id.question_detail_evaledit, false);
                        helper.setText(R.id.question_detail_evaledit, mQuestionDetail.getEval() + "");
                        helper.getView(R.id.question_detail_evalno).setClickable(false);
                        helper.getView(R.id.question_detail_evalyes).setClickable(false);
                        helper.getView(R.id.question_detail_evaledit).setEnabled(false);
                    } else if (mQuestionDetail.getEval() == 0) {
                        helper.setGone(R.id.question_detail_evaltext, false);
                        helper.setGone(R.id.question_detail_evalno, true);
                        helper.setGone(R.id.question_detail_evaledit, true);
                        helper.setGone(R.id.question_detail_evalyes, true);
                        helper.getView(R.id.question_detail_evalno).setClickable(true);
                        helper.getView(R.id.question_detail_evalyes).setClickable(true);
                        helper.getView(R.id.question_detail_evaledit).setEnabled(true);
                    } else {
                        helper.setGone(R.id.question_detail_eval_layout, false);
                    }
                } else {
                    helper.setGone(R.id.question_detail_eval_layout, false);
                }
                break;
            // Normal rows bind the same way as the top row but without the title, author and code
            // fields. The rating block below follows the same last-row rule, so it appears on
            // whichever type ends the list.
            case 2:
                helper.setText(R.id.question_detail_content, item.getDataEntity().getContent());
                helper.setText(R.id.question_detail_addtime, "发表时间:" + LocalDateTime.fromDateFields(new Date(item.getDataEntity().getAdd_time() * 1000L)).toString("MM-dd HH:mm"));
                if (item.getDataEntity().getFiles() == null || item.getDataEntity().getFiles().size() == 0) {
                    helper.setGone(R.id.question_detail_images, false);
                } else {
                    MeasureHeightGridView gridView = helper.getView(R.id.question_detail_images);
                    final ArrayList<String> photos = new ArrayList<>();
                    for (MsQuestionDetail.FilesBean bean : item.getDataEntity().getFiles()) {
                        photos.add(bean.getFile());
                    }
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            PhotoPreview.builder()
                                    .setPhotos(photos)
                                    .setCurrentItem(position)
                                    .setShowDeleteButton(false)
                                    .start((BaseActivity) mContext);
                        }
                    });
                    gridView.setAdapter(new ImageAdapter(item.getDataEntity().getFiles()));
                    helper.setGone(R.id.question_detail_images, true);
                }

                if (item.getDataEntity().getAnswer() == null || item.getDataEntity().getAnswer().size() <= 0) {
                    helper.setGone(R.id.question_detail_answer_layout, false);
                } else {
                    helper.setGone(R.id.question_detail_answer_layout, true);
                    MeasureHeightListView listview = helper.getView(R.id.question_detail_answer_layout);
                    listview.setAdapter(new AnswerListAdapter(item.getDataEntity().getAnswer()));
                }


                // This uses the same condition as the top row, so with a single item the top row
                // itself carries the rating controls.
                if (mQuestionDetail.getNeedreply() == 0 && this.getData().indexOf(item) == this.getData().size() - 1) {

                    helper.setGone(R.id.question_detail_eval_layout, true);

                    helper.getView(R.id.question_detail_evalno).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UserManager.getUser() != null) {
                                if (UserManager.getUser().getMid().equals(mQuestionDetail.getMid())) {
                                    showEvalAlert(2, ((EditText) helper.getView(R.id.question_detail_evaledit)).getText().toString(), "");
                                } else {
                                    key_Dialog(2, ((EditText) helper.getView(R.id.question_detail_evaledit)).getText().toString());
                                }
                            } else {
                                key_Dialog(2, ((EditText) helper.getView(R.id.question_detail_evaledit)).getText().toString());
                            }
                        }
                    });
                    helper.getView(R.id.question_detail_evalyes).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UserManager.getUser() != null) {
                                if (UserManager.getUser().getMid().equals(mQuestionDetail.getMid())) {
                                    showEvalAlert(1, "", "");
                                } else {
                                    key_Dialog(1, "");
                                }
                            } else {
                                key_Dialog(1, "");
                            }
                        }
                    });

                    if (mQuestionDetail.getEval() == 1) {
                        helper.setGone(R.id.question_detail_evaltext, true);
                        helper.setGone(R.id.question_detail_evalyes, true);
                        helper.setGone(R.id.question_detail_evalno, false);
                        helper.setGone(R.id.question_detail_evaledit, false);
                        helper.getView(R.id.question_detail_evalno).setClickable(false);
                        helper.getView(R.id.question_detail_evalyes).setClickable(false);
                        helper.getView(R.id.question_detail_evaledit).setEnabled(false);
                    } else if (mQuestionDetail.getEval() == 2) {
                        helper.setGone(R.id.question_detail_evaltext, true);
                        helper.setGone(R.id.question_detail_evalyes, false);
                        helper.setGone(R.id.question_detail_evalno, true);
                        helper.setGone(R.id.question_detail_evaledit, false);
                        helper.setText(R.id.question_detail_evaledit, mQuestionDetail.getEval() + "");
                        helper.getView(R.id.question_detail_evalno).setClickable(false);
                        helper.getView(R.id.question_detail_evalyes).setClickable(false);
                        helper.getView(R.id.question_detail_evaledit).setEnabled(false);
                    } else if (mQuestionDetail.getEval() == 0) {
                        helper.setGone(R.id.question_detail_evaltext, false);
                        helper.setGone(R.id.question_detail_evalno, true);
                        helper.setGone(R.id.question_detail_evaledit, true);
                        helper.setGone(R.id.question_detail_evalyes, true);
                        helper.getView(R.id.question_detail_evalno).setClickable(true);
                        helper.getView(R.id.question_detail_evalyes).setClickable(true);
                        helper.getView(R.id.question_detail_evaledit).setEnabled(true);
                    } else {
                        helper.setGone(R.id.question_detail_eval_layout, false);
                    }
                } else {
                    helper.setGone(R.id.question_detail_eval_layout, false);
                }
                break;
            // Any other item type binds nothing and is left as the layout inflates it.
            default:
                break;
        }
    }

    /**
     * Password field of the dialog most recently built by key_Dialog; it is cleared on both
     * confirm and cancel so no digits stay in it.
     */
    private PasswordInputView passwordInputView;

    /**
     * Shows a confirmation for rating 1 (satisfied) or any other value (dissatisfied). Only the
     * positive button goes on to send the rating; cancelling just closes the alert. The password
     * is passed through unchanged for doEval.
     */
    private void showEvalAlert(final int eval, final String content, final String password) {
        if (eval == 1) {
            new AlertDialog.Builder(mContext)
                    .setTitle("评价")
                    .setMessage("满意!")
                    .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // A null remark passes doEval's isEmpty check as empty, so no remark
                            // is attached to a satisfied rating.
                            doEval(1, null, password);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        } else {
            // With no reason typed, the message asks whether to submit without one; otherwise it
            // echoes the reason so the user can check it before sending.
            String c = "不满意!\n不填写不满意原因并提交吗？";
            if (!TextUtils.isEmpty(content)) {
                c = "不满意!\n原因：" + content;
            }
            new AlertDialog.Builder(mContext)
                    .setTitle("评价")
                    .setMessage(c)
                    .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            doEval(2, content, password);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    }

    /**
     * Builds a fresh password dialog for each call and remembers the rating and reason in the
     * button handlers, so they reach checkPwd unchanged.
     */
    private void key_Dialog(final int eval,final String content) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.key_layout, null);
        dialog = new Dialog(mContext, R.style.PasswordDialogStyle);
        dialog.setContentView(layout);
        passwordInputView = (PasswordInputView) layout.findViewById(R.id.again_paypswd_pet);
        TextView sure = (TextView) layout
                .findViewById(R.id.positiveButton);
        TextView cancel = (TextView) layout
                .findViewById(R.id.negativeButton);

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before the field is cleared; reversing these two steps would
                // always send an empty password.
                String password = passwordInputView.getText().toString();
                passwordInputView.getText().clear();
                dialog.dismiss();
                // Dismissing before the request starts keeps the dialog from staying on screen
                // while the request's progress indicator is shown.
                checkPwd(password, eval,content);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                passwordInputView.getText().clear();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Handles the password check response. On success it reopens the confirmation with the rating,
     * reason and password saved before the request; on failure it shows the error message as a
     * toast.
     */
    HttpOnNextListener<List<Object>> checkPwdListener = new HttpOnNextListener<List<Object>>() {
        @Override
        public void onNext(List<Object> objects) {
            // The Bundle comes from the listener's data slot, which checkPwd fills before sending,
            // so this listener carries its context through the request without extra fields.
            Bundle bundle = (Bundle) checkPwdListener.getData();
            showEvalAlert(bundle.getInt("eval"), bundle.getString("content"), bundle.getString("pwd"));
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ToastUtils.showLong(e.getMessage());
        }
    };

    /**
     * Checks the password length on the client before any request. For example, "12345" (5
     * characters) or an empty string only shows the incorrect-password toast, while "123456" is
     * sent.
     */
    private void checkPwd(String password, int eval,String content) {
        if (!TextUtils.isEmpty(password) && password.length() >= 6) {
            Bundle b = new Bundle();
            b.putString("content", content);
            b.putInt("eval", eval);
            b.putString("pwd",password);
            // The request is tied to the hosting activity, and error toasts are turned off in the
            // request so onError shows the single toast instead.
            MsCheckPwdApi api = new MsCheckPwdApi(checkPwdListener, (RxAppCompatActivity) mContext);
            api.setCache(false);
            api.setShowProgress(true);
            api.setShowErrorToast(false);
            api.setCancel(true);
            // The password is checked against this question's id.
            api.setAid(mQuestionDetail.getId());
            api.setPassword(password);
            // Set before doHttpDeal so the data is in place when onNext runs. A second check
            // started before the first returns overwrites it.
            checkPwdListener.setData(b);
            HttpManager.getInstance().doHttpDeal(api);
        } else {
            ToastUtils.showLong("密码不正确");
        }
    }

    /**
     * On a successful rating it updates the shared question and rebinds the last row, where the
     * rating controls live. On error it shows the message as a toast.
     */
    HttpOnNextListener<Object> doEvalListener = new HttpOnNextListener<Object>() {
        @Override
        public void onNext(Object o) {
            // The rating is kept as a string in the listener's data slot. For example, doEval(2,
            // …) stores "2", which parses back to 2, so the last row is redrawn in the state for
            // rating 2.
            int eval = Integer.parseInt((String) doEvalListener.getData());
            mQuestionDetail.setEval(eval);
            // Only the last row shows rating controls, so rebinding position size - 1 is enough to
            // switch them to the disabled state.
            notifyItemChanged(QuestionDetailAdapter.this.getData().size() - 1);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ToastUtils.showLong(e.getMessage());
        }
    };

    /**
     * Sends the rating for this question. The reason is included only when it is non-empty.
     */
    private void doEval(int eval, String remark, String pwd) {
        MsDoEvalApi api = new MsDoEvalApi(doEvalListener, (RxAppCompatActivity) mContext);
        // The rating is saved before the request starts so doEvalListener knows which value
        // succeeded.
        doEvalListener.setData(eval + "");
        api.setCache(false);
        api.setShowProgress(true);
        api.setShowErrorToast(false);
        api.setCancel(true);
        api.setAid(mQuestionDetail.getId());
        api.setEval(eval);
        if (!TextUtils.isEmpty(remark)) {
            api.setEvalremark(remark);
        }
        // A signed-in user is identified by mid; the password is sent only when nobody is signed
        // in, so a password typed by a signed-in non-owner is not part of this request.
        if (UserManager.getUser() != null) {
            api.setMid(UserManager.getUser().getMid());
        } else {
            api.setPassword(pwd);
        }
        HttpManager.getInstance().doHttpDeal(api);
    }

    /**
     * Fills a post's image grid, one square image per file. A null list yields a count of 0, so
     * the grid is simply empty.
     */
    class ImageAdapter extends BaseAdapter {

        List<MsQuestionDetail.FilesBean> images;

        public ImageAdapter(List<MsQuestionDetail.FilesBean> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images != null ? images.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A view is inflated only when none is being recycled. Reused views keep their image
            // view and just get a new load.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_question_image, null);
            }
            SquareImageView iv = (SquareImageView) convertView.findViewById(R.id.item_question_image);
            // Glide loads the file URL with the app's shared options into the square view; loading
            // into a recycled view replaces the earlier request for it.
            Glide.with(mContext).load(images.get(position).getFile()).apply(Constant.glideOptions).into(iv);
            return convertView;
        }
    }

    /**
     * Fills a row's reply list with the department, time, text and an optional single picture for
     * each reply.
     */
    class AnswerListAdapter extends BaseAdapter {
        List<MsQuestionDetail.AnswerBean> answerBeanList;

        public AnswerListAdapter(List<MsQuestionDetail.AnswerBean> answerBeanList) {
            this.answerBeanList = answerBeanList;
        }

        @Override
        public int getCount() {
            return answerBeanList != null ? answerBeanList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return answerBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Child views are looked up once per new row and cached in a tag holder, so recycled
            // rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_answer, null);
                ViewHolder holder = new ViewHolder();
                holder.deptView = (TextView) convertView.findViewById(R.id.question_detail_deptname);
                holder.timeView = (TextView) convertView.findViewById(R.id.question_detail_answertime);
                holder.contentView = (TextView) convertView.findViewById(R.id.question_detail_answercontent);
                holder.imageGridView = (MeasureHeightGridView) convertView.findViewById(R.id.question_detail_answerimages);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.deptView.setText("回复部门:" + answerBeanList.get(position).getDepartname());
            // answer_time is in seconds like add_time, converted and formatted the same way.
            holder.timeView.setText("回复时间:" + LocalDateTime.fromDateFields(new Date(answerBeanList.get(position).getAnswer_time() * 1000L)).toString("MM-dd HH:mm"));
            holder.contentView.setText(answerBeanList.get(position).getContent());
            // An empty or null picture hides the grid; otherwise the single URL is wrapped in a
            // one-element FilesBean list so ImageAdapter can show it.
            if (TextUtils.isEmpty(answerBeanList.get(position).getPic())) {
                holder.imageGridView.setVisibility(View.GONE);
            } else {
                MsQuestionDetail.FilesBean bean = new MsQuestionDetail.FilesBean();
                bean.setFile(answerBeanList.get(position).getPic());
                List list = new ArrayList<>();
                list.add(bean);
                final ArrayList<String> photos = new ArrayList<>();
                photos.add(bean.getFile());
                // The grid holds exactly one image, so the tapped position is always 0 and the
                // preview opens on that picture.
                holder.imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        PhotoPreview.builder()
                                .setPhotos(photos)
                                .setCurrentItem(position)
                                .setShowDeleteButton(false)
                                .start((BaseActivity) mContext);
                    }
                });
                holder.imageGridView.setAdapter(new ImageAdapter(list));
                holder.imageGridView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Caches the four child views of a reply row between bindings.
         */
        class ViewHolder {
            TextView deptView, timeView, contentView;
            MeasureHeightGridView imageGridView;
        }
    }
}
