/*
 * Binds an expandable list in which each group is a CostVo charge entry and each child is a
 * CostDetailVo line item, with ZyfyViewHolder serving both row kinds. Group binding fills the
 * charge name, a formatted amount and an arrow, sets the group divider, and wires a click that
 * toggles the base adapter's expansion together with the CostVo isExpanded flag, then refreshes.
 * Child binding fills the name, the count text and a formatted subtotal, and hides the divider
 * only at the very end of the list.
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
import com.dallavan.inventory.model.CostDetailVo;
import com.dallavan.inventory.model.CostVo;

import java.util.List;

public class ZyfyAdapter extends BaseRecyclerViewAdapter<CostVo, CostDetailVo, ZyfyViewHolder> {

    private Context mContext;
    private List<RecyclerViewData<CostVo, CostDetailVo>> mList;

    public ZyfyAdapter(Context context, List<RecyclerViewData<CostVo, CostDetailVo>> list) {
        super(context, list);
        mContext = context;
        mList = list;
    }

    @Override
    public View getGroupView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.zyfy_item_dailylist_group, parent, false);
    }

    @Override
    public View getChildView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.zyfy_item_dailylist_child, parent, false);
    }

    @Override
    public ZyfyViewHolder createRealViewHolder(Context context, View itemView, int viewType) {
        return new ZyfyViewHolder(context, itemView, viewType);
    }

    @Override
    public void onBindGroupHolder(ZyfyViewHolder holder, int dataPosition, int groupItemPosition, CostVo data) {
        holder.mItemNameTv.setText(data.chargeName);
        holder.mItemAmountTv.setText(SpannableUtil.getRMBSpannable(data.amount, 12, 16));
        // The close icon is shown while the group is expanded and the open icon while it is
        // collapsed, both chosen from the data flag.
        holder.mArrowIv.setImageResource(data.isExpanded ? R.drawable.common_arrow_list_close : R.drawable.common_arrow_list_open);
        // The group divider is hidden only for the last group while it is collapsed. With 3
        // groups, dataPosition 0 and 1 always show it, and dataPosition 2 shows it only when
        // expanded, because its children then follow below it.
        holder.mGroupDivider.setVisibility(!(dataPosition == mList.size() - 1) || data.isExpanded ? View.VISIBLE : View.GONE);
        GroupItem<CostVo, CostDetailVo> groupItem = (GroupItem<CostVo, CostDetailVo>) mList.get(dataPosition).getGroupItem();
        // On a tap, the GroupItem state decides whether to collapse or expand, and the data flag
        // is then inverted to match, so the arrow and divider are right after the refresh.
        holder.mGroupLayout.setOnClickListener(v -> {
            if (groupItem.isExpand()) {
                collapseGroup(groupItemPosition);
            } else {
                expandGroup(groupItemPosition);
            }
            data.isExpanded = !data.isExpanded;
            notifyRecyclerViewData();//需要时调用刷新RecyclerViewData里的数据
        });
    }

    @Override
    public void onBindChildHolder(ZyfyViewHolder holder, int dataPosition, int groupItemPosition, int childItemPosition, CostDetailVo data) {
        holder.mDetailNameTv.setText(data.costName);
        holder.mNumberTv.setText(data.getNumber());
        holder.mDetailAmountTv.setText(SpannableUtil.getRMBSpannable(data.costSubtotal, 12, 16));
        GroupItem<CostVo, CostDetailVo> groupItem = (GroupItem<CostVo, CostDetailVo>) mList.get(dataPosition).getGroupItem();
        // This is the inverse of the rule in the other adapter: the divider is GONE only when
        // dataPosition is the last group and groupItemPosition equals that group's child count
        // minus one, and VISIBLE otherwise.
        holder.mChildDivider.setVisibility((dataPosition == mList.size() - 1) && (groupItemPosition == groupItem.getChildList().size() - 1) ? View.GONE : View.VISIBLE);
    }
}
