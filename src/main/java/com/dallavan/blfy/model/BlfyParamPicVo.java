/*
 * Classification and address pair; BlfyApplyRecordDetailVo holds a list of these.
 */
package com.dallavan.blfy.model;

/**
 * 申请中的证件照片
 */
public class BlfyParamPicVo {
    public String pictureClassify; // 照片分类
    public String identityCardPictureAddress; // 照片地址
}
