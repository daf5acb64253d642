/*
 * Shows one question and its follow-up questions in a list, and lets the user submit another
 * follow-up with optional photos. Tapping the right nav button goes straight to a config request
 * when the logged-in user's mid matches the question's mid; otherwise it goes through a password
 * dialog whose value the server checks and which is then kept in mPassword. The config response
 * caps the follow-up count and photo count before the follow-up popup opens. A successful submit
 * discards the popup, refetches the detail and rebuilds the list through refreshUI. A global
 * layout listener records the keyboard height, which the popup's touch test reads.
 */
package com.talratix.ui.livelihood.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.app.Constant;
import com.talratix.entities.MsConfig;
import com.talratix.entities.MsQuestionDetail;
import com.talratix.entities.MsQuestionDetialItem;
import com.talratix.http.api.MsCheckPwdApi;
import com.talratix.http.api.MsConfigApi;
import com.talratix.http.api.MsQuestionDetailApi;
import com.talratix.http.api.MsSecondQuestionApi;
import com.talratix.ui.livelihood.adapter.QuestionDetailAdapter;
import com.talratix.ui.user.datamanager.UserManager;
import com.talratix.utils.IKeyBoardVisibleListener;
import com.talratix.widgets.PasswordInputView;
import com.talratix.widgets.photopicker.PhotoPicker;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Acts as its own keyboard listener, so addOnSoftKeyBoardVisibleListener(this, this) feeds
 * onSoftKeyBoardVisible below.
 */
public class QuestionDetailActivity extends BaseActivity implements IKeyBoardVisibleListener {

    /**
     * Assigned by QuestionDetailActivity_ViewBinding; onCreate sets its layout manager, and the
     * popup is anchored to it.
     */
    RecyclerView questionDetailRecycler;

    /**
     * Starts as the "detail" intent extra and is replaced by each refetched detail after a
     * successful follow-up.
     */
    MsQuestionDetail mQuestionDetail;
    /**
     * Index 0 holds the question itself as type 1; each later entry wraps one follow-up from
     * getMore() as type 2.
     */
    List<MsQuestionDetialItem> questionDetialItems;
    QuestionDetailAdapter adapterDetail;

    /**
     * Null until the config check passes. Cancel or back only dismisses it, so the nav button
     * reshows the same popup with its text kept. A successful submit nulls it, so the next tap
     * re-runs the checks.
     */
    PopupWindow popWindow;

    /**
     * Created with each popup and updated by onActivityResult when photos are picked.
     */
    TextView imageCount, imageCountSmall;
    ImageView popImageView; // 追问图片按钮

    /**
     * Last keyboard height reported by the layout listener: decor view height minus the visible
     * frame's bottom.
     */
    int mKeyboardHeight;

    /**
     * Reset to empty by refreshUI, replaced by the picker result and passed back to the picker as
     * the preselection.
     */
    ArrayList<String> photosSelected;
    List<File> photosToUpload;
    /**
     * Set by the config response; ASK_AGAIN_NUM limits follow-ups and ASK_PIC_NUM limits photos.
     */
    MsConfig mConfig;

    /**
     * Set only after the server accepts a password from the dialog. It stays null on the owner
     * path, and askSecond sends it only when it is non-null.
     */
    String mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before anything else because the title, button visibility and list all come from
        // this object.
        mQuestionDetail = (MsQuestionDetail) getIntent().getSerializableExtra("detail");

        StatusBarUtil.setLightMode(this);

