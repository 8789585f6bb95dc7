/*
 * Adds a family member by posting the form fields of BaseFamilyInfoActivity to the contact-add
 * endpoint. save posts the form directly. A BaseSendReceiveBean arriving on EventBus, whose title
 * is the distinguish tag set in authent followed by "认证成功", triggers the same post. On success a
 * non-cancelable dialog confirms the save, broadcasts "AddFamilySuccessEvent" and hands the
 * returned FamilyVo to the profile delegate. The activity registers on EventBus in onCreate and
 * unregisters in onDestroy, and a "closeCurrentActivityEvent" finishes it.
 */
package com.dallavan.family.activity;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.method.AuthenticationMethod;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.family.R;
import com.dallavan.family.delegate.patientprofile.IProfile;
import com.dallavan.family.delegate.patientprofile.ProfileDelegate;
import com.demo.mytooldemo.allbase.base_bean.BaseSendReceiveBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能描述：添加就诊人
 */
@Route(path = "/family/AddFamilyActivity")
public class AddFamilyActivity extends BaseFamilyInfoActivity {
    /**
     * Created in initView and released in onDestroy, which relies on initView having run.
     */
    private AuthenticationMethod mAuthenticationMethod;
    /**
     * Receives the FamilyVo returned by a successful save.
     */
    private IProfile mProfileDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }

    private void initEvent() {
        // The check keeps a repeated call from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initView() {
        initToolbar(getString(R.string.family_add_family));
        // Shows the relation picker, whose selection supplies the relation parameter.
        mRelationLayout.setVisibility(View.VISIBLE);
        mProfileDelegate = new ProfileDelegate(this);
        mMobileEdt.setFocusable(true);
        mMobileEdt.setFocusableInTouchMode(true);
        mMobileEdt.setHint(getString(R.string.common_input_mobile_number_please));
        mMobileEdt.setTextColor(ContextCompat.getColor(mContext, R.color.text_primary));
        mAuthenticationMethod = new AuthenticationMethod(this);
    }

    @Override
    protected void save() {
        authentSuccess();
    }

    private void authent() {
        String name = mNameEdt.getText().toString();
        String idCard = mCertificateNumEdt.getText().toString();
        // onEvent matches this tag with "认证成功" appended to recognise a successful result.
        mAuthenticationMethod.setDistinguish("添加就诊人认证");
        mAuthenticationMethod.setIdCard(idCard);
        mAuthenticationMethod.setName(name);
        mAuthenticationMethod.getAuthenticationByIccard("保存就诊人前必须先认证");
    }

    @Override
    public void onEventBus(Event event) {
        // Any screen can close this one by posting this action.
        if (event.action.equals("closeCurrentActivityEvent")) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseSendReceiveBean bean) {
        // A null title is treated as empty, so the equals check below cannot throw.
        String title = "";
        if (bean.getDistinguishTitle() != null) {
            title = bean.getDistinguishTitle();
        }
        if (title.equals("添加就诊人认证认证成功")) {
            authentSuccess();
        }
    }

    private void authentSuccess() {
        // Cancelling the loading dialog cancels the pending save request.
        showLoadingDialog("保存中...", () -> mSaveTask.cancel());
        // Relation, sex and certificate type send the iid of the chosen option, so each must have
        // been selected before saving.
        mSaveTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/ainfo/contact/add")
                .addParameter("realname", mNameEdt.getText().toString())
                .addParameter("mobile", mMobileEdt.getText().toString())
                .addParameter("relation", mRelationVo.iid)
                .addParameter("sexcode", mSexVo.iid)
                .addParameter("birthdate", mBirthdayTv.getText().toString())
                .addParameter("cardtype", mCertificateTypeVo.iid)
                .addParameter("idcard", mCertificateNumEdt.getText().toString())
                .onSuccess((code, data, message) -> {
                    // If the data parses to null, the dialog still appears but the profile query
                    // is skipped.
                    FamilyVo familyVo = JSON.parseObject(data, FamilyVo.class);
                    new CustomDialog.Builder(mContext)
                            .setContent(getString(R.string.family_save_success))
                            .setCancelable(false)
                            .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                            .setPositiveButton("确定", (dialog, which) -> {
                                dialog.dismiss();
                                EventBus.getDefault().post(new Event<>("AddFamilySuccessEvent"));
                                if (familyVo != null) {
                                    mProfileDelegate.queryProfile(familyVo);
                                }
                            })
                            .create()
                            .show();
                }).onFail((code, message)
                -> ToastUtil.showLong(message))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initEvent, so the bus no longer delivers to a destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mAuthenticationMethod.onDestroy();
    }
}
