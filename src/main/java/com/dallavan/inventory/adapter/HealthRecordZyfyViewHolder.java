/*
 * Holds the view references for both row kinds of an expandable cost list: a group row with a date
 * text, an expand arrow and a clickable layout, and a child row with a cost name, a cost value and
 * a divider. One holder class serves both row kinds, so the constructor looks up every id on
 * whichever layout was inflated. The two overridden getters give the base holder the container ids
 * that tell a group row from a child row.
 */
package com.dallavan.inventory.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.common.expandable_adapter.BaseViewHolder;
import com.dallavan.inventory.R;

public class HealthRecordZyfyViewHolder extends BaseViewHolder {

    public LinearLayout mGroupLayout;
    public TextView mCostDateTv;
    public ImageView mExpandCostMenuIv;

    public TextView mChildCostMedicalName;
    public TextView mChildCostMedicalValue;
    public View mChildDivider;

    /**
     * Ids missing from the inflated layout leave their fields null, since findViewById returns
     * null when nothing matches, so bind code should touch only the fields of its own row kind.
     */
    public HealthRecordZyfyViewHolder(Context context, View itemView, int viewType) {
        super(context, itemView, viewType);

        mGroupLayout = (LinearLayout) itemView.findViewById(R.id.group_layout);
        mCostDateTv = (TextView) itemView.findViewById(R.id.cost_date);
        mExpandCostMenuIv = (ImageView) itemView.findViewById(R.id.expand_cost_menu);

        mChildCostMedicalName = (TextView) itemView.findViewById(R.id.cost_medical_name);
        mChildCostMedicalValue = (TextView) itemView.findViewById(R.id.cost_medical_value);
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
