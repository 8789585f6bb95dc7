/*
 * Lays out a two-tab pager: a subclass calls initTabView first, since setTabClick and initFragment
 * use the views it looks up in mMainView, then passes its two fragments to initFragment. Taps on
 * the tab labels move the ViewPager directly. A page listener keeps the labels and the sliding
 * indicator in step with the page shown, whether the page changed by tap or by swipe. Each call to
 * initFragment builds a new adapter with fresh item ids, so the fragments can be replaced later.
 */
package com.dallavan.common.fragment;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 包含两个Tab的Fragment
 */
public abstract class BaseTwoTabFragment extends BaseFragment {

    private static final int LEFT = 0;
    private static final int RIGHT = 1;

    /**
     * Last tab tapped, LEFT or RIGHT; swipes do not update it.
     */
    private int mCurrentPosition;
    private TextView mLeftTv;
    private TextView mRightTv;
    private RoundTextView mIndicatorView;
    private ViewPager mViewPager;
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Counts calls to initFragment; its value goes into the high 32 bits of every item id.
     */
    private int mAdapterGeneration;

    protected void initTabView() {
        mLeftTv = mMainView.findViewById(R.id.left_tv);
        mRightTv = mMainView.findViewById(R.id.right_tv);
        mIndicatorView = mMainView.findViewById(R.id.indicator_view);
        mViewPager = (ViewPager) mMainView.findViewById(R.id.viewpager);
        mLeftTv.setText(getLeftTabText());
        mRightTv.setText(getRightTabText());
        // Left starts selected and bold to match page 0, which initFragment shows first.
        mLeftTv.setSelected(true);
        mLeftTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // With two pages, a limit of 1 keeps the page that is not shown alive, not destroyed.
        mViewPager.setOffscreenPageLimit(1);
    }

    protected void setTabClick() {
        mLeftTv.setOnClickListener(view -> {
            mCurrentPosition = LEFT;
            // Jumps without animation; label styling is left to onPageSelected.
            mViewPager.setCurrentItem(mCurrentPosition, false);
        });
        mRightTv.setOnClickListener(view -> {
            mCurrentPosition = RIGHT;
            mViewPager.setCurrentItem(mCurrentPosition, false);
        });
    }

    protected abstract Fragment getLeftFragment();

    protected abstract Fragment getRightFragment();

    protected abstract String getLeftTabText();

    protected abstract String getRightTabText();

    protected void initFragment(Fragment leftFragment, Fragment rightFragment) {
        mFragments.clear();
        mFragments.add(leftFragment);
        mFragments.add(rightFragment);
        // FragmentPagerAdapter names the fragments it keeps in the child FragmentManager by
        // getItemId. Fresh ids make a new adapter add the new fragments instead of reusing ones
        // already there. The first call gives ids 0 and 1, the second 4294967296 and 4294967297.
        final long idBase = ((long) mAdapterGeneration++) << 32;
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public long getItemId(int position) {
                return idBase + position;
            }
            @Override
            public int getCount() {
                // Reads the shared list, so its contents are whatever the latest initFragment call
                // put there.
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        mViewPager.setAdapter(fragmentPagerAdapter);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Selected state and bold type follow the page, so a swipe restyles the labels just as
            // a tap does.
            mLeftTv.setSelected(position == LEFT);
            mRightTv.setSelected(position == RIGHT);
            mLeftTv.setTypeface(Typeface.defaultFromStyle(position == LEFT ? Typeface.BOLD : Typeface.NORMAL));
            mRightTv.setTypeface(Typeface.defaultFromStyle(position == RIGHT ? Typeface.BOLD : Typeface.NORMAL));
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // While page 0 is scrolling, positionOffset runs from 0 to 1, so the indicator slides
            // from 0 to the full dp_136 width. At 0.5 it sits halfway.
            if (position == LEFT) {
                mIndicatorView.setTranslationX(ResUtil.getDp(R.dimen.dp_136) * positionOffset);
            }
            if (position == RIGHT) {
                // Once page 1 is current, the indicator stays at the full offset under the right
                // tab.
                mIndicatorView.setTranslationX(ResUtil.getDp(R.dimen.dp_136));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
