/*
 * Base class for a dialog that cannot be cancelled and builds its own views in code. The views are
 * a white root RelativeLayout around a vertical column: a one-pixel spacer, a scroll area holding
 * the message text, and a confirm/cancel bar that starts hidden. Subclasses call buildContentView;
 * until then the setters that check for null views do nothing. Confirm and cancel clicks, focus
 * changes and onStop are routed to empty hooks for subclasses to override. The back key is
 * consumed with no effect. Message and button updates are posted through UiThreadHelper with the
 * stored context, so they can be called from any thread.
 */
package com.brivono.facelib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivono.facelib.util.StringResolver;
import com.brivono.facelib.util.UiThreadHelper;

public abstract class FaceBaseDialog extends Dialog implements DialogInterface.OnDismissListener {

	/**
	 * Stays null until buildContentView runs, which is why setGravity and setRootVisibility check
	 * it first.
	 */
	private RelativeLayout rootLayout;
	protected TextView messageView;
	protected Button confirmButton;
	protected Button cancelButton;
	protected LinearLayout buttonLayout;
	boolean dismissed;
	protected Context context;
	
	/**
	 * Kept so that a gravity set before buildContentView is still applied when the root layout is
	 * created.
	 */
	private int gravity = Gravity.CENTER;
	

	public FaceBaseDialog(Context context) {
		// The one-argument form uses the platform's Theme_Dialog style.
		this(context, android.R.style.Theme_Dialog);
	}
	
