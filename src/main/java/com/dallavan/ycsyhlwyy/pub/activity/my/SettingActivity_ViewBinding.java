/*
 * Binds the seven view fields of SettingActivity and clears them again. The one-argument
 * constructor uses the window's decor view as the root. The two-argument constructor finds each id
 * under source and casts it to the field's type. unbind nulls the stored target first and then
 * every field, so a second call throws.
 */
package com.dallavan.ycsyhlwyy.pub.activity.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.ycsyhlwyy.pub.R;

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * A null value here marks the bindings as already cleared.
     */
    private SettingActivity target;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target) {
        // The activity's decor view is the root searched for each id.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.target = target;

        // The quoted field name is used only in the error raised when the id is missing or has
        // another view type.
        target.mAccountSettingLayout = Utils.findRequiredViewAsType(source, R.id.account_setting_layout, "field 'mAccountSettingLayout'", LinearLayout.class);
        target.mLogOffLayout = Utils.findRequiredViewAsType(source, R.id.log_off_layout, "field 'mLogOffLayout'", LinearLayout.class);
        target.mServiceAgreementLayout = Utils.findRequiredViewAsType(source, R.id.service_agreement_layout, "field 'mServiceAgreementLayout'", LinearLayout.class);
        target.mPpersonalProtectedAgreementTv = Utils.findRequiredViewAsType(source, R.id.personal_protected_agreement_tv, "field 'mPpersonalProtectedAgreementTv'", TextView.class);
        target.mExitTv = Utils.findRequiredViewAsType(source, R.id.exit_tv, "field 'mExitTv'", TextView.class);
        target.mRemindIv = Utils.findRequiredViewAsType(source, R.id.remind_iv, "field 'mRemindIv'", ImageView.class);
        target.mPpersonalProtectedAgreementIv = Utils.findRequiredViewAsType(source, R.id.personal_protected_agreement_iv, "field 'mPpersonalProtectedAgreementIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingActivity target = this.target;
        // A repeated unbind fails at once instead of silently clearing fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAccountSettingLayout = null;
        target.mLogOffLayout = null;
        target.mServiceAgreementLayout = null;
        target.mPpersonalProtectedAgreementTv = null;
        target.mExitTv = null;
        target.mRemindIv = null;
        target.mPpersonalProtectedAgreementIv = null;
    }
}
