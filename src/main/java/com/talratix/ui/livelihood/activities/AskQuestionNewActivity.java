/*
 * Collects a question from a form, checks it, and posts it as a multipart request; the server's
 * answer is shown in a dialog. Area, department and question type are each fetched from the server
 * when their row is tapped. Each list arrives in a listener, which opens a picker; the picker
 * stores the chosen entity in a field. The two yes/no rows, the name dialog and the phone dialog
 * write straight into fields or labels. checkContent reads all of that shared state before submit
 * runs. submit assumes the three entity fields are non-null, so it must only be reached through
 * checkContent.
 */
package com.talratix.ui.livelihood.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.app.Constant;
import com.talratix.entities.CacheEntity;
import com.talratix.entities.MsArea;
import com.talratix.entities.MsAtype;
import com.talratix.entities.MsConfig;
import com.talratix.entities.MsDepart;
import com.talratix.entities.MsDepartNew;
import com.talratix.entities.MsDoQuestion;
import com.talratix.http.api.MsAreaApi;
import com.talratix.http.api.MsAtypeApi;
import com.talratix.http.api.MsDepartNewApi;
import com.talratix.http.api.MsDoQuestionApi;
import com.talratix.ui.user.datamanager.UserManager;
import com.talratix.widgets.ModifyInfoDialog;
import com.talratix.widgets.photopicker.PhotoPicker;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.BindView;
import butterknife.OnClick;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Form screen for asking a question; the nav views styled in onCreate are not declared here, so
 * they come from BaseActivity.
 */
public class AskQuestionNewActivity extends BaseActivity {

    @BindView(R.id.ask_question_title_edit)
    EditText askQuestionTitleEdit;
    @BindView(R.id.ask_question_content_edit)
    EditText askQuestionContentEdit;
    @BindView(R.id.ask_question_area_value)
    TextView askQuestionAreaValue;
    @BindView(R.id.ask_question_area)
    RelativeLayout askQuestionArea;
    @BindView(R.id.ask_question_dept_value)
    TextView askQuestionDeptValue;
    @BindView(R.id.ask_question_dept)
    RelativeLayout askQuestionDept;
    @BindView(R.id.ask_question_type_value)
    TextView askQuestionTypeValue;
    @BindView(R.id.ask_question_type)
    RelativeLayout askQuestionType;
    @BindView(R.id.ask_question_images)
    ImageView askQuestionImages;
    @BindView(R.id.ask_question_images_count)
    TextView askQuestionImagesCount;
    @BindView(R.id.ask_question_images_count_small)
    TextView askQuestionImagesCountSmall;
    @BindView(R.id.ask_question_public_value)
    TextView askQuestionPublicValue;
    @BindView(R.id.ask_question_public)
    RelativeLayout askQuestionPublic;
    @BindView(R.id.ask_question_pwd_edit)
    EditText askQuestionPwdEdit;
    @BindView(R.id.ask_question_name_value)
    TextView askQuestionNameValue;
    @BindView(R.id.ask_question_name)
    RelativeLayout askQuestionName;
    @BindView(R.id.ask_question_tel_value)
    TextView askQuestionTelValue;
    @BindView(R.id.ask_question_tel)
    RelativeLayout askQuestionTel;
    @BindView(R.id.ask_question_telpub_value)
    TextView askQuestionTelpubValue;
    @BindView(R.id.ask_question_telpub)
    RelativeLayout askQuestionTelpub;

    /**
     * Holds the index chosen in the public picker (0 for the first item, 1 for the second) and is
     * sent as a string form field in submit.
     */
    int isopen = 0;

    //电话是否对部门公开 0不公开 1公开
    int mobile_opentodepart = 0;

    /**
     * Rebuilt from photosSelected on every submit, so a repeated submit never carries stale or
     * doubled files.
     */
    List<File> photosToUpload;
    /**
     * File paths returned by the photo picker. Starts empty in onCreate and is replaced whole by
     * onActivityResult. It is handed back to the picker so that picker opens with the current
     * selection.
     */
    ArrayList<String> photosSelected;

    /**
     * Read once from the launching intent; the image click uses it for the maximum photo count.
     */
    MsConfig msConfig;

