/*
 * Turns a JSON link payload into in-app navigation, and separately shows medication reminders in a
 * dialog. jumpTo reads linkType and linkTarget from the payload. If the main tab screen is already
 * showing, it dispatches at once. Otherwise it opens the loading screen and polls once a second,
 * up to five times. Type 2 opens linkTarget as a web page URL. Type 3 treats linkTarget as a
 * module id: when the payload carries uid or fid, the family contact list is fetched first and the
 * matching member is stored in the static familyVo, which the route builders pass on or replace
 * with the member saved in SharedPreferences. showMedicalReminderDialog fetches reminders by id
 * and lists them in a dialog on the current activity, or opens the main tab with the id when no
 * activity is current.
 */
package com.dallavan.ycsyhlwyy.pub.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.ActivityUtil;
import com.dallavan.common.util.H5ParamsUtil;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.common.util.StringUtil;
import com.dallavan.common.view.dialog.AlertDialog;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.dallavan.ycsyhlwyy.pub.AppApplication;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.model.MedicalReminderVo;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.LogTool;
import com.demo.mytooldemo.allbase.tool.SPTool;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so all callers share state: familyVo is written by the contact lookup or
 * cleared before a direct jump, then read by the route builders, and it keeps its value until the
 * next module jump changes it.
 */
public class NavigationHelper {

    /**
     * Payload key that selects a family member by its id field, checked only when no usable uid is
     * present.
     */
    private static final String FID = "fid";
    /**
     * Payload key that selects a family member by its uid field; it takes priority over fid.
     */
    private static final String UID = "uid";
    /**
     * Holds the subscription of the most recent polling run; each new run of
     * waitingMainTabActivityShow overwrites it.
     */
    private static Disposable mDisposable;
    /**
     * Holds the most recently built reminder dialog; each successful reminder fetch replaces it.
     */
    private static AlertDialog mDialog;
    /**
     * One task instance is reused for every contact-list lookup, so the loading dialog's cancel
     * action cancels this same shared request.
     */
    private static NetworkTask mQueryFamilyListTask = new NetworkTask();
    /**
     * The member chosen by the last lookup, or null; routes such as prepay and pay pass it through
     * as is, while the check-appointment and operation-search routes replace null with
     * getDefaultFamilyVo().
     */
    private static FamilyVo familyVo = null;

    /**
     * 跳转逻辑：
     * 1、传递的参数为空则什么都不做，直接返回；
     * 2、传递的参数不为空；
     * 2.1 如果首页已经加载好
     * 1)、解析参数； 2)、通过参数跳转到指定位置
     * 2.2 否则，唤醒LoadingActivity并每隔一秒去判断首页是否加载好，若加载好则跳转
     */
    public static void jumpTo(BaseLoadingActivity target, String linkTarget) {
        // A null or empty payload leaves the app where it is, with no loading screen and no
        // polling.
        if (TextUtils.isEmpty(linkTarget)) {
            return;
        }
        try {
            // A malformed payload, or a missing linkType or linkTarget key, throws here and is
            // caught below, so the link is dropped after printing the stack trace. For example,
            // {"linkType":3,"linkTarget":"001001"} leads to the appointment record screen.
            JSONObject linkTargetJson = new JSONObject(linkTarget);
            int linkType = linkTargetJson.getInt("linkType");
            String target2 = linkTargetJson.getString("linkTarget");
            //如果首页已经加载好
            if (BaseVariable.mIsMainTabActivityShowed) {
                // The main tab is ready, so the route opens immediately on the calling thread.
                judgeByLinkType(target, linkType, target2, linkTargetJson);
            } else {//否则，唤醒LoadingActivity并每隔一秒去判断首页是否加载好，若加载好则跳转
                // The loading screen is opened first so the user sees something while the main tab
                // starts; the call does not wait, and polling begins right after.
                ARouter.getInstance().build("/app/LoadingActivity").navigation();
                waitingMainTabActivityShow(target, linkType, target2, linkTargetJson);
            }
        } catch (Exception e) {
            // Parsing errors and any runtime error from an immediate dispatch end here; nothing is
            // retried.
            e.printStackTrace();
        }
    }

