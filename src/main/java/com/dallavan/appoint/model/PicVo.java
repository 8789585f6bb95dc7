/*
 * Single public field holding an uploaded image's file URL.
 */
package com.dallavan.appoint.model;

/**
 * 上传后的病历图片
 */
public class PicVo {
    public String fileurl;
}
