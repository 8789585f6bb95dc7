/*
 * Handles the express delivery choice on a payment screen. When shown, it inflates or reshows two
 * panels from `ViewStub`s in the host activity. It gets the receiving address through `EventBus`
 * events, lets the user pick a courier from the "expressCompany" dictionary, and then queries the
 * pay mode and, if needed, the fee. Each resolved fee is posted as a "cloudPayExtraCost" event.
 * `showLayout` registers for events and `hideLayout` unregisters, so address events are handled
 * only while this mode is shown. `mAddressVo`, `mDeliveryModeCode` and `mExpressCost` are shared
 * by the event handler, the courier picker and the network callbacks. `isDataCompleted` and
 * `getExtraDataVo` read that state when the order is submitted.
 */
package com.dallavan.pay.helper.drugsend;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.address.helper.AddressManager;
import com.dallavan.address.model.AddressVo;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.popupwindow.BottomPW;
import com.dallavan.common.LocalData;
import com.dallavan.common.delegate.dictionary.DefaultDictionaryCallback;
import com.dallavan.common.delegate.dictionary.DictionaryDelegate;
import com.dallavan.common.delegate.dictionary.IDictionary;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.model.dictionary.DictionaryChildVo;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.common.util.StringUtil;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.dallavan.pay.R;
import com.dallavan.pay.model.DrugSendExtraDataVo;
import com.dallavan.pay.model.ExpressCostVo;
import com.dallavan.pay.model.ExpressPayModeVo;
import com.dallavan.pay.model.SysBillingRuleVo;
import com.dallavan.pay.model.ToPayDetailItemVo;
import com.dallavan.pay.model.ToPayMergingItemVo;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DrugSendByExpressStartegy implements IDrugSendStrategy {
    /**
     * Items being paid for; `getExpressCostParams` turns each one into its own billing rule for
     * the fee request.
     */
    private ArrayList<ToPayMergingItemVo> mSelectedToPayItemList;
    private BaseLoadingActivity mActivity;
    /**
     * Tracks `EventBus` registration so that repeated `showLayout` calls register only once;
     * `EventBus` rejects a second registration of the same subscriber.
     */
    private boolean mIsRegistedEvent;
    /**
     * Courier `IDX` from the dictionary; it is null until a courier is picked, and while it is
     * null an address change does not trigger a fee query.
     */
    private String mDeliveryModeCode;
    /**
     * Last fee posted to the cost panel: 0 for cash on delivery, otherwise the parsed server
     * value; it is reposted when the panel is shown again.
     */
    private double mExpressCost;

    // 选择快递地址面板
    private ViewStub mExpressAddressViewStub;
    private LinearLayout mUnSelectExpressAddressLayout;
    private LinearLayout mSelectedExpressAddressLayout;
    private TextView mReceiverInfoTv;
    private TextView mReceiverAddressTv;
    private AddressVo mAddressVo;

    // 选择快递公司面板
    private ViewStub mDrugProviderViewStub;
    private ViewStub mExpressCompanyViewStub;
    private TextView mExpressCompanyTv;
    private TextView mExpressCostTv;
    private BottomPW mExpressCompanyBw;
    /**
     * Filled once from the dictionary; while it stays empty, each tap on the courier field queries
     * again.
     */
    private List<DictionaryChildVo> mExpressCompanyList = new ArrayList<>();

    private IDictionary dictionaryDelegate = new DictionaryDelegate();

    public DrugSendByExpressStartegy(BaseLoadingActivity activity, ArrayList<ToPayMergingItemVo> selectedToPayItemList) {
        mActivity = activity;
        mSelectedToPayItemList = selectedToPayItemList;
    }

    @Override
    public int getSendType() {
        return 1;
    }

    @Override
    public void showLayout() {
        // Registration happens before the panels are built, so the default-address event requested
        // below can reach `onEventBus`.
        if (!mIsRegistedEvent) {
            mIsRegistedEvent = true;
            EventBus.getDefault().register(this);
        }
        handleExpressAddressLayout();
        handleExpressCompanyLayout();
    }

    @Override
    public void hideLayout() {
        if (mIsRegistedEvent) {
            mIsRegistedEvent = false;
            EventBus.getDefault().unregister(this);
        }
        // The stubs are null if `showLayout` never ran; after inflation, `ViewStub.setVisibility`
        // is applied to the inflated view, which is how the panels are hidden and shown again.
        if (mExpressAddressViewStub != null) {
            mExpressAddressViewStub.setVisibility(View.GONE);
        }
        if (mExpressCompanyViewStub != null) {
            mExpressCompanyViewStub.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isDataCompleted() {
        // The address is checked before the courier; only the first missing item is reported.
        if (mAddressVo == null) {
            ToastUtil.showLong("请选择收货地址");
            return false;
        }
        // Fee text is empty until a fee query succeeds, and it is cleared again by a null result
        // or an error, so an empty field means no usable fee.
        if (TextUtils.isEmpty(mExpressCostTv.getText())) {
            ToastUtil.showLong("请选择物流单位");
            return false;
        }
        return true;
    }

    @Override
    public DrugSendExtraDataVo getExtraDataVo() {
        // The fee is not carried here; it reaches the cost panel through the "cloudPayExtraCost"
        // event.
        DrugSendExtraDataVo extraDataVo = new DrugSendExtraDataVo();
        extraDataVo.receiverAddressVo = mAddressVo;
        extraDataVo.deliveryModeCode = mDeliveryModeCode;
        return extraDataVo;
    }

    // region 选择快递地址面板
    private void handleExpressAddressLayout() {
        // A `ViewStub` can be inflated only once, so the first call inflates it and finds the new
        // views through the activity; later calls only make it visible.
        if (mExpressAddressViewStub == null) {
            mExpressAddressViewStub = mActivity.findViewById(R.id.express_address_view_stub);
            mExpressAddressViewStub.inflate();

            mUnSelectExpressAddressLayout = mActivity.findViewById(R.id.unselect_express_address_layout);
            mSelectedExpressAddressLayout = mActivity.findViewById(R.id.selected_express_address_layout);
            mReceiverInfoTv = mActivity.findViewById(R.id.receiver_info_tv);
            mReceiverAddressTv = mActivity.findViewById(R.id.receiver_address_tv);
            mUnSelectExpressAddressLayout.setOnClickListener((view) -> gotoSelectReceiveAddress());
            mSelectedExpressAddressLayout.setOnClickListener((view) -> gotoSelectReceiveAddress());
        } else {
            mExpressAddressViewStub.setVisibility(View.VISIBLE);
        }

        // With no address yet, the placeholder row shows and a default address is requested; the
        // result comes back as "GetDefaultAddressSuccessEvent" in `onEventBus`.
        if (mAddressVo == null) {
            mUnSelectExpressAddressLayout.setVisibility(View.VISIBLE);
            mSelectedExpressAddressLayout.setVisibility(View.GONE);
             // 获取默认地址
            AddressManager.getInstance().getDefaultAddress();
        } else {
            setAddress();
        }
    }

    private void gotoSelectReceiveAddress() {
        // Opens the address screen; the chosen address comes back as "ChangeAddressEvent".
        ARouter.getInstance().build("/address/AddressManageActivity").navigation();
    }

    private void setAddress() {
        mUnSelectExpressAddressLayout.setVisibility(View.GONE);
        mSelectedExpressAddressLayout.setVisibility(View.VISIBLE);

        // Name and phone are joined by `StringUtil` into one line.
        mReceiverInfoTv.setText(StringUtil.appendIncludeSpaceStr(mAddressVo.consigneeName, mAddressVo.consigneePhone));
        mReceiverAddressTv.setText(mAddressVo.getAddress());
    }

    // endregion

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
        // Both events carry an `AddressVo` in `data`. When a courier is already chosen, the fee is
        // queried again because it depends on the address's city and province.
        if (TextUtils.equals(event.action, "ChangeAddressEvent") || TextUtils.equals(event.action, "GetDefaultAddressSuccessEvent")) {
            mAddressVo = (AddressVo) event.data;
            setAddress();
            if (mDeliveryModeCode != null) {
                queryExpressPayMode();
            }
        }
    }

    private void handleExpressCompanyLayout() {
        // Same inflate-once pattern as the address panel.
        if (mExpressCompanyViewStub == null) {
            mExpressCompanyViewStub = mActivity.findViewById(R.id.express_company_view_stub);
            mExpressCompanyViewStub.inflate();
            mExpressCompanyTv = mActivity.findViewById(R.id.express_company_tv);
            mExpressCostTv = mActivity.findViewById(R.id.express_cost_tv);

             // 弹出快递公司选择面板
            RxUtil.setOnClickListener(mExpressCompanyTv, view -> {
                // A courier cannot be picked before an address exists, because the fee request
                // reads the address's `cityId` and `provinceId`.
                if (mAddressVo == null) {
                    ToastUtil.showLong("请先选择收货地址");
                    return;
                }
                getExpressCompanyList();
            });
        } else {
            // 显示面板，并通知费用面板需要展示快递费用
            mExpressCompanyViewStub.setVisibility(View.VISIBLE);
            // On reshowing, the last known fee is posted again so the cost panel shows it; the
            // first show posts nothing until a fee query finishes.
            EventBus.getDefault().post(new Event<>("cloudPayExtraCost", mExpressCost));
        }
    }

    // region 1.获取快递公司列表

    private void getExpressCompanyList() {
        // Each returned entry is appended, and then the picker opens; on failure only a toast
        // shows and the list stays empty, so the next tap retries.
        if (CollectionUtils.isEmpty(mExpressCompanyList)) {
             // 查询物流单位列表
            dictionaryDelegate.getDictionaryById("expressCompany", new DefaultDictionaryCallback() {
                @Override
                public void onDictionarySucceed(List<DictionaryChildVo> dictionaryChildVoList) {
                    for (DictionaryChildVo dictionaryChildVo : dictionaryChildVoList) {
                        mExpressCompanyList.add(dictionaryChildVo);
                    }
                    mActivity.dismissLoadingDialog();
                    showSelectExpressCompanyPW(mActivity);
                }

                @Override
                public void onDictionaryFailed(String errorMsg) {
                    ToastUtil.showLong("获取快递列表失败");
                }
            });
        } else {
            showSelectExpressCompanyPW(mActivity);
        }
    }

    private void showSelectExpressCompanyPW(BaseLoadingActivity activity) {
        // The popup is built once from the titles present at that moment and reused on later taps.
        if (mExpressCompanyBw == null) {
            mExpressCompanyBw = new BottomPW(activity)
                    .setList(getExpressCompanyTitles())
                    .showTitle(true)
                    .setTitleStr("请选择承运商")
                    .setTitleSize(14)
                    .setTitleColor(R.color.text_tips)
                    .setOnPwItemClickListener(position -> {
                        // `position` indexes `mExpressCompanyList` directly, because
                        // `getExpressCompanyTitles` builds the titles in the same order.
                        DictionaryChildVo expressCompanyVo = mExpressCompanyList.get(position);

                         // 保存当前选择的物流公司，并查询费用
                        mExpressCompanyTv.setText(expressCompanyVo.TITLE);
                        // This code is sent to both fee requests and returned in `getExtraDataVo`.
                        mDeliveryModeCode = expressCompanyVo.IDX;
                        queryExpressPayMode();
                    })

                    .create();
        }
        mExpressCompanyBw.show();
    }

    private List<String> getExpressCompanyTitles() {
        List<String> expressCompanyTitles = new ArrayList<>();
        for (DictionaryChildVo expressCompanyVo : mExpressCompanyList) {
            expressCompanyTitles.add(expressCompanyVo.TITLE);
        }
        return expressCompanyTitles;
    }

    // endregion

    private void queryExpressPayMode() {
        // Pay mode "1" leads on to a fee query. Any other code means cash on delivery: the fee is
        // 0 and shown as "到付". A null result or an error clears the shown fee.
        HttpEnginer.newInstance()
                .addUrl("auth/diagnosisPayment/getExpressPayMode")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("moduleId", "016000")
                .addParam("deliveryModeCode", mDeliveryModeCode)
                .post(new HttpResultConverter<ExpressPayModeVo>() {
                })
                .compose(RxUtil.applySchedulers(mActivity, ActivityEvent.DESTROY))
                .doOnSubscribe(disposable -> mActivity.showLoadingDialog("快递费用查询中..."))
                .doFinally(() -> mActivity.dismissLoadingDialog())
                .subscribe(new BaseObserver<ExpressPayModeVo>() {
                    @Override
                    protected void onSuccess(ExpressPayModeVo t) {
                        if (t != null) {
                            if ("1".equals(t.payModeCode)) {
                                // Pay mode "1" chains into a second request that shows its own
                                // loading dialog.
                                queryExpressCost();
                            } else {
                                mExpressCost = 0;
                                mExpressCostTv.setText("到付");
                                EventBus.getDefault().post(new Event<>("cloudPayExtraCost", mExpressCost));
                            }
                        } else {
                            // Clearing the text makes `isDataCompleted` reject the form;
                            // `mExpressCost` is left as it was.
                            mExpressCostTv.setText("");
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        mExpressCostTv.setText("");
                        ToastUtil.showLong(e.getMessage());
                    }
                });
    }

    // 获取快递费用，并通知费用面板需要刷新费用信息
    private void queryExpressCost() {
        // The request body is the list of per-item billing rules from `getExpressCostParams`.
        HttpEnginer.newInstance()
                .addUrl("auth/sysBillingRule/getExpressCost")
                .addParam("sysBillingRuleList", getExpressCostParams())
                .post(new HttpResultConverter<ExpressCostVo>() {
                })
                .compose(RxUtil.applySchedulers(mActivity, ActivityEvent.DESTROY))
                .doOnSubscribe(disposable -> mActivity.showLoadingDialog("快递费用查询中..."))
                .doFinally(() -> mActivity.dismissLoadingDialog())
                .subscribe(new BaseObserver<ExpressCostVo>() {
                    @Override
                    protected void onSuccess(ExpressCostVo t) {
                        try {
                            // For example, an `expressCost` of "12.5" becomes 12.5 and is shown as
                            // an RMB amount using sizes 12 and 16; if parsing fails, the error is
                            // logged and both the old fee and the old text stay.
                            mExpressCost = Double.parseDouble(t.expressCost);
                            mExpressCostTv.setText(SpannableUtil.getRMBSpannable(mExpressCost, 12, 16));
                        } catch (Exception e) {
                            LogUtil.e("TAG", e.getMessage());
                        }
                        // Posted even when parsing failed, in which case the cost panel receives
                        // the previous `mExpressCost`.
                        EventBus.getDefault().post(new Event<>("cloudPayExtraCost", mExpressCost));
                    }

                    @Override
                    public void onError(ApiException e) {
                        mExpressCostTv.setText("");
                        ToastUtil.showLong(e.getMessage());
                    }
                });
    }

    /**
     * Builds one rule per selected item and needs `mAddressVo` set, which the courier click
     * handler ensures. Herbal items get `drugType` 2 and sum `recipeNumber` into `piece`. Western
     * items get `drugType` 1 and sum `itemNumber`. Any other kind gets `drugType` 1 and adds
     * nothing to `piece`. For example, a western item with details "2" and "3" adds 5.0.
     */
    public List<SysBillingRuleVo> getExpressCostParams() {
        List<SysBillingRuleVo> paramList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(mSelectedToPayItemList)) {
            for (ToPayMergingItemVo selectedToPayItemVo : mSelectedToPayItemList) {
                SysBillingRuleVo paramVo = new SysBillingRuleVo();
                // City and province come from the chosen address, so a new address changes the
                // fee.
                paramVo.cityCode = mAddressVo.cityId;
                paramVo.deliveryModeCode = mDeliveryModeCode;
                paramVo.drugType = selectedToPayItemVo.isChineseHerbalMedicine() ? 2 : 1;
                paramVo.hospitalCode = LocalData.getLoginUser().getHospitalCode();
                paramVo.moduleId = "028000";
                if (CollectionUtils.isNotEmpty(selectedToPayItemVo.detailsItems)) {
                    if (selectedToPayItemVo.isWesternMedicine()) {
                        for (ToPayDetailItemVo toPayDetailItemVo : selectedToPayItemVo.detailsItems) {
                            paramVo.piece += Double.parseDouble(toPayDetailItemVo.itemNumber);
                        }
                    } else if (selectedToPayItemVo.isChineseHerbalMedicine()) {
                        for (ToPayDetailItemVo toPayDetailItemVo : selectedToPayItemVo.detailsItems) {
                            paramVo.piece += Double.parseDouble(toPayDetailItemVo.recipeNumber);
                        }
                    }
                }
                paramVo.provinceCode = mAddressVo.provinceId;
                paramList.add(paramVo);
            }
        }
        return paramList;
    }
}
