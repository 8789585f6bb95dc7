/*
 * SlidingTabLayout whose first tab title carries a drawable on its right side, with methods to
 * swap or hide that icon and to retitle that tab. Every change reapplies the drawable through
 * showTabIcon. notifyDataSetChanged does the same, because it rebuilds the tab views and drops the
 * icon.
 */
package com.dallavan.healthrecord.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dallavan.healthrecord.R;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * 第一个Tab带箭头图标的SlidingTabLayout（病历Tab兼做病历选择按钮）
 */
public class CustomSlidingTabLayout extends SlidingTabLayout {
    private int mIconRes = R.drawable.arrow_up_green;
    private boolean mIsShowIcon = true;

    public CustomSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Tab视图重建后重新挂上图标
        showTabIcon();
    }

    public void hideTabIcon() {
        mIsShowIcon = false;
        showTabIcon();
    }

    public void changeTabIcon(int iconRes) {
        mIconRes = iconRes;
        showTabIcon();
    }

    public void changeTabTitle(String title) {
        getTitleView(0).setText(title);
    }

    /**
     * @param width Tab宽度(dp)，0为按文字自适应
     */
    public void setTabViewWidth(int width) {
        // Equal spacing is turned off first, since otherwise the fixed width would not take
        // effect.
        setTabSpaceEqual(false);
        setTabWidth(width);
    }

    private void showTabIcon() {
        // Skipped while there are no tabs; the next notifyDataSetChanged applies the icon once
        // tabs exist.
        if (getTabCount() > 0) {
            // A right drawable of 0 removes any icon that is showing.
            getTitleView(0).setCompoundDrawablesWithIntrinsicBounds(0, 0, mIsShowIcon ? mIconRes : 0, 0);
        }
    }
}
