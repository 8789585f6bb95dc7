/*
 * Tracks whether the fragment is shown to the user through the visibility hint, setting mIsVisible
 * and calling the subclass's lazyLoad each time it becomes visible.
 */
package com.dallavan.common.fragment;

public abstract class BaseLazyLoadFragment extends BaseFragment {
    protected boolean mIsVisible;
    protected boolean mIsDataLoaded;
    protected boolean mIsViewPrepared;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mIsVisible = true;
            lazyLoad();
        } else {
            mIsVisible = false;
        }
    }

    protected abstract void lazyLoad();
}
