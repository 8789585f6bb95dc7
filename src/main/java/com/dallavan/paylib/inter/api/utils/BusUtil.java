/*
 * Process-wide event bus built on a serialized PublishSubject. post pushes an event only to
 * current subscribers, and doSubscribe listens for one class. A keyed map groups Disposables so
 * that one unSubscribe call disposes all of them together.
 */
package com.dallavan.paylib.inter.api.utils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 事件总线：支付回调页把渠道结果（如微信BaseResp）post到这里
 */
public class BusUtil {
    private static final BusUtil INSTANCE = new BusUtil();
    /**
     * toSerialized lets post be called from several threads. PublishSubject replays nothing to
     * subscribers that arrive late.
     */
    private final Subject<Object> mBus = PublishSubject.create().toSerialized();
    private final Map<Object, CompositeDisposable> mSubscriptions = new HashMap<>();

    public static BusUtil getDefault() {
        return INSTANCE;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> Disposable doSubscribe(Class<T> type, Consumer<T> next, Consumer<Throwable> error) {
        // ofType passes instances of the type and its subclasses. The returned Disposable is not
        // stored in the key map, so the caller must keep it.
        return mBus.ofType(type).subscribe(next, error);
    }

    public synchronized void addSubscription(Object key, Disposable disposable) {
        CompositeDisposable composite = mSubscriptions.get(key);
        if (composite == null) {
            composite = new CompositeDisposable();
            mSubscriptions.put(key, composite);
        }
        composite.add(disposable);
    }

    public synchronized void unSubscribe(Object key) {
        // Removing the composite before disposing it means a later addSubscription with the same
        // key starts a new, live composite. Unknown keys are ignored.
        CompositeDisposable composite = mSubscriptions.remove(key);
        if (composite != null) {
            composite.dispose();
        }
    }
}
