/*
 * Vertical single-choice list of payment types. The constructor loads the list from
 * PayTypeVo.getPayTypeList before init, because the adapter is built over that list. init inflates
 * the layout that contains the RecyclerView and binds each row's icon, title, tip and selection
 * mark. Tapping a row clears every flag, marks that row, rebinds all rows and reports its payType
 * to the listener.
 */
package com.dallavan.basepay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.basepay.R;
import com.dallavan.basepay.model.PayTypeVo;

import java.util.List;

public class SelectPayTypeLayout extends LinearLayout {

    private Context mContext;
    private List<PayTypeVo> mList;
    private OnPayTypeClickListener mOnPayTypeClickListener;

    public SelectPayTypeLayout(Context context) {
        this(context, null);
    }

    public SelectPayTypeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Has to happen before init: the adapter created there captures this list reference.
        mList = PayTypeVo.getPayTypeList(context);
        init();
    }

    private void init() {
        inflate(mContext, R.layout.basepay_layout_pay_type_select,this);
        CommonAdapter<PayTypeVo> adapter = new CommonAdapter<PayTypeVo>(mContext,R.layout.basepay_item_select_pay_type,mList) {
            @Override
            protected void convert(ViewHolder holder, PayTypeVo item, int position) {
                holder.setImageResource(R.id.icon_iv,item.payIcon);
                holder.setText(R.id.pay_item_tv,item.payTypeItem);
                holder.setText(R.id.pay_tips_tv,item.payTypeTips);
                // The mark is redrawn from the flag on every bind, so notifyDataSetChanged is
                // enough to move it.
                holder.setImageResource(R.id.select_iv,item.isSelected ? R.drawable.common_icon_selected : R.drawable.common_icon_unselected);
                // The whole row is clickable, not just the mark. The listener is reattached on
                // every bind, so a recycled row always reports its current item.
                holder.getConvertView().setOnClickListener(view -> {
                    for (PayTypeVo payTypeVo : mList) {
                        payTypeVo.isSelected = false;
                    }
                    item.isSelected = true;
                    notifyDataSetChanged();
                    if(mOnPayTypeClickListener != null){
                        mOnPayTypeClickListener.onPayTypeClick(item.payType);
                    }
                });
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // Disabling nested scrolling lets the rows move with an enclosing scrolling container
        // instead of scrolling separately.
        recyclerView.setNestedScrollingEnabled(false);
    }

    public void setOnPayTypeClickListener(OnPayTypeClickListener onPayTypeClickListener) {
        mOnPayTypeClickListener = onPayTypeClickListener;
    }

    public interface OnPayTypeClickListener{
        void onPayTypeClick(int payType);
    }
}
