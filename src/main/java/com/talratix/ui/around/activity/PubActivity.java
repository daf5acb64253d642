package com.talratix.ui.around.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.app.Constant;
import com.talratix.app.TopNewsApplication;
import com.talratix.entities.CacheEntity;
import com.talratix.entities.TagEntity;
import com.talratix.entities.UserEntity;
import com.talratix.events.BidPubEvent;
import com.talratix.http.api.BidAddApi;
import com.talratix.http.api.TagsApi;
import com.talratix.ui.user.datamanager.UserManager;
import com.talratix.widgets.photopicker.PhotoPicker;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 发布身边: title, text, tags chosen from the server's list and up to 9 photos, sent with
 * BidAddApi. A post that went through is announced with BidPubEvent and the screen closes.
 */
public class PubActivity extends BaseActivity {

    EditText titleEdit;
    EditText contentEdit;
    LabelsView tagsView;
    ImageView imagesView;
    TextView imagesCount;

    ArrayList<String> photosSelected = new ArrayList<>();
    /** Ids of the chosen tags, in the order chosen. */
    Set<String> tagsSelected = new LinkedHashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navTitleView.setText("发布");
        navRightButton.setImageResource(R.mipmap.fabu);
        navRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        titleEdit = (EditText) findViewById(R.id.pub_title);
        contentEdit = (EditText) findViewById(R.id.pub_content);
        tagsView = (LabelsView) findViewById(R.id.pub_tags);
        imagesView = (ImageView) findViewById(R.id.pub_images);
        imagesCount = (TextView) findViewById(R.id.pub_images_count);
        imagesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPicker.builder()
                        .setSelected(photosSelected)
                        .setPhotoCount(9)
                        .setPreviewEnabled(true)
                        .setShowCamera(true)
                        .setRequestCode(233)
                        .start(PubActivity.this);
            }
        });
        HttpManager.getInstance().doHttpDeal(new TagsApi(onTagsListener, this));
    }

    HttpOnNextListener<List<TagEntity>> onTagsListener = new HttpOnNextListener<List<TagEntity>>() {
        @Override
        public void onNext(List<TagEntity> tags) {
            showTags(tags);
        }

        @Override
        public void onCacheNext(String cache) {
            super.onCacheNext(cache);
            CacheEntity<List<TagEntity>> entity = new Gson().fromJson(cache,
                    new TypeToken<CacheEntity<List<TagEntity>>>() {}.getType());
            showTags(entity.getData());
        }
    };

    /** A tap on a tag chooses it, a second tap lets it go; chosen tags are drawn red. */
    private void showTags(List<TagEntity> tags) {
        tagsView.setLabels(tags, new LabelsView.LabelTextProvider<TagEntity>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, TagEntity data) {
                return data.getTagname();
            }
        });
        tagsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                String id = ((TagEntity) data).getId();
                if (tagsSelected.remove(id)) {
                    label.setTextColor(Color.DKGRAY);
                } else {
                    tagsSelected.add(id);
                    label.setTextColor(Color.RED);
                }
            }
        });
    }

    private void submit() {
        if (TextUtils.isEmpty(titleEdit.getText())) {
            ToastUtils.showLong("请输入标题");
            return;
        }
        if (TextUtils.isEmpty(contentEdit.getText())) {
            ToastUtils.showLong("请输入内容");
            return;
        }
        UserEntity user = UserManager.getUser();
        BidAddApi api = new BidAddApi(onPubListener, this);
        api.setUid(text(user.getUid()));
        api.setAuthor(text(user.getNickname()));
        api.setTitle(text(titleEdit.getText().toString()));
        api.setContent(text(contentEdit.getText().toString()));
        api.setTags(text(TextUtils.join(",", tagsSelected)));
        if (photosSelected.size() > 0) {
            Map<String, RequestBody> files = new HashMap<>();
            for (int index = 0; index < photosSelected.size(); index++) {
                File file = new File(photosSelected.get(index));
                files.put("files[" + index + "]\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
            }
            api.setFiles(files);
        }
        HttpManager.getInstance().doHttpDeal(api);
    }

    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/html"), value == null ? "" : value);
    }

    HttpOnNextListener<Object> onPubListener = new HttpOnNextListener<Object>() {
        @Override
        public void onNext(Object o) {
            TopNewsApplication.showToast("发布成功");
            EventBus.getDefault().post(new BidPubEvent());
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 233) {
            photosSelected = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (photosSelected.size() > 0) {
                Glide.with(this).load(photosSelected.get(0)).apply(Constant.glideOptions).into(imagesView);
            } else {
                imagesView.setImageResource(R.mipmap.tjtp);
            }
            imagesCount.setText("已选" + photosSelected.size() + "张");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pub;
    }
}
