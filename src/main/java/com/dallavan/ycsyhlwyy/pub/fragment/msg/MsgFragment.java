package com.dallavan.ycsyhlwyy.pub.fragment.msg;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseFragment;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.model.msg.MsgEventVo;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 消息
 */
public class MsgFragment extends BaseFragment {

    public static final int SYSTEM = 1;//系统消息
    public static final int BUSINESS = 2;//业务消息
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = Arrays.asList("问诊消息", "业务消息", "系统消息");
    //没有问诊消息页时，其余页的下标前移一位
    private int mTabOffset;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.app_fragment_msg, container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        initFragmentPagerAdapter();
        initTab();
        setTabSelect(mTabLayout.getTabAt(0));
    }

    private void initTab() {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(getTabView(i));
            }
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabSelect(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView == null) return;
                TextView tabTv = tabView.findViewById(R.id.tab_tv);
                tabTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));
                tabTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void setTabSelect(TabLayout.Tab tab) {
        View tabView = tab.getCustomView();
        if (tabView == null) return;
        TextView tabTv = tabView.findViewById(R.id.tab_tv);
        tabTv.setTextColor(ContextCompat.getColor(mContext, R.color.main));
        tabTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    private View getTabView(int position) {
        View tabView = LayoutInflater.from(mContext).inflate(R.layout.app_layout_custom_tab, null);
        TextView tabTv = tabView.findViewById(R.id.tab_tv);
        tabTv.setText(mTitles.get(position));
        return tabView;
    }

    private void initFragmentPagerAdapter() {
        mTabLayout = mMainView.findViewById(R.id.tab_layout);
        mViewPager = mMainView.findViewById(R.id.viewpager);
        Fragment unreadMsgListFragment = (Fragment) ARouter.getInstance().build("/chat/UnreadMsgListFragment").navigation();
        if (unreadMsgListFragment != null) {
            mFragments.add(unreadMsgListFragment);
        } else {
            mTabOffset = 1;
            mTitles = mTitles.subList(1, mTitles.size());
        }
        mFragments.add(new BusinessMsgFragment());
        mFragments.add(new SystemMsgFragment());
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments == null ? null : mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments == null ? 0 : mFragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles == null ? null : mTitles.get(position);
            }
        });
        mViewPager.setOffscreenPageLimit(mFragments.size());//缓存items的数量
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //通知到 UnreadMsgListFragment 权限回调
        if (mTabOffset == 0) mFragments.get(0).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //设置子页面
    public void setCurrentPosition(int position) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onEventBus(Event event) {
        super.onEventBus(event);
        if (event.action.equals("RefreshTotalUnreadMsgCount")) {
            refreshTab01MsgCount((Integer) event.data);
        } else if (event.action.equals("NewMsgNotifyEvent")) {
            MsgEventVo msgEventVo = (MsgEventVo) event.data;
            if (msgEventVo == null) return;
            refreshTab(msgEventVo.hasUnReadMsg, msgEventVo.tabIndex);
        } else if (event.action.equals("LogoutEvent")) {
            refreshTab01MsgCount(0);
        }
    }

    private void refreshTab(boolean hasUnReadMsg, int tabIndex) {
        TabLayout.Tab tab = mTabLayout.getTabAt(tabIndex - mTabOffset);
        if (tab == null) return;
        View tabView = tab.getCustomView();
        if (tabView == null) return;
        RoundTextView newMsgRtv = tabView.findViewById(R.id.new_msg_rtv);
        newMsgRtv.setVisibility(LocalData.isLogin() ? (hasUnReadMsg ? View.VISIBLE : View.GONE) : View.GONE);
    }

    private void refreshTab01MsgCount(int unreadMsgCount) {
        TabLayout.Tab tab = mTabLayout.getTabAt(0);
        if (tab == null || mTabOffset == 1) return;
        View tabView = tab.getCustomView();
        if (tabView == null) return;
        RoundTextView roundTextView = tabView.findViewById(R.id.unread_msg_count_rtv);
        if (!LocalData.isLogin()) {
            roundTextView.setVisibility(View.GONE);
            return;
        }
        if (unreadMsgCount <= 0) {
            roundTextView.setVisibility(View.GONE);
            return;
        }
        roundTextView.setVisibility(View.VISIBLE);
        String msgCountTxt = unreadMsgCount + "";
        if (unreadMsgCount > 99) {
            msgCountTxt = "99+";
        }
        roundTextView.setText(msgCountTxt);
    }

}
