/*
 * Shows the signed-in user's avatar, nickname, phone and sex from UserManager and lets the user
 * change each one through a dialog. Nickname and sex edits go through uploadUinfo as one multipart
 * request. Avatar images from the camera or PhotoPicker first pass through the system crop screen
 * and saveBitmap, then also go through uploadUinfo. Phone changes use a separate flow: request a
 * verification code, then confirm. The shared fields dialogCodeButton and yanzhengmaCount link the
 * phone dialog to the countdown in startCodeCount, so a countdown keeps running across closing and
 * reopening the dialog. Each success listener updates UserManager, calls setResult(1) and redraws
 * through refreshUI.
 */
package com.talratix.ui.user.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.app.TopNewsApplication;
import com.talratix.entities.UpdateUserEntity;
import com.talratix.http.api.ModifyTelApi;
import com.talratix.http.api.ModifyUserInfoApi;
import com.talratix.http.api.YZCodeApi;
import com.talratix.ui.user.datamanager.UserManager;
import com.talratix.utils.DisplayUtil;
import com.talratix.utils.PhoneFormatCheckUtil;
import com.talratix.widgets.photopicker.PhotoPicker;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

public class UserInfoActivity extends BaseActivity {

    ImageView uinfoImage;
    TextView uinfoName;
    TextView uinfoTel;
    TextView uinfoSex;

    /**
     * Request codes matched in onActivityResult, next to the literal 233 used for PhotoPicker;
     * they must stay distinct from it and from each other.
     */
    final int TAKE_PICTURE = 1;
    final int CROP_SMALL_PICTURE = 2;

    @Override
    public int getLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        navTitleView.setText("个人信息");
        navRightButton.setVisibility(View.GONE);

