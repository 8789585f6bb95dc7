/*
 * Hosts three fragments in a swipeable pager under three text tabs with a sliding indicator,
 * leaving tab titles, fragments and the page-selected reaction to subclasses. A subclass calls
 * initTabView first, since it looks up every view the other methods use, then initFragment and
 * setTabClick. Tab taps and swipes both end in the pager's page-change listener, which moves the
 * indicator, bolds and selects the current tab, and then passes the position to selectThePage.
 */
package com.dallavan.order.activity;

import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.order.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 三标签Fragment嵌套界面
 */
public abstract class BaseThreeTabActivity extends BaseActivity {

    private TextView mLeftTv;
    private TextView mCenterTv;
    private TextView mRightTv;
    private RoundTextView mIndicatorView;
    protected ViewPager mViewPager;

    protected final static int LEFT = 0;
    protected final static int CENTER = 1;
    protected final static int RIGHT = 2;

    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Written only by the tab click handlers; swiping between pages does not change it.
     */
    private int mCurrentPosition;
    private final MyOnPageChangeListener mPageChangeListener = new MyOnPageChangeListener();

    /**
     * Taps jump without the slide animation, but the pager still reports the new page to the
     * change listener, which restyles the tabs and calls selectThePage.
     */
    protected void setTabClick() {
        mLeftTv.setOnClickListener(view -> {
            mCurrentPosition = LEFT;
            mViewPager.setCurrentItem(mCurrentPosition, false);
        });
        mCenterTv.setOnClickListener(view -> {
            mCurrentPosition = CENTER;
            mViewPager.setCurrentItem(mCurrentPosition, false);
        });
        mRightTv.setOnClickListener(view -> {
            mCurrentPosition = RIGHT;
            mViewPager.setCurrentItem(mCurrentPosition, false);
        });
    }

    protected void initTabView() {
        mLeftTv = findViewById(R.id.left_tv);
        mCenterTv = findViewById(R.id.center_tv);
        mRightTv = findViewById(R.id.right_tv);
        mIndicatorView = findViewById(R.id.indicator_view);
        mViewPager = findViewById(R.id.viewpager);

        mLeftTv.setText(getLeftTabText());
        mCenterTv.setText(getCenterTabText());
        mRightTv.setText(getRightTabText());

        // The left tab is styled as selected here because the pager opening on page 0 does not
        // report a change for the page that is already current.
        mLeftTv.setSelected(true);
        mLeftTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    protected void initFragment(Fragment fragment1, Fragment fragment2, Fragment fragment3) {
        // Clearing first lets a repeat call replace the pages instead of appending to the three
        // already held.
        mFragments.clear();
        mFragments.add(fragment1);
        mFragments.add(fragment2);
        mFragments.add(fragment3);

        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            // With destruction suppressed and an offscreen limit of 2, all three fragments stay
            // attached once created, so each keeps its views and state while another tab is shown.
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                //重写方法什么都不做，不销毁Fragment
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };

        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(fragmentPagerAdapter);
        // Removing before adding keeps a single registration if initFragment runs more than once.
        mViewPager.removeOnPageChangeListener(mPageChangeListener);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        mViewPager.setCurrentItem(0);
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Position plus offset is the fractional page on screen: halfway from page 0 to page 1
            // gives 0.5, moving the indicator half of one dp_118 step.
            float translationX = positionOffset + position;
            mIndicatorView.setTranslationX(translationX * ResUtil.getDp(R.dimen.dp_118));
        }

        @Override
        public void onPageSelected(int position) {
            mLeftTv.setSelected(position == LEFT);
            mCenterTv.setSelected(position == CENTER);
            mRightTv.setSelected(position == RIGHT);

            mLeftTv.setTypeface(Typeface.defaultFromStyle(position == LEFT ? Typeface.BOLD : Typeface.NORMAL));
            mCenterTv.setTypeface(Typeface.defaultFromStyle(position == CENTER ? Typeface.BOLD : Typeface.NORMAL));
            mRightTv.setTypeface(Typeface.defaultFromStyle(position == RIGHT ? Typeface.BOLD : Typeface.NORMAL));
            selectThePage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * The three titles are read once, in initTabView.
     */
    protected abstract String getLeftTabText();

    protected abstract String getCenterTabText();

    protected abstract String getRightTabText();

    protected abstract Fragment getLeftFragment();

    protected abstract Fragment getCenterFragment();

    protected abstract Fragment getRightFragment();

    /**
     * Called after the tab styling for each page the pager reports as selected, whether from a tap
     * or a swipe.
     */
    protected abstract void selectThePage(int position);
}
