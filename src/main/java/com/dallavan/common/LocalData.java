/*
 * Keeps per-user app state in the key-value store reached through SPTool: user objects are saved
 * as JSON through GsonTool, and flags are saved as booleans. It also builds folder paths on
 * external storage. The two user-object readers never return null; an empty or unparsable entry
 * yields a fresh blank object, so callers cannot tell "nothing stored" from "blank user".
 * clearLocalData empties the login keys, including the "SelectedFamilyVo" entry that the
 * change-family screens read, and sets the notice and privacy switches back to true. Each path
 * getter caches its result in a static field once the folder exists or is created.
 */
package com.dallavan.common;

import android.os.Environment;

import com.dallavan.baselib.util.DateUtil;
import com.dallavan.common.model.ChatUserVo;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.LoginUserVo;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.LogTool;
import com.demo.mytooldemo.allbase.tool.SPTool;

import java.io.File;

/**
 * 类介绍： 数据存储
 */
public final class LocalData {

    /**
     * Static cache shared by every caller. It stays null until a path getter succeeds, and
     * setmStoreDir can assign the store dir directly.
     */
    private static String mStoreDir, mPicUploadPath;

    /**
     * 设置当前登录用户信息
     *
     * @param loginUserVo 登录用户信息
     */
    public static void setLoginUser(LoginUserVo loginUserVo) {
        // A null user is written as the empty string rather than removed, and getLoginUser reads
        // that as "not cached".
        String loginUserVoJson = loginUserVo == null ? "" : GsonTool.parseObjToJson(loginUserVo);
        SPTool.getInstance().put("loginUserVo", loginUserVoJson);
    }

    /**
     * @return lloginUserVo 当前登录用户信息
     */
    public static LoginUserVo getLoginUser() {

        String loginUserJson = SPTool.getInstance().getString("loginUserVo", "");
        // An empty entry and a failed parse both fall back to a new LoginUserVo, so the result is
        // never null. After clearLocalData, for example, callers get a blank object instead of
        // null.
        if (loginUserJson == null || loginUserJson.isEmpty()) {
            LogTool.i("缓存的loginUserJson空了");
            return new LoginUserVo();
        }
        LoginUserVo lloginUserVo = GsonTool.parseJsonToBean(loginUserJson, LoginUserVo.class);
        if (lloginUserVo == null) {
            LogTool.i("缓存的lloginUserVo空了");
            lloginUserVo = new LoginUserVo();
        }
        return lloginUserVo;
    }

    /**
     * 设置聊天用户信息
     *
     * @param chatUserVo 聊天用户信息
     */
    public static void setChatUserVo(ChatUserVo chatUserVo) {
        // As in setLoginUser, null is stored as "", which getChatUserVo reads as no cached chat
        // user.
        String chatUserVoJson = chatUserVo == null ? "" : GsonTool.parseObjToJson(chatUserVo);
        SPTool.getInstance().put("chatUserVo", chatUserVoJson);
    }

    /**
     * @return lchatUserVo 聊天用户信息
     */
    public static ChatUserVo getChatUserVo() {
        String chatUserVoJson = SPTool.getInstance().getString("chatUserVo", "");
        // Mirrors getLoginUser: missing or unparsable JSON gives an empty ChatUserVo rather than
        // null.
        if (chatUserVoJson == null || chatUserVoJson.isEmpty()) {
            LogTool.i("缓存的chatUserVoJson空了");
            return new ChatUserVo();
        }
        ChatUserVo lchatUserVo = GsonTool.parseJsonToBean(chatUserVoJson, ChatUserVo.class);
        if (lchatUserVo == null) {
            LogTool.i("缓存的lchatUserVo空了");
            lchatUserVo = new ChatUserVo();
        }
        return lchatUserVo;
    }

    /**
     * 设置是否登录
     *
     * @param isLogin 是否登录
     */
    public static void setLogin(boolean isLogin) {
        SPTool.getInstance().put("isLogin", isLogin);
    }

    /**
     * @return 用户是否登录
     */
    public static boolean isLogin() {
        // The default is false, so a fresh install or a cleared store counts as logged out.
        return SPTool.getInstance().getBoolean("isLogin", false);
    }

    /**
     * 缓存当前登录手机号
     *
     * @param mobile 手机号
     */
    public static void setLoginMobile(String mobile) {
        SPTool.getInstance().put("mobile", mobile);
    }

    /**
     * @return 当前登录手机号
     */
    public static String getLoginMobile() {
        // Returns "" when nothing was saved. clearLocalData does not reset this key.
        return SPTool.getInstance().getString("mobile", "");
    }

    /**
     * 设置是否接收通知
     *
     * @param isRemindMsg true表示接收通知
     */
    public static void setRemindMsg(boolean isRemindMsg) {
        SPTool.getInstance().put("isRemindMsg", isRemindMsg);
    }

    /**
     * @return 判断是否接收通知
     */
    public static boolean isRemindMsg() {
        // The default is true: notices stay on until they are turned off, and clearLocalData
        // writes true back.
        return SPTool.getInstance().getBoolean("isRemindMsg", true);
    }

    /**
     * 设置是否开启个人隐私保护
     *
     * @param isPersonalProtected true表示开启
     */
    public static void setPersonalProtected(boolean isPersonalProtected) {
        SPTool.getInstance().put("isOpenPersonalProtected", isPersonalProtected);
    }

