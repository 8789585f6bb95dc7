package com.dallavan.remoteservice.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.chat.activity.BasePayWebActivity;
import com.dallavan.chat.helper.ChatManager;
import com.dallavan.chat.model.H5PayInfoVo;
import com.dallavan.common.delegate.family.FamilyMatchCallBack;
import com.dallavan.common.delegate.family.FamilyMatcherDelegate;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.GetPayUrlBean;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.paylib.model.pay.PayBodyVo;
import com.dallavan.paylib.model.pay.ZXWZBodyVo;
import com.dallavan.remoteservice.R;
import com.dallavan.remoteservice.model.DrugOrderBodyVo;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.LogTool;

import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/remoteservice/RemoteServiceWebActivity")
public class RemoteServiceHandlerWebActivity extends BasePayWebActivity {

    @Autowired(name = "remoteBusType")
    int mRemoteBusType;


    /**
     * True only between a pay URL loaded by handleUriToPay and the next checkPay.
     */
    private boolean onLinePay = false;  //是否是线上支付,web链接支付时获取支付id
    /**
     * mGetPayUrlTask fetches the signed pay URL, and mPayUrlTask confirms payment; both are
     * created in onCreate and cancelled in onDestroy.
     */
    private NetworkTask mGetPayUrlTask, mPayUrlTask;
    private String mOrderNo;

    public H5PayInfoVo mPayInfoVo;
    /**
     * Set by the drugPay link and never cleared, so every later getPayBody call parses a
     * DrugOrderBodyVo.
     */
    private boolean isZxgy;

