/*
 * Bottom bar of a payment screen, showing an amount and a confirm button. The constructors inflate
 * the layout, look up both views, show an initial amount of 0 and wire the confirm click to the
 * listener. refreshAmount stores and redraws the amount. setVisible switches whether confirm
 * accepts clicks and colours it main or gray.
 */
package com.dallavan.basepay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dallavan.basepay.R;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;

public class BottomPayLayout extends LinearLayout {

    private Context mContext;
    private TextView mAmountTv;
    private TextView mConfirmTv;
    private double mAmount;
    private OnConfirmClickListener mOnConfirmClickListener;

    public BottomPayLayout(Context context) {
        this(context, null);
    }

    public BottomPayLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        mAmount = 0;
        initView();
        setClick();
    }

    private void initView() {
        // Inflating with this as root attaches the views to the layout, which is why the
        // findViewById calls right after can locate them.
        inflate(mContext, R.layout.basepay_layout_pay_bottom, this);
        mAmountTv = findViewById(R.id.amount_tv);
        mConfirmTv = findViewById(R.id.confirm_tv);
        mAmountTv.setText(SpannableUtil.getRMBSpannable(mAmount,12,16));
    }

    private void setClick() {
        // The listener field is read at click time, not at wiring time, so
        // setOnConfirmClickListener can be called after construction. Clicks before then are
        // ignored.
        RxUtil.setOnClickListener(mConfirmTv, view -> {
            if (mOnConfirmClickListener != null) {
                mOnConfirmClickListener.onConfirmClick();
            }
        });
    }

    public void refreshAmount(double amount) {
        mAmount = amount;
        mAmountTv.setText(SpannableUtil.getRMBSpannable(mAmount,12,16));
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        mOnConfirmClickListener = onConfirmClickListener;
    }

    /**
     * Only clickability and background colour change here; the bar's visibility stays as it is.
     */
    public void setVisible(boolean canPay){
        mConfirmTv.setClickable(canPay);
        mConfirmTv.setBackgroundColor(getResources().getColor(canPay ? R.color.main : R.color.gray));
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }
}
