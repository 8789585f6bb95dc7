/*
 * Shows a patient's hospital account balance and a grouped list of consumption records, under a
 * collapsing header that swaps between a full title and a compact bar. When a patient with a
 * medical card number is already set, or after the user picks another one, onChangeFamilySuccess
 * fills the name views and calls queryAccountBalance. A successful response fills the balance
 * views and passes the detail groups to handleData, which flattens them into parent and child rows
 * for AccountAdapter. Both recharge buttons open the recharge screen only once an account has
 * loaded. A "RechargeSuccessEvent" on the event bus runs the query again, so the balance refreshes
 * after a payment made elsewhere.
 */
package com.dallavan.recharge.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.StatusBarUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.BaseChangeFamilyActivity;
import com.dallavan.common.model.AccountVo;
import com.dallavan.common.model.ConsumptionDetailVo;
import com.dallavan.common.model.ConsumptionItemVo;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.recharge.R;
import com.dallavan.recharge.adapter.AccountAdapter;
import com.dallavan.recharge.model.AdapterVo;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/recharge/AccountQueryActivity")
public class AccountQueryActivity extends BaseChangeFamilyActivity {

    private TextView mTitleTv,mNameTv;
    private LinearLayout mBarLayout;
    private ImageView mBarBackIv;
    private TextView mBalanceTv;
    private RoundTextView mRechargeTv,mBarRechargeTv;
    private TextView mBarBalanceTv,mBarNameTv;
    private AppBarLayout mAppBar;
    private ActionBar mActionBar;

//     顶部样式
    private CollapsingToolbarLayoutState mState;
    public enum CollapsingToolbarLayoutState {
        EXPANDED,       //展开
        COLLAPSED,      //折叠
        MIDDLE      //中间
    }


    /**
     * Rows shared with mAdapter; handleData replaces them only on the UI thread.
     */
    private List<AdapterVo> mList;
    private AccountAdapter mAdapter;
    /**
     * Null until a query succeeds, and null again if a response parses to nothing;
     * jumpToAccountRechargeActivity refuses to navigate while it is null.
     */
    private AccountVo mAccountVo;

