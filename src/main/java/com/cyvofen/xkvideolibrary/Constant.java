/*
 * Holds the default video socket server address and the brand names accepted for incoming video
 * calls.
 */
package com.cyvofen.xkvideolibrary;

import java.util.Arrays;
import java.util.List;

class Constant {
    public static final String URL = "http://video.example:9998";
    public static final List<String> BRANDS = Arrays.asList("tencent", "chinaUnicom", "chinaTelecom", "chinaMobile");
}
