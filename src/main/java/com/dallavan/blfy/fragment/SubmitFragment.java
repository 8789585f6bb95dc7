/*
 * Final step of a copy application. It shows a summary built from the data the host activity
 * collected in earlier steps, lets the user pick a mailing address, and posts the application as
 * JSON. The address starts from the configured default, falling back to the receiver of the record
 * being modified. The same submit path serves new and modified applications, choosing the URL and
 * record id by isModify(). On success it opens the record list and finishes the host activity; on
 * failure it toasts the server message and stays.
 */
package com.dallavan.blfy.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.ApplyRecordActivity;
import com.dallavan.blfy.activity.BlfyWebActivity;
import com.dallavan.blfy.fragment.base.BlfyBaseFragment;
import com.dallavan.blfy.listener.OnChangeAddressListener;
import com.dallavan.blfy.model.BlfyAddressVo;
import com.dallavan.blfy.model.BlfyInHospRecordVo;
import com.dallavan.blfy.model.BlfyParamCopyVo;
import com.dallavan.blfy.model.BlfyParamPicVo;
import com.dallavan.blfy.model.BlfyParamUseVo;
import com.dallavan.blfy.model.BlfyPatientVo;
import com.dallavan.blfy.model.BlfyPicVo;
import com.dallavan.blfy.model.BlfyPrintContentItemVo;
import com.dallavan.blfy.model.BlytItemVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.RxUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：确认提交（第5步）：核对前几步的信息，选择邮寄地址后提交申请；修改申请时提交修改
 **/
public class SubmitFragment extends BlfyBaseFragment {
    /**
     * 代办人证件类型选择位置（身份证、户口本、出生证明）对应的证件编码
     */
    private static final int[] APPLICANT_CARD_TYPES = {1, 4, 3};

    private final NetworkTask mNetworkTask = new NetworkTask();
    /**
     * Null until a default, the existing record or the address picker supplies one; submitting is
     * blocked while it is null.
     */
    private BlfyAddressVo mAddressVo;

    @Override
    protected int getLayoutId() {
        return R.layout.blfy_fragment_submit;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAddressVo = BlfyConfig.getInstance().getDefaultAddress();
        // A detail record exists only when modifying, so its receiver fields prefill the address
        // when no default is configured.
        if (mAddressVo == null && mActivity.getApplyRecordDetailVo() != null) {
            mAddressVo = new BlfyAddressVo();
            mAddressVo.name = mActivity.getApplyRecordDetailVo().receiverName;
            mAddressVo.mobile = mActivity.getApplyRecordDetailVo().receiverMobile;
            mAddressVo.address = mActivity.getApplyRecordDetailVo().receiverAddress;
        }
        // Listeners are bound before the first render; setData only writes text.
        setClick();
        setData();
    }

    private void setClick() {
        RxUtil.setOnClickListener(mMainView.findViewById(R.id.address_layout), v -> {
            OnChangeAddressListener listener = BlfyConfig.getInstance().getOnChangeAddressListener();
            if (listener != null) {
                // Without a configured listener the tap does nothing; otherwise the chosen address
                // replaces the current one and the summary is redrawn.
                listener.changeAddress(addressVo -> {
                    mAddressVo = addressVo;
                    setData();
                });
            }
        });
        String costPath = BlfyConfig.getInstance().getCostInstructionPath();
        TextView costTv = mMainView.findViewById(R.id.cost_instruction_tv);
        // The cost note is hidden when no instruction path is configured.
        costTv.setVisibility(TextUtils.isEmpty(costPath) ? android.view.View.GONE : android.view.View.VISIBLE);
        RxUtil.setOnClickListener(costTv, v -> {
            Bundle bundle = new Bundle();
            // Passes the page path under key1 and the page title under key2.
            bundle.putString("key1", costPath);
            bundle.putString("key2", "费用说明");
            ActivityUtil.startActivity(mContext, BlfyWebActivity.class, bundle);
        });
        RxUtil.setOnClickListener(mMainView.findViewById(R.id.next_tv), v -> {
            // Checked here because submit() reads the address fields without its own null check.
            if (mAddressVo == null) {
                ToastUtil.showShort("请选择邮寄地址");
                return;
            }
            submit();
        });
    }

    /**
     * 显示各步骤的最新信息
     */
    public void setData() {
        // Public so the summary can be refreshed later; it assumes the host already holds a
        // patient, a record and a bill rule, since the lines below dereference them.
        BlfyPatientVo patientVo = mActivity.getPatientVo();
        BlfyInHospRecordVo recordVo = mActivity.getInHospRecordVo();
        setText(R.id.patient_tv, patientVo.patientName + "  " + patientVo.getCertificateTypeStr() + " " + patientVo.patientIdentityCardNumber);
        setText(R.id.zyjl_tv, recordVo.departmentName + "  住院号" + recordVo.inHospitalRecordNumber + "\n" + recordVo.inDate + " 至 " + recordVo.outDate);
        setText(R.id.applicant_tv, mActivity.isSelfApply() ? "本人申请" : "他人代办");
        StringBuilder content = new StringBuilder();
        for (BlfyPrintContentItemVo vo : mActivity.getPrintContentList()) {
            // Titles are joined with 、, e.g. two items A and B give "A、B".
            content.append(content.length() == 0 ? "" : "、").append(vo.TITLE);
        }
        setText(R.id.content_tv, content);
        StringBuilder use = new StringBuilder();
        for (BlytItemVo vo : mActivity.getBlytItemList()) {
            use.append(use.length() == 0 ? "" : "、").append(vo.TITLE);
        }
        setText(R.id.use_tv, use);
        setText(R.id.num_tv, mActivity.getPrintNum() + "份");
        setText(R.id.remark_tv, mActivity.getRemarkInfo());
        setText(R.id.price_tv, mActivity.getBillRuleVo().unitPrice + "元/张，审核通过后按实际页数计费");
        // Without an address the line shows a prompt instead.
        setText(R.id.address_tv, mAddressVo == null ? "请选择邮寄地址" : mAddressVo.name + " " + mAddressVo.mobile + "\n" + mAddressVo.address);
    }

