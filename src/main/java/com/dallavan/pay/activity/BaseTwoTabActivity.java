/*
 * Gives activities a two-page ViewPager with two tab labels and a sliding indicator. Subclasses
 * supply the fragments and tab texts and call initTabView, setTabClick and initFragment in that
 * order, because the later two use the views found by the first. Tab clicks jump the pager without
 * animation, while MyOnPageChangeListener moves the indicator during swipes and restyles both tabs
 * on each selection.
 */
package com.dallavan.pay.activity;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.activity.BaseChangeFamilyActivity;
import com.dallavan.pay.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTwoTabActivity extends BaseChangeFamilyActivity {
    protected static final int LEFT = 0;
    protected static final int RIGHT = 1;
    private int mCurrentPosition;
    private TextView mLeftTv;
    private TextView mRightTv;
    private RoundTextView mIndicatorView;
    protected ViewPager mViewPager;
    private List<Fragment> mFragments = new ArrayList<>();

    protected void initTabView() {
        mLeftTv = findViewById(R.id.left_tv);
        mRightTv = findViewById(R.id.right_tv);
        mIndicatorView = findViewById(R.id.indicator_view);
        mViewPager = findViewById(R.id.viewpager);

        mLeftTv.setText(getLeftTabText());
        mRightTv.setText(getRightTabText());

        // Presets the left tab as selected and bold so the bar matches page 0 before any selection
        // callback.
        mLeftTv.setSelected(true);
        mLeftTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // A limit of 1 keeps the neighbouring page alive, so with two pages neither fragment is
        // destroyed when the user switches.
        mViewPager.setOffscreenPageLimit(1);
    }

    protected void setTabClick() {
        mLeftTv.setOnClickListener(view -> {
            mCurrentPosition = LEFT;
            // Passing false switches pages with no scroll animation.
            mViewPager.setCurrentItem(mCurrentPosition, false);
        });

        mRightTv.setOnClickListener(view -> {
            mCurrentPosition = RIGHT;
            mViewPager.setCurrentItem(mCurrentPosition, false);
        });
    }

    protected void initFragment(Fragment leftFragment, Fragment rightFragment) {
        mFragments.clear();
        mFragments.add(leftFragment);
        mFragments.add(rightFragment);
        // The adapter reads mFragments on each call, so the list must hold both fragments before
        // the pager asks for items.
        PagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // While dragging from page 0, the indicator follows the swipe fraction of dp_136; at
            // offset 0.5 it sits halfway across.
            if (position == LEFT) {
                mIndicatorView.setTranslationX(positionOffset * ResUtil.getDp(R.dimen.dp_136));
            }
            if (position == RIGHT) {
                // From page 1 onward the indicator stays at the full dp_136 offset.
                mIndicatorView.setTranslationX(ResUtil.getDp(R.dimen.dp_136));
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selected state and bold typeface are kept in step for both tabs on every page
            // change.
            mLeftTv.setSelected(position == LEFT);
            mRightTv.setSelected(position == RIGHT);

            mLeftTv.setTypeface(Typeface.defaultFromStyle(position == LEFT ? Typeface.BOLD : Typeface.NORMAL));
            mRightTv.setTypeface(Typeface.defaultFromStyle(position == RIGHT ? Typeface.BOLD : Typeface.NORMAL));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    protected abstract Fragment getLeftFragment();

    protected abstract Fragment getRightFragment();

    protected abstract String getLeftTabText();

    protected abstract String getRightTabText();
}