    /**
     * @return 判断是否开启个人隐私保护的开关
     */
    public static boolean isPersonalProtectedOpen() {
        // The default is true, the same rule as isRemindMsg, and clearLocalData also restores
        // true.
        return SPTool.getInstance().getBoolean("isOpenPersonalProtected", true);
    }

    /**
     * 设置是否为第一次打开app
     *
     * @param isFirst true表示是第一次打开
     */
    public static void setFirstOpenApp(boolean isFirst) {
        SPTool.getInstance().put("isFirst", isFirst);
    }

    /**
     * @return 判断是否为第一次打开app
     */
    public static boolean isFirstOpenApp() {
        // The default is true, so every read reports a first launch until setFirstOpenApp(false)
        // has been stored.
        return SPTool.getInstance().getBoolean("isFirst", true);
    }

    /**
     * @return 由当前登录用户信息生成的本人familyVo
     */
    public static FamilyVo getSelfFamilyVo() {
        // Each field is copied from the cached login user. With no user cached, the values come
        // from a blank LoginUserVo, because getLoginUser never returns null.
        FamilyVo familyVo = new FamilyVo();
        familyVo.uid = getLoginUser().id;
        familyVo.realname = getLoginUser().realname;
        familyVo.mobile = getLoginUser().mobile;
        familyVo.cardtype = getLoginUser().cardtype;
        familyVo.idcard = getLoginUser().idcard;
        familyVo.relation = "0";
        familyVo.sexcode = getLoginUser().sexcode;
        String birthDate = getLoginUser().birthdate;
        // The stored birthdate is reformatted with DateUtil.format0 before being copied; an
        // unparsable or missing one becomes "".
        String family0 = DateUtil.formatDateStr(birthDate, DateUtil.format0, DateUtil.format0);
        familyVo.birthdate = family0;
        familyVo.certificationValidityPeriod = getLoginUser().certificationValidityPeriod;
        return familyVo;
    }

    /**
     * 清除本地存储的用户相关数据
     */
    public static void clearLocalData() {
        // The empty "SelectedFamilyVo" written below makes
        // BaseChangeFamilyActivity.getCachedFamilyVo return null afterwards.
        LocalData.setLogin(false);
        LocalData.setLoginUser(null);
        SPTool.getInstance().put("token", "");
        SPTool.getInstance().put("sn", "");
        SPTool.getInstance().put("SelectedFamilyVo", "");
        // Both switches are written as true, their read defaults, instead of being deleted.
        LocalData.setRemindMsg(true);
        LocalData.setPersonalProtected(true);
        LocalData.setChatUserVo(null);
    }

    /**
     * 设置缓存目录地址
     *
     * @param storeDir 缓存目录地址
     */
    public static void setmStoreDir(String storeDir) {
        // Once this is set, getStoreDir uses this path as is and only re-creates the folder if it
        // is missing.
        mStoreDir = storeDir;
    }

    /**
     * @return 缓存目录地址
     */
    public static String getStoreDir() {
        // First call example: with external storage at "/x", the path becomes
        // "/x/dallavan/ychlwyy_pub/". The field is set only if the folder already exists or mkdirs
        // succeeds, so a failed mkdirs returns null and the next call tries again.
        if (mStoreDir == null) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            if (externalStorageDirectory != null) {
                StringBuilder stringBuilderPath = new StringBuilder();
                stringBuilderPath.append(externalStorageDirectory.getPath());
                stringBuilderPath.append("/dallavan/ychlwyy_pub/"); //设置App的文件夹
                File file = new File(stringBuilderPath.toString());
                if (!file.exists()) {
                    if (file.mkdirs()) {
                        mStoreDir = stringBuilderPath.toString();
                    }
                } else {
                    mStoreDir = stringBuilderPath.toString();
                }
            }
        } else {
            // With a cached path, a deleted folder is created again. The path is returned whether
            // or not mkdirs succeeds.
            File file = new File(mStoreDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return mStoreDir;
    }

    /**
     * @return 上传的图片的文件夹路径
     */
    public static String getPicUploadPath() {
        // Builds the store folder path with "uploadPic/" appended, starting from external storage
        // directly, so a path given to setmStoreDir does not change it. Once cached, the path is
        // returned without touching the folder.
        if (mPicUploadPath == null) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            if (externalStorageDirectory != null) {
                StringBuilder stringBuilderPath = new StringBuilder();
                stringBuilderPath.append(externalStorageDirectory.getPath());
                stringBuilderPath.append("/dallavan/ychlwyy_pub/"); //设置App的文件夹
                stringBuilderPath.append("uploadPic/"); //上传图片的子文件夹
                File file = new File(stringBuilderPath.toString());
                if (!file.exists()) {
                    if (file.mkdirs()) {
                        mPicUploadPath = stringBuilderPath.toString();
                    }
                } else {
                    mPicUploadPath = stringBuilderPath.toString();
                }
            }
        }

        return mPicUploadPath;
    }

    /**
     * @return 广告页图片地址
     */
    public static String getAdvertisementPicPath() {
        // Relies on the trailing "/" that the store dir path ends with.
        return LocalData.getStoreDir() + "advertisement.png";
    }
}
