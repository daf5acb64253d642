package com.talratix.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the main version's screens: sets the layout of getLayoutId(), binds the views with
 * ButterKnife (the nav bar through BaseActivity_ViewBinding) and makes the left nav button close
 * the screen until a subclass sets its own listener.
 */
public abstract class BaseActivity extends RxAppCompatActivity {
    protected View navLayout;
    protected ImageView navLeftButton;
    protected TextView navTitleView;
    protected ImageView navRightButton;
    protected View navDivider;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        navLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    public abstract int getLayoutId();
}
