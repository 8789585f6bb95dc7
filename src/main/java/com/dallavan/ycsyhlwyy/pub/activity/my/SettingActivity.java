/*
 * A settings screen that shows and changes a local message-reminder switch and a server-side
 * privacy-protection authorization. It also opens account settings, account log-off and two
 * agreement web pages, and signs the user out. onCreate binds the views, then initView draws both
 * switches and asks the server for the privacy flag. mIsPrivacyProtectionOpen is changed only
 * through refreshPresonalProtectedBtn, so it always matches the icon, and the toggle click sends
 * its negation. Logout clears the shared privacy flags and local data, tells other components,
 * opens the login screen and closes this one.
 */
package com.dallavan.ycsyhlwyy.pub.activity.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.chat.helper.HuanXinHelper;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.http.StringResultConverter;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.arouter.interceptor.LoginNavCallback;
import com.dallavan.ycsyhlwyy.pub.model.AgreemenStatusVo;
import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 系统设置页面
 */
@Route(path = "/app/SettingActivity")
public class SettingActivity extends BaseActivity {

    @BindView(R.id.account_setting_layout)
    LinearLayout mAccountSettingLayout;
    @BindView(R.id.log_off_layout)
    LinearLayout mLogOffLayout;
    @BindView(R.id.exit_tv)
    TextView mExitTv;
    @BindView(R.id.remind_iv)
    ImageView mRemindIv;
    @BindView(R.id.service_agreement_layout)
    LinearLayout mServiceAgreementLayout;
    @BindView(R.id.personal_protected_agreement_iv)
    ImageView mPpersonalProtectedAgreementIv;
    @BindView(R.id.personal_protected_agreement_tv)
    TextView mPpersonalProtectedAgreementTv;
    /**
     * Read by the privacy toggle click, which requests the opposite state, and written only by
     * refreshPresonalProtectedBtn after a load or a successful update.
     */
    private boolean mIsPrivacyProtectionOpen;//隐私政策开启标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_setting);

