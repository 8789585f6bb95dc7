/*
 * Shows one family member's editable details and lets the user save or delete them. Views, the
 * current record mFamilyVo and the save and delete NetworkTasks come from BaseFamilyInfoActivity.
 * Delete runs after a confirm dialog, clears the cached selected member if it is the same record,
 * posts DeleteFamilySuccessEvent and closes. Save posts the form fields and then
 * ModifyFamilySuccessEvent, attaching a FamilyVo built from the form only when isFromCreateProfile
 * is true. Either request shows a loading dialog whose cancel also cancels the task.
 */
package com.dallavan.family.activity;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.baselib.view.InputRelativeLayout;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.family.R;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.LogTool;
import com.demo.mytooldemo.allbase.tool.SPTool;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/family/FamilyInfoActivity")
public class FamilyInfoActivity extends BaseFamilyInfoActivity {

    /**
     * Filled from the "isFromCreateProfile" extra and false by default; it only decides which
     * event save() posts on success.
     */
    @Autowired(name = "isFromCreateProfile")
    boolean isFromCreateProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setClick();
    }

    private void initView() {
        initToolbar(getString(R.string.family_personal_info));
        mBottomLayout.setVisibility(View.VISIBLE);
        showFamilyInfo();

        InputRelativeLayout rootLayout = findViewById(R.id.root);
        // 键盘弹出时隐藏底部栏，收起时再显示
        rootLayout.setKeyBordStateListener(state -> {
            // Any keyboard state other than 1 or 0 leaves the bottom bar unchanged.
            if (state == 1) {
                mBottomLayout.setVisibility(View.GONE);
            } else if (state == 0) {
                mBottomLayout.setVisibility(View.VISIBLE);
            }
        });
        rootLayout.setFocusableInTouchMode(true);
    }

    private void setClick() {
        // The delete request starts only from the dialog's confirm button; cancel just dismisses
        // the dialog.
        RxUtil.setOnClickListener(mDeleteFamilyTv, v -> new CustomDialog.Builder(mContext)
                .setContent(getString(R.string.family_are_you_sure_to_delete_family))
                .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                .setNegativeButton(getString(R.string.common_cancel), (dialog, which) -> dialog.dismiss())
                .setPositiveButton(getString(R.string.common_confirm), (dialog, which) -> {
                    dialog.dismiss();
                    deleteFamily();
                }).create().show());
    }

    private void deleteFamily() {
        // Cancelling the loading dialog also cancels mDeleteTask.
        showLoadingDialog("删除中...", () -> mDeleteTask.cancel());
        mDeleteTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/ainfo/contact/del")
                .addParameter("fid", mFamilyVo.id)
                .onSuccess((code, body, extra) -> {
                    dismissLoadingDialog();
                    ToastUtil.showShort(getString(R.string.family_delete_success));
                    // The cache is cleared before the event is posted and the screen finishes, so
                    // listeners do not read a deleted member as the selected one.
                    clearCachedFamilyVo(mFamilyVo);

                    // MyFamilyListActivity reloads its list when it receives this event.
                    EventBus.getDefault().post(new Event<>("DeleteFamilySuccessEvent"));
                    finish();
                }).onFail((code, msg) -> {
            ToastUtil.showLong(msg);
            // On failure the screen stays open, so the user can retry.
            dismissLoadingDialog();
        }).post(this);
    }

    /**
     * 清除当前就诊人信息
     *
     * @param familyVo 被删除的家庭成员
     */
    private void clearCachedFamilyVo(FamilyVo familyVo) {
        // 清除当前缓存
        String selectedFamilyVoJson = SPTool.getInstance().getString("SelectedFamilyVo", "");
        // An empty string under "SelectedFamilyVo" means no member is selected, and it is only
        // logged.
        if (selectedFamilyVoJson != null && !selectedFamilyVoJson.isEmpty()) {
            FamilyVo cacheFamilyVo = GsonTool.parseJsonToBean(selectedFamilyVoJson, FamilyVo.class);
            // A null deleted member returns without touching the cache.
            if (familyVo == null) {
                LogTool.i("FamilyInfoActivity中clearCachedFamilyVo方法cacheFamilyVo空了");
                return;
            }
            if (cacheFamilyVo != null && familyVo != null) {
                // The cache is cleared only when the selected member is the deleted one.
                if (cacheFamilyVo.id == familyVo.id) {
                    // Writing an empty string makes later reads of this key take the "nothing
                    // cached" branch.
                    SPTool.getInstance().put("SelectedFamilyVo", "");
                }
            }
        } else {
            LogTool.i("FamilyInfoActivity中clearCachedFamilyVo方法selectedFamilyVoJson空了");
        }
    }

    @Override
    protected void save() {
        showLoadingDialog("保存中...", () -> mSaveTask.cancel());
        // Every field is read from the current form, and birthdate is sent exactly as shown in
        // mBirthdayTv.
        mSaveTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/ainfo/contact/update")
                .addParameter("id", mFamilyVo.id)
                .addParameter("realname", mNameEdt.getText().toString())
                .addParameter("relation", mRelationVo.iid)
                .addParameter("cardtype", mCertificateTypeVo.iid)
                .addParameter("idcard", mCertificateNumEdt.getText().toString())
                .addParameter("sexcode", mSexVo.iid)
                .addParameter("birthdate", mBirthdayTv.getText().toString())
                .addParameter("mobile", mMobileEdt.getText().toString())
                .onSuccess((code, body, extra) -> {
                    dismissLoadingDialog();
                    ToastUtil.showShort(getString(R.string.family_modify_success));
                    // Both branches post the same action, so MyFamilyListActivity refreshes either
                    // way. Only the create-profile flow also receives the edited record as the
                    // payload.
                    if (!isFromCreateProfile) {
                        EventBus.getDefault().post(new Event<>("ModifyFamilySuccessEvent"));
                    } else {
                        EventBus.getDefault().post(new Event<>("ModifyFamilySuccessEvent", getModifiedFamily()));
                    }
                    finish();
                }).onFail((code, msg) -> {
            ToastUtil.showLong(msg);
            dismissLoadingDialog();
        }).post(this);
    }

    /**
     * Builds a fresh FamilyVo from the form rather than editing mFamilyVo. It is only used as the
     * event payload in save().
     */
    private FamilyVo getModifiedFamily() {
        FamilyVo familyVo = new FamilyVo();
        familyVo.realname = mNameEdt.getText().toString();
        // cardtype and relation are stored as strings of the selected iid, while sexcode takes the
        // iid directly.
        familyVo.cardtype = String.valueOf(mCertificateTypeVo.iid);
        familyVo.idcard = mCertificateNumEdt.getText().toString();
        // The displayed birthday text is passed to DateUtil.formatDateStr together with the
        // patterns yyyy-MM-dd and yyyy-MM-dd HH:mm:ss.
        familyVo.birthdate = DateUtil.formatDateStr(mBirthdayTv.getText().toString(), "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss");
        familyVo.sexcode = mSexVo.iid;
        familyVo.mobile = mMobileEdt.getText().toString();
        familyVo.relation = String.valueOf(mRelationVo.iid);
        // The original id is copied so the receiver can tell which record was modified.
        familyVo.id = mFamilyVo.id;
        return familyVo;
    }
}
