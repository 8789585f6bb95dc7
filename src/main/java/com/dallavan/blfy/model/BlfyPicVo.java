/*
 * Upload state of one picture. Classification, instruction and placeholder resource are fixed at
 * construction, while the remote address and the local path stay null until assigned.
 */
package com.dallavan.blfy.model;

/**
 * 待上传的证件照片
 */
public class BlfyPicVo {
    public String pictureClassify; // 照片分类
    public String identityCardPictureAddress; // 上传后的地址
    public String localPicPath; // 本地文件
    public String instruction; // 说明
    public int defaultPicRes; // 未上传时的示例图

    public BlfyPicVo(String pictureClassify, String instruction, int defaultPicRes) {
        this.pictureClassify = pictureClassify;
        this.instruction = instruction;
        this.defaultPicRes = defaultPicRes;
    }
}
