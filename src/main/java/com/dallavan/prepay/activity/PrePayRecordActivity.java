/*
 * Lists the prepayment records of one hospital stay. ARouter fills the @Autowired fields from the
 * launching Intent before use. initView shows the patient name and code. loadData posts a JSON
 * query whose patient parameters depend on mQueryType. The base activity's showContent, showEmpty
 * and showError then display the first returned record's payments, an empty state or the failure
 * message, and the adapter draws each payment as a row.
 */
package com.dallavan.prepay.activity;

import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseRvActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.prepay.R;
import com.dallavan.prepay.model.RecordDetailVo;
import com.dallavan.prepay.model.RecordVo;

import java.util.List;

@Route(path = "/prepay/PrePayRecordActivity")
public class PrePayRecordActivity extends BaseRvActivity<RecordDetailVo> {
    /**
     * Fields are package-private, not private, so the injector class in this package can assign
     * them directly.
     */
    @Autowired(name = "familyVo")
    FamilyVo mFamilyVo;
    @Autowired(name = "patientName")
    String mPatientName;
    //住院号
    @Autowired(name = "inHospNumber")
    String mInHosNumber;
    //住院号
    @Autowired(name = "inHospCode")
    String mInHosCode;
    /**
     * 4 queries by mInHosNumber; any other value, including the default 0, queries by mFamilyVo's
     * ID card.
     */
    @Autowired(name = "queryType")
    int mQueryType;
    
    private NetworkTask mQueryTask;
    
    @Override
    protected int getLayoutId() {
        return R.layout.prepay_activity_record;
    }

    @Override
    protected void initView() {
        initToolbar(getString(R.string.prepay_prepay_record));
        TextView nameTv=findViewById(R.id.name_tv);
        TextView zyhTv=findViewById(R.id.zyh_tv);
        nameTv.setText(mPatientName);
        zyhTv.setText(mInHosCode);
    }

    @Override
    protected MultiItemTypeAdapter<RecordDetailVo> getAdapter(List<RecordDetailVo> recordDetailVos) {
        return new CommonAdapter<RecordDetailVo>(mContext, R.layout.prepay_item_record,mList) {
            @Override
            protected void convert(ViewHolder viewHolder, RecordDetailVo recordDetailVo, int position) {
                viewHolder.setText(R.id.pay_type_tv,recordDetailVo.getPayChannel());
                viewHolder.setText(R.id.pay_time_tv,recordDetailVo.getPayTime());
                TextView amountTv=viewHolder.getView(R.id.amount_tv);
                amountTv.setText(SpannableUtil.getRMBSpannable(recordDetailVo.payAmount,12,16));
                // The divider is hidden only on the last row; with 3 rows it shows under rows 0
                // and 1 and not under row 2.
                viewHolder.setVisible(R.id.divider_view,position!=mList.size()-1);
            }
        };
    }

    @Override
    protected void loadData() {
        // One task is created and reused on every reload.
        if (mQueryTask==null){
            mQueryTask=new NetworkTask();
        }
        mQueryTask.setMediaTypes(NetworkTask.MediaTypes.JSON).setUrl("auth/hospitalization/listPaymentHistory")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("queryType", mQueryType);
        if (mQueryType==4){
            mQueryTask.addParameter("inHospitalRecordNumber",mInHosNumber);
        }else{
            // mFamilyVo is used without a null check here, so for any queryType other than 4 the
            // familyVo extra must have been supplied.
            mQueryTask.addParameter("patientIdentityCardType",mFamilyVo.cardtype).addParameter("patientIdentityCardNumber",mFamilyVo.idcard);
        }
        mQueryTask.onSuccess((status, s, object) -> {
            // The response text is parsed as an array of RecordVo. Only the first element's
            // paymentRecord list is shown, and a null or empty array shows the empty state.
            List<RecordVo> list=JSON.parseArray(s,RecordVo.class);
            if (list!=null&&list.size()>0){
                showContent(list.get(0).paymentRecord);
            }else{
                showEmpty();
            }
        }).onFail((code, msg) -> showError(msg)).post(this);
    }
}
