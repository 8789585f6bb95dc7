/*
 * Runs a payment round trip in two steps. First, getPayUrl asks the server to sign a payment and
 * opens the returned page. Then the host's onResume triggers one query of the result. The same
 * NetworkTask is reconfigured for both requests, and the order number and the openPay flag carry
 * state from the first step to the second. Outcomes are posted as EventBus events whose titles
 * start with the prefix given to the constructor.
 */
package com.dallavan.common.method;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.GetPayUrlBean;
import com.dallavan.common.model.TyzfBean;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.LogUtil;
import com.demo.mytooldemo.allbase.tool.EventBusTool;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.LogTool;

import java.util.HashMap;

public class TyzfMethod {
    /**
     * Set only after a usable payment URL arrives, and cleared when the result query starts.
     */
    private boolean openPay = false;
    private String mOrderNo = "";
    private NetworkTask mPayUrlTask;
    private String mDistinguishTitle;

    public TyzfMethod(String distinguish) {
        this.mDistinguishTitle = distinguish;
        mPayUrlTask = new NetworkTask();
    }

    /**
     * 功能：获取统一支付地址并打开支付页面
     * @param tyzfBean 支付参数的封装，为null时发缺少数据的事件
     */
    public void getPayUrl(TyzfBean tyzfBean){

        if (tyzfBean == null){
            new EventBusTool.Builder()
                    .setDistinguishTitle(mDistinguishTitle+"统一支付缺少相关的数据")
                    .send();
            return;
        }

        double amt = tyzfBean.getAmt();
        double totalFee = tyzfBean.getTotalFee();
        String name = tyzfBean.getName() == null ? "" : tyzfBean.getName();
        String mobile = tyzfBean.getMobile() == null ? "" : tyzfBean.getMobile();
        String patientCode = tyzfBean.getPatientCode() == null ? "" : tyzfBean.getPatientCode();
        String busType = tyzfBean.getBusType() == null ? "" : tyzfBean.getBusType();
        String inHospitalRecordNumber = tyzfBean.getInHospitalRecordNumber() == null ? "" : tyzfBean.getInHospitalRecordNumber();
        int payType = tyzfBean.getPayType();

        mPayUrlTask
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/pay/generatePaySignature");
        // totalFee is sent only when it is positive; zero or a negative value leaves it out of the
        // request.
        if (totalFee > 0.0) mPayUrlTask.addParameter("totalFee", totalFee);

        HashMap<String, Object> hashMap = new HashMap<>();

        if ("4".equals(busType)){//busType为4时传住院号，否则传患者编号
            hashMap.put("inHospitalRecordNumber",inHospitalRecordNumber);
        }else {
            hashMap.put("patientCode",patientCode);
        }
        hashMap.put("busType", busType);
        hashMap.put("outpatientType",1);
        hashMap.put("hisOrderNumber","");
        hashMap.put("paymentBudgetNumber","");
        String appType = "1";
        int source = 2;
        String hosCode = "";
        // The hospital code defaults to "" when the logged-in user has none.
        if (LocalData.getLoginUser().getHospitalCode() != null) hosCode = LocalData.getLoginUser().getHospitalCode();
        // The amount is sent as text through String.valueOf, so 100 becomes "100.0" and 12.5
        // becomes "12.5". appType and source are fixed values, and body carries the map above as a
        // JSON string.
        mPayUrlTask
                .addParameter("mobile", mobile)
                .addParameter("name", name) //姓名
                .addParameter("hospitalCode", hosCode) //医院编码
                .addParameter("amt", String.valueOf(amt))//充值金额
                .addParameter("payType", payType)
                .addParameter("appType", appType)
                .addParameter("source", source)
                .addParameter("body", GsonTool.parseMapToJson(hashMap));


        mPayUrlTask
                .onSuccess((msg, data, extra) -> {
                    GetPayUrlBean getPayUrlBean = GsonTool.parseJsonToBean(data, GetPayUrlBean.class);
                    // A missing bean or an empty URL shows a toast and stops without setting
                    // openPay, so returning to the page triggers no query.
                    if (getPayUrlBean == null){
                        ToastUtil.showShort("打开支付失败,请联系管理员");
                        LogTool.i("支付时的GetPayUrlBean空了");
                        return;
                    }
                    String payUrl = getPayUrlBean.getPayUrl() == null ? "" : getPayUrlBean.getPayUrl();
                    if (payUrl.isEmpty()){
                        ToastUtil.showShort("打开支付失败,请联系管理员");
                        LogTool.i("支付时的payUrl空了");
                        return;
                    }
                    mOrderNo = getPayUrlBean.getOrderNo() == null ? "" : getPayUrlBean.getOrderNo();//申请地址成功了，已经生成了订单号
                    // Set before navigating, so that onResume, called when the user comes back
                    // from the web page, runs the result query.
                    openPay = true;//返回页面时据此查询支付结果

                    ARouter.getInstance().build("/remoteservice/RemoteServiceWebActivity").withString("url", payUrl).navigation();
                })
                .onFail((code, message) -> {
                    ToastUtil.showShort(message);
                })
                .post(this);
    }

    public void onResume() {//从支付页返回后查询支付结果
        // Only the first resume after a successful getPayUrl runs a query; later resumes do
        // nothing until getPayUrl succeeds again.
        if (openPay) checkPayResult();
    }

    private void checkPayResult() {
        new EventBusTool.Builder()
                .setDistinguishTitle(mDistinguishTitle+"统一支会完成正在查询中")
                .send();
        // Cleared before the request is sent, so repeated resumes while it is in flight do not
        // start another query.
        openPay = false;
        // tradeNo is the order number saved from the URL response, or "" if the server sent none.
        mPayUrlTask
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("agPay/notifyJss")
                .addParameter("tradeNo", mOrderNo)
                .onSuccess((msg, data, extra) -> {
                    LogUtil.i("dataLog","统一支付成功data:"+data+"\r\nmsg:"+msg+"\r\nextra:"+extra);
                    // On success the raw response data is forwarded as the event content; on
                    // failure a bare event is posted without the message.
                    new EventBusTool.Builder()
                            .setDistinguishTitle(mDistinguishTitle+"统一支付成功")
                            .setContent(data)
                            .send();
                })
                .onFail((code, message) -> {
                    LogUtil.i("dataLog","统一支付失败msg:"+message);
                    new EventBusTool.Builder()
                            .setDistinguishTitle(mDistinguishTitle+"统一支付失败")
                            .send();
                })
                .postObject(this);
    }
}
