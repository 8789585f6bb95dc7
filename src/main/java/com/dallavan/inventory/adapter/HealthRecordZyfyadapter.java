/*
 * Binds an expandable RecyclerView in which each group is a CostDateVo date and its children are
 * CostDetailVo cost lines, using HealthRecordZyfyViewHolder for both row kinds. The base adapter
 * asks getGroupView or getChildView for a fresh layout, wraps it through createRealViewHolder,
 * then calls the matching bind method. Tapping a group row toggles the base adapter's expansion
 * state and also flips the date's own isExpanded flag, which picks the arrow icon, so the two must
 * change together. mList is the same list instance the caller passes in and later refills.
 */
package com.dallavan.inventory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.common.expandable_adapter.BaseRecyclerViewAdapter;
import com.dallavan.common.expandable_adapter.GroupItem;
import com.dallavan.common.expandable_adapter.RecyclerViewData;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.inventory.R;
import com.dallavan.inventory.model.CostDateVo;
import com.dallavan.inventory.model.CostDetailVo;

import java.util.List;

public class HealthRecordZyfyadapter extends BaseRecyclerViewAdapter<CostDateVo, CostDetailVo, HealthRecordZyfyViewHolder> {

    private Context mContext;
    private List<RecyclerViewData<CostDateVo, CostDetailVo>> mList;

    public HealthRecordZyfyadapter(Context context, List<RecyclerViewData<CostDateVo, CostDetailVo>> list) {
        super(context, list);
        mContext = context;
        mList = list;
    }

    @Override
    public View getGroupView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.health_record_item_inhospitable_cost_date, parent, false);
    }

    @Override
    public View getChildView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.health_record_item_inhospitable_cost_date_detail, parent, false);
    }

    @Override
    public HealthRecordZyfyViewHolder createRealViewHolder(Context context, View itemView, int viewType) {
        return new HealthRecordZyfyViewHolder(context, itemView, viewType);
    }

    @Override
    public void onBindGroupHolder(HealthRecordZyfyViewHolder holder, int dataPosition, int groupItemPosition, CostDateVo data) {
        holder.mCostDateTv.setText(data.costDate);
        // The arrow follows the data flag rather than the GroupItem state, so a flag out of step
        // with the group shows the wrong arrow.
        holder.mExpandCostMenuIv.setImageResource(data.isExpanded ? R.drawable.arrow_down_gray : R.drawable.arrow_up_gray);
        // The unchecked cast only gives the click lambda typed access; the lambda reads isExpand()
        // when the tap happens, not when the row is bound.
        GroupItem<CostDateVo, CostDetailVo> groupItem = (GroupItem<CostDateVo, CostDetailVo>) mList.get(dataPosition).getGroupItem();
        holder.mGroupLayout.setOnClickListener(v -> {
            if (groupItem.isExpand()) {
                collapseGroup(groupItemPosition);
            } else {
                expandGroup(groupItemPosition);
            }
            // Flipped after the expand or collapse so that the next bind of this row draws the
            // arrow for the new state.
            data.isExpanded = !data.isExpanded;
            notifyRecyclerViewData();//需要时调用刷新RecyclerViewData里的数据
        });
    }

    @Override
    public void onBindChildHolder(HealthRecordZyfyViewHolder holder, int dataPosition, int groupItemPosition, int childItemPosition, CostDetailVo data) {
        holder.mChildCostMedicalName.setText(data.costName);
        holder.mChildCostMedicalValue.setText(SpannableUtil.getRMBSpannable(data.costSubtotal, 14, 14));
        GroupItem<CostDateVo, CostDetailVo> groupItem = (GroupItem<CostDateVo, CostDetailVo>) mList.get(dataPosition).getGroupItem();
        // The divider is visible only when dataPosition is the last index of mList and
        // groupItemPosition equals the group's child count minus one. For example, with 3 groups
        // whose last has 2 children, it shows only for dataPosition 2 with groupItemPosition 1,
        // and it is GONE everywhere else.
        holder.mChildDivider.setVisibility(dataPosition == mList.size() - 1 && groupItemPosition == groupItem.getChildList().size() - 1 ? View.VISIBLE : View.GONE);
    }
}
