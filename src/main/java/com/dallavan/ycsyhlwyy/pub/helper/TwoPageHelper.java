/*
 * Builds a two-page grid of icon tiles inside a ViewPager and gives each tile a destination. The
 * constructor loads two icon lists. initAppView creates one FlowLayout per page and fills each
 * through initAppView01 or initAppView02, which inflate one tile per IconVo with createAppView and
 * then attach click handlers by child index. Because of that, list order and handler order must
 * stay in step. An inline PagerAdapter serves the two FlowLayouts, and a page-change listener
 * swaps the two indicator images; most tiles check login state before routing with ARouter.
 */
package com.dallavan.ycsyhlwyy.pub.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.BaseHttpResultVo;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.util.H5ParamsUtil;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.PermissionUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.http.HttpEnginer;
import com.dallavan.ycsyhlwyy.pub.AppApplication;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.arouter.AppService;
import com.dallavan.ycsyhlwyy.pub.model.IconVo;
import com.dallavan.zhenqu.helper.ZhenQuHelper;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.LogTool;
import com.demo.mytooldemo.allbase.tool.SPTool;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

public class TwoPageHelper {
    /**
     * Used to inflate tiles, resolve dimensions and start the appointment and navigation helpers.
     */
    Context mContext;
    private List<IconVo>
            mPage01List,
            mPage02List;

    public TwoPageHelper(Context context) {
        mContext = context;
        // Both lists are read once here. Their order fixes which click handler each tile receives,
        // since setClick01 and setClick02 bind by child position.
        mPage01List = IconVo.getPager01IconList();
        mPage02List = IconVo.getPager02IconList();
    }

    public void initAppView(ViewPager vp, ImageView pager_indicator_iv_01, ImageView pager_indicator_iv_02) {
        FlowLayout pager01, pager02;
        pager01 = new FlowLayout(mContext);
        pager02 = new FlowLayout(mContext);

        initAppView01(pager01);
        initAppView02(pager02);

        // With only two pages, a limit of 1 keeps both pages instantiated, so the adapter never
        // has to take a page down and add it again.
        vp.setOffscreenPageLimit(1);
        //绑定适配器
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            //表示两个参数间是否有联系
            @Override
            public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
                // instantiateItem returns the FlowLayout itself as the page key, so identity
                // comparison is enough.
                return arg0 == arg1;
            }

