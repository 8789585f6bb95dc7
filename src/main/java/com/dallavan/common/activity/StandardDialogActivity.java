/*
 * Shows a dialog drawn by DialogMethod. onCreate reads the texts, cancelable flag, type and
 * content gravity from the "Bundle" extra, then shows the dialog matching the type. Without that
 * bundle the field defaults hold, so the first dialog style appears with default texts. The
 * activity finishes when the base class delivers an event whose title contains either button-click
 * title checked in receiveEventMsg; other events leave it open.
 */
package com.dallavan.common.activity;

import android.os.Bundle;
import android.view.Gravity;

import androidx.annotation.Nullable;

import com.dallavan.common.method.DialogMethod;
import com.demo.mytooldemo.allbase.base_activity.AllBaseActivity;
import com.demo.mytooldemo.allbase.base_bean.BaseSendReceiveBean;

/**
 * 类介绍： 标准对话框
 * <p>
 * 使用方法：在所要弹出对话框的类中，编写如下代码
 * Intent intent = new Intent(this,StandardDialogActivity.class);
 * Bundle bundle = new Bundle();
 * bundle.putString("title","提示");
 * bundle.putString("content","content");
 * bundle.putString("cancel","取消");
 * bundle.putString("sure","确定");
 * bundle.putString("eventDistinguish","MyEvent");
 * bundle.putBoolean("cancelable",false);
 * bundle.putString("dialogType","标准对话框1");
 * bundle.putInt("contentGravity",Gravity.LEFT);
 * intent.putExtra("Bundle",bundle);
 * startActivity(intent);
 */
public class StandardDialogActivity extends AllBaseActivity {
    /**
     * These defaults equal the ones passed to getString in initIntent, so an absent bundle and a
     * missing key produce the same value.
     */
    private String mTitle = "提示", mContent = "内容", mCancel = "取消", mSure = "确定", mEventDistinguish = "";//dialog的自定义属性
    private String mSignErrorId; //签名错误后的重新签名唯一标识
    private boolean mCancelable = false; //是否可以点击窗口外取消
    private String mDialogType = "标准对话框1"; //对话框类型
    /**
     * Gravity.CENTER unless the bundle supplies "contentGravity"; the value is passed through to
     * DialogMethod unchanged.
     */
    private int mContentGravity = Gravity.CENTER;//内容的对齐方式

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // init has to come first so that showDialog sees the values read from the bundle.
        showDialog();
    }

    /**
     * 数据初始化
     */
    public void init() {
        initIntent();
    }

    /**
     * 接收intent传递过来的值
     */
    private void initIntent() {
        Bundle getIntentBundle = getIntent().getBundleExtra("Bundle");
        if (getIntentBundle == null) {
            return;
        }
        // Bundle.getString(key, default) returns the default when the key is missing or explicitly
        // mapped to null, so every field here ends up non-null.
        mTitle = getIntentBundle.getString("title", "提示");
        mContent = getIntentBundle.getString("content", "内容");
        mCancel = getIntentBundle.getString("cancel", "取消");
        mSure = getIntentBundle.getString("sure", "确定");
        mEventDistinguish = getIntentBundle.getString("eventDistinguish", "");
        mCancelable = getIntentBundle.getBoolean("cancelable", false);
        mDialogType = getIntentBundle.getString("dialogType", "标准对话框1");
        mContentGravity = getIntentBundle.getInt("contentGravity", Gravity.CENTER);
    }

    /**
     * 弹出对话框
     */
    private void showDialog() {
        /* 标准对话框1 */
        if (mDialogType.equals("标准对话框1")) {
            // The first type passes both the cancel and sure labels. The second passes only the
            // sure label, leaving mCancel unused. Any other type string shows no dialog, and the
            // activity stays open.
            DialogMethod dialogMethod = new DialogMethod(this);
            dialogMethod.showStandardDialog1(mEventDistinguish, mTitle, mContent,
                    mCancel, mSure, mCancelable, mContentGravity);
        }

        /* 标准对话框2 */
        else if (mDialogType.equals("标准对话框2")) {
            DialogMethod dialogMethod = new DialogMethod(this);
            dialogMethod.showStandardDialog2(mEventDistinguish, mTitle, mContent,
                    mSure, mCancelable, mContentGravity);
        }
    }

    /**
     * 基类接收到通知后需要操作的事件
     *
     * @param sendReceiveBean 发送通知的类
     */
    @Override
    protected void receiveEventMsg(BaseSendReceiveBean sendReceiveBean) {
        // A null title becomes "" so contains cannot throw. Matching is by substring, so any title
        // that includes either phrase closes the activity.
        String eventTitle = sendReceiveBean.getDistinguishTitle() == null ?
                "" : sendReceiveBean.getDistinguishTitle();
        if (eventTitle.contains("对话框点击取消按扭") || eventTitle.contains("对话框点击确定按扭")) {
            this.finish();
        }
    }
}
