/*
 * Holds the views for both group rows and child rows of FamilyAdapter in one class. Views are
 * looked up by id from whichever layout was inflated.
 */
package com.dallavan.family.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.expandable_adapter.BaseViewHolder;
import com.dallavan.family.R;

/**
 * Each field resolves only inside its own layout and stays null in the other one, so callers must
 * touch group fields only for group rows and child fields only for child rows.
 */
public class FamilyViewHolder extends BaseViewHolder {

    public LinearLayout mGroupLayout;
    public LinearLayout mChildLayout;
    public LinearLayout mBottomLayout;

    public ImageView mHeaderIv;
    public TextView mNameTv;
    public RoundTextView mStatusTv;
    public TextView mCardNumberTv;
    public ImageView mTagIv;

    public TextView mCardInfoTv;

    public View mLastDivider;
    public View mDividerView;

    public View mGroupDividerView;
    public RoundTextView mSelectTv;

    public FamilyViewHolder(Context context, View hookView, int viewType) {
        super(context, hookView, viewType);

        // Group click target; FamilyAdapter attaches the member selection handler here.
        mGroupLayout = hookView.findViewById(R.id.family_group_layout);
        mChildLayout = hookView.findViewById(R.id.family_child_layout);
        mBottomLayout = hookView.findViewById(R.id.bottom_layout);

        mHeaderIv = hookView.findViewById(R.id.header_iv);
        mNameTv = hookView.findViewById(R.id.name_tv);
        mStatusTv = hookView.findViewById(R.id.status_tv);
        mCardNumberTv = hookView.findViewById(R.id.card_num_tv);
        mTagIv = hookView.findViewById(R.id.tag_iv);
        mGroupDividerView = hookView.findViewById(R.id.group_divider_view);

        mCardInfoTv = hookView.findViewById(R.id.card_info_tv);
        mCardInfoTv = hookView.findViewById(R.id.card_info_tv);
        mLastDivider = hookView.findViewById(R.id.last_divider);
        mDividerView = hookView.findViewById(R.id.divider_view);

        mSelectTv = hookView.findViewById(R.id.select_tv);
    }

    /**
     * Returns the root id of the group layout, the same view that carries the group click
     * listener.
     */
    @Override
    public int getGroupViewResId() {
        return R.id.family_group_layout;
    }

    @Override
    public int getChildViewResId() {
        return R.id.family_child_layout;
    }

}
