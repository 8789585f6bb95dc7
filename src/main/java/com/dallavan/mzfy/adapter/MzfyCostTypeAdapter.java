/*
 * Binds an expandable list of fee-type groups, each with a name, a total and an arrow, over their
 * child items with name, usage text and cost. The base adapter asks for group and child views and
 * a shared holder type. mList, the same list passed to the base, is kept to look up a group's
 * GroupItem and its children during binding. Tapping a group toggles it through the base's expand
 * and collapse calls and mirrors the state in the group's own isExpand flag, which picks the arrow
 * icon.
 */
package com.dallavan.mzfy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.common.expandable_adapter.BaseRecyclerViewAdapter;
import com.dallavan.common.expandable_adapter.GroupItem;
import com.dallavan.common.expandable_adapter.RecyclerViewData;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.common.util.StringUtil;
import com.dallavan.mzfy.R;
import com.dallavan.mzfy.model.CostDetailTypeChildVo;
import com.dallavan.mzfy.model.CostDetailTypeGroupVo;

import java.util.List;

public class MzfyCostTypeAdapter extends BaseRecyclerViewAdapter<CostDetailTypeGroupVo, CostDetailTypeChildVo, MzfyCostTypeViewHolder> {

    private Context mContext;
    private List<RecyclerViewData<CostDetailTypeGroupVo, CostDetailTypeChildVo>> mList;

    public MzfyCostTypeAdapter(Context context, List<RecyclerViewData<CostDetailTypeGroupVo, CostDetailTypeChildVo>> list) {
        super(context, list);
        mContext = context;
        mList = list;
    }


    @Override
    public View getGroupView(ViewGroup parentView) {
        return LayoutInflater.from(mContext).inflate(R.layout.mzfy_item_detail_cost_type_group, parentView, false);
    }

    @Override
    public View getChildView(ViewGroup parentView) {
        return LayoutInflater.from(mContext).inflate(R.layout.mzfy_item_detail_cost_type_child, parentView, false);
    }

    @Override
    public MzfyCostTypeViewHolder createRealViewHolder(Context context, View itemView, int viewType) {
        return new MzfyCostTypeViewHolder(context, itemView, viewType);
    }

    @Override
    public void onBindGroupHolder(MzfyCostTypeViewHolder viewHolder, int groupPosition, int positionInGroup, CostDetailTypeGroupVo groupData) {
        viewHolder.mGroupNameTv.setText(groupData.feeTypeName);

        try {
            // If formatting the total throws, the error is logged and the cost text is not set in
            // this bind.
            viewHolder.mGroupCostTv.setText(SpannableUtil.getRMBSpannable(groupData.totalFee, 14, 16));
        } catch (Exception e) {
            LogUtil.e("TAG", e.getMessage());
        }

        // The arrow follows groupData.isExpand, so this flag must stay in step with the
        // GroupItem's expanded state.
        viewHolder.mGroupExpandIv.setImageResource(groupData.isExpand ? R.drawable.common_arrow_list_close : R.drawable.common_arrow_list_open);

        GroupItem<CostDetailTypeGroupVo, CostDetailTypeChildVo> item = mList.get(groupPosition).getGroupItem();
        viewHolder.mGroupLayout.setOnClickListener(v -> {
            // The branch reads the GroupItem's state; the data flag is flipped afterwards, and
            // notifyRecyclerViewData rebinds so the arrow redraws.
            if (item.isExpand()) {
                collapseGroup(positionInGroup);
            } else {
                expandGroup(positionInGroup);
            }
            groupData.isExpand = !groupData.isExpand;
            notifyRecyclerViewData();
        });
    }

    @Override
    public void onBindChildHolder(MzfyCostTypeViewHolder viewHolder, int groupPosition, int childPosition, int positionInGroup, CostDetailTypeChildVo childData) {
        viewHolder.mChildNameTv.setText(childData.itemName);
        // Joins the item count and dosage unit, then frequency and usage, through StringUtil's
        // helpers.
        String usage = StringUtil.appendIncludeSpaceStr(StringUtil.filterCompose(childData.itemNumber, childData.dosageUnit), childData.frequency, childData.usage);
        viewHolder.mChildUsageTv.setText(usage);
        viewHolder.mChildCostTv.setText(SpannableUtil.getRMBSpannable(childData.totalFee, 14, 16));

        List<CostDetailTypeChildVo> childList = mList.get(groupPosition).getGroupItem().getGroupData().details;
        // Only a group's last child shows a divider; e.g. with groups of 3 and 2 children, child 2
        // of group 0 shows it and child 1 of group 1 hides it.
        if (childPosition == childList.size() - 1) {
            viewHolder.mChildDivider.setVisibility(View.VISIBLE);
            //最后一组的最后一项不显示分割线
            if (groupPosition == mList.size() - 1) {
                viewHolder.mChildDivider.setVisibility(View.GONE);
            }
        } else {
            viewHolder.mChildDivider.setVisibility(View.GONE);
        }
    }


}
