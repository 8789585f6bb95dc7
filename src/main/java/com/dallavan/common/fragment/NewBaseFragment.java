package com.dallavan.common.fragment;

/**
 * Fragment基类，同BaseFragment
 */
public abstract class NewBaseFragment extends BaseFragment {
}