    /**
     * Filled by getPayBody from the consultation body on the non-drug path.
     */
    public String mConsultId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNew();
    }

    private void initNew() {
        mGetPayUrlTask = new NetworkTask();
        mPayUrlTask = new NetworkTask();
    }

    @Override
    protected boolean handleUri(Uri uri) {
        LogUtil.i("dataLog", "网页地址是" + uri.toString());
        // Prefixes are tested in order, and the first match wins. Returning true marks the link as
        // handled here, and false reports it unhandled. The queryOnlinePay branch passes on
        // handleUriToPay's result, so a bad param yields false.
        if (uri.toString().startsWith("app://queryOnlinePay"))
            return handleUriToPay(uri);
        else if (uri.toString().startsWith("alipays") || uri.toString().startsWith("alipay")) {//支付宝支付
            LogTool.i("支付宝支付地址是" + uri.toString());
            // Hands the scheme link to whichever installed app claims it; if none does,
            // startActivity throws ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri.toString()));
            startActivity(intent);
            return true;
        } else if
        (uri.toString().startsWith("weixin://wap/pay")) {//微信支付
            LogTool.i("微信支付地址是" + uri.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri.toString()));
            startActivity(intent);
            return true;
        } else if (uri.toString().startsWith("app://finshpay")) {
            // With no pending online payment, this link only closes the page.
            if (onLinePay) {
                checkPay();
            } else
                finish();
            return true;
        }
        // The WeChat pay page is loaded in this WebView with an extra Referer header, applied to
        // this load only.
        if (uri.toString().startsWith("https://wx.tenpay.com")) {
            HashMap<String, String> map = new HashMap<>(1);
            map.put("Referer", "https://pay.example");
            String url = uri.toString();
            LogTool.i("微信支付地址是：" + url);
            getWebView().loadUrl(url, map);
            return true;
        } else if (uri.toString().startsWith("app://queryOnlineIM")) {
            // Both IM links open the chat room for the consultId in the query string.
            handleUriToChat(uri, false);
            return true;
        } else if (uri.toString().startsWith("app://medicalAgainIM")) {//复诊咨询页面
            handleUriToChat(uri, true);
            return true;
        } else if (uri.toString().startsWith("app://toQueryOnlineList")) {//问诊记录页面
            ARouter.getInstance().build("/remoteservice/MyConsultationRecordActivity").navigation();
            // finish removes this page once the record list has been opened.
            finish();
            return true;
        } else if (uri.toString().startsWith("app://drugPay")) {//中心供应缴费
            // Set before handleUriToPay so getPayBody later parses the drug order body. Unlike
            // queryOnlinePay, this branch returns true even if the param is missing.
            isZxgy = true;
            handleUriToPay(uri);
            return true;
        } else if (uri.toString().startsWith("app://dallavan?com_dallavan_app_business_type=9")) { //云诊室
            // The idCard query value is matched to a family member, and the pay home opens only
            // inside the match callback.
            String idCard = uri.getQueryParameter("idCard");
            FamilyMatcherDelegate familyMatcherDelegate = new FamilyMatcherDelegate(this);
            familyMatcherDelegate.matchFamilyByIdCard(idCard, new FamilyMatchCallBack() {
                @Override
                public void onFamilyMatched(FamilyVo familyVo) {
                    ARouter.getInstance().build("/pay/PayHomeActivity").withBoolean("isCloud", true).withParcelable("inputFamilyVo", familyVo).navigation();
                }
            });
            return true;
        }
        return false;
    }

    private void checkPay() {
        // Cleared before the request so a repeated finish link does not confirm twice; tradeNo is
        // the order number saved by handleUriToPay.
        onLinePay = false;
        mPayUrlTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("agPay/notifyJss")
                .addParameter("tradeNo", mOrderNo)
                .onSuccess(((code, body, headers) -> {
                    LogUtil.i("dataLog", "查询支付接口" + body);
                    onPaySuccess();
                }))
                .onFail((code, message) -> {
                    onPayFailed(message, mOrderNo);
                })
                .postObject(this);
    }

    protected void onPaySuccess() {
        // Every EventBus subscriber receives PaySuccessEvent before the success screen opens and
        // this page closes.
        EventBus.getDefault().post(new Event<>("PaySuccessEvent"));
        ARouter.getInstance().build("/basepay/PaySuccessActivity").withBoolean("isCloud", true).withBoolean("isFromAppointPay", true).navigation();
        finish();
    }

    protected void onPayFailed(String message, String outTradeNo) {
        // Unlike success, failure leaves this page open beneath the failure screen.
        ARouter.getInstance().build("/basepay/PayFailedActivity").withBoolean("isCloud", true).withString("outTradeNo", outTradeNo).withBoolean("isFromAppointPay", true).navigation();
    }

    @Override
    protected String getHospitalCode() {
        // Uses the base class code when no pay info is set or its hospital code is empty.
        if (mPayInfoVo != null && !TextUtils.isEmpty(mPayInfoVo.hospitalCode))
            return mPayInfoVo.hospitalCode;
        return super.getHospitalCode();
    }

    @Override
    protected String getPayType() {
        // Requires mPayInfoVo to be set before the base class asks for the pay type.
        return mPayInfoVo.payType;
    }

    @Override
    protected PayBodyVo getPayBody() {
        // The same body JSON is parsed into a different class depending on isZxgy; only the
        // consultation body's consultId is kept in mConsultId.
        if (!isZxgy) {
            ZXWZBodyVo bodyVo = JSON.parseObject(mPayInfoVo.body, ZXWZBodyVo.class);
            mConsultId = bodyVo.consultId;
            return bodyVo;
        } else {
            return JSON.parseObject(mPayInfoVo.body, DrugOrderBodyVo.class);
        }
    }

    /**
     * 获取支付地址并在网页中打开
     */
    private boolean handleUriToPay(Uri uri) {
        LogUtil.i("dataLog", "handleUriToPay:" + uri);
        // A missing param becomes empty, so both cases take the same early return of false.
        String json = "";
        if (uri.getQueryParameter("param") == null)
            json = "";
        else
            json = uri.getQueryParameter("param");
        if (json.isEmpty()) {
            LogUtil.i("dataLog", "支付的param空了");
            return false;
        }
        // Every key of the parsed JSON object is forwarded as a request parameter, followed by
        // source 2.
        HashMap<String, Object> map = GsonTool.parseJsonToMap(json);
        if (map == null) {
            LogUtil.i("dataLog", "支付的map空了");
            return false;
        }
        mGetPayUrlTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/pay/generatePaySignature");
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            mGetPayUrlTask.addParameter(key, map.get(key));
        }
        mGetPayUrlTask.addParameter("source", 2);

        // The request runs asynchronously, so the method returns true at once. The pay URL loads
        // later in this callback, and both failure paths only show a toast.
        mGetPayUrlTask.onSuccess((code, body, headers) -> {
            GetPayUrlBean o = GsonTool.parseJsonToBean(body, GetPayUrlBean.class);
            if (o == null) {
                ToastUtil.showShort("打开支付失败,请联系管理员");
                LogTool.i("支付时的GetPayUrlBean空了");
                return;
            }
            String payUrl = o.getPayUrl() == null ? "" : o.getPayUrl();
            if (payUrl.isEmpty()) {
                ToastUtil.showShort("打开支付失败,请联系管理员");
                LogTool.i("支付时的payUrl空了");
                return;
            }
            // A missing order number is stored as empty, and checkPay then sends it as the
            // tradeNo.
            mOrderNo = o.getOrderNo() == null ? "" : o.getOrderNo();
            onLinePay = true;
            LogTool.i("支付地址是：" + payUrl);
            getWebView().loadUrl(payUrl);
        }).onFail((code, message) -> {
            ToastUtil.showShort(message);
        }).postObject(this);
        return true;
    }

    /**
     * 医生聊天的
     */
    private void handleUriToChat(Uri uri, boolean isAgain) {
        LogUtil.i("dataLog", "handleUriToChat" + uri);

        // A null or empty consultId stops here with a toast instead of opening the chat room.
        String consultId = uri.getQueryParameter("consultId");

        if (TextUtils.isEmpty(consultId)) {
            ToastUtil.showShort("consultId为空");
            return;
        }
        ChatManager.gotoChatRoom(consultId);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu_tv, menu);
        // The shared one-item menu becomes a close button for this page.
        TextView closeTv = (TextView) menu.findItem(R.id.item_common).getActionView();
        closeTv.setText("关闭");
        RxUtil.setOnClickListener(closeTv, v -> finish());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still running when the page is destroyed.
        if (mGetPayUrlTask != null) {
            mGetPayUrlTask.cancel();
        }
        if (mPayUrlTask != null) {
            mPayUrlTask.cancel();
        }
    }
}
