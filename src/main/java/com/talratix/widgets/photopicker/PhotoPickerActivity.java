/*
 * Shows the device's images in a grid and lets the user build a list of file paths, capped at
 * maxCount, that is returned to the caller. onCreate reads the options from the launching intent,
 * loads every image row from the media store into photos, then builds the done bar and the grid in
 * code. PhotoAdapter reads photos, selected and showCamera directly, so each change to the
 * selection is followed by notifyDataSetChanged. When the camera cell is shown it takes position 0
 * and shifts every photo by one. A photo taken with the camera is added to the selection and
 * returned at once.
 */
package com.talratix.widgets.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talratix.app.TopNewsApplication;
import com.talratix.widgets.photopicker.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker screen (views built in code): a grid of the device's photos, newest first,
 * optionally led by a camera cell. A tap selects or unselects a photo up to the maximum, a long
 * press previews it when enabled, and "完成" returns the selected paths.
 */
public class PhotoPickerActivity extends Activity {
    private static final int REQUEST_TAKE_PHOTO = 1;

    private final List<Photo> photos = new ArrayList<>();
    private ArrayList<String> selected;
    private int maxCount;
    private boolean showCamera;
    private int cellSize;
    /**
     * The file the camera app was told to write to. It is kept across recreation so the result can
     * still be matched to it.
     */
    private File cameraFile;
    private TextView doneView;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxCount = intent.getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
        showCamera = intent.getBooleanExtra(PhotoPicker.EXTRA_SHOW_CAMERA, true);
        boolean previewEnabled = intent.getBooleanExtra(PhotoPicker.EXTRA_PREVIEW_ENABLED, true);
        int columns = intent.getIntExtra(PhotoPicker.EXTRA_GRID_COLUMN, 4);
        ArrayList<String> original = intent.getStringArrayListExtra(PhotoPicker.EXTRA_ORIGINAL_PHOTOS);
        // The working selection, copied from the caller's list so toggling never edits the extra
        // itself.
        selected = original != null ? new ArrayList<>(original) : new ArrayList<String>();
        // Restores the pending camera file when the activity was recreated while the camera app
        // was open, so onActivityResult still knows which path was written.
        String cameraPath = savedInstanceState != null ? savedInstanceState.getString("camera_file") : null;
        if (cameraPath != null) {
            cameraFile = new File(cameraPath);
        }
        // Cells are square: the screen width is split evenly, so 1080 px over 4 columns gives 270
        // px, used as each cell's height in getView. columns must be at least 1 because it is the
        // divisor here.
        cellSize = getResources().getDisplayMetrics().widthPixels / columns;
        loadPhotos();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        doneView = new TextView(this);
        doneView.setGravity(Gravity.CENTER);
        doneView.setPadding(0, 24, 0, 24);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        root.addView(doneView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        GridView grid = new GridView(this);
        grid.setNumColumns(columns);
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the camera cell only when showCamera is set. Otherwise every
                // position maps to a photo through the adapter.
                if (showCamera && position == 0) {
                    takePhoto();
                } else {
                    toggle(((Photo) adapter.getItem(position)).getPath());
                }
            }
        });
        if (previewEnabled) {
            grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Returning false for the camera cell leaves the long press unhandled, so
                    // nothing opens.
                    if (showCamera && position == 0) {
                        return false;
                    }
                    ArrayList<String> paths = new ArrayList<>();
                    for (Photo photo : photos) {
                        paths.add(photo.getPath());
                    }
                    PhotoPreview.builder()
                            .setPhotos(paths)
                            .setCurrentItem(showCamera ? position - 1 : position)
                            .setShowDeleteButton(false)
                            .start(PhotoPickerActivity.this);
                    return true;
                }
            });
        }
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        showCount();
    }

    private void loadPhotos() {
        // Asks for the id and file path of all external images, newest first by DATE_ADDED. The
        // indexes 0 and 1 below follow this projection order.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves photos empty, so the grid holds only the camera cell when it is
        // shown.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            photos.add(new Photo(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();
    }

    private void toggle(String path) {
        // Unselecting is always allowed, and only adding checks the cap. With maxCount 9 and 9
        // selected, a tap on a tenth photo shows the limit toast and returns before the count or
        // grid are refreshed.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxCount) {
            Toast.makeText(this, "最多只能选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        showCount();
        adapter.notifyDataSetChanged();
    }

    private void showCount() {
        doneView.setText("完成(" + selected.size() + "/" + maxCount + ")");
    }

    private void takePhoto() {
        // A captured photo is added to the selection, so the camera is refused once the cap is
        // reached.
        if (selected.size() >= maxCount) {
            Toast.makeText(this, "最多只能选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an app that handles the capture intent, startActivityForResult would throw
        // ActivityNotFoundException, so a toast is shown instead.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        // The millisecond timestamp gives each capture its own file in the app cache. The camera
        // app writes the full image to this file URI.
        cameraFile = new File(TopNewsApplication.getCachePath(), "IMG_" + System.currentTimeMillis() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate.
        if (cameraFile != null) {
            outState.putString("camera_file", cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A photo just taken is added to the selection and the picker closes with it.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK && cameraFile != null) {
            // Appended without a duplicate check, because takePhoto already confirmed there was
            // room under maxCount.
            selected.add(cameraFile.getAbsolutePath());
            finishWithSelection();
        }
    }

    private void finishWithSelection() {
        Intent result = new Intent();
        result.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, selected);
        setResult(RESULT_OK, result);
        finish();
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Adds one extra cell for the camera when it is shown, so 20 photos with the camera on
            // make 21 cells.
            return photos.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // Maps a grid position to a photo. When the camera is shown, position 0 yields null
            // and position p holds photos[p - 1].
            return showCamera ? (position == 0 ? null : photos.get(position - 1)) : photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (showCamera && position == 0) {
                TextView camera = new TextView(PhotoPickerActivity.this);
                camera.setText("拍照");
                camera.setGravity(Gravity.CENTER);
                camera.setBackgroundColor(Color.LTGRAY);
                camera.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
                return camera;
            }
            // Only an ImageView is reused. The camera cell is rebuilt as a new TextView each time,
            // so it never stands in for a photo.
            ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(PhotoPickerActivity.this);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = ((Photo) getItem(position)).getPath();
            // A selected photo is framed.
            boolean isSelected = selected.contains(path);
            // The 8 px padding lets the coloured background show around the image as a frame.
            // Unselected cells reset both padding and background, because recycled views keep
            // their old state.
            imageView.setPadding(isSelected ? 8 : 0, isSelected ? 8 : 0, isSelected ? 8 : 0, isSelected ? 8 : 0);
            imageView.setBackgroundColor(isSelected ? Color.rgb(0, 150, 136) : Color.TRANSPARENT);
            Glide.with(PhotoPickerActivity.this).load(path).into(imageView);
            return imageView;
        }
    }
}
