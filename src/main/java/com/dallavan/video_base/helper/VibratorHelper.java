/*
 * Runs a repeating vibration pattern until it is stopped.
 */
package com.dallavan.video_base.helper;

import android.content.Context;
import android.os.Vibrator;

/**
 * 来电振动：振动1秒、停1秒，循环
 */
public class VibratorHelper {
    private Vibrator mVibrator;

    public VibratorHelper(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void startVibrate() {
        // The pattern is a delay of 0, then 1000 ms on and 1000 ms off. Repeat index 0 loops from
        // the first entry, so it runs until stopVibrate cancels it.
        if (mVibrator != null) mVibrator.vibrate(new long[]{0, 1000, 1000}, 0);
    }

    public void stopVibrate() {
        if (mVibrator != null) mVibrator.cancel();
    }
}