        // Binding must come before initView and setClick, because both use the bound view fields
        // and those are null until this call.
        ButterKnife.bind(this);
        initView();
        setClick();
    }

    private void initView() {
        initToolbar(getString(R.string.app_system_setting));

        // The exit button appears only for a logged-in user, and logout hides it again.
        mExitTv.setVisibility(LocalData.isLogin() ? View.VISIBLE : View.GONE);
        refreshRemindBtn();
        // The switch starts off and stays off if the fetch fails or returns no US_privacy_protect
        // entry.
        refreshPresonalProtectedBtn(false);
        getAgreesInfo();
    }

    @SuppressLint("CheckResult")
    private void getAgreesInfo(){
        // The loading dialog is shown on subscribe and closed in doFinally, so it closes on both
        // success and error; the schedulers are tied to the DESTROY event.
        HttpEnginer.newInstance()
                .addUrl("auth/sysCopywriting/getAuthorizationInfo")
                .addParam("codeList", getCodeList())
                .post(new HttpResultConverter<List<AgreemenStatusVo>>() {
                })
                .compose(RxUtil.applySchedulers(this, ActivityEvent.DESTROY))
                .doOnSubscribe(disposable -> showLoadingDialog())
                .doFinally(() -> dismissLoadingDialog())
                .subscribe(optional -> {
                    // The list may be null or empty, and isNotEmpty on the next line is false for
                    // both.
                    List<AgreemenStatusVo> list = optional.getIncludeNull();
                    if(CollectionUtils.isNotEmpty(list)){
                        for(AgreemenStatusVo agreemenStatusVo : list){
                            if("US_privacy_protect".equals(agreemenStatusVo.code)){
                                // Only the string "1" turns the switch on, while "0", null or
                                // anything else turns it off; if the code appears more than once,
                                // the last entry decides.
                                refreshPresonalProtectedBtn("1".equals(agreemenStatusVo.authorizationFlag));
                            }
                        }
                    }
                }, throwable -> {
                    // A failed load shows the throwable's own message and leaves the switch as
                    // drawn.
                    ToastUtil.showLong(throwable.getMessage());
                });
    }

    /**
     * The code sent here is the same one matched in the response and sent by
     * setPrivacyProtectionStatus.
     */
    private List<String> getCodeList() {
        List<String> codeList = new ArrayList<>();
        codeList.add("US_privacy_protect"); // 隐私保护
        return codeList;
    }

    @SuppressLint("CheckResult")
    private void setClick() {
        // throttleFirst passes the first click in each one-second window and drops the rest;
        // LoginNavCallback is given as the navigation callback.
        RxView.clicks(mAccountSettingLayout)
                .throttleFirst(1, TimeUnit.SECONDS)//防止按钮重复点击
                .subscribe(o -> ARouter.getInstance()
                        .build("/account/AccountSettingActivity")
                        .navigation(mContext,new LoginNavCallback()));

        // The stored flag is flipped first, and the icon is then redrawn from the stored value,
        // not from the old one.
        mRemindIv.setOnClickListener(view -> {
            LocalData.setRemindMsg(!LocalData.isRemindMsg());
            refreshRemindBtn();
        });

        // 注销账户
        RxUtil.setOnClickListener(mLogOffLayout, view -> ARouter.getInstance().build("/account/AccountLogoffActivity").navigation());

        // 服务协议
        RxUtil.setOnClickListener(mServiceAgreementLayout, view -> ARouter.getInstance().build("/common/WebActivity")
                .withString("url", HttpUrlUtil.getBaseHttpUrl() + "/#/protocal?key=AboutusUserPrivacy")
                .navigation());

        // 个人信息保护协议
        RxUtil.setOnClickListener(mPpersonalProtectedAgreementTv, view -> ARouter.getInstance()
                .build("/common/WebActivity")
                .withString("title", "隐私保护协议")
                .withString("url", HttpUrlUtil.getBaseHttpUrl() + "/#/protocal?key=US_privacy_protect")
                .navigation());

        // 个人信息保护协议开关
        RxUtil.setOnClickListener(mPpersonalProtectedAgreementIv, view -> {
            // The icon is not changed here; it changes only after the server accepts the update in
            // onSuccess.
            setPrivacyProtectionStatus(!mIsPrivacyProtectionOpen);
        });

        // 退出登录
        RxView.clicks(mExitTv)
                .throttleFirst(1, TimeUnit.SECONDS)//防止按钮重复点击
                .subscribe(o -> new CustomDialog.Builder(mContext)
                        .setContent(getString(R.string.app_log_out_confirm))
                        .setCancelable(false)
                        .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                        .setPositiveButton(getString(R.string.common_confirm), (dialog, which) -> {
                            // The dialog closes before logout, which then shows its own loading
                            // dialog.
                            dialog.dismiss();
                            logout();
                        }).setNegativeButton(getString(R.string.common_cancel), (dialog, which) -> dialog.dismiss())
                        .create()
                        .show());
    }


    // 设置隐私保护开关状态
    @SuppressLint("CheckResult")
    private void setPrivacyProtectionStatus(boolean isOpen) {
        // authorizationFlag is sent as an integer, 1 for open and 0 for closed, while the load
        // reads it back as the string "1".
        HttpEnginer.newInstance()
                .addUrl("auth/sysCopywriting/updateAuthorization")
                .addParam("code", "US_privacy_protect")
                .addParam("authorizationFlag", isOpen ? 1 : 0)
                .postAsync(new StringResultConverter())
                .doOnSubscribe(disposable -> showLoadingDialog())
                .doFinally(() -> dismissLoadingDialog())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String o) {
                        // An empty response body counts as no result: the icon, the field and all
                        // flags stay unchanged.
                        if(TextUtils.isEmpty(o)) return;

                        refreshPresonalProtectedBtn(isOpen);
                        // Opening marks the newest policy as agreed and handled; closing clears
                        // the agreed and signed flags but leaves the handled flag as it was.
                        if(isOpen){
                            BaseVariable.isAgreeNewestPrivacyProtection = true;
                            BaseVariable.isAgreePrivacyProtectionHandled = true;
                            return;
                        }
                        BaseVariable.isAgreeNewestPrivacyProtection = false;
                        BaseVariable.isSignedPrivacyProtection = false;
                    }

                    @Override
                    public void onError(ApiException e) {
                        // The user sees a fixed failure message, not the exception text, and the
                        // switch keeps its previous state.
                        ToastUtil.showLong("操作失败");
                    }
                });
    }

    // 刷新提醒开关状态
    private void refreshRemindBtn() {
        // The icon is always taken from LocalData, so it matches the stored setting even after it
        // was changed elsewhere.
        if (LocalData.isRemindMsg()) {
            mRemindIv.setImageResource(R.drawable.app_btn_on);
        } else {
            mRemindIv.setImageResource(R.drawable.app_btn_off);
        }
    }

    // 刷新隐私协议开关状态
    private void refreshPresonalProtectedBtn(boolean isOpen) {
        // The field and the icon are set together, so later toggles start from what the user sees.
        mIsPrivacyProtectionOpen = isOpen;
        mPpersonalProtectedAgreementIv.setImageResource(isOpen ? R.drawable.app_btn_on : R.drawable.app_btn_off);
    }

    private void logout() {
        showLoadingDialog("正在退出登录...");
        new NetworkTask()
                .setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/ainfo/logout")
                .onFinish(() -> {
                    // Privacy flags are reset so that the next user's agreement state is read
                    // again.
                    BaseVariable.isAgreePrivacyProtectionHandled = false;
                    BaseVariable.isAgreeNewestPrivacyProtection = false;
                    mExitTv.setVisibility(View.GONE);
                    LocalData.clearLocalData();
                    // Other subscribers learn of the logout through the LogoutEvent before the
                    // login screen opens.
                    EventBus.getDefault().post(new Event<>("LogoutEvent"));
                    ARouter.getInstance().build("/account/LoginActivity").navigation();
                    HuanXinHelper.getInstance().logoutIM(true);
                    dismissLoadingDialog();

                    // finish comes last so that the settings screen is not left behind the login
                    // screen.
                    finish();
                }).post(this);
    }
}
