/*
 * Gate checks to run before protected actions. Each one returns false and also sends the user to
 * fix the cause: the login screen, the privacy-protection dialog, or the complete-info screen. The
 * combined checks short-circuit, so a user who is not logged in sees only the login prompt.
 */
package com.dallavan.ycsyhlwyy.pub.helper;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.dallavan.common.util.ActivityUtil;
import com.dallavan.ycsyhlwyy.pub.fragment.PrivacyProtectionFragment;

public class CheckLoginUtil {
    /**
     * 检查登录
     *
     * @return true已登录或false未登录
     */
    public static boolean isLogin() {
        // Same as isLogin(false): it checks login only, with no privacy check.
        if (!isLogin(false)) {
            return false;
        }
        return true;
    }

    /**
     * 检查登录
     *
     * @return true已登录或false未登录
     */
    public static boolean isLogin(boolean isCheckPrivacy) {
        if (!LocalData.isLogin()) {
            ToastUtil.showShort("请先登录");
            ARouter.getInstance().build("/account/LoginActivity").navigation();
            return false;
        }
        // The privacy dialog is shown on the top activity's support fragment manager. It is given
        // BaseVariable's signed flag and version number.
        if (isCheckPrivacy && !BaseVariable.isAgreeNewestPrivacyProtection) {
            PrivacyProtectionFragment fragment = PrivacyProtectionFragment.newInstance(BaseVariable.isSignedPrivacyProtection, BaseVariable.privacyPretectionVersinNo);
            fragment.show(ActivityUtil.getTopActivityInstance().getSupportFragmentManager(), "privacyProtectionFragment");
            return false;
        }
        return true;
    }

    /**
     * Runs the privacy check on its own, without requiring login.
     */
    public static boolean isAgreePrivacy() {
        if (!BaseVariable.isAgreeNewestPrivacyProtection) {
            PrivacyProtectionFragment fragment = PrivacyProtectionFragment.newInstance(BaseVariable.isSignedPrivacyProtection, BaseVariable.privacyPretectionVersinNo);
            fragment.show(ActivityUtil.getTopActivityInstance().getSupportFragmentManager(), "privacyProtectionFragment");
            return false;
        }
        return true;
    }

    /**
     * 检查证件号码是否完善
     *
     * @return true已完善证件信息或false否
     */
    public static boolean isCompletedInfo() {
        // Only the login user's idcard is checked. A null or empty value opens the completion
        // screen with editing allowed.
        if (TextUtils.isEmpty(LocalData.getLoginUser().idcard)) {
            //请先完善证件信息
            ToastUtil.showShort("证件号码还未填写，请先完善信息");
            ARouter.getInstance().build("/family/CompleteInfoActivity").withBoolean("isCanModify", true).navigation();
            return false;
        }

        return true;
    }

    public static boolean isLoginAndCompletedInfo() {
        return isLogin() && isCompletedInfo();
    }

    public static boolean isLoginAndCompletedInfo(boolean isCheckPrivacy) {
        return isLogin(isCheckPrivacy) && isCompletedInfo();
    }
}
