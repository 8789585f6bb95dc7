/*
 * Lists the logged-in user's family members from "auth/ainfo/contact/list" in a RecyclerView with
 * pull-to-refresh. Each row shows the member's cards and routes to QR code, info editing or
 * certificate screens. After each successful load, the count tips, the add button's visibility and
 * the login user's cached certification state are updated. The number of members is capped at MAX.
 * Success events posted by other screens through EventBus trigger a reload.
 * CreateProfileSucceedEvent closes this screen instead when it was opened from a change-family
 * flow.
 */
package com.dallavan.family.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ToolbarUtil;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.HisCardVo;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RefreshLayoutUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.family.R;
import com.dallavan.family.delegate.patientprofile.IProfile;
import com.dallavan.family.delegate.patientprofile.ProfileDelegate;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述:我的家庭界面
 */
@Route(path = "/family/MyFamilyListActivity")
public class MyFamilyListActivity extends BaseActivity {

    /**
     * Filled from the "isFromChangeFamily" extra. It only decides whether
     * CreateProfileSucceedEvent finishes the screen or reloads it.
     */
    @Autowired(name = "isFromChangeFamily")
    boolean mIsFromChangeFamily;

    LinearLayout mAddFamilyLayout;
    LinearLayout mBottomLayout;
    TextView mTipsTv;

    /**
     * Used both to block the add button and to compute the remaining count in the tips text.
     */
    private static final int MAX = 6; //家庭成员数量上限

    private IProfile mProfileDelegate;
    /**
     * The adapter holds this same list instance, so a refresh must clear and refill it in place
     * rather than assign a new list.
     */
    private List<FamilyVo> mFamilyList = new ArrayList<>();
    private CommonAdapter<FamilyVo> mAdapter;
    private NetworkTask mQueryTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because it creates mAdapter and mLoadViewHelper,
        // which the first load uses.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_activity_my_family_list);

