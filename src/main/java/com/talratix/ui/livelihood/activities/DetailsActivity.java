/*
 * Shows one question's details, the first reply, and at most one follow-up. onCreate reads the
 * "id" extra and requests the details. The details listener fills the views and decides which
 * reply and follow-up sections and the follow-up button are visible. Pressing that button builds a
 * password dialog. A matching password reveals the input row (linearLayout), and sending posts the
 * follow-up through AskContentApi. On success the row is hidden and the details are requested
 * again.
 */
package com.talratix.ui.livelihood.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.app.TopNewsApplication;
import com.talratix.entities.AskContent;
import com.talratix.entities.LivelihoodDetails;
import com.talratix.http.api.AskContentApi;
import com.talratix.http.api.LivelihoodDetailsApi;
import com.talratix.widgets.PasswordInputView;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.util.List;

public class DetailsActivity extends BaseActivity implements View.OnClickListener{
    TextView department;
    TextView title;
    TextView time;
    TextView id;
    TextView content;
    LinearLayout reply;
    TextView reply_time;
    TextView reply_content;
    LinearLayout onceAgain;
    TextView again_reply_department;
    TextView again_reply_title;
    TextView again_reply_time;
    TextView again_reply_content;
    LinearLayout onceAgaint;
    TextView once_again_content;
    TextView once_againt_time;
    TextView secondAskButton;
    EditText commentEdit;
    Button sendButton;
    LinearLayout linearLayout;
    /**
     * Rebuilt by key_Dialog on each press of the follow-up button, so it is null until the first
     * press.
     */
    private Dialog dialog;
    /**
     * String form of the int "id" extra. If the extras lack that key, Bundle.getInt returns 0 and
     * the requests use "0".
     */
    private String detailsId;
    /**
     * Kept so the password dialog can compare against its pwd. The dialog can only open through
     * secondAskButton, which becomes visible only after this is set.
     */
    private LivelihoodDetails livelihoodDetails;
    String key;
    private PasswordInputView passwordInputView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleView = findViewById(R.id.titleTextView);
        titleView.setText("问题详情");
        // Both the toolbar's left control and the nav back button close the screen.
        findViewById(R.id.main_toolbar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        navTitleView.setText("问题详情");
        navRightButton.setVisibility(View.GONE);
        navLeftButton.setImageResource(R.mipmap.btn_back);
        navLeftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        detailsId = String.valueOf(this.getIntent().getExtras().getInt("id"));
        secondAskButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        getDeparts(detailsId);
    }

