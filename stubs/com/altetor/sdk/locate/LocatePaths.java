/* Stand-in for the missing parts of the Altetor indoor-location SDK (not served; nothing in the app starts its downloads): where its data lives on the device. */
package com.altetor.sdk.locate;

import android.os.Environment;

public class LocatePaths {
    public static String rootDir = Environment.getExternalStorageDirectory().getPath() + "/altetor/";
    public static String downloadSubDir = "download/";
    public static String dataDir = "data/";
    public static String buildJudgeDir = "buildjudge/";
    public static String indoorLocateDir = "indoorlocate/";
}
