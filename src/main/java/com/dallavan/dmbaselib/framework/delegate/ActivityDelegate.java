/*
 * Declares hooks matching the Activity lifecycle callbacks from onCreate to onDestroy, plus
 * onSaveInstanceState, for a delegate to receive.
 */
package com.dallavan.dmbaselib.framework.delegate;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ActivityDelegate {

    void onCreate(@Nullable Bundle savedInstanceState);

    void onSaveInstanceState(@NonNull Bundle outState);

    void onStart();

    void onStop();

    void onResume();

    void onPause();

    void onDestroy();
}
