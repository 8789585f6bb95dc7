/*
 * Holds the single fileurl string of an uploaded picture.
 */
package com.dallavan.blfy.model;

/**
 * 图片上传结果
 */
public class BlfyUploadPicResultVo {
    public String fileurl;
}
