/*
 * Loads the device's default ringtone once, in the constructor, then plays or stops that same
 * instance.
 */
package com.dallavan.video_base.helper;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * 来电铃声
 */
public class RingtoneHelper {
    private Ringtone mRingtone;

    public RingtoneHelper(Context context) {
        mRingtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
    }

    public void playRing() {
        // RingtoneManager.getRingtone may return null, hence the null checks. The isPlaying test
        // keeps a repeated call from restarting playback.
        if (mRingtone != null && !mRingtone.isPlaying()) mRingtone.play();
    }

    public void stopRing() {
        if (mRingtone != null) mRingtone.stop();
    }
}