    /**
     * Created on the first query and reused; each call sets its URL, parameters and callbacks
     * again before posting.
     */
    private NetworkTask mQueryTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_activity_account_query);

        mList = new ArrayList<>();
        initView();
        setClick();

        // 已有就诊卡号的就诊人直接查询
        if (mFamilyVo != null && mFamilyVo.patientMedicalCardNumber != null){
            onChangeFamilySuccess(mFamilyVo);
        }
    }

    private void initView(){
        initToolbar("账户查询");
        mTitleTv = findViewById(R.id.title_tv);
        mBarLayout = findViewById(R.id.bar_layout);
        mBarBackIv = findViewById(R.id.bar_back_iv);
        mNameTv = findViewById(R.id.name_tv);
        mBalanceTv = findViewById(R.id.balance_tv);
        mRechargeTv = findViewById(R.id.recharge_tv);
        mBarBalanceTv = findViewById(R.id.bar_balance_tv);
        mBarRechargeTv = findViewById(R.id.bar_recharge_tv);
        mBarNameTv = findViewById(R.id.bar_name_tv);
        mAppBar = findViewById(R.id.appBar);

        initAdapter();
    }

    private void initAdapter(){
        mAdapter = new AccountAdapter(mContext,mList);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes mList directly, so it matches the rows last passed to the
                // adapter.
                ConsumptionItemVo vo = mList.get(position).childVo;
                // Items with an empty trade number have no detail page, so tapping them does
                // nothing.
                if (TextUtils.isEmpty(vo.tradeNo)){
                    return;
                }
                ARouter.getInstance().build("/recharge/RecordDetailActivity")
                        .withParcelable("familyVo",mFamilyVo)
                        .withParcelable("consumptionItemVo",vo)
                        .navigation();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        RecyclerView mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        // With nested scrolling off, the list does not dispatch its scroll to the enclosing
        // layout.
        mRecyclerView.setNestedScrollingEnabled(false);
        // The helper shows loading, empty and error states in place of the list; restore() in
        // handleData brings the list back.
        mLoadViewHelper = new LoadViewHelper(mRecyclerView, R.color.main);
    }

    private void setClick(){
        mBarBackIv.setOnClickListener(v -> finish());
        // Fetched before the offset listener is added, because setExpandStatus and
        // setCollapsedStatus both use mActionBar.
        mActionBar = getSupportActionBar();
        setAppBarListener();                // 顶部样式

        //        点击充值
        RxUtil.setOnClickListener(mRechargeTv,v ->jumpToAccountRechargeActivity());
        RxUtil.setOnClickListener(mBarRechargeTv,v ->jumpToAccountRechargeActivity());
//        点击更换家庭成员

        RxUtil.setOnClickListener(findViewById(R.id.change_family_layout),v -> jumpToChangeFamilyActivity(true));
        RxUtil.setOnClickListener(mBarNameTv,v -> jumpToChangeFamilyActivity(true));



    }

    /**
     * 跳转到充值界面
     */
    private void jumpToAccountRechargeActivity(){
        if (mFamilyVo == null){
            ToastUtil.showShort("就诊人为空，无法充值");
            return;
        }
        if (mAccountVo == null){
            ToastUtil.showShort("未获取到账户信息，无法充值");
            return;
        }
        ARouter.getInstance().build("/recharge/RechargeHomeActivity").navigation();
    }

    /**
     * 查询账户余额
     */
    private void queryAccountBalance(){
        mLoadViewHelper.showLoading("账户查询中...");
        if (mQueryTask == null) {
            mQueryTask = new NetworkTask();
        }
        mQueryTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/hisaccount/queryAccount")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("source", 1)
                .addParameter("uid", LocalData.getLoginUser().id)
                .addParameter("patientCode", mFamilyVo != null ? mFamilyVo.patientcode : "")
                .onSuccess((code, json, object) -> {
                    mAccountVo = JSON.parseObject(json, AccountVo.class);
                    // A null parse hides both recharge buttons and shows the empty state.
                    // mAccountVo stays null, so recharge stays blocked.
                    if (mAccountVo == null){
                        mRechargeTv.setVisibility(View.GONE);
                        mBarRechargeTv.setVisibility(View.GONE);
                        mLoadViewHelper.showEmpty();
                    }else {
                        // A null balance shows as "0.00" in the main view.
                        mBalanceTv.setText(mAccountVo.accountBalance == null ? "0.00" :mAccountVo.accountBalance);
                        mBarBalanceTv.setText(mAccountVo.getAccountBalance());
                        mRechargeTv.setVisibility(View.VISIBLE);
                        mBarRechargeTv.setVisibility(View.VISIBLE);
                        List<ConsumptionDetailVo> consumptionDetail =  mAccountVo.consumptionDetail;
                        // Only a non-empty detail list is flattened; an empty or missing list
                        // shows the empty state instead.
                        if (consumptionDetail != null && consumptionDetail.size() >0){
                            handleData(consumptionDetail);
                        }else {
                            mLoadViewHelper.showEmpty();
                        }
                    }
                })
                .onFail((code, msg) -> {
                    // A failure hides the recharge buttons. The error view's retry calls this
                    // method again, which reuses mQueryTask.
                    mRechargeTv.setVisibility(View.GONE);
                    mBarRechargeTv.setVisibility(View.GONE);
                    ToastUtil.showLong(msg);
                    mLoadViewHelper.showError(v -> queryAccountBalance());
                })
                .post(this);
    }

    /**
     * 解析数据用于显示
     * @param consumptionDetail
     */
    private void handleData(List<ConsumptionDetailVo> consumptionDetail){
        // Rows are built on a worker thread into a local list. mList is changed only inside
        // runOnUiThread, so the adapter never sees a half-built list.
        new Thread(() -> {
            List<AdapterVo> rows = new ArrayList<>();
            for (ConsumptionDetailVo idx : consumptionDetail) {
                AdapterVo fatherVo = new AdapterVo();
                fatherVo.isParent = true;
                fatherVo.parentVo = idx;
                rows.add(fatherVo);
                // isLastOne marks the final item of each group. With three items, indices 0 and 1
                // get false and index 2 gets true.
                for (int idy = 0; idy < idx.consumptionItems.size(); idy++) {
                    ConsumptionItemVo vo = idx.consumptionItems.get(idy);
                    vo.isLastOne = idy == idx.consumptionItems.size() - 1;
                    AdapterVo childVo = new AdapterVo();
                    childVo.isParent = false;
                    childVo.childVo = vo;
                    rows.add(childVo);
                }
            }
            runOnUiThread(() -> {
                mList.clear();
                mList.addAll(rows);
                mAdapter.notifyDataSetChanged();
                mLoadViewHelper.restore();
            });
        }).start();
    }


    /**
     * 顶部样式
     */

    private void setAppBarListener(){
        mAppBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            LogUtil.d("TAG", "verticalOffset=========" + verticalOffset);
            LogUtil.e("TAG","appBarLayout的可滑动范围:"+  appBarLayout.getTotalScrollRange());
            appBarLayout.getTotalScrollRange();
            // The offset is 0 when fully expanded and goes negative as the header scrolls up. With
            // a total range of 300, -300 counts as collapsed and -150 as middle.
            if (verticalOffset == 0) {
                // Unlike the other branches, this one has no state check, so the expanded style is
                // reapplied on every callback at offset 0.
                setExpandStatus();
                mState = CollapsingToolbarLayoutState.EXPANDED;
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                // The collapsed style is applied only on entering the collapsed state, not on each
                // repeated callback.
                if (mState != CollapsingToolbarLayoutState.COLLAPSED) {
                    setCollapsedStatus();
                    mState = CollapsingToolbarLayoutState.COLLAPSED;
                }
            } else {
                if (mState != CollapsingToolbarLayoutState.MIDDLE) {
                    // Scrolling from collapsed back into the middle range restores the expanded
                    // style. The compact bar therefore shows only when fully collapsed.
                    if (mState == CollapsingToolbarLayoutState.COLLAPSED) {
                        setExpandStatus();
                    }
                    mState = CollapsingToolbarLayoutState.MIDDLE;
                }
            }
        });
    }

    private void setExpandStatus() {
        mTitleTv.setVisibility(View.VISIBLE);
        mBarLayout.setVisibility(View.GONE);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        // Status bar colour and icon mode change only on SDK levels above 21.
        if (Build.VERSION.SDK_INT > 21) {
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.white));
            StatusBarUtil.setStatusBarLightMode(getWindow());
        }
    }

    private void setCollapsedStatus() {
        mTitleTv.setVisibility(View.GONE);
        mBarLayout.setVisibility(View.VISIBLE);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        if (Build.VERSION.SDK_INT > 21) {
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.main));
            StatusBarUtil.StatusBarDarkMode(getWindow());
        }
    }

    @Override
    public void onEventBus(Event event) {
        switch (event.action) {
            // Only this action is handled; all other event actions are ignored.
            case "RechargeSuccessEvent":
                queryAccountBalance();
                break;
        }
    }


    /**
     * 跳转完成刷新界面
     * @param familyVo
     */
    @Override
    protected void onChangeFamilySuccess(FamilyVo familyVo) {
        // Both name views are updated before the account is requeried for the selected patient.
        mNameTv.setText(mFamilyVo.getNameAndCardNumber());
        mBarNameTv.setText(mFamilyVo.getName());
        queryAccountBalance();
    }
}