            //创建view
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // getCount returns 2, so only positions 0 and 1 arrive; any non-zero position gets
                // the second page.
                if (position == 0) {
                    container.addView(pager01);
                    return pager01;
                }
                container.addView(pager02);
                return pager02;
            }
        });


        // The listener is added after this call, so this initial selection does not update the
        // indicators through onPageSelected.
        vp.setCurrentItem(0);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 highlights the first indicator, and any other index highlights the
                // second.
                if (i == 0) {
                    pager_indicator_iv_01.setImageResource(R.drawable.app_indicator_selected);
                    pager_indicator_iv_02.setImageResource(R.drawable.app_indicator_unselected);
                } else {
                    pager_indicator_iv_01.setImageResource(R.drawable.app_indicator_unselected);
                    pager_indicator_iv_02.setImageResource(R.drawable.app_indicator_selected);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initAppView01(FlowLayout flowLayout) {
        for (int i = 0; i < mPage01List.size(); i++) {
            IconVo pageIconVo = mPage01List.get(i);
            // Tiles are added in list order, so child index i in the FlowLayout matches list index
            // i used by setClick01.
            flowLayout.addView(createAppView(pageIconVo.title, pageIconVo.iconRes));
        }
        // Must run after the tiles are added, because getChildAt returns null for an index that
        // has no child yet.
        setClick01(flowLayout);
    }

    private void setClick01(FlowLayout flowLayout) {
        //智能预问诊
        RxUtil.setOnClickListener(flowLayout.getChildAt(0),view -> {
            // isLoginAndCompletedInfo(true) gates the route; when it returns false, nothing is
            // opened.
            if(CheckLoginUtil.isLoginAndCompletedInfo(true))
                ARouter.getInstance().build("/intelligent/IntelligentPatientInfoActivity").navigation();
        });
        RxUtil.setOnClickListener(flowLayout.getChildAt(1),view -> {
            if(CheckLoginUtil.isLoginAndCompletedInfo(true))
                ARouter.getInstance().build("/sign/SignHomeActivity").navigation();
        });
        //排队
        RxUtil.setOnClickListener(flowLayout.getChildAt(2),view -> {
            if (CheckLoginUtil.isLoginAndCompletedInfo(true)) {
                ARouter.getInstance().build("/queue/TwoTabQueueActivity").navigation();
            }
        });
        //充值缴费
        RxUtil.setOnClickListener(flowLayout.getChildAt(3), view -> {
           if(CheckLoginUtil.isLoginAndCompletedInfo(true))
            ARouter.getInstance().build("/recharge/RechargeHomeActivity").navigation();
        });
        //门诊缴费
        RxUtil.setOnClickListener(flowLayout.getChildAt(4),view -> {
             if(CheckLoginUtil.isLoginAndCompletedInfo(true))
                ARouter.getInstance().build("/pay/PayHomeActivity").withBoolean("isCloud",false).navigation();
        });
        RxUtil.setOnClickListener(flowLayout.getChildAt(5),view ->{
            if (CheckLoginUtil.isLoginAndCompletedInfo(true))
                ARouter.getInstance().build("/mzfy/MzfyHomeActivity" ).navigation();
        });
        //检查报告
        RxUtil.setOnClickListener(flowLayout.getChildAt(6), view ->{
            if (CheckLoginUtil.isLoginAndCompletedInfo(true))
                ARouter.getInstance().build("/report/ReportHomeActivity").withInt("source", 1).navigation();
        });
        //价格公示
        RxUtil.setOnClickListener(flowLayout.getChildAt(7), view ->{
            // Needs no login. The page address is the base HTTP URL plus a hash route.
            ARouter.getInstance().build("/common/WebActivity").withString("title", "价格公示").withString("url", HttpUrlUtil.getBaseHttpUrl() + "/#/about/price").navigation();
        });
    }

    private void initAppView02(FlowLayout flowLayout) {
        for (int i = 0; i < mPage02List.size(); i++) {
            IconVo iconVo = mPage02List.get(i);
            flowLayout.addView(createAppView(iconVo.title, iconVo.iconRes));
        }
        setClick02(flowLayout);
    }

    /**
     * The Disposable returned by subscribe in the exam-booking handler is not kept, which this
     * suppression silences.
     */
    @SuppressLint("CheckResult")
    private void setClick02(FlowLayout flowLayout) {
        //预约挂号
        RxUtil.setOnClickListener(flowLayout.getChildAt(0), view -> {
            if(CheckLoginUtil.isLoginAndCompletedInfo(true)) {
                // Shared static state is set before the selected family member is read, so the
                // appointment flow sees source 1 and the pay flag on.
                BaseVariable.source = 1;
                CheckAppointmentHelper.isToPay = true;
                String selectedFamilyVoJson = SPTool.getInstance().getString("SelectedFamilyVo", "");
                // The selected family member is read as JSON from preferences. If it is missing or
                // empty, or parses to null, the click only logs and does not navigate.
                if (selectedFamilyVoJson!=null&&!selectedFamilyVoJson.isEmpty()) {
                    FamilyVo familyVo = GsonTool.parseJsonToBean(selectedFamilyVoJson, FamilyVo.class);
                    if (familyVo==null){
                        LogTool.i("TwoPageHelper中setClick02方法familyVo空了");
                    }else {
                        // Hands the context, the logged-in user, the parsed family member and the
                        // target route to the appointment check.
                        CheckAppointmentHelper.init(mContext,LocalData.getLoginUser(), familyVo, "/checkappointment/HomeActivity");
                    }
                } else {
                    LogTool.i("TwoPageHelper中setClick02方法selectedFamilyVoJson空了");
                }

            }
        });
        //用药提醒
        RxUtil.setOnClickListener(flowLayout.getChildAt(1), view -> {
            if(CheckLoginUtil.isLoginAndCompletedInfo(true)) {
                String url = HttpUrlUtil.getBaseHttpUrl() + H5ParamsUtil.getYYTXPath();
                LogUtil.d("TAG", "用药提醒url=" + url);
                ARouter.getInstance().build("/common/WebActivity")
                        .withString("url", url)
                        .navigation();
            }
        });
        //满意度调查
        RxUtil.setOnClickListener(flowLayout.getChildAt(2), view -> {
            // Unlike the tiles above, this one only requires login, not completed profile info.
            if (CheckLoginUtil.isLogin(true)){
                String url = HttpUrlUtil.getBaseHttpUrl()  + H5ParamsUtil.getQuestionnairePath() ;
                LogUtil.d("TAG", "满意度调查url=" + url);
                ARouter.getInstance().build("/common/WebActivity")
                        .withString("url", url)
                        .navigation();
            }
        });
        //医院介绍
        RxUtil.setOnClickListener(flowLayout.getChildAt(3), view -> {
            // Hospital introduction opens its own activity with no login check, using the base URL
            // plus an about route.
            ARouter.getInstance().build("/hosp/HospIntroduceActivity").withString("title", "医院介绍").withString("url", HttpUrlUtil.getBaseHttpUrl() + "/#/about?fromapp=1").navigation();
        });
        //健康资讯
        RxUtil.setOnClickListener(flowLayout.getChildAt(4), view -> {
            ARouter.getInstance().build("/common/WebActivity").withString("title", "健康资讯").withString("url", HttpUrlUtil.getBaseHttpUrl() + "/#/about/news").navigation();
        });
        //健康百科
        RxUtil.setOnClickListener(flowLayout.getChildAt(5), view -> {
            // This tile uses a fixed absolute address rather than the base HTTP URL.
            ARouter.getInstance().build("/common/WebActivity").withString("title", "健康百科").withString("url", "https://ckb.example/ckbserver/view/index").navigation();
        });

        //体检预约
        RxUtil.setOnClickListener(flowLayout.getChildAt(6), view -> {

            // Posts the user's hospital code and opens the returned address in the web activity.
            if (CheckLoginUtil.isLogin(true)) {
                HttpEnginer.newInstance()
                        .addUrl("auth/physical/examination/getPhysicalExaminationUrl")
                        .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                        .post()
                        .compose(RxUtil.applySchedulers())
                        .doOnSubscribe(
                                disposable -> ((BaseLoadingActivity) AppApplication.getInstance().getCurrentActivity()).showLoadingDialog()
                        )
                        .doFinally(
                                () -> {
                                    ((BaseLoadingActivity) AppApplication.getInstance().getCurrentActivity()).dismissLoadingDialog();
                                }
                        )
                        .subscribe(response -> {
                                    BaseHttpResultVo baseHttpResultVo = JSON.parseObject(response, BaseHttpResultVo.class);
                                    // Anything other than code 200 with non-null data shows a
                                    // failure toast and stops.
                                    if (baseHttpResultVo == null || baseHttpResultVo.code != 200 || baseHttpResultVo.data == null) {
                                        ToastUtil.showLong("校验失败");
                                        return;
                                    }

                                    // data is itself a JSON string, so it is parsed again to read
                                    // physicalExaminationUrl. If that key is absent, the web
                                    // activity receives a null url.
                                    JSONObject valuesJO = JSON.parseObject(baseHttpResultVo.data);
                                    String physicalExaminationUrl = valuesJO.getString("physicalExaminationUrl");
                                    ARouter.getInstance().build("/common/WebActivity").withString("title", "体检预约").withString("url", physicalExaminationUrl).navigation();
                                }
                                ,
                                throwable -> {
                                    // Network or parse errors surface as a long toast with the
                                    // exception message.
                                    ToastUtil.showLong(throwable.getMessage());
                                }
                        );
            }
        });

        //一键导航
        RxUtil.setOnClickListener(flowLayout.getChildAt(7), view -> {
            AppService appService=new AppService();
            // The location permission is requested through RxPermissions bound to the current
            // activity. Indoor navigation starts only in the granted callback.
            PermissionUtil.location(new RxPermissions(appService.getCurrentActivity()), new PermissionUtil.PermissionGrantedCallback() {
                @Override
                public void onPermissionGranted() {
                    ZhenQuHelper.initWithFrame(mContext,"https://nav.mobile.altetor.com/navigation_HCPort/index.html?buildId=200744");
                }
            });

        });
    }

    private View createAppView(String title, int iconRes) {
        // Inflated without a parent, so the root's XML layout params are not applied; explicit
        // params are set below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.app_layout_home, null);
        // Usable width is the screen width minus dp_30. For example, on a 1080 px screen where
        // dp_30 resolves to 90 px, it is 990.
        int screenWidth = ((int) (ScreenUtil.getScreenWidth() - mContext.getResources().getDimension(R.dimen.dp_30)));
        int pagerHeight = (int) mContext.getResources().getDimension(R.dimen.dp_190);

        // Width divided by 4 gives four tiles per row (990 / 4 = 247 px, truncated). Height
        // divided by 2 fits two rows in the dp_190 page, so each page holds eight tiles, matching
        // child indices 0 to 7.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(screenWidth / 4, pagerHeight / 2);
        view.setLayoutParams(lp);

        ((TextView) view.findViewById(R.id.title_tv)).setText(title);
        ((ImageView) view.findViewById(R.id.icon_iv)).setImageResource(iconRes);
        return view;
    }
}
