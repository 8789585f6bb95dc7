/*
 * Supplies fixed lookup tables for sex, certificate type, relation, certification way and card
 * type. Each table is a list of DictionaryVo iid/title pairs, and each has a matching function
 * that turns an iid into its title. The lists are built on the first getter call and cached in
 * static fields. Every later call returns that same mutable list, so a caller that adds or removes
 * entries changes it for all later callers. Unknown ids make the lookup functions return an empty
 * string, never null.
 */
package com.dallavan.common;

import com.dallavan.common.model.DictionaryVo;

import java.util.ArrayList;

public class Dictionary {

    /**
     * Each cache stays null until its getter first runs.
     */
    private static ArrayList<DictionaryVo> mSexList;
    private static ArrayList<DictionaryVo> mCertificateTypeList;
    private static ArrayList<DictionaryVo> mRelationList;
    private static ArrayList<DictionaryVo> mCertificateWayList;
    private static ArrayList<DictionaryVo> mCardTypeList;

    /**
     * Two entries, iid 1 and 2, whose titles match what getSex returns.
     */
    public static ArrayList<DictionaryVo> getSexList(){
        if (mSexList == null) {
            mSexList = new ArrayList<DictionaryVo>();
            DictionaryVo man = new DictionaryVo();
            man.iid = 1;
            man.title = "男";
            mSexList.add(man);
            DictionaryVo woman = new DictionaryVo();
            woman.iid = 2;
            woman.title = "女";
            mSexList.add(woman);
        }
        return mSexList;
    }

    /**
     * Six entries with iid 1 to 6 in list order, so position i holds iid i+1. The titles must stay
     * in step with getCertificateType: for example, the entry with iid 5 has the same title that
     * getCertificateType(5) returns.
     */
    public static ArrayList<DictionaryVo> getCertificateTypeList(){
        if (mCertificateTypeList == null) {
            mCertificateTypeList = new ArrayList<DictionaryVo>();
            DictionaryVo type1 = new DictionaryVo();
            type1.iid = 1;
            type1.title = "居民身份证";
            mCertificateTypeList.add(type1);
            DictionaryVo type2 = new DictionaryVo();
            type2.iid = 2;
            type2.title = "港澳居民身份证";
            mCertificateTypeList.add(type2);
            DictionaryVo type3 = new DictionaryVo();
            type3.iid = 3;
            type3.title = "台湾居民身份证";
            mCertificateTypeList.add(type3);
            DictionaryVo type4 = new DictionaryVo();
            type4.iid = 4;
            type4.title = "护照";
            mCertificateTypeList.add(type4);
            DictionaryVo type6 = new DictionaryVo();
            type6.iid = 5;
            type6.title = "军官证";
            mCertificateTypeList.add(type6);
            DictionaryVo type5 = new DictionaryVo();
            type5.iid = 6;
            type5.title = "出生证明";
            mCertificateTypeList.add(type5);
        }
        return mCertificateTypeList;
    }

    /**
     * Seven entries with iid 1 to 7, whose titles match getRelation for the same id.
     */
    public static ArrayList<DictionaryVo> getRelationList(){
        if (mRelationList == null) {
            mRelationList = new ArrayList<DictionaryVo>();
            DictionaryVo type1 = new DictionaryVo();
            type1.iid = 1;
            type1.title = "父母";
            mRelationList.add(type1);
            DictionaryVo type2 = new DictionaryVo();
            type2.iid = 2;
            type2.title = "夫妻";
            mRelationList.add(type2);
            DictionaryVo type3 = new DictionaryVo();
            type3.iid = 3;
            type3.title = "子女";
            mRelationList.add(type3);
            DictionaryVo type4 = new DictionaryVo();
            type4.iid = 4;
            type4.title = "孙（女）或外孙（女）";
            mRelationList.add(type4);
            DictionaryVo type5 = new DictionaryVo();
            type5.iid = 5;
            type5.title = "祖父母或外祖父母";
            mRelationList.add(type5);
            DictionaryVo type6 = new DictionaryVo();
            type6.iid = 6;
            type6.title = "兄弟姐妹";
            mRelationList.add(type6);
            DictionaryVo type7 = new DictionaryVo();
            type7.iid = 7;
            type7.title = "其他";
            mRelationList.add(type7);
        }
        return mRelationList;
    }

