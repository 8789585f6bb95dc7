/*
 * Shows a cancelable dialog that displays a boiling fee and asks the user to choose between two
 * options, then reports the choice. `Builder` collects the cost data and a listener. `create()`
 * inflates the layout, fills the price and wires the two option images and the two buttons.
 * `show()` simply creates a new dialog and shows it. The chosen option is kept in the Builder's
 * `mIsSelectBoilDrug` flag, which is false until `boilIv` is tapped, so confirming without a tap
 * reports false.
 */
package com.dallavan.pay.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.pay.R;
import com.dallavan.pay.model.BoilDrugCostVo;

public class BoilDrugDialog extends Dialog {


    /**
     * Applies the `CustomDialog` style; the content view is set later by `Builder.create()`.
     */
    public BoilDrugDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
    }

    public static class Builder {
        private Context mContext;
        private BoilDrugCostVo mBoilDrugCostVo;
        /**
         * Set by the two option click handlers and read only when confirm is pressed; whichever
         * option was tapped last decides the value.
         */
        private boolean mIsSelectBoilDrug;
        private OnConfirmClickListener mOnConfirmClickListener;


        public Builder(Context context) {
            mContext = context;
        }

        public Builder setBoilDrugCostVo(BoilDrugCostVo boilDrugCostVo) {
            mBoilDrugCostVo = boilDrugCostVo;
            return this;
        }

        public Builder setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
            mOnConfirmClickListener = onConfirmClickListener;
            return this;
        }

        /**
         * Each call builds a fresh dialog whose width is fixed by the `dp_280` dimension resource
         * and whose height wraps the content.
         */
        public BoilDrugDialog create() {
            final BoilDrugDialog dialog = new BoilDrugDialog(mContext);
            View view = LayoutInflater.from(mContext).inflate(R.layout.pay_dialog_boil_drug, null);
            int popupWidth = ResUtil.getDp(R.dimen.dp_280);
            dialog.setContentView(view, new LinearLayout.LayoutParams(popupWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

            final TextView costTv = view.findViewById(R.id.cost_tv);
            final ImageView boilIv = view.findViewById(R.id.boil_iv);
            final ImageView unBoilIv = view.findViewById(R.id.un_boil_iv);
            RoundTextView cancelBtn = view.findViewById(R.id.cancel_tv);
            RoundTextView confirmBtn = view.findViewById(R.id.confirm_tv);

             // 设置费用
            if (mBoilDrugCostVo != null) {
                costTv.setText(mBoilDrugCostVo.getPrice());
            }

             // 单选按钮
            boilIv.setOnClickListener((v) -> {
                unBoilIv.setImageResource(R.drawable.common_icon_unselected);
                boilIv.setImageResource(R.drawable.common_icon_selected);
                mIsSelectBoilDrug = true;
            });

            unBoilIv.setOnClickListener((v) -> {
                boilIv.setImageResource(R.drawable.common_icon_unselected);
                unBoilIv.setImageResource(R.drawable.common_icon_selected);
                mIsSelectBoilDrug = false;
            });

             // 取消和完成按钮
            cancelBtn.setOnClickListener((v) -> dialog.dismiss());
            confirmBtn.setOnClickListener((v) -> {
                // The dialog closes first and then the listener gets the flag; with no listener
                // set, confirm only closes the dialog.
                dialog.dismiss();
                if (mOnConfirmClickListener != null) {
                    mOnConfirmClickListener.onClick(mIsSelectBoilDrug);
                }
            });
            // Back press or an outside tap closes the dialog without calling the listener, the
            // same as the cancel button.
            dialog.setCancelable(true);
            return dialog;
        }

        public void show() {
            create().show();
        }
    }

    /**
     * `isSelectBoilDrug` is true only when `boil_iv` was the last option tapped before confirm.
     */
    public interface OnConfirmClickListener {
        void onClick(boolean isSelectBoilDrug);
    }

}
