/*
 * Runs the app's home screen. It shows a banner area and a rotating strip of pending messages, and
 * it sends each feature tile to its screen through ARouter, with login checks on some tiles.
 * Loading is chained: getBanners posts the banner request, and its onFinish starts
 * refreshTurnsMsg. Banners are shown three ways: hidden with a default image, one static image, or
 * a carousel. Setup follows the fragment lifecycle: onCreate creates the network tasks,
 * onCreateView binds views and loads data, and onActivityCreated wires the clicks. onResume and
 * onPause start and stop the carousel, and onDestroyView and onDestroy release bindings, EventBus
 * registration and the message timer.
 */
package com.dallavan.ycsyhlwyy.pub.fragment.msg;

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
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseFragment;
import com.dallavan.common.helper.HospAreaHelper;
import com.dallavan.common.method.AuthenticationMethod;
import com.dallavan.common.model.BannerVo;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.common.util.PermissionUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.arouter.interceptor.LoginNavCallback;
import com.dallavan.ycsyhlwyy.pub.helper.BannerLoadUtil;
import com.dallavan.ycsyhlwyy.pub.helper.CheckLoginUtil;
import com.dallavan.ycsyhlwyy.pub.helper.ConvenientBannerHolder;
import com.dallavan.ycsyhlwyy.pub.helper.HealthCardHelper;
import com.dallavan.ycsyhlwyy.pub.helper.NavigationHelper;
import com.dallavan.ycsyhlwyy.pub.helper.QrcodeRouthHandler;
import com.dallavan.ycsyhlwyy.pub.model.msg.TurnsMsgVo;
import com.demo.mytooldemo.allbase.base_bean.BaseSendReceiveBean;
import com.demo.mytooldemo.allbase.tool.EventBusTool;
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
 * 主页
 */

