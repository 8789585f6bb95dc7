/*
 * Binds an expandable list in which each group row is a family member (FamilyVo) and each child
 * row is one of that member's cards (HisCardVo). Tapping a row ends in a "ChangeFamilyEvent"
 * posted on EventBus that carries the member, after the chosen patient code and card number have
 * been copied onto it. Members who are not certificated instead get a dialog that hands them to
 * ProfileDelegate.queryProfile. The two flags set through the setters are read on every bind and
 * every click, so they change both how rows look and what a tap does.
 */
package com.dallavan.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.expandable_adapter.BaseRecyclerViewAdapter;
import com.dallavan.common.expandable_adapter.GroupItem;
import com.dallavan.common.expandable_adapter.RecyclerViewData;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.HisCardVo;
import com.dallavan.common.util.RxUtil;
import com.dallavan.family.R;
import com.dallavan.family.delegate.patientprofile.IProfile;
import com.dallavan.family.delegate.patientprofile.ProfileDelegate;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class FamilyAdapter extends BaseRecyclerViewAdapter<FamilyVo, HisCardVo, FamilyViewHolder> {

    private Context mContext;
    private boolean mIsAppoint;
    /**
     * When true, a certificated member must end with a specific card: one card is picked for them,
     * and several cards mean the user has to tap a child row.
     */
    private boolean mIsNeedToSelectCard;
    private IProfile mProfileDelegate;
    /**
     * The same list given to the base adapter; groupPosition indexes into it when the last group
     * and the group behind a child row are worked out.
     */
    private List<RecyclerViewData<FamilyVo, HisCardVo>> mList;

    public FamilyAdapter(Context context, List<RecyclerViewData<FamilyVo, HisCardVo>> list) {
        super(context, list);
        mContext = context;
        // The cast means the context must be a BaseLoadingActivity, or construction throws
        // ClassCastException.
        mProfileDelegate = new ProfileDelegate((BaseLoadingActivity) mContext);
        mList = list;
    }

    public void setAppoint(boolean isAppoint) {
        mIsAppoint = isAppoint;
    }

    public void setNeedToSelectCard(boolean needToSelectCard) {
        mIsNeedToSelectCard = needToSelectCard;
    }

    @Override
    public View getGroupView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.family_item_family_group, parent, false);
    }

    @Override
    public View getChildView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.family_item_family_child, parent, false);
    }

    @Override
    public FamilyViewHolder createRealViewHolder(Context context, View hookView, int viewType) {
        return new FamilyViewHolder(context, hookView, viewType);
    }

    @Override
    public void onBindGroupHolder(FamilyViewHolder holder, int groupPosition, int flatPosition, FamilyVo groupData) {

        holder.mNameTv.setText(groupData.getName());

        if (mIsNeedToSelectCard) {
            // In card-select mode the bottom layout only shows for a member with no cards: null or
            // empty list gives VISIBLE, two cards gives GONE.
            holder.mBottomLayout.setVisibility((groupData.getHisBusCardList() != null && groupData.getHisBusCardList().size() > 0) ? View.GONE : View.VISIBLE);
        } else {
            // Hides the divider under the final group only; with 4 groups, only groupPosition 3
            // loses it.
            holder.mGroupDividerView.setVisibility(groupPosition == mList.size() - 1 ? View.GONE : View.VISIBLE);
            holder.mBottomLayout.setVisibility(View.GONE);
        }

        // Status text and badge colour both follow hasCertificated, so the two always agree.
        holder.mStatusTv.setText(groupData.hasCertificated() ? mContext.getString(R.string.family_certificated) : mContext.getString(R.string.family_un_certificated));
        holder.mCardNumberTv.setText(groupData.getIdcardHideStr());
        holder.mStatusTv.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, groupData.hasCertificated() ? R.color.main : R.color.orange));
        holder.mTagIv.setVisibility(View.GONE);

        // A fresh random signature for every bind means Glide never reuses a cached result for
        // this view, and the member's header icon is set as both placeholder and error image.
        Glide.with(mContext).load("")
                .apply(new RequestOptions().signature(new ObjectKey(UUID.randomUUID().toString()))
                        .circleCrop().placeholder(groupData.getHeaderIcon()).error(groupData.getHeaderIcon())
                )
                .into(holder.mHeaderIv);

        // The listener captures this bind's groupData, so a recycled row always acts on the member
        // it currently shows.
        holder.mGroupLayout.setOnClickListener(view -> {
            // 就诊人未实名认证
            if (!groupData.hasCertificated()) {
                if (mIsAppoint && "1".equals(BaseVariable.keyConfigMap.get("OA_IsCertification").parameterValue)) {
                    // 预约流程且配置为无需认证时直接切换就诊人
                    EventBus.getDefault().post(new Event<>("ChangeFamilyEvent", groupData));
                } else {
                    showGoToCertificateDialog(groupData);
                }
            } else {
                List<HisCardVo> hisCardVos = groupData.getHisBusCardList();
                // Without card selection the member itself is chosen, and patientcode is copied
                // into patientCode before the event is posted.
                if (!mIsNeedToSelectCard) {
                    groupData.patientCode = groupData.patientcode;
                    EventBus.getDefault().post(new Event<>("ChangeFamilyEvent", groupData));
                } else if (hisCardVos != null && hisCardVos.size() == 1) {
                    // 仅有一个就诊卡的时候默认选中该卡
                    selectJzr(groupData, hisCardVos.get(0));
                } else {
                    // Reached when card selection is on and the member has zero or several cards,
                    // so the user has to pick a child row.
                    ToastUtil.showShort("请选择就诊卡");
                }
            }
        });
    }

    private void showGoToCertificateDialog(FamilyVo groupData) {
        new CustomDialog.Builder(mContext)
                .setContent("该就诊人的身份认证未通过")
                .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("去认证", (dialog, which) -> {
                    dialog.dismiss();
                    // The dialog is dismissed before the profile query starts, and the query shows
                    // its own loading dialog.
                    mProfileDelegate.queryProfile(groupData);
                })
                .create()
                .show();
    }

    @Override
    public void onBindChildHolder(FamilyViewHolder holder, int groupPosition, int childPosition, int flatPosition, HisCardVo childData) {
        holder.mCardInfoTv.setText(childData.getCardInfo());

        GroupItem groupItem = mList.get(groupPosition).getGroupItem();
        // Marks the last card of the group: with 3 cards, childPosition 2 shows mLastDivider and
        // positions 0 and 1 show the normal divider.
        if (childPosition == ((FamilyVo) groupItem.getGroupData()).getHisBusCardList().size() - 1) {
            holder.mLastDivider.setVisibility(View.VISIBLE);
            holder.mDividerView.setVisibility(View.GONE);
        } else {
            holder.mLastDivider.setVisibility(View.GONE);
            holder.mDividerView.setVisibility(View.VISIBLE);
        }

        // The group's FamilyVo is looked up again from mList, so the event carries the same object
        // that the group row binds.
        RxUtil.setOnClickListener(holder.mChildLayout, view -> selectJzr((FamilyVo) groupItem.getGroupData(), childData));
    }

    private void selectJzr(FamilyVo groupData, HisCardVo childData) {
        // Changes the shared FamilyVo in place, so the list's group item keeps the last chosen
        // card's code and number after the event is posted.
        groupData.patientCode = childData.patientCode;
        groupData.patientMedicalCardNumber = childData.patientMedicalCardNumber;
        EventBus.getDefault().post(new Event<>("ChangeFamilyEvent", groupData));
    }

}
