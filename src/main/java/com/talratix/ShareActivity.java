/*
 * Builds a screen that shares one article to Chinese social platforms through ShareSDK, using the
 * image path, title, summary, short link and title prefix passed in the launching intent. The QQ,
 * WeChat and WeChat Moments items share at once when tapped. Sina Weibo, Tencent Weibo, QZone and
 * Renren are chosen with checkboxes: an authorized platform is kept in share_medias, an
 * unauthorized one is authorized first, and the share button posts to every listed platform and
 * closes the screen. SDK results arrive as listener calls and are turned into Messages whose arg1
 * is 1 for success, 2 for failure and 3 for cancel. The two Handlers then show toasts, update the
 * list or progress dialog, and after a successful share post a record to the server when a user is
 * logged in.
 */
package com.talratix;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talratix.ImageService.ImageService;
import com.talratix.frameActivity.HeaderActivity;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;
import com.talratix.util.JSONParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends HeaderActivity implements PlatformActionListener {

    String imageurl;
    String title;
    String summary;
    String titleFront;
    Context context;
    Button share_btn;
    EditText comment_edt;
    TextView input_count_tv, title_tv;
    ImageView share_imgv;
    CheckBox cb_sina, cb_tx, cb_qzone, cb_renren;//授权
    ProgressDialog dialog;
    TextView share_wx_tv, share_qq_tv, share_wxcircle_tv, share_renren_tv, share_sina_tv, share_tx_tv, share_qzone_tv;

    /**
     * Replaced in onCreate by the tinyurl extra, which is the link sent to every platform; this
     * default only holds before that.
     */
    String sharedUrlString = "http://m.news.example/";

    /**
     * Names of authorized platforms that the share button will post to; the button is enabled only
     * while this list is non-empty.
     */
    List<String> share_medias = new ArrayList<String>();

    /**
     * The four checkbox platforms that checkSns scans for existing authorization.
     */
    String[] all_medias = {SinaWeibo.NAME, TencentWeibo.NAME, QZone.NAME, Renren.NAME};

    /**
     * Recomputed in onCreate so the comment plus the displayed title text fit in 120 characters.
     */
    int max_input = 120;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        _setContentView(R.layout.share);
        addHeader("分　享");
        dialog = new ProgressDialog(context);

        cb_sina = (CheckBox) findViewById(R.id.share_item_cb_sina);
        cb_tx = (CheckBox) findViewById(R.id.share_item_cb_tx);
        cb_renren = (CheckBox) findViewById(R.id.share_item_cb_renren);
        cb_qzone = (CheckBox) findViewById(R.id.share_item_cb_qzone);
        title_tv = (TextView) findViewById(R.id.share_title_tv);
        input_count_tv = (TextView) findViewById(R.id.share_input_count_tv);
        share_btn = (Button) findViewById(R.id.share_button);
        comment_edt = (EditText) findViewById(R.id.share_comment_edt);
        share_wx_tv = (TextView) findViewById(R.id.share_item_tv_wx);
        share_qq_tv = (TextView) findViewById(R.id.share_item_tv_qq);
        share_wxcircle_tv = (TextView) findViewById(R.id.share_item_tv_wxcircel);
        share_renren_tv = (TextView) findViewById(R.id.share_item_tv_renren);
        share_sina_tv = (TextView) findViewById(R.id.share_item_tv_sina);
        share_tx_tv = (TextView) findViewById(R.id.share_item_tv_tx);
        share_qzone_tv = (TextView) findViewById(R.id.share_item_tv_qzone);
        share_imgv = (ImageView) findViewById(R.id.share_image);
        // The raw extra goes to the image loader first; only afterwards is it prefixed with the
        // image_address resource, so the share SDKs receive the prefixed form.
        imageurl = getIntent().getStringExtra("imageurl");
        ImageService.getInstance().loadBitmap(imageurl, share_imgv, true, 1, new ImageService.ImageCallback() {

            @Override
            public void imageLoad(ImageView imageView, Bitmap bitmap, int imageType) {
                imageView.setImageBitmap(bitmap);
            }
        });
        imageurl = context.getString(R.string.image_address) + imageurl;
        title = getIntent().getStringExtra("title");
        summary = getIntent().getStringExtra("summary");
        sharedUrlString = getIntent().getStringExtra("tinyurl");
        // The titleFront extra must be present, since equals is called on it. With titleFront "A",
        // title "B" and summary "C" the text shows as //A「B」C; with an empty titleFront it is just
        // BC.
        if (!getIntent().getStringExtra("titleFront").equals("")) {
            titleFront = "//" + getIntent().getStringExtra("titleFront");
            title_tv.setText(titleFront + "「" + title + "」" + summary);
        } else {
            title_tv.setText(title + summary);
        }

        // Example: 40 characters of title text leave 80, which the counter shows and the
        // LengthFilter enforces on the comment box.
        max_input = 120 - title_tv.getText().toString().length();
        input_count_tv.setText(String.valueOf(max_input));
        comment_edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max_input)});
        comment_edt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the characters left. Because the LengthFilter blocks longer
                // input, the length can only reach max_input, so the toast fires exactly at the
                // limit.
                input_count_tv.setText(String.valueOf(max_input - comment_edt.getText().length()));
                if (comment_edt.getText().length() >= max_input) {
                    Toast.makeText(ShareActivity.this, "已超过字数限制", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //腾讯
        share_qq_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share2QQ(QQ.NAME, title, sharedUrlString, imageurl, summary);
            }
        });
        //微信
        share_wx_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share2WeChat(Wechat.NAME, title, sharedUrlString, imageurl, summary);
            }
        });
        //微信朋友圈
        share_wxcircle_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share2WeChat(WechatMoments.NAME, title, sharedUrlString, imageurl, summary);
            }
        });

        // Posts to every platform in share_medias at once.
        share_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareSeleted();

            }
        });


        //初始化sns网站授权
        initSns();

        // These listeners are attached after initSns, so the setChecked calls made there during
        // start-up cannot trigger checkChanged or start an authorization.
        cb_sina.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                checkChanged(isChecked, SinaWeibo.NAME);
            }
        });
        cb_tx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                checkChanged(isChecked, TencentWeibo.NAME);
            }
        });
        cb_qzone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                checkChanged(isChecked, QZone.NAME);
            }
        });
        cb_renren.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                checkChanged(isChecked, Renren.NAME);
            }
        });
    }

    /**
     * For an authorized platform, ticking or unticking adds it to or removes it from share_medias
     * directly. For an unauthorized one, ticking starts authorization and the list is updated
     * later by authHandler; unticking changes nothing. The button state is then recomputed from
     * the list.
     */
    private void checkChanged(boolean isChecked, String media) {
        if (ShareSDK.getPlatform(context, media).isValid()) {
            if (isChecked)
                share_medias.add(media);
            else
                share_medias.remove(media);

        } else {
            if (isChecked)
                auth(media);
        }
        if (share_medias.isEmpty())
            share_btn.setEnabled(false);
        else
            share_btn.setEnabled(true);
    }

    /**
     * Hides a progress dialog left open when the user returns from an SDK authorization or share
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Sina and Tencent Weibo get one combined text: comment, title text and link, so comment "Hi",
     * title text "T" and link "u" give "HiTu". QZone and Renren get those parts as separate
     * fields. The dialog is dismissed and the activity finished straight after the share calls are
     * issued, so results reach shareHandler afterwards.
     */
    private void shareSeleted() {

        Iterator<String> it = share_medias.iterator();
        while (it.hasNext()) {
            String media = it.next();
            if (media.equals(SinaWeibo.NAME)) {
                share2Sina(imageurl, comment_edt.getText().toString() + title_tv.getText().toString() + sharedUrlString);
            } else if (media.equals(TencentWeibo.NAME)) {
                share2Tencent(imageurl, comment_edt.getText().toString() + title_tv.getText().toString() + sharedUrlString);
            } else if (media.equals(QZone.NAME)) {
                // The displayed title text becomes the body, the plain title the heading, and the
                // short link serves as both titleUrl and siteUrl.
                share2Qzone(imageurl, title_tv.getText().toString(), title, sharedUrlString, comment_edt.getText().toString(), sharedUrlString);
            } else if (media.equals(Renren.NAME)) {
                share2Renren(imageurl, title_tv.getText().toString(), title, sharedUrlString, comment_edt.getText().toString());
            }
        }
        dialog.dismiss();
        finish();
    }

    /**
     * The listener is set again on every share because auth replaces it with its own listener for
     * the platform. Setting it sends the result to this activity's onComplete, onError or
     * onCancel. The progress dialog is shown after the share has been started.
     */
    private void share2Sina(String imageUrl, String text) {
        Platform p = ShareSDK.getPlatform(context, SinaWeibo.NAME);
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.imageUrl = imageUrl;
        sp.text = text;
        p.setPlatformActionListener(ShareActivity.this);
        p.share(sp);
        dialog.setMessage("正在分享..");
        dialog.show();
    }

    private void share2Tencent(String imageUrl, String text) {
        Platform p = ShareSDK.getPlatform(context, TencentWeibo.NAME);
        TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
        sp.imageUrl = imageUrl;
        sp.text = text;
        p.setPlatformActionListener(ShareActivity.this);
        p.share(sp);
        dialog.setMessage("正在分享..");
        dialog.show();
    }

    private void share2Qzone(String imageUrl, String text, String title, String titleUrl, String comment, String siteUrl) {
        Platform p = ShareSDK.getPlatform(context, QZone.NAME);
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.imageUrl = imageUrl;
        sp.text = text;
        sp.title = title;
        sp.titleUrl = titleUrl;
        sp.comment = comment;
        // Fixed site label sent with every QZone share.
        sp.site = "本地资讯网";

        sp.siteUrl = siteUrl;
        p.setPlatformActionListener(ShareActivity.this);
        p.share(sp);
        dialog.setMessage("正在分享..");
        dialog.show();
    }

    private void share2Renren(String imageUrl, String text, String title, String titleUrl, String comment) {
        Platform p = ShareSDK.getPlatform(context, Renren.NAME);
        Renren.ShareParams sp = new Renren.ShareParams();
        sp.imageUrl = imageUrl;
        sp.text = text;
        sp.title = title;
        sp.titleUrl = titleUrl;
        // Renren is sent a default comment when the comment box is empty or null.
        if (comment == null || comment.equals(""))
            sp.comment = "分享";
        else
            sp.comment = comment;

        p.setPlatformActionListener(ShareActivity.this);
        p.share(sp);
        dialog.setMessage("正在分享..");
        dialog.show();
    }

    /**
     * Syncs the four checkboxes with each platform's authorization state, then adds any authorized
     * platform not yet listed. It only adds; entries leave the list only when checkChanged sees an
     * authorized box unticked. When called from authHandler after listeners are attached, a box
     * that changes state fires checkChanged. For example, after a failed authorization the ticked
     * box is set to false, checkChanged(false, ...) finds the platform invalid and only recomputes
     * the button.
     */
    private void checkSns() {
        cb_sina.setChecked(ShareSDK.getPlatform(context, SinaWeibo.NAME)
                .isValid());
        cb_tx.setChecked(ShareSDK.getPlatform(context, TencentWeibo.NAME)
                .isValid());
        cb_qzone.setChecked(ShareSDK.getPlatform(context, QZone.NAME)
                .isValid());
        cb_renren.setChecked(ShareSDK.getPlatform(context, Renren.NAME)
                .isValid());

        for (int i = 0; i < all_medias.length; i++) {
            if (ShareSDK.getPlatform(context, all_medias[i]).isValid()
                    && !share_medias.contains(all_medias[i]))
                share_medias.add(all_medias[i]);

        }
        if (share_medias.isEmpty())
            share_btn.setEnabled(false);
        else
            share_btn.setEnabled(true);
    }

    private void initSns() {
        checkSns();
    }

    /**
     * Created as a field of the activity, so it runs on the activity's main thread looper. arg1
     * uses the codes sent by auth's listener.
     */
    private Handler authHandler = new Handler() {
        public void handleMessage(Message msg) {
            Platform plat = (Platform) msg.obj;
            switch (msg.arg1) {
                case 1: {
                    // 成功
                    share_medias.add(plat.getName());

                    share_btn.setEnabled(true);
                    Toast.makeText(context, plat.getName() + " 授权成功",
                            Toast.LENGTH_SHORT).show();
                }
                // Success returns here, so the dismiss and checkSns below run only after failure
                // or cancel; checkSns then unticks the box the user ticked.
                return;
                case 2: {
                    // 失败
                    Toast.makeText(context, plat.getName() + " 授权失败",
                            Toast.LENGTH_SHORT).show();
                }
                break;
                case 3: {
                    // 取消
                    Toast.makeText(context, "取消授权", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            dialog.dismiss();
            checkSns();
        }
    };

    /**
     * Does nothing if the platform is already authorized. Otherwise it installs a listener that
     * forwards the outcome to authHandler, which replaces this activity as the platform's listener
     * until the next share call sets it back. SSO is set to false before authorize() is called.
     */
    private void auth(String media) {
        if (!ShareSDK.getPlatform(context, media).isValid()) {

            ShareSDK.getPlatform(context, media).setPlatformActionListener(
                    new PlatformActionListener() {
                        public void onError(Platform platform, int action,
                                            Throwable t) {
                            Message msg = new Message();
                            msg.arg1 = 2;
                            msg.obj = platform;
                            authHandler.sendMessage(msg);
                        }

                        public void onComplete(Platform platform, int action,
                                               HashMap<String, Object> res) {

                            Message msg = new Message();
                            msg.arg1 = 1;
                            msg.obj = platform;
                            authHandler.sendMessage(msg);

                        }

                        public void onCancel(Platform platform, int action) {

                            Message msg = new Message();

                            msg.arg1 = 3;
                            msg.obj = platform;
                            authHandler.sendMessage(msg);
                        }
                    });
            Platform p = ShareSDK.getPlatform(context, media);
            p.SSOSetting(false);
            p.authorize();
            dialog.setMessage("正在授权..");
            dialog.show();
        }
    }

    /**
     * QQ share: the title links to titleUrl, which is the short link, and the summary is the text.
     */
    private void share2QQ(String platName, String title, String titleUrl, String imageUrl, String text) {

        Platform plat = ShareSDK.getPlatform(context, platName);

        QQ.ShareParams sp = new QQ.ShareParams();
        sp.title = title;
        sp.titleUrl = titleUrl;
        sp.imageUrl = imageUrl;
        sp.text = text;

        plat.setPlatformActionListener(this); // 设置分享事件回调
        // 执行分享
        plat.share(sp);
        dialog.setMessage("正在分享..");
        dialog.show();

    }

    /**
     * Both branches send the same webpage-type parameters with the link, title, image and summary;
     * only the chosen platform differs. The platform is looked up without a context here, unlike
     * the other share methods.
     */
    private void share2WeChat(String platName, String title, String url, String imageUrl, String text) {
        Platform plat = ShareSDK.getPlatform(platName);
        plat.setPlatformActionListener(this);
        if (platName.equals(WechatMoments.NAME)) {
            Platform.ShareParams sp = new Platform.ShareParams();

            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setUrl(url);
            sp.setTitle(title);
            sp.setImageUrl(imageUrl);
            sp.setText(text);

            // 执行分享
            plat.share(sp);

        } else {
            Platform.ShareParams sp = new Platform.ShareParams();

            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setUrl(url);
            sp.setTitle(title);
            sp.setImageUrl(imageUrl);
            sp.setText(text);

            // 执行分享
            plat.share(sp);

        }
        dialog.setMessage("正在分享..");
        dialog.show();
    }

    /**
     * Maps the platform to the server's target label, so QZone is "qq" and the QQ client is
     * "qqclient". An unrecognized platform returns without sending anything. The uid, title and
     * label are posted to the shareRecord service URL.
     */
    private void shareRecordService(String uid, String title, final Platform plat) {
        String sharetarget = "";
        if (plat.getName().equals(SinaWeibo.NAME))
            sharetarget = "sinaweibo";
        else if (plat.getName().equals(TencentWeibo.NAME))
            sharetarget = "tencentweibo";
        else if (plat.getName().equals(QZone.NAME))
            sharetarget = "qq";
        else if (plat.getName().equals(QQ.NAME))
            sharetarget = "qqclient";
        else if (plat.getName().equals(Wechat.NAME))
            sharetarget = "weixin";
        else if (plat.getName().equals(WechatMoments.NAME))
            sharetarget = "wxcircle";
        else if (plat.getName().equals(Renren.NAME))
            sharetarget = "renren";
        else
            return;
        String serviceUrl = getString(R.string.shareRecord);
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("uid", uid);
        paramMap.put("title", title);
        paramMap.put("sharetarget", sharetarget);
        HttpService.getInstance().callService(serviceUrl,
                paramMap, new HttpServiceHandler() {

                    @Override
                    protected void init() {
                        this.setContext(ShareActivity.this);
                    }

                    @Override
                    protected boolean handlerResponse(String jsonStr) {
                        // If the reply is not valid JSON, status stays empty and nothing is
                        // printed; the response is reported as handled in every case.
                        String status = "";
                        try {
                            JSONObject json_status = new JSONObject(jsonStr);
                            status = JSONParseUtil.getJsonValue(json_status,
                                    "status");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (status.equals("success"))
                            System.out.println("上传分享记录成功！");
                        return true;
                    }

                    @Override
                    public void onHttpServiceError(Exception e) {
                        super.onHttpServiceError(e);
                        System.out.println("网络错误，上传分享记录失败！");
                    }

                }, 10);

    }

    /**
     * Uses the same arg1 codes as authHandler, sent by this activity's own listener methods. Only
     * a success records the share, and only when a logged-in user exists. Every case then
     * dismisses the dialog if there is one.
     */
    private Handler shareHandler = new Handler() {
        public void handleMessage(Message msg) {
            Platform plat = (Platform) msg.obj;
            switch (msg.arg1) {
                case 1: {
                    // 成功
                    Toast.makeText(context, plat.getName() + " 分享成功",
                            Toast.LENGTH_SHORT).show();
                    if (TalraTixApplication.userinfo != null)
                        shareRecordService(TalraTixApplication.userinfo.getUid(), title, plat);

                }
                break;
                case 2: {
                    // 失败
                    Toast.makeText(context, plat.getName() + " 分享失败",
                            Toast.LENGTH_SHORT).show();
                }
                break;
                case 3: {
                    // 取消
                    Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            if (dialog != null)
                dialog.dismiss();
        }
    };


    /**
     * 分享回调
     */
    @Override
    public void onCancel(Platform platform, int action) {
        Log.d(">>>>>>>>>>>>>>>Cancel", "" + action);

        // The cancel result is passed to shareHandler as code 3 so the toast and dialog are
        // handled there.
        Message msg = new Message();
        msg.arg1 = 3;
        msg.obj = platform;
        shareHandler.sendMessage(msg);

    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        Log.d(">>>>>>>>>>>>>>>Complete", action + "," + res.toString());

        // Code 1 makes shareHandler show the success toast and record the share.
        Message msg = new Message();
        msg.arg1 = 1;
        msg.obj = platform;
        shareHandler.sendMessage(msg);


    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        Log.d(">>>>>>>>>>>>>>>Error", action + "," + t.toString());

        // Code 2 makes shareHandler show the failure toast; the logged action and throwable are
        // not passed on.
        Message msg = new Message();
        msg.arg1 = 2;
        msg.obj = platform;
        shareHandler.sendMessage(msg);

    }

}
