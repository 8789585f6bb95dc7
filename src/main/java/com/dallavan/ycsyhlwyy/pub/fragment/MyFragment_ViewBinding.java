/*
 * Binds sixteen view fields of a MyFragment to views looked up under a source view, and clears
 * them again on unbind. The constructor fills every field through Utils.findRequiredViewAsType,
 * which fails at bind time if an id is missing or has the wrong view type. unbind must be called
 * at most once, after which the fragment holds no view references.
 */
package com.dallavan.ycsyhlwyy.pub.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.baselib.view.CircleImageView;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.ycsyhlwyy.pub.R;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null here means the bindings have already been cleared.
   */
  private MyFragment target;

  @UiThread
  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    // The quoted field name is only used in the error message when the lookup fails, so keep it in
    // step with the field it names.
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'mTopLayout'", RelativeLayout.class);
    target.mHeaderIv = Utils.findRequiredViewAsType(source, R.id.header_iv, "field 'mHeaderIv'", CircleImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'mNameTv'", TextView.class);
    target.mLoginTv = Utils.findRequiredViewAsType(source, R.id.login_tv, "field 'mLoginTv'", RoundTextView.class);
    target.mCertificateIv = Utils.findRequiredViewAsType(source, R.id.certificate_iv, "field 'mCertificateIv'", ImageView.class);
    target.mMyFamilyLayout = Utils.findRequiredViewAsType(source, R.id.my_family_layout, "field 'mMyFamilyLayout'", LinearLayout.class);
    target.mMyCollectLayout = Utils.findRequiredViewAsType(source, R.id.mine_collect_layout, "field 'mMyCollectLayout'", LinearLayout.class);
    target.mTradeRecordLayout = Utils.findRequiredViewAsType(source, R.id.trade_record_layout, "field 'mTradeRecordLayout'", LinearLayout.class);
    target.mRecordAppointLayout = Utils.findRequiredViewAsType(source, R.id.record_appoint_layout, "field 'mRecordAppointLayout'", LinearLayout.class);
    target.mCompleteInfoLayout = Utils.findRequiredViewAsType(source, R.id.complete_info_layout, "field 'mCompleteInfoLayout'", LinearLayout.class);
    target.mAddressManageLayout = Utils.findRequiredViewAsType(source, R.id.address_manage_layout, "field 'mAddressManageLayout'", LinearLayout.class);
    target.mVisitRecordLayout = Utils.findRequiredViewAsType(source, R.id.visitrecord_layout, "field 'mVisitRecordLayout'", LinearLayout.class);
    target.mAccountQueryLayout = Utils.findRequiredViewAsType(source, R.id.account_query_layout, "field 'mAccountQueryLayout'", LinearLayout.class);
    target.mAboutLayout = Utils.findRequiredViewAsType(source, R.id.about_layout, "field 'mAboutLayout'", LinearLayout.class);
    target.mFeedBackLayout = Utils.findRequiredViewAsType(source, R.id.feekback_layout, "field 'mFeedBackLayout'", LinearLayout.class);
    target.mSettingLayout = Utils.findRequiredViewAsType(source, R.id.setting_layout, "field 'mSettingLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local and nulls the field before clearing, so a second unbind throws
    // instead of silently succeeding.
    MyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases every view reference so the fragment does not keep a destroyed view hierarchy
    // alive.
    target.mTopLayout = null;
    target.mHeaderIv = null;
    target.mNameTv = null;
    target.mLoginTv = null;
    target.mCertificateIv = null;
    target.mMyFamilyLayout = null;
    target.mMyCollectLayout = null;
    target.mTradeRecordLayout = null;
    target.mRecordAppointLayout = null;
    target.mCompleteInfoLayout = null;
    target.mAddressManageLayout = null;
    target.mVisitRecordLayout = null;
    target.mAccountQueryLayout = null;
    target.mAboutLayout = null;
    target.mFeedBackLayout = null;
    target.mSettingLayout = null;
  }
}
