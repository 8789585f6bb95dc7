/*
 * Shows a modal dialog listing appointment time slots in a two-column grid, with a department name
 * and a registration fee above them, and reports the tapped slot to a listener. The setters only
 * store values and return the same instance so calls can be chained. create() must run after them,
 * because initView reads the stored name, fee and list while building the views. show() needs the
 * Dialog that create() builds. Slots with no numbers left are drawn muted and ignore taps, while
 * an open slot hands the list and its position to the listener and closes the dialog.
 */
package com.dallavan.appoint.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.appoint.R;
import com.dallavan.appoint.model.NumberVo;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;

import java.util.List;

public class SelectHalfDayNumDialog {
    private Context mContext;
    private Dialog mDialog;

    private String mDeptName;
    private double mRegFee;
    private List<NumberVo> mNumList;
    /**
     * Optional; when it is null, tapping a slot does nothing and the dialog stays open.
     */
    private OnDialogItemClickListener mOnDialogItemClickListener;

    public SelectHalfDayNumDialog(Context context) {
        this.mContext = context;
    }

    public SelectHalfDayNumDialog setDeptName(String deptName) {
        this.mDeptName = deptName;
        return this;
    }

    public SelectHalfDayNumDialog setRegFee(double v) {
        this.mRegFee = v;
        return this;
    }

    public SelectHalfDayNumDialog setNumberList(List<NumberVo> numList) {
        this.mNumList = numList;
        return this;
    }

    public SelectHalfDayNumDialog setOnDialogItemClickListener(OnDialogItemClickListener onDialogItemClickListener) {
        mOnDialogItemClickListener = onDialogItemClickListener;
        return this;
    }

    /**
     * Builds a new Dialog and views on each call, so calling it twice replaces mDialog, and show()
     * then affects only the latest one.
     */
    public SelectHalfDayNumDialog create() {
        mDialog = new Dialog(mContext, R.style.CustomDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.appoint_dialog_select_half_day_num, null);
        // The width is fixed to the dp_280 dimension and the height wraps the grid, so a long slot
        // list makes the dialog taller.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ResUtil.getDp(R.dimen.dp_280), LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(view, params);

        initView(view);

        view.findViewById(R.id.close_iv).setOnClickListener(v -> mDialog.dismiss());
        // With cancelable off, back presses and outside touches do not close the dialog; only the
        // close icon or a successful slot tap dismisses it.
        mDialog.setCancelable(false);
        return this;
    }

    private void initView(View view) {
        TextView deptTv = view.findViewById(R.id.dept_tv);
        TextView priceTv = view.findViewById(R.id.price_tv);
        deptTv.setText(mDeptName);
        // The fee is drawn through SpannableUtil with the two size arguments 12 and 16, so the
        // currency part and the amount can differ in size.
        priceTv.setText(SpannableUtil.getRMBSpannable(mRegFee, 12, 16));

        // The adapter receives mNumList as it stands when create() runs, so the list must be set
        // before create().
        CommonAdapter adapter = new CommonAdapter<NumberVo>(mContext, R.layout.appoint_item_select_num, mNumList) {
            @Override
            protected void convert(ViewHolder holder, NumberVo item, int position) {
                RoundTextView timeTv = (RoundTextView) holder.getView(R.id.time_tv);
                timeTv.setText(item.getDiagnoseTime());
                // A slot with leftNumber 0 gets the tips text color and the no-number background;
                // any other value, including negatives, gets the available colors.
                timeTv.setTextColor(ContextCompat.getColor(mContext, item.leftNumber == 0 ? R.color.text_tips : R.color.text_has_number));
                timeTv.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, item.leftNumber == 0? R.color.bg_color_has_not_number: R.color.bg_color_has_number));
                RxUtil.setOnClickListener(holder.getView(R.id.time_tv), v -> {
                    // The click checks leftNumber > 0, so a slot with 0 is never reported, even
                    // though it is still drawn and clickable.
                    if (item.leftNumber > 0 && mOnDialogItemClickListener != null) {
                        // The listener receives the whole list and the index rather than the item,
                        // so it can read neighbouring slots; dismissal happens only after the
                        // callback returns.
                        mOnDialogItemClickListener.onDialogItemClick(mNumList, position);
                        mDialog.dismiss();
                    }

                });

            }
        };
        RecyclerView recyclerView = view.findViewById(com.dallavan.baselib.R.id.recyclerview);
        // A span count of 2 lays the slots out two per row, filled left to right.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        recyclerView.setAdapter(adapter);
    }

    /**
     * create() must have been called first; otherwise mDialog is null and this call throws a
     * NullPointerException.
     */
    public void show() {
        mDialog.show();
    }

}
