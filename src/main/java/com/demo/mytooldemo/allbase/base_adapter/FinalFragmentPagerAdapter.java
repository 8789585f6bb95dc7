/*
 * Feeds a fragment pager from a list of beans, each giving the fragment and the tab title for its
 * position.
 */
package com.demo.mytooldemo.allbase.base_adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.demo.mytooldemo.allbase.base_bean.BaseFinalFragmentPagerBean;

import java.util.ArrayList;

public class FinalFragmentPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<BaseFinalFragmentPagerBean> datas;

    public FinalFragmentPagerAdapter(FragmentManager fm, int behavior, ArrayList<BaseFinalFragmentPagerBean> datas) {
        super(fm, behavior);
        // The list is kept by reference, so getCount and getItem follow later changes to it, and
        // each position must be below its size.
        this.datas = datas;
    }

    public FinalFragmentPagerAdapter(FragmentManager fm, ArrayList<BaseFinalFragmentPagerBean> datas) {
        super(fm);
        this.datas = datas;
    }

    @Override
    public Fragment getItem(int position) {
        // getFragmentName returns the Fragment instance itself.
        return datas.get(position).getFragmentName();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return datas.get(position).getTabLayoutName();
    }
}
