/*
 * Abstract base for fragments hosted by ApplyPrintActivity. It keeps the attaching context, cast
 * to that activity for subclasses, and inflates whatever layout each subclass returns from
 * getLayoutId. onAttach runs before onCreateView, so mActivity and mContext are set before any
 * view exists.
 */
package com.dallavan.blfy.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallavan.baselib.fragment.BaseLoadingFragment;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.activity.ApplyPrintActivity;

/**
 * 申请步骤的Fragment基类，宿主为ApplyPrintActivity
 */
public abstract class BlfyBaseFragment extends BaseLoadingFragment {
    protected ApplyPrintActivity mActivity;
    protected Context mContext;
    protected View mMainView;
    protected LoadViewHelper mLoadViewHelper;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast throws ClassCastException under any other activity, so these fragments can only
        // be attached to ApplyPrintActivity.
        mActivity = (ApplyPrintActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(getLayoutId(), container, false);
        return mMainView;
    }

    public boolean isJkcsProject() {
        return BlfyConfig.getInstance().getProjectType() == BlfyConfig.ProjectType.JKCS;
    }
}
