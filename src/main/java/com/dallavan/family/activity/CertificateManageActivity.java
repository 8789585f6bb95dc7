/*
 * Shows one family member's name, ID number and linked hospital cards, and lets the user unbind a
 * card or start adding another. The cards come from the FamilyVo passed in the intent and are
 * copied into mList, which the adapter renders. removeBind deletes one card on the server and
 * edits mList in place. refreshData reloads the whole contact list and copies in the cards of the
 * matching member. A CertificateSuccessEvent on the event bus triggers that reload, and a
 * successful unbind posts RemoveBindSuccessEvent for other screens.
 */
package com.dallavan.family.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.HisCardVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.family.R;
import com.dallavan.family.delegate.patientprofile.ProfileDelegate;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/family/CertificateManageActivity")
public class CertificateManageActivity extends BaseActivity {

    /**
     * Member whose cards are managed. initView dereferences it, so it has to be non-null by the
     * time onCreate calls initView.
     */
    @Autowired(name="familyVo")
    FamilyVo mFamilyVo;
    private NetworkTask mQueryTask;
    private NetworkTask mDeleteTask;
    /**
     * Backing list shared with mAdapter. It is only cleared, refilled or trimmed in place and
     * never reassigned, so notifyDataSetChanged sees the new contents.
     */
    private List<HisCardVo> mList = new ArrayList<>();
    private CommonAdapter<HisCardVo> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_activity_certificate_manage);
        initView();
        setClick();
    }

    private void initView() {
        initToolbar(getString(R.string.family_certificate_manage));
        TextView name_tv = findViewById(R.id.name_tv);
        TextView idcard_tv = findViewById(R.id.idcard_tv);
        name_tv.setText(mFamilyVo.realname);
        idcard_tv.setText(mFamilyVo.idcard);
        dealData(mFamilyVo.getHisBusCardList());
        // Each row shows the card text and hides its divider on the last row. Tapping unbind asks
        // for confirmation before removing that card.
        mAdapter = new CommonAdapter<HisCardVo>(mContext, R.layout.family_item_certificate_manage, mList) {
            @Override
            protected void convert(ViewHolder holder, HisCardVo vo, int position) {
                holder.setText(R.id.common_tv, vo.getCardInfo())
                        .setVisible(R.id.divider_view, position != mList.size() - 1)
                        .setOnClickListener(R.id.remove_bind_tv, v -> {
                            new CustomDialog.Builder(mContext)
                                    .setContent(getString(R.string.family_certificate_manage_dialog_tips))
                                    .setConfirmTextColor(ContextCompat.getColor(mContext,R.color.main))
                                    .setNegativeButton(getString(R.string.common_cancel), (dialog, which) -> dialog.dismiss())
                                    .setPositiveButton(getString(R.string.common_confirm), (dialog, which) -> {
                                        dialog.dismiss();
                                        removeBind(vo);
                                    }).create().show();
                        });
            }
        };
        RecyclerView recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(mAdapter);
        mLoadViewHelper = new LoadViewHelper(findViewById(R.id.load_layout),R.color.main);
    }

    private void setClick() {
        RxUtil.setOnClickListener(findViewById(R.id.add_other_account_tv), (View view) -> {
            new ProfileDelegate(this).queryProfile(mFamilyVo);
        });
    }

    /**
     * Replaces mList's contents with list. A null list keeps the current entries rather than
     * clearing them.
     */
    private void dealData(List<HisCardVo> list) {
        if (list != null) {
            mList.clear();
            mList.addAll(list);
        }
    }

    //解绑
    private void removeBind(HisCardVo vo) {
        // Cancelling the loading dialog aborts the unbind request.
        showLoadingDialog("解绑中...",()->{
            mDeleteTask.cancel();
        });
        // The task is created once and reused for later unbinds.
        if (mDeleteTask == null) {
            mDeleteTask = new NetworkTask();
        }
        // fid is empty when the member is the logged-in user, and otherwise is the member's id as
        // text, e.g. id 42 sends "42".
        mDeleteTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/ainfo/card/del")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("fid", mFamilyVo.isLoginUser() ? "" : "" + mFamilyVo.id)
                .addParameter("patientCode",vo.patientCode)
                .addParameter("patientMedicalCardType",vo.patientMedicalCardType)
                .addParameter("patientMedicalCardNumber",vo.patientMedicalCardNumber)
                .onSuccess((statusCode, response, allHeaders) -> {
                    dismissLoadingDialog();
                    ToastUtil.showShort(getString(R.string.family_remove_bind_success));
                    // ChangeFamilyActivity listens for this action and reloads its member list.
                    EventBus.getDefault().post(new Event<>("RemoveBindSuccessEvent"));
                    // Unbinding the only card closes the screen instead of leaving an empty list.
                    // Otherwise the card is removed locally without a reload.
                    if(mList.size() == 1){
                        finish();
                    }else{
                        mList.remove(vo);
                        mAdapter.notifyDataSetChanged();
                    }
                }).onFail((errno, strMsg) -> {
            ToastUtil.showLong(strMsg);
            dismissLoadingDialog();
        }).post(this);
    }

    //查询 更新
    private void refreshData() {
        // Reloads every contact and keeps only the entry whose id matches mFamilyVo.
        mLoadViewHelper.showLoading();
        if(mQueryTask == null){
            mQueryTask = new NetworkTask();
        }
        mQueryTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/ainfo/contact/list")
                .onSuccess((statusCode, response, allHeaders) -> {
                    List<FamilyVo> familyVoList = JSON.parseArray(response, FamilyVo.class);
                    // If no member matches, mList keeps its old cards but is still redrawn. An
                    // empty or unparsable response shows the empty view instead.
                    if (familyVoList != null && familyVoList.size() > 0) {
                        for(FamilyVo vo: familyVoList){
                            if(vo.id == mFamilyVo.id){
                                dealData(vo.getHisBusCardList());
                                break;
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        mLoadViewHelper.restore();
                    } else {
                        mLoadViewHelper.showEmpty();
                    }
                }).onFail((errno, strMsg) -> {
            ToastUtil.showLong(strMsg);
            // The error view's retry runs this method again.
            mLoadViewHelper.showError(view -> refreshData());
        }).post(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
        // Only certification results trigger a reload; every other action is ignored here.
        if ("CertificateSuccessEvent".equals(event.action)) {
            refreshData();
        }
    }
}
