/*
 * Horizontal list of recharge amounts in which a tap selects exactly one amount. mList backs the
 * adapter. setData fills it either from the configured strings, when every one parses as an
 * integer, or else from RechargeAmountVo.getAmountList(), then refreshes the adapter. Each bound
 * cell takes its colours from the item's isSelected flag. A tap clears every flag, sets the tapped
 * one, rebinds all cells and reports the integer amount. Call setConfigAmountList before setData,
 * since setData reads the configured list at call time.
 */
package com.dallavan.basepay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.baselib.view.round.RoundViewDelegate;
import com.dallavan.basepay.R;
import com.dallavan.basepay.model.RechargeAmountVo;

import java.util.ArrayList;
import java.util.List;

public class SelectAmountView extends RecyclerView {

    private Context mContext;
    /**
     * This is the same list object handed to the adapter, so setData clears and refills it in
     * place. Replacing the reference would leave the adapter showing the old list.
     */
    private List<RechargeAmountVo> mList = new ArrayList<>();
    private CommonAdapter<RechargeAmountVo> adapter;
    private List<String> mConfigAmountList;
    private OnAmountClickListener mOnAmountClickListener;

    public SelectAmountView(Context context) {
        this(context, null);
    }

    public SelectAmountView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        adapter = new CommonAdapter<RechargeAmountVo>(mContext, R.layout.basepay_item_select_amount, mList) {
            @Override
            protected void convert(com.dallavan.baselib.adapter.ViewHolder holder, RechargeAmountVo item, int position) {
                RoundTextView amountTv = (RoundTextView) holder.getView(R.id.amount_tv);
                amountTv.setText(item.getAmount());
                RoundViewDelegate delegate = amountTv.getDelegate();
                // Selected cells are filled with the main colour and white text. Unselected ones
                // are white with a stroke border and secondary text.
                delegate.setBackgroundColor(ContextCompat.getColor(mContext,item.isSelected ? R.color.main : R.color.white));
                delegate.setStrokeColor(ContextCompat.getColor(mContext,item.isSelected ? R.color.main : R.color.stroke));
                // A selected cell drops its border because its fill already marks it; an
                // unselected cell gets a border width of 1.
                delegate.setStrokeWidth(item.isSelected ? 0 : 1);
                amountTv.setTextColor(ContextCompat.getColor(mContext,item.isSelected ? R.color.white : R.color.text_secondary));
                holder.setOnClickListener(R.id.amount_tv,(View.OnClickListener) view -> {
                    // Clearing every flag before setting the tapped one keeps at most one amount
                    // selected.
                    for (RechargeAmountVo amountVo : mList) {
                        amountVo.isSelected = false;
                    }
                    item.isSelected = true;
                    // Rebinding the whole list redraws the previously selected cell as unselected,
                    // not only the tapped one.
                    notifyDataSetChanged();
                    if(mOnAmountClickListener != null){
                        mOnAmountClickListener.onAmountClick(item.amount);
                    }
                });
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        setAdapter(adapter);
    }

    public SelectAmountView setData() {
        mList.clear();
        // A null or empty configuration skips this block and goes straight to the default amounts.
        if (mConfigAmountList != null && mConfigAmountList.size() > 0){
            boolean isAllConfigAmount = true;
            //判断是不是全是使用配置文件里的数据
            for (String amount : mConfigAmountList) {
                RechargeAmountVo rechargeAmountVo = new RechargeAmountVo();
                try {
                    // For ["10", "20", "50"], three items are added. For ["10", "abc"], parsing
                    // "abc" throws, so the defaults are used instead. Strings with spaces or
                    // decimals such as "9.9" also fail to parse.
                    rechargeAmountVo.amount = Integer.parseInt(amount);
                    mList.add(rechargeAmountVo);
                }catch (Exception e){
                    // Discards the items already parsed, so configured and default amounts are
                    // never mixed in one list.
                    mList.clear();
                    isAllConfigAmount = false;
                    break;
                }
            }
            //如果全是使用配置文件数据
            if(isAllConfigAmount){
                adapter.notifyDataSetChanged();
                return this;
            }
        }
        // Reached when there is no usable configuration or one entry failed to parse. mList is
        // already empty at this point in both cases.
        mList.addAll(RechargeAmountVo.getAmountList());
        adapter.notifyDataSetChanged();
        return this;
    }

    public SelectAmountView setConfigAmountList(List<String> configAmountList) {
        mConfigAmountList = configAmountList;
        return this;
    }

    public SelectAmountView setOnAmountClickListener(OnAmountClickListener onAmountClickListener) {
        mOnAmountClickListener = onAmountClickListener;
        return this;
    }

    public interface OnAmountClickListener{
        void onAmountClick(int amount);
    }
}
