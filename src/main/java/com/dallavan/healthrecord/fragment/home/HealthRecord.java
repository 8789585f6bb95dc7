/*
 * Defines the string codes for health record categories, plus a source-only @StringDef annotation
 * that lets lint check that parameters marked @HealthRecord.Type receive one of these four values.
 */
package com.dallavan.healthrecord.fragment.home;

import androidx.annotation.StringDef;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class HealthRecord {

    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.SOURCE)
    @Documented
    @StringDef({ALL, OUT_PATIENT, REMOTE_SERVICE, IN_PATIENT})
    public @interface Type {
    }

    public static final String ALL = "0";
    public static final String OUT_PATIENT = "1";
    public static final String REMOTE_SERVICE = "2";
    public static final String IN_PATIENT = "3";

}
