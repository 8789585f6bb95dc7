/*
 * Turns the system close-system-dialogs broadcast into home-key callbacks. startWatch registers
 * one receiver on the held context. The receiver reads the "reason" extra and passes "homekey" to
 * onHomePressed and "recentapps" to onHomeLongPressed. stopWatch unregisters it. mWatching guards
 * both calls, so a repeated start or stop does nothing.
 */
package com.dallavan.baselib.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 监听Home键：短按(homekey)、长按/最近任务(recentapps)
 */
public class HomeListener {
    private final Context mContext;
    private OnHomePressedListener mListener;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // Broadcasts with no reason, or that arrive before a listener is set, are dropped. Any
            // other reason value matches neither branch and is ignored.
            if (mListener == null || reason == null) {
                return;
            }
            if ("homekey".equals(reason)) {
                mListener.onHomePressed();
            } else if ("recentapps".equals(reason)) {
                mListener.onHomeLongPressed();
            }
        }
    };
    private boolean mWatching;

    public HomeListener(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        if (!mWatching) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // The flags overload exists from API 33; the exported flag lets broadcasts from
            // outside the app reach the receiver. Older versions use the two-argument call.
            if (Build.VERSION.SDK_INT >= 33) {
                mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(mReceiver, filter);
            }
            mWatching = true;
        }
    }

    public void stopWatch() {
        if (mWatching) {
            mContext.unregisterReceiver(mReceiver);
            mWatching = false;
        }
    }

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }
}
