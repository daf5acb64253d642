/*
 * Shows a form for submitting a question, validates it and posts it to the server, then saves the
 * new question as a favorite for a signed-in user. onCreate calls init, which records the current
 * time and fills four spinners whose selected positions go straight into int fields. A click on
 * decodEdit opens ChooseDepartmentActivity, and its result fills in the department name and code.
 * Pressing askButon reads and checks the text fields, then getDeparts sends an AskQuestionApi
 * request. Its success callback builds a JSON summary with json() and passes the returned id to
 * getShouCang, which sends a ShouCangApi request or, with no user, just closes the screen.
 */
package com.talratix.ui.livelihood.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.app.TopNewsApplication;
import com.talratix.entities.Problem;
import com.talratix.entities.ShouCang;
import com.talratix.http.api.AskQuestionApi;
import com.talratix.http.api.ShouCangApi;
import com.talratix.ui.user.datamanager.UserManager;
import com.talratix.utils.FormatUtil;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Handles both of its clicks itself in onClick, which switches on the view id.
 */
public class AskQuestionsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * View fields are assigned by AskQuestionsActivity_ViewBinding and set back to null by its
     * unbind.
     */
    Spinner typrSp;
    Spinner publicSp;
    Spinner areaSp;
    Spinner phonePublicSp;
    EditText titleEdit;
    EditText nameEdit;
    EditText phoneEdit;
    EditText contentEdit;
    EditText keyEdit;
    TextView decodEdit;
    TextView askButon;
    EditText emileEdit;
    /**
     * Spinner positions, 0 until a selection event arrives; onClick rejects 0 for info_type and
     * secret, so the first entry of those two arrays cannot be submitted, while country_id and
     * contact_open are sent whatever their value.
     */
    int info_type;
    int secret;
    int country_id;
    int contact_open;
    /**
     * Form values copied from the views on each submit click; dept_code and name come from the
     * department picker result instead and stay null until one arrives.
     */
    String petname;
    String pwd;
    String title;
    String question;
    String name;
    String dept_code;
    String contact;
    String email;
    /**
     * Set once in init, so it holds the time the screen was created, not the time of submission.
     */
    String time;
    /**
     * JSON written by json() and sent as the favorite's extra data by getShouCang.
     */
    String json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        askButon.setOnClickListener(this);
        decodEdit.setOnClickListener(this);
        // Asks the parent not to intercept touches on the content box so the box can scroll its
        // own text; returning false leaves the event to the EditText's normal handling.
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }


    /**
     * 收藏已提交的问题
     */
    private void getShouCang(String s) {
        // A signed-in user gets the question saved as a favorite of type "ms" under its title and
        // the id returned by the submit call; without a user the screen closes at once with the
        // same success toast.
        if (UserManager.getUser() != null) {
            ShouCangApi api = new ShouCangApi(onShouCangListener, this);
            api.setCache(false);
            api.setFavortitle(title);
            api.setFavorid(s);
            api.setUid(UserManager.getUser().getMid());
            api.setType("ms");
            api.setExt(json);
            HttpManager.getInstance().doHttpDeal(api);
        } else {
            TopNewsApplication.showToast("提问成功，等待审核中...");
            finish();
        }

    }

    /**
     * 提问成功后收藏提问
     */
    HttpOnNextListener<ShouCang> onShouCangListener = new HttpOnNextListener<ShouCang>() {
        @Override
        public void onNext(ShouCang shouCang) {
            // Any scalar other than the empty string, null included, counts as success and closes
            // the screen; an empty one shows a failure toast and leaves the form open.
            if (!"".equals(shouCang.getScalar())) {
                TopNewsApplication.showToast("提问成功，等待审核中...");
                finish();
            } else {
                TopNewsApplication.showToast("失败");
            }
        }

        @Override
        public void onCacheNext(String string) {
            super.onCacheNext(string);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    public void init() {
        navTitleView.setText(R.string.ask_questions);
        navRightButton.setVisibility(View.GONE);
        //获取当前时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = simpleDateFormat.format(new Date());
        time = dateString;
        //提交类型
        String[] mItems = getResources().getStringArray(R.array.type);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, mItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typrSp.setAdapter(adapter);
        // Position i is stored as is, so picking the third entry of R.array.type sets info_type to
        // 2.
        typrSp.setSelection(0, true);
        typrSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                info_type = i;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //是否公开
        String[] publicres = getResources().getStringArray(R.array.publiced);
        ArrayAdapter<String> publicAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, publicres);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        publicSp.setAdapter(publicAdapter);
        publicSp.setSelection(0, true);
        publicSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                secret = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //受理地区
        String[] areasres = getResources().getStringArray(R.array.area);
        ArrayAdapter<String> areaAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, areasres);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        areaSp.setAdapter(areaAdapter);
        areaSp.setSelection(0, true);
        areaSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                country_id = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //联系方式是否公开
        String[] phoneres = getResources().getStringArray(R.array.tel_publiced);
        ArrayAdapter<String> phoneAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, phoneres);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        phonePublicSp.setAdapter(phoneAdapter);
        phonePublicSp.setSelection(0, true);
        phonePublicSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                contact_open = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }


        });

    }

    /**
     * 提交问题
     */
    HttpOnNextListener<String> onAskQuestionListener = new HttpOnNextListener<String>() {
        @Override
        public void onNext(String id) {
            // json() must run before getShouCang, because the favorite request reads the json
            // field.
            json();
            getShouCang(id);

        }

        @Override
        public void onCacheNext(String string) {
            super.onCacheNext(string);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);

        }
    };

    public void json() {
        // Only the title, the department name and the creation time are serialized; name is still
        // null when no department was picked.
        Problem problem = new Problem();
        problem.setTitle(title);
        problem.setDepartment(name);
        problem.setPubtime(time);
        json = FormatUtil.tojson(problem);

    }

    /**
     * Sends the question itself; the parameters shadow the fields of the same names, caching is
     * off so each submit makes a new request, and the response id arrives in
     * onAskQuestionListener.
     */
    private void getDeparts(String title, String question, int info_type, int secret, String pwd, String dept_code, int country_id, String petname, String contact, int contact_open, String email) {

        AskQuestionApi askQuestionApi = new AskQuestionApi(onAskQuestionListener, this);
        askQuestionApi.setCache(false);
        askQuestionApi.setTitle(title);
        askQuestionApi.setQuestion(question);
        askQuestionApi.setInfo_type(info_type);
        askQuestionApi.setSecret(secret);
        askQuestionApi.setPwd(pwd);
        askQuestionApi.setDept_code(dept_code);
        askQuestionApi.setCountry_id(country_id);
        askQuestionApi.setPetname(petname);
        askQuestionApi.setContact(contact);
        askQuestionApi.setContact_open(contact_open);
        askQuestionApi.setEmail(email);
        HttpManager.getInstance().doHttpDeal(askQuestionApi);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the picker started in onClick, and only result code 1 is
        // accepted, so a cancelled picker (result code 0) leaves the previous department in place.
        if (requestCode == 1 && resultCode == 1) {
            Bundle extra = data.getExtras();
            decodEdit.setText(extra.getString("name"));
            dept_code = extra.getString("code");
            name = extra.getString("name");

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ask_questions;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ask_button:
                // Text fields are trimmed, but the phone has every space removed, so "123 4567
                // 8901" becomes 11 characters and passes the length check.
                title = titleEdit.getText().toString().trim();
                question = contentEdit.getText().toString().trim();
                pwd = keyEdit.getText().toString().trim();
                petname = nameEdit.getText().toString().trim();
                contact = phoneEdit.getText().toString().replaceAll(" ", "");
                email = emileEdit.getText().toString().trim();
                // Checks run in order and stop at the first failure with a toast; the password and
                // department are never checked.
                if (TextUtils.isEmpty(title)) {
                    TopNewsApplication.showToast("请输入问题标题");
                } else if (TextUtils.isEmpty(question)) {
                    TopNewsApplication.showToast("请输入问题内容");
                } else if (info_type == 0) {
                    TopNewsApplication.showToast("请选择问题类型");

                } else if (secret == 0) {
                    TopNewsApplication.showToast("请选择是否公开");
                } else if (TextUtils.isEmpty(petname)) {
                    TopNewsApplication.showToast("请输入姓名");
                } else if (TextUtils.isEmpty(contact) || contact.length() < 11) {
                    TopNewsApplication.showToast(R.string.phone_digit);
                } else if (TextUtils.isEmpty(email)) {
                    TopNewsApplication.showToast("请输入邮箱地址");
                } else {
                    getDeparts(title, question, info_type, secret, pwd, dept_code, country_id, petname, contact, contact_open, email);
                }

                break;
            case R.id.decod_edit:
                // Request code 1 ties the picker's result back to onActivityResult.
                startActivityForResult(new Intent(this, ChooseDepartmentActivity.class), 1);
                break;
            default:
                break;
        }
    }
}
