/*
 * Builds a modal dialog that lets the user pick one or more cards from a list. Callers set the
 * card list and confirm listener, then call create() before show(), because show() uses the dialog
 * that create() builds. Tapping a row flips the isSelected flag on that CardVo, so the selection
 * lives in the caller's card objects. On confirm, the flagged cards are collected and handed to
 * the listener together with the dialog, and the dialog does not close itself.
 */
package com.dallavan.family.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.model.CardVo;
import com.dallavan.common.util.RxUtil;
import com.dallavan.family.R;

import java.util.ArrayList;
import java.util.List;

public class SelectCardDialog {
    private Context mContext;
    private Dialog mDialog;
    /**
     * Must be set before create(), because the adapter binds to it and refreshSelectCardList loops
     * over it; a null list makes that loop throw.
     */
    private List<CardVo> mCardList;
    private OnConfirmClickListener mOnConfirmClickListener;
    /**
     * One list is reused for every confirm click: it is cleared and refilled each time, so a
     * listener that keeps the reference sees it change on the next confirm.
     */
    private List<CardVo> mSelectCardList = new ArrayList<>();

    public SelectCardDialog(Context context) {
        mContext = context;
    }

    public SelectCardDialog setCardList(List<CardVo> cardList) {
        mCardList = cardList;
        return this;
    }

    public SelectCardDialog setOnConfirmClickListener(OnConfirmClickListener cardList) {
        mOnConfirmClickListener = cardList;
        return this;
    }

    /**
     * The content is fixed at the dp_300 by dp_270 dimensions, and setCancelable(false) stops the
     * back key from closing the dialog, so only the cancel button or the listener can dismiss it.
     */
    public SelectCardDialog create() {
        mDialog = new Dialog(mContext, R.style.CustomDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.family_dialog_bind_card, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ResUtil.getDp(R.dimen.dp_300), ResUtil.getDp(R.dimen.dp_270));
        mDialog.setContentView(view, params);
        initView(view);
        mDialog.setCancelable(false);
        return this;
    }

    private void initView(View view) {
        // The adapter wraps mCardList itself rather than a copy, so toggling a row changes the
        // caller's CardVo objects.
        CommonAdapter<CardVo> cardVoCommonAdapter = new CommonAdapter<CardVo>(mContext, R.layout.common_item_dialog_bind_card, mCardList) {
            @Override
            protected void convert(ViewHolder holder, CardVo cardVo, int position) {
                holder.setText(R.id.card_name_tv, cardVo.patientMedicalCardName);
                holder.setText(R.id.card_type_tv, cardVo.patientNature);
                holder.setText(R.id.card_num_tv, cardVo.patientMedicalCardNumber);
                holder.setImageResource(R.id.select_iv, cardVo.isSelected ? R.drawable.common_icon_selected : R.drawable.common_icon_unselected);
                // The click handler is reattached on every bind; after the flag flips,
                // notifyDataSetChanged rebinds all rows so the select icon follows the new value.
                RxUtil.setOnClickListener(holder.getConvertView(), v -> {
                    cardVo.isSelected = !cardVo.isSelected;
                    notifyDataSetChanged();
                });
            }
        };

        RecyclerView recyclerView = (RecyclerView) view.findViewById(com.dallavan.baselib.R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(cardVoCommonAdapter);

        RoundTextView cancelTv = (RoundTextView) view.findViewById(R.id.cancel_tv);
        RoundTextView confirmTv = (RoundTextView) view.findViewById(R.id.confirm_tv);

        cancelTv.setOnClickListener(v -> mDialog.dismiss());
        // With three cards of which two are flagged, the listener receives a two-item list; with
        // none flagged, only a toast appears and the listener is not called.
        confirmTv.setOnClickListener(v -> {
            refreshSelectCardList();
            if (mSelectCardList.size() == 0) {
                ToastUtil.showShort(mContext.getString(R.string.family_select_card_please));
            } else if (mOnConfirmClickListener != null) {
                mOnConfirmClickListener.onConfirmClick(mSelectCardList, mDialog);
            }
        });
    }

    /**
     * The selection is rebuilt from the flags in list order, so it matches what the rows currently
     * show.
     */
    private void refreshSelectCardList() {
        mSelectCardList.clear();
        for (CardVo cardVo : mCardList) {
            if (cardVo.isSelected) {
                mSelectCardList.add(cardVo);
            }
        }
    }

    /**
     * Throws if create() has not been called yet, since mDialog is still null.
     */
    public void show() {
        mDialog.show();
    }

    public interface OnConfirmClickListener {
        void onConfirmClick(List<CardVo> cardList, Dialog dialog);
    }

}
