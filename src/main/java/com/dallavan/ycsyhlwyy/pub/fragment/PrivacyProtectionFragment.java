/*
 * Shows a dialog with the service agreement and privacy policy text, and sends the user's agree or
 * disagree choice to the server. newInstance stores versionNo and isUpgrade in the arguments, and
 * onViewCreated uses isUpgrade to choose the title and which text and links to show. Both buttons
 * go through signAgreement, which shows the host activity's loading dialog, records the choice in
 * BaseVariable only when the reply code is 200, and then dismisses. onResume and onDestroy toggle
 * BaseVariable.isShowAgreePrivacyProtection so other code can tell the dialog is present.
 */
package com.dallavan.ycsyhlwyy.pub.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.model.BaseHttpResultVo;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.http.HttpEnginer;
import com.dallavan.ycsyhlwyy.pub.R;

import io.reactivex.Observable;

/**
 * 隐私协议弹窗
 */
public class PrivacyProtectionFragment extends DialogFragment {

    /**
     * Kept across onCreateView calls so the layout is inflated only once per fragment instance.
     */
    private View mRootView;
    private boolean mIsUpgrade;

    /**
     * Defaults isUpgrade to false, so the full agreement text with both links is shown.
     */
    public static PrivacyProtectionFragment newInstance(double versionNo) {
        return newInstance(false, versionNo);
    }

    /**
     * Values go into the arguments Bundle rather than fields so they survive the fragment being
     * recreated by the system.
     */
    public static PrivacyProtectionFragment newInstance(boolean isUpgrade, double versionNo) {
        PrivacyProtectionFragment privacyProtectionFragment = new PrivacyProtectionFragment();
        Bundle arguments = new Bundle();
        arguments.putDouble("versionNo", versionNo);
        arguments.putBoolean("isUpgrade", isUpgrade);
        privacyProtectionFragment.setArguments(arguments);
        return privacyProtectionFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to be called before the dialog is built, which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Clears the window background so only the inflated layout's own shape and corners show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.app_dialog_agree_protocal, container, false);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Requires arguments set through newInstance; a fragment created another way has none and
        // this line throws.
        mIsUpgrade = getArguments().getBoolean("isUpgrade");
        TextView titleTv = mRootView.findViewById(R.id.aggreement_title_tv);
        TextView protocalTv = mRootView.findViewById(R.id.protocal_aligntv);
        // The normal text carries two links, while the upgrade text carries only the privacy
        // policy link.
        if (!mIsUpgrade) {
            titleTv.setText("服务协议和隐私政策");
            setSpannableString(getContext(), protocalTv);
        } else {
            titleTv.setText("隐私政策");
            setUpgradeSpannableString(getContext(), protocalTv);
        }

        // Both buttons send the choice; the dialog closes in either case once the request
        // finishes.
        mRootView.findViewById(R.id.agree_tv).setOnClickListener(v -> signAgreement(true));
        mRootView.findViewById(R.id.disagree_tv).setOnClickListener(v -> signAgreement(false));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on resume and cleared only in onDestroy, so the flag stays true while the dialog is
        // paused as well.
        BaseVariable.isShowAgreePrivacyProtection = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseVariable.isShowAgreePrivacyProtection = false;
    }

    @SuppressLint("CheckResult")
    private void signAgreement(boolean isAgree) {
        Observable<String> networkObservable = HttpEnginer.newInstance()
                .addUrl("auth/sysCopywriting/saveSignInformation")
                .addParam("signFlag", isAgree ? 1 : 0)
                .addParam("code", "US_privacy_protect")
                .addParam("versionNo", getArguments().getDouble("versionNo"))
                .post();
        networkObservable.compose(RxUtil.applySchedulers())
                .doOnSubscribe(disposable -> ((BaseLoadingActivity) getActivity()).showLoadingDialog())
                .doFinally(() -> {
                    // Runs after both success and error; when the fragment is detached, the
                    // loading dialog and the dismiss are skipped.
                    if (null == getActivity()) {
                        return;
                    }
                    ((BaseLoadingActivity) getActivity()).dismissLoadingDialog();
                    dismiss();
                })
                .subscribe(s -> {
                    BaseHttpResultVo httpResultVo = JSON.parseObject(s, BaseHttpResultVo.class);
                    // A reply with any code other than 200 leaves both flags unchanged and shows
                    // no message, but the dialog is still dismissed.
                    if (null != httpResultVo && httpResultVo.code == 200) {
                        BaseVariable.isAgreeNewestPrivacyProtection = isAgree;
                        BaseVariable.isAgreePrivacyProtectionHandled = true;
                    }
                }, throwable -> ToastUtil.showLong("操作失败"));
    }

    /**
     * Span offsets are fixed character positions in R.string.app_service_protocal, so editing that
     * string without moving them attaches the links to the wrong text.
     */
    private void setSpannableString(Context context, TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(R.string.app_service_protocal));
        //点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ((TextView) widget).setHighlightColor(context.getResources().getColor(R.color.transparent));
                ARouter.getInstance().build("/common/WebActivity")
                        .withString("url", HttpUrlUtil.getBaseHttpUrl() + "/#/protocal?key=AboutusUserPrivacy")
                        .navigation();
            }
        };
        // Characters 113 to 118 open the page keyed AboutusUserPrivacy, and 120 to 125 open the
        // one keyed US_privacy_protect.
        builder.setSpan(clickableSpan, 113, 119, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ((TextView) widget).setHighlightColor(context.getResources().getColor(R.color.transparent));
                ARouter.getInstance().build("/common/WebActivity")
                        .withString("url", HttpUrlUtil.getBaseHttpUrl() + "/#/protocal?key=US_privacy_protect")
                        .navigation();
            }
        };
        builder.setSpan(clickableSpan2, 120, 126, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // Added after the clickable span on the same range, so its paint settings apply later: the
        // text is coloured deep orange and the link underline is turned off.
        UnderlineSpan underlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.deep_orange));
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(underlineSpan, 113, 119, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        UnderlineSpan underlineSpan2 = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.deep_orange));
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(underlineSpan2, 120, 126, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(builder);
        // Without LinkMovementMethod the TextView ignores taps on ClickableSpan ranges.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Upgrade variant: a single privacy policy link over characters 106 to 111 of
     * R.string.app_service_protocal_upgrade, styled the same way as the normal text.
     */
    private void setUpgradeSpannableString(Context context, TextView textView) {
        SpannableStringBuilder builder =
                new SpannableStringBuilder(context.getString(R.string.app_service_protocal_upgrade));

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ((TextView) widget).setHighlightColor(context.getResources().getColor(R.color.transparent));
                ARouter.getInstance().build("/common/WebActivity")
                        .withString("url", HttpUrlUtil.getBaseHttpUrl() + "/#/protocal?key=US_privacy_protect")
                        .navigation();
            }
        };
        builder.setSpan(clickableSpan2, 106, 112, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        UnderlineSpan underlineSpan2 = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.deep_orange));
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(underlineSpan2, 106, 112, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(builder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
