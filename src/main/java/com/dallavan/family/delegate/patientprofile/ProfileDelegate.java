/*
 * Runs the profile check for a family member who is not certificated and guides the user to the
 * next page. One chain first asks the server for the member's records, then opens the certificate
 * page when records exist, and otherwise reads a system parameter to decide whether creating a new
 * profile is offered. The message from the first response is stored in a field and shown later in
 * the final dialog. Each failure path toasts and posts "closeCurrentActivityEvent" so the current
 * page closes.
 */
package com.dallavan.family.delegate.patientprofile;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.LocalData;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.model.BaseHttpResultVo;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.SystemConfigVo;
import com.dallavan.common.util.RxUtil;
import com.dallavan.family.R;
import com.dallavan.family.model.CertificateVo;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.demo.mytooldemo.allbase.tool.LogTool;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ProfileDelegate implements IProfile {

    private BaseLoadingActivity mActivity;
    /**
     * Written by the first filter and read in onSuccess, so it holds the message of the latest
     * successful query.
     */
    private String mCreateProfileMsg;

    public ProfileDelegate(BaseLoadingActivity activity) {
        mActivity = activity;
    }

    @Override
    public void queryProfile(FamilyVo familyInfo) {
        // The first request carries hospital code, member id, operation type 1 and mobile number,
        // and its raw JSON string is checked by the steps below.
        HttpEnginer.newInstance()
                .addUrl("auth/register/getHisPhone")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("fid", !familyInfo.isLoginUser() ? ""+familyInfo.id : "")
                .addParam("operationType", 1)
                .addParam("patientMobile", familyInfo.mobile)
                .post()
                .compose(RxUtil.applySchedulers())
                .doOnSubscribe(disposable -> {
                    // The loading dialog appears on subscribe and doFinally dismisses it whether
                    // the chain succeeds, fails or is filtered out.
                    if (mActivity != null) {
                        mActivity.showLoadingDialog("档案查询中...");
                    }
                })
                .doFinally(() -> {
                    if (mActivity != null) {
                        mActivity.dismissLoadingDialog();
                    }
                })
                .filter(jsonData -> {
                    BaseHttpResultVo resultVo = JSON.parseObject(jsonData, BaseHttpResultVo.class);
                    boolean result = false;
                    // The call only counts as a success with code 200 and non-null data; anything
                    // else drops the item, so no later step, second request or dialog runs.
                    if (resultVo != null && resultVo.code == 200 && resultVo.data != null) {
                        mCreateProfileMsg = resultVo.message;
                        result = true;
                    }else {
                        LogTool.i("bbbbbbb");
                        ToastUtil.showShort("档案查询失败");
                        EventBus.getDefault().post(new Event<>("closeCurrentActivityEvent"));
                    }
                    return result;
                })
                .map(jsonData -> JSON.parseArray(JSON.parseObject(jsonData, BaseHttpResultVo.class).data, CertificateVo.class))
                .filter(certificateVos -> {
                    boolean result = true;
                    if (certificateVos != null && !certificateVos.isEmpty()) {
                        ArrayList<CertificateVo> list = new ArrayList<>();
                        // The records are copied into an ArrayList because withParcelableArrayList
                        // takes an ArrayList.
                        list.addAll(certificateVos);

                        ARouter.getInstance().build("/family/CertificateActivity")
                                .withParcelable("familyVo",familyInfo)
                                .withParcelableArrayList("certificateVos",list)
                                .navigation();

                        // Returning false after navigating ends the chain, so the system parameter
                        // is only fetched when the records are null or empty.
                        result = false;
                    }
                    return result;
                })
                .observeOn(Schedulers.io())
                .flatMap(certificateVos ->
                        HttpEnginer.newInstance()
                                .addUrl("sysParameter/getSysParameter")
                                .addParam("parameterKey", "ol_archivable")
                                .post(new HttpResultConverter<SystemConfigVo>() {}))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<SystemConfigVo>() {
                    @Override
                    protected void onSuccess(SystemConfigVo systemConfigVo) {
                        // With the parameter equal to "1" the user may create a profile:
                        // confirming opens the creation page and cancelling only closes, and both
                        // paths close the current page.
                        if ("1".equals(systemConfigVo.parameterValue)) {
                            new CustomDialog.Builder(mActivity)
                                    .setContent(mCreateProfileMsg)
                                    .setConfirmTextColor(ContextCompat.getColor(mActivity, R.color.main))
                                    .setNegativeButton("取消", (dialog, which) -> {
                                        dialog.dismiss();
                                        //退出当前页面
                                        EventBus.getDefault().post(new Event<>("closeCurrentActivityEvent"));
                                    })
                                    .setPositiveButton("确定", (dialog, which) -> {
                                        dialog.dismiss();
                                        ARouter.getInstance().build("/family/CreateProfileActivity")
                                                .withParcelable("familyVo",familyInfo)
                                                .navigation();
                                        //退出当前页面
                                        EventBus.getDefault().post(new Event<>("closeCurrentActivityEvent"));
                                    })
                                    .setCancelable(false)
                                    .create()
                                    .show();
                        } else {
                            // Any other value offers no creation and gives one button that only
                            // closes the current page.
                            new CustomDialog.Builder(mActivity)
                                    .setContent(mCreateProfileMsg)
                                    .setConfirmTextColor(ContextCompat.getColor(mActivity, com.dallavan.common.R.color.main))
                                    .setPositiveButton("确定", (dialog, which) -> {
                                        dialog.dismiss();
                                        //退出当前页面
                                        EventBus.getDefault().post(new Event<>("closeCurrentActivityEvent"));
                                    })
                                    .setCancelable(false)
                                    .create()
                                    .show();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Errors from either request end here, and the current page closes after a
                        // toast.
                        LogTool.i(e.getMessage()+"**"+e.getCause());
                        ToastUtil.showLong(e.getMessage());
                        EventBus.getDefault().post(new Event<>("closeCurrentActivityEvent"));
                    }
                });
    }
}
