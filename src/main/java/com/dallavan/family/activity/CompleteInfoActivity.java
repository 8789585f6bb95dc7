/*
 * Lets the logged-in user view or fill in their own personal details, and delete their own record
 * through auth/user/deleteMySelf. The form fields and the save hook come from
 * BaseFamilyInfoActivity. This screen fills them from the locally stored login user, or from the
 * auth/ainfo/detail request when no ID number is stored. Saving sends the form to the server, then
 * copies the same values into the stored login user, posts CompleteInfoSuccessEvent and queries
 * the profile of the user's own family record. Deleting blanks the stored identity fields and
 * navigates to the main tab screen.
 */
package com.dallavan.family.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.baselib.view.InputRelativeLayout;
import com.dallavan.common.Dictionary;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.BaseHttpResultVo;
import com.dallavan.common.model.DictionaryVo;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.family.R;
import com.dallavan.family.delegate.patientprofile.IProfile;
import com.dallavan.family.delegate.patientprofile.ProfileDelegate;
import com.dallavan.family.model.UserDetailVo;
import com.dallavan.http.HttpEnginer;

import org.greenrobot.eventbus.EventBus;

/**
 * 完善个人信息
 */
@Route(path = "/family/CompleteInfoActivity")
public class CompleteInfoActivity extends BaseFamilyInfoActivity {
    /**
     * Detail query task, created on first use in initData.
     */
    private NetworkTask mQueryTask;
    private IProfile mProfileDelegate;
    /**
     * Kept so that a successful delete can dismiss the confirmation dialog.
     */
    private CustomDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        //说明完善过个人信息
        if(!TextUtils.isEmpty(LocalData.getLoginUser().idcard)){
            // Reached when a stored ID number exists, meaning the details were already completed.
            // Local data is shown, the delete option appears, and the mobile field stops taking
            // focus and is greyed.
            showFamilyInfo();
            mBottomLayout.setVisibility(View.VISIBLE);
            mMobileEdt.setFocusable(false);
            mMobileEdt.setTextColor(ContextCompat.getColor(mContext,R.color.text_tips));
        }else{
            // Without a stored ID number, the details are fetched from the server.
            initData();
        }
        ((InputRelativeLayout) findViewById(R.id.root)).setFocusableInTouchMode(true);
        //删除本人功能
        mBottomLayout.setOnClickListener(v -> {
            // The positive button does not dismiss the dialog itself; deleteSelf dismisses it only
            // after the server confirms.
            mDialog = new CustomDialog.Builder(mContext)
                    .setContent("删除本人将同时删除其他就诊人,是否确认删除?")
                    .setConfirmTextColor(ContextCompat.getColor(mContext,R.color.main))
                    .setPositiveButton("确定", (dialogInterface, i) -> deleteSelf())
                    .setNegativeButton("取消", ((dialogInterface, i) -> dialogInterface.dismiss())).show();
        });
    }

    @SuppressLint("CheckResult")
    private void deleteSelf(){
        // The loading dialog is shown on subscribe and hidden in doFinally, so it closes on
        // success, on error or on disposal.
        HttpEnginer.newInstance().addUrl("auth/user/deleteMySelf")
                .post().compose(RxUtil.applySchedulers())
                .doOnSubscribe(disposable -> showLoadingDialog())
                .doFinally(()->{
                    dismissLoadingDialog();
                }).subscribe(response -> {
            BaseHttpResultVo baseHttpResultVo = JSON.parseObject(response, BaseHttpResultVo.class);
            // Only a parsed result with code 200 counts as success. Any other code just hides the
            // loading dialog and leaves the confirmation dialog open.
            if(baseHttpResultVo != null && baseHttpResultVo.code == 200){
                mDialog.dismiss();
                // The stored login user's identity fields are blanked, so the next opening of this
                // screen takes the initData path.
                LoginUserVo loginUserVo = LocalData.getLoginUser();
                loginUserVo.certificationValidityPeriod = "2";//清空有效的标记
                loginUserVo.idcard = "";
                loginUserVo.cardtype = "";
                loginUserVo.birthdate = "";
                loginUserVo.realname = "";
                LocalData.setLoginUser(loginUserVo);
                EventBus.getDefault().post(new Event<>("DeleteSelfSuccessEvent"));
                ARouter.getInstance().build("/app/MainTabActivity").navigation();
            }
        },throwable -> ToastUtil.showLong("删除失败"));
    }

    private void initView() {
        initToolbar(getString(R.string.family_complete_info));
        mProfileDelegate = new ProfileDelegate(this);
    }

    private void initData() {
        // Cancelling the loading dialog cancels the detail query.
        showLoadingDialog(() -> {
            mQueryTask.cancel();
        });
        if (mQueryTask == null) {
            mQueryTask = new NetworkTask();
        }
        mQueryTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/ainfo/detail")
                .addParameter("uid", "" + LocalData.getLoginUser().id)
                .onSuccess((statusCode, response, allHeaders) -> {
                    // A null parse result only shows a failure toast, and the form is left
                    // untouched.
                    UserDetailVo vo = JSON.parseObject(response, UserDetailVo.class);
                    if (vo != null) {
                        setData(vo);
                    } else {
                        ToastUtil.showShort(getString(R.string.family_get_user_info_failed));
                    }
                }).onFail((errno, strMsg) -> {
                    ToastUtil.showShort(strMsg);
                })
                .onFinish(() -> {
                    dismissLoadingDialog();
                }).post(this);
    }

    private void setData(UserDetailVo vo) {
        mSexVo = new DictionaryVo();
        mSexVo.iid = vo.sexcode;
        // An empty card type falls back to the first entry of the certificate type list. Otherwise
        // the numeric code is parsed, so non-numeric text throws NumberFormatException.
        if (TextUtils.isEmpty(vo.cardtype)) {
            mCertificateTypeVo = Dictionary.getCertificateTypeList().get(0);
        } else {
            mCertificateTypeVo = new DictionaryVo();
            mCertificateTypeVo.iid = Integer.parseInt(vo.cardtype);
            mCertificateTypeVo.title = Dictionary.getCertificateType(mCertificateTypeVo.iid);
        }
        // A birthdate of 0 counts as missing and leaves mBirthdayStr unchanged.
        if (vo.birthdate != 0) {
            mBirthdayStr = DateUtil.getBirthDateTime(vo.birthdate);
        }
        mNameEdt.setText(vo.realname);
        mSexTv.setText(Dictionary.getSex(mSexVo.iid));
        mCertificateTypeTv.setText(mCertificateTypeVo.title);
        mCertificateNumEdt.setText(vo.idcard);
        mBirthdayTv.setText(mBirthdayStr);
        mMobileEdt.setText(vo.mobile);
    }

    @Override
    protected void save() {
        // Cancelling the loading dialog cancels the save request.
        showLoadingDialog("保存中...", () -> {
            mSaveTask.cancel();
        });
        // idcard is sent from mCertificateNum rather than from the certificate field's current
        // text, and birthdate is the formatted mBirthdayStr.
        mSaveTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/ainfo/modify")
                .addParameter("mobile", mMobileEdt.getText().toString())
                .addParameter("realname", mNameEdt.getText().toString())
                .addParameter("sexcode", "" + mSexVo.iid)
                .addParameter("birthdate", mBirthdayStr)
                .addParameter("cardtype", "" + mCertificateTypeVo.iid)
                .addParameter("idcard", mCertificateNum)
                .addParameter("uid", "" + LocalData.getLoginUser().id)
                .onSuccess((statusCode, response, allHeaders) -> {
                    // The server data has changed by now, but the local login user is updated only
                    // once the success dialog is confirmed.
                    saveSuccess();
                }).onFail((errno, strMsg) -> {
                    ToastUtil.showShort(strMsg);
                })
                .onFinish(() -> {
                    dismissLoadingDialog();
                }).post(this);
    }

    //保存成功
    private void saveSuccess (){
        // The dialog cannot be cancelled, so its confirm button is the way the stored login user
        // gets updated.
        new CustomDialog.Builder(mContext).setContent(getString(R.string.family_save_success)).setCancelable(false)
                .setConfirmTextColor(ContextCompat.getColor(mContext,R.color.main))
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    LoginUserVo loginUserVo = LocalData.getLoginUser();
                    loginUserVo.realname = mNameEdt.getText().toString().trim();
                    loginUserVo.sexcode = mSexVo.iid;
                    loginUserVo.birthdate = mBirthdayStr;
                    loginUserVo.cardtype = "" + mCertificateTypeVo.iid;
                    loginUserVo.idcard = mCertificateNum;
                    // The login user is saved before CompleteInfoSuccessEvent is posted, so
                    // subscribers running on the posting thread see the updated values.
                    LocalData.setLoginUser(loginUserVo);
                    EventBus.getDefault().post(new Event<>("CompleteInfoSuccessEvent"));
                    // Then the profile of the user's own family record, taken from LocalData, is
                    // queried.
                    mProfileDelegate.queryProfile(LocalData.getSelfFamilyVo());
                }).create().show();
    }

    @Override
    public void onEventBus(Event event) {
        // Only closeCurrentActivityEvent is handled, and it closes this screen.
        switch (event.action){
            case "closeCurrentActivityEvent"://关闭当前页面
                finish();
                break;
        }
    }
}
