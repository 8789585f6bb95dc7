/*
 * Stand-in for the Ping An e-social-security card SDK (EsscSDK, not served): a sign-in service
 * whose pages (card signing at Biap's main URL, face check at Biap's face-validate URL) take the
 * token the hospital server issued after "?" and answer through ESSCCallBack. There is no Ping An
 * service here, so it answers at once, on the main thread, as a user who finished the page:
 * signing answers action "001" with the sign number the service gives ("PA" + token), the face
 * check answers "011". Both carry the token. There is no page to close.
 */
package hc.mhis.paic.com.essclibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import essclib.pingan.ai.request.biap.Biap;
import hc.mhis.paic.com.essclibrary.listener.ESSCCallBack;

public class EsscSDK {
    private static final EsscSDK INSTANCE = new EsscSDK();

    public static EsscSDK getInstance() {
        return INSTANCE;
    }

    public void startSdk(Activity activity, String url, ESSCCallBack callBack) {
        String token = url.substring(url.indexOf('?') + 1);
        String result = url.startsWith(Biap.getInstance().getMainUrl())
                ? "{\"actionType\":\"001\",\"signNo\":\"PA" + token + "\",\"token\":\"" + token + "\"}"
                : "{\"actionType\":\"011\",\"token\":\"" + token + "\"}";
        new Handler(Looper.getMainLooper()).post(() -> callBack.onESSCResult(result));
    }

    public void closeSDK() {
    }
}