    //问题类型
    MsAtype currentAtype;
    //所在区域
    MsArea currentArea;
    //部门
    MsDepart currentDept;

    /**
     * Parallel to departList: departIndexs[i] is the tag of group i, and departList[i] holds that
     * group's departments, matching the picker's first and second columns.
     */
    List<String> departIndexs;
    List<List<MsDepart>> departList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be read before the image click listener can fire, because that listener calls
        // msConfig.getASK_PIC_NUM().
        msConfig = (MsConfig) getIntent().getSerializableExtra("config");

        StatusBarUtil.setLightMode(this);
        navLayout.setBackgroundColor(Color.WHITE);
        navDivider.setBackgroundColor(getResources().getColor(R.color.divider_color));
        navLeftButton.setImageResource(R.mipmap.btn_back_gray);
        navLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the nav back button through onBackPressed so it shows the same discard
                // confirmation as the hardware back key.
                onBackPressed();
            }
        });
        navTitleView.setText("我要提问");
        navTitleView.setTextColor(getResources().getColor(R.color.red_dark));

        navRightButton.setImageResource(R.mipmap.tijiao);
        navRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit button only runs validation; checkContent calls submit itself once
                // every rule passes.
                checkContent();
            }
        });

        photosSelected = new ArrayList<>();
        askQuestionImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 233 must match the check in onActivityResult, or the chosen photos
                // are ignored. Passing photosSelected lets the picker restore the previous choice.
                PhotoPicker.builder()
                        .setSelected(photosSelected)
                        .setPhotoCount(msConfig.getASK_PIC_NUM())
                        .setPreviewEnabled(true)
                        .setShowCamera(true)
                        .setRequestCode(233)
                        .start(AskQuestionNewActivity.this);
            }
        });
    }

    /**
     * Checks fields in a fixed order; the first failing rule shows a toast and returns, so the
     * user sees one problem at a time. Title length counts chars: a 4-char title is too short, and
     * a 31-char one is too long.
     */
    private void checkContent() {
        if (TextUtils.isEmpty(askQuestionTitleEdit.getText())) {
            ToastUtils.showLong("请输入标题");
            return;
        }
        if (askQuestionTitleEdit.getText().toString().length() < 5) {
            ToastUtils.showLong("输入的标题太短（最少5个字）");
            return;
        }
        if (askQuestionTitleEdit.getText().toString().length() > 30) {
            ToastUtils.showLong("输入的标题过长（最多30个字）");
            return;
        }
        // Rejects a title made only of ASCII letters and digits. For example, "abcde12" fails,
        // while the same text with a space or any CJK character passes. This runs after the length
        // checks, so those limits still apply to such titles.
        if (askQuestionTitleEdit.getText().toString().matches("^[0-9A-Za-z]+$")) {
            ToastUtils.showLong("标题不能仅包含数字和字母");
            return;
        }
        if (TextUtils.isEmpty(askQuestionContentEdit.getText())) {
            ToastUtils.showLong("请输入问题内容");
            return;
        }
        // The emptiness check above runs first, so this only limits length: 2000 chars pass and
        // 2001 are rejected.
        if (askQuestionContentEdit.getText().length() > 2000) {
            ToastUtils.showLong("输入的问题内容过长（最多2000字）");
            return;
        }
        if (currentAtype == null) {
            ToastUtils.showLong("请选择问题类型");
            return;
        }

        if (currentArea == null) {
            ToastUtils.showLong("请选择所在区域");
            return;
        }
        if (currentDept == null) {
            ToastUtils.showLong("请选择部门");
            return;
        }
        // The label stays empty until the public picker sets it, so empty text means no choice was
        // made, even though isopen already defaults to 0.
        if (TextUtils.isEmpty(askQuestionPublicValue.getText())) {
            ToastUtils.showLong("请选择问题是否公开");
            return;
        }
        if (TextUtils.isEmpty(askQuestionPwdEdit.getText())) {
            ToastUtils.showLong("请输入密码");
            return;
        }

        if (TextUtils.isEmpty(askQuestionNameValue.getText())) {
            ToastUtils.showLong("请输入姓名");
            return;
        }
        // The phone number is optional; once one is entered, the phone-visibility choice becomes
        // required.
        if (!TextUtils.isEmpty(askQuestionTelValue.getText())) {
            if (TextUtils.isEmpty(askQuestionTelpubValue.getText())) {
                ToastUtils.showLong("请选择电话是否对部门公开");
                return;
            }
        }
        submit();
    }

    /**
     * Wraps each text field as its own text/html RequestBody part. mid, mobile,
     * mobile_opentodepart and files are attached only when present. The result arrives in
     * doQuestionListener.
     */
    private void submit() {
        MsDoQuestionApi mdoapi = new MsDoQuestionApi(doQuestionListener, this);
        mdoapi.setCache(false);
        mdoapi.setCancel(true);
        mdoapi.setShowProgress(true);
        mdoapi.setRetryCount(1);
        // The built-in error toast is off because doQuestionListener.onError shows the exception
        // message itself.
        mdoapi.setShowErrorToast(false);

        RequestBody title = RequestBody.create(MediaType.parse("text/html"), askQuestionTitleEdit.getText().toString());

        RequestBody content = RequestBody.create(MediaType.parse("text/html"), askQuestionContentEdit.getText().toString());
        RequestBody area = RequestBody.create(MediaType.parse("text/html"), currentArea.getId());
        RequestBody atype = RequestBody.create(MediaType.parse("text/html"), currentAtype.getId());
        RequestBody did = RequestBody.create(MediaType.parse("text/html"), currentDept.getId());
        RequestBody isopenQ = RequestBody.create(MediaType.parse("text/html"), String.valueOf(isopen));
        RequestBody password = RequestBody.create(MediaType.parse("text/html"), askQuestionPwdEdit.getText().toString());
        mdoapi.setTitle(title);
        mdoapi.setContent(content);
        mdoapi.setArea(area);
        mdoapi.setAtype(atype);
        mdoapi.setDid(did);
        mdoapi.setIsopen(isopenQ);
        mdoapi.setPassword(password);
        // The member id is attached only when UserManager reports a logged-in user; anonymous
        // questions go out without it.
        if (UserManager.getUser() != null) {
            RequestBody mid = RequestBody.create(MediaType.parse("text/html"), UserManager.getUser().getMid());
            mdoapi.setMid(mid);
        }
        if (!TextUtils.isEmpty(askQuestionTelValue.getText())) {
            RequestBody mobile = RequestBody.create(MediaType.parse("text/html"), askQuestionTelValue.getText().toString());
            mdoapi.setMobile(mobile);
        }
        // Keyed on the picker's label, not on the phone number. A visibility choice made before
        // the phone was cleared is therefore still sent.
        if (!TextUtils.isEmpty(askQuestionTelpubValue.getText())) {
            RequestBody motd = RequestBody.create(MediaType.parse("text/html"), String.valueOf(mobile_opentodepart));
            mdoapi.setMobile_opentodepart(motd);
        }
        RequestBody realname = RequestBody.create(MediaType.parse("text/html"), askQuestionNameValue.getText().toString());
        mdoapi.setRealname(realname);

        photosToUpload = new ArrayList<>();
        for (String uri : photosSelected) {
            File file = new File(uri);
            photosToUpload.add(file);
        }
        // With no photos selected, setFiles is never called, so the request has no file parts.
        if (photosToUpload != null && photosToUpload.size() > 0) {
            // 文件名拼进表单字段名，生成 multipart 的 filename 部分
            Map<String, RequestBody> params = new HashMap<>();
            for (int index = 0; index < photosToUpload.size(); index++) {
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), photosToUpload.get(index));
                params.put("files[" + index + "]\"; filename=\"" + photosToUpload.get(index).getName(), requestFile);
            }

            mdoapi.setFiles(params);
        }
        // Starts the request asynchronously; control returns at once, and the outcome reaches
        // doQuestionListener's onNext or onError.
        HttpManager.getInstance().doHttpDeal(mdoapi);
    }

    /**
     * One handler for all tappable rows; the three list rows start a network fetch, and the others
     * open a local dialog or picker.
     */
    @OnClick({R.id.ask_question_area, R.id.ask_question_dept, R.id.ask_question_name
            , R.id.ask_question_public, R.id.ask_question_tel, R.id.ask_question_telpub
            , R.id.ask_question_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ask_question_area:
                // Area list is fetched fresh on each tap (cache off). The picker opens only when
                // areaListener receives the data and calls onGetArea.
                MsAreaApi areaApi = new MsAreaApi(areaListener, this);
                areaApi.setCache(false);
                areaApi.setShowProgress(true);
                areaApi.setCancel(true);
                areaApi.setShowErrorToast(false);
                HttpManager.getInstance().doHttpDeal(areaApi);

                break;
            case R.id.ask_question_dept:
                // Department groups are fetched uncached on each tap, and departListener hands
                // them to onGetDepts to build a two-level picker.
                MsDepartNewApi deptApi = new MsDepartNewApi(departListener, this);
                deptApi.setCache(false);
                deptApi.setShowProgress(true);
                deptApi.setCancel(true);
                deptApi.setShowErrorToast(false);
                HttpManager.getInstance().doHttpDeal(deptApi);

                break;
            case R.id.ask_question_name:
                // Prefilled with the current label so an edit starts from the earlier value. Only
                // the positive button writes the result back.
                new ModifyInfoDialog.Builder(this)
                        .title("姓名")
                        .editContent(askQuestionNameValue.getText().toString())
                        .editHint("请输入姓名")
                        .setPositiveButtonClickListener(new ModifyInfoDialog.ModifyInfoDialogInterface() {
                            @Override
                            public void onClicked(ModifyInfoDialog dialog, String result) {
                                dialog.dismiss();
                                askQuestionNameValue.setText(result);
                            }
                        })
                        .setNegativeButtonClickListener(new ModifyInfoDialog.ModifyInfoDialogInterface() {
                            @Override
                            public void onClicked(ModifyInfoDialog dialog, String result) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();

                break;
            case R.id.ask_question_public:
                // The item order fixes the stored value: choosing the first item sets isopen to 0,
                // the second to 1.
                final List<String> publics = new ArrayList<>();
                publics.add("保密");
                publics.add("公开");
                OptionsPickerView pv = new OptionsPickerBuilder(AskQuestionNewActivity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // options1 is the zero-based row index, so it serves as both the stored
                        // flag and the index of the label to show.
                        isopen = options1;
                        askQuestionPublicValue.setText(publics.get(options1));

                    }
                })
                        .setTitleSize(16)
                        .setCancelText("取消")
                        .setCancelColor(getResources().getColor(R.color.gray))
                        .setSubmitText("确定")
                        .setSubmitColor(getResources().getColor(R.color.red_dark))
                        .setTitleText("是否公开")
                        .setSelectOptions(0)
                        .build();
                pv.setPicker(publics);
                pv.show();

                break;
            case R.id.ask_question_tel:
                // Same dialog pattern as the name row, writing into the phone label; that label's
                // text later decides whether mobile is sent.
                new ModifyInfoDialog.Builder(this)
                        .title("联系电话")
                        .editContent(askQuestionTelValue.getText().toString())
                        .editHint("请输入电话")
                        .setPositiveButtonClickListener(new ModifyInfoDialog.ModifyInfoDialogInterface() {
                            @Override
                            public void onClicked(ModifyInfoDialog dialog, String result) {
                                dialog.dismiss();
                                askQuestionTelValue.setText(result);
                            }
                        })
                        .setNegativeButtonClickListener(new ModifyInfoDialog.ModifyInfoDialogInterface() {
                            @Override
                            public void onClicked(ModifyInfoDialog dialog, String result) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();

                break;
            case R.id.ask_question_telpub:
                // First item maps mobile_opentodepart to 0, and the second to 1, the same way as
                // the public picker.
                final List<String> telpubs = new ArrayList<>();
                telpubs.add("不公开");
                telpubs.add("公开");
                OptionsPickerView telpubpv = new OptionsPickerBuilder(AskQuestionNewActivity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        mobile_opentodepart = options1;
                        askQuestionTelpubValue.setText(telpubs.get(options1));

                    }
                })
                        .setTitleSize(16)
                        .setCancelText("取消")
                        .setCancelColor(getResources().getColor(R.color.gray))
                        .setSubmitText("确定")
                        .setSubmitColor(getResources().getColor(R.color.red_dark))
                        .setTitleText("电话公开")
                        .setSelectOptions(0)
                        .build();
                telpubpv.setPicker(telpubs);
                telpubpv.show();
                break;
            case R.id.ask_question_type:
                // Unlike area and department, question types are cached. 24 * 60 * 60 evaluates to
                // 86400 for the cookie network time. Cached replies come through
                // atypeListener.onCacheNext.
                MsAtypeApi typeApi = new MsAtypeApi(atypeListener, this);
                typeApi.setCache(true);
                typeApi.setCookieNetWorkTime(24 * 60 * 60);
                typeApi.setMothed("ms_atype");
                typeApi.setShowProgress(true);
                typeApi.setCancel(true);
                typeApi.setShowErrorToast(false);

                HttpManager.getInstance().doHttpDeal(typeApi);

                break;
        }
    }


    /**
     * On success, shows the server-assigned question code in a dialog that cannot be dismissed by
     * back or an outside tap. Its only button finishes the activity directly, skipping the discard
     * confirmation in onBackPressed.
     */
    HttpOnNextListener<MsDoQuestion> doQuestionListener = new HttpOnNextListener<MsDoQuestion>() {
        @Override
        public void onNext(MsDoQuestion queryQuestion) {
            new AlertDialog.Builder(AskQuestionNewActivity.this)
                    .setTitle("提问成功")
                    .setMessage("您的问题提交成功！问题编号：" + queryQuestion.getAcode() + "。请牢记问题编号以便查询。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        }

        @Override
        public void onError(Throwable e) {
            // The API object turned its own error toast off, so this toast is the only error
            // feedback.
            super.onError(e);
            ToastUtils.showLong(e.getMessage());
        }
    };
    HttpOnNextListener<List<MsDepartNew>> departListener = new HttpOnNextListener<List<MsDepartNew>>() {
        @Override
        public void onNext(List<MsDepartNew> msDepartNews) {
            onGetDepts(msDepartNews);
        }

        // A cached reply arrives as raw JSON wrapped in CacheEntity. It is parsed here and fed to
        // the same onGetDepts path as a live reply.
        @Override
        public void onCacheNext(String string) {
            super.onCacheNext(string);
            // The anonymous TypeToken subclass keeps the full generic type, which Gson needs
            // because List<MsDepartNew> is erased at runtime.
            Type type = new TypeToken<CacheEntity<List<MsDepartNew>>>() {
            }.getType();
            CacheEntity<List<MsDepartNew>> cacheEntity = new Gson().fromJson(string, type);

            onGetDepts(cacheEntity.getData());
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ToastUtils.showLong(e.getMessage());
        }
    };
    HttpOnNextListener<List<MsAtype>> atypeListener = new HttpOnNextListener<List<MsAtype>>() {
        @Override
        public void onNext(List<MsAtype> msAtypes) {
            onGetAtype(msAtypes);
        }

        @Override
        public void onCacheNext(String string) {
            super.onCacheNext(string);
            // Same cache unwrapping as the department listener, for question types; this path is
            // the one the one-day cache set on typeApi leads to.
            Type type = new TypeToken<CacheEntity<List<MsAtype>>>() {
            }.getType();
            CacheEntity<List<MsAtype>> cacheEntity = new Gson().fromJson(string, type);
            onGetAtype(cacheEntity.getData());
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ToastUtils.showLong(e.getMessage());
        }
    };
    HttpOnNextListener<List<MsArea>> areaListener = new HttpOnNextListener<List<MsArea>>() {
        @Override
        public void onNext(List<MsArea> msAreaList) {
            onGetArea(msAreaList);
        }

        @Override
        public void onCacheNext(String string) {
            super.onCacheNext(string);
            // Same unwrapping for areas, although areaApi itself runs with caching off.
            Type type = new TypeToken<CacheEntity<List<MsArea>>>() {
            }.getType();
            CacheEntity<List<MsArea>> cacheEntity = new Gson().fromJson(string, type);
            onGetArea(cacheEntity.getData());
        }

        @Override
        public void onError(Throwable e) {
            // Defers to the base handling first, then toasts the message, because the error toast
            // was turned off on areaApi.
            super.onError(e);

            ToastUtils.showLong(e.getMessage());
        }
    };

    /**
     * Rebuilds both parallel lists from scratch on every reply, so a new fetch replaces the
     * earlier groups rather than adding to them. An empty reply gives a picker with no rows.
     */
    private void onGetDepts(List<MsDepartNew> departNews) {

        departIndexs = new ArrayList<>();
        departList = new ArrayList<>();

        for (MsDepartNew msDepartNew : departNews) {
            departIndexs.add(msDepartNew.getTag());
            departList.add(msDepartNew.getDeparts());
        }

        OptionsPickerView pv = new OptionsPickerBuilder(AskQuestionNewActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Indexes the nested list with both columns: options1 = 1 and option2 = 2 select
                // the third department in the second group.
                currentDept = departList.get(options1).get(option2);
                askQuestionDeptValue.setText(currentDept.getDepartname());

            }
        })
                .setTitleSize(16)
                .setCancelText("取消")
                .setCancelColor(getResources().getColor(R.color.gray))
                .setSubmitText("确定")
                .setSubmitColor(getResources().getColor(R.color.red_dark))
                .setTitleText("选择部门")
                .setSelectOptions(0)
                .build();
        // Passing the group tags and the nested lists links the second column to the group chosen
        // in the first.
        pv.setPicker(departIndexs, departList);//二级选择器
        pv.show();
    }

    /**
     * atypeList is captured by the listener, so the index the picker returns maps straight back to
     * the entity it displayed.
     */
    private void onGetAtype(List<MsAtype> atypeList) {
        OptionsPickerView pv = new OptionsPickerBuilder(AskQuestionNewActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The whole MsAtype is kept so that submit can later send its id, while the label
                // shows the type name.
                currentAtype = atypeList.get(options1);
                askQuestionTypeValue.setText(atypeList.get(options1).getTypename());

            }
        })
                .setTitleSize(16)
                .setCancelText("取消")
                .setCancelColor(getResources().getColor(R.color.gray))
                .setSubmitText("确定")
                .setSubmitColor(getResources().getColor(R.color.red_dark))
                .setTitleText("问题类型")
                .setSelectOptions(0)
                .build();
        pv.setPicker(atypeList);
        pv.show();
    }

    /**
     * Same single-column picker pattern as question types; the chosen MsArea's id is what submit
     * sends as area.
     */
    private void onGetArea(List<MsArea> areaList) {
        OptionsPickerView pv = new OptionsPickerBuilder(AskQuestionNewActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                currentArea = areaList.get(options1);
                askQuestionAreaValue.setText(areaList.get(options1).getAreaname());

            }
        })
                .setTitleSize(16)
                .setCancelText("取消")
                .setCancelColor(getResources().getColor(R.color.gray))
                .setSubmitText("确定")
                .setSubmitColor(getResources().getColor(R.color.red_dark))
                .setTitleText("所在区域")
                .setSelectOptions(0)
                .build();
        pv.setPicker(areaList);
        pv.show();
    }

    /**
     * super.onBackPressed is never called, so leaving requires confirming the dialog; choosing to
     * keep editing just closes it.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(AskQuestionNewActivity.this)
                .setTitle("退出")
                .setMessage("确定放弃本次提问并退出么？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AskQuestionNewActivity.this.finish();
                    }
                })
                .setNegativeButton("继续编辑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Reacts only to the photo picker's request code with RESULT_OK; a cancelled pick leaves the
     * earlier selection unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == Activity.RESULT_OK) && requestCode == 233) {
            // Replaces the list reference; both submit and the next picker launch read this new
            // list.
            photosSelected = data.getStringArrayListExtra("SELECTED_PHOTOS");
            int photosCount = photosSelected.size();
            if (photosCount > 0) {
                // The first selected photo is the thumbnail, and both count labels show the total,
                // e.g. three photos give "已选3张" and "3".
                Glide.with(this)
                        .load(photosSelected.get(0))
                        .apply(Constant.glideOptions)
                        .into(askQuestionImages);
                askQuestionImagesCount.setText("已选" + photosCount + "张");
                askQuestionImagesCountSmall.setText(String.valueOf(photosCount));
            } else {
                // An empty result restores the default add-photo image and resets both counters to
                // zero.
                askQuestionImages.setImageResource(R.mipmap.tjtp);
                askQuestionImagesCount.setText("已选0张");
                askQuestionImagesCountSmall.setText("0");
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_askquestion_new;
    }
}
