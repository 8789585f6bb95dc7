/*
 * Shows the to-pay and paid pages for one family member, with a title that depends on mIsCloud.
 * The family comes from the inputFamilyVo extra if present, otherwise from the inherited
 * mFamilyVo, and later from onNewIntent or a family change. refreshUI builds the tabs once, on
 * first use, by inflating a ViewStub; on later calls it refreshes both fragments instead.
 * Event-bus actions switch to the paid tab or reload both fragments.
 */
package com.dallavan.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.util.RxUtil;
import com.dallavan.pay.R;
import com.dallavan.pay.fragment.PayedFragment;
import com.dallavan.pay.fragment.ToPayFragment;

@Route(path = "/pay/PayHomeActivity")
public class PayHomeActivity extends BaseTwoTabActivity {

    @Autowired(name = "source")
    int mSource;

    @Autowired(name = "isCloud")
    boolean mIsCloud;

    @Autowired(name = "inputFamilyVo")
    FamilyVo mInputFamilyVo;

    private TextView mNameTv;
    private boolean mIsFragmentCreated;
    private PayedFragment mPayedFragment;
    private ToPayFragment mToPayFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_home);
        initView();
        setClick();
        // A family passed in at launch takes priority over the inherited mFamilyVo.
        if (mInputFamilyVo != null) {
            mFamilyVo = mInputFamilyVo;
        }
        // With no family yet, the tab pages stay uninflated until a family is chosen.
        if (mFamilyVo != null) {
            refreshUI();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FamilyVo familyVo = intent.getParcelableExtra("familyVo");
        if (familyVo != null) {
            mFamilyVo = familyVo;
            refreshUI();
        }
    }

    private void initView() {
        initToolbar(mIsCloud ? "云支付" : "诊间支付");
        mNameTv = findViewById(R.id.name_tv);
        mLoadViewHelper = new LoadViewHelper(findViewById(R.id.load_layout), R.color.main);
    }

    private void setClick() {
        RxUtil.setOnClickListener(findViewById(R.id.change_family_layout), v -> {
            jumpToChangeFamilyActivity();
        });
    }

    /**
     * Overloads the base initFragment; the stub must be inflated before initTabView can find the
     * tab views inside it.
     */
    private void initFragment() {
        ((ViewStub) findViewById(R.id.view_stub)).inflate();
        initTabView();
        setTabClick();
        initFragment(getLeftFragment(), getRightFragment());
    }

    /**
     * Each call builds a new fragment and keeps it in a field, so refreshData can reach the
     * current instance.
     */
    @Override
    protected Fragment getLeftFragment() {
        mToPayFragment = new ToPayFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("familyVo", mFamilyVo);
        bundle.putBoolean("isCloud", mIsCloud);
        mToPayFragment.setArguments(bundle);
        return mToPayFragment;
    }

    @Override
    protected Fragment getRightFragment() {
        mPayedFragment = new PayedFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("familyVo", mFamilyVo);
        bundle.putBoolean("isCloud", mIsCloud);
        mPayedFragment.setArguments(bundle);
        return mPayedFragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mIsCloud) {
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onEventBus(Event event) {
        String action = event.action;
        switch (action) {
            case "ShowPayedFragmentEvent": {
                // RIGHT selects the paid page.
                mViewPager.setCurrentItem(RIGHT);
                break;
            }
            case "cloudPaySubmitOrderSucceedEvent":
            case "PaySuccessEvent": {
                refreshData();
                break;
            }
        }
    }

    private void refreshData() {
        // Both fragments reload with the current family; they must already exist, which happens
        // after the first refreshUI.
        mToPayFragment.refreshData(mFamilyVo);
        mPayedFragment.refreshData(mFamilyVo);
    }

    @Override
    protected void onChangeFamilySuccess(FamilyVo familyVo) {
        refreshUI();
    }

    private void refreshUI() {
        mNameTv.setText(mFamilyVo.realname);
        if (mIsFragmentCreated) {
            // mSource serves as the starting page index: 0 is the to-pay page and 1 is the paid
            // page.
            mViewPager.setCurrentItem(mSource);
            refreshData();
        } else {
            initFragment();
            mViewPager.setCurrentItem(mSource);
            // Set after the first setup so later calls only refresh data and never inflate the
            // stub again.
            mIsFragmentCreated = true;
        }
    }

    @Override
    protected String getLeftTabText() {
        return "待支付";
    }

    @Override
    protected String getRightTabText() {
        return "已支付";
    }
}
