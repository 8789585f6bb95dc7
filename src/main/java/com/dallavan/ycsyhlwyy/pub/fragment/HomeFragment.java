/*
 * Home screen fragment that, for a logged-in user, loads banners and then rolling pending-event
 * messages from the server, and routes taps on its tiles to other pages through ARouter. A refresh
 * runs getBanners, whose finish callback chains into refreshTurnsMsg, whose finish callback stops
 * the refresh spinner; both return early when logged out. Banner JSON is cached in SPTool under
 * "banner" and reused when the request fails. Views are bound in onCreateView, and initView,
 * setClick and initData then run in onActivityCreated on those bound views. The message ticker is
 * an Rx interval whose Disposable is released on restart, stop and view teardown, and the EventBus
 * subscription lasts from onCreateView to onDestroyView.
 */
package com.dallavan.ycsyhlwyy.pub.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseFragment;
import com.dallavan.common.helper.HospAreaHelper;
import com.dallavan.common.method.AuthenticationMethod;
import com.dallavan.common.model.BannerVo;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.PermissionUtil;
import com.dallavan.common.util.RefreshLayoutUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.view.InterceptSwipeRefreshLayout;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.arouter.interceptor.LoginNavCallback;
import com.dallavan.ycsyhlwyy.pub.helper.BannerLoadUtil;
import com.dallavan.ycsyhlwyy.pub.helper.CheckLoginUtil;
import com.dallavan.ycsyhlwyy.pub.helper.ConvenientBannerHolder;
import com.dallavan.ycsyhlwyy.pub.helper.HealthCardHelper;
import com.dallavan.ycsyhlwyy.pub.helper.NavigationHelper;
import com.dallavan.ycsyhlwyy.pub.helper.OnePageHelper;
import com.dallavan.ycsyhlwyy.pub.helper.QrcodeRouthHandler;
import com.dallavan.ycsyhlwyy.pub.model.msg.TurnsMsgVo;
import com.demo.mytooldemo.allbase.base_bean.BaseSendReceiveBean;
import com.demo.mytooldemo.allbase.tool.SPTool;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页fragment
 */