    /**
     * Success is judged by getComputed() of the first returned element being above zero. On
     * success the input row is hidden and the details are fetched again, so the new follow-up
     * shows up.
     */
    HttpOnNextListener<List<AskContent>> askContentHttpOnNextListener = new HttpOnNextListener<List<AskContent>>() {
        @Override
        public void onNext(List<AskContent> askContents) {
            if (askContents.get(0).getComputed() > 0) {
                TopNewsApplication.showToast("追问成功");
                linearLayout.setVisibility(View.GONE);
                getDeparts(detailsId);
            } else {
                TopNewsApplication.showToast("追问失败");
            }
        }

        @Override
        public void onCacheNext(String cache) {
            super.onCacheNext(cache);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    /**
     * Four display states result. With no reply, everything below the question is hidden,
     * including the button. With a reply but no second info, the button is shown. When second info
     * exists the button is hidden and the follow-up question is shown, plus its reply if one is
     * present. So the follow-up button appears only when a reply exists and no follow-up has been
     * asked.
     */
    HttpOnNextListener<LivelihoodDetails> livelihoodDetailsHttpOnNextListener = new HttpOnNextListener<LivelihoodDetails>() {
        @Override
        public void onNext(LivelihoodDetails details) {
            livelihoodDetails = details;
            department.setText(details.getDepartment());
            title.setText(details.getTitle());
            time.setText(details.getEntry_date());
            id.setText(details.getPetname());
            content.setText(details.getQuestion());
            key =details.getPwd().toString();
            if (TextUtils.isEmpty(details.getReply())) {
                reply.setVisibility(View.GONE);
                onceAgain.setVisibility(View.GONE);
                onceAgaint.setVisibility(View.GONE);
                secondAskButton.setVisibility(View.GONE);
            } else {
                reply.setVisibility(View.VISIBLE);
                reply_time.setText(details.getReply_date());
                reply_content.setText(details.getReply());
                secondAskButton.setVisibility(View.VISIBLE);
                if (details.getSecondInfo() == null) {
                    onceAgain.setVisibility(View.GONE);
                    onceAgaint.setVisibility(View.GONE);
                } else {
                    secondAskButton.setVisibility(View.GONE);
                    onceAgain.setVisibility(View.VISIBLE);
                    again_reply_department.setText(details.getSecondInfo().department);
                    again_reply_title.setText(details.getSecondInfo().title);
                    again_reply_time.setText(details.getSecondInfo().entry_date);
                    again_reply_content.setText(details.getSecondInfo().question);
                    if (TextUtils.isEmpty(details.getSecondInfo().reply)) {
                        onceAgaint.setVisibility(View.GONE);
                    } else {
                        onceAgaint.setVisibility(View.VISIBLE);
                        secondAskButton.setVisibility(View.GONE);
                        once_againt_time.setText(details.getSecondInfo().reply_date);
                        once_again_content.setText(details.getSecondInfo().reply);
                    }
                }
            }
        }

        @Override
        public void onCacheNext(String cache) {
            super.onCacheNext(cache);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    /**
     * Sends the follow-up text exactly as typed, with no check for empty input.
     */
    private void getAskCotent(String id, String question) {
        AskContentApi askContentApi = new AskContentApi(askContentHttpOnNextListener, this);
        askContentApi.setCache(false);
        askContentApi.setInfo_id(id);
        askContentApi.setQuestion(question);
        HttpManager.getInstance().doHttpDeal(askContentApi);
    }

    /**
     * Despite its name, this requests the question details for id, passing 1 to setChecked.
     */
    private void getDeparts(String id) {
        LivelihoodDetailsApi livelihoodDetailsApi = new LivelihoodDetailsApi(livelihoodDetailsHttpOnNextListener, this);
        livelihoodDetailsApi.setCache(false);
        livelihoodDetailsApi.setInfo_id(id);
        livelihoodDetailsApi.setChecked(1);
        HttpManager.getInstance().doHttpDeal(livelihoodDetailsApi);
    }

    /**
     * Creates a fresh dialog and input view on every call; the caller must show it. Confirm
     * compares the typed text with pwd by String.equals. A match hides the button and reveals the
     * input row; a mismatch toasts, clears the input and leaves the row hidden. Both confirm and
     * cancel dismiss the dialog.
     */
    private void key_Dialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.key_layout, null);
        dialog = new Dialog(this, R.style.PasswordDialogStyle);
        dialog.setContentView(layout);
        passwordInputView = layout.findViewById(R.id.again_paypswd_pet);
        TextView loginButton = layout.findViewById(R.id.positiveButton);
        TextView exitButton = layout.findViewById(R.id.negativeButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordInputView.getText().toString().equals(livelihoodDetails.getPwd())) {
                    secondAskButton.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    TopNewsApplication.showToast("追问密码不正确");
                    passwordInputView.getText().clear();
                    secondAskButton.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);

                }
                dialog.dismiss();
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                passwordInputView.getText().clear();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The follow-up case calls key_Dialog before show because dialog is only assigned there.
        switch (v.getId()) {
            case R.id.livehoodquestion_comment_send:
                getAskCotent(detailsId, commentEdit.getText().toString());
                break;
            case R.id.secondask_button:
                key_Dialog();
                dialog.show();
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_details;
    }
}
