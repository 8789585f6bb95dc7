/*
 * Builds and shows a fixed-width confirmation dialog for a SignVo order, filling it from that
 * order plus a fee and a balance supplied separately. The Builder collects these through chained
 * setters. create() then inflates the layout, binds the text, and chooses each button's behavior
 * by comparing the balance with the fee. When the balance falls short, the confirm button is
 * relabelled and sends the user to the recharge screen instead of calling the confirm listener.
 * The SignVo must be set before create(), because binding reads it unconditionally.
 */
package com.dallavan.sign.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.sign.R;
import com.dallavan.sign.model.SignVo;

public class SignDialog extends Dialog {
    public SignDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
    }

    public static class Builder {

        private Context mContext;
        /**
         * Read by create() for the displayed text and by the recharge jump; create() dereferences
         * it without a null check.
         */
        private SignVo mSignVo;
        /**
         * Fee and balance default to 0.0 when unset, so if neither is set the balance equals the
         * fee and the normal confirm path is used.
         */
        private double mRegFee;
        private double mBalance;
        private DialogInterface.OnClickListener mOnConfirmClickListener;
        private DialogInterface.OnClickListener mOnCancelClickListener;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setSignVo(SignVo signVo) {
            this.mSignVo = signVo;
            return this;
        }

        public Builder setRegFee(double regFee) {
            this.mRegFee = regFee;
            return this;
        }

        public Builder setBalance(double balance) {
            this.mBalance = balance;
            return this;
        }

        public Builder setOnCancelClickListener(DialogInterface.OnClickListener onCancelClickListener) {
            this.mOnCancelClickListener = onCancelClickListener;
            return this;
        }

        public Builder setOnConfirmClickListener(DialogInterface.OnClickListener onConfirmClickListener) {
            this.mOnConfirmClickListener = onConfirmClickListener;
            return this;
        }

        public SignDialog create() {
            final SignDialog dialog = new SignDialog(mContext);
            View layout = LayoutInflater.from(mContext).inflate(R.layout.sign_dialog_confirm, null);
            // Width is the dp_280 dimension truncated to whole pixels; height wraps the content.
            dialog.setContentView(layout, new LinearLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.dp_280), LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView deptTv = layout.findViewById(R.id.dept_tv);
            TextView docTv = layout.findViewById(R.id.doc_tv);
            TextView timeTv = layout.findViewById(R.id.time_tv);
            TextView nameCardTv = layout.findViewById(R.id.name_card_tv);
            TextView costTv = layout.findViewById(R.id.cost_tv);
            TextView balanceTv = layout.findViewById(R.id.balance_tv);
            TextView balanceTipsTv = layout.findViewById(R.id.balance_tips_tv);
            RoundTextView rechargeTv = layout.findViewById(R.id.recharge_tv);

            deptTv.setText(mSignVo.departmentName);
            docTv.setText(mSignVo.doctorName);
            timeTv.setText(mSignVo.getDiagnoseTime());
            nameCardTv.setText(mSignVo.getNameCardStr());
            costTv.setText(SpannableUtil.formatToRMBStr(mRegFee));
            balanceTv.setText(SpannableUtil.formatToRMBStr(mBalance));

            // Example: balance 20.0 with fee 50.0 gives 20 < 50, so the tip shows, the separate
            // recharge button hides, and the confirm button below takes over recharging. With
            // balance 50.0 equal to the fee, the comparison is false and the fee counts as
            // covered.
            balanceTipsTv.setVisibility(mBalance < mRegFee ? View.VISIBLE : View.GONE);
            rechargeTv.setVisibility(mBalance < mRegFee ? View.GONE : View.VISIBLE);
            rechargeTv.setOnClickListener(v -> {
                JumpToRecharge();
                dialog.dismiss();
            });
            // Dismisses first, then reports BUTTON_NEGATIVE to the optional cancel listener; with
            // no listener set, the button only closes the dialog.
            layout.findViewById(R.id.cancel_tv).setOnClickListener(v -> {
                dialog.dismiss();
                if (null != mOnCancelClickListener) {
                    mOnCancelClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            RoundTextView confirmTv = layout.findViewById(R.id.confirm_tv);
            // Uses the same comparison as the visibility rules, so the confirm listener is never
            // reached while the fee exceeds the balance.
            if (mBalance < mRegFee) {
                confirmTv.setText("去充值");
                confirmTv.setOnClickListener(v -> {
                    JumpToRecharge();
                    dialog.dismiss();
                });
            } else {
                confirmTv.setText("确定");
                confirmTv.setOnClickListener(v -> {
                    // The confirm listener receives BUTTON_POSITIVE only after the dialog is
                    // dismissed.
                    dialog.dismiss();
                    if (null != mOnConfirmClickListener) {
                        mOnConfirmClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            // Back can close the dialog without calling either listener.
            dialog.setCancelable(true);
            return dialog;
        }

        /**
         * Builds a fresh dialog on every call, so repeated calls create separate instances.
         */
        public void show() {
            create().show();
        }

        /**
         * Navigates through ARouter by route path to the recharge home activity; each caller
         * dismisses the dialog right after.
         */
        private void JumpToRecharge() {
            FamilyVo familyVo = new FamilyVo();
            familyVo.realname = mSignVo.patientName;
            familyVo.mobile = mSignVo.mobile;
            familyVo.patientCode = mSignVo.patientCode;
            familyVo.patientMedicalCardNumber = mSignVo.patientMedicalCardNumber;
            ARouter.getInstance().build("/recharge/RechargeHomeActivity").navigation();
        }
    }
}
