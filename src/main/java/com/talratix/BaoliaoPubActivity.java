/*
 * Lets the user compose and publish a post to one of three channels (baoliao_suishou 1, 2 or 3),
 * with a title, optional content, one optional tag and picked or photographed images. onCreate
 * reads the channel and aid from the intent, wires the channel buttons, and fetches that channel's
 * tags with getTags, whose handler lays them out as wrapped rows of selectable TextViews. Image
 * picks come back through onActivityResult, which keeps the pics thumbnails in step with the
 * selectedImgFiles paths, with the add-picture tile always last. publicBaoliao checks the input,
 * shows a blocking dialog and uploads files and fields; the reply goes to dialogHandler, which
 * shows a toast and, on success, finishes with result 1.
 */
package com.talratix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.frameActivity.JDActivity;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;
import com.talratix.util.DensityUtil;
import com.talratix.util.JSONParseUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爆料
 */
public class BaoliaoPubActivity extends JDActivity {

    private Button backButton;
    private Button pubButton;
    private Button baoliaoButton;
    private Button suishouButton;
    private Button huodongButton;
    /**
     * Every tag TextView laid out for the current channel; getTags replaces it, and the tag click
     * handler walks it to clear the other selections so at most one tag is selected.
     */
    private List<TextView> tagViews;
    private GridView picGridView;
    /**
     * Grid thumbnails where index i shows selectedImgFiles index i and the add-picture bitmap sits
     * at the end, so the size is normally selectedImgFiles.size() + 1.
     */
    private List<Bitmap> pics;
    private LinearLayout tagsRelative;
    private LayoutInflater mInflater;
    private Bitmap addBitmap;
    /**
     * Channel number 1, 2 or 3; it drives button state, the hint, whether tags are fetched, the
     * validation rules, the broadcast action and the activity named in the result.
     */
    private int baoliao_suishou;
    /**
     * List being filled by the current tag request; its identity also marks which request is the
     * latest.
     */
    private List<HashMap<String,String>> tags;
    /**
     * Id of the selected tag, or an empty string when none is selected; getTags resets it.
     */
    private String selectedtags;
    DisplayImageOptions options;
    private ArrayList<String> selectedImgFiles;
    /**
     * Progress dialog created by showProgressDialog; both upload callbacks dismiss it.
     */
    AlertDialog dialog;    
    EditText contentEditText;
    EditText titleEditText;
    /**
     * File name handed to the camera; it is kept in the saved state because the activity can be
     * recreated while the camera runs, and the request 2 result needs it to find the photo.
     */
    String pickImageName;
    /**
     * Optional extra, sent to the server only when it is not 0.
     */
    int aid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aid = getIntent().getIntExtra("aid",0);
        if (savedInstanceState != null) {
            // Restores the camera file name written by onSaveInstanceState.
            pickImageName = savedInstanceState.getString("pick_image_name");
        }
        setContentView(R.layout.baoliao_pub);
        // Thumbnails are decoded without memory or disk caching, at 2 bytes per pixel (RGB_565),
        // and rotated by their EXIF data so photos appear upright.
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.imgbg) // resource or drawable
		.showImageForEmptyUri(R.drawable.imgbg) // resource or drawable
		.showImageOnFail(R.drawable.imgbg) // resource or drawable
		.cacheInMemory(false)
		.cacheOnDisk(false)
		.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); //隐藏键盘
        mInflater = LayoutInflater.from(this);

        backButton = (Button) findViewById(R.id.baoliao_pub_leftbtn);
        pubButton = (Button) findViewById(R.id.baoliao_pub_rightbtn);
        
        backButton.setOnClickListener(new View.OnClickListener() {            

            @Override
            public void onClick(View v) {
                // Result 0 tells the caller nothing was published; the success path in
                // dialogHandler uses 1.
                setResult(0);
                finish();
            }
        });
        
        pubButton.setOnClickListener(new View.OnClickListener() {            

            @Override
            public void onClick(View v) {
                publicBaoliao();
            }
        });
        
        

        // Defaults to channel 1 when the extra is absent; any value other than 1 to 3 leaves all
        // three buttons unselected, and then none of the channel listeners below can act.
        baoliao_suishou = getIntent().getIntExtra("baoliao_suishou", 1);
        tagsRelative = (LinearLayout) findViewById(R.id.baoliao_tag);
        baoliaoButton = (Button) findViewById(R.id.baoliao_pub_baoliao);
        suishouButton = (Button) findViewById(R.id.baoliao_pub_suishou);
        huodongButton = (Button) findViewById(R.id.baoliao_pub_huodong);

        if (baoliao_suishou == 1) {
            baoliaoButton.setSelected(true);
            suishouButton.setSelected(false);
            huodongButton.setSelected(false);
        } else if(baoliao_suishou == 2){
            baoliaoButton.setSelected(false);
            suishouButton.setSelected(true);
            huodongButton.setSelected(false);
        }
        else if(baoliao_suishou == 3){
            baoliaoButton.setSelected(false);
            suishouButton.setSelected(false);
            huodongButton.setSelected(true);
        }
        
        baoliaoButton.setOnClickListener(new View.OnClickListener() {            

            @Override
            public void onClick(View v) {
                // The guard makes a tap on the already selected channel do nothing, so tags are
                // not refetched and the chosen tag is kept.
                if (suishouButton.isSelected() || huodongButton.isSelected()) {
                	baoliaoButton.setSelected(true);
                    suishouButton.setSelected(false);
                    huodongButton.setSelected(false);
                    baoliao_suishou = 1;
                    getTags();
                }
            }
        });
        
        suishouButton.setOnClickListener(new View.OnClickListener() {            

            @Override
            public void onClick(View v) {
                if (baoliaoButton.isSelected() || huodongButton.isSelected()) {
                	baoliaoButton.setSelected(false);
                    suishouButton.setSelected(true);
                    huodongButton.setSelected(false);
                    baoliao_suishou = 2;
                    getTags();
                }
            }
        });
        
        huodongButton.setOnClickListener(new View.OnClickListener() {            

            @Override
            public void onClick(View v) {
                if (baoliaoButton.isSelected() || suishouButton.isSelected()) {
                    baoliaoButton.setSelected(false);
                    suishouButton.setSelected(false);
                    huodongButton.setSelected(true);
                    baoliao_suishou = 3;
                    getTags();
                }
            }
        });
        
        titleEditText = (EditText) findViewById(R.id.baoliao_pub_title);
        contentEditText = (EditText) findViewById(R.id.baoliao_pub_content);
        
        if(baoliao_suishou == 1){
        	contentEditText.setHint("镜头捕捉突发事件，分享第一现场。输入文字不少于5个字，请注明时间、地点、事件。");
        }else if(baoliao_suishou == 2){
        	contentEditText.setHint("镜头捕捉生活点滴，分享身边趣事。可不输入文字。");
        }else if(baoliao_suishou == 3){
        	contentEditText.setHint("输入文字不少于5个字。");
        }
        
        // Must run after tagsRelative is found, since getTags clears that layout.
        getTags();
        
        // Returns null if the asset cannot be opened.
        addBitmap = getImageFromAssetsFile("baoliao_addpic.png");

        // The grid starts with only the add-picture tile.
        pics = new ArrayList<Bitmap>();
        pics.add(addBitmap);
        picGridView = (GridView) findViewById(R.id.baoliao_pic_grid);
        // The adapter reads the pics field on every call, so code that reassigns pics only needs
        // notifyDataSetChanged afterwards.
        picGridView.setAdapter(new myGridAdapter());
        selectedImgFiles = new ArrayList<String>();
    }
    
    /**
     * The handler keeps the list that was current when the request went out; if the user switches
     * from channel 1 to 2 before the reply, getTags has already replaced tags, so the channel 1
     * reply fails the identity test and changes nothing.
     */
    private HttpServiceHandler newTagsHandler(final List<HashMap<String,String>> requestTags) {
        return new HttpServiceHandler() {

        @Override
        protected void init() {
            setContext(BaoliaoPubActivity.this);
        }

        @Override
        protected boolean handlerResponse(String responseString) {
            // Only the answer to the latest tag request is laid out.
            if (requestTags != tags || baoliao_suishou == 3) {
                // Channel 3 shows no tags, so a late reply for it is also dropped.
                return true;
            }
        	try {
				JsonObject retObject = (JsonObject) new JsonParser().parse(responseString);
				// Expects a data array of objects with id and tagname; a missing field or a wrong
				// type throws and lands in the catch.
				JsonArray cateArrayList = retObject.get("data").getAsJsonArray();
                 
				if (cateArrayList != null && cateArrayList.size() > 0) {
					for (int i = 0; i < cateArrayList.size(); i++) {
						JsonObject cateItem = (JsonObject) cateArrayList.get(i);
						HashMap<String, String> cate = new HashMap<String, String>();
						cate.put("id", cateItem.get("id").getAsString());
						cate.put("tagname", cateItem.get("tagname").getAsString());
						
                        // Appends to the same list object as requestTags, which is the current
                        // tags field.
                        tags.add(cate);
					}
					findViewById(R.id.tags_scroll).setVisibility(View.VISIBLE);
					findViewById(R.id.tags_label).setVisibility(View.VISIBLE);
				}
				else{
					findViewById(R.id.tags_scroll).setVisibility(View.GONE);
					findViewById(R.id.tags_label).setVisibility(View.GONE);
				}
				
                
			} catch (Exception e) {				
				// The finally block still runs before this return, so tags parsed before the error
				// are laid out; the tag area's visibility is left as it was.
				return true;
			}finally{
				LayoutBaoliaoTags(tags);
			}
            return true;

        }
    };
    }
    
    /**
     * Wraps tags into rows that fit the screen width minus 24dp. Each tag costs its text width
     * plus 70 px, which equals the 25 + 25 padding and 10 + 10 margins set below. With a 1000 px
     * budget and tags 300 px wide, the totals run 370, 740, 1110; the third passes the limit, so
     * the first row holds two tags and the new row starts at 370.
     */
    private void LayoutBaoliaoTags(List<HashMap<String,String>> tags){
    	if(tags == null || tags.size() <= 0){
            return;
        }
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics); 
        int mWidth = mDisplayMetrics.widthPixels - DensityUtil.dip2px(24);
        int mHeight = mDisplayMetrics.heightPixels;
        float totalWidth = 0;
        LinearLayout horizontalLayout = null;
        for(int i=0;i<tags.size();i++){
            // 一行放不下时换到新的一行
            totalWidth = getTextWidth(tags.get(i).get("tagname")) + totalWidth + 70;
            if (i == 0 || totalWidth >= mWidth){
                if(totalWidth >= mWidth){
                    // A row is added to tagsRelative only when the next tag overflows it, or after
                    // the loop for the last row.
                    tagsRelative.addView(horizontalLayout);
                    totalWidth =  getTextWidth(tags.get(i).get("tagname")) + 70;
                }
                horizontalLayout = new LinearLayout(this);
                horizontalLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lParams.setMargins(10, 6, 10, 6);

            final TextView  textView = new TextView(this);
            textView.setTextSize(18);
            textView.setClickable(true);
            textView.setTextColor(Color.parseColor("#646464"));
            textView.setPadding(25, 10, 25, 10);
            textView.setLayoutParams(lParams);
            textView.setText(tags.get(i).get("tagname"));
            // The tag map is attached to the view so the click handler can read its id.
            textView.setTag(tags.get(i));
            textView.setMaxLines(1);
            textView.setBackgroundResource(R.drawable.baoliao_tag_bg);

            textView.setOnClickListener(new View.OnClickListener() {            

                @Override
                public void onClick(View v) {
                    // Selecting a tag clears every other one and stores its id; tapping the
                    // selected tag again clears it and sets selectedtags back to an empty string.
                    if (!textView.isSelected()) {
                        for (int j = 0; j < tagViews.size(); j++) {
                            (tagViews.get(j)).setSelected(false);
                        }
                        selectedtags = ((HashMap<String,String>)v.getTag()).get("id");
                        textView.setSelected(true);
                    } else {
                        textView.setSelected(false);
                        selectedtags = "";
                    }
                }
            });

            horizontalLayout.addView(textView);
            tagViews.add(textView);

        }
        // Adds the last, possibly partly filled row.
        tagsRelative.addView(horizontalLayout);
    }
    
    private void getTags(){
        // Any earlier tag choice is dropped on every channel change.
        selectedtags = "";
        if (baoliao_suishou == 3){
        	// For channel 3 the old tag views are hidden, not removed, and no request is sent.
        	findViewById(R.id.tags_scroll).setVisibility(View.GONE);
			findViewById(R.id.tags_label).setVisibility(View.GONE);
            return;
        }else{
        	Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("tagchannel", baoliao_suishou+"");
            // A fresh list is made before the call so the handler's identity test can tell this
            // request from older ones.
            tags = new ArrayList<HashMap<String,String>>();
            tagViews = new ArrayList<TextView>();
            tagsRelative.removeAllViews();
            HttpService.getInstance().callService(TalraTixApplication.getInstance().getString(R.string.baoliao_gettags), paramMap, newTagsHandler(tags), 10);
        }
    }
    

    
    private Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = getResources().getAssets();

        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * Measures with an 18sp paint, matching the TextView text size of 18, which setTextSize takes
     * in sp.
     */
    private float getTextWidth(String str) {
        final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(DensityUtil.sp2px(this, 18));
        float textWidth = mTextPaint.measureText(str);
        return textWidth;
    }
    
    /**
     * Only the first failing rule shows a toast. Example: channel 1 with title "abcde", empty
     * content and no images fails the third rule; channels 2 and 3 need at least one image even
     * when content is given.
     */
    private void publicBaoliao(){
        if(titleEditText.getText().toString().length() < 5){
            Toast.makeText(this, "请输入合适的标题(最少5个字)", Toast.LENGTH_LONG).show();
        }
        else if((baoliao_suishou == 2 || baoliao_suishou == 3) && selectedImgFiles.size() == 0){
            Toast.makeText(this, "请上传图片", Toast.LENGTH_LONG).show();
        }
        else if(contentEditText.getText().toString().length() == 0 && selectedImgFiles.size() == 0){
            Toast.makeText(this, "请输入内容或上传图片", Toast.LENGTH_LONG).show();
        }
        else{
            String url = getString(R.string.base_address) + getString(R.string.baoliaopub_service);
    	   // The dialog cannot be cancelled, so the user waits until a callback dismisses it.
    	   showProgressDialog();
    	   
           Map<String,String> paramMap = new HashMap<String,String>();
           paramMap.put("bidchannel", baoliao_suishou+"");
           paramMap.put("uid", TalraTixApplication.userinfo.getUid());
           // The author field is sent only when the username is not empty.
           if(TalraTixApplication.userinfo.getUsername().length() > 0){
               paramMap.put("author", TalraTixApplication.userinfo.getUsername());
           }
           
           paramMap.put("title", titleEditText.getText().toString());
           if(contentEditText.getText().toString().length() > 0){
               paramMap.put("content", contentEditText.getText().toString());
           }
           if(selectedtags.length() > 0){
               // Carries the single selected tag id.
               paramMap.put("tags[]",selectedtags);
           }

           if(aid != 0){
        	 paramMap.put("aid", Integer.toString(aid));
           }
           
           // Turns the stored paths into File objects for the upload.
           ArrayList<File> imgFiles = new ArrayList<File>();
           for(int i=0;i<selectedImgFiles.size();i++){
               imgFiles.add(new File(selectedImgFiles.get(i)));
           }
           HttpService.uploadImage(this, imgFiles, url, paramMap, new HttpServiceHandler() {
        	
    			@Override
    			protected void init() {
    				 setContext(BaoliaoPubActivity.this);
    			}
    			@Override
    			protected boolean handlerResponse(String responseString) {
    				// The outcome is sent to dialogHandler, which shows the toast and finishes the
    				// screen on success.
    				Message message = dialogHandler.obtainMessage();
    				try {
                    	JSONObject jsonObject = new JSONObject(responseString);
                        String status = JSONParseUtil.getJsonValue(jsonObject, "status");
                        
                        Intent intent = new Intent();  
            	        // Broadcast once the reply parses, whatever its status; the action ends in
            	        // the channel number, e.g. baoliao_pub_success2.
            	        intent.setAction("baoliao_pub_success" + baoliao_suishou);
            	        BaoliaoPubActivity.this.sendBroadcast(intent);  
                        if (status.equals("success")) {
                        	
                            message.what = 1;
                        }else{
                        	message.what = 0;
                        }
                        dialog.dismiss();
    				} catch (JSONException e) {
    					e.printStackTrace();
    					dialog.dismiss();
                    	// A reply that is not JSON counts as a failure.
                    	message.what = 0;
    					return true;
    				}finally{
    					// Every path through the try sets message.what first, so exactly one
    					// message is sent per reply.
    					message.sendToTarget();
    				}
    				return true;
    			}

    			@Override
    			public void onHttpServiceError(Exception e) {
    				super.onHttpServiceError(e);
    				Message message = dialogHandler.obtainMessage();
    				dialog.dismiss();
                	message.what = 0;
                	message.sendToTarget();
    			}
    		});
        }
    }

    /**
     * Created during construction on the activity's thread, so the no-argument Handler runs
     * handleMessage on that looper.
     */
    Handler dialogHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                Toast.makeText(BaoliaoPubActivity.this, "发布成功",Toast.LENGTH_LONG).show();
                
                Intent intent = new Intent();
                
                // Names the list activity for the channel in the result intent; channel 3 leads to
                // HuodongDetailListActivity.
                if(baoliao_suishou == 1){
                    intent.setClass(BaoliaoPubActivity.this, BaoliaotaiActivity.class);
                }else if(baoliao_suishou == 2){
                    intent.setClass(BaoliaoPubActivity.this, SuishoupaiActivity.class);
                }else if(baoliao_suishou == 3){
                    intent.setClass(BaoliaoPubActivity.this, HuodongDetailListActivity.class);
                }
                
                intent.putExtra("activity", baoliao_suishou);
                BaoliaoPubActivity.this.setResult(1, intent);
                BaoliaoPubActivity.this.finish();
            }
            else if(msg.what == 0){
                // On failure the screen stays open with its input intact, so the user can retry.
                Toast.makeText(BaoliaoPubActivity.this, "发布失败",Toast.LENGTH_LONG).show();
            }
        }
    };

    public Dialog showProgressDialog(){

        LinearLayout progressLayout = (LinearLayout) mInflater.inflate(R.layout.progress_dialog_view, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setView(progressLayout);
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
        return dialog;
    }
    
    /**
     * Joins the id values with commas and no trailing comma: ids 3 and 7 give "3,7", and an empty
     * list gives "".
     */
    public String ArrayListToString(List<HashMap<String,String>> list){
        String string = "";
        for(int i = 0;i<list.size();i++){
            HashMap<String, String> cate = list.get(i);
            string = string + cate.get("id");
            if(i != list.size() - 1){
                string = string + ",";
            }
        }
        return string + "";
    }

    @SuppressLint("SimpleDateFormat")
    private void showImagePickDialog() {
        new AlertDialog.Builder(this)
                .setTitle("添加图片")
                .setItems(new String[] { "从相册选择", "拍照" },
                        new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The labelled break only leaves the switch.
                operations: switch (which) {
                // 从图库中选择图
                case 0:
                    Intent intent = new Intent();
                    // The picker receives the current selection, and its result, handled under
                    // request 0, replaces the whole selection.
                    intent.setClass(BaoliaoPubActivity.this, ImgFileListActivity.class);
                    intent.putStringArrayListExtra("hasselected", selectedImgFiles);
                    startActivityForResult(intent, 0);
                    break operations;
                // 拍照
                case 1:
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyy_MM_dd_HH_mm_ss");
                    Date curDate = new Date(System.currentTimeMillis());
                    // Name built from the current time as year_month_day_hour_minute_second.jpg,
                    // so each shot gets its own file in the temp folder.
                    pickImageName = formatter.format(curDate) + ".jpg";

                    Intent intentFromCapture = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(TalraTixApplication
                                    .getInstance().getTmpImagePath(),
                                    pickImageName)));
                    startActivityForResult(intentFromCapture, 2);
                    break operations;
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Writes the data bitmap from the intent extras as a quality-100 JPEG to the temp folder under
     * name, replacing any old file; if the file cannot be created it returns without writing.
     */
    public void saveHeadImageToLocal(Intent data, String name){
        Bundle extras = data.getExtras();
        if(extras != null){
            Bitmap photo = extras.getParcelable("data");

            File tempFile = new File(TalraTixApplication.getInstance().getTmpImagePath() + "/" + name);
            if (tempFile.exists()) {
                tempFile.delete();
            }
            FileOutputStream fOut = null;
            try {
                tempFile.createNewFile();
                fOut = new FileOutputStream(tempFile);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            photo.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            try {
                fOut.flush();
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    class myGridAdapter extends BaseAdapter{

        public myGridAdapter(){

        }

        @Override
        public int getCount() {
            // Shows at most eight tiles; with eight images pics holds nine entries and the add
            // tile is not shown.
            return (pics.size() < 8 ? pics.size() : 8 );
        }

        @Override
        public Object getItem(int position) {
            return pics.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Stores the ImageView as the view's tag so recycled views skip findViewById.
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.baoliao_grid_item, null);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.baoliao_pic_item);
                convertView.setTag(imageView);
            }

            ImageView imageView = (ImageView) convertView.getTag();
            imageView.setImageBitmap(pics.get(position));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With three images pics has four entries: position 3 is the add tile and
                    // opens the picker dialog, while positions 0 to 2 open a large preview of that
                    // path under request 1.
                    if(pics.size()<9 && position == pics.size()-1){
                        showImagePickDialog();
                    }else{
                        Intent intent = new Intent();
                        intent.setClass(BaoliaoPubActivity.this, BaoliaoImageBigActivity.class);
                        intent.putExtra("image", selectedImgFiles.get(position));
                        startActivityForResult(intent, 1);
                    }
                }
            });
            return convertView;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate.
        outState.putString("pick_image_name", pickImageName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Bitmap bmp;

        // Request 1 returns from the preview; result 1 means the returned path is to be deleted.
        if (requestCode == 1) {
            if(resultCode == 1) {
                String delImage = data.getStringExtra("image");
                // Removes the first entry equal to that path.
                selectedImgFiles.remove(delImage);

                pics = new ArrayList<Bitmap>();
                pics.add(addBitmap);

                for (int i = 0; i < selectedImgFiles.size(); i++) {
                    String pathString = selectedImgFiles.get(i);
                    ImageSize targetSize = new ImageSize(200, 200); // result Bitmap will be
					// fit to this size
					bmp = ImageLoader.getInstance().loadImageSync("file://"+ pathString, targetSize, options);
                    // Inserting at i keeps the add tile last; removing b from a, b, c gives
                    // thumbnails for a and c followed by the add tile.
                    pics.add(i, bmp);
                }
                ((BaseAdapter) picGridView.getAdapter()).notifyDataSetChanged();
            }
        }else if (requestCode == 0) {
            // Request 0 returns from the picker; result 1 carries the full new selection under
            // imgs, which replaces both lists.
            if (resultCode == 1) {
                pics = new ArrayList<Bitmap>();
                pics.add(addBitmap);

                selectedImgFiles = new ArrayList<String>();
                ArrayList<String> imgsArrayList = data.getStringArrayListExtra("imgs");

                for (int i = 0; i < imgsArrayList.size(); i++) {
                    String pathString = imgsArrayList.get(i);
                    selectedImgFiles.add(pathString);
                    ImageSize targetSize = new ImageSize(200, 200); // result Bitmap will be
					// fit to this size
					bmp = ImageLoader.getInstance().loadImageSync("file://"+ pathString, targetSize, options);
                    pics.add(i, bmp);
                }
                ((BaseAdapter) picGridView.getAdapter()).notifyDataSetChanged();

            }
        } else if (requestCode == 2) {
            // Any result other than 0 counts; Activity.RESULT_OK is -1 and RESULT_CANCELED is 0.
            if (resultCode != 0) {
                String fileName = TalraTixApplication.getInstance()
                        .getTmpImagePath()
                        + "/" + pickImageName;
                ImageSize targetSize = new ImageSize(200, 200); // result Bitmap will be
				// fit to this size
				bmp = ImageLoader.getInstance().loadImageSync(
						"file://" + fileName, targetSize, options);
                // The thumbnail goes just before the add tile, and the path is appended after it
                // so both lists stay aligned.
                pics.add(selectedImgFiles.size(), bmp);
                selectedImgFiles.add(fileName);
                ((BaseAdapter) picGridView.getAdapter()).notifyDataSetChanged();
            }
        } 
    }
}
