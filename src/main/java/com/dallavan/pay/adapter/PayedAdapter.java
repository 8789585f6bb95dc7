/*
 * Binds a flat list of paid-bill rows to a RecyclerView, where each PayedAdapterVo is either a
 * bill header (isParent true) or one cost item of that bill. Two private delegates split the rows
 * on isParent: ParentItemDelegate fills the header layout from parentVo, and ChildItemDelegate
 * fills the item layout from childVo. setListener attaches the click handlers, which forward to
 * listeners the host supplies through the setters. Those handlers read the listener fields and the
 * holder position only when tapped. The guide setting from setGuideVo is read at bind and click
 * time, so a later value shows only after the host rebinds the rows.
 */
package com.dallavan.pay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.adapter.delegate.ItemViewDelegate;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.common.model.GuideVo;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.pay.R;
import com.dallavan.pay.model.PayedAdapterVo;
import com.dallavan.pay.model.PayedItemVo;
import com.dallavan.pay.model.PayedVo;
import com.dallavan.zhenqu.helper.ZhenQuHelper;

import java.util.List;

public class PayedAdapter extends MultiItemTypeAdapter<PayedAdapterVo> {
    private OnYSCFClickListener mOnYSCFClickListener;
    private OnQrCodeClickListener mOnQrCodeClickListener;
    private OnFeeDetailClickListener mOnFeeDetailClickListener;
    /**
     * Navigation guide settings. Until the host supplies them this is null, and then item rows
     * hide the guide icon and address taps do nothing.
     */
    private GuideVo mGuideVo;

    public void setGuideVo(GuideVo guideVo) {
        mGuideVo = guideVo;
    }

    public PayedAdapter(Context context, List<PayedAdapterVo> datas) {
        super(context, datas);
        // Each row matches exactly one delegate, because the two isForViewType checks test
        // isParent and its negation.
        addItemViewDelegate(new ChildItemDelegate());
        addItemViewDelegate(new ParentItemDelegate());
    }

    @Override
    protected void setListener(ViewGroup parent, final ViewHolder holder, int viewType) {
        // Views are looked up by id, and the null checks skip any view that this holder's layout
        // lacks, so one method serves both row types.
        super.setListener(parent, holder, viewType);
        View originalPrescriptionRtv = holder.getView(R.id.original_prescription_rtv);
        if (originalPrescriptionRtv != null) {
            originalPrescriptionRtv.setVisibility(View.GONE);
            RxUtil.setOnClickListener(originalPrescriptionRtv, view -> {
                if (mOnYSCFClickListener != null) {
                    // The position is read at tap time, not bind time, so it follows rows that
                    // have moved since they were bound.
                    int position = holder.getAdapterPosition();
                    mOnYSCFClickListener.onViewClick(holder, position);
                }
            });
        }
        View qrCodeIv = holder.getView(R.id.qr_code_iv);
        if (qrCodeIv != null) {
            RxUtil.setOnClickListener(qrCodeIv, view -> {
                if (mOnQrCodeClickListener != null) {
                    int position = holder.getAdapterPosition();
                    mOnQrCodeClickListener.onViewClick(holder, position);
                }
            });
        }
        View convertView = holder.getConvertView();
        // A tap on the whole row goes to the fee-detail listener for header and item rows alike;
        // the host decides what each kind of row does with it.
        convertView.setOnClickListener(view -> {
            if (mOnFeeDetailClickListener != null) {
                int position = holder.getAdapterPosition();
                mOnFeeDetailClickListener.onDetailClick(holder, position);
            }
        });
    }

    public interface OnYSCFClickListener {
        /**
         * 门诊原处方
         */
        void onViewClick(ViewHolder holder, int position);
    }

    public void setOnYSCFClickListener(OnYSCFClickListener onYSCFClickListener) {
        mOnYSCFClickListener = onYSCFClickListener;
    }

    public interface OnQrCodeClickListener {
        void onViewClick(ViewHolder holder, int position);
    }

    public void setOnQrCodeClickListener(OnQrCodeClickListener onQrCodeClickListener) {
        mOnQrCodeClickListener = onQrCodeClickListener;
    }

    public interface OnFeeDetailClickListener {
        void onDetailClick(ViewHolder holder, int position);
    }

