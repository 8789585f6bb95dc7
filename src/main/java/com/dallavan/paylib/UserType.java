/*
 * Which host app is integrating the payment library.
 */
package com.dallavan.paylib;

/**
 * 接入方：互联网医院(HLWYY)、健康城市(JKCS)
 */
public enum UserType {
    HLWYY, JKCS
}
