/*
 * Shows the payment-success screen and sends the user onward according to two flags, with
 * mIsFromAppointPay taking precedence over mIsCloud for both the button text and the destination.
 * The bottom button and the toolbar 完成 item both call completePay. completePay navigates or posts
 * an EventBus event, then finishes this screen.
 */
package com.dallavan.basepay.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.event.Event;
import com.dallavan.basepay.R;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.util.H5ParamsUtil;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RxUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付成功提示页
 */
@Route(path = "/basepay/PaySuccessActivity")
public class PaySuccessActivity extends BaseActivity {
    @Autowired(name = "isCloud")
    boolean mIsCloud;
    @Autowired(name = "familyVo")
    FamilyVo mFamilyVo;
    @Autowired(name = "isFromAppointPay")
    boolean mIsFromAppointPay;
    private TextView btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basepay_activity_success);

        initView();
        setClick();
    }

    /**
     * btn is assigned only in initView, so onCreate must call initView before this method.
     */
    private void setClick() {
        RxUtil.setOnClickListener(btn, v -> completePay());
    }

    private void initView() {
        initToolbar("支付成功");
        // Clearing the navigation icon removes the toolbar back arrow.
        mToolbar.setNavigationIcon(null);

        btn = findViewById(R.id.btn);
        btn.setText(getBtnText());
        // With both flags false the button is hidden, but the toolbar 完成 item still reaches the
        // last branch of completePay.
        if (!mIsFromAppointPay && !mIsCloud) {
            btn.setVisibility(View.GONE);
        }
    }

    private String getBtnText() {
        // Example: isFromAppointPay true with isCloud true gives 查看预约记录, not 查看订单.
        if (mIsFromAppointPay) {
            return "查看预约记录";
        } else if (mIsCloud) {
            return "查看订单";
        } else {
            return "查看详情";
        }
    }

    /**
     * 完成支付，区分不同类型的支付跳转到不同的页面
     */
    private void completePay() {
        // Appointment with cloud opens the consultation records. Appointment without cloud opens
        // appointment records and posts SignSuccessEvent. Cloud alone opens the web page built
        // below, and neither flag posts ShowPayedFragmentEvent.
        if (mIsFromAppointPay) {
            if (mIsCloud) {
                ARouter.getInstance().build("/remoteservice/MyConsultationRecordActivity").navigation();
            } else {
                ARouter.getInstance().build("/appoint/AppointRecordActivity").navigation();
                EventBus.getDefault().post(new Event<>("SignSuccessEvent"));
            }
        } else if (mIsCloud) {
            // 跳转到H5购药记录页面
            String url = HttpUrlUtil.getBaseHttpUrl() + "/#/orderHistory/index?" + H5ParamsUtil.getCommonParams();
            // The URL joins the base address, the order-history route and the shared H5
            // parameters; it is logged, then passed as the url extra.
            LogUtil.d("TAG", "购药记录url=" + url);
            ARouter.getInstance().build("/remoteservice/RemoteServiceWebActivity")
                    .withString("url", url)
                    .navigation();
        } else {
            // 切换到已缴费的tab页
            EventBus.getDefault().post(new Event<>("ShowPayedFragmentEvent"));
        }
        // Every branch ends here, so this screen closes whichever destination was chosen.
        finish();
    }

    /**
     * 创建右上角按钮
     *
     * @param menu 菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item_common action view serves as a text button; the cast assumes that action view
        // is a TextView.
        getMenuInflater().inflate(R.menu.common_menu_tv, menu);
        MenuItem item = menu.findItem(R.id.item_common);
        TextView tv = (TextView) item.getActionView();
        tv.setText("完成");
        // 右上角文字点击事件
        RxUtil.setOnClickListener(tv, v -> completePay());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { //重写屏蔽返回键
        // Returns false for every key without calling the superclass handler; the screen's own
        // ways out are the button and the 完成 item.
        return false;
    }
}
