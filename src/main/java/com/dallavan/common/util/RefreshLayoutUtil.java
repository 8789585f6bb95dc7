/*
 * Applies the shared pull-to-refresh styling (a white spinner background and the main color for
 * the spinner) to a SwipeRefreshLayout and attaches its refresh listener in one call.
 */
package com.dallavan.common.util;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavan.common.R;

public class RefreshLayoutUtil {
    /**
     * 给view设置下拉刷新的颜色
     */
    public static void init(SwipeRefreshLayout view, SwipeRefreshLayout.OnRefreshListener listener) {
        view.setProgressBackgroundColorSchemeResource(R.color.white);
        view.setColorSchemeResources(R.color.main);
        view.setOnRefreshListener(listener);
    }
}
