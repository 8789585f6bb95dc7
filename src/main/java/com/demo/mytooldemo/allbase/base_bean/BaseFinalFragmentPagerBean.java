/*
 * Immutable pair of a Fragment instance and the tab text shown for it.
 */
package com.demo.mytooldemo.allbase.base_bean;

import androidx.fragment.app.Fragment;

/**
 * FinalFragmentPagerAdapter 的一页：fragment 和标签名
 */
public class BaseFinalFragmentPagerBean {

    private final Fragment fragmentName;
    private final CharSequence tabLayoutName;

    /**
     * Either value may be null, because nothing is checked.
     */
    public BaseFinalFragmentPagerBean(Fragment fragmentName, CharSequence tabLayoutName) {
        this.fragmentName = fragmentName;
        this.tabLayoutName = tabLayoutName;
    }

    public Fragment getFragmentName() {
        return fragmentName;
    }

    public CharSequence getTabLayoutName() {
        return tabLayoutName;
    }
}
