/*
 * Binds a two-level list of charge categories and their cost items: a group row shows a name, an
 * amount and an arrow, and a child row shows the item name, unit price times quantity, and
 * subtotal. Expansion state is kept in two places. The base GroupItem decides whether a click
 * collapses or expands the group. The VO's isExpanded flag sets the arrow and the group divider.
 */
package com.dallavan.dischargesettlement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.common.expandable_adapter.BaseRecyclerViewAdapter;
import com.dallavan.common.expandable_adapter.GroupItem;
import com.dallavan.common.expandable_adapter.RecyclerViewData;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.common.util.StringUtil;
import com.dallavan.dischargesettlement.R;
import com.dallavan.dischargesettlement.model.CyjsDetailCostChildVo;
import com.dallavan.dischargesettlement.model.CyjsDetailCostGroupVo;

import java.util.List;

public class CyjsDetailCostAdapter extends BaseRecyclerViewAdapter<CyjsDetailCostGroupVo,
        CyjsDetailCostChildVo, CyjsDetailCostViewHolder> {

    /**
     * This is the same list passed to the base class, and groupPosition indexes into it, so its
     * size is the group count used by the last-group divider checks.
     */
    private List<RecyclerViewData<CyjsDetailCostGroupVo, CyjsDetailCostChildVo>> mList;
    private Context mContext;

    public CyjsDetailCostAdapter(Context context, List<RecyclerViewData<CyjsDetailCostGroupVo, CyjsDetailCostChildVo>> data) {
        super(context, data);
        this.mList = data;
        this.mContext = context;
    }

    @Override
    public View getGroupView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.cyjs_item_detail_group, parent, false);
    }

    @Override
    public View getChildView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.cyjs_item_detail_child, parent, false);
    }

    @Override
    public CyjsDetailCostViewHolder createRealViewHolder(Context context, View view, int viewType) {
        return new CyjsDetailCostViewHolder(context, view, viewType);
    }

    /**
     * The group divider is hidden only for the last group while it is collapsed. With 3 groups,
     * groupPosition 2 gets GONE when collapsed but stays VISIBLE when expanded, because its
     * children follow it.
     */
    @Override
    public void onBindGroupHolder(CyjsDetailCostViewHolder holder, int groupPosition, int itemPosition, CyjsDetailCostGroupVo groupItem) {
        holder.mGroupTitleTv.setText(groupItem.chargeName);
        holder.mGroupCostTv.setText(SpannableUtil.getRMBSpannable(groupItem.amount, 20, 20));
        // 箭头图标
        holder.mArrowIv.setImageResource(groupItem.isExpanded ? R.drawable.cyjs_detail_cost_opend : R.drawable.cyjs_detail_cost_closed);
        // 显示分割线
        holder.mGroupDivider.setVisibility(groupPosition == mList.size() - 1 && !groupItem.isExpanded ? View.GONE : View.VISIBLE);

        // 展开/收起
        final GroupItem realGroupItem = mList.get(groupPosition).getGroupItem();
        // The branch reads the base GroupItem, not the VO flag, so the two flags must start in
        // step. The click flips the VO flag after the base call and then refreshes the list.
        holder.mGroupLayout.setOnClickListener(v -> {
            if (realGroupItem.isExpand()) {
                collapseGroup(itemPosition);
            } else {
                expandGroup(itemPosition);
            }
            groupItem.isExpanded = !groupItem.isExpanded;
            notifyRecyclerViewData();
        });
    }

    @Override
    public void onBindChildHolder(CyjsDetailCostViewHolder holder, int groupPosition, int childPosition, int itemPosition, CyjsDetailCostChildVo childItem) {
        holder.mDetailNameTv.setText(childItem.costName);
        // toString keeps only the characters of the formatted price, which is then joined with
        // "*", the quantity and the unit into one line.
        String costNumber = StringUtil.appendStr(SpannableUtil.getRMBSpannable(childItem.costUnitPrice, 14, 14).toString(), "*", childItem.costQuantity, childItem.costUnit);
        holder.mNumberTv.setText(costNumber);
        holder.mDetailAmountTv.setText(SpannableUtil.getRMBSpannable(childItem.costSubtotal, 16, 16));
        // 显示分割线
        GroupItem<CyjsDetailCostGroupVo, CyjsDetailCostChildVo> groupItem = mList.get(groupPosition).getGroupItem();
        // Only the very last child of the last group loses its divider; the last children of
        // earlier groups keep theirs.
        holder.mChildDivider.setVisibility(groupPosition == mList.size() - 1 && childPosition == groupItem.getChildList().size() - 1 ? View.GONE : View.VISIBLE);
    }
}
