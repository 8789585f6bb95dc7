/*
 * Binds the home screen's layout views to fields of a HomeFragment and later releases them. The
 * constructor looks up each view in the given root by resource id, checks its class and stores it
 * in the matching fragment field. unbind clears those same fields. The constructor runs on the UI
 * thread once the layout exists, and unbind may succeed only once per instance.
 */
package com.dallavan.ycsyhlwyy.pub.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.common.view.InterceptSwipeRefreshLayout;
import com.dallavan.ycsyhlwyy.pub.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; null means unbind has already run, which is how a repeat
   * call is detected.
   */
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Every lookup is required: if the id is absent under source or the view is not of the given
    // class, the call throws with the quoted field description in its message. A layout that drops
    // any of these ids therefore fails here at bind time, not later on first use.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", InterceptSwipeRefreshLayout.class);
    target.mHospTv = Utils.findRequiredViewAsType(source, R.id.hosp_tv, "field 'mHospTv'", TextView.class);
    target.mLoginTv = Utils.findRequiredViewAsType(source, R.id.login_tv, "field 'mLoginTv'", TextView.class);
    target.mScanIv = Utils.findRequiredViewAsType(source, R.id.scan_iv, "field 'mScanIv'", ImageView.class);
    target.mBannerIv = Utils.findRequiredViewAsType(source, R.id.banner_iv, "field 'mBannerIv'", ImageView.class);
    target.mConvenientBanner = Utils.findRequiredViewAsType(source, R.id.convenientBanner, "field 'mConvenientBanner'", ConvenientBanner.class);
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'mTopLayout'", LinearLayout.class);
    target.mLlRootJzk = Utils.findRequiredViewAsType(source, R.id.ll_root_jzk_app_fragment_home, "field 'mLlRootJzk'", LinearLayout.class);
    target.mCloudLayout = Utils.findRequiredViewAsType(source, R.id.cloud_layout, "field 'mCloudLayout'", LinearLayout.class);
    target.mZyServiceIv = Utils.findRequiredViewAsType(source, R.id.zy_service_iv, "field 'mZyServiceIv'", ImageView.class);
    target.mHealthCardIv = Utils.findRequiredViewAsType(source, R.id.health_card_iv, "field 'mHealthCardIv'", ImageView.class);
    target.mHealthReportIv = Utils.findRequiredViewAsType(source, R.id.health_record_iv, "field 'mHealthReportIv'", ImageView.class);
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.flow_layout, "field 'mFlowLayout'", FlowLayout.class);
    target.mTwoPageLayout = Utils.findRequiredViewAsType(source, R.id.two_page_layout, "field 'mTwoPageLayout'", RelativeLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mIndicatorIv01 = Utils.findRequiredViewAsType(source, R.id.indicator_iv_01, "field 'mIndicatorIv01'", ImageView.class);
    target.mIndicatorIv02 = Utils.findRequiredViewAsType(source, R.id.indicator_iv_02, "field 'mIndicatorIv02'", ImageView.class);
    target.mLlRootHLWYY = Utils.findRequiredViewAsType(source, R.id.ll_root_h_l_w_y_y_app_fragment, "field 'mLlRootHLWYY'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field nulled before clearing, so a second unbind
    // hits the null check and throws instead of silently clearing again.
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field lets the views be collected while the fragment object itself lives
    // on; fragment code must not use these fields after this point.
    target.mSwipeRefreshLayout = null;
    target.mHospTv = null;
    target.mLoginTv = null;
    target.mScanIv = null;
    target.mBannerIv = null;
    target.mConvenientBanner = null;
    target.mTopLayout = null;
    target.mLlRootJzk = null;
    target.mCloudLayout = null;
    target.mZyServiceIv = null;
    target.mHealthCardIv = null;
    target.mHealthReportIv = null;
    target.mFlowLayout = null;
    target.mTwoPageLayout = null;
    target.mViewPager = null;
    target.mIndicatorIv01 = null;
    target.mIndicatorIv02 = null;
    target.mLlRootHLWYY = null;
  }
}
