/*
 * Shows three order lists for one family member as the tabs of BaseThreeTabActivity: drug
 * delivery, inspection items and check items. The member comes from the "familyVo" extra or,
 * failing that, from the JSON saved under "SelectedFamilyVo". If neither is usable, no tabs are
 * built until a "ChangeFamilyEvent" arrives. The first member seen inflates the ViewStub and
 * builds the fragments once, guarded by mIsFragmentCreated. Later member changes call refreshData
 * on each fragment instead. Tapping the name opens the family-change screen, and the event it
 * sends drives that refresh.
 */
package com.dallavan.order.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.util.RxUtil;
import com.dallavan.order.R;
import com.dallavan.order.fragment.CheckItemListFragment;
import com.dallavan.order.fragment.DrugSendListFragment;
import com.dallavan.order.fragment.InspectItemListFragment;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.LogTool;
import com.demo.mytooldemo.allbase.tool.SPTool;

/**
 * Description : 全部订单页面
 */
@Route(path = "/order/OrderActivity")
public class OrderActivity extends BaseThreeTabActivity
{
    /**
     * Tab to open, from 1 to 3, matching EXPRESS, INSPECT and CHECK. The pager index is mSource -
     * 1.
     */
    @Autowired(name = "source")
    int mSource;
    @Autowired(name = "familyVo")
    FamilyVo mFamilyVo;
    private TextView mNameTv;
    /**
     * Source codes put into each fragment's arguments. They are 1-based, so mSource - 1 gives the
     * tab index.
     */
    public static final int EXPRESS = 1;
    public static final int INSPECT = 2;
    public static final int CHECK = 3;
    /**
     * Guards initFragment, which inflates the ViewStub. A ViewStub can only be inflated once, so
     * later member changes refresh the fragments instead.
     */
    private boolean mIsFragmentCreated;
    private TextView mTipsTv;
    private DrugSendListFragment mDrugSendListFragment;
    private InspectItemListFragment mInspectItemListFragment;
    private CheckItemListFragment mCheckItemListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_all_order_forms);
        initView();
        setClick();
        // With no extra, the saved member is restored from JSON. If nothing is saved or it fails
        // to parse, onCreate returns with the tabs unbuilt.
        if (mFamilyVo == null) {
            String selectedFamilyVoJson = SPTool.getInstance().getString("SelectedFamilyVo", "");
            if(selectedFamilyVoJson == null || selectedFamilyVoJson.isEmpty()) {
                LogTool.i("OrderActivity中onCreate方法selectedFamilyVoJson空了");
                return;
            }
            mFamilyVo = GsonTool.parseJsonToBean(selectedFamilyVoJson, FamilyVo.class);
            if (mFamilyVo == null) {
                LogTool.i("OrderActivity中onCreate方法mFamilyVo空了");
                return;
            }
            if (mFamilyVo != null)
                onChangeFamilySuccess(mFamilyVo);
        } else {
            mNameTv.setVisibility(View.VISIBLE);
            mNameTv.setText(mFamilyVo.getName());
            // The flag is set only after the first build, so an event arriving later takes the
            // refresh path.
            initFragment();
            mIsFragmentCreated = true;
        }
    }

    private void initView() {
        mNameTv = findViewById(R.id.name_tv);
        mLoadViewHelper = new LoadViewHelper(findViewById(R.id.load_layout), R.color.main);
    }

    private void setClick() {
        RxUtil.setOnClickListener(findViewById(R.id.back_iv), (v) -> finish());

        RxUtil.setOnClickListener(mNameTv, (v) -> jumpToChangeFamilyActivity());
    }

    private void jumpToChangeFamilyActivity() {
        ARouter.getInstance().build("/family/ChangeFamilyActivity").navigation();
    }

    private void initFragment() {
        ViewStub viewStub = findViewById(R.id.view_stub);
        viewStub.inflate();

        mTipsTv = findViewById(R.id.tips_tv);

        initTabView();

        setTabClick();

        initFragment(getLeftFragment(), getCenterFragment(), getRightFragment());
        //根据source来判断要显示哪个Fragment,参数1，2，3分别对应显示 “药品配送”，“检验项目”，“检查项目”
        mViewPager.setCurrentItem(mSource - 1);
        // onPageSelected does not fire for the page already shown, so its tips are set here.
        selectThePage(mViewPager.getCurrentItem());
    }

    @Override
    protected String getLeftTabText() {
        return "药品配送";
    }

    @Override
    protected String getCenterTabText() {
        return "检验项目";
    }

    @Override
    protected String getRightTabText() {
        return "检查项目";
    }

    /**
     * Each getter creates a new fragment and stores it in a field so refreshData can reach it. Its
     * arguments carry the member that is current when it is built.
     */
    @Override
    protected Fragment getLeftFragment() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("familyVo", mFamilyVo);
        bundle.putInt("source", EXPRESS);
        mDrugSendListFragment = new DrugSendListFragment();
        mDrugSendListFragment.setArguments(bundle);
        return mDrugSendListFragment;
    }

    @Override
    protected Fragment getCenterFragment() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("familyVo", mFamilyVo);
        bundle.putInt("source", INSPECT);
        mInspectItemListFragment = new InspectItemListFragment();
        mInspectItemListFragment.setArguments(bundle);
        return mInspectItemListFragment;
    }

    @Override
    protected Fragment getRightFragment() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("familyVo", mFamilyVo);
        bundle.putInt("source", CHECK);
        mCheckItemListFragment = new CheckItemListFragment();
        mCheckItemListFragment.setArguments(bundle);
        return mCheckItemListFragment;
    }

    @Override
    protected void selectThePage(int position) {
        // Inspection and check tabs share one tip text; any other position clears the tip.
        String tips = "";
        switch (position) {
            case 0:
                tips = getString(R.string.order_tips_of_express);
                break;
            case 1:
                tips = getString(R.string.order_tips_of_inspect_check);
                break;
            case 2:
                tips = getString(R.string.order_tips_of_inspect_check);
                break;
        }
        mTipsTv.setText(tips);
    }

    @Override
    public void onEventBus(Event event) {
        switch (event.action) {
            case "ChangeFamilyEvent":
                // Any other event action is ignored.
                mFamilyVo = (FamilyVo) event.data;
                onChangeFamilySuccess(mFamilyVo);
                break;
        }
    }

    /**
     * Updates the shown name, then either refreshes the existing tabs or builds them the first
     * time a member becomes known.
     */
    private void onChangeFamilySuccess(FamilyVo familyVo) {
        mNameTv.setText(familyVo.getName());
        if (mIsFragmentCreated)
            refreshData();
        else {
            initFragment();
            mIsFragmentCreated = true;
        }
    }

    /**
     * Only called once initFragment has assigned all three fragment fields.
     */
    private void refreshData() {
        mDrugSendListFragment.refreshData(mFamilyVo);
        mInspectItemListFragment.refreshData(mFamilyVo);
        mCheckItemListFragment.refreshData(mFamilyVo);
    }
}
