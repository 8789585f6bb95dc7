package com.demo.recyclerviewdemo.recyclerViewListener;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * RecyclerViewTool 下拉刷新的回调；子类重写时先调用 super
 */
public class MyRefreshAndLoadMoreListener {

    /**
     * Called when the user pulls to refresh. The empty view is hidden until
     * RecyclerViewTool.accessNetworkCompletion() decides again.
     */
    public void refreshing(RelativeLayout mToolRefreshLayout, LinearLayout mEmptyLayout, TextView mEmptyText, ImageView mEmptyImage) {
        mEmptyLayout.setVisibility(View.GONE);
    }
}
