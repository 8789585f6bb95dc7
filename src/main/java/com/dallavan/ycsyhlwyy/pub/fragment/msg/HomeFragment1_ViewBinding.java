package com.dallavan.ycsyhlwyy.pub.fragment.msg;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.dallavan.ycsyhlwyy.pub.R;

public class HomeFragment1_ViewBinding implements Unbinder {
    private HomeFragment1 target;

    @UiThread
    public HomeFragment1_ViewBinding(HomeFragment1 target, View source) {
        this.target = target;

        target.mConvenientBanner = Utils.findRequiredViewAsType(source, R.id.cb_fragment_home, "field 'mConvenientBanner'", ConvenientBanner.class);
        target.mBannerIv = Utils.findRequiredViewAsType(source, R.id.iv_banner_fragment_home, "field 'mBannerIv'", ImageView.class);
        target.mHospTv = Utils.findRequiredViewAsType(source, R.id.hosp_tv, "field 'mHospTv'", TextView.class);
        target.mLoginTv = Utils.findRequiredViewAsType(source, R.id.login_tv, "field 'mLoginTv'", TextView.class);
        target.mScanIv = Utils.findRequiredViewAsType(source, R.id.scan_iv, "field 'mScanIv'", ImageView.class);
        target.mLlRootJzk = Utils.findRequiredViewAsType(source, R.id.ll_root_jzk_fragment_home, "field 'mLlRootJzk'", LinearLayout.class);
        target.mLlHlwyy = Utils.findRequiredViewAsType(source, R.id.ll_root_hlwyy_fragment_home, "field 'mLlHlwyy'", LinearLayout.class);
        target.mIvZyfw = Utils.findRequiredViewAsType(source, R.id.iv_zyfw_fragment_home, "field 'mIvZyfw'", ImageView.class);
        target.mIvJkjl = Utils.findRequiredViewAsType(source, R.id.iv_jkjl_fragment_home, "field 'mIvJkjl'", ImageView.class);
        target.mLlRootYygh = Utils.findRequiredViewAsType(source, R.id.ll_root_yygh_fragment_home, "field 'mLlRootYygh'", LinearLayout.class);
        target.mLlRootZjzf = Utils.findRequiredViewAsType(source, R.id.ll_root_zjzf_fragment_home, "field 'mLlRootZjzf'", LinearLayout.class);
        target.mLlRootMzfy = Utils.findRequiredViewAsType(source, R.id.ll_root_mzfy_fragment_home, "field 'mLlRootMzfy'", LinearLayout.class);
        target.mLlRootMzbg = Utils.findRequiredViewAsType(source, R.id.ll_root_mzbg_fragment_home, "field 'mLlRootMzbg'", LinearLayout.class);
        target.mLlRootJjgs = Utils.findRequiredViewAsType(source, R.id.ll_root_jggs_fragment_home, "field 'mLlRootJjgs'", LinearLayout.class);
        target.mLlRootZndz = Utils.findRequiredViewAsType(source, R.id.ll_root_zndz_fragment_home, "field 'mLlRootZndz'", LinearLayout.class);
        target.mLlRootDzfp = Utils.findRequiredViewAsType(source, R.id.ll_root_dzfp_fragment_home, "field 'mLlRootDzfp'", LinearLayout.class);
        target.mLlRootMrqd = Utils.findRequiredViewAsType(source, R.id.ll_root_mrqd_fragment_home, "field 'mLlRootMrqd'", LinearLayout.class);
        target.mLlRootJkdk = Utils.findRequiredViewAsType(source, R.id.ll_root_jkdk_fragment_home, "field 'mLlRootJkdk'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeFragment1 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mConvenientBanner = null;
        target.mBannerIv = null;
        target.mHospTv = null;
        target.mLoginTv = null;
        target.mScanIv = null;
        target.mLlRootJzk = null;
        target.mLlHlwyy = null;
        target.mIvZyfw = null;
        target.mIvJkjl = null;
        target.mLlRootYygh = null;
        target.mLlRootZjzf = null;
        target.mLlRootMzfy = null;
        target.mLlRootMzbg = null;
        target.mLlRootJjgs = null;
        target.mLlRootZndz = null;
        target.mLlRootDzfp = null;
        target.mLlRootMrqd = null;
        target.mLlRootJkdk = null;
    }
}