    public void setOnFeeDetailClickListener(OnFeeDetailClickListener onFeeDetailClickListener) {
        mOnFeeDetailClickListener = onFeeDetailClickListener;
    }

    @Override
    protected boolean isEnabled(int viewType) {
        return viewType == 1;
    }

    private class ParentItemDelegate implements ItemViewDelegate<PayedAdapterVo> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.pay_item_payed_group;
        }

        @Override
        public boolean isForViewType(PayedAdapterVo item, int position) {
            return item.isParent;
        }

        @Override
        public void convert(ViewHolder holder, PayedAdapterVo payedAdapterVo, int position) {

            PayedVo payedVo = payedAdapterVo.parentVo;
            // The label shows only when takeWay is non-empty. The value "1" gives the
            // home-delivery text, and any other non-empty value gives the self-pickup text.
            holder.setVisible(R.id.deliver_tv, !TextUtils.isEmpty(payedVo.takeWay))
                    .setText(R.id.deliver_tv, "1".equals(payedVo.takeWay) ? "快递到家" : "到院自取");

            // Reformats the visit timestamp, dropping the time of day and keeping only
            // year-month-day.
            holder.setText(R.id.jz_date_tv, DateUtil.formatDateStr(payedVo.medicalDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
            TextView totalCostTv = holder.getView(R.id.total_cost_tv);
            totalCostTv.setText(SpannableUtil.getRMBSpannable(payedVo.totalFee, 12, 14));

            // The status text and its background both come from PayedVo, so the two stay
            // consistent for each pay state.
            holder.setText(R.id.receipt_num_tv, payedVo.invoiceNumber)
                    .setText(R.id.cost_time_tv, payedVo.costDate)
                    .setText(R.id.status_tv, payedVo.getPayStatusText())
                    .setBackgroundRes(R.id.status_tv, payedVo.getPayStatusBgRes());
        }

    }

    private class ChildItemDelegate implements ItemViewDelegate<PayedAdapterVo> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.pay_item_payed_child;
        }

        @Override
        public boolean isForViewType(PayedAdapterVo item, int position) {
            return !item.isParent;
        }

        @Override
        public void convert(ViewHolder holder, PayedAdapterVo payedAdapterVo, int position) {

            PayedItemVo itemVo = payedAdapterVo.childVo;
            holder.setText(R.id.item_name_tv, itemVo.itemName);
            holder.setText(R.id.dept_name_tv, itemVo.execute);
            TextView addressTv = (TextView) holder.getView(R.id.address_tv);
            addressTv.setText(itemVo.remark);//赋值，点击地址的时候进入 查看位置
            // This is evaluated on every bind, so the icon appears only after the host rebinds the
            // rows once guide settings arrive.
            holder.setVisible(R.id.guide_iv, mGuideVo != null && mGuideVo.showGuide());

            // Executed items grey all three text views with text_tips and show the executed mark;
            // all other items use text_secondary.
            holder.setTextColor(R.id.item_name_tv, ContextCompat.getColor(mContext, itemVo.isExecuted() ? R.color.text_tips : R.color.text_secondary));
            holder.setTextColor(R.id.dept_name_tv, ContextCompat.getColor(mContext, itemVo.isExecuted() ? R.color.text_tips : R.color.text_secondary));
            holder.setTextColor(R.id.address_tv, ContextCompat.getColor(mContext, itemVo.isExecuted() ? R.color.text_tips : R.color.text_secondary));
            holder.setVisible(R.id.executed_iv, itemVo.isExecuted());
            // The host sets isLast while flattening, so exactly one of the two dividers shows, and
            // the last one closes the bill's group.
            holder.setVisible(R.id.divider, !itemVo.isLast);
            holder.setVisible(R.id.last_divider, itemVo.isLast);


            // 设置item 点击查看位置,如果不管guide开关
            RxUtil.setOnClickListener(addressTv, view -> {
                // The listener is replaced on every bind and reads mGuideVo at tap time. Only null
                // is checked here, not showGuide().
                if (mGuideVo == null) {
                    return;
                }
                // Opens the navigation page with query parameters built from this item's execute
                // value.
                ZhenQuHelper.initWithFrame(mContext,
                        "https://nav.mobile.altetor.com/navigation_HCPort/index.html?" + mGuideVo.getUrlParams(itemVo.execute));
            });
        }
    }
}
