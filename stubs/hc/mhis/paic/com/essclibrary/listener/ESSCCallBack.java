/*
 * Stand-in for the Ping An e-social-security card SDK's result callback (see EsscSDK).
 */
package hc.mhis.paic.com.essclibrary.listener;

public interface ESSCCallBack {
    void onESSCResult(String result);
}