	public FaceBaseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registers the dialog as its own dismiss listener, so a subclass only has to override
		// onDismiss to react to dismissal.
		setOnDismissListener(this);
		// With cancelable false, the platform will not dismiss the dialog on back or on touches
		// outside it.
		setCancelable(false);
	}
	

	/**
	 * onWindowFocusChanged
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			onFocusGained();
		} else {
			onFocusLost();
		}
		
		// The hooks run before the superclass handles the focus change.
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * onStart
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * onStop
	 */
	@Override
	protected void onStop() {
		super.onStop();

		// onFocusLost can therefore run both here and from onWindowFocusChanged, so hook code
		// should tolerate being called twice.
		onFocusLost();
	}
	
	/**
	 * onBackPressed
	 */
	@Override
	public void onBackPressed() {

	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Dialog#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    // Returning false for back leaves that key-up unhandled; every other key-up is reported as
	    // consumed.
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
	        return false;
	    }
	    return true;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Dialog#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is routed to onBackPressed. Returning true for every key means no key-down reaches
	    // the default Dialog handling.
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
	        onBackPressed();
	        break;
	    }
	    return true;
	}
	
	
	protected void close() {
		// Dismisses on the calling thread; dismissSafely is the variant that posts the call.
		dismiss();
	}

	public void dismissSafely() {
		// Posts dismiss through UiThreadHelper using the stored context, so it can be called from
		// a non-UI thread.
		UiThreadHelper.instance.runOnUiThread(context, new Runnable() {

			@Override
			public void run() {
				dismiss();
			}
			
		});
	}

	@Override
	public void show() {
		// Does nothing if the dialog is already showing. Any exception from the platform show is
		// discarded, so the caller never sees a failure.
		if (!isShowing()) {
			try {
				super.show();
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
	}
	
	/**
	 * FocusLost
	 */
	protected void onFocusLost() {

	}

	/**
	 * FocusGained
	 */
	protected void onFocusGained() {

	}
	
	
	protected void onConfirm() {
		
	}
	
	protected void onCancel() {

	}
	
	/**
	 * Creates messageView and appends it to the given layout; buildContentView passes the layout
	 * inside the scroll view. The padding is in pixels.
	 */
	protected void addMessageView(LinearLayout contentLayout) {
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView.setPadding(15, 15, 15, 15);
        messageView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        
		contentLayout.addView(messageView);
	}
	
	protected void addButtons(LinearLayout buttonLayout) {
        // These params are replaced when buildContentView adds the bar with its own params.
        WindowManager.LayoutParams buttonLayember = new WindowManager.LayoutParams();
        buttonLayember.height = WindowManager.LayoutParams.WRAP_CONTENT;
        buttonLayember.width = WindowManager.LayoutParams.FILL_PARENT;

        buttonLayout.setBackgroundResource(android.R.drawable.bottom_bar);
        buttonLayout.setLayoutParams(buttonLayember);
        
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

        
        confirmButton = new Button(context);
        confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onConfirm();
			}
		});
        // Both labels are looked up by key through StringResolver, with no format arguments.
        confirmButton.setText(StringResolver.instance.getString("icbc_ok", new Object[0]));

        cancelButton = new Button(context);
        cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCancel();
			}
		});
        cancelButton.setText(StringResolver.instance.getString("cancel", new Object[0]));
        
		// One params object is shared by both buttons. Each has weight 1, so they split the bar
		// width equally, and each has an 8-pixel top margin.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonParams.topMargin = 8;
		buttonParams.weight = 1;
        
        confirmButton.setLayoutParams(buttonParams);
        cancelButton.setLayoutParams(buttonParams);
        
        
        buttonLayout.addView(confirmButton);
        buttonLayout.addView(cancelButton);
        
        
        // The bar starts hidden and becomes visible only through setButtonsVisibility or
        // setButtonLayoutVisibility.
        buttonLayout.setVisibility(View.GONE);
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
		if (rootLayout != null) {
			rootLayout.setGravity(this.gravity);
		}
	}
	
	public void setRootVisibility(int visibility) {
		if (rootLayout != null) {
			rootLayout.setVisibility(visibility);
		}		
	}	

	protected void buildContentView() {
        // Builds the view tree from the inside out and installs it last with setContentView;
        // messageView and the buttons exist only after this call.
        rootLayout = new RelativeLayout(context);
        rootLayout.setBackgroundResource(android.R.color.white);
        rootLayout.setGravity(gravity);
		// These WindowManager params are set as the root view's layout params.
		WindowManager.LayoutParams rootParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT);
        rootLayout.setLayoutParams(rootParams);
        
        LinearLayout contentLayout = new LinearLayout(context);
		WindowManager.LayoutParams contentParams = new WindowManager.LayoutParams();
		contentParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		contentParams.width = WindowManager.LayoutParams.FILL_PARENT;
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(contentParams);

		View topSpaceView = new View(context);
		LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// A spacer exactly 1 pixel high at the top of the column.
		spaceParams.height = 1;
		topSpaceView.setLayoutParams(spaceParams);
		contentLayout.addView(topSpaceView);

		ScrollView layScroolView = new ScrollView(context);
		LinearLayout.LayoutParams scroolParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Weight 1 gives the scroll view any vertical space left over in the column.
		scroolParams.weight = 1;
        layScroolView.setLayoutParams(scroolParams);

        LinearLayout layScrollLayout = new LinearLayout(context);
        layScrollLayout.setBackgroundColor(Color.GREEN);
		WindowManager.LayoutParams scrollLayoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        layScrollLayout.setLayoutParams(scrollLayoutParams);
        layScrollLayout.setOrientation(LinearLayout.VERTICAL);
        layScroolView.addView(layScrollLayout);
        
        // The message sits inside the scroll view, so long text scrolls rather than pushing the
        // button bar out.
        addMessageView(layScrollLayout);

        contentLayout.addView(layScroolView);
		buttonLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
        addButtons(buttonLayout);

        // Added with fill-width, wrap-height params, which replace those set in addButtons.
        contentLayout.addView(buttonLayout, buttonParams);
        rootLayout.addView(contentLayout);
        setContentView(rootLayout);
        
		
	}
	

	/**
	 * 设置底部按钮状态
	 * @param confirmVisible
	 * @param cancelVisible
	 */
	protected void setButtonsVisibility(final boolean confirmVisible, final boolean cancelVisible) {
		// The whole bar is visible if either button is visible. For example, (true, false) shows
		// the bar and confirm and hides cancel; (false, false) hides all three. The null checks
		// make a call before buildContentView harmless.
		UiThreadHelper.instance.runOnUiThread(context, new Runnable() {
			
			@Override
			public void run() {
				if (buttonLayout != null) {
					buttonLayout.setVisibility(confirmVisible || cancelVisible ? View.VISIBLE : View.GONE);
				}
				
				if (confirmButton != null) {
					confirmButton.setVisibility(confirmVisible ? View.VISIBLE : View.GONE);
				}
				if (cancelButton != null) {
					cancelButton.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
				}			
			}
		});
	}
	
	protected void setButtonLayoutVisibility(boolean visible) {
		// Runs directly on the calling thread and needs buildContentView to have run first.
		buttonLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
    protected void setMessage(final String message) {
        // A null message hides the view, but a non-null message only sets the text and does not
        // show the view again; call setMessageVisible(true) after a null.
        if (messageView != null) {
        	UiThreadHelper.instance.runOnUiThread(context, new Runnable() {
				
				@Override
				public void run() {
					if (message == null) {
						messageView.setVisibility(View.GONE);
					} else {
						messageView.setText(message);
					}
				}
			});
        }

    }
    
    protected void setMessageVisible(final boolean visible) {
        // Skipped entirely if the view has not been built yet.
        if (messageView != null) {
        	UiThreadHelper.instance.runOnUiThread(context, new Runnable() {
				
				@Override
				public void run() {
					messageView.setVisibility(visible ? View.VISIBLE : View.GONE);
				}
			});
        }
    }

}
