/*
 * Finds a family member's full details when only the ID card number is known. It fetches the
 * contact list over the network and scans it for that number. A loading dialog is shown on the
 * owning activity before the request and dismissed when the request finishes.
 */
package com.dallavan.common.delegate.family;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;

import java.util.List;

/**
 * 家庭成员只有身份证号的情况下，查找家庭成员的详细信息
 */

public class FamilyMatcherDelegate implements IFamilyMatcher {
    private BaseLoadingActivity mActivity;
    /**
     * Created on the first call and reused by later calls.
     */
    private NetworkTask mFamilyTask;

    public FamilyMatcherDelegate(BaseLoadingActivity activity) {
        mActivity = activity;
    }

    @Override
    public void matchFamilyByIdCard(String idCardNumber, final FamilyMatchCallBack familyMatchCallBack) {
        if (mFamilyTask == null) {
            mFamilyTask = new NetworkTask();
        }
        mActivity.showLoadingDialog();
        // A failure shows the server message as a long toast, and onFinish dismisses the dialog on
        // either outcome.
        mFamilyTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/ainfo/contact/list")
                .onSuccess((code, object, message) -> {
                    // The callback fires only for the first entry whose idcard equals idCardNumber
                    // exactly. No match, or an empty or null list, gives no callback at all.
                    List<FamilyVo> familyVos = JSON.parseArray(object, FamilyVo.class);
                    if (familyVos != null && familyVos.size() > 0) {
                        for (FamilyVo vo : familyVos) {
                            if (vo.idcard != null && vo.idcard.equals(idCardNumber)) {
                                familyMatchCallBack.onFamilyMatched(vo);
                                return;
                            }
                        }
                    }
                })
                .onFail((code, message) -> ToastUtil.showLong(message))
                .onFinish(() -> mActivity.dismissLoadingDialog())
                .post(this);
    }
}
