/*
 * Adds a bottom bar of three image buttons (comment, share, program list) to the header-framed
 * activity and sends each click to an abstract hook that subclasses implement. A subclass first
 * calls _setContentView to create the container and center view, then calls addFooterAndHeader.
 * That method stacks the header, the footer and the center view in one RelativeLayout and installs
 * it as the content view. The center view is stretched to fill the space between header and
 * footer.
 */
package com.talratix.frameActivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.talratix.R;

/**
 * 带底部操作栏(评论、分享、节目单)的Activity基类
 */
public abstract class FooterActivity extends HeaderActivity {

	public ImageView comment_imgv;
	public ImageView share_imgv;
	public ImageView program_imgv;
	private LinearLayout footer_ll;

	@Override
	public void _setContentView(int layoutResID) {
		super._setContentView(layoutResID);
	}

	@Override
	public void _setContentView(View view) {
		super._setContentView(view);
	}

	@Override
	public View _findViewById(int id) {
		// Searches only the center view's subtree, so ids inside the header or footer are not
		// found here.
		return centerView.findViewById(id);
	}

	public LinearLayout getFooter_ll() {
		return footer_ll;
	}

	/**
	 * 添加页头和页尾
	 * 
	 * @param title
	 *            标题
	 */
	public void addFooterAndHeader(String title) {
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		relativeLayout.setLayoutParams(layoutParams);

		// Passes false, so the header's right-hand "more" area is hidden and gets no click
		// listener.
		initHeader(relativeLayout, false);
		setHeaderTitle(title);

		initFooter(relativeLayout);

		layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// These two rules pin the center view under the sibling with id back_head and above the
		// sibling with id footer_bottom, so the full-size params shrink to the gap between the
		// bars.
		layoutParams.addRule(RelativeLayout.BELOW, R.id.back_head);
		layoutParams.addRule(RelativeLayout.ABOVE, R.id.footer_bottom);
		centerView.setLayoutParams(layoutParams);

		// centerView must already exist from _setContentView; calling this method first leaves it
		// null.
		relativeLayout.addView(centerView);
		// 设置view
		super.setContentView(relativeLayout);
	}

	/**
	 * 初始化页尾
	 * 
	 * @param parent
	 *            父view
	 */
	private void initFooter(ViewGroup parent) {
		// Inflating against the parent without attaching gives the footer the container's layout
		// params; it is attached only at the end of initFooter.
		footer_ll = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.footer, parent, false);

		// 评论按钮
		comment_imgv = (ImageView) footer_ll.findViewById(R.id.footer_comment);
		comment_imgv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onCommentClick();
			}

		});

		// 分享按钮
		share_imgv = (ImageView) footer_ll.findViewById(R.id.footer_share);
		share_imgv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onShareClick();
			}

		});

		// 节目单按钮
		program_imgv = (ImageView) footer_ll
				.findViewById(R.id.footer_program);
		program_imgv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onProgramClick();
			}
		});

		// Added after the header, before the center view is added by the caller.
		parent.addView(footer_ll);
	}

	/**
	 * 分享按钮被点击
	 */
	public abstract void onShareClick();

	/**
	 * 节目单按钮被点击
	 */
	public abstract void onProgramClick();

	/**
	 * 评论按钮被点击
	 */
	public abstract void onCommentClick();

}
