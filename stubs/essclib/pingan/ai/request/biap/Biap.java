/*
 * Stand-in for the Ping An e-social-security SDK's Biap (see EsscSDK): the addresses of its
 * signing and face-check pages. No Ping An service is reachable here, so they name the stand-in's
 * two pages.
 */
package essclib.pingan.ai.request.biap;

public class Biap {
    private static final Biap INSTANCE = new Biap();

    public static Biap getInstance() {
        return INSTANCE;
    }

    public String getMainUrl() {
        return "essc://biap/main";
    }

    public String getFaceValidate() {
        return "essc://biap/faceValidate";
    }
}
