/*
 * Holds the views of both row layouts in one holder type, looking each id up in whichever row was
 * inflated. The adapter reads only the group fields for group rows and only the child fields for
 * child rows.
 */
package com.dallavan.dischargesettlement.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.common.expandable_adapter.BaseViewHolder;
import com.dallavan.dischargesettlement.R;

public class CyjsDetailCostViewHolder extends BaseViewHolder {
    public LinearLayout mGroupLayout;
    public TextView mGroupTitleTv;
    public TextView mGroupCostTv;
    public ImageView mArrowIv;
    public View mGroupDivider;
    public TextView mDetailNameTv;
    public TextView mNumberTv;
    public TextView mDetailAmountTv;
    public View mChildDivider;

    /**
     * findViewById returns null for an id that is absent from the inflated layout, so the fields
     * for the other row type can stay null.
     */
    public CyjsDetailCostViewHolder(Context context, View itemView, int viewType) {
        super(context, itemView, viewType);
        mGroupLayout = itemView.findViewById(R.id.group_layout);
        mGroupTitleTv = itemView.findViewById(R.id.group_title_tv);
        mGroupCostTv = itemView.findViewById(R.id.group_cost_tv);
        mArrowIv = itemView.findViewById(R.id.arrow_iv);
        mGroupDivider = itemView.findViewById(R.id.group_divider);
        mDetailNameTv = itemView.findViewById(R.id.detail_name_tv);
        mNumberTv = itemView.findViewById(R.id.number_tv);
        mDetailAmountTv = itemView.findViewById(R.id.detail_amount_tv);
        mChildDivider = itemView.findViewById(R.id.child_divider);
    }

    /**
     * Reports the root container ids of the group and child layouts to BaseViewHolder.
     */
    @Override
    public int getGroupViewResId() {
        return R.id.group_layout;
    }

    @Override
    public int getChildViewResId() {
        return R.id.child_layout;
    }
}
