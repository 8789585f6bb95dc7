/*
 * Lists the user's family members, each with its hospital cards, so that one can be picked, either
 * as the member to switch to or as a guarder. The contact list is fetched by mOnRefreshListener,
 * wrapped into RecyclerViewData entries and handed to FamilyAdapter. The first load,
 * pull-to-refresh and several event-bus actions all go through that same listener. Picking a
 * member arrives as a ChangeFamilyEvent. That event either checks the guarder's age or caches the
 * choice, and then closes the screen.
 */
package com.dallavan.family.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.expandable_adapter.RecyclerViewData;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.HisCardVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RefreshLayoutUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.family.R;
import com.dallavan.family.adapter.FamilyAdapter;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.SPTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/family/ChangeFamilyActivity")
public class ChangeFamilyActivity extends BaseActivity {

    @Autowired(name="title")
    String mTitle;
    @Autowired(name="isSelectGuarder")
    boolean mIsSelectGuarder;
    /**
     * Read straight from the intent in onCreate, defaulting to false, and passed to the adapter.
     */
    private boolean mIsAppoint;
    /**
     * Defaults to true when the extra is absent. It is passed to the adapter and into every
     * RecyclerViewData entry.
     */
    private boolean mIsNeedToSelectCard;
    private FamilyAdapter mFamilyAdapter;
    private NetworkTask mQueryTask;
    /**
     * Shared with mFamilyAdapter, which is told to rebuild after each successful load.
     */
    private List<RecyclerViewData<FamilyVo, HisCardVo>> mList = new ArrayList<>();
    private LinearLayout mManageFamilyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_activity_change_family);
        mIsAppoint = getIntent().getBooleanExtra("isAppoint", false);
        // Both extras are read before initView because initView hands them to the adapter.
        mIsNeedToSelectCard = getIntent().getBooleanExtra("isNeedToSelectCard", true);
        initView();
        setClick();
        initData();
    }

    private void setClick() {
        RxUtil.setOnClickListener(mManageFamilyLayout, (View v) -> {
            ARouter.getInstance().build("/family/MyFamilyListActivity")
                    .withBoolean("isFromChangeFamily", true).navigation();
        });
    }

    private void initView() {
        initToolbar(TextUtils.isEmpty(mTitle) ? getString(R.string.family_select_family) : mTitle);
        mManageFamilyLayout = findViewById(R.id.manage_family_layout);
        mFamilyAdapter = new FamilyAdapter(mContext, mList);
        mFamilyAdapter.setAppoint(mIsAppoint);
        mFamilyAdapter.setNeedToSelectCard(mIsNeedToSelectCard);
        RecyclerView recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(mFamilyAdapter);

        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        RefreshLayoutUtil.init(swipeRefreshLayout, mOnRefreshListener);

        mLoadViewHelper = new LoadViewHelper(findViewById(R.id.load_layout), R.color.main);
        mLoadViewHelper.bindRefreshLayout(swipeRefreshLayout);
    }

    private void initData() {
        // The first load shows the full loading view, then runs the same request as
        // pull-to-refresh.
        mLoadViewHelper.showLoading();
        mOnRefreshListener.onRefresh();
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        @SuppressLint("SetTextI18n")
        public void onRefresh() {
            // The query task is created on the first refresh and reused afterwards.
            if(mQueryTask == null){
                mQueryTask = new NetworkTask();
            }
            mQueryTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                    .setUrl("auth/ainfo/contact/list")
                    .onSuccess((statusCode, response, allHeaders) -> {
                        List<FamilyVo> familyVoList = JSON.parseArray(response, FamilyVo.class);
                        if (familyVoList != null && familyVoList.size() > 0) {
                            // Old entries are cleared only once a non-empty list arrives, so an
                            // empty or failed response leaves them in mList.
                            mList.clear();
                            for (FamilyVo vo : familyVoList) {
                                mList.add(new RecyclerViewData<>(vo, vo.getHisBusCardList(), mIsNeedToSelectCard));
                            }
                            mFamilyAdapter.notifyRecyclerViewData();
                            mLoadViewHelper.restore();
                        } else {
                            // The empty view is given this listener so it can rerun the same
                            // query.
                            mLoadViewHelper.showEmpty(mOnRefreshListener);
                        }
                    }).onFail((errno, strMsg) -> {
                ToastUtil.showLong(strMsg);
                // Retry from the error view goes through initData, so the loading view is shown
                // again.
                mLoadViewHelper.showError(view -> initData());
            }).onFinish(() -> {
                // Stops the pull-to-refresh spinner once the request ends.
                mLoadViewHelper.stopRefreshing();
            }).post(this);
        }
    };

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
        switch (event.action) {
            case "ChangeFamilyEvent":
                FamilyVo familyVo = (FamilyVo)event.data;
                // Guarder selection rejects anyone aged 18 or under. Age 18 shows the toast and
                // keeps the screen open, while age 19 passes.
                if(mIsSelectGuarder){//监护人 大于18岁
                    int age = familyVo.getAgeInt();
                    if (age <= 18) {
                        ToastUtil.showLong("监护人需大于18周岁");
                        return;
                    }
                }else{
                    // Only a normal member switch is cached; a guarder pick that passes the age
                    // check just closes the screen.
                    cacheFamilyVo(familyVo);
                }
                finish();
                break;
            // Any change to members or their cards reloads the list.
            case "CertificateSuccessEvent":
            case "RemoveBindSuccessEvent":
            case "AddFamilySuccessEvent":
            case "DeleteFamilySuccessEvent":
            case "CreateProfileSucceedEvent":
                mOnRefreshListener.onRefresh();
                break;
        }
    }

    /**
     * 缓存 SelectedFamilyVo 切换家庭成员
     **/
    private void cacheFamilyVo(FamilyVo familyVo) {
        // Members without certification are not cached, so the previously stored selection stays.
        // A certified member is saved as JSON under SelectedFamilyVo.
        if(familyVo.hasCertificated()){
            SPTool.getInstance().put("SelectedFamilyVo", familyVo == null? "" : GsonTool.parseObjToJson(familyVo));
        }
    }
}
