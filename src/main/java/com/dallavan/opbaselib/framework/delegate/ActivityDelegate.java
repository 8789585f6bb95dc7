/*
 * Lifecycle hooks an activity forwards to a helper object, one per matching Activity callback,
 * including saving instance state.
 */
package com.dallavan.opbaselib.framework.delegate;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ActivityDelegate {
    void onCreate(@Nullable Bundle savedInstanceState);
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onSaveInstanceState(@NonNull Bundle outState);
}
