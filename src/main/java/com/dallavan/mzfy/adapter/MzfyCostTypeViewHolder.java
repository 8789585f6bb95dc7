/*
 * Holds the views for both fee-type group rows and child rows in one holder type. The constructor
 * looks up every id from both layouts, so on a given row only the fields from its own layout are
 * found and the rest are null, as findViewById returns null for a missing id. The adapter touches
 * group fields only when binding groups and child fields only when binding children.
 */
package com.dallavan.mzfy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.common.expandable_adapter.BaseViewHolder;
import com.dallavan.mzfy.R;

public class MzfyCostTypeViewHolder extends BaseViewHolder {

    public TextView mGroupNameTv;
    public TextView mGroupCostTv;
    public ImageView mGroupExpandIv;
    public LinearLayout mGroupLayout;

    public TextView mChildNameTv;
    public TextView mChildCostTv;
    public TextView mChildUsageTv;
    public View mChildDivider;

    public MzfyCostTypeViewHolder(Context context, View itemView, int viewType) {
        super(context, itemView, viewType);
        mGroupNameTv = itemView.findViewById(R.id.group_name_tv);
        mGroupCostTv = itemView.findViewById(R.id.group_cost_tv);
        mGroupExpandIv = itemView.findViewById(R.id.open_iv);
        mGroupLayout = itemView.findViewById(R.id.cost_group_item_layout);

        mChildNameTv = itemView.findViewById(R.id.child_name_tv);
        mChildCostTv = itemView.findViewById(R.id.child_cost_tv);
        mChildUsageTv = itemView.findViewById(R.id.child_usage_tv);
        mChildDivider = itemView.findViewById(R.id.child_divider);
    }

    /**
     * Returns the same layouts the adapter inflates in getChildView and getGroupView.
     */
    @Override
    public int getChildViewResId() {
        return R.layout.mzfy_item_detail_cost_type_child;
    }

    @Override
    public int getGroupViewResId() {
        return R.layout.mzfy_item_detail_cost_type_group;
    }

}
