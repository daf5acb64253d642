/*
 * Hosts two child pages in a ViewPager, with two radio buttons as tabs, and keeps the tab styling
 * and the current page in step in both directions. Tapping a button sets the page without
 * animation, and selecting a page restyles the tabs through setCurrent. The page fragments are
 * created once in onCreate and handed out by the adapter by position.
 */
package com.talratix.ui.main.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talratix.R;
import com.talratix.app.BaseFragment;
import com.talratix.ui.livelihood.fragments.LivehoodFocusFragment;
import com.talratix.ui.livelihood.fragments.LivehoodQuestionFragment;

import java.util.ArrayList;
import java.util.List;

public class LivehoodFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The order sets the page index: 0 is the question fragment and 1 is the focus fragment.
     */
    private List<Fragment> fragments = new ArrayList<>();

    RadioGroup radioGroup;

    RadioButton focus;

    RadioButton newMessage;

    View stripOne;

    View stripTwo;

    ViewPager viewPager;

    public LivehoodFragment() {
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_livehood;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate so the list is filled before init gives the pager its adapter.
        LivehoodFocusFragment focusFragment = new LivehoodFocusFragment();
        LivehoodQuestionFragment questionFragment = new LivehoodQuestionFragment();

        fragments.add(questionFragment);
        fragments.add(focusFragment);
    }

    @Override
    protected void init() {
        focus.setOnClickListener(this);
        newMessage.setOnClickListener(this);

        // The child fragment manager keeps the pages nested in this fragment, and the adapter
        // returns the same instances each time.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCurrent(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Styles the selected tab with red text, a white background and a visible red strip, and the
     * other tab with black text, a gray background and a hidden strip. Positions other than 0 and
     * 1 change nothing.
     */
    public void setCurrent(int i){
      switch (i){
          case 0:
              radioGroup.check(R.id.focus);
              focus.setTextColor(getContext().getResources().getColor(R.color.red));
              newMessage.setTextColor(getContext().getResources().getColor(R.color.black));

              focus.setBackgroundColor(getResources().getColor(R.color.white));
              newMessage.setBackgroundColor(getContext().getResources().getColor(R.color.gray3));

              stripOne.setBackgroundColor(getResources().getColor(R.color.red));
              stripTwo.setBackgroundColor(getResources().getColor(R.color.white));

              stripOne.setVisibility(View.VISIBLE);
              stripTwo.setVisibility(View.INVISIBLE);
              break;
          case 1:
              radioGroup.check(R.id.newMessage);
              focus.setTextColor(getContext().getResources().getColor(R.color.black));
              newMessage.setTextColor(getContext().getResources().getColor(R.color.red));

              focus.setBackgroundColor(getResources().getColor(R.color.gray3));
              newMessage.setBackgroundColor(getResources().getColor(R.color.white));
              stripOne.setBackgroundColor(getResources().getColor(R.color.white));
              stripTwo.setBackgroundColor(getResources().getColor(R.color.red));
            stripOne.setVisibility(View.INVISIBLE);
            stripTwo.setVisibility(View.VISIBLE);
              break;
      }
    }
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The focus button maps to page 0 and newMessage to page 1, matching the cases in
        // setCurrent.
        if (viewId == R.id.focus) {
            viewPager.setCurrentItem(0, false);
        } else if (viewId == R.id.newMessage) {
            viewPager.setCurrentItem(1, false);
        }
    }
}
