/*
 * Image picker. It loads every external MediaStore image path, newest first, and shows them in a
 * three-column grid. Taps toggle selection up to eight, with picked cells framed in red, and
 * confirm returns the paths in "imgs" with result code 1. The selection starts from the
 * "hasselected" extra, so earlier picks stay selected and count toward the limit. The adapter and
 * the click handler share the one selected list.
 */
package com.talratix;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talratix.frameActivity.HeaderActivity;
import com.talratix.util.DensityUtil;

import java.util.ArrayList;

/**
 * 从相册选择图片（最多8张），以结果码1和"imgs"返回所选路径
 */
public class ImgFileListActivity extends HeaderActivity {
	static final int MAX = 8;
	ArrayList<String> imgs = new ArrayList<String>();
	ArrayList<String> selected;
	BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paths passed in count toward MAX. If eight arrive, taps can only deselect until one is
		// removed.
		selected = getIntent().getStringArrayListExtra("hasselected");
		if (selected == null) {
			selected = new ArrayList<String>();
		}
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 0 is DATA, the image's file path.
				imgs.add(cursor.getString(0));
			}
			cursor.close();
		}

		GridView gridView = new GridView(this);
		gridView.setNumColumns(3);
		// Each cell is 100 dp square, converted to pixels once here.
		final int size = DensityUtil.dip2px(100);
		adapter = new BaseAdapter() {
			public int getCount() {
				return imgs.size();
			}

			public Object getItem(int position) {
				return imgs.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused, and only its highlight and image are reset.
				ImageView imageView = (ImageView) convertView;
				if (imageView == null) {
					imageView = new ImageView(ImgFileListActivity.this);
					imageView.setLayoutParams(new GridView.LayoutParams(size, size));
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				String path = imgs.get(position);
				// The 6 px padding leaves a border where the red background shows on selected
				// cells.
				imageView.setPadding(6, 6, 6, 6);
				imageView.setBackgroundColor(selected.contains(path) ? Color.RED : Color.TRANSPARENT);
				ImageLoader.getInstance().displayImage("file://" + path, imageView);
				return imageView;
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = imgs.get(position);
				// A second tap on a path removes it. A new pick is added only while fewer than MAX
				// are chosen, otherwise a toast explains the limit.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() < MAX) {
					selected.add(path);
				} else {
					Toast.makeText(ImgFileListActivity.this, "最多选择" + MAX + "张图片", Toast.LENGTH_SHORT).show();
				}
				// Redraws the grid so the red frames match the selection.
				adapter.notifyDataSetChanged();
			}
		});

		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				data.putStringArrayListExtra("imgs", selected);
				// Leaving by Back skips this, so the caller gets the default RESULT_CANCELED and
				// no list.
				setResult(1, data);
				finish();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 lets the grid take all the space above the confirm button.
		layout.addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(ok);
		_setContentView(layout);
		addHeader("选择图片");
	}
}