    private void setText(int id, CharSequence text) {
        ((TextView) mMainView.findViewById(id)).setText(text);
    }

    private void submit() {
        BlfyPatientVo patientVo = mActivity.getPatientVo();
        BlfyInHospRecordVo recordVo = mActivity.getInHospRecordVo();
        // Copies the self list so adding the agent's pictures leaves the host's list unchanged;
        // agent pictures are included only when someone else applies on the patient's behalf.
        List<BlfyPicVo> pics = new ArrayList<>(mActivity.getSelfPicList());
        if (!mActivity.isSelfApply()) {
            pics.addAll(mActivity.getOtherPicList());
        }
        List<BlfyParamPicVo> picList = new ArrayList<>();
        for (BlfyPicVo pic : pics) {
            // Only the classification and stored picture address are sent for each picture.
            BlfyParamPicVo vo = new BlfyParamPicVo();
            vo.pictureClassify = pic.pictureClassify;
            vo.identityCardPictureAddress = pic.identityCardPictureAddress;
            picList.add(vo);
        }
        List<BlfyParamCopyVo> copyList = new ArrayList<>();
        for (BlfyPrintContentItemVo item : mActivity.getPrintContentList()) {
            BlfyParamCopyVo vo = new BlfyParamCopyVo();
            // Content and use are sent by their IDX codes, while the summary shows their TITLE.
            vo.copyContentCode = item.IDX;
            copyList.add(vo);
        }
        List<BlfyParamUseVo> useList = new ArrayList<>();
        for (BlytItemVo item : mActivity.getBlytItemList()) {
            BlfyParamUseVo vo = new BlfyParamUseVo();
            vo.copyUseCode = item.IDX;
            useList.add(vo);
        }
        // Captured once so the URL, record id and success handling all follow the same mode.
        boolean isModify = mActivity.isModify();
        // Cancelling the loading dialog cancels the request.
        showLoadingDialog("提交中...", mNetworkTask::cancel);
        // A new application sends an empty record id; only a modification sends the existing one.
        // getCertificateType() is a picker position mapped through APPLICANT_CARD_TYPES, e.g.
        // position 1 sends 4, and positions outside 0..2 throw. The summary-step data from the
        // host is sent as is.
        mNetworkTask.setUrl(isModify ? "api/auth/copyApply/update" : "api/auth/copyApply/submit")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .addParameter("copyApplyRecordId", isModify ? mActivity.getApplyRecordDetailVo().copyApplyRecordId : "")
                .addParameter("hospitalCode", BlfyConfig.getInstance().getHospitalCode())
                .addParameter("moduleId", BlfyConfig.getInstance().getModuleId())
                .addParameter("patientName", patientVo.patientName)
                .addParameter("patientIdentityCardType", patientVo.patientIdentityCardType)
                .addParameter("patientIdentityCardNumber", patientVo.patientIdentityCardNumber)
                .addParameter("inHospitalRecordNumber", recordVo.inHospitalRecordNumber)
                .addParameter("visitingDepartmentName", recordVo.departmentName)
                .addParameter("inDate", recordVo.inDate)
                .addParameter("outDate", recordVo.outDate)
                .addParameter("selfApply", mActivity.isSelfApply())
                .addParameter("applicantIdentityCardType", APPLICANT_CARD_TYPES[mActivity.getCertificateType()])
                .addParameter("copyApplyPictureInfoList", picList)
                .addParameter("copyContentList", copyList)
                .addParameter("copyUseList", useList)
                .addParameter("copyNumber", mActivity.getPrintNum())
                .addParameter("remarkInfo", mActivity.getRemarkInfo())
                .addParameter("receiverName", mAddressVo.name)
                .addParameter("receiverMobile", mAddressVo.mobile)
                .addParameter("receiverAddress", mAddressVo.address)
                .onSuccess((msg, data, extra) -> {
                    ToastUtil.showShort(isModify ? "修改成功" : "提交成功");
                    // Only a modification posts the event; both modes then open the record list
                    // and close the host.
                    if (isModify) {
                        EventBus.getDefault().post(new Event<>("BlfyModifyApplySuccessEvent"));
                    }
                    ActivityUtil.startActivity(mContext, ApplyRecordActivity.class);
                    mActivity.finish();
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }
}
