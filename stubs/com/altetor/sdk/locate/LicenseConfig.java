/* Stand-in for the missing parts of the Altetor indoor-location SDK (not served; nothing in the app starts its downloads): the licence the data server asks for. No key is made here: it is empty until the app sets one. */
package com.altetor.sdk.locate;

public class LicenseConfig {
    private static final LicenseConfig instance = new LicenseConfig();
    private String license = "";

    public static LicenseConfig getInstance() {
        return instance;
    }

    public String getLicense() {
        return license;
    }
}