        refreshUI();
    }

    /**
     * Reads every value fresh from UserManager.getUser(), so calling it after UserManager has been
     * updated redraws all four rows at once.
     */
    private void refreshUI() {
        // The error image is shown when the user has no picture or it fails to load; circleCrop
        // makes the avatar round either way.
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.headimg_default)
                .circleCrop();
        Glide.with(this)
                .load(UserManager.getUser().getPic())
                .apply(options)
                .into(uinfoImage);

        uinfoName.setText(UserManager.getUser().getNickname());
        // Sex code 0 shows 女 and 1 shows 男; any other value keeps 未知. The same 0/1 order is the
        // item index sent by showChooseSexDialog.
        String sex = "未知";
        switch (UserManager.getUser().getSex()){
            case 0: sex = "女"; break;
            case 1: sex = "男"; break;
        }
        uinfoSex.setText(sex);
        uinfoTel.setText(UserManager.getUser().getShowAccount());
    }

    public void onUinfoImageLayoutClicked() {
        showChoosePicDialog();

    }

    public void onUinfoNameLayoutClicked() {
        showEditNameDialog();

    }

    public void onUinfoTelLayoutClicked() {
        showChangeTelDialog();

    }

    public void onUinfoSexLayoutClicked() {
        showChooseSexDialog();

    }

    /**
     * The code button sends a code only for a number that passes isChinaPhoneLegal, then starts a
     * 60-second countdown. Confirm sends the typed number and code as they are through
     * ModifyTelApi.
     */
    private void showChangeTelDialog() {
        RelativeLayout inputTel = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_telmodify, null);
        final EditText telView = (EditText) inputTel.findViewById(R.id.umodify_tel);
        final EditText codeView = (EditText) inputTel.findViewById(R.id.umodify_code);
        // Held in a field rather than a local so the countdown subscriber, which can outlive this
        // dialog, always reaches whichever button is currently on screen.
        dialogCodeButton = (Button) inputTel.findViewById(R.id.umodify_getcode);
        dialogCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //向当前输入手机号发送验证码
                if (telView.getText() != null && telView.getText().toString().length() != 0 &&

                        PhoneFormatCheckUtil.isChinaPhoneLegal(telView.getText().toString())) {
                    YZCodeApi yzApi = new YZCodeApi(onSendCodeListener, UserInfoActivity.this);
                    yzApi.setMobile(telView.getText().toString());
                /*开始请求*/
                    HttpManager.getInstance().doHttpDeal(yzApi);

                    // Must be set before startCodeCount, because take(yanzhengmaCount) and the
                    // mapping read it when the chain is built.
                    yanzhengmaCount = 60;

                    startCodeCount();
                } else {
                    TopNewsApplication.showToast("请输入正确的手机号码");
                }
            }
        });
        // A countdown from an earlier dialog may still be running; the new button then starts
        // disabled and gray, and the next tick writes its remaining seconds.
        if (yanzhengmaCount > 0) {
            dialogCodeButton.setClickable(false);
            dialogCodeButton.setTextColor(Color.parseColor("#9e9e9e"));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("修改手机号");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();

                // The number is stored on the listener so its onNext can show and save exactly
                // what the server accepted.
                onTelChangedListener.setData(telView.getText().toString());
                ModifyTelApi mApi = new ModifyTelApi(onTelChangedListener, UserInfoActivity.this);
                mApi.setUid(UserManager.getUser().getUid());

                mApi.setMobile(telView.getText().toString());
                mApi.setYzcode(codeView.getText().toString());
                mApi.setCache(false);
                mApi.setShowProgress(true);
                mApi.setCancel(false);
            /*开始请求*/
                HttpManager.getInstance().doHttpDeal(mApi);
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing the field makes the countdown subscriber skip UI updates while no
                // dialog is open; the count itself keeps running.
                dialogCodeButton = null;
            }
        });


        builder.setView(inputTel, DisplayUtil.dip2px(20), DisplayUtil.dip2px(15), DisplayUtil.dip2px(10), DisplayUtil.dip2px(10));
        builder.create().show();
    }

    /**
     * Emits once per second, starting one second after subscribing. Tick n (from 0) maps to
     * yanzhengmaCount - n. With 60 this yields 60, 59 … 1, then take(60) completes. bindUntilEvent
     * stops it when the activity is destroyed.
     */
    private void startCodeCount() {
        Observable.interval(1, 1, TimeUnit.SECONDS)
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {

                        // Example: the first tick has aLong 0, so the button reads "60秒后重试" one
                        // second after the code is requested; the 60th tick has aLong 59 and shows
                        // 1.
                        return yanzhengmaCount - aLong.intValue();
                    }
                }).take(yanzhengmaCount)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs at subscribe time inside the click handler, while the dialog is
                        // open, so dialogCodeButton is not null here.
                        dialogCodeButton.setClickable(false);
                        dialogCodeButton.setTextColor(Color.parseColor("#9e9e9e"));
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        Log.d("doOnUnsubscribe", "doOnUnsubscribe");
                    }
                })
                .compose(this.<Integer>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        // countdown finished, a reopened dialog may request a code again
                        yanzhengmaCount = 0;
                        // Null when the dialog was dismissed before the countdown ended; resetting
                        // the count to 0 is enough for a later dialog to start enabled.
                        if (dialogCodeButton != null) {
                            dialogCodeButton.setClickable(true);
                            dialogCodeButton.setTextColor(Color.parseColor("#6e6e6e"));
                            dialogCodeButton.setText("获取验证码");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        // Null when no dialog is open; the tick is then dropped.
                        if (dialogCodeButton != null) {
                            dialogCodeButton.setText(integer + "秒后重试");
                        }
                    }
                });
    }

    /**
     * The nickname field is capped at 10 characters by LengthFilter. Confirm uploads only a name
     * that differs from the stored nickname, passing null for picture and sex so those parts are
     * left out.
     */
    private void showEditNameDialog() {
        final EditText userNameView = new EditText(this);
        userNameView.setHint("输入昵称");
        userNameView.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(45));
        userNameView.setTextColor(getResources().getColor(R.color.title_text_color));
        userNameView.setTextSize(16);
        userNameView.setLayoutParams(layoutParams);
        userNameView.setPadding(8, 5, 8, 5);
        userNameView.setGravity(Gravity.CENTER_VERTICAL);
        userNameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("修改昵称");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                String name = userNameView.getText().toString();
                if (!name.equals(UserManager.getUser().getNickname()))
                    uploadUinfo(null, name, null);

                dialog.dismiss();
            }
        });

        builder.setView(userNameView, DisplayUtil.dip2px(30), DisplayUtil.dip2px(15), DisplayUtil.dip2px(5), DisplayUtil.dip2px(20));
        builder.create().show();
    }

    /**
     * Item 0 opens PhotoPicker for one photo with request code 233. Item 1 opens the camera, which
     * writes to headpic.jpg in the cache path. Both results reach startPhotoZoom through
     * onActivityResult.
     */
    protected void showChoosePicDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设置头像");
        String[] items = new String[]{"选择本地照片", "拍照"};
        builder.setNegativeButton("取消", null);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        PhotoPicker.builder()
                                .setPreviewEnabled(true)//设置是否可以预览（长按预览）
                                .setPhotoCount(1)//设置可选图片数量
                                .setShowCamera(false)//是否显示照相图标
                                .setGridColumnCount(3)//设置图片的列数（横列数）
                                .setRequestCode(233)
                                .start(UserInfoActivity.this);
                        break;
                    case 1:
                        //创建拍照存储的图片文件
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // onActivityResult rebuilds this same path for TAKE_PICTURE, so the two
                        // file names must match.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(TopNewsApplication.getCachePath(), "headpic.jpg")));
                        //开启一个带有返回值的Activity，请求码为TAKE_PICTURE
                        startActivityForResult(intent, TAKE_PICTURE);
                        break;
                    default:

                }
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * The chosen item index (0 女, 1 男) is sent as the sex value, matching the mapping in
     * refreshUI. Nothing is uploaded when the choice equals the stored sex.
     */
    protected void showChooseSexDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("性别");
        String[] items = new String[]{"女", "男"};
        builder.setNegativeButton("取消", null);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which != UserManager.getUser().getSex()) {
                    uploadUinfo(null, null, String.valueOf(which));
                }

                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Only RESULT_OK is handled, so a cancelled camera, picker or crop does nothing. Camera goes
     * to crop of headpic.jpg; picker 233 goes to crop of the first selected path; crop goes to
     * saveBitmap and then the upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnIntent);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    //调用剪切功能
                    startPhotoZoom(Uri.fromFile(new File(TopNewsApplication.getCachePath(), "headpic.jpg")));
                    break;
                case CROP_SMALL_PICTURE:
                    //取出剪切功能返回的数据
                    if (imageReturnIntent != null) {
                        String imagepath = saveBitmap(imageReturnIntent);
                        //上传
                        uploadUinfo(imagepath, null, null);
                    }
                    break;
                case 233:
                    if(imageReturnIntent.getStringArrayListExtra("SELECTED_PHOTOS")!= null &&
                            imageReturnIntent.getStringArrayListExtra("SELECTED_PHOTOS").size() > 0){
                        startPhotoZoom(Uri.fromFile(new File(imageReturnIntent.getStringArrayListExtra("SELECTED_PHOTOS").get(0))));
                    } else {
                        TopNewsApplication.showToast("获取图片失败");
                    }
            }


        }
    }


    /**
     * Asks the system crop activity for a 1:1 crop scaled to 200×200. Because "return-data" is
     * true, the bitmap is returned inline in the result extras under "data", which saveBitmap
     * reads. If no activity handles the intent, a toast is shown and nothing is uploaded.
     */
    protected void startPhotoZoom(Uri uri) {
        if (uri == null) {
            Log.i("tag", "The uri is not exist.");
            TopNewsApplication.showToast("获取图片失败");
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        try {
            startActivityForResult(intent, CROP_SMALL_PICTURE);
        } catch (ActivityNotFoundException e) {
            TopNewsApplication.showToast("找不到图片");
        }
    }


    /**
     * Writes the returned "data" bitmap as a JPEG at quality 100 to a new cache file and returns
     * its absolute path. It returns null when the intent has no extras or the write throws.
     */
    protected String saveBitmap(Intent data) {
        Bundle extras = data.getExtras();
        String picpath = null;
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            // The current time in milliseconds makes each name unique, giving header<millis>.jpg.
            File photoFile = new File(TopNewsApplication.getCachePath() + "/header" + new Date().getTime() + ".jpg");
            if (photoFile.exists()) {
                photoFile.delete();
            }

            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(photoFile);
                photo.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                picpath = photoFile.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return picpath;
    }

    /**
     * Each non-null argument becomes one multipart part, and null arguments are left out, so only
     * the changed field is sent. The uid part is always included.
     */
    private void uploadUinfo(String imagepath, String name, String sex) {
        RequestBody body_pic = null;
        Map<String, RequestBody> picMap = null;
        if (imagepath != null) {
            File file = new File(imagepath);

            body_pic = RequestBody.create(MediaType.parse("image/*"), file);
            picMap = new HashMap();
            // The map key carries the filename into the part's Content-Disposition header. The
            // part is then sent as a file field named pic with the file's own name, e.g.
            // header<millis>.jpg.
            picMap.put("pic\"; filename=\"" + file.getName(), body_pic);
        }
        RequestBody body_name = null;
        if (name != null)
            body_name = RequestBody.create(MediaType.parse("text/html"), name);

        RequestBody body_sex = null;
        if (sex != null)
            body_sex = RequestBody.create(MediaType.parse("text/html"), sex);
        RequestBody body_id = RequestBody.create(MediaType.parse("text/html"), UserManager.getUser().getUid());

        Bundle data = new Bundle();
        data.putString("imagepath", imagepath);
        data.putString("name", name);
        data.putString("sex", sex);

        // The arguments are kept on the listener, but the success path shown below uses the
        // UpdateUserEntity returned by the server instead.
        onInfoChangedListener.setData(data);

        ModifyUserInfoApi infoApi = new ModifyUserInfoApi(onInfoChangedListener, this);
        infoApi.setShowProgress(true);
        infoApi.setCancel(false);
        infoApi.setCache(false);
        infoApi.setUid(body_id);

        if (body_name != null)
            infoApi.setNickname(body_name);
        if (picMap != null)
            infoApi.setPic(picMap);
        if (body_sex != null)
            infoApi.setSex(body_sex);
            /*开始请求*/
        HttpManager.getInstance().doHttpDeal(infoApi);
    }

    /**
     * Button of the open phone dialog, or null when none is shown; see showChangeTelDialog.
     */
    Button dialogCodeButton;
    /**
     * Seconds the code countdown was started with; 0 means no countdown is running. It is set to
     * 60 on send and reset in onCompleted.
     */
    int yanzhengmaCount = 0;
    /**
     * Only confirms the send with a toast; errors fall through to the base listener.
     */
    HttpOnNextListener<Object> onSendCodeListener = new HttpOnNextListener<Object>() {
        @Override
        public void onNext(Object result) {
            TopNewsApplication.showToast("验证码已发送");
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    /**
     * On success it shows the number saved by setData and stores it through
     * UserManager.updateUInfoTel. refreshUI then redraws every row from UserManager. setResult(1)
     * tells the calling screen that the user info changed.
     */
    HttpOnNextListener<Object> onTelChangedListener = new HttpOnNextListener<Object>() {
        @Override
        public void onNext(Object result) {
            TopNewsApplication.showToast("更新成功");

            String tel = (String) getData();
            uinfoTel.setText(tel);
            setResult(1);
            UserManager.updateUInfoTel(UserInfoActivity.this, tel);
            refreshUI();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    /**
     * On success it stores the server's returned entity through UserManager.updateUInfo before
     * refreshUI, so the rows show the server's values rather than the submitted ones.
     */
    HttpOnNextListener<UpdateUserEntity> onInfoChangedListener = new HttpOnNextListener<UpdateUserEntity>() {
        @Override
        public void onNext(UpdateUserEntity result) {
            TopNewsApplication.showToast("更新成功");

            setResult(1);
            UserManager.updateUInfo(UserInfoActivity.this, result);


            refreshUI();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };
}
