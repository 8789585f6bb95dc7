/*
 * Shows a patient's unpaid fee items, grouped into one tab per medical card number, and takes them
 * to payment. loadData fills mCardList and mToPayMergingItemMap from the server, and fillData
 * turns them into tabs and shows the first card's items. The per-row select icons and the
 * select-all icon both limit a selection to items sharing one emergency number, and they keep
 * totalFee and the confirm button in step. On confirm, a remote-service checklist selection is
 * first saved as an order and then offered the remote pay choices. Any other selection goes to the
 * pay-type dialog, where the insurance branch looks up the patient's insurance data before routing
 * to a payment screen.
 */
package com.dallavan.pay.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseRvLazyLoadFragment;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.model.BaseinfoBean;
import com.dallavan.common.model.BzXzYbBean;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.IdiopathicDiseaseListBean;
import com.dallavan.common.model.InsuinfoBean;
import com.dallavan.common.model.YbDataBean;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.H5ParamsUtil;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;
import com.dallavan.common.util.StringUtil;
import com.dallavan.common.view.SelectImageView;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.dallavan.pay.R;
import com.dallavan.pay.model.DrugOrderVo;
import com.dallavan.pay.model.OrderSubmitVo;
import com.dallavan.pay.model.ToPayDetailItemVo;
import com.dallavan.pay.model.ToPayMergingItemVo;
import com.dallavan.pay.model.ToPayVo;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.LogTool;
import com.demo.wheelviewdemo.wheel.WheelPicker;
import com.google.android.material.tabs.TabLayout;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 待支付界面
 */
public class ToPayFragment extends BaseRvLazyLoadFragment<ToPayMergingItemVo> {
    /**
     * Select-all icon for the current tab's items. Its listener recomputes totalFee from scratch
     * over that tab's list.
     */
    private SelectImageView mAllSelectedIv;
    /**
     * Shows totalFee as an RMB amount. Every write clamps negative values to 0.
     */
    private TextView mTotalFeeTv;
    /**
     * Confirm button. Its clickable state is set only through setConfirmBtnEnable, and the row
     * listener also reads it as an "anything selected" flag.
     */
    private TextView mConfirmBtn;
    /**
     * One tab per entry of mCardList, in the same order, so a tab position indexes mCardList
     * directly.
     */
    private TabLayout mTablayout;
    /**
     * Patient taken from the arguments or refreshData. Its patientcode feeds both the payment list
     * query and the insurance lookup.
     */
    private FamilyVo mFamilyVo;
    /**
     * True when the first selected item's fee type maps to CHECKLIST. Together with
     * mIsRemoteService it decides whether confirm saves an order first.
     */
    private boolean mIsCheckList;
    /**
     * Read from the "isCloud" argument. It picks the query's outpatientType, the routes, the
     * unpaid-order tip and whether the row countdown text is shown.
     */
    private boolean mIsRemoteService;
    private ImageView mCloseUnPayTipIv;
    private TextView mUnPayTipTv;
    private LinearLayout mUnPayTipLayout;

    /**
     * Patient codes sent to listPayment. It holds at most the single current patient's code.
     */
    private List<String> mPatientCodeList;
    /**
     * Card numbers in server order, skipping blank ones. Index 0 is the first tab.
     */
    private List<String> mCardList;
    /**
     * Maps each card number to its merged fee items. The item objects' isSelected flags are the
     * selection state the adapter binds.
     */
    private ArrayMap<String, List<ToPayMergingItemVo>> mToPayMergingItemMap;

    /**
     * Index into mCardList of the tab on screen. It is reset to 0 by fillData and updated on tab
     * selection.
     */
    private int mCurrentTabPos;
    //同次就诊单据，flag
    private String mEmergencyNumber = "";
    /**
     * Fee type of the first selected row, as returned by getFeeType. It is cleared together with
     * mEmergencyNumber.
     */
    private String mFeeType = "";
    //全选的，标志
    private boolean mIsAllSelected;
    /**
     * Sum of mergingSubtotal over the selected items. The row listener updates it by adding or
     * subtracting, and select-all rebuilds it. It is passed to the payment screens.
     */
    private double totalFee;

    /**
     * Values returned by getFeeType. Only CHECKLIST is compared against.
     */
    private final String ORDONNANCE = "ordonnance";
    private final String CHECKLIST = "checklist";

    /**
     * Bottom dialog for choosing an insurance type and a disease. The wheel and list fields below
     * are recreated each time it is built.
     */
    private AlertDialog mXzBzAlertDialog;
    private WheelPicker mXzWheelView;
    private WheelPicker mBzWheelView;
    private ArrayList<String> mXzList;
    private ArrayList<String> mBzList;
    private TextView mTvDialogXzBzTitle;
    /**
     * Reusable request object for the patient insurance lookup in getPatientInfo.
     */
    private NetworkTask mYbInfo;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment. Data
     * arrives through the arguments instead.
     */
    public ToPayFragment() {
    }

