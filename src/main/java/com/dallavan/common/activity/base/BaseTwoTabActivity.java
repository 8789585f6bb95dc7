/*
 * Two-tab screen with two text tabs, a sliding indicator and a ViewPager that holds one fragment
 * per tab. Subclasses call initTabView first, because setTabClick and initFragment use the views
 * it binds. Tapping a tab jumps the pager without animation. The page-change listener then moves
 * the selection, the bold style and the indicator, so the tabs follow both taps and swipes.
 * initFragment may be called again to swap both fragments.
 */
package com.dallavan.common.activity.base;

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

public abstract class BaseTwoTabActivity extends BaseActivity {
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    protected ViewPager mViewPager;
    private int mCurrentPosition;
    private List<Fragment> mFragments;
    private TextView mLeftTv;
    private TextView mRightTv;
    private RoundTextView mIndicatorView;
    /**
     * Raised by each initFragment call, so that item ids are unique per adapter.
     */
    private int mAdapterGeneration;

    {
        mFragments = new ArrayList<>();
    }

    protected abstract String getLeftTabText();

    protected abstract String getRightTabText();

    protected abstract Fragment getLeftFragment();

    protected abstract Fragment getRightFragment();

    protected void initTabView() {
        mLeftTv = findViewById(R.id.left_tv);
        mRightTv = findViewById(R.id.right_tv);
        mIndicatorView = findViewById(R.id.indicator_view);
        mViewPager = findViewById(R.id.viewpager);

        mLeftTv.setText(getLeftTabText());
        mRightTv.setText(getRightTabText());
        mLeftTv.setSelected(true);
        mLeftTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // With only two pages, a limit of one keeps both fragments alive.
        mViewPager.setOffscreenPageLimit(1);
    }

    protected void setTabClick() {
        mLeftTv.setOnClickListener(v -> {
            mCurrentPosition = LEFT;
            mViewPager.setCurrentItem(mCurrentPosition, false);
        });
        mRightTv.setOnClickListener(v -> {
            mCurrentPosition = RIGHT;
            mViewPager.setCurrentItem(mCurrentPosition, false);
        });
    }


    /**
     * Refills the same list the adapter reads, then sets a new adapter and selects the left page.
     */
    protected void initFragment(Fragment leftFragment, Fragment rightFragment) {
        mFragments.clear();
        mFragments.add(leftFragment);
        mFragments.add(rightFragment);

        // FragmentPagerAdapter tags fragments by item id and reuses a fragment it already holds
        // under that tag instead of calling getItem. Putting the generation in the high 32 bits
        // keeps each adapter's ids distinct. The first call gives ids 0 and 1 and the second gives
        // 4294967296 and 4294967297, so the new fragments are shown rather than the old ones.
        final long idBase = ((long) mAdapterGeneration++) << 32;
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public long getItemId(int position) {
                return idBase + position;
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

        mViewPager.setAdapter(fragmentPagerAdapter);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int arg0) {
            mLeftTv.setSelected(arg0 == 0);
            mRightTv.setSelected(arg0 == 1);
            mLeftTv.setTypeface(Typeface.defaultFromStyle(arg0 == 0 ? Typeface.BOLD : Typeface.NORMAL));
            mRightTv.setTypeface(Typeface.defaultFromStyle(arg0 == 1 ? Typeface.BOLD : Typeface.NORMAL));
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Position 0 means the left page is being dragged, so an offset of 0.5 puts the
            // indicator halfway along the dp_136 distance. On the right page the indicator stays
            // at the full distance.
            if (arg0 == 0) {
                mIndicatorView.setTranslationX(arg1 * ResUtil.getDp(R.dimen.dp_136));
            }
            if (arg0 == 1) {
                mIndicatorView.setTranslationX(ResUtil.getDp(R.dimen.dp_136));
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }
}
