/*
 * Renders the flattened record list with two row types, and each AdapterVo's isParent flag picks
 * the delegate. Parent rows show their group's date. Child rows show the item's name, shortened
 * time, a signed amount coloured by sign, a divider, and an arrow for items that can be opened.
 * Only the child type is clickable.
 */
package com.dallavan.recharge.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.adapter.delegate.ItemViewDelegate;
import com.dallavan.common.model.ConsumptionItemVo;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.recharge.R;
import com.dallavan.recharge.model.AdapterVo;

import java.util.List;

public class AccountAdapter extends MultiItemTypeAdapter<AdapterVo> {

    private Context mContext;

    public AccountAdapter(Context context, List<AdapterVo> list) {
        super(context, list);
        this.mContext = context;
        // Swapping these two registrations would change which row type isEnabled accepts as
        // clickable.
        addItemViewDelegate(new ChildItemDelegate());
        addItemViewDelegate(new ParentItemDelegate());
    }

    // Only the first registered delegate (child rows) is clickable
    @Override
    protected boolean isEnabled(int viewType) {
        return viewType == 0;
    }

    private class ParentItemDelegate implements ItemViewDelegate<AdapterVo> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.recharge_item_account_group;
        }

        @Override
        public boolean isForViewType(AdapterVo adapterVo, int position) {
            // This predicate and the child delegate's are exact complements, so every row matches
            // exactly one delegate.
            return adapterVo.isParent;
        }

        @Override
        public void convert(ViewHolder viewHolder, AdapterVo adapterVo, int position) {
            viewHolder.setText(R.id.month_tv, adapterVo.parentVo.getDate());
        }
    }

    private class ChildItemDelegate implements ItemViewDelegate<AdapterVo> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.recharge_item_account_child;
        }

        @Override
        public boolean isForViewType(AdapterVo adapterVo, int position) {
            return !adapterVo.isParent;
        }

        @Override
        public void convert(ViewHolder viewHolder, AdapterVo adapterVo, int position) {

            ConsumptionItemVo itemVo = adapterVo.childVo;
            viewHolder.setText(R.id.item_name_tv, itemVo.itemName);
            // Drops the first five characters of the time. A time shorter than five characters, or
            // a null time, throws here, outside the try below.
            viewHolder.setText(R.id.time_tv, itemVo.itemTime.substring(5));

            TextView accountTv = viewHolder.getView(R.id.account_tv);
            try {
                // If parsing fails, the text is cleared and the primary text color is used.
                double itemAmount = Double.parseDouble(itemVo.itemAmount);
                accountTv.setText(SpannableUtil.getPlusMinusSpannable(itemAmount, 12, 16));
                // Non-negative amounts use the primary text colour and negative ones red. For
                // example, -12.5 is red and 0 is primary.
                accountTv.setTextColor(ContextCompat.getColor(mContext, itemAmount >= 0 ? R.color.text_primary : R.color.red));
            } catch (Exception e) {
                LogUtil.e("TAG", e.getMessage());
                // The reset is needed because view holders are recycled; without it, a row with an
                // unparsable amount would show the previous row's amount and colour.
                accountTv.setText("");
                accountTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_primary));
            }

            // The divider is hidden under a group's last item. The arrow appears only for items
            // with a trade number, which are the same items RechargeRecordActivity lets the user
            // open.
            viewHolder.setVisible(R.id.divider_view, !itemVo.isLastOne);
            viewHolder.setVisible(R.id.arrow_iv, !TextUtils.isEmpty(itemVo.tradeNo));
        }
    }
}
