/*
 * Numbers the remote consultation business types from 1 to 6 as int constants. It also declares an
 * annotation for marking parameters that take one of these ids.
 */
package com.dallavan.common.constant;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 远程就诊业务id
 */


public class RemoteBus {

    /**
     * 图文咨询
     */
    public static final  int TWZX = 1;
    /**
     * 复诊约号
     */
    public static final  int FZPY = 2;
    /**
     * 电话咨询
     */
    public static final  int PHONE = 3;
    /**
     * 视频会诊
     */
    public static final  int VIDEO = 4;
    /**
     * 云门诊
     */
    public static final int CLOUD = 5;
    /**
     * 二级机构服务
     */
    public static final int ORGAN = 6;

    /**
     * busId has no members and the compiler does not check values against it. With SOURCE
     * retention it only documents a parameter and is dropped from class files.
     */
    @Documented
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.SOURCE)
    public @interface busId { }
}
