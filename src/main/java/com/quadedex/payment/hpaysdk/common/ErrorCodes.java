/*
 * Holds string constants for SDK error codes, each one the letter P followed by the number in its
 * name.
 */
package com.quadedex.payment.hpaysdk.common;

// SDK error codes
public class ErrorCodes {
    public static final String CODE_2002 = "P2002";

    public static final String CODE_2003 = "P2003";

    public static final String CODE_2007 = "P2007";

    public static final String CODE_2010 = "P2010";
}
