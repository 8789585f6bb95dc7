/*
 * Shows a payable amount and a confirm button in a bottom bar inflated into this LinearLayout. The
 * amount is rendered through SpannableUtil.getRMBSpannable with sizes 12 and 16, and confirm taps
 * are forwarded to an optional listener.
 */
package com.dallavan.blfy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dallavan.blfy.R;
import com.dallavan.blfy.util.RxUtil;
import com.dallavan.blfy.util.SpannableUtil;

public class BottomPayLayout extends LinearLayout {
    private Context mContext;
    private TextView mAmountTv,mConfirmTv;
    /**
     * Starts at zero, so the freshly inflated bar shows a zero amount until refreshAmount is
     * called.
     */
    private double mAmount=0;

    public BottomPayLayout(Context context) {
        this(context, null);
    }

    public BottomPayLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }
    private OnConfirmClickListener mOnConfirmClickListener;

    private void init(){
        initView();
        setClick();
    }

    private void initView() {
        inflate(mContext, R.layout.blfy_layout_pay_bottom,this);
        mAmountTv=findViewById(R.id.amount_tv);
        mConfirmTv=findViewById(R.id.confirm_tv);
        mAmountTv.setText(SpannableUtil.getRMBSpannable(mAmount,12,16));
    }

    private void setClick(){
        // The lambda reads the listener field at click time, so a listener set after construction
        // still receives taps; with none set, taps do nothing.
        RxUtil.setOnClickListener(mConfirmTv, v-> {
            if(mOnConfirmClickListener!=null)
                mOnConfirmClickListener.onConfirmClick();
        });
    }

    /**
     * Keeps the stored amount and the displayed text in step by re-rendering with the same sizes
     * used in initView.
     */
    public void refreshAmount(double amount) {
        mAmount=amount;
        mAmountTv.setText(SpannableUtil.getRMBSpannable(mAmount,12,16));
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        mOnConfirmClickListener = onConfirmClickListener;
    }

    public interface OnConfirmClickListener{

        void onConfirmClick();
    }
}
