/*
 * Reusable transformer for compose. Subscription work runs on the io scheduler, and results are
 * delivered on the Android main thread.
 */
package com.dallavan.paylib.utils;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtil {

    /**
     * io线程请求，主线程回调
     */
    public static <T> ObservableTransformer<T, T> applySchedules() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
