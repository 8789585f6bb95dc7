/*
 * Lazily built singleton cache of dictionary choices. getNationalList splits the space-separated
 * NATIONS text into ChoiceItems once and returns that same list afterwards.
 */
package com.dallavan.mhealthp.healthcard.cache;

import com.dallavan.mhealthp.healthcard.model.ChoiceItem;

import java.util.ArrayList;

/**
 * 健康卡用到的字典
 */
public class CardDictionaryCache {
    /**
     * 民族，按GB 3304的顺序，编码为两位序号
     */
    private static final String NATIONS = "汉族 蒙古族 回族 藏族 维吾尔族 苗族 彝族 壮族 布依族 朝鲜族 满族 侗族 瑶族 白族 土家族 "
            + "哈尼族 哈萨克族 傣族 黎族 傈僳族 佤族 畲族 高山族 拉祜族 水族 东乡族 纳西族 景颇族 柯尔克孜族 土族 达斡尔族 "
            + "仫佬族 羌族 布朗族 撒拉族 毛南族 仡佬族 锡伯族 阿昌族 普米族 塔吉克族 怒族 乌孜别克族 俄罗斯族 鄂温克族 德昂族 "
            + "保安族 裕固族 京族 塔塔尔族 独龙族 鄂伦春族 赫哲族 门巴族 珞巴族 基诺族";
    private static CardDictionaryCache instance;
    private ArrayList<ChoiceItem> mNationalList;

    public static synchronized CardDictionaryCache getInstance() {
        if (instance == null) {
            instance = new CardDictionaryCache();
        }
        return instance;
    }

    public ArrayList<ChoiceItem> getNationalList() {
        // The list is built on the first call and the same instance is returned afterwards, so any
        // change a caller makes to it is seen by later callers.
        if (mNationalList == null) {
            mNationalList = new ArrayList<>();
            // Codes follow list position, one-based and zero-padded: the first name gets "01" and
            // the tenth "10". Names must stay separated by single spaces, or empty entries appear
            // and the codes shift.
            String[] names = NATIONS.split(" ");
            for (int i = 0; i < names.length; i++) {
                mNationalList.add(new ChoiceItem(String.format("%02d", i + 1), names[i]));
            }
        }
        return mNationalList;
    }
}
