/*
 * Builds a non-cancelable dialog that lists HisCardVo entries in a vertical RecyclerView, each row
 * showing the card name and number. Tapping a row dismisses the dialog and hands that entry to the
 * listener. setCardList must come before create, because create builds the adapter from the list
 * held at that moment. create must come before show, because show uses the dialog that create
 * builds. The listener is read at click time, so it can be set at any point before a tap.
 */
package com.dallavan.common.view;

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
import com.dallavan.common.R;
import com.dallavan.common.model.HisCardVo;
import com.dallavan.common.util.RxUtil;

import java.util.List;

public class SelectHisCardDialog {

    private List<HisCardVo> mCardList;
    private Context mContext;
    private Dialog mDialog;
    private OnCardSelectListener mOnCardClickListener;

    public SelectHisCardDialog(Context context) {
        this.mContext = context;
    }

    public SelectHisCardDialog setCardList(List<HisCardVo> cardList) {
        this.mCardList = cardList;
        return this;
    }

    public SelectHisCardDialog setOnCardClickListener(OnCardSelectListener onCardClickListener) {
        this.mOnCardClickListener = onCardClickListener;
        return this;
    }


    public SelectHisCardDialog create() {
        mDialog = new Dialog(mContext, R.style.CustomDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_dialog_bind_card, null);
        // The content is fixed at the dp_280 dimension wide and wraps its height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ResUtil.getDp(R.dimen.dp_280), LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(view, layoutParams);
        initView(view);
        // Back press and outside touches cannot close it; within this class the dialog is
        // dismissed only when a row is tapped while a listener is set.
        mDialog.setCancelable(false);
        return this;
    }

    private void initView(View view) {
        CommonAdapter<HisCardVo> commonAdapter = new CommonAdapter<HisCardVo>(mContext, R.layout.common_item_dialog_bind_card, mCardList) {
            @Override
            protected void convert(ViewHolder holder, HisCardVo vo, int position) {
                holder.setText(R.id.card_name_tv, vo.patientMedicalCardName);
                holder.setText(R.id.card_num_tv, vo.patientMedicalCardNumber);
                RxUtil.setOnClickListener(holder.getConvertView(), v -> {
                    // Without a listener the tap does nothing and the dialog stays open.
                    if (mOnCardClickListener != null) {
                        mDialog.dismiss();
                        mOnCardClickListener.selectCard(vo);
                    }
                });
            }
        };
        // The id comes from the base library's R class, so the inflated layout must contain a view
        // with that id.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(com.dallavan.baselib.R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(commonAdapter);
    }


    public void show() {
        mDialog.show();
    }

    /**
     * 卡片的选择事件
     */
    public interface OnCardSelectListener {
        void selectCard(HisCardVo vo);
    }
}
