/*
 * Renders a prescription list in which each group item gets one of two row layouts, chosen per
 * item by the group's own drug-kind checks: one for western and Chinese patent drugs, one for
 * herbal drugs. Both delegates are built in the constructor and registered with the base
 * multi-type adapter under view types 0 and 1. The western row fills a FlowLayout with one
 * inflated child row per drug. The herbal row shows only the first drug, in fixed text views.
 */
package com.dallavan.healthrecord.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.adapter.delegate.ItemViewDelegate;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.healthrecord.R;
import com.dallavan.healthrecord.model.PrescriptionDetailChildVo;
import com.dallavan.healthrecord.model.PrescriptionDetailGroupVo;

import java.util.List;

/**
 * 处方adapter
 */
public class PrescriptionAdapter extends MultiItemTypeAdapter<PrescriptionDetailGroupVo> {
    /**
     * Keys under which the two delegates are registered at the end of the constructor.
     */
    private static final int WESTERN_PRESCRIPTION = 0;//西药、中成药
    private static final int HERBAL_PRESCRIPTION = 1;//草药

    public PrescriptionAdapter(Context context, List<PrescriptionDetailGroupVo> datas) {
        super(context, datas);

        ItemViewDelegate<PrescriptionDetailGroupVo> westernPrescription = new ItemViewDelegate<PrescriptionDetailGroupVo>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.health_record_item_prescription_western;
            }

            @Override
            public boolean isForViewType(PrescriptionDetailGroupVo item, int position) {
                return item.isWesternOrChineseDrug();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void convert(ViewHolder holder, PrescriptionDetailGroupVo prescriptionVo, int position) {
                // The divider that separates groups is hidden for the first item only, so no line
                // appears above the list.
                holder.setVisible(R.id.divider, position != 0)
                        .setText(R.id.prescription_type_tv, prescriptionVo.getPrescriptionTypeName());

                List<PrescriptionDetailChildVo> list = prescriptionVo.prescriptionDrugList;
                // An empty or missing drug list still clears the FlowLayout, because a recycled
                // holder may still carry child rows from the group it showed before.
                if (list == null || list.size() == 0) {
                    ((FlowLayout) holder.getView(R.id.flow_layout)).removeAllViews();
                    return;
                }

                FlowLayout flowLayout = holder.getView(R.id.flow_layout);
                // Clearing before adding keeps children from piling up across rebinds; with three
                // drugs the layout ends with exactly three child rows.
                flowLayout.removeAllViews();

                //初始化子布局
                for (int i = 0; i < list.size(); i++) {
                    PrescriptionDetailChildVo vo = list.get(i);
                    // The child is inflated without a parent, so it has no layout params; width
                    // MATCH_PARENT (-1) and height WRAP_CONTENT (-2) are set explicitly on the
                    // next line.
                    View vChild = LayoutInflater.from(mContext)
                            .inflate(R.layout.health_record_item_prescription_western_child, null);
                    vChild.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -2));
                    // Every child except the last shows its divider: with three drugs, rows 0 and
                    // 1 show it and row 2 hides it.
                    vChild.findViewById(R.id.divider).setVisibility(i == list.size() - 1 ?
                            View.GONE : View.VISIBLE);
                    TextView medicationNameTv = vChild.findViewById(R.id.medication_name_tv);
                    TextView medicationNumTv = vChild.findViewById(R.id.medication_num_tv);
                    TextView medicationMethodTv = vChild.findViewById(R.id.medication_method_tv);
                    medicationNameTv.setText(vo.getWesternDrugNameAndSpecifications());
                    medicationNumTv.setText(vo.getWesternDrugQuantity());
                    medicationMethodTv.setText(vo.getDrugUsage());

                    flowLayout.addView(vChild);
                }
            }
        };

        ItemViewDelegate<PrescriptionDetailGroupVo> herbalPrescription = new ItemViewDelegate<PrescriptionDetailGroupVo>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.health_record_item_prescription_herbal;
            }

            @Override
            public boolean isForViewType(PrescriptionDetailGroupVo item, int position) {
                return item.isHerbalDrug();
            }

            @Override
            public void convert(ViewHolder holder, PrescriptionDetailGroupVo prescriptionVo, int position) {
                holder.setVisible(R.id.divider, position != 0)
                        .setText(R.id.prescription_type_tv, prescriptionVo.getPrescriptionTypeName());

                if (prescriptionVo.prescriptionDrugList != null
                        && !prescriptionVo.prescriptionDrugList.isEmpty()) {
                    //只显示第一条草药信息
                    PrescriptionDetailChildVo vo = prescriptionVo.prescriptionDrugList.get(0);
                    holder.setText(R.id.medication_name_tv, vo.getHerbalDrugName())
                            .setText(R.id.medication_num_tv, vo.getHerbalDrugNum())
                            .setText(R.id.medication_method_tv, vo.getDrugUsage());
                } else {
                    // Empty strings overwrite the three fields so that a recycled row does not
                    // keep the previous group's drug text.
                    holder.setText(R.id.medication_name_tv, "")
                            .setText(R.id.medication_num_tv, "")
                            .setText(R.id.medication_method_tv, "");
                }
            }
        };

        //添加不同type的 Adapter 布局
        addItemViewDelegate(WESTERN_PRESCRIPTION, westernPrescription);
        addItemViewDelegate(HERBAL_PRESCRIPTION, herbalPrescription);
    }
}