    /**
     * Two entries, iid 1 and 2, whose titles match getCertificateWay.
     */
    public static ArrayList<DictionaryVo> getCertificateWayList(){
        if (mCertificateWayList == null) {
            mCertificateWayList = new ArrayList<DictionaryVo>();
            DictionaryVo type1 = new DictionaryVo();
            type1.iid = 1;
            type1.title = "预留手机号";
            mCertificateWayList.add(type1);
            DictionaryVo type2 = new DictionaryVo();
            type2.iid = 2;
            type2.title = "卡认证";
            mCertificateWayList.add(type2);
        }
        return mCertificateWayList;
    }

    /**
     * Card ids start at 2, not 1, so position 0 holds iid 2 and position 1 holds iid 3; an
     * index-based lookup needs index = iid - 2.
     */
    public static ArrayList<DictionaryVo> getCardTypeList(){
        if (mCardTypeList == null) {
            mCardTypeList = new ArrayList<DictionaryVo>();
            DictionaryVo type1 = new DictionaryVo();
            type1.iid = 2;
            type1.title = "一卡通";
            mCardTypeList.add(type1);
            DictionaryVo type2 = new DictionaryVo();
            type2.iid = 3;
            type2.title = "医保(社保)卡";
            mCardTypeList.add(type2);
        }
        return mCardTypeList;
    }

    /**
     * Maps 2 and 3 to the same titles as getCardTypeList. Any other id, including 1, gives an
     * empty string.
     */
    public String getCardType(int iid){
        String str;
        switch (iid) {
            case 2:
                str = "一卡通";
                break;
            case 3:
                str = "医保(社保)卡";
                break;
            default:
                str = "";
        }
        return str;
    }

    /**
     * Follows getCertificateTypeList entry for entry, so 4 gives the fourth entry's title; 0, 7 or
     * a negative id gives an empty string.
     */
    public static String getCertificateType(int iid){
        String str;
        switch (iid) {
            case 1:
                str = "居民身份证";
                break;
            case 2:
                str = "港澳居民身份证";
                break;
            case 3:
                str = "台湾居民身份证";
                break;
            case 4:
                str = "护照";
                break;
            case 5:
                str = "军官证";
                break;
            case 6:
                str = "出生证明";
                break;
            default:
                str = "";
        }
        return str;
    }

    public static String getCertificateWay(int iid){
        // Starts as an empty string, so any id other than 1 or 2 falls through and returns it
        // unchanged.
        String str = "";
        if (iid == 1){
            str = "预留手机号";
        }else if (iid == 2){
            str = "卡认证";
        }
        return str;
    }

    /**
     * Covers ids 1 to 7 to match getRelationList; any other id gives an empty string.
     */
    public static String getRelation(int iid){
        String str;
        switch (iid) {
            case 1:
                str = "父母";
                break;
            case 2:
                str = "夫妻";
                break;
            case 3:
                str = "子女";
                break;
            case 4:
                str = "孙（女）或外孙（女）";
                break;
            case 5:
                str = "祖父母或外祖父母";
                break;
            case 6:
                str = "兄弟姐妹";
                break;
            case 7:
                str = "其他";
                break;
            default:
                str = "";
        }
        return str;
    }

    public static String getSex(int iid){
        // The empty string is the result for any id other than 1 or 2, such as 0 when no sex has
        // been chosen.
        String str = "";
        if (iid == 1){
            str = "男";
        }else if (iid == 2){
            str = "女";
        }
        return str;
    }
}
