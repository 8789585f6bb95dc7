/*
 * Defines function entries, each with a title, an icon resource, a route path, a login requirement
 * and optional route parameters. getFunctions builds a fresh list on every call, resolving titles
 * through ResUtil at that moment and filling parameter maps for the entries that need them.
 * Several entries share one web route and differ only in the url stored in their map. One entry
 * has no route and is instead flagged special with a module key.
 */
package com.dallavan.ycsyhlwyy.pub.model;

import android.util.ArrayMap;

import com.dallavan.baselib.util.ResUtil;
import com.dallavan.common.util.H5ParamsUtil;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.ycsyhlwyy.pub.R;

import java.util.ArrayList;
import java.util.List;

public class FunctionsIconVo {
    public String mTitle;
    public int mIconResId;
    public String mArouterPath;
    public boolean mNeedLogin;
    /**
     * Left null by the four-argument constructor and by callers passing null; getFunctions may
     * assign it afterwards.
     */
    public ArrayMap<String, Object> mParamsMap;

    /**
     * These stay at 0 and false unless set; getFunctions sets them only on the check appointment
     * entry.
     */
    public int mModuleKey;
    public boolean mIsSpecial;

    public FunctionsIconVo(String title, int resId, String arouterPath, boolean needLogin, ArrayMap<String, Object> paramsMap) {
        mTitle = title;
        mIconResId = resId;
        mNeedLogin = needLogin;
        mArouterPath = arouterPath;
        mParamsMap = paramsMap;
    }
    /**
     * Leaves mParamsMap null so the caller can attach a map afterwards, as getFunctions does in
     * its brace blocks.
     */
    public FunctionsIconVo(String title, int resId, String arouterPath, boolean needLogin) {
        mTitle = title;
        mIconResId = resId;
        mNeedLogin = needLogin;
        mArouterPath = arouterPath;
    }

    /**
     * Returns thirteen entries in a fixed order; each call makes a new list and new maps, so
     * changing them does not affect later calls.
     */
    public static List<FunctionsIconVo> getFunctions(){
        List<FunctionsIconVo> functionsIconVoList = new ArrayList<>();
        functionsIconVoList.add(new FunctionsIconVo(ResUtil.getStr(R.string.app_intelligent),R.mipmap.app_icon_intelligent, "/intelligent/IntelligentPatientInfoActivity",false, null));
        functionsIconVoList.add(new FunctionsIconVo(ResUtil.getStr(R.string.app_sign),R.mipmap.app_icon_sign, "/sign/SignHomeActivity",true, null));
        functionsIconVoList.add(new FunctionsIconVo(ResUtil.getStr(R.string.app_queue),R.mipmap.app_icon_queue, "/queue/TwoTabQueueActivity",true, null));
        functionsIconVoList.add(new FunctionsIconVo(ResUtil.getStr(R.string.app_recharge),R.mipmap.app_icon_recharge, "/recharge/RechargeHomeActivity",true, null));
        FunctionsIconVo payIconVo = new FunctionsIconVo(ResUtil.getStr(R.string.app_pay), R.mipmap.app_icon_pay, "/pay/PayHomeActivity", true);
        {
            // Each brace block only scopes its local map and runs once, right after the entry
            // above it is built.
            ArrayMap<String, Object> arrayMap = new ArrayMap<>();
            arrayMap.put("isCloud", false);
            payIconVo.mParamsMap = arrayMap;
        }
        functionsIconVoList.add(payIconVo);
        functionsIconVoList.add(new FunctionsIconVo(ResUtil.getStr(R.string.app_mzfy),R.mipmap.app_icon_mzfy, "/mzfy/MzfyHomeActivity",true, null));
        FunctionsIconVo reportIconVo = new FunctionsIconVo(ResUtil.getStr(R.string.app_report), R.mipmap.app_icon_report, "/report/ReportHomeActivity", true);
        {
            ArrayMap<String, Object> arrayMap = new ArrayMap<>();
            arrayMap.put("source", 1);
            reportIconVo.mParamsMap = arrayMap;
        }
        functionsIconVoList.add(reportIconVo);
        FunctionsIconVo priceIconVo = new FunctionsIconVo(ResUtil.getStr(R.string.app_price),R.mipmap.app_icon_price, "/common/WebActivity",false);
        {
            ArrayMap<String, Object> arrayMap = new ArrayMap<>();
            arrayMap.put("title", "价格公示");
            // The url is the HttpUrlUtil base address followed by a hash-route path, read each
            // time the list is built.
            arrayMap.put("url", HttpUrlUtil.getBaseHttpUrl() + "/#/about/price");
            priceIconVo.mParamsMap = arrayMap;
        }
        functionsIconVoList.add(priceIconVo);
        // No route path is given; this entry is told apart by mIsSpecial and an mModuleKey of 1
        // instead.
        FunctionsIconVo jcyyIconVo = new FunctionsIconVo(ResUtil.getStr(R.string.app_check_appointment), R.mipmap.app_icon_jcyy, null, true);
        {
            jcyyIconVo.mIsSpecial = true;
            jcyyIconVo.mModuleKey = 1;
        }
        functionsIconVoList.add(jcyyIconVo);
        FunctionsIconVo remindTakeMedicineIconVo = new FunctionsIconVo(ResUtil.getStr(R.string.app_remind_take_medicine),R.mipmap.app_icon_yytx, "/common/WebActivity",true);
        {
            ArrayMap<String, Object> arrayMap = new ArrayMap<>();
            // The path part comes from H5ParamsUtil rather than a literal.
            arrayMap.put("url", HttpUrlUtil.getBaseHttpUrl() + H5ParamsUtil.getYYTXPath());
            remindTakeMedicineIconVo.mParamsMap = arrayMap;
        }
        functionsIconVoList.add(remindTakeMedicineIconVo);
        // Routes to its own activity but still passes a url in the map.
        FunctionsIconVo hospIntroIconVo = new FunctionsIconVo(ResUtil.getStr(R.string.app_hosp_introduce),R.mipmap.app_icon_yyjs,"/hosp/HospIntroduceActivity",false);
        {
            ArrayMap<String, Object> arrayMap = new ArrayMap<>();
            arrayMap.put("url", HttpUrlUtil.getBaseHttpUrl() + "/#/about?fromapp=1");
            hospIntroIconVo.mParamsMap = arrayMap;
        }
        functionsIconVoList.add(hospIntroIconVo);
        FunctionsIconVo newsIconVo = new FunctionsIconVo(ResUtil.getStr(R.string.app_news),R.mipmap.app_icon_news, "/common/WebActivity",false);
        {
            ArrayMap<String, Object> arrayMap = new ArrayMap<>();
            arrayMap.put("url", HttpUrlUtil.getBaseHttpUrl() + "/#/about/news");
            newsIconVo.mParamsMap = arrayMap;
        }
        functionsIconVoList.add(newsIconVo);
         FunctionsIconVo jkbkIconVo = new FunctionsIconVo(ResUtil.getStr(R.string.app_jkbk),R.mipmap.app_icon_jkbk, "/common/WebActivity",false);
        {
            ArrayMap<String, Object> arrayMap = new ArrayMap<>();
            // Unlike the other url entries, this one is absolute and not built from the base
            // address.
            arrayMap.put("url","https://kb.example/ckbserver/view/index");
            jkbkIconVo.mParamsMap = arrayMap;
        }
        functionsIconVoList.add(jkbkIconVo);
        return functionsIconVoList;
    }
}