public class HomeFragment1 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Visible only while logged out; onResume toggles it together with the scan button.
     */
    @BindView(R.id.login_tv)
    TextView mLoginTv;
    @BindView(R.id.iv_jkjl_fragment_home)
    ImageView mIvJkjl;
    @BindView(R.id.iv_zyfw_fragment_home)
    ImageView mIvZyfw;
    /**
     * Carousel backed by mBannerList; it is made visible only when the server returns two or more
     * banners.
     */
    @BindView(R.id.cb_fragment_home)
    ConvenientBanner<BannerVo> mConvenientBanner;
    /**
     * Used either as the single-banner image or as the non-clickable default image when there are
     * no banners.
     */
    @BindView(R.id.iv_banner_fragment_home)
    ImageView mBannerIv;
    @BindView(R.id.scan_iv)
    ImageView mScanIv;
    @BindView(R.id.ll_root_hlwyy_fragment_home)
    LinearLayout mLlHlwyy;                            //远程医疗
    @BindView(R.id.ll_root_jzk_fragment_home)
    LinearLayout mLlRootJzk;                          //就诊卡
    @BindView(R.id.ll_root_yygh_fragment_home)
    LinearLayout mLlRootYygh;                       //预约挂号
    @BindView(R.id.ll_root_zjzf_fragment_home)
    LinearLayout mLlRootZjzf;                          //住院费预缴
    @BindView(R.id.ll_root_jkdk_fragment_home)
    LinearLayout mLlRootJkdk;                          //便民通道
    @BindView(R.id.ll_root_mzfy_fragment_home)
    LinearLayout mLlRootMzfy;                          //门诊缴费
    @BindView(R.id.ll_root_mzbg_fragment_home)
    LinearLayout mLlRootMzbg;                          //门诊报告
    @BindView(R.id.ll_root_jggs_fragment_home)
    LinearLayout mLlRootJjgs;                          //价格公示
    @BindView(R.id.ll_root_zndz_fragment_home)
    LinearLayout mLlRootZndz;                          //智能导诊
    @BindView(R.id.ll_root_dzfp_fragment_home)
    LinearLayout mLlRootDzfp;                          //电子发票
    @BindView(R.id.ll_root_mrqd_fragment_home)
    LinearLayout mLlRootMrqd;                          //每日清单
    @BindView(R.id.hosp_tv)
    TextView mHospTv;
    /**
     * Bindings from onCreateView, released in onDestroyView.
     */
    Unbinder unbinder;


    /**
     * The three tasks are created once in onCreate and reused on every refresh.
     */
    private NetworkTask mQueryBannerTask;   //查询Banner
    private NetworkTask mQueryTurnMsgTask;  //查询消息
    /**
     * Cancelled in onDestroyView.
     */
    private NetworkTask mHlwyyTask;

    /**
     * Passed as the navigation callback to several tile routes in setClick.
     */
    private LoginNavCallback mNavigationCallback;
    /**
     * Created in initView and released through onDestroy in onDestroyView.
     */
    private AuthenticationMethod mAuthenticationMethod;     //实名认证

    /**
     * Holds only messages with non-empty content; the click handler indexes it with
     * mCurrentPosition.
     */
    private List<TurnsMsgVo> mMsgList = new ArrayList<>();         //消息列表
    /**
     * The same list instance is handed to the carousel in initBanner, so refreshBanner must change
     * its contents in place, not replace it.
     */
    private List<BannerVo> mBannerList = new ArrayList<>();        //Banner列表

    private TextSwitcher mTextSwitcher;
    private LinearLayout mTurnsMsgLayout;
    /**
     * Reset to 0 whenever the rotation subscription is disposed.
     */
    private int mCurrentPosition;                       //当前显示的消息的位置
    /**
     * Latest rotation subscription; a single-message list never creates one.
     */
    private Disposable mDisposable;





    /**
     * Runs before onCreateView, so the tasks exist when init triggers the first onRefresh.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueryBannerTask = new NetworkTask();
        mQueryTurnMsgTask = new NetworkTask();
        mHlwyyTask = new NetworkTask();
    }

    /**
     * The carousel and message views are set up before onRefresh, because refreshBanner and the
     * message callbacks use them.
     */
    private void init() {
        initBanner();
        initTurnsMsgLayout();
        initEvent();
        onRefresh();
    }

    private void initBanner() {
        mConvenientBanner
                .setPages(() -> new ConvenientBannerHolder(), mBannerList)
                .setPageIndicator(new int[]{R.drawable.app_banner_indicator_unselected, R.drawable.app_banner_indicator_selected})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(position -> {
                    // Drops clicks within 500 ms of the last handled one. Example: a click at 1000
                    // ms is handled, one at 1300 ms is ignored (300 ≤ 500), and one at 1600 ms is
                    // handled.
                    if (System.currentTimeMillis() - lastTime > 500) {
                        lastTime = System.currentTimeMillis();
                        bannerIvClick(mBannerList.get(position));
                    }
                });
    }

    /**
     * Starts at 0, so the first carousel click always passes the debounce.
     */
    long lastTime = 0;

    /**
     * 获取Banner列表
     */
    private void getBanners() {
        // Posts the banner request as a form. On success it parses the list and caches the raw
        // JSON under "banner". On failure it falls back to that cache. The message query is
        // chained through onFinish.
        mQueryBannerTask
                .setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/banner/bannerList")
                .onSuccess((url, msg, extra) -> {
                    List<BannerVo> bannerList = JSON.parseArray(msg, BannerVo.class);
                    String banner = SPTool.getInstance().getString("banner", null);
                    // Skips the write when the cached string already equals the response.
                    if (banner == null || !banner.equals(msg)) {
                        SPTool.getInstance().put("banner", msg);
                    }
                    refreshBanner(bannerList);
                })
                .onFail((errorCode, errorMsg) -> {
                    String banner = SPTool.getInstance().getString("banner", null);
                    // With no cache, the default image is shown non-clickable, matching the
                    // empty-list branch of refreshBanner.
                    if (banner == null) {
                        mConvenientBanner.setVisibility(View.GONE);
                        mBannerIv.setImageResource(R.mipmap.ic_app_banner);
                        mBannerIv.setClickable(false);
                    } else {
                        refreshBanner(JSON.parseArray(banner, BannerVo.class));
                    }
                })
                .onFinish(() -> refreshTurnsMsg())
                .post(this);
    }

    /**
     * 刷新消息
     */
    private void refreshTurnsMsg() {
        // Sent as JSON; on failure, or when nothing usable comes back, the message strip is
        // hidden.
        mQueryTurnMsgTask
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/msg/getPendingEventMsgList")
                .onSuccess((url, msg, extra) -> {
                    List<TurnsMsgVo> list = JSON.parseArray(msg, TurnsMsgVo.class);
                    if (list == null || list.size() <= 0) {
                        stopTurnsMsg();
                        return;
                    }
                    // Clears before filtering so old messages do not survive a refresh. Example:
                    // three items, one with empty content, leave two, so the rotation starts.
                    mMsgList.clear();
                    for (TurnsMsgVo turnMsgVo : list) {
                        if (!TextUtils.isEmpty(turnMsgVo.content)) {
                            mMsgList.add(turnMsgVo);
                        }
                    }
                    if (mMsgList.size() > 0) {
                        startTurnsMsg();
                    } else {
                        stopTurnsMsg();
                    }
                })
                .onFail((errorCode, errorMsg) -> stopTurnsMsg())
                .post(this);
    }

    /**
     * 停止轮播消息
     */
    private void stopTurnsMsg() {
        // The strip is hidden even when no rotation exists; the position is reset only when a
        // subscription was present.
        mTurnsMsgLayout.setVisibility(View.GONE);
        if (mDisposable != null) {
            mDisposable.dispose();
            mCurrentPosition = 0;
        }
    }

    @SuppressLint("CheckResult")
    private void initTurnsMsgLayout() {
        // These views are looked up from mMainView rather than bound by ButterKnife.
        mTurnsMsgLayout = mMainView.findViewById(R.id.turns_msg_layout);
        mTextSwitcher = mMainView.findViewById(R.id.text_switcher);
        mTextSwitcher.setFactory(() -> {
            TextView textView = new TextView(mContext);
            textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(14);
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            return textView;
        });

        RxUtil.setOnClickListener(mTextSwitcher, v -> {
            // Opens the message currently on screen, using the parameters carried by that item.
            TurnsMsgVo turnsMsgVo = mMsgList.get(mCurrentPosition);
            NavigationHelper.jumpTo(mActivity, turnsMsgVo.getParameters());
        });
    }

    /**
     * 开始轮播消息
     */
    @SuppressLint("CheckResult")
    private void startTurnsMsg() {
        // Cancels any earlier rotation and restarts from the first message, so a refresh never
        // keeps ticking with an old index.
        if (mDisposable != null) {
            mDisposable.dispose();
            mCurrentPosition = 0;
        }

        mTurnsMsgLayout.setVisibility(View.VISIBLE);
        mTextSwitcher.setText(mMsgList.get(0).content);
        // A single message stays static: there are no animations and no timer.
        if (mMsgList.size() == 1) {
            return;
        }
        mTextSwitcher.setInAnimation(mContext, R.anim.app_anim_msg_show);
        mTextSwitcher.setOutAnimation(mContext, R.anim.app_anim_msg_hide);
        // interval emits 0 after 3 s and then every 3 s on a background scheduler; +1 skips the
        // message already shown. With three messages, ticks 0,1,2,3 give indices 1,2,0,1. The text
        // is set on the main thread.
        mDisposable = Observable.interval(3, 3, TimeUnit.SECONDS)
                .map(aLong -> aLong + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    mCurrentPosition = (int) (aLong % mMsgList.size());
                    mTextSwitcher.setText(mMsgList.get(mCurrentPosition).content);
                });
    }

    /**
     * 刷新Banner
     */
    private void refreshBanner(List<BannerVo> bannerList) {
        // If the bound field is null, the carousel is looked up again by id.
        if (mConvenientBanner == null) {
            mConvenientBanner = mMainView.findViewById(R.id.convenientBanner);
        }
        // No banners hides the carousel, one banner uses the static image, and two or more use the
        // carousel.
        if (bannerList == null || bannerList.size() == 0) {
            mConvenientBanner.setVisibility(View.GONE);
            mBannerIv.setImageResource(R.mipmap.ic_app_banner);
            mBannerIv.setClickable(false);
        } else if (bannerList.size() == 1) {
            mConvenientBanner.setVisibility(View.GONE);
            BannerLoadUtil.loadBanner(mContext, bannerList.get(0).bannerUrl, mBannerIv);
            mBannerIv.setClickable(true);
            // The listener captures this call's list, so each refresh replaces it with the newest
            // single banner.
            RxUtil.setOnClickListener(mBannerIv, v -> {
                bannerIvClick(bannerList.get(0));
            });
        } else {
            mConvenientBanner.setVisibility(View.VISIBLE);
            // The list shared with setPages is updated in place, then the carousel is told to
            // redraw.
            mBannerList.clear();
            mBannerList.addAll(bannerList);
            mConvenientBanner.notifyDataSetChanged();
        }
    }

    /**
     * 点击 单张Banner
     */
    private void bannerIvClick(BannerVo bannerVo) {
        // Type 2 opens a web page with the banner's URL and title, type 3 navigates with the
        // banner's parameters, and type 1 or any other value does nothing.
        switch (bannerVo.bannerLinkType) {
            case 1:
                break;
            case 2:
                ARouter.getInstance().build("/common/WebActivity")
                        .withString("url", bannerVo.bannerLinkUrl)
                        .withString("title", bannerVo.bannerTitle)
                        .navigation();
                break;
            case 3:
                NavigationHelper.jumpTo(mActivity, bannerVo.getParameters());
                break;
            default:
                break;
        }
    }

    private void initEvent() {
        // The guard stops a second registration when init runs again for a new view; onDestroyView
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }




    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mMainView must be set before init, because the message views are found through it.
        mMainView = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, mMainView);
        init();
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Creates the auth helper and navigation callback before setClick wires the listeners that
        // use them.
        super.onActivityCreated(savedInstanceState);
        initView();
        setClick();
        initData();
    }

    private void initData() {
    }

    private void initView() {
        mAuthenticationMethod = new AuthenticationMethod(getContext());
        mNavigationCallback = new LoginNavCallback();
    }

    private void setClick() {
        //登陆注册按钮
        RxUtil.setOnClickListener(mLoginTv, view -> {
            ARouter.getInstance().build("/account/LoginActivity").navigation();
        });
        //扫一扫
        RxUtil.setOnClickListener(mScanIv, view -> {
            // Scanning needs the privacy agreement first, then camera permission requested through
            // RxPermissions on this fragment.
            if (CheckLoginUtil.isAgreePrivacy()) {
                PermissionUtil.launchCamera(new RxPermissions(this), new PermissionUtil.PermissionGrantedCallback() {
                    @Override
                    public void onPermissionGranted() {
                        ARouter.getInstance()
                                .build("/scan/CaptureActivity")
                                .navigation();
                    }
                });

            }
        });
        //就诊卡
        RxUtil.setOnClickListener(mLlRootJzk, view -> {
            ARouter.getInstance()
                    .build("/family/MyFamilyListActivity")
                    .navigation();
        });
        //远程医疗
        RxUtil.setOnClickListener(mLlHlwyy, view -> {
            if (CheckLoginUtil.isLoginAndCompletedInfo(true)) {
                ARouter.getInstance().build("/remoteservice/RemoteServiceHomeActivity").navigation();
            }
        });
        //在院服务
        RxUtil.setOnClickListener(mIvZyfw, view -> {
            ToastUtil.showShort("此功能尚未开放");
        });
        //健康记录
        RxUtil.setOnClickListener(mIvJkjl, view -> {
            if (CheckLoginUtil.isLoginAndCompletedInfo(true)) {
                ARouter.getInstance().build("/healthrecord/HealthRecordHomeActivity").navigation();
            }
        });
        //预约挂号
        RxUtil.setOnClickListener(mLlRootYygh, view -> {
            // Appointment does not navigate here; it posts an EventBus message with this title,
            // which onEvent handles by calling homeYyghClick.
            new EventBusTool.Builder()
                    .setDistinguishTitle("主页点击预约挂号")
                    .send();
        });
        //住院费预缴
        RxUtil.setOnClickListener(mLlRootZjzf, view -> {
            ARouter.getInstance()
                    .build("/pay/PayHomeActivity")
                    .withBoolean("isCloud", false)
                    .navigation(mContext, mNavigationCallback);
        });
        //门诊缴费
        RxUtil.setOnClickListener(mLlRootMzfy, view -> {
            ARouter.getInstance()
                    .build("/mzfy/MzfyHomeActivity")
                    .navigation(mContext, mNavigationCallback);
        });
        //门诊报告
        RxUtil.setOnClickListener(mLlRootMzbg, view -> {
            ARouter.getInstance()
                    .build("/report/ReportHomeActivity")
                    .withInt("source", 1)
                    .navigation(mContext, mNavigationCallback);
        });
        //便民服务
        RxUtil.setOnClickListener(mLlRootJkdk, view -> {
            // Uses a plain login check and shows a toast when logged out, unlike the
            // CheckLoginUtil tiles.
            if (LocalData.isLogin()) {
                ARouter.getInstance()
                        .build("/app/JkdkActivity")
                        .navigation();
            } else {
                ToastUtil.showShort("请先登录");
            }

        });
        //价格公示
        RxUtil.setOnClickListener(mLlRootJjgs, view -> {
            ARouter.getInstance()
                    .build("/common/WebActivity")
                    .withString("title", "价格公示")
                    .withString("url", HttpUrlUtil.getBaseHttpUrl() + "/#/about/price")
                    .navigation(mContext, mNavigationCallback);
        });
        //智能导诊
        RxUtil.setOnClickListener(mLlRootZndz, view -> {
            ARouter.getInstance()
                    .build("/intelligent/IntelligentPatientInfoActivity")
                    .navigation(mContext, mNavigationCallback);
        });
        //电子发票
        RxUtil.setOnClickListener(mLlRootDzfp, view -> {
            if (CheckLoginUtil.isLoginAndCompletedInfo(true)) {
                ARouter.getInstance().build("/app/ElectronicInvoiceActivity").navigation();
            }
        });
        //每日清单
        RxUtil.setOnClickListener(mLlRootMrqd, view -> {
            ARouter.getInstance().build("/zyfy/ZyfyDailyListActivity").navigation();
        });
    }

    /**
     * The response body is used directly as the web page URL.
     */
    private void getHlwyyUrl() {
        mHlwyyTask
                .setUrl("getUrl")
                .onSuccess((url, msg, extra) -> {
                    //跳转互联网医院
                    ARouter.getInstance()
                            .build("/common/picSelectWebActivity")
                            .withString("url", msg)
                            .navigation();
                })
                .onFail((errorCode, errorMsg) -> ToastUtil.showShort(errorMsg))
                .post(this);
    }


    //设置用户信息
    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluated on every resume so the login-dependent views follow login or logout. The
        // hospital text falls back to a fixed name when logged out.
        mLoginTv.setVisibility(LocalData.isLogin() ? View.GONE : View.VISIBLE);
        mScanIv.setVisibility(LocalData.isLogin() ? View.VISIBLE : View.GONE);
        mHospTv.setText(LocalData.isLogin() ? LocalData.getLoginUser().title : "示例诊疗中心");
        //重新开始
        mConvenientBanner.startTurning(3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        mConvenientBanner.stopTurning();
    }


    /**
     * 监听EventBus消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseSendReceiveBean msg) {
        String DistinguishTitle = "";

        // A null title becomes "" so the equals checks below never hit null.
        if (msg.getDistinguishTitle() == null) {
            DistinguishTitle = "";
        } else {
            DistinguishTitle = msg.getDistinguishTitle();
        }

        // Only two titles are handled; any other title is ignored.
        if (DistinguishTitle.equals("主页点击预约挂号")) {
            //主页点击预约挂号
            homeYyghClick();
        } else if (DistinguishTitle.equals("主页电子健康卡认证认证成功")) {
            //电子健康卡认证成功之后刷新电子健康卡
            HealthCardHelper.init(getContext());
        }
    }

    /**
     * 预约挂号点击
     */
    private void homeYyghClick() {
        // Requires a logged-in user with complete info. The host activity must be a
        // BaseLoadingActivity, or the cast throws.
        if (CheckLoginUtil.isLoginAndCompletedInfo(true)) {
            //查询院区
            HospAreaHelper.getInstance()
                    .setOnQueryHospAreaSuccessListener(hospAreaList -> queryHospAreaSuccess(hospAreaList))
                    .queryHospAreaList((BaseLoadingActivity) getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases everything tied to this view, including the EventBus registration made in init.
        unbinder.unbind();
        if (mHlwyyTask != null) {
            mHlwyyTask.cancel();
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
            // The message timer is disposed only here, at fragment destruction, not with the view.
            mDisposable.dispose();
        }
    }

    @Override
    public void onEventBus(Event event) {
        // Login success reloads banners, which chains the messages. Scan success casts the data to
        // a String for QrcodeRouthHandler. Logout hides the carousel.
        switch (event.action) {
            case "LoginSuccessEvent":
                //登录成功
                getBanners();
                break;
            case "ScanSucceedEvent":
                //扫一扫识别成功
                String content = (String) event.data;
                QrcodeRouthHandler.handleQrcodePath(content);
                break;
            case "LogoutEvent":
                //退出登录
                mConvenientBanner.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 查询院区成功
     */
    private void queryHospAreaSuccess(List<HospAreaVo> hospAreaList) {
        // Exactly one area goes straight to the notice page; zero or several open the area
        // selection screen with the full list.
        if (hospAreaList.size() == 1) {
            HospAreaVo hospAreaVo = hospAreaList.get(0);
            ARouter.getInstance()
                    .build("/appoint/AppointNoticeActivity")
                    .withParcelable("hospAreaVo", hospAreaVo)
                    .navigation();
        } else {
            ARouter.getInstance()
                    .build("/common/SelectHospAreaActivity")
                    .withParcelableArrayList("hospAreaList", (ArrayList) hospAreaList)
                    .navigation();

        }
    }


    /**
     * Re-runs the whole chain: banners first, then messages.
     */
    @Override
    public void onRefresh() {
        getBanners();
    }

}
