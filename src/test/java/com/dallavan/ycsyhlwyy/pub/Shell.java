package com.dallavan.ycsyhlwyy.pub;

import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.open;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.settle;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dallavan.common.BaseVariable;
import com.dallavan.common.CommonTesting;
import com.dallavan.ycsyhlwyy.pub.activity.MainTabActivity;

/** What the app-shell tests share: a fresh app, the main screen and its tabs, views by their text. */
public final class Shell {

    private Shell() {
    }

    /** A fresh app (see CommonTesting.freshApp) with the process-wide flags of the app shell at their start values. */
    public static void freshApp() throws ReflectiveOperationException {
        BaseVariable.mIsMainTabActivityShowed = false;
        BaseVariable.isAgreeNewestPrivacyProtection = false;
        BaseVariable.isAgreePrivacyProtectionHandled = false;
        BaseVariable.isShowAgreePrivacyProtection = false;
        BaseVariable.mIsUpdateDialogShowed = false;
        BaseVariable.mIsUpdateTipsDialogShowing = false;
        BaseVariable.mIsDownLoadingUpdate = false;
    }

    /** The main screen, once its start requests are answered. */
    public static MainTabActivity mainTab() {
        MainTabActivity main = open("/app/MainTabActivity", MainTabActivity.class);
        settle(300);
        return main;
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The shown view whose text contains the text, waiting for it to appear. */
    public static View text(View root, String text) {
        View[] found = new View[1];
        waitUntil(() -> (found[0] = find(root, text)) != null);
        return found[0];
    }

    public static View find(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
