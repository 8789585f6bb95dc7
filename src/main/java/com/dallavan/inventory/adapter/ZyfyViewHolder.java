/*
 * Holds the group-row and child-row view references that ZyfyAdapter binds. The constructor looks
 * up every id on whichever layout was inflated, so fields belonging to the other row kind stay
 * null, because findViewById returns null on no match. The two overridden getters supply the
 * container ids that the base holder uses to tell group rows from child rows.
 */
package com.dallavan.inventory.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.common.expandable_adapter.BaseViewHolder;
import com.dallavan.inventory.R;

public class ZyfyViewHolder extends BaseViewHolder {
    //group
    public LinearLayout mGroupLayout;
    public TextView mItemNameTv;
    public TextView mItemAmountTv;
    public ImageView mArrowIv;
    /**
     * Shown or hidden per group by the adapter, depending on the last-position and expanded state.
     */
    public View mGroupDivider;

    //detail  view
    public TextView mDetailNameTv;
    public TextView mNumberTv;
    public TextView mDetailAmountTv;
    /**
     * Hidden by the adapter only at the end of the last group, and shown otherwise.
     */
    public View mChildDivider;

    public ZyfyViewHolder(Context context, View itemView, int viewType) {
        super(context, itemView, viewType);

        mGroupLayout = (LinearLayout) itemView.findViewById(R.id.group_layout);
        mItemNameTv = (TextView) itemView.findViewById(R.id.item_name_tv);
        mItemAmountTv = (TextView) itemView.findViewById(R.id.item_amount_tv);
        mArrowIv = (ImageView) itemView.findViewById(R.id.arrow_iv);
        mGroupDivider = itemView.findViewById(R.id.group_divider);

        mDetailNameTv = (TextView) itemView.findViewById(R.id.detail_name_tv);
        mNumberTv = (TextView) itemView.findViewById(R.id.number_tv);
        mDetailAmountTv = (TextView) itemView.findViewById(R.id.detail_amount_tv);
        mChildDivider = itemView.findViewById(R.id.child_divider);
    }

    @Override
    public int getChildViewResId() {
        return R.id.child_layout;
    }

    @Override
    public int getGroupViewResId() {
        return R.id.group_layout;
    }
}
