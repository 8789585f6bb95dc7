/*
 * Builds the home page's grid of shortcut tiles and connects each tile to its destination. The
 * constructor loads the icon list once. initAppView inflates one tile per IconVo into the given
 * FlowLayout, in list order, and then setClick attaches a handler to each child by index, 0 to 8.
 * The order of IconVo.getPager01IconList must therefore match the order of those handlers. Five
 * tiles navigate through ARouter with the shared LoginNavCallback; the others post an EventBus
 * message, check login themselves, or navigate with no callback.
 */
package com.dallavan.ycsyhlwyy.pub.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.common.LocalData;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.arouter.interceptor.LoginNavCallback;
import com.dallavan.ycsyhlwyy.pub.model.IconVo;
import com.demo.mytooldemo.allbase.tool.EventBusTool;

import java.util.List;

public class OnePageHelper {

    /**
     * Used to inflate tiles, to read dimension resources and as the context for callback-based
     * navigation.
     */
    private Context mContext;

    /**
     * One instance is shared by every tile handler that routes through login interception.
     */
    private NavigationCallback mNavigationCallback;
    private List<IconVo> mPage01List;

    public OnePageHelper(Context context){
        mContext = context;

        mNavigationCallback = new LoginNavCallback();
        mPage01List = IconVo.getPager01IconList();
    }

    /**
     * Tiles are appended without clearing the layout. If the layout already held children, or this
     * is called twice, the tiles shift while setClick still binds children 0 to 8.
     */
    public void initAppView(FlowLayout flowLayout){
        for(int i=0; i<mPage01List.size(); i++){
            IconVo iconVo = mPage01List.get(i);
            View view = createAppView(iconVo.title, iconVo.iconRes);
            flowLayout.addView(view);
        }
        setClick(flowLayout);
    }

    /**
     * Inflated with a null parent, so the layout's root params are dropped and replaced below.
     */
    private View createAppView(String title, int iconRes) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.app_layout_home, null);

        // Each tile takes a third of the width left after the 30dp margin. For example, a 1080px
        // screen with 90px for dp_30 leaves 990px, so each tile is 330px wide.
        int width = (int) (ScreenUtil.getScreenWidth()-mContext.getResources().getDimension(R.dimen.dp_30));
        // Each tile is half of this 200dp height, which gives two rows of that height.
        int height = (int) mContext.getResources().getDimension(R.dimen.dp_200);

        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(width / 3, height / 2);
        view.setLayoutParams(lp);

        //标题
        TextView titleTv = view.findViewById(R.id.title_tv);
        titleTv.setText(title);

        //图标
        ImageView iconIv = view.findViewById(R.id.icon_iv);
        iconIv.setImageResource(iconRes);

        return view;
    }

    /**
     * Handlers are bound by position, so index n here must be the n-th IconVo from the list.
     */
    private void setClick(FlowLayout flowLayout){
        // 预约挂号
        View zqyyView = flowLayout.getChildAt(0);
        // This tile does not navigate itself; it posts an EventBus event identified by its title
        // string, and whoever subscribes decides what happens.
        RxUtil.setOnClickListener(zqyyView, v -> {
            new EventBusTool.Builder()
                    .setDistinguishTitle("主页点击预约挂号")
                    .send();
        });

        // 门诊缴费
        View mzjfView = flowLayout.getChildAt(1);
        RxUtil.setOnClickListener(mzjfView, v -> ARouter.getInstance().build("/pay/PayHomeActivity")
                .withBoolean("isCloud", false)
                .navigation(mContext, mNavigationCallback));

        // 门诊费用
        View mzfyView = flowLayout.getChildAt(2);
        RxUtil.setOnClickListener(mzfyView, v -> ARouter.getInstance().build("/mzfy/MzfyHomeActivity")
                .navigation(mContext, mNavigationCallback));

        // 报告查询
        View bgcxView = flowLayout.getChildAt(3);
        RxUtil.setOnClickListener(bgcxView, v -> ARouter.getInstance().build("/report/ReportHomeActivity")
                .withInt("source", 1).navigation(mContext, mNavigationCallback));

        // 价格公示
        View lsjgView = flowLayout.getChildAt(4);
        // Opens the common web screen at the app's base HTTP URL plus a front-end route, with a
        // fixed title.
        RxUtil.setOnClickListener(lsjgView, v -> ARouter.getInstance().build("/common/WebActivity")
                .withString("title", "价格公示")
                .withString("url", HttpUrlUtil.getBaseHttpUrl() + "/#/about/price")
                .navigation(mContext, mNavigationCallback));

        // 智能药护
        View zndyView = flowLayout.getChildAt(5);
        RxUtil.setOnClickListener(zndyView, v -> {
            ARouter.getInstance().build("/intelligent/IntelligentPatientInfoActivity")
                    .navigation(mContext, mNavigationCallback);
        });

        // 开具电子发票
        View mzfpView = flowLayout.getChildAt(6);
        // Navigates only when CheckLoginUtil reports the user is logged in with completed info.
        // Plain navigation() passes no context or callback, so LoginNavCallback is not used here.
        RxUtil.setOnClickListener(mzfpView, v -> {
            if (CheckLoginUtil.isLoginAndCompletedInfo(true)) {
                ARouter.getInstance().build("/app/ElectronicInvoiceActivity")
                        .navigation();
            }
        });

        //住院费用
        View zyjfView = flowLayout.getChildAt(7);
        // Opens the daily inpatient cost list with no login check and no navigation callback.
        RxUtil.setOnClickListener(zyjfView,  v -> {
            ARouter.getInstance().build("/zyfy/ZyfyDailyListActivity")
                    .navigation();
        });

        //需登录后进入
        View jkdkView = flowLayout.getChildAt(8);
        // Checks LocalData.isLogin directly and shows a short toast instead of navigating when no
        // one is logged in.
        RxUtil.setOnClickListener(jkdkView,  v -> {
            if (LocalData.isLogin()) {
                ARouter.getInstance().build("/app/JkdkActivity")
                        .navigation();
            } else {
                ToastUtil.showShort("请先登录");
            }
        });
    }
}
