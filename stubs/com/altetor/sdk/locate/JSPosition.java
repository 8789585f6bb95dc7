/* Stand-in for the missing parts of the Altetor indoor-location SDK (not served; nothing in the app starts its downloads): a position answer of the locating engine (its building and error code). */
package com.altetor.sdk.locate;

public class JSPosition {
    private String info = "";
    private long buildID;
    private int errorCode;

    public String getInfo() { return info; }
    public void setInfo(String info) { this.info = info; }
    public long getBuildID() { return buildID; }
    public int getErrorCode() { return errorCode; }
}