        initView();
        setClick();
        initData();
    }

    private void setClick() {
        RxUtil.setOnClickListener(mAddFamilyLayout, v -> {
            // With 6 members the tap only shows a toast; with 5 it opens AddFamilyActivity.
            if (mFamilyList.size() >= MAX) {
                ToastUtil.showShort("最多只能添加" + MAX + "人");
            } else {
                ARouter.getInstance()
                        .build("/family/AddFamilyActivity")
                        .withBoolean("isAddFamily", true)
                        .navigation();
            }
        });
    }

    private void initView() {
        ToolbarUtil.setImmerse(this);
        initToolbar(getString(R.string.family_my_family));
        ToolbarUtil.setNavigationIcon(mToolbar, R.drawable.base_back_white);
        ToolbarUtil.setToolbarPadding(this, mToolbar);

        mTipsTv = findViewById(R.id.tips_tv);
        mAddFamilyLayout = findViewById(R.id.add_family_layout);
        mBottomLayout = findViewById(R.id.bottom_layout);

        // Used when an uncertified member's certificate field is tapped.
        mProfileDelegate = new ProfileDelegate(this);
        initAdapter();
    }

    /** 初始化适配器*/
    private void initAdapter() {
        CommonAdapter<FamilyVo> adapter = new CommonAdapter<FamilyVo>(mContext, R.layout.family_item_family, mFamilyList) {
            @Override
            protected void convert(ViewHolder holder, final FamilyVo familyVo, int position) {
                holder.setText(R.id.name_tv, familyVo.getName());
                holder.setText(R.id.certificate_tv, familyVo.getCertificateStr());
                holder.setText(R.id.relation_tv, familyVo.getRelation());
                holder.setTextColor(R.id.relation_tv, ContextCompat.getColor(mContext, familyVo.isLoginUser() ? R.color.deep_orange : R.color.main));
                // The tag image is hidden on every row.
                holder.setVisible(R.id.tag_iv, false);

                // 判断是否显示FlowLayout还是显示一行文字
                List<HisCardVo> hisCardVoList = familyVo.getHisBusCardList();
                // More than one card fills the flow layout with one line per card. Exactly one
                // card shows its info in common_tv. A null or empty list shows the "no
                // certificate" text in a tips colour.
                if (hisCardVoList != null && hisCardVoList.size() > 1) {
                    holder.setVisible(R.id.flow_layout, true);
                    holder.setVisible(R.id.common_tv, false);
                    FlowLayout flowLayout = holder.getView(R.id.flow_layout);
                    // Recycled holders still contain the previous row's card views, so they are
                    // removed before adding new ones.
                    flowLayout.removeAllViews();
                    for (HisCardVo hisCardVo : hisCardVoList) {
                        TextView certificateTv = new TextView(mContext);
                        certificateTv.setTextSize(14);
                        certificateTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));
                        certificateTv.setText(hisCardVo.getCardInfo());
                        certificateTv.setSingleLine(true);
                        certificateTv.setEllipsize(TextUtils.TruncateAt.END);
                        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                                ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, ResUtil.getDp(R.dimen.dp_1), 0, ResUtil.getDp(R.dimen.dp_1));
                        certificateTv.setLayoutParams(layoutParams);
                        flowLayout.addView(certificateTv);
                    }

                } else {
                    holder.setVisible(R.id.flow_layout, false);
                    holder.setVisible(R.id.common_tv, true);
                    if (hisCardVoList != null && hisCardVoList.size() == 1) {
                        holder.setText(R.id.common_tv, familyVo.getCardInfo(hisCardVoList.get(0)));
                        holder.setTextColor(R.id.common_tv, ContextCompat.getColor(mContext, R.color.text_secondary));
                    } else {
                        holder.setText(R.id.common_tv, getString(R.string.family_no_certificate_info));
                        holder.setTextColor(R.id.common_tv, ContextCompat.getColor(mContext, R.color.text_tips));
                    }
                }

                //显示二维码
                RxUtil.setOnClickListener(holder.getView(R.id.show_qrcode_tv), v -> {
                    // The QR screen opens only for a certified member with at least one card;
                    // otherwise a toast asks for certification.
                    if (familyVo.hasCertificated() && familyVo.hisBusCardList != null && familyVo.hisBusCardList.size() > 0) {
                        ARouter.getInstance()
                                .build("/family/QrcodeActivity")
                                .withParcelable("familyVo", familyVo)
                                .navigation();
                    } else {
                        ToastUtil.showLong("请先认证");
                    }
                });

                //完善信息
                RxUtil.setOnClickListener(holder.getView(R.id.modify_info_tv), v -> {
                    // The login user goes to CompleteInfoActivity and other members go to
                    // FamilyInfoActivity. Both are editable only while the member is not yet
                    // certified.
                    if (familyVo.isLoginUser()) {
                        ARouter.getInstance()
                                .build("/family/CompleteInfoActivity")
                                .withParcelable("familyVo", familyVo)
                                .withBoolean("isCanModify", !familyVo.hasCertificated())
                                .navigation();
                    } else {
                        ARouter.getInstance()
                                .build("/family/FamilyInfoActivity")
                                .withParcelable("familyVo", familyVo)
                                .withBoolean("isModifyFamily", true)
                                .withBoolean("isCanModify", !familyVo.hasCertificated())
                                .navigation();
                    }
                });

                //认证/修改
                RxUtil.setOnClickListener(holder.getView(R.id.certificate_tv), v -> {
                    // An uncertified member starts the profile query through the delegate, and a
                    // certified one opens certificate management.
                    if (!familyVo.hasCertificated()) { // 未认证身份
                        mProfileDelegate.queryProfile(familyVo);
                    } else { // 已认证身份
                        ARouter.getInstance()
                                .build("/family/CertificateManageActivity")
                                .withParcelable("familyVo", familyVo)
                                .navigation();
                    }
                });
            }
        };

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // Kept so the refresh callback can call notifyDataSetChanged after refilling mFamilyList.
        mAdapter = adapter;

        //刷新
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        RefreshLayoutUtil.init(swipeRefreshLayout, mOnRefreshListener);
        mLoadViewHelper = new LoadViewHelper(findViewById(R.id.load_layout), R.color.main);
        mLoadViewHelper.bindRefreshLayout(swipeRefreshLayout);
    }

    private void initData() {
        mLoadViewHelper.showLoading();
        // The first load calls the refresh listener directly, after showing the loading view.
        mOnRefreshListener.onRefresh();
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The task is created once and reused by every later refresh.
            if (mQueryTask == null) {
                mQueryTask = new NetworkTask();
            }
            mQueryTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                    .setUrl("auth/ainfo/contact/list")
                    .onSuccess((code, body, extra) -> {
                        List<FamilyVo> familyList = JSON.parseArray(body, FamilyVo.class);
                        // A null or empty result shows the empty view and leaves the previous
                        // mFamilyList and tips untouched. The empty view's retry calls this same
                        // listener.
                        if (familyList != null && familyList.size() > 0) {
                            mFamilyList.clear();
                            mFamilyList.addAll(familyList);
                            mAdapter.notifyDataSetChanged();
                            // The list must be replaced first, because both updates below read
                            // mFamilyList.
                            updateAddedFamilyNumber();
                            updateLoginUserCertificateStatus();
                            mLoadViewHelper.restore();
                        } else {
                            mLoadViewHelper.showEmpty(mOnRefreshListener);
                        }
                    }).onFail((code, msg) -> {
                ToastUtil.showLong(msg);
                // The error view's retry goes through initData, so the loading view is shown again
                // before the request.
                mLoadViewHelper.showError(v -> initData());
            }).onFinish(() -> mLoadViewHelper.stopRefreshing()).post(MyFamilyListActivity.this);
        }
    };

    @SuppressLint("SetTextI18n")
    private void updateAddedFamilyNumber() {
        // With 4 members the tips read "已经添加4人，还能添加2人" and the bottom bar stays visible. With 6
        // the remaining count is 0 and the bar is hidden.
        mTipsTv.setText("已经添加" + mFamilyList.size() + "人，还能添加" + (MAX - mFamilyList.size()) + "人");
        mBottomLayout.setVisibility(mFamilyList.size() < MAX ? View.VISIBLE : View.GONE);
    }

    /**
     * 本地缓存登录用户身份为未认证
     */
    private void updateLoginUserCertificateStatus() {
        LoginUserVo loginUserVo = LocalData.getLoginUser();
        // Only the first member whose uid equals the login user's id is checked; if none matches,
        // nothing changes.
        for (FamilyVo familyVo : mFamilyList) {
            if (familyVo.uid == loginUserVo.id) {
                // A null or "2" validity period marks the cached login user as "2", saves it and
                // posts UpdateToUnCertificateEvent. Any other value leaves the cached user
                // unchanged.
                if (familyVo.certificationValidityPeriod == null || "2".equals(familyVo.certificationValidityPeriod)) {
                    loginUserVo.certificationValidityPeriod = "2";
                    LocalData.setLoginUser(loginUserVo);
                    EventBus.getDefault().post(new Event<>("UpdateToUnCertificateEvent"));
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventBus(Event event) {
        // The six success events reload the list. CreateProfileSucceedEvent finishes the screen
        // only when it was opened with isFromChangeFamily, and other actions are ignored.
        switch (event.action) {
            case "CertificateSuccessEvent":
            case "CompleteInfoSuccessEvent":
            case "RemoveBindSuccessEvent":
            case "ModifyFamilySuccessEvent":
            case "DeleteFamilySuccessEvent":
            case "AddFamilySuccessEvent":
                mOnRefreshListener.onRefresh();
                break;
            case "CreateProfileSucceedEvent":
                if (mIsFromChangeFamily) {
                    finish();
                } else {
                    mOnRefreshListener.onRefresh();
                }
                break;
        }
    }

}
