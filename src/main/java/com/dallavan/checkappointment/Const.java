/*
 * Shared mutable statics: a patient type, default 1, and a system config string map.
 */
package com.dallavan.checkappointment;

import androidx.collection.SimpleArrayMap;

public class Const {
    public static int patientType= 1;
    //系统配置 map
    public static SimpleArrayMap<String, String> systemConfigMap = new SimpleArrayMap<>();
}