    /**
     * Layout that initView's findViewById calls look up.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.pay_fragment_topay;
    }


    @Override
    protected void initView(View rootView) {
        mAllSelectedIv = rootView.findViewById(R.id.all_select_iv);
        mTotalFeeTv = rootView.findViewById(R.id.total_fee_tv);
        mConfirmBtn = rootView.findViewById(R.id.confirm_tv);
        mTablayout = rootView.findViewById(R.id.tablayout);
        mUnPayTipLayout = rootView.findViewById(R.id.tips_layout);
        mUnPayTipTv = rootView.findViewById(R.id.tips_tv);
        mCloseUnPayTipIv = rootView.findViewById(R.id.close_iv);

        mCardList = new ArrayList<>();
        mToPayMergingItemMap = new ArrayMap<>();

        mPatientCodeList = new ArrayList<>();

        // The patient code list starts with only the patient passed in. Without a familyVo it
        // stays empty and the query is sent with an empty list.
        if (getArguments() != null) {
            mFamilyVo = getArguments().getParcelable("familyVo");
            mIsRemoteService = getArguments().getBoolean("isCloud", false);

            if (mFamilyVo != null) {
                mPatientCodeList.add(mFamilyVo.patientcode);
            }
        }
        // Created once here so each insurance lookup reuses it.
        mYbInfo = new NetworkTask();
        setClick();
    }

    private void setClick() {
        //关闭未支付提示
        RxUtil.setOnClickListener(mCloseUnPayTipIv, v -> showUnPayTip(false));
        // The unpaid-order tip opens the order history web page, with the common H5 parameters
        // appended to the base URL.
        RxUtil.setOnClickListener(mUnPayTipTv, v -> {
            String url = HttpUrlUtil.getBaseHttpUrl() + "/#/orderHistory/index?" + H5ParamsUtil.getCommonParams();
            ARouter.getInstance().build("/remoteservice/RemoteServiceWebActivity")
                    .withString("url", url)
                    .navigation();
        });
        //全选
        mAllSelectedIv.setOnSelectListener(isSelected -> {
            // With no cards loaded there is no tab list, so the toggle does nothing.
            if (mCardList.size() > 0) {
                List<ToPayMergingItemVo> list = mToPayMergingItemMap.get(mCardList.get(mCurrentTabPos));

                // On select, the first item's emergency number becomes the reference and its fee
                // type sets mIsCheckList. A later item with a different number shows the toast,
                // turns the icon back off and returns before any item flag or total changes.
                if (isSelected) {
                    String emergentNo = "";
                    for (ToPayMergingItemVo i : list) {
                        if (TextUtils.isEmpty(emergentNo)) {
                            emergentNo = i.emergencyNumber;
                            mIsCheckList = CHECKLIST.equals(getFeeType(i.feeTypeCode));
                        } else if (!TextUtils.equals(emergentNo, i.emergencyNumber)) {
                            //非一次就诊（非同次就诊号）下单据，不能合并支付
                            ToastUtil.showLong("非同次就诊单据，不能合并支付");
                            mAllSelectedIv.setSelected(false);
                            return;
                        }
                    }
                } else {
                    // Deselecting all clears the visit lock so the next selection can start from
                    // any visit.
                    mEmergencyNumber = "";
                    mFeeType = "";
                    mIsCheckList = false;
                }

                // Rebuilt from zero rather than adjusted. For subtotals 10.0 and 5.5, selecting
                // gives 15.5 and deselecting gives 0.
                totalFee = 0;
                for (ToPayMergingItemVo i : list) {
                    i.isSelected = isSelected;

                    if (isSelected) {
                        totalFee += i.mergingSubtotal;
                    }

                    showContent(list);
                }

                // Enabled only when selecting and the tab actually has items. Deselecting all
                // disables it.
                setConfirmBtnEnable(isSelected && CollectionUtils.isNotEmpty(list));
                mTotalFeeTv.setText(SpannableUtil.getRMBSpannable(totalFee <= 0 ? 0 : totalFee, 18, 18));
            }
        });

        // Collects the selected items from the base class's mList and applies the remote-service
        // take-way check before choosing a payment path.
        RxUtil.setOnClickListener(mConfirmBtn, v -> {
            ArrayList<ToPayMergingItemVo> list = new ArrayList<>();

            //记录流转类型
            String takeWay = "";
            for (ToPayMergingItemVo i : mList) {
                if (i.isSelected) {
                    if (mIsRemoteService) {
                        // The first selected item sets takeWay. If the current value contains the
                        // next item's value, takeWay narrows to it, and if the next item's value
                        // contains the current one it is kept. Otherwise the toast is shown and
                        // nothing is paid. For example "12" then "1" narrows to "1", then "123" is
                        // accepted keeping "1", then "4" is rejected.
                        if (TextUtils.isEmpty(takeWay)) {
                            takeWay = i.takeWay;
                        } else if (takeWay.contains(i.takeWay)) {
                            takeWay = i.takeWay;
                        } else if (!i.takeWay.contains(takeWay)) {
                            ToastUtil.showLong("流转方式不同的处方不能合并支付，请分开支付");
                            return;
                        }
                    }

                    list.add(i);
                }
            }

            //是云医院-清单
            if (mIsRemoteService && mIsCheckList) {
                // Remote checklist: saves an order with the selected items' feeNo values, source
                // "3" and payWay "1". Only a non-null OrderSubmitVo opens the pay choices. Both a
                // null result and an error toast a failure.
                HttpEnginer.newInstance()
                        .addUrl("auth/diagnosisPayment/saveOrder")
                        .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                        .addParam("expenseIdList", getFeeCheckList(list))
                        .addParam("source", "3")
                        .addParam("payWay", "1")
                        .post(new HttpResultConverter<OrderSubmitVo>() {
                        })
                        .compose(RxUtil.applySchedulers((RxAppCompatActivity) getActivity(), ActivityEvent.DESTROY))
                        .doOnSubscribe(d -> showLoadingDialog("订单提交中..."))
                        .doFinally(this::dismissLoadingDialog)
                        .subscribe(new BaseObserver<OrderSubmitVo>() {
                            @Override
                            protected void onSuccess(OrderSubmitVo orderSubmitVo) {
                                if (orderSubmitVo != null) {
                                    showCloudPay(orderSubmitVo, list);
                                } else {
                                    ToastUtil.showLong("订单提交失败");
                                }
                            }

                            @Override
                            public void onError(ApiException e) {
                                ToastUtil.showLong("订单提交失败");
                            }
                        });
            } else {
                // Prescriptions, and all non-remote selections, go straight to the pay-type dialog
                // without creating an order first.
                showChoosePayType(list);
            }
        });
    }

    /**
     * 云医院 选择 支付方式
     *
     * @param list
     */
    final void showCloudPay(OrderSubmitVo orderSubmitVo, ArrayList<ToPayMergingItemVo> list) {
        // Same two-button layout as showChoosePayType. Here the self-pay button navigates with the
        // saved order and patient type "1", while the insurance button runs the insurance lookup
        // with the order attached.
        View inflate = View.inflate(getContext(), R.layout.dialog_choose_pay_type, null);
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(inflate)
                .create();
        dialog.show();
        inflate.findViewById(R.id.tv_zf_dialog_choose_pay_type)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        cloudGoToPayOnlineActivity("1", orderSubmitVo, list);
                    }
                });
        inflate.findViewById(R.id.tv_yb_dialog_choose_pay_type)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        getPatientInfo(orderSubmitVo, list);
                    }
                });
    }


    /**
     * Opens PayOnLineActivity for a saved remote checklist order. isCloud and isCheckList are
     * always true, sendType is 2 and boilSign is "0". status is "1" from self-pay and "2" after a
     * successful insurance lookup. totalFee is the field's value at the moment of navigation.
     */
    private void cloudGoToPayOnlineActivity(String status, OrderSubmitVo orderSubmitVo, ArrayList<ToPayMergingItemVo> list) {
        Postcard postcard = ARouter.getInstance().build("/pay/PayOnLineActivity");
        postcard.withBoolean("isCloud", true)
                .withDouble("totalFee", totalFee)
                .withParcelable("familyVo", mFamilyVo);
        postcard.withString("boilSign", "0");
        postcard.withString("patientType", status);
        postcard.withInt("sendType", 2);
        postcard.withBoolean("isCheckList", true);
        postcard.withParcelable("orderSubmitVo", orderSubmitVo);
        postcard.withParcelableArrayList("selectedToPayItemList", list);
        postcard.navigation();
    }


    /**
     * Pay-type choice for the paths without a saved order. Self-pay navigates with patient type
     * "1" and no insurance data. The insurance button passes a null order, so getPatientInfo ends
     * in showBzXzDialog.
     */
    private void showChoosePayType(ArrayList<ToPayMergingItemVo> list) {
        View inflate = View.inflate(getContext(), R.layout.dialog_choose_pay_type, null);
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(inflate)
                .create();
        dialog.show();
        inflate.findViewById(R.id.tv_zf_dialog_choose_pay_type)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        goToPayOnlineActivity("1", list, null, null);
                    }
                });
        inflate.findViewById(R.id.tv_yb_dialog_choose_pay_type)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        getPatientInfo(null, list);
                    }
                });

    }

    /**
     * The route follows mIsRemoteService. The insutype and disease extras are added only when the
     * matching bean is non-null, and null getter values are sent as "". A missing bean therefore
     * leaves its extras out entirely rather than empty.
     */
    private void goToPayOnlineActivity(String patientType,
                                       ArrayList<ToPayMergingItemVo> list,
                                       InsuinfoBean insuinfoBean,
                                       IdiopathicDiseaseListBean idiopathicDiseaseListBean) {
        Postcard postcard = ARouter.getInstance().build(mIsRemoteService ? "/pay/RemoteServicePayDetailActivity" : "/pay/PayOnLineActivity");
        postcard.withBoolean("isCloud", mIsRemoteService)
                .withDouble("totalFee", totalFee)
                .withParcelable("familyVo", mFamilyVo);
        if (insuinfoBean != null) {
            postcard.withString("insutype",
                    insuinfoBean.getInsutype() == null ? "" : insuinfoBean.getInsutype());
        }
        if (idiopathicDiseaseListBean != null) {
            String diseaseName = idiopathicDiseaseListBean.getOpsp_dise_name() == null ? "" : idiopathicDiseaseListBean.getOpsp_dise_name();
            String diseaseCode = idiopathicDiseaseListBean.getOpsp_dise_code() == null ? "" : idiopathicDiseaseListBean.getOpsp_dise_code();
            postcard.withString("opsp_dise_name", diseaseName
            ).withString("opsp_dise_code", diseaseCode);
        }
        postcard.withString("patientType", patientType);
        postcard.withParcelableArrayList("selectedToPayItemList", list);
        postcard.navigation();

    }


    /**
     * Maps each item to its feeNo in order. A null or empty input gives an empty list rather than
     * null.
     */
    private List<String> getFeeCheckList(List<ToPayMergingItemVo> items) {
        List<String> feeNos = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(items)) {
            for (ToPayMergingItemVo vo : items) {
                feeNos.add(vo.feeNo);
            }
        }
        return feeNos;
    }

    /**
     * 获取单据类型
     * <p>
     * 1、2、3 为处方，4、5 为清单，其余按处方处理；编码为空时返回空串
     *
     * @param feeTypeCode
     * @return
     */
    private String getFeeType(String feeTypeCode) {
        // Stays "" for an empty code, which matches neither ORDONNANCE nor CHECKLIST.
        String feeType = "";
        if (!TextUtils.isEmpty(feeTypeCode)) {
            switch (feeTypeCode) {
                case "1":
                case "2":
                case "3":
                    feeType = ORDONNANCE;
                    break;
                case "4":
                case "5":
                    feeType = CHECKLIST;
                    break;
                default:
                    feeType = ORDONNANCE;
                    break;
            }
        }

        return feeType;
    }

    @Override
    public void loadData() {

        // Clears tabs, maps, selection and totals first, so a reload such as refreshData does not
        // append to the previous tabs.
        resetData();
        if (mIsRemoteService) {
            // Only remote service checks for orders that were submitted but not paid. This runs
            // alongside the main list request.
            getSubmitNotPayOrder();
        }

        // queryType "1" with outpatientType 2 for remote service and 1 otherwise. The request is
        // bound to the fragment's destroy event.
        HttpEnginer.newInstance()
                .addUrl("auth/diagnosisPayment/listPayment")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("queryType", "1")
                .addParam("outpatientType", mIsRemoteService ? 2 : 1)
                .addParam("patientCodelist", mPatientCodeList)
                .postAsync(new HttpResultConverter<List<ToPayVo>>() {
                })
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .doOnSubscribe(d -> showLoading())
                .subscribe(new BaseObserver<List<ToPayVo>>() {
                    @Override
                    protected void onSuccess(List<ToPayVo> list) {
                        if (CollectionUtils.isNotEmpty(list)) {
                            mAllSelectedIv.setClickable(true);

                            // Cards with a blank number are dropped along with their items. If
                            // every card is blank, the empty view is shown even though the list
                            // was non-empty.
                            for (ToPayVo i : list) {
                                if (!TextUtils.isEmpty(i.patientMedicalCardNumber)) {
                                    mCardList.add(i.patientMedicalCardNumber);
                                    mToPayMergingItemMap.put(i.patientMedicalCardNumber, i.mergingItems);
                                }
                            }
                            if (CollectionUtils.isNotEmpty(mCardList)) {
                                fillData();
                            } else {
                                showEmpty();
                            }
                        } else {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        showError();
                    }
                });
    }


    @SuppressLint("CheckResult")
    private void getSubmitNotPayOrder() {
        // Asks for up to 1000 orders with status 1. Only the count is used, in the tip text.
        HttpEnginer.newInstance()
                .addUrl("auth/orderManage/queryOrderList")
                .addParam("status", 1)
                .addParam("pageNo", 1)
                .addParam("pageSize", 1000)
                .post(new HttpResultConverter<List<DrugOrderVo>>() {
                })
                .compose(RxUtil.applySchedulers())
                .subscribe(new BaseObserver<List<DrugOrderVo>>() {
                    @Override
                    protected void onSuccess(List<DrugOrderVo> list) {
                        // Any non-empty result shows the tip with the count. An empty result or an
                        // error hides it.
                        if (CollectionUtils.isNotEmpty(list)) {
                            showUnPayTip(true);
                            mUnPayTipTv.setText(StringUtil.appendObj("您有", list.size(), "笔未支付成功的订单，点击前往药品配送页面查看"));
                        } else {
                            showUnPayTip(false);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        showUnPayTip(false);
                    }
                });
    }


    /**
     * GONE rather than INVISIBLE, so the hidden tip takes no layout space.
     */
    private void showUnPayTip(boolean isNeedShow) {
        mUnPayTipLayout.setVisibility(isNeedShow ? View.VISIBLE : View.GONE);
    }


    /**
     * Also drops the tab listeners, so the listener fillData adds is not stacked once per reload.
     */
    private void resetData() {
        mAllSelectedIv.setSelected(false);
        totalFee = 0;
        mTotalFeeTv.setText(SpannableUtil.getRMBSpannable(0, 18, 18));
        setConfirmBtnEnable(false);
        mCardList.clear();
        mEmergencyNumber = "";
        mFeeType = "";
        mIsCheckList = false;
        mIsAllSelected = false;
        mToPayMergingItemMap.clear();
        mTablayout.removeAllTabs();
        mTablayout.clearOnTabSelectedListeners();
    }

    /**
     * Adds one tab per card before attaching the listener. The selection TabLayout makes when its
     * first tab is added therefore does not run that listener.
     */
    private void fillData() {
        for (String cardNo : mCardList) {
            mTablayout.addTab(mTablayout.newTab().setText(cardNo));
        }
        mCurrentTabPos = 0;
        // mCardList is non-empty here because loadData calls fillData only in that case. The first
        // card's items are cleared of stale selection flags and shown.
        List<ToPayMergingItemVo> list = mToPayMergingItemMap.get(mCardList.get(0));

        for (ToPayMergingItemVo i : list)
            i.isSelected = false;

        showContent(list);


        // The tab bar is shown only when there are at least two cards. A single card shows just
        // its list.
        mTablayout.setVisibility(mCardList.size() > 1 ? View.VISIBLE : View.GONE);
        mTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mTotalFeeTv.setText(SpannableUtil.getRMBSpannable(0, 18, 18));
                mAllSelectedIv.setSelected(false);
                setConfirmBtnEnable(false);
                //同次就诊单据，flag
                totalFee = 0;
                mEmergencyNumber = "";
                mFeeType = "";
                mIsCheckList = false;
                mIsAllSelected = false;

                mCurrentTabPos = tab.getPosition();
                String cardNo = mCardList.get(mCurrentTabPos);
                List<ToPayMergingItemVo> list = mToPayMergingItemMap.get(cardNo);

                for (ToPayMergingItemVo i : list)
                    i.isSelected = false;

                showContent(list);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public MultiItemTypeAdapter<ToPayMergingItemVo> getAdapter(List<ToPayMergingItemVo> list) {
        // Binds one merged fee item per row. The row select listener keeps mEmergencyNumber,
        // totalFee, the confirm button and the select-all icon consistent with the items'
        // isSelected flags.
        return new CommonAdapter<ToPayMergingItemVo>(mContext, R.layout.pay_item_topay_mergin, list) {
            @Override
            protected void convert(ViewHolder holder, ToPayMergingItemVo item, int position) {
                holder.setText(R.id.fee_type_name_tv, item.feeTypeName)
                        .setVisible(R.id.fee_type_name_tv, !TextUtils.isEmpty(item.feeTypeName))
                        .setText(R.id.dept_name_tv, item.departmentName)
                        .setVisible(R.id.overtime_tv, mIsRemoteService)
                        .setText(R.id.overtime_tv, getOverTimeStr(item.countDown))
                        .setText(R.id.subtotal_tv, SpannableUtil.getRMBSpannable(item.mergingSubtotal, 14, 14).toString())
                        //处方笺
                        .setVisible(R.id.prescription_tv, item.isPrescription())
                        .setOnClickListener(R.id.prescription_tv, v -> {
                            // Opens the prescription web page for this item. Remote service uses
                            // the remote web activity and passes "2" to getPrescriptionUrl,
                            // otherwise "1".
                            Postcard postcard = ARouter.getInstance().build(
                                    mIsRemoteService ? "/remoteservice/RemoteServiceWebActivity" : "/common/WebActivity")
                                    .withString("url", HttpUrlUtil.getBaseHttpUrl() + H5ParamsUtil.getPrescriptionUrl(item.hospitalCode, item.emergencyNumber, item.feeNo, mIsRemoteService ? "2" : "1"));
                            postcard.navigation();
                        });
                SelectImageView selectImageView = (SelectImageView) holder.getView(R.id.select_iv);
                // Restores the icon from the item flag, so a recycled row does not keep another
                // item's state.
                selectImageView.setSelected(item.isSelected);
                selectImageView.setOnSelectListener(isSelected -> {
                    if (isSelected) {
                        // The first selection locks the visit to this item's emergency number and
                        // records its fee type. Any row from another number is turned back off
                        // with a toast, and its flag and the total are left unchanged.
                        if (TextUtils.isEmpty(mEmergencyNumber)) {
                            mEmergencyNumber = item.emergencyNumber;
                            mFeeType = getFeeType(item.feeTypeCode);
                            mIsCheckList = CHECKLIST.equals(mFeeType);
                        }

                        if (!TextUtils.equals(mEmergencyNumber, item.emergencyNumber)) {
                            //非同次就诊单据，不能合并支付
                            selectImageView.setSelected(false);
                            ToastUtil.showLong("非同次就诊单据，不能合并支付");
                            return;
                        }
                    }

                    item.isSelected = isSelected;
                    // Recomputes the select-all state from the base class's mList rather than
                    // tracking a count. A single unselected item turns it off.
                    mIsAllSelected = true;
                    for (ToPayMergingItemVo i : mList) {
                        if (!i.isSelected) {
                            mIsAllSelected = false;
                            break;
                        }
                    }
                    // Enabled when at least one item in mList is selected.
                    setConfirmBtnEnable(false);
                    for (ToPayMergingItemVo i : mList) {
                        if (i.isSelected) {
                            setConfirmBtnEnable(true);
                            break;
                        }
                    }

                    // Reads the flag just set above. When nothing is left selected, the visit lock
                    // is cleared so another visit's rows can be chosen.
                    if (!mConfirmBtn.isClickable()) {
                        mEmergencyNumber = "";
                        mFeeType = "";
                        mIsCheckList = false;
                    }

                    mAllSelectedIv.setSelected(mIsAllSelected);

                    // Adjusted by this item's subtotal. For 12.5 and 7.5 both selected the total
                    // is 20.0, and unselecting 12.5 gives 7.5. The display clamps small negative
                    // floating-point leftovers to 0.
                    if (isSelected)
                        totalFee += item.mergingSubtotal;
                    else
                        totalFee -= item.mergingSubtotal;

                    mTotalFeeTv.setText(SpannableUtil.getRMBSpannable(totalFee <= 0 ? 0.0d : totalFee, 18, 18));
                });

                LinearLayout detailLl = (LinearLayout) holder.getView(R.id.detail_container_layout);
                // Cleared before rebuilding because rows are reused, otherwise detail views from
                // earlier binds would pile up.
                detailLl.removeAllViews();
                if (CollectionUtils.isNotEmpty(item.detailsItems)) {
                    // Herbal medicine is shown as one combined detail line priced at the merged
                    // subtotal. The dose count is taken from the first detail item.
                    if (item.isChineseHerbalMedicine()) {
                        View detailView = getLayoutInflater().inflate(R.layout.pay_item_topay_detail, null);
                        TextView infoTv = detailView.findViewById(R.id.medical_info_tv);
                        TextView priceTv = detailView.findViewById(R.id.medical_price_tv);
                        // 中草药汇总到一个Item里
                        String medicalInfo = "";
                        for (ToPayDetailItemVo detailItemVo : item.detailsItems) {
                            // Builds "name(numberunit) " per herb. For herbs A 10 g and B 5 g with
                            // 3 doses the text is "A(10g) B(5g) \n共3剂".
                            medicalInfo += detailItemVo.itemName + "(" + detailItemVo.itemNumber + detailItemVo.unit + ") ";
                        }
                        medicalInfo += "\n共" + item.detailsItems.get(0).recipeNumber + "剂";
                        infoTv.setText(medicalInfo);
                        priceTv.setText(SpannableUtil.getRMBSpannable(item.mergingSubtotal, 14, 14));
                        detailLl.addView(detailView);
                    } else {
                        // Other fee items get one detail view each, priced by that detail's own
                        // fee.
                        for (ToPayDetailItemVo i : item.detailsItems) {
                            detailLl.addView(getDetailView(item, i));
                        }
                    }
                }
            }


        };
    }

    /**
     * Whole units by integer division, with a strict greater-than. 7300 gives 2 hours, 3600 gives
     * 60 minutes, 61 gives 1 minute and 45 gives 45 seconds.
     */
    private String getOverTimeStr(long countDown) {
        if (countDown > 3600) return StringUtil.appendObj(countDown / 3600, "小时后过期");
        if (countDown > 60) return StringUtil.appendObj(countDown / 60, "分钟后过期");
        return StringUtil.appendObj(countDown, "秒后过期");
    }

    public View getDetailView(ToPayMergingItemVo item, ToPayDetailItemVo i) {
        View detailView = getLayoutInflater().inflate(R.layout.pay_item_topay_detail, null);
        TextView infoTv = detailView.findViewById(R.id.medical_info_tv);
        TextView priceTv = detailView.findViewById(R.id.medical_price_tv);
        if (!item.isChineseHerbalMedicine()) {
            // Joins name, specification and quantity. Only the first itemName.length() characters,
            // the name, get the secondary color and size 16.
            infoTv.setText(SpannableUtil.getColorAndSizeSpannableStr(StringUtil.appendIncludeSpaceStr(i.itemName, i.specifications, i.getItemNumber()), 0, i.itemName.length(), getResources().getColor(R.color.text_secondary), 16));
        } else {
            // 中草药药名和剂量分开展示
            infoTv.setText(StringUtil.appendStr(i.itemName, "\n", i.itemNumber));
        }
        priceTv.setText(SpannableUtil.getRMBSpannable(i.fee, 14, 14));
        return detailView;
    }

    /**
     * Uses clickable plus a color change rather than setEnabled. Other code reads isClickable as
     * the selection state.
     */
    private void setConfirmBtnEnable(boolean enable) {
        mConfirmBtn.setClickable(enable);
        mConfirmBtn.setBackgroundColor(getResources().getColor(enable ? R.color.main : R.color.text_hint));
    }

    /**
     * Replaces the patient and reloads. A null familyVo keeps the previous patient codes but still
     * reloads.
     */
    public void refreshData(FamilyVo familyVo) {
        mFamilyVo = familyVo;
        if (mFamilyVo != null) {
            mPatientCodeList.clear();
            mPatientCodeList.add(mFamilyVo.patientcode);
        }
        loadData();
    }


    /**
     * 按就诊人 patientCode 查询医保信息
     */
    private void getPatientInfo(OrderSubmitVo orderSubmitVo, ArrayList<ToPayMergingItemVo> list) {
        String patientCode = "";
        if (mFamilyVo != null && mFamilyVo.patientcode != null) {
            patientCode = mFamilyVo.patientcode;
        }
        showLoadingDialog("正在查询医保信息,请耐心等待");
        mYbInfo.setUrl("auth/appointment/getPatientInfo")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .addParameter("patientId", patientCode)
                .onSuccess((status, data, code) -> {
                    BzXzYbBean bzXssYbBean = GsonTool.parseJsonToBean(data, BzXzYbBean.class);
                    if (bzXssYbBean != null) {
                        List<IdiopathicDiseaseListBean> idiopathicDiseaseList = bzXssYbBean.getIdiopathicDiseaseList();
                        YbDataBean ybData = bzXssYbBean.getYbData();
                        // Without ybData the user is told no insurance info was found and nothing
                        // navigates. A null parsed bean is only logged.
                        if (ybData == null) {
                            ToastUtil.showShort("未发现医保信息");
                        } else {
                            // A null order means the non-remote or prescription path, which still
                            // needs an insurance type and disease choice. A saved remote order
                            // skips the choice and navigates with patient type "2".
                            if (orderSubmitVo == null) {
                                showBzXzDialog(idiopathicDiseaseList, ybData, list);
                            } else {
                                cloudGoToPayOnlineActivity("2", orderSubmitVo, list);
                            }
                        }
                    } else {
                        LogTool.i("获取医保信息的bzXzYbBean空了");
                    }
                })
                .onFail((error, message) -> {
                    ToastUtil.showShort("获取医保信息失败");
                })
                .onFinish(() -> {
                    dismissLoadingDialog();
                })
                .postObject(this);
    }

    private void showBzXzDialog(List<IdiopathicDiseaseListBean> idiopathicDiseaseList, YbDataBean ybData,
                                ArrayList<ToPayMergingItemVo> list) {
        // Builds a fresh dialog each time, with two wheels filled from the insurance types and
        // disease lists.
        List<InsuinfoBean> insuinfos = ybData.getInsuinfo();
        BaseinfoBean baseinfo = ybData.getBaseinfo();
        if (baseinfo != null) {
            baseinfo.getPsn_no();
        }

        View inflate = View.inflate(getContext(), R.layout.dialog_select_yb, null);
        mXzBzAlertDialog = new AlertDialog
                .Builder(ToPayFragment.this.getContext(), 0)
                .setView(inflate)
                .setCancelable(true)
                .create();
        View tvSure = inflate.findViewById(R.id.tv_sure_dialog_select_yb);
        mTvDialogXzBzTitle = inflate.findViewById(R.id.tv_title_dialog_select_yb);
        mXzWheelView = inflate.findViewById(R.id.wheel_view_xz_dialog_select_yb);
        mBzWheelView = inflate.findViewById(R.id.wheel_view_bz_dialog_select_yb);
        mXzList = new ArrayList<>();
        mBzList = new ArrayList<>();
        // The title hint depends on which lists are present. With no insurance types the layout's
        // own hint is kept.
        if ((idiopathicDiseaseList == null || idiopathicDiseaseList.size() <= 0) && insuinfos != null && insuinfos.size() > 0) {
            mTvDialogXzBzTitle.setHint("请选择保险类型");
        } else if (idiopathicDiseaseList != null && idiopathicDiseaseList.size() > 0
                && insuinfos != null && insuinfos.size() > 0) {
            mTvDialogXzBzTitle.setHint("选择保险和病种类型");
        }
        /**
         * 选定病种 选定险种
         */
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mXzBzAlertDialog.isShowing()) {
                    mXzBzAlertDialog.dismiss();
                }
                // The insurance wheel position is always read, but used only when insurance types
                // exist. The disease wheel is read only when a disease list exists. A missing type
                // or disease is passed as null and its extras are left out.
                int xzPosition = mXzWheelView.getSelectedItemPosition();
                IdiopathicDiseaseListBean idiopathicDiseaseListBean = null;
                if (idiopathicDiseaseList != null && idiopathicDiseaseList.size() > 0) {
                    int bzPosition = mBzWheelView.getSelectedItemPosition();
                    idiopathicDiseaseListBean = idiopathicDiseaseList.get(bzPosition);
                }
                InsuinfoBean insuinfoBean = insuinfos != null && insuinfos.size() > 0 ? insuinfos.get(xzPosition) : null;
                goToPayOnlineActivity("2", list, insuinfoBean, idiopathicDiseaseListBean);
            }
        });

        inflate.findViewById(R.id.tv_cancel_dialog_select_yb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mXzBzAlertDialog.isShowing()) {
                    mXzBzAlertDialog.dismiss();
                }
            }
        });
        // The wheels are filled before show. Each wheel is hidden when its list is null or empty.
        initxz(insuinfos);
        initbz(idiopathicDiseaseList);
        mXzBzAlertDialog.show();
        // Docks the shown dialog at the bottom, spanning the screen width at a fixed height from
        // resources.
        Window window = mXzBzAlertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth(); // 宽度设置为屏幕的宽度
        p.height = getResources().getDimensionPixelOffset(R.dimen.y150); // 高度设置为固定尺寸
        window.setAttributes(p);


    }

    /**
     * Lists the insurance type names in the same order as insuinfos, so the wheel position indexes
     * insuinfos directly when confirmed.
     */
    private void initxz(final List<InsuinfoBean> insuinfos) {
        if (insuinfos != null && insuinfos.size() > 0) {
            mXzWheelView.setVisibility(View.VISIBLE);
            mXzList.clear();
            for (int i = 0; i < insuinfos.size(); i++) {
                String insutype_name = insuinfos.get(i).getInsutype_name();
                mXzList.add(insutype_name);
            }
            // Non-cyclic curved wheel with three visible rows. The selection listener only logs
            // the choice.
            mXzWheelView.setData(mXzList);
            mXzWheelView.setCurved(true);
            mXzWheelView.setCyclic(false);
            mXzWheelView.setItemTextSize(getResources().getDimensionPixelSize(R.dimen.y11));
            mXzWheelView.setSelectedItemTextColor(Color.BLACK);
            mXzWheelView.setItemTextColor(Color.GRAY);
            mXzWheelView.setVisibleItemCount(3);
            mXzWheelView.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                @Override
                public void onItemSelected(WheelPicker picker, String data, int position) {
                    LogTool.i("选择的险种是" + data);
                }
            });
        } else {
            mXzWheelView.setVisibility(View.GONE);

        }

    }


    /**
     * Disease names follow idiopathicDiseaseList order, with a null name shown as "", so the wheel
     * position maps back to the list on confirm.
     */
    private void initbz(final List<IdiopathicDiseaseListBean> idiopathicDiseaseList) {
        if (idiopathicDiseaseList != null && idiopathicDiseaseList.size() > 0) {
            mBzWheelView.setVisibility(View.VISIBLE);
            mBzList.clear();
            for (int i = 0; i < idiopathicDiseaseList.size(); i++) {
                IdiopathicDiseaseListBean idiopathicDiseaseListBean = idiopathicDiseaseList.get(i);
                String opsp_dise_name = idiopathicDiseaseListBean.getOpsp_dise_name() == null ? "" : idiopathicDiseaseListBean.getOpsp_dise_name();
                mBzList.add(opsp_dise_name);
            }
            // Configured the same way as the insurance wheel. The chosen disease is read only when
            // the confirm button is pressed.
            mBzWheelView.setData(mBzList);
            mBzWheelView.setCurved(true);
            mBzWheelView.setCyclic(false);
            mBzWheelView.setItemTextSize(getResources().getDimensionPixelSize(R.dimen.y11));
            mBzWheelView.setSelectedItemTextColor(Color.BLACK);
            mBzWheelView.setItemTextColor(Color.GRAY);
            mBzWheelView.setVisibleItemCount(3);
            mBzWheelView.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                @Override
                public void onItemSelected(WheelPicker picker, String data, int position) {
                    LogTool.i("选择的病种是" + data);
                }
            });
        } else {
            mBzWheelView.setVisibility(View.GONE);

        }
    }

}