public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The fields below are filled by ButterKnife in onCreateView and released through unbinder in
     * onDestroyView.
     */
    @BindView(R.id.two_page_layout)
    RelativeLayout mTwoPageLayout;
    @BindView(R.id.top_layout)
    LinearLayout mTopLayout;
    @BindView(R.id.convenientBanner)
    ConvenientBanner<BannerVo> mConvenientBanner;
    @BindView(R.id.indicator_iv_01)
    ImageView mIndicatorIv01;
    @BindView(R.id.indicator_iv_02)
    ImageView mIndicatorIv02;
    @BindView(R.id.flow_layout)
    FlowLayout mFlowLayout;
    @BindView(R.id.swipeRefreshLayout)
    InterceptSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.cloud_layout)
    LinearLayout mCloudLayout;
    @BindView(R.id.zy_service_iv)
    ImageView mZyServiceIv;
    @BindView(R.id.health_card_iv)
    ImageView mHealthCardIv;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.health_record_iv)
    ImageView mHealthReportIv;
    @BindView(R.id.login_tv)
    TextView mLoginTv;
    @BindView(R.id.scan_iv)
    ImageView mScanIv;
    @BindView(R.id.hosp_tv)
    TextView mHospTv;
    @BindView(R.id.ll_root_jzk_app_fragment_home)
    LinearLayout mLlRootJzk;

    @BindView(R.id.ll_root_h_l_w_y_y_app_fragment)
    LinearLayout mLlRootHLWYY;
    @BindView(R.id.banner_iv)
    ImageView mBannerIv;
    /**
     * 滚动文字
     */
    private TextSwitcher mTextSwitcher;
    /**
     * 滚动文字布局
     */
    private LinearLayout mTurnsMsgLayout;

    Unbinder unbinder;
    /**
     * Subscription of the message rotation timer; it stays null until startTurnsMsg runs with two
     * or more messages.
     */
    private Disposable mDisposable;
    /**
     * One task per request type, created once in onCreate and reused on every refresh.
     */
    private NetworkTask mQueryBannerTask;
    private NetworkTask mQueryTurnMsgTask;
    private NetworkTask mHlwyyTask;
    /**
     * Index into mMsgList of the text shown in the switcher; the switcher's click handler reads
     * it, and it is reset to 0 whenever the timer is disposed.
     */
    private int mCurrentPosition;
    /**
     * Time of the last accepted banner click, used to ignore clicks that come within 500 ms of it.
     */
    long lastTime = 0;
    /**
     * 滚动咨询信息
     */
    private List<TurnsMsgVo> mMsgList = new ArrayList<>();
    /**
     * The same list instance is handed to the carousel in initBanner, so refreshBanner changes it
     * in place and then notifies the carousel instead of replacing it.
     */
    private List<BannerVo> mBannerList = new ArrayList<>();

    private AuthenticationMethod mAuthenticationMethod;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueryBannerTask = new NetworkTask();
        mQueryTurnMsgTask = new NetworkTask();
        mHlwyyTask = new NetworkTask();
    }

    private void init() {
        initEvent();
    }

    /**
     * The isRegistered check prevents a second registration when onCreateView runs again for the
     * same fragment instance.
     */
    private void initEvent() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.app_fragment_home, container, false);
        unbinder = ButterKnife.bind(this, mMainView);
        init();
        return mMainView;
    }

    /**
     * initView must run before initData, because initData starts the first refresh and the message
     * callbacks use mTurnsMsgLayout and mTextSwitcher, which initTurnsMsgLayout sets up.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setClick();
        initData();
    }

    private void initView() {
        initBanner();
        initTurnsMsgLayout();
        setWidthAndHeight();
        new OnePageHelper(mContext).initAppView(mFlowLayout);
        mAuthenticationMethod=new AuthenticationMethod(getContext());
    }

    private void setWidthAndHeight() {
        // The width left after 30dp and 10dp of spacing is split in the ratio 300:660 to get the
        // left image's width. For example, with a 1080 px screen, dp_30=90 and dp_10=30, the
        // result is (1080-90-30)*300/660 = 436 px. Integer division truncates at each step.
        int twoPageWidth = (ScreenUtil.getScreenWidth() - ResUtil.getDp(R.dimen.dp_30) - ResUtil.getDp(R.dimen.dp_10)) * 300 / 660;
        int turesW = 300;
        int turesH = 340;
        // The left image keeps a 300:340 shape, so 340*436/300 gives 494 px tall.
        int targetH = turesH * twoPageWidth / turesW;
        int turesW2 = 360;
        // The right-hand images are 360/300 of the left width (523 px in the example) with a
        // 360:160 shape, which gives 523*160/360 = 232 px tall.
        int choosetoH = turesW2 * twoPageWidth / turesW;
        mZyServiceIv.setLayoutParams(new LinearLayout.LayoutParams(twoPageWidth, targetH));
        mHealthCardIv.setLayoutParams(new LinearLayout.LayoutParams(choosetoH, choosetoH * 160 / 360));
        LinearLayout.LayoutParams hsLayoutParam = new LinearLayout.LayoutParams(choosetoH, choosetoH * 160 / 360);

        hsLayoutParam.setMargins(0, ResUtil.getDp(R.dimen.dp_10), 0, 0);
        mHealthReportIv.setLayoutParams(hsLayoutParam);

        CardView cardView = mMainView.findViewById(R.id.card_view);

        // The card fills the width minus the two 15dp side margins set below, in a 696:260 ratio.
        // For example, 990 px wide gives 990*260/696 = 369 px tall.
        int ImgWidth = ScreenUtil.getScreenWidth() - ResUtil.getDp(R.dimen.dp_30);
        int ImgHeight = ImgWidth * 260 / 696;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ImgWidth, ImgHeight);
        layoutParams.setMargins(ResUtil.getDp(R.dimen.dp_15), ResUtil.getDp(R.dimen.dp_10), ResUtil.getDp(R.dimen.dp_15), ResUtil.getDp(R.dimen.dp_10));
        cardView.setLayoutParams(layoutParams);


    }

    /**
     * 初始化轮播图
     */
    private void initBanner() {
        // The pages are bound to mBannerList itself, so later edits to it show once
        // notifyDataSetChanged is called.
        mConvenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder() {
                return new ConvenientBannerHolder();
            }
        }, mBannerList).setPageIndicator(new int[]{R.drawable.app_banner_indicator_unselected, R.drawable.app_banner_indicator_selected})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Clicks within 500 ms of the last accepted one are dropped. The position
                        // indexes mBannerList, the same list the carousel displays.
                        if (System.currentTimeMillis() - lastTime > 500) {
                            lastTime = System.currentTimeMillis();
                            bannerIvClick(mBannerList.get(position));
                        }
                    }
                });
    }

    private void bannerIvClick(BannerVo bannerVo) {


        // Any bannerLinkType other than 2 or 3 leaves the tap with no effect.
        switch (bannerVo.bannerLinkType) {
            case 1://不跳转

                break;
            case 2://web跳转
                ARouter.getInstance().build("/common/WebActivity")
                        .withString("url", bannerVo.bannerLinkUrl)
                        .withString("title", bannerVo.bannerTitle)
                        .navigation();
                break;
            case 3://原生跳转
                NavigationHelper.jumpTo(mActivity, bannerVo.getParameters());
                break;
            default:
                break;
        }
    }


    private void setClick() {
        RxUtil.setOnClickListener(mLoginTv, v -> ARouter.getInstance().build("/account/LoginActivity").navigation());
        RxUtil.setOnClickListener(mScanIv, v -> {
            // Scanning first requires privacy agreement and then camera permission; the capture
            // page opens only in the permission-granted callback.
            if (CheckLoginUtil.isAgreePrivacy()) {
                //跳转到扫码页面
                PermissionUtil.launchCamera(new RxPermissions(this), new PermissionUtil.PermissionGrantedCallback() {
                    @Override
                    public void onPermissionGranted() {
                        ARouter.getInstance().build("/scan/CaptureActivity").navigation();

                    }
                });
            }
        });
        //就诊卡
        RxUtil.setOnClickListener(mLlRootJzk, v -> {
            // This page is opened with LoginNavCallback, so if an interceptor blocks it, the user
            // is sent to login or to info completion instead.
            ARouter.getInstance().build("/family/MyFamilyListActivity").navigation(mContext, new LoginNavCallback());
        });
        //云诊室
        RxUtil.setOnClickListener(mCloudLayout, v -> {
            if (CheckLoginUtil.isLoginAndCompletedInfo(true)) {
                ARouter.getInstance().build("/remoteservice/RemoteServiceHomeActivity").navigation();
            }
        });
        //电子健康卡认证
        RxUtil.setOnClickListener(mHealthCardIv, v -> {
            if (CheckLoginUtil.isLoginAndCompletedInfo(true)) {
                // A null idcard or realname is passed as an empty string. The distinguish text set
                // below tags this request, and onEvent listens for a title made of that same text
                // followed by 认证成功.
                String userCardCode = LocalData.getLoginUser().idcard == null ? "" : LocalData.getLoginUser().idcard;
                String userName = LocalData.getLoginUser().realname == null ? "" : LocalData.getLoginUser().realname;
                mAuthenticationMethod.setDistinguish("主页电子健康卡认证");
                mAuthenticationMethod.setIdCard(userCardCode);
                mAuthenticationMethod.setName(userName);
                mAuthenticationMethod.getAuthenticationByIccard("电子健康卡必须认证");
            }
        });

        //中医指导
        RxUtil.setOnClickListener(mZyServiceIv, v -> {
            ToastUtil.showShort("此功能尚未开放");
        });
        //健康档案
        RxUtil.setOnClickListener(mHealthReportIv, v -> {
            if (CheckLoginUtil.isLoginAndCompletedInfo(true)) {
                ARouter.getInstance().build("/healthrecord/HealthRecordHomeActivity").navigation();
            }
        });
        //互联网医院
        RxUtil.setOnClickListener(mLlRootHLWYY, v -> {
            getHlwyyUrl();

        });


    }

    /**
     * The URL is fetched again on every tap, and the response body is opened as the url of the
     * picture-select web page. On failure the server's message is shown as a toast. onDestroyView
     * cancels this task.
     */
    private void getHlwyyUrl() {
        mHlwyyTask.setUrl("getUrl").onSuccess((status, obj, response) -> {
            ARouter.getInstance().build("/common/picSelectWebActivity")
                    .withString("url", obj)
                    .navigation();

        }).onFail((code, msg) -> {
            ToastUtil.showShort(msg);
        }).post(this);
    }


    /**
     * LoadViewHelper must exist before onRefresh, because the finish callbacks of both requests
     * call stopRefreshing on it.
     */
    private void initData() {
        mLoadViewHelper = new LoadViewHelper(mSwipeRefreshLayout, R.color.main);
        RefreshLayoutUtil.init(mSwipeRefreshLayout, this);
        mLoadViewHelper.bindRefreshLayout(mSwipeRefreshLayout);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // 获取banner列表
        getBanners();
    }

    /**
     * 获取banner列表
     */
    private void getBanners() {
        // When logged out, neither the banner request nor the message request is made and only the
        // spinner is stopped; LoginSuccessEvent calls this method again after login.
        if (!LocalData.isLogin()) {
            mLoadViewHelper.stopRefreshing();
            return;
        }
        // Its finish callback loads messages whether the banner request succeeded or failed.
        mQueryBannerTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/banner/bannerList")
                .addParameter("bannerType", 0)
                .onSuccess((status, obj, response) -> {
                    List<BannerVo> bannerVoList = JSON.parseArray(obj, BannerVo.class);
                    // The raw JSON is written to the cache only when it differs from the stored
                    // copy, so a later failed request can fall back to the last good list.
                    String oldArr = SPTool.getInstance().getString("banner",null);
                    if(oldArr==null||!oldArr.equals(obj)){
                        SPTool.getInstance().put("banner",obj);
                    }
                    refreshBanner(bannerVoList);
                }).onFail((code, msg) -> {
            // On failure with no cache, the bundled static image is shown and made unclickable;
            // with a cache, the cached list is displayed as if it had just arrived.
            String oldArr = SPTool.getInstance().getString("banner",null);
            if(oldArr==null){
                mConvenientBanner.setVisibility(View.GONE);
                mBannerIv.setImageResource(R.mipmap.app_banner);
                mBannerIv.setClickable(false);
            }else{
                List<BannerVo> bannerVoList = JSON.parseArray(oldArr, BannerVo.class);
                refreshBanner(bannerVoList);
            }

        }).onFinish(
                this::refreshTurnsMsg
        ).post(this);
    }

    /**
     * 刷新banner
     *
     * @param bannerVoList banner列表
     */
    private void refreshBanner(List<BannerVo> bannerVoList) {
        if(mConvenientBanner==null){
            mConvenientBanner=mMainView.findViewById(R.id.convenientBanner);
        }
        // There are three display modes. No banners shows the bundled image; exactly one shows it
        // in the static image view with its own click handler; two or more fill the carousel.
        if (bannerVoList == null || bannerVoList.size() == 0) {
            mConvenientBanner.setVisibility(View.GONE);
            mBannerIv.setImageResource(R.mipmap.app_banner);
            mBannerIv.setClickable(false);
        } else if (bannerVoList.size() == 1) {
            mConvenientBanner.setVisibility(View.GONE);
            BannerLoadUtil.loadBanner(mContext, bannerVoList.get(0).bannerUrl, mBannerIv);
            mBannerIv.setClickable(true);
            RxUtil.setOnClickListener(mBannerIv, v -> bannerIvClick(bannerVoList.get(0)));
        } else {
            mConvenientBanner.setVisibility(View.VISIBLE);
            mBannerList.clear();
            mBannerList.addAll(bannerVoList);
            mConvenientBanner.notifyDataSetChanged();
        }
    }

    /**
     * 刷新消息推送
     */
    private void refreshTurnsMsg() {
        // This is reached from getBanners' finish callback and from every onResume, so messages
        // are refetched each time the fragment returns to the foreground.
        if (!LocalData.isLogin()) {
            mLoadViewHelper.stopRefreshing();
            return;
        }
        mQueryTurnMsgTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/msg/getPendingEventMsgList")
                .onSuccess((status, obj, response) -> {
                    List<TurnsMsgVo> turnsMsgList = JSON.parseArray(obj, TurnsMsgVo.class);
                    // Messages with empty content are dropped before display. For example, three
                    // items with one empty content leave two, which starts the rotation; if none
                    // remain, the bar is hidden.
                    if (turnsMsgList == null || turnsMsgList.size() <= 0) {
                        stopTurnsMsg();
                    } else {
                        mMsgList.clear();
                        for (TurnsMsgVo turnsMsgVo : turnsMsgList) {
                            if (!TextUtils.isEmpty(turnsMsgVo.content)) {
                                mMsgList.add(turnsMsgVo);
                            }
                        }
                        if (mMsgList.size() <= 0) {
                            stopTurnsMsg();
                        } else {
                            startTurnsMsg();

                        }
                    }
                }).onFail((code, msg) -> {
                    stopTurnsMsg();
        }).onFinish(
                () -> mLoadViewHelper.stopRefreshing()
        ).post(this);
    }

    @SuppressLint("CheckResult")
    private void initTurnsMsgLayout() {
        mTurnsMsgLayout = mMainView.findViewById(R.id.turns_msg_layout);
        mTextSwitcher = mMainView.findViewById(R.id.text_switcher);

        mTextSwitcher.setFactory(() -> {
            TextView textView = new TextView(mContext);
            textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(14);
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            return textView;
        });
        RxUtil.setOnClickListener(mTextSwitcher, v -> {
            // mCurrentPosition holds the index the timer last displayed, so a tap opens the
            // message currently on screen.
            TurnsMsgVo turnsMsgVo = mMsgList.get(mCurrentPosition);
            NavigationHelper.jumpTo(mActivity, turnsMsgVo.getParameters());
        });
    }

    @SuppressLint("CheckResult")
    private void startTurnsMsg() {
        // Restarting disposes the previous timer and resets the index so the new list starts from
        // its first entry.
        if (mDisposable != null) {
            mDisposable.dispose();
            mCurrentPosition = 0;
        }
        mTurnsMsgLayout.setVisibility(View.VISIBLE);
        // The first message is shown at once; a single message stays still and no timer is
        // started.
        mTextSwitcher.setText(mMsgList.get(0).content);
        if (mMsgList.size() == 1) {
            return;
        }
        mTextSwitcher.setInAnimation(mContext, R.anim.app_anim_msg_show);
        mTextSwitcher.setOutAnimation(mContext, R.anim.app_anim_msg_hide);
        // The timer emits 0, 1, 2… every 3 s, starting 3 s from now. Adding 1 makes the first tick
        // show index 1, since index 0 is already on screen. With three messages the positions run
        // 1, 2, 0, 1…
        mDisposable = Observable.interval(3, 3, TimeUnit.SECONDS)
                .map(input -> input + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(index -> {
                    mCurrentPosition = (int) (index % mMsgList.size());
                    mTextSwitcher.setText(mMsgList.get(mCurrentPosition).content);
                });
    }

    /**
     * Hides the bar and ends the rotation; mMsgList is left unchanged.
     */
    private void stopTurnsMsg() {
        mTurnsMsgLayout.setVisibility(View.GONE);
        if (mDisposable != null) {
            mDisposable.dispose();
            mCurrentPosition = 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state may change while the fragment is away, so the header controls and title are
        // reset on each resume. Carousel auto-scroll runs every 3000 ms only between onResume and
        // onPause.
        mLoginTv.setVisibility(LocalData.isLogin() ? View.GONE : View.VISIBLE);
        mScanIv.setVisibility(LocalData.isLogin() ? View.VISIBLE : View.GONE);
        mHospTv.setText(LocalData.isLogin() ? LocalData.getLoginUser().title : getString(R.string.application_name));
        mConvenientBanner.startTurning(3000);
        refreshTurnsMsg();
    }

    @Override
    public void onPause() {
        super.onPause();
        mConvenientBanner.stopTurning();

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseSendReceiveBean bean) {
        String distinguishTitle;
        // A null title becomes an empty string, which matches neither case below.
        if (bean.getDistinguishTitle() == null) {
            distinguishTitle = "";
        } else {
            distinguishTitle = bean.getDistinguishTitle();
        }
        if (distinguishTitle.equals("主页点击预约挂号")) {
            homeYyghClick();
        } else if (distinguishTitle.equals("主页电子健康卡认证认证成功")) {
            HealthCardHelper.init( getContext());
        }
    }

    /**
     * Requires login and completed info. getActivity() is cast to BaseLoadingActivity, so the host
     * activity must be one.
     */
    private void homeYyghClick() {
        if (CheckLoginUtil.isLoginAndCompletedInfo(true)) {
            HospAreaHelper.getInstance().setOnQueryHospAreaSuccessListener(hospAreaLists -> {
                queryHospAreaSuccess(hospAreaLists);
            }).queryHospAreaList((BaseLoadingActivity) getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        // Releases what was set up with the view: the bindings, the URL request, the message
        // timer, the authentication helper and the EventBus subscription. initEvent registers the
        // subscription again if the view is recreated.
        super.onDestroyView();
        unbinder.unbind();
        if (mHlwyyTask != null) {
            mHlwyyTask.cancel();
        }
        if (mDisposable != null) {
            mDisposable.dispose();
            mCurrentPosition = 0;
        }
        mAuthenticationMethod.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }


    @Override
    public void onEventBus(Event event) {
        // Login reloads the banners, which chain into the messages; logout hides the carousel and
        // the message bar; a scan result's data is cast to String and passed to
        // QrcodeRouthHandler.
        switch (event.action) {
            case "LoginSuccessEvent"://登录成功，获取banner
                getBanners();
                break;
            case "LogoutEvent"://退出登录
                mConvenientBanner.setVisibility(View.GONE);
                stopTurnsMsg();
                break;
            case "ScanSucceedEvent":
                String result = (String) event.data;
                QrcodeRouthHandler.handleQrcodePath(result);
                break;
            default:
                break;
        }
    }


    /**
     * 查询所有院区信息成功
     */
    private void queryHospAreaSuccess(List<HospAreaVo> hospAreaList) {
        // With exactly one hospital area, the selection page is skipped. Otherwise the list is
        // passed on after a cast that requires the helper to deliver an ArrayList.
        if (hospAreaList.size() == 1) {//如果只有一个院区，直接跳转预约须知
            HospAreaVo hospAreaVo = hospAreaList.get(0);
            ARouter.getInstance().build("/appoint/AppointNoticeActivity")
                    .withParcelable("hospAreaVo", hospAreaVo)
                    .navigation();
        } else {
            ARouter.getInstance().build("/common/SelectHospAreaActivity")
                    .withParcelableArrayList("hospAreaList", (ArrayList<HospAreaVo>) hospAreaList)
                    .navigation();
        }
    }
}
