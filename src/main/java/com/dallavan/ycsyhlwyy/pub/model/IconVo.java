/*
 * Supplies the titles and icon resources for two pages of icons, each page built as a new list by
 * its own static method; titles come from string resources through ResUtil except where a literal
 * is passed.
 */
package com.dallavan.ycsyhlwyy.pub.model;

import com.dallavan.baselib.util.ResUtil;
import com.dallavan.ycsyhlwyy.pub.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页icon对象封装
 */
public class IconVo {
    public String title;
    public int iconRes;

    /**
     * Private, so instances come only from the two page builders.
     */
    private IconVo(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    /**
     * 首页pager01数据
     * */
    public static List<IconVo> getPager01IconList() {
        // Nine entries; the last three take literal titles instead of resources, the seventh
        // reuses the recharge icon, and the ninth uses a drawable rather than a mipmap.
        List<IconVo> iconVoList = new ArrayList<>();
        iconVoList.add(new IconVo(ResUtil.getStr(R.string.app_appoint), R.mipmap.app_icon_appoint));
        iconVoList.add(new IconVo(ResUtil.getStr(R.string.app_pay), R.mipmap.app_icon_pay));
        iconVoList.add(new IconVo(ResUtil.getStr(R.string.app_mzfy), R.mipmap.app_icon_mzfy));
        iconVoList.add(new IconVo(ResUtil.getStr(R.string.app_report), R.mipmap.app_icon_report));
        iconVoList.add(new IconVo(ResUtil.getStr(R.string.app_price), R.mipmap.app_icon_price));
        iconVoList.add(new IconVo(ResUtil.getStr(R.string.app_intelligent), R.mipmap.app_icon_intelligent));
        iconVoList.add(new IconVo("电子发票", R.mipmap.app_icon_recharge));
        iconVoList.add(new IconVo("每日清单", R.mipmap.app_icon_zyfw_mrqd));
        iconVoList.add(new IconVo("健康打卡", R.drawable.ic_jkdk));

        return iconVoList;
    }

    /**
     * 首页pager02数据
     * */
    public static List<IconVo> getPager02IconList() {
        // Eight entries; the recharge title and icon appear here again, so the recharge icon is in
        // both lists.
        List<IconVo> iconVoList = new ArrayList<>();
        iconVoList.add(new IconVo(ResUtil.getStr(R.string.app_check_appointment), R.mipmap.app_icon_jcyy));
        iconVoList.add(new IconVo(ResUtil.getStr(R.string.app_remind_take_medicine), R.mipmap.app_icon_yytx));
        iconVoList.add(new IconVo(ResUtil.getStr(R.string.app_satisfied), R.mipmap.app_icon_satisfied));
        iconVoList.add(new IconVo(ResUtil.getStr(R.string.app_hosp_introduce), R.mipmap.app_icon_yyjs));
        iconVoList.add(new IconVo(ResUtil.getStr(R.string.app_news), R.mipmap.app_icon_news));
        iconVoList.add(new IconVo(ResUtil.getStr(R.string.app_recharge), R.mipmap.app_icon_recharge));
        iconVoList.add(new IconVo(ResUtil.getStr(R.string.app_tjzx), R.mipmap.app_icon_tjzx));
        iconVoList.add(new IconVo(ResUtil.getStr(R.string.app_guide), R.mipmap.app_icon_guide));

        return iconVoList;
    }
}