        navLayout.setBackgroundColor(Color.WHITE);
        navDivider.setBackgroundColor(getResources().getColor(R.color.divider_color));
        navLeftButton.setImageResource(R.mipmap.btn_back_gray);
        navLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionDetailActivity.this.onBackPressed();
            }
        });
        navTitleView.setText(mQuestionDetail.getDepartname());
        navTitleView.setTextColor(getResources().getColor(R.color.red_dark));
        navRightButton.setImageResource(R.mipmap.zhuiwen);
        navRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An existing popup is reshown as is, without repeating the password or config
                // checks.
                if (popWindow != null) {
                    popWindow.showAtLocation(questionDetailRecycler, Gravity.BOTTOM, 0, 0);
                } else if (UserManager.getUser() == null) {
                    key_Dialog(mQuestionDetail.getId());
                } else {
                    // Only the question's owner (same mid) skips the password dialog; anyone else,
                    // logged in or not, must enter it.
                    if (mQuestionDetail.getMid().equals(UserManager.getUser().getMid())) {
                        // 自己发布的
                        checkConfig();
                    } else {
                        // 别人发布的，需输入密码
                        key_Dialog(mQuestionDetail.getId());
                    }
                }
            }
        });

        questionDetailRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Registered once per activity; the listener stays on the decor view for the activity's
        // lifetime.
        addOnSoftKeyBoardVisibleListener(this, this);

        refreshUI();
    }

    private void refreshUI() {

        // Rebuilt from scratch each call; the adapter below either receives it on creation or
        // swaps it in with setNewData.
        questionDetialItems = new ArrayList<>();
        for (int i = 0; i < mQuestionDetail.getMore().size(); i++) {
            MsQuestionDetialItem item = new MsQuestionDetialItem(2, mQuestionDetail.getMore().get(i));
            questionDetialItems.add(item);
        }
        // 将问题本身构造成一个“追问”，并加入追问列表头
        MsQuestionDetail.MoreBean initQuestion = new MsQuestionDetail.MoreBean();
        initQuestion.setTitle(mQuestionDetail.getTitle());
        initQuestion.setAdd_time(mQuestionDetail.getAdd_time());
        initQuestion.setAnswer(mQuestionDetail.getAnswer());
        initQuestion.setContent(mQuestionDetail.getContent());
        initQuestion.setDepartname(mQuestionDetail.getDepartname());
        initQuestion.setMembername(mQuestionDetail.getMembername());
        initQuestion.setRealname(mQuestionDetail.getRealname());
        initQuestion.setFiles(mQuestionDetail.getFiles());
        initQuestion.setDid(mQuestionDetail.getDid());
        initQuestion.setId(mQuestionDetail.getId());
        initQuestion.setAcode(mQuestionDetail.getAcode());

        MsQuestionDetialItem firstItem = new MsQuestionDetialItem(1, initQuestion);
        questionDetialItems.add(0, firstItem);

        // The adapter is created once, and later refreshes hand it the new detail and items.
        if (adapterDetail == null) {
            adapterDetail = new QuestionDetailAdapter(questionDetialItems, mQuestionDetail);
            questionDetailRecycler.setAdapter(adapterDetail);
        } else {
            adapterDetail.setQuestionDetail(mQuestionDetail);
            adapterDetail.setNewData(questionDetialItems);
        }

        // The follow-up button shows only when both needreply and eval are 0; any other value
        // hides it.
        if (mQuestionDetail.getNeedreply() == 0 && mQuestionDetail.getEval() == 0) {
            navRightButton.setVisibility(View.VISIBLE);
        } else {
            navRightButton.setVisibility(View.GONE);
        }

        // Clears the photo selection so a popup built after a refresh starts with no photos.
        photosSelected = new ArrayList<>();
    }

    /**
     * Builds a new password dialog on each call. Confirm reads the field, clears it, closes the
     * dialog and then sends the value to checkPwd with the question id.
     */
    private void key_Dialog(String aid) {
        final View parent = LayoutInflater.from(this).inflate(R.layout.key_layout, null);
        final Dialog dialog = new Dialog(this, R.style.PasswordDialogStyle);
        dialog.setContentView(parent);
        /**
         * 获取页面中需要用到的view控件类
         */
        final PasswordInputView passwordInputView = (PasswordInputView) parent.findViewById(R.id.again_paypswd_pet);
        TextView positiveButton = (TextView) parent.findViewById(R.id.positiveButton);
        TextView negativeButton = (TextView) parent.findViewById(R.id.negativeButton);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputContent = passwordInputView.getText().toString();
                // The field is cleared before dismissing on both buttons, so stale input never
                // carries into a later dialog.
                passwordInputView.getText().clear();
                dialog.dismiss();
                checkPwd(aid, inputContent);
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

    private void checkPwd(String aid, String pwd) {
        // Local gate: an empty input or one shorter than 6 characters, e.g. "12345", only shows a
        // toast and sends no request.
        if (!TextUtils.isEmpty(pwd) && pwd.length() >= 6) {
            // The password rides on the listener through setData so onNext can read it back;
            // mPassword is not set until the server accepts it.
            checkPwdListener.setData(pwd);
            MsCheckPwdApi msCheckPwdApi = new MsCheckPwdApi(checkPwdListener, this);
            msCheckPwdApi.setCache(false);
            msCheckPwdApi.setShowProgress(true);
            // The library's error toast is off because onError shows the message itself.
            msCheckPwdApi.setShowErrorToast(false);
            msCheckPwdApi.setCancel(true);
            msCheckPwdApi.setAid(aid);
            msCheckPwdApi.setPassword(pwd);
            HttpManager.getInstance().doHttpDeal(msCheckPwdApi);
        } else {
            ToastUtils.showLong("密码不正确");
        }
    }

    /**
     * On success it stores the checked password and continues into the same config check the owner
     * path uses.
     */
    HttpOnNextListener<List<Object>> checkPwdListener = new HttpOnNextListener<List<Object>>() {
        @Override
        public void onNext(List<Object> result) {
            mPassword = (String) checkPwdListener.getData();
            checkConfig();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ToastUtils.showLong(e.getMessage());
        }
    };

    /**
     * Fetches the limits that decide whether the follow-up popup may open; the response arrives in
     * configHttpOnNextListener.
     */
    private void checkConfig() {
        MsConfigApi msConfigApi = new MsConfigApi(configHttpOnNextListener, this);
        msConfigApi.setCache(false);
        msConfigApi.setCancel(true);
        msConfigApi.setShowErrorToast(true);
        msConfigApi.setShowProgress(true);
        HttpManager.getInstance().doHttpDeal(msConfigApi);
    }
    HttpOnNextListener<MsConfig> configHttpOnNextListener = new HttpOnNextListener<MsConfig>() {
        @Override
        public void onNext(MsConfig config) {
            mConfig = config;

            // A limit of zero or less blocks follow-ups entirely.
            if (mConfig.getASK_AGAIN_NUM() <= 0) {
                ToastUtils.showLong("该问题已不能追问");
                return;
            }

            // Compares follow-ups already made with the limit. With ASK_AGAIN_NUM 3, a question
            // with 2 follow-ups opens the popup, but one with 3 is refused.
            if (mQuestionDetail.getMore().size() >= mConfig.getASK_AGAIN_NUM()) {
                ToastUtils.showLong("已达追问上限，不能继续追问");
                return;
            }

            // 显示“追问”弹窗
            showSecondAskWindow();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ToastUtils.showLong(e.getMessage());
        }
    };

    /**
     * Builds a new popup on each call and stores references to its count views and photo button so
     * onActivityResult can update them.
     */
    private void showSecondAskWindow() {
        View popView = getLayoutInflater().inflate(R.layout.view_secondask, null);

        final EditText secondaskContentEditText = popView.findViewById(R.id.secondask_content_edit);
        imageCount = popView.findViewById(R.id.secondask_images_count);
        imageCountSmall = popView.findViewById(R.id.secondask_images_count_small);
        popImageView = popView.findViewById(R.id.secondask_images);

        Button cancelButton = popView.findViewById(R.id.secondask_cancel);
        Button submitButton = popView.findViewById(R.id.secondask_submit);

        // Opens the picker with the current selection and a maximum of ASK_PIC_NUM photos. Request
        // code 233 must match the check in onActivityResult.
        popImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 照片选择
                PhotoPicker.builder()
                        .setSelected(photosSelected)
                        .setPhotoCount(mConfig.getASK_PIC_NUM())
                        .setPreviewEnabled(true) // 预览功能
                        .setShowCamera(true)
                        .setRequestCode(233)
                        .start(QuestionDetailActivity.this);
            }
        });

        // 允许上传图片时才显示选图按钮
        if (mConfig.getASK_PIC_NUM() > 0) {
            // The photo button and its count label show only when ASK_PIC_NUM is above zero.
            popImageView.setVisibility(View.VISIBLE);
            imageCount.setVisibility(View.VISIBLE);
        } else {
            popImageView.setVisibility(View.GONE);
            imageCount.setVisibility(View.GONE);
        }

        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the EditText inside can take input and raise the keyboard.
        popWindow.setFocusable(true);  // 可触
        popWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.gray_light)));

        // The popup window pans when the keyboard opens.
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Returns false for touches inside the content so the popup handles them normally. Touches
        // outside return true and are consumed, so they never reach the popup's own outside-touch
        // handling.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw screen coordinates, matching the getLocationOnScreen values used in
                // isTouchPointInView.
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();


                boolean isInside = false;

                // 点按在弹窗内容范围内
                if (isTouchPointInView(popWindow.getContentView(), x, y)) {
                    isInside = true;
                }

                if (isInside) {
                    return false;
                }

                return true;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty content is refused with a toast; photos alone are not enough to submit.
                if (TextUtils.isEmpty(secondaskContentEditText.getText())) {
                    ToastUtils.showLong("请输入追问内容");
                    return;
                }

                String content = secondaskContentEditText.getText().toString();

                askSecond(content);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss keeps the popWindow reference, so its text and state survive until a
                // successful submit.
                popWindow.dismiss();
            }
        });

        // Runs on every dismissal (cancel, back or success) and hides the keyboard.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                KeyboardUtils.hideSoftInput(QuestionDetailActivity.this);
            }
        });

        popWindow.showAtLocation(questionDetailRecycler, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sends the follow-up as multipart parts. Question id and content are always sent; password,
     * mid and photos are added only when present.
     */
    private void askSecond(String content) {
        MsSecondQuestionApi msSecondQuestionApi = new MsSecondQuestionApi(secondAskListener, this);
        msSecondQuestionApi.setShowProgress(true);
        msSecondQuestionApi.setShowErrorToast(false);
        msSecondQuestionApi.setCache(false);
        msSecondQuestionApi.setCancel(true);
        RequestBody contentBody = RequestBody.create(MediaType.parse("text/html"), content);
        RequestBody aidBody = RequestBody.create(MediaType.parse("text/html"), mQuestionDetail.getId());
        msSecondQuestionApi.setAid(aidBody);
        msSecondQuestionApi.setContent(contentBody);
        // Present only after the password dialog path succeeded.
        if (mPassword != null) {
            RequestBody passwordBody = RequestBody.create(MediaType.parse("text/html"), mPassword);
            msSecondQuestionApi.setPassword(passwordBody);
        }
        // The member id is attached only for a logged-in user.
        if (UserManager.getUser() != null) {
            RequestBody mibBody =RequestBody.create(MediaType.parse("text/html"), UserManager.getUser().getMid());
            msSecondQuestionApi.setMid(mibBody);
        }
        // 追问图片附件
        photosToUpload = new ArrayList<>();
        // Turns the picker's path strings into files; an empty selection leaves the list empty and
        // no files map is set.
        for (String photoPath : photosSelected) {
            File picFile = new File(photoPath);
            photosToUpload.add(picFile);
        }
        if (photosToUpload != null && photosToUpload.size() > 0) {
            Map<String, RequestBody> files = new HashMap<>();
            for (int i = 0; i < photosToUpload.size(); i++) {
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), photosToUpload.get(i));
                // The key carries the field name and the file name together. For example, index 0
                // with a.jpg gives files[0]"; filename="a.jpg.
                files.put("files[" + i + "]\"; filename=\"" + photosToUpload.get(i).getName(), requestBody);
            }
            msSecondQuestionApi.setFiles(files);
        }

        HttpManager.getInstance().doHttpDeal(msSecondQuestionApi);
    }

    /**
     * On success the popup is dismissed and nulled, so the next tap re-runs the checks and builds
     * a fresh popup. The detail is then refetched to show the new follow-up.
     */
    HttpOnNextListener<List<Object>> secondAskListener = new HttpOnNextListener<List<Object>>() {
        @Override
        public void onNext(List<Object> result) {
            if (popWindow != null) {
                popWindow.dismiss();
                popWindow = null;
            }
            // 提交成功，刷新详情页面
            getQuestionDetail(mQuestionDetail.getId());
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ToastUtils.showLong(e.getMessage());
        }
    };

    /**
     * Replaces the held detail and rebuilds the list; refreshUI also resets the photo selection
     * and the nav button's visibility.
     */
    HttpOnNextListener<MsQuestionDetail> questionDetailListener = new HttpOnNextListener<MsQuestionDetail>() {
        @Override
        public void onNext(MsQuestionDetail questionDetail) {
            mQuestionDetail = questionDetail;
            refreshUI();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ToastUtils.showLong(e.getMessage());
        }
    };

    private void getQuestionDetail(String aid) {
        MsQuestionDetailApi msQuestionDetailApi = new MsQuestionDetailApi(questionDetailListener, this);
        msQuestionDetailApi.setAid(aid);
        msQuestionDetailApi.setCache(false);
        msQuestionDetailApi.setShowProgress(true);
        msQuestionDetailApi.setCancel(false);
        msQuestionDetailApi.setShowErrorToast(false);
        HttpManager.getInstance().doHttpDeal(msQuestionDetailApi);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_questiondetail;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open popup first and leaves the activity only when no popup is showing.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled picker results are ignored, so the previous selection stays.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 233) {
                // The picker's full selection replaces the old one. An empty result resets the
                // button to its default icon and the counts to 0.
                photosSelected = data.getStringArrayListExtra("SELECTED_PHOTOS");
                int photoCount = photosSelected.size();
                if (photoCount > 0) {
                    String firstPhotoPath = photosSelected.get(0);
                    // The first selected photo becomes the button's thumbnail.
                    Glide.with(this)
                            .load(firstPhotoPath)
                            .apply(Constant.glideOptions)
                            .into(popImageView);

                    imageCount.setText("已选" + photoCount + "张");
                    imageCountSmall.setText(String.valueOf(photoCount));
                } else {
                    popImageView.setImageResource(R.mipmap.tjtp);

                    imageCount.setText("已选0张");
                    imageCountSmall.setText("0");
                }
            }
        }
    }

    /**
     * 点击是否在范围中
     */
    private boolean isTouchPointInView(View view, int x, int y) {
        // Returns false for a null view, so the interceptor treats the touch as outside and
        // consumes it.
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        // The top is moved up by the last reported keyboard height. For example, a screen top of
        // 1500 with a keyboard height of 800 tests y from 700 down to 700 plus the measured
        // height.
        int top = location[1] - mKeyboardHeight;
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        // Edges count as inside.
        if (y >= top && y <= bottom && x >= left && x <= right) {
            return true;
        }
        return false;
    }

    /**
     * Previous keyboard state; the listener is called only when this changes.
     */
    boolean isVisiableForLast = false;

    /**
     * Estimates keyboard visibility and height on each global layout pass of the decor view and
     * reports only changes in visibility.
     */
    public void addOnSoftKeyBoardVisibleListener(Activity act, final IKeyBoardVisibleListener
            listener) {
        //  获取Activity的根视图
        final View decorView = act.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                //  测量 decorView 可视区域
                decorView.getWindowVisibleDisplayFrame(rect);
                // The visible frame's bottom edge in window coordinates; the keyboard takes up the
                // space below it.
                int displayHeight = rect.bottom;
                //  decorView 高度
                int height = decorView.getHeight();
                //  计算键盘高度
                int keyboardHeight = height - displayHeight;
                //  比率 = 可视区域底部 / decorView 高度 < 0.8时, 认为键盘显示。
                boolean visible = (double) displayHeight / height < 0.8;
                // With a decor height of 2000 and a visible bottom of 1200, the ratio 0.6 means
                // the keyboard is visible with height 800. A bottom of 2000 gives ratio 1, so the
                // keyboard counts as hidden.
                if (visible != isVisiableForLast) {
                    listener.onSoftKeyBoardVisible(visible, keyboardHeight);
                }
                isVisiableForLast = visible;

            }
        });
    }


    /**
     * Called only on visibility changes, so the stored height is the value measured at the last
     * show or hide.
     */
    @Override
    public void onSoftKeyBoardVisible(boolean visible, int windowBottom) {
        mKeyboardHeight = windowBottom;
    }
}
