/*
 * Shows the parcels and route history for one order: it posts the order's emergency number and the
 * logged-in user's hospital code as a form, parses the reply into a list of parcels and shows them
 * in a list whose rows each hold a nested route timeline. The first fetch runs from onCreate and
 * later ones from pull-to-refresh or the empty and error retry actions, all through the same
 * listener. Phone numbers, on the parcel row or inside route remarks, open a confirm dialog; the
 * number to dial is kept in mCallIntent between the tap and the permission grant, when the call is
 * started.
 */
package com.dallavan.order.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.PermissionUtil;
import com.dallavan.common.util.RefreshLayoutUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.order.R;
import com.dallavan.order.model.ExpressRouteVo;
import com.dallavan.order.model.ExpressVo;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 物流详情
 */
@Route(path = "/order/CheckExpressActivity")
public class CheckExpressActivity extends BaseActivity {

    /**
     * Sent unchanged as the emergencyNumber form parameter on every fetch.
     */
    @Autowired(name = "emergencyNumber")
    String mEmergencyNumber;

    /**
     * The same list object is handed to the adapter, and each successful fetch refills it in place
     * before notifying.
     */
    private List<ExpressVo> mList = new ArrayList<>();
    private CommonAdapter<ExpressVo> mAdapter;
    private NetworkTask mNetworkTask;
    /**
     * Set by whichever phone tap happened last and read only when call permission is granted, so
     * confirming dials the number the dialog showed.
     */
    Intent mCallIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_check_express);
        initView();
        // initView must come first: it creates the load helper that initData shows.
        initData();
    }

    private void initView() {
        initToolbar("物流详情");

        mAdapter = new CommonAdapter<ExpressVo>(mContext, R.layout.order_item_express_group, mList) {
            @Override
            protected void convert(ViewHolder holder, ExpressVo expressVo, int position) {
                holder.setText(R.id.express_company_tv, expressVo.expressCompany);
                holder.setText(R.id.status_tv, expressVo.expressStatusName);
                holder.setText(R.id.number_tv, expressVo.postOrder);
                holder.setText(R.id.mobile_tv, expressVo.officialTelephone);
                // Each bind installs a fresh listener capturing this row's parcel, so recycled
                // rows dial their current number.
                RxUtil.setOnClickListener(holder.getView(R.id.mobile_tv), v -> {
                    mCallIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + expressVo.officialTelephone));
                    showDialog(expressVo.officialTelephone);
                });

                // A recycled row must not keep the previous parcel's route.
                ((RecyclerView) holder.getView(R.id.recyclerview)).setAdapter(null);
                List<ExpressRouteVo> expressRouteVoList = expressVo.expressRouteList;
                // Parcels with a null or empty route list get no nested adapter, leaving that
                // nested list blank after the reset above.
                if (expressRouteVoList != null && expressRouteVoList.size() != 0) {
                    CommonAdapter<ExpressRouteVo> adapter = new CommonAdapter<ExpressRouteVo>(mContext, R.layout.order_item_express_detail, expressRouteVoList) {
                        @Override
                        protected void convert(ViewHolder holder, ExpressRouteVo expressRouteVo, int position2) {
                            TextView addressRemarkTv = holder.getView(R.id.address_remark_tv);
                            holder.setText(R.id.time_tv, expressRouteVo.acceptTime);
                            // Timeline styling by index: the first entry hides its upper connector
                            // and gets the main-colored dot, the last hides its lower connector
                            // and divider; with a single entry both connectors are hidden.
                            holder.setVisible(R.id.divider, position2 != expressRouteVoList.size() - 1);
                            View lineTop = holder.getView(R.id.line_top);
                            View lineBottom = holder.getView(R.id.line_bottom);
                            lineTop.setVisibility(position2 != 0 ? View.VISIBLE : View.INVISIBLE);
                            lineBottom.setVisibility(position2 == expressRouteVoList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                            RoundTextView circle = holder.getView(R.id.circle);
                            circle.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, position2 == 0 ? R.color.main : R.color.gray));
                            String text = expressRouteVo.getAddressRemark();
                            // Only the first number found is made clickable; remarks without one
                            // are shown as plain text.
                            final String phone = getPhoneNum(text);
                            if (phone != null) {
                                // 文本中的手机号可点击拨打
                                SpannableString spannableString = new SpannableString(text);
                                ClickableSpan clickableSpan = new ClickableSpan() {
                                    @Override
                                    public void updateDrawState(@NonNull TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setColor(Color.BLUE);
                                        ds.setUnderlineText(true);
                                    }

                                    @Override
                                    public void onClick(@NonNull View widget) {
                                        mCallIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                        showDialog(phone);
                                    }
                                };
                                // The span length is fixed at 11 because the pattern matches
                                // exactly eleven digits: a 1, one of 3, 5, 7, 8 or 9, then nine
                                // more. indexOf finds the first occurrence of that text, which is
                                // where find matched.
                                spannableString.setSpan(clickableSpan, text.indexOf(phone), text.indexOf(phone) + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                addressRemarkTv.setText(spannableString);
                                // The link movement method is what lets taps on the span reach
                                // onClick.
                                addressRemarkTv.setMovementMethod(LinkMovementMethod.getInstance());
                            } else {
                                addressRemarkTv.setText(text);
                            }
                        }
                    };
                    RecyclerView rv = holder.getView(R.id.recyclerview);
                    rv.setLayoutManager(new LinearLayoutManager(mContext));
                    rv.setAdapter(adapter);
                }
            }
        };
        RecyclerView recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(mAdapter);

        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // mOnRefreshListener is usable here though declared below, because field initializers run
        // when the activity is constructed, before onCreate.
        RefreshLayoutUtil.init(swipeRefreshLayout, mOnRefreshListener);

        mLoadViewHelper = new LoadViewHelper(swipeRefreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(swipeRefreshLayout);
    }

    /**
     * Returns the first run of the mobile pattern anywhere in text, with no anchoring, or null
     * when there is none.
     */
    private String getPhoneNum(String text) {
        String regexMobile = "1[35789]\\d{9}";
        Pattern p = Pattern.compile(regexMobile);
        Matcher m = p.matcher(text);
        if (m.find()) {
            return m.group();
        }
        return null;
    }

    private void showDialog(String telephone) {
        CustomDialog dialog = new CustomDialog.Builder(mContext)
                .setContent("确定拨打电话" + telephone + "吗？")
                .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                .setNegativeButton("取消", (dialog1, button) -> dialog1.dismiss())
                .setPositiveButton("确定", (dialog1, button) -> {
                    // Permission is requested only after the user confirms, and the call starts
                    // only once it is granted, using the shared intent.
                    PermissionUtil.callPhone(new RxPermissions(CheckExpressActivity.this), new PermissionUtil.PermissionGrantedCallback() {
                        @Override
                        public void onPermissionGranted() {
                            startActivity(mCallIntent);
                        }
                    });
                    dialog1.dismiss();
                }).create();
        dialog.show();
    }

    private void initData() {
        // The loading view appears only on the first fetch and on error retry; pull-to-refresh
        // shows its own spinner instead.
        mLoadViewHelper.showLoading();
        mOnRefreshListener.onRefresh();
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // One task is created lazily and reused, with its URL and parameters set again on
            // every refresh.
            if (mNetworkTask == null) {
                mNetworkTask = new NetworkTask();
            }
            mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                    .setUrl("auth/myOrders/queryExpressDetail")
                    .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                    .addParameter("emergencyNumber", mEmergencyNumber)
                    .onSuccess((statusCode, jsonData, headers) -> {
                        // A null or empty reply shows the empty view, whose retry runs this
                        // listener again without the loading view.
                        List<ExpressVo> list = JSON.parseArray(jsonData, ExpressVo.class);
                        if (list != null && list.size() > 0) {
                            mList.clear();
                            mList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                            mLoadViewHelper.restore();
                        } else {
                            mLoadViewHelper.showEmpty(mOnRefreshListener);
                        }
                    })
                    .onFail((code, errorMessage) -> {
                        ToastUtil.showLong(errorMessage);
                        // Error retry goes through initData so the loading view returns before the
                        // new request.
                        mLoadViewHelper.showError(v -> initData());
                    })
                    .onFinish(() -> {
                        mLoadViewHelper.stopRefreshing();
                    })
                    .post(this);
        }
    };
}
