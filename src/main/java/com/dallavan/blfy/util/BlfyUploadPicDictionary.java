/*
 * Static factories returning the picture slots each application case needs. Every slot carries a
 * classification code, an instruction and the same default drawable. Each call builds new objects
 * in a new list, so one caller's changes never reach another caller's list.
 */
package com.dallavan.blfy.util;

import com.dallavan.blfy.R;
import com.dallavan.blfy.model.BlfyPicVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 各种申请情形需上传的证件照片；每次调用返回新的列表
 */
public class BlfyUploadPicDictionary {

    /**
     * 本人申请：患者身份证两面及手持身份证
     */
    public static List<BlfyPicVo> getSelfIdentificationCardList() {
        // Classification codes are shared across lists: 1 and 2 reappear in
        // getSelfIdentificationCardList02, and 4 and 5 reappear in getOtherBornCertificateList.
        return list(pic("1", "患者身份证人像面"), pic("2", "患者身份证国徽面"), pic("3", "患者手持身份证"));
    }

    /**
     * 他人代办时患者的身份证
     */
    public static List<BlfyPicVo> getSelfIdentificationCardList02() {
        return list(pic("1", "患者身份证人像面"), pic("2", "患者身份证国徽面"));
    }

    public static List<BlfyPicVo> getOtherIdentificationCardList() {
        // Codes 4 to 6 belong to the other applicant; the birth-certificate case reuses 4 and 5
        // without the hand-held photo.
        return list(pic("4", "代办人身份证人像面"), pic("5", "代办人身份证国徽面"), pic("6", "代办人手持身份证"));
    }

    public static List<BlfyPicVo> getSelfHkbList() {
        return list(pic("7", "患者户口本首页"), pic("8", "患者户口本本人页"));
    }

    public static List<BlfyPicVo> getOtherHkbList() {
        return list(pic("9", "代办人户口本本人页"));
    }

    public static List<BlfyPicVo> getSelfBornCertificateList() {
        return list(pic("10", "患者出生证明"));
    }

    /**
     * 出生证明代办时，代办人上传身份证
     */
    public static List<BlfyPicVo> getOtherBornCertificateList() {
        return list(pic("4", "代办人身份证人像面"), pic("5", "代办人身份证国徽面"));
    }

    /**
     * Every slot uses R.drawable.blfy_pic_default as its placeholder until a picture is set.
     */
    private static BlfyPicVo pic(String classify, String instruction) {
        return new BlfyPicVo(classify, instruction, R.drawable.blfy_pic_default);
    }

    private static List<BlfyPicVo> list(BlfyPicVo... vos) {
        // Copying into an ArrayList makes the list resizable; Arrays.asList alone is fixed-size,
        // so add or remove would throw on it.
        return new ArrayList<>(Arrays.asList(vos));
    }
}
