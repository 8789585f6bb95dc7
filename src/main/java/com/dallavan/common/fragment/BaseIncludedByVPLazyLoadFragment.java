/*
 * Loads once the fragment is both resumed and visible to the user. setUserVisibleHint covers a
 * page that becomes visible while already resumed, and onResume covers a page that was already
 * marked visible.
 */
package com.dallavan.common.fragment;

/**
 * ViewPager中的懒加载Fragment：首次对用户可见且已onResume时调用loadData，视图重建后重新加载
 */
public abstract class BaseIncludedByVPLazyLoadFragment extends BaseFragment {
    private boolean mIsLoaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            lazyLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so that a page whose view the ViewPager destroyed loads again when it is shown.
        mIsLoaded = false;
    }

    private void lazyLoad() {
        if (!mIsLoaded && getUserVisibleHint()) {
            mIsLoaded = true;
            loadData();
        }
    }

    /**
     * 加载数据
     */
    public void loadData() {
    }
}