    /**
     * 根据类型判断跳转逻辑
     */
    private static void judgeByLinkType(BaseLoadingActivity target, int linkType, String linkTarget, JSONObject linkTargetJson) {
        // 2代表H5跳转；3代表跳转到模块
        switch (linkType) {
            // linkType 2: linkTarget is used unchanged as the web page URL.
            case 2:
                jumpH5(linkTarget);
                break;
            // linkType 3: linkTarget is a module id. Any other linkType value matches no case and
            // does nothing.
            case 3:
                // A JSONException from reading a field the module needs, such as inspectId, aborts
                // that jump here without navigation.
                try {
                    jumpByModuleId(target, linkTarget, linkTargetJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 等待MainTabActivity显示出来后进行跳转
     */
    private static void waitingMainTabActivityShow(BaseLoadingActivity target, int linkType, String linkTarget, JSONObject linkTargetJson) {
        // 等待 5 次 每次 间隔 1000 毫秒
        Observable.interval(1, 1, TimeUnit.SECONDS)
                .take(5)// 总共动作 5 次
                .observeOn(AndroidSchedulers.mainThread())// 切换到主线程
                .subscribe(new Observer<Long>() {

                    // Disposable 可以看成一根管道，通过它让 Observable 上游和 Observer
                    // 下游连接了起来，事件才能源源不断地从 Observable 上游到达 Observer 下游。
                    // 而我们手动切断 Disposable 则是将 Observable 和 Observer 的之间的连接切断，
                    // 这样可以让 Observable 从内部自动终止事件发送。
                    private Disposable mOwnDisposable;

                    // Runs once when the interval subscription starts, before the first tick.
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored in the shared static field, which the next polling run
                        // overwrites.
                        mDisposable = d;
                        // The observer's own copy is what onNext disposes, so stopping refers to
                        // this run even if another poll has replaced the static field.
                        mOwnDisposable = d;
                    }

                    // 第一次 间隔 1 秒 后执行，以后每次间隔 1 秒执行一次
                    @Override
                    public void onNext(Long number) {
                        // interval(1, 1, SECONDS) with take(5) ticks at about 1 s, 2 s, 3 s, 4 s
                        // and 5 s on the main thread. If the main tab becomes ready at 2.5 s, the
                        // ticks at 1 s and 2 s see false, the 3 s tick dispatches, and disposing
                        // prevents the ticks at 4 s and 5 s, so the link opens at most once.
                        if (BaseVariable.mIsMainTabActivityShowed) {
                            judgeByLinkType(target, linkType, linkTarget, linkTargetJson);
                            mOwnDisposable.dispose();
                        }
                    }

                    // Errors are ignored and nothing is navigated.
                    @Override
                    public void onError(Throwable e) {

                    }

                    // Reached after the fifth tick when the main tab never became ready; the link
                    // is then dropped with no further attempt.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 根据模块id判断跳转逻辑
     */
    private static void jumpByModuleId(BaseLoadingActivity target, String id, JSONObject linkTargetJson) throws JSONException {
        //需要比较家庭成员是否一致的场景：跳转模块的linkTarget中包含uid或fid参数的场景。
        if (linkTargetJson.has(UID) || linkTargetJson.has(FID)) {
            // Only the presence of a uid or fid key starts the lookup, even when its value is
            // empty.
            compareFamilyVo(target, id, linkTargetJson);
        } else {
            // Without a lookup, modules that read familyVo get null and fall back to their defaults.
            familyVo = null;
            // No network call on this path, so the page opens synchronously, and a JSONException
            // from a required field propagates to judgeByLinkType.
            jump(id, linkTargetJson);
        }
    }

    /**
     * 比较家庭成员信息是否发生变化
     */
    private static void compareFamilyVo(BaseLoadingActivity target, String currentModuleId, JSONObject linkTargetJson) {
        // A null target falls back to the top activity to host the loading dialog. If both are
        // null, the request still runs with no dialog shown.
        final BaseLoadingActivity context = target == null ? ActivityUtil.getTopActivityInstance() : target;
        if (context != null) {
            // Dismissing the loading dialog cancels the shared lookup task.
            context.showLoadingDialog(() -> mQueryFamilyListTask.cancel());
        }

        // 获取家庭列表
        mQueryFamilyListTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/ainfo/contact/list")
                .onSuccess((total, result, allResult) -> {
                    // The result string is parsed with fastjson as a JSON array of FamilyVo.
                    List<FamilyVo> familyList = JSON.parseArray(result, FamilyVo.class);
                    // Resolves the payload's uid or fid against the fetched list and records the
                    // match in familyVo before navigation.
                    setFamilyVo(linkTargetJson, familyList);
                })
                .onFinish(() -> {
                    // The dialog is closed before jumping, so the loading dialog does not stay
                    // over the new page.
                    if (context != null) {
                        context.dismissLoadingDialog();
                    }
                    try {
                        // Navigation happens inside the request callback, not after post returns,
                        // so jump runs only once the request has finished; it reads familyVo as
                        // the lookup left it.
                        jump(currentModuleId, linkTargetJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })
                .post(target);
    }

    /**
     * 根据后台传递过来的uid或者fid字段判断该成员是否在家庭成员列表中
     */
    private static void setFamilyVo(JSONObject linkTargetJson, List<FamilyVo> familyList) {
        // A null or empty contact list means no member can match, so familyVo is cleared.
        if (familyList == null || familyList.size() == 0) {
            familyVo = null;
            return;
        }

        try {
            // A non-empty uid wins even if fid is also present. An empty uid falls through to the
            // fid check, and when both are empty neither branch runs, leaving familyVo as it was.
            if (linkTargetJson.has(UID) && !TextUtils.isEmpty(linkTargetJson.getString(UID))) {
                boolean isExist = false;
                String uid = linkTargetJson.getString(UID);
                for (FamilyVo vo : familyList) {
                    // Concatenating with an empty string turns vo.uid into text, so the payload
                    // string compares against its text form; for example, "15" matches a uid of
                    // 15. The first match in list order wins.
                    if (uid.equals("" + vo.uid)) {
                        familyVo = vo;
                        isExist = true;
                        break;
                    }
                }
                // No member had that uid, so none is passed on.
                if (!isExist) {
                    familyVo = null;
                }
            } else if (linkTargetJson.has(FID) && !TextUtils.isEmpty(linkTargetJson.getString(FID))) {
                boolean isExist = false;
                String fid = linkTargetJson.getString(FID);
                for (FamilyVo vo : familyList) {
                    // fid is compared against the member's id field, not its uid; the first match
                    // in list order wins.
                    if (fid.equals("" + vo.id)) {
                        familyVo = vo;
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    familyVo = null;
                }
            }
        } catch (JSONException e) {
            // Any error while reading the keys clears familyVo rather than keeping an earlier
            // member.
            e.printStackTrace();
            familyVo = null;
        }
    }

    /**
     * 根据模块ID进行页面跳转
     */
    private static void jump(String id, JSONObject linkTargetJson) throws JSONException {
        // A string switch compares with equals. Method suffixes do not always equal the id; for
        // example, "019000" calls jump014000, so find routes by the case label, not by the method
        // name. Ids with no case reach default and open nothing.
        switch (id) {
            case "001000":
                jump001000();
                break;
            case "001001":
                jump001001();
                break;
            case "001002":
                jump001002();
                break;
            case "001003":
                jump001003();
                break;
            case "002000":
                jump002000();
                break;
            case "003000":
                jump003000();
                break;
            // "004000" and "004001" fall through to the same route.
            case "004000":
            case "004001":
                jump004001();
                break;
            case "004002":
                jump004002(linkTargetJson);
                break;
            case "005000":
                jump005000();
                break;
            case "006000":
                jump006000();
                break;
            case "006001":
                jump006001(linkTargetJson);
                break;
            case "006002":
                jump006002(linkTargetJson);
                break;
            case "007000":
                jump007000();
                break;
            case "009000":
                jump009000();
                break;
            case "010000":
                jump010000();
                break;
            case "011000":
                jump011000();
                break;
            case "011001":
                jump011001(linkTargetJson);
                break;
            case "011002":
                jump011002(linkTargetJson);
                break;
            case "012000":
                jump012000();
                break;
            case "013000":
                jump013000();
                break;
            case "019000":
                jump014000();
                break;
            case "018000":
                jump015000();
                break;
            case "018001":
                jump015001();
                break;
            case "018002":
                jump015002();
                break;
            case "023000":
                jump016000();
                break;
            case "023001":
                jump016001();
                break;
            case "023002":
                jump016002();
                break;
            case "024000":
                jump017000();
                break;
            case "017000":
                jump018000();
                break;
            case "029000":
                jumpToCheckAppointment();
                break;
            case "029001":
                jump021001();
                break;
            case "029002":
                jump021002();
                break;
            case "030000":
                jump022000();
                break;
            case "030001":
                jump022001();
                break;
            case "030002":
                jump022002();
                break;
            case "030003":
                jump022003();
                break;
            case "030004":
                jump022004(linkTargetJson);
                break;
            case "032000":
                jumpToOperativeInquiry();
                break;
            case "032001":
                jump025001();
                break;
            case "032002":
                jump025002(linkTargetJson);
                break;
            case "033000":
                jump026000();
                break;
            case "034000":
                jumpToInhospitalAppointment();
                break;
            case "016000":
                jump028000();
                break;
            case "015000":
                jump029000();
                break;
            // Unknown module ids are ignored without any message to the user.
            default://保留
                break;
        }
    }

    /**
     * Opens the inpatient appointment home with no extras and no member.
     */
    private static void jumpToInhospitalAppointment() {
        ARouter.getInstance().build("/hospitalzation/HospitalzationAppointmentMainActivity").navigation();
    }

    /**
     * 跳转H5
     */
    private static void jumpH5(String linkTarget) {
        // The payload's linkTarget becomes the page URL with no title extra.
        ARouter.getInstance().build("/common/WebActivity")
                .withString("url", linkTarget)
                .navigation();
    }

    /**
     * 001000 预约就诊 医院通知
     */
    private static void jump001000() {
        // Plain route with no extras.
        ARouter.getInstance().build("/appoint/AppointNoticeActivity").navigation();
    }

    /**
     * 001001 预约就诊 预约记录
     */
    private static void jump001001() {
        // Opens the record list without a source extra, unlike the two ids below.
        ARouter.getInstance().build("/appoint/AppointRecordActivity").navigation();
    }

    /**
     * 001002 预约就诊 预约记录（source 0）
     */
    private static void jump001002() {
        // Same screen as jump001001, with source set to 0.
        ARouter.getInstance().build("/appoint/AppointRecordActivity")
                .withInt("source", 0)
                .navigation();
    }

    /**
     * 001003 预约就诊 预约记录（source 1）
     */
    private static void jump001003() {
        // Same screen as jump001001, with source set to 1.
        ARouter.getInstance().build("/appoint/AppointRecordActivity")
                .withInt("source", 1)
                .navigation();
    }

    /**
     * 002000 充值缴费首页
     */
    private static void jump002000() {
        // Plain route with no extras.
        ARouter.getInstance().build("/recharge/RechargeHomeActivity").navigation();
    }

    /**
     * 003000 智能问诊 患者信息界面
     */
    private static void jump003000() {
        // Plain route with no extras.
        ARouter.getInstance().build("/intelligent/IntelligentPatientInfoActivity").navigation();
    }

    /**
     * 004001 复诊续方 线上复诊首页
     */
    private static void jump004001() {
        // Handles both "004000" and "004001".
        ARouter.getInstance().build("/sign/SignHomeActivity").navigation();
    }

    /**
     * 004002 复诊续方 复诊编辑页（NavigationHelper类特殊跳转传参）
     */
    private static void jump004002(JSONObject linkTargetJson) throws JSONException {
        // hisOrderNumber and hospitalCode are required payload keys; if either is missing,
        // getString throws before navigation. payStatusStr is always the fixed literal.
        ARouter.getInstance().build("/sign/GhdActivity")
                .withString("hisOrderNumber", linkTargetJson.getString("hisOrderNumber"))
                .withString("payStatusStr", "已支付")
                .withString("hospitalCode", linkTargetJson.getString("hospitalCode"))
                .navigation();
    }

    /**
     * 005000 排队叫号
     */
    private static void jump005000() {
        // Plain route with no extras.
        ARouter.getInstance().build("/queue/QueueHomeActivity").navigation();
    }

    /**
     * 006000 检验、检查报告查询 报告首页
     */
    private static void jump006000() {
        // The report screens are shared: the 006 ids pass source 1 and the 011 ids pass source 2
        // to the same activities.
        ARouter.getInstance().build("/report/ReportHomeActivity")
                .withInt("source", 1)
                .navigation();
    }

    /**
     * 006001 检验报告 检验、检查报告查询 检验报告详情（NavigationHelper类特殊跳转传参）
     */
    private static void jump006001(JSONObject linkTargetJson) throws JSONException {
        // inspectId is a required payload key; if it is missing, the jump is aborted by the
        // JSONException.
        ARouter.getInstance().build("/report/InspectDetailActivity")
                .withInt("source", 1)
                .withString("inspectId", linkTargetJson.getString("inspectId"))
                .navigation();
    }

    /**
     * 006002 检查报告 检验、检查报告查询 检查报告详情（NavigationHelper类特殊跳转传参）
     */
    private static void jump006002(JSONObject linkTargetJson) throws JSONException {
        // checkId is a required payload key for the check detail page.
        ARouter.getInstance().build("/report/CheckDetailActivity")
                .withInt("source", 1)
                .withString("checkId", linkTargetJson.getString("checkId"))
                .navigation();
    }

    /**
     * 007000 门诊费用
     */
    private static void jump007000() {
        // Plain route with no extras.
        ARouter.getInstance().build("/mzfy/MzfyHomeActivity").navigation();
    }

    /**
     * 009000 附加功能模块 医院简介
     */
    private static void jump009000() {
        // The URL is the configured base address plus a fixed hash route, and the title extra sets
        // the page heading.
        ARouter.getInstance().build("/common/WebActivity")
                .withString("url", HttpUrlUtil.getBaseHttpUrl() + "/#/about?fromapp=1")
                .withString("title", "医院介绍")
                .navigation();
    }

    /**
     * 010000 附加功能模块 价格公示
     */
    private static void jump010000() {
        // Same pattern as the hospital introduction page, with a different hash route and title.
        ARouter.getInstance().build("/common/WebActivity")
                .withString("url", HttpUrlUtil.getBaseHttpUrl() + "/#/about/price")
                .withString("title", "价格公示")
                .navigation();
    }

    /**
     * 011000 远程医疗 远程服务 远程检查
     */
    private static void jump011000() {
        // Same report home as jump006000, but with source 2.
        ARouter.getInstance().build("/report/ReportHomeActivity")
                .withInt("source", 2)
                .navigation();
    }

    /**
     * 011001 远程检查 检验、检查报告查询 检验报告详情（NavigationHelper类特殊跳转传参）
     */
    private static void jump011001(JSONObject linkTargetJson) throws JSONException {
        // Same as jump006001 but with source 2; inspectId is still required.
        ARouter.getInstance().build("/report/InspectDetailActivity")
                .withInt("source", 2)
                .withString("inspectId", linkTargetJson.getString("inspectId"))
                .navigation();
    }

    /**
     * 011002 远程检查 检验、检查报告查询 检查报告详情（NavigationHelper类特殊跳转传参）
     */
    private static void jump011002(JSONObject linkTargetJson) throws JSONException {
        // Same as jump006002 but with source 2; checkId is still required.
        ARouter.getInstance().build("/report/CheckDetailActivity")
                .withInt("source", 2)
                .withString("checkId", linkTargetJson.getString("checkId"))
                .navigation();
    }

    /**
     * 012000 住院费用 日清单界面
     */
    private static void jump012000() {
        // Plain route with no extras.
        ARouter.getInstance().build("/zyfy/ZyfyDailyListActivity").navigation();
    }

    /**
     * 013000 预存金 预存功能
     */
    private static void jump013000() {
        // familyVo is passed even when it is null, for example when the lookup found no match or
        // no uid/fid was given.
        ARouter.getInstance().build("/prepay/PrepayHomeActivity")
                .withParcelable("familyVo", familyVo)
                .navigation();
    }

    /**
     * 014000 互联网医院模块 排队叫号
     */
    private static void jump014000() {
        // Reached from id "019000".
        ARouter.getInstance().build("/queue/CloudQueueActivity").navigation();
    }

    /**
     * 015000 云端跳转 就诊查询
     */
    private static void jump015000() {
        // Reached from "018000". isCloud true is what separates this from the 023 routes to the
        // same screen; the member travels under the key inputFamilyVo.
        ARouter.getInstance().build("/pay/PayHomeActivity")
                .withBoolean("isCloud", true)
                .withParcelable("inputFamilyVo", familyVo)
                .navigation();
    }

    /**
     * 015001 云端跳转 就诊查询（门诊查询）
     */
    private static void jump015001() {
        // Cloud variant with source 0, reached from "018001".
        ARouter.getInstance().build("/pay/PayHomeActivity")
                .withBoolean("isCloud", true)
                .withInt("source", 0)
                .withParcelable("inputFamilyVo", familyVo)
                .navigation();
    }

    /**
     * 015002 云端跳转 就诊查询（住院查询）
     */
    private static void jump015002() {
        // Cloud variant with source 1, reached from "018002".
        ARouter.getInstance().build("/pay/PayHomeActivity")
                .withBoolean("isCloud", true)
                .withInt("source", 1)
                .withParcelable("inputFamilyVo", familyVo)
                .navigation();
    }

    /**
     * 016000 医院APP跳转 缴费首页
     */
    private static void jump016000() {
        // Reached from "023000", with no isCloud and no source extra.
        ARouter.getInstance().build("/pay/PayHomeActivity")
                .withParcelable("inputFamilyVo", familyVo)
                .navigation();
    }

    /**
     * 016001 医院APP跳转 门诊缴费
     */
    private static void jump016001() {
        // Reached from "023001", with source 0.
        ARouter.getInstance().build("/pay/PayHomeActivity")
                .withInt("source", 0)
                .withParcelable("inputFamilyVo", familyVo)
                .navigation();
    }

    /**
     * 016002 医院APP跳转 住院缴费
     */
    private static void jump016002() {
        // Reached from "023002", with source 1.
        ARouter.getInstance().build("/pay/PayHomeActivity")
                .withInt("source", 1)
                .withParcelable("inputFamilyVo", familyVo)
                .navigation();
    }

    /**
     * 017000 医院APP跳转 健康资讯
     */
    private static void jump017000() {
        // Reached from "024000"; this is a web page route despite the method's number.
        ARouter.getInstance().build("/common/WebActivity")
                .withString("url", HttpUrlUtil.getBaseHttpUrl() + "/#/about/news")
                .withString("title", "健康资讯")
                .navigation();
    }

    /**
     * 018000 基础服务 远程服务
     */
    private static void jump018000() {
        // Reached from "017000".
        ARouter.getInstance().build("/remoteservice/RemoteServiceHomeActivity").navigation();
    }

    /**
     * 029000 便捷服务 检查预约
     */
    private static void jumpToCheckAppointment() {
        // The global source is set to 1 before init, and operation search sets it to 3, so the
        // last module opened decides its value. The member passed to init is never null thanks to
        // the default fallback.
        BaseVariable.source = 1;
        CheckAppointmentHelper.init(ContextUtil.getContext(),
                LocalData.getLoginUser(),
                null == familyVo ? getDefaultFamilyVo() : familyVo,
                "/checkappointment/HomeActivity");
    }

    /**
     * 021001 检查预约 门诊患者
     */
    private static void jump021001() {
        // Same setup as the check-appointment home, but with the outpatient page as the
        // destination.
        BaseVariable.source = 1;
        CheckAppointmentHelper.init(ContextUtil.getContext(),
                LocalData.getLoginUser(),
                null == familyVo ? getDefaultFamilyVo() : familyVo,
                "/checkappointment/OutPatientsActivity");
    }

    /**
     * 021002 检查预约 住院患者
     */
    private static void jump021002() {
        // Same setup again, with the inpatient page as the destination.
        BaseVariable.source = 1;
        CheckAppointmentHelper.init(ContextUtil.getContext(),
                LocalData.getLoginUser(),
                null == familyVo ? getDefaultFamilyVo() : familyVo,
                "/checkappointment/InPatientsActivity");
    }

    /**
     * 022000 便捷服务 病历复印首页
     */
    private static void jump022000() {
        // Each medical-record-copy route calls BlfyHelper init before navigating.
        BlfyHelper.getInstance().init();
        ARouter.getInstance().build("/blfy/BlfyHomeActivity").navigation();
    }

    /**
     * 022001 病历复印 病历复印申请单打印
     */
    private static void jump022001() {
        // Init first, then the print-application page.
        BlfyHelper.getInstance().init();
        ARouter.getInstance().build("/blfy/ApplyPrintActivity").navigation();
    }

    /**
     * 022002 便捷服务 复印记录
     */
    private static void jump022002() {
        // Init first, then the application record list.
        BlfyHelper.getInstance().init();
        ARouter.getInstance().build("/blfy/ApplyRecordActivity").navigation();
    }

    /**
     * 022003 复印记录 常见问题
     */
    private static void jump022003() {
        BlfyHelper.getInstance().init();
        // The base URL here comes from BlfyConfig, not HttpUrlUtil, because this page belongs to
        // that module's own web host.
        String httpUrl = BlfyConfig.getInstance().getHttpUrl();
        // BlfyWebActivity reads the URL and title as key1/key2 of the "key" bundle.
        android.os.Bundle bundle = new android.os.Bundle();
        // The string joins the two parts with no separator, so httpUrl is expected to end with a
        // slash.
        bundle.putString("key1", httpUrl + "#/medicalRecord/faq");
        bundle.putString("key2", "常见问题");
        ARouter.getInstance().build("/blfy/BlfyWebActivity")
                .withBundle("key", bundle)
                .navigation();
    }

    /**
     * 022004 复印记录 跳转到申请记录详情界面
     */
    private static void jump022004(JSONObject linkTargetJson) throws JSONException {
        BlfyHelper.getInstance().init();
        // copyApplyRecordId is a required payload key, passed to the detail screen under the extra
        // name "key".
        String copyApplyRecordId = linkTargetJson.getString("copyApplyRecordId");
        ARouter.getInstance().build("/blfy/ApplyRecordDetailActivity").withString("key", copyApplyRecordId).navigation();
    }

    /**
     * 032000 手术查询 跳转到手术记录列表界面
     */
    private static void jumpToOperativeInquiry() {
        // Sets the global source to 3 and hands init the member and the home route; the member
        // falls back to the saved default when familyVo is null.
        BaseVariable.source = 3;
        OperationSearchHelper.init(
                LocalData.getLoginUser(),
                null == familyVo ? getDefaultFamilyVo() : familyVo,
                "/operationsearch/HomeActivity");
    }

    /**
     * 025001 手术查询
     */
    private static void jump025001() {
        // Identical to jumpToOperativeInquiry; it serves id "032001".
        BaseVariable.source = 3;
        OperationSearchHelper.init(
                LocalData.getLoginUser(),
                null == familyVo ? getDefaultFamilyVo() : familyVo,
                "/operationsearch/HomeActivity");
    }

    /**
     * 025002 手术查询 手术详情
     */
    private static void jump025002(JSONObject linkTargetJson) throws JSONException {
        // The same source and member setup, but it uses the init overload without a route.
        BaseVariable.source = 3;
        OperationSearchHelper.init(
                LocalData.getLoginUser(),
                null == familyVo ? getDefaultFamilyVo() : familyVo);
        // operationId is required; if it is missing, the JSONException aborts the jump after init
        // has already run.
        String operationId = linkTargetJson.getString("operationId");
        ARouter.getInstance().build("/operationsearch/DetailActivity")
                .withString("operationId", operationId)
                .navigation();
    }

    /**
     * 026000 附加功能模块 用药提醒
     */
    private static void jump026000() {
        // The path comes from H5ParamsUtil and is appended to the base URL.
        ARouter.getInstance().build("/common/WebActivity")
                .withString("url", HttpUrlUtil.getBaseHttpUrl() + H5ParamsUtil.getYYTXPath())
                .withString("title", "用药提醒")
                .navigation();
    }

    /**
     * 028000 远程服务H5页面
     */
    private static void jump028000() {
        // Reached from id "016000"; the URL is the base address plus the H5ParamsUtil path.
        ARouter.getInstance().build("/remoteservice/RemoteServiceWebActivity")
                .withString("url", HttpUrlUtil.getBaseHttpUrl() + H5ParamsUtil.getFZPYPath())
                .navigation();
    }

    /**
     * 029000 远程服务H5页面
     */
    private static void jump029000() {
        // Reached from id "015000"; same pattern as above, with a different path.
        ARouter.getInstance().build("/remoteservice/RemoteServiceWebActivity")
                .withString("url", HttpUrlUtil.getBaseHttpUrl() + H5ParamsUtil.getZXZXPath())
                .navigation();
    }

    /**
     * 030000 远程服务 病历上传 跳转到病历上传历史界面
     */
    private static void jump030000() {
        // The hash route is followed by the common query parameters, and isRecord is set to true.
        ARouter.getInstance().build("/remoteservice/RemoteServiceWebActivity")
                .withString("url", HttpUrlUtil.getBaseHttpUrl() + "/#/medicalHistory/index?" + H5ParamsUtil.getCommonParams())
                .withBoolean("isRecord", true)
                .navigation();
    }

    /**
     * 031000 远程服务 报告查询
     */
    private static void jump031000() {
        // The same shape as the upload history page, with the query history route.
        ARouter.getInstance().build("/remoteservice/RemoteServiceWebActivity")
                .withString("url", HttpUrlUtil.getBaseHttpUrl() + "/#/queryHistory/index?" + H5ParamsUtil.getCommonParams())
                .withBoolean("isRecord", true)
                .navigation();
    }

    /**
     * 031001 远程服务 报告查询
     */
    private static void jump031001() {
        // Builds exactly the same request as jump031000.
        ARouter.getInstance().build("/remoteservice/RemoteServiceWebActivity")
                .withString("url", HttpUrlUtil.getBaseHttpUrl() + "/#/queryHistory/index?" + H5ParamsUtil.getCommonParams())
                .withBoolean("isRecord", true)
                .navigation();
    }

    /**
     * 获取SharedPreferences中存储的就诊人信息
     */
    private static FamilyVo getDefaultFamilyVo() {

        // Reads the saved member JSON under the key "SelectedFamilyVo", defaulting to an empty
        // string.
        String selectedFamilyVoJson = SPTool.getInstance().getString("SelectedFamilyVo", "");
        // With nothing saved, an empty FamilyVo is returned instead of null, so callers always
        // receive an object.
        if (selectedFamilyVoJson == null || selectedFamilyVoJson.isEmpty()) {
            LogTool.i("NavigationHelper中getDefaultFamilyVo方法中selectedFamilyVoJson空了");
            return new FamilyVo();
        }
        //解析成FamilyVo对象
        FamilyVo familyVo = GsonTool.parseJsonToBean(selectedFamilyVoJson, FamilyVo.class);
        // An unparseable saved value also yields an empty FamilyVo rather than null.
        if (familyVo == null) {
            LogTool.i("NavigationHelper中getDefaultFamilyVo方法中familyVo空了");
            return new FamilyVo();
        }
        return familyVo;
    }

    public static void showMedicalReminderDialog(String reminderId) {
        // With no current activity there is nothing to host the dialog, so the main tab is opened
        // with the reminder id and a flag instead.
        Activity activity = AppApplication.getInstance().getCurrentActivity();
        if (activity == null) {
            ARouter.getInstance().build("/app/MainTabActivity")
                    .withBoolean("showMedicalReminderDialog", true)
                    .withString("reminderId", reminderId)
                    .navigation();
        } else {
            //获取用药提醒消息
            HttpEnginer.newInstance()
                    .addUrl("auth/medicationReminder/findByIds")
                    .addParam("reminderId", reminderId)
                    .postAsync(new HttpResultConverter<List<MedicalReminderVo>>() {
                    })
                    .subscribe(new BaseObserver<List<MedicalReminderVo>>() {

                        @Override
                        protected void onSuccess(List<MedicalReminderVo> data) {
                            // An empty or null reminder list shows nothing.
                            if (data == null || data.isEmpty()) {
                                return;
                            }

                            //设置弹出框
                            final AlertDialog[] dialog = new AlertDialog[1];
                            // The one-element array lets the confirm button's lambda refer to the
                            // dialog while it is still being built. The dialog cannot be
                            // cancelled, so only the confirm button closes it.
                            dialog[0] = mDialog = new AlertDialog.Builder(activity)
                                    .setCancelable(false)
                                    .setContentView(R.layout.app_dialog_medication_reminder)
                                    .setOnClickeListener(R.id.confirm_tv, v -> dialog[0].dismiss())
                                    .setWidth(activity.getResources().getDimensionPixelSize(R.dimen.dp_240))
                                    .show();
                            //设置患者名称
                            ((TextView) mDialog.getView(R.id.username_tv)).setText(StringUtil.appendStr(data.get(0).userName, " 该吃药啦"));
                            //设置提醒时间
                            ((TextView) mDialog.getView(R.id.remind_time_tv)).setText(data.get(0).reminderTime);
                            // Rows are numbered from 1: position 0 shows "1", position 1 shows
                            // "2".
                            CommonAdapter<MedicalReminderVo> adapter = new CommonAdapter<MedicalReminderVo>(activity, R.layout.app_item_medication_reminder, data) {
                                @Override
                                protected void convert(ViewHolder holder, MedicalReminderVo medicalReminderVo, int position) {
                                    // Each row shows its number, the drug name, and the take-way
                                    // and dosage strings joined with a space.
                                    holder.setText(R.id.order_tv, String.valueOf(position + 1))
                                            .setText(R.id.medication_name_tv, medicalReminderVo.drugName)
                                            .setText(R.id.dose_tv, StringUtil.appendIncludeSpaceStr(medicalReminderVo.takeWay, medicalReminderVo.dosage));
                                }
                            };
                            RecyclerView recyclerView = (RecyclerView) mDialog.getView(R.id.recyclerview);
                            // A vertical linear layout manager must be set, or the RecyclerView
                            // lays out no rows.
                            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                            recyclerView.setAdapter(adapter);
                        }

                        @Override
                        public void onError(ApiException e) {
                            // A failed request shows the error message as a long toast, and no
                            // dialog appears.
                            ToastUtil.showLong(e.getMessage());
                        }
                    });
        }
    }
}
