/*
 * Shows the app version, the logged-in user's title, two contact phone numbers and links to the
 * protocol and privacy pages. Tapping a number stores a call intent in mCallIntent and asks for
 * confirmation. Confirming checks the CALL_PHONE permission, then either places the call at once
 * or requests the permission with code 123. onRequestPermissionsResult places the stored call when
 * the permission is granted. Because mCallIntent is shared, the number tapped last is the one
 * dialled.
 */
package com.dallavan.ycsyhlwyy.pub.activity.my;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.util.AppInfoUtil;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.ycsyhlwyy.pub.R;

/**
 * 描述: 关于
 */
@Route(path = "/app/AboutActivity")
public class AboutActivity extends BaseActivity {
    private TextView mPhoneNumber01Tv, mPhoneNumber02Tv;
    /**
     * Set by each phone-number click before the dialog opens; read when the call is placed, now or
     * after the permission reply.
     */
    private Intent mCallIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_about);
        initView();
        setClick();
    }

    private void initView() {
        initToolbar("关于");
        ((TextView) findViewById(R.id.version_tv)).setText(AppInfoUtil.getVersionName(mContext));
        // The title is only filled in for a logged-in user; otherwise the layout's own text stays.
        if (LocalData.isLogin())
            setText(R.id.hospital_name_tv, LocalData.getLoginUser().title);

        TextView zoneNumberTv = (TextView) findViewById(R.id.zone_number_tv);
        mPhoneNumber01Tv = (TextView) findViewById(R.id.phone_01_tv);
        mPhoneNumber02Tv = (TextView) findViewById(R.id.phone_02_tv);

        zoneNumberTv.setText(R.string.zone_number);
        mPhoneNumber01Tv.setText(R.string.phone_number_01);
        mPhoneNumber02Tv.setText(R.string.phone_number_02);
    }

    private void setClick() {
        RxUtil.setOnClickListener(mPhoneNumber01Tv, view -> {
            // The dial string joins the zone number and phone number with no separator, while the
            // dialog text puts a hyphen between them.
            mCallIntent = new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + getString(R.string.zone_number) + getString(R.string.phone_number_01)));
            showDialog(getString(R.string.zone_number) + "-" + getString(R.string.phone_number_01));
        });
        RxUtil.setOnClickListener(mPhoneNumber02Tv, view -> {
            // Same as the first number, with the strings read through ResUtil.
            mCallIntent = new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + ResUtil.getStr(R.string.zone_number) + ResUtil.getStr(R.string.phone_number_02)));
            showDialog(ResUtil.getStr(R.string.zone_number) + "-" + ResUtil.getStr(R.string.phone_number_02));
        });

        // Both links open the web page on the server's base URL with a hash route; only the key
        // query value differs.
        RxUtil.setOnClickListener(findViewById(R.id.protocol_tv), view -> ARouter.getInstance().build("/common/WebActivity")
                .withString("url", HttpUrlUtil.getBaseHttpUrl() + "/#/protocal?key=AboutusUserPrivacy").navigation());

        RxUtil.setOnClickListener(findViewById(R.id.privacy_protection_tv), view -> ARouter.getInstance().build("/common/WebActivity")
                .withString("url", HttpUrlUtil.getBaseHttpUrl() + "/#/protocal?key=US_privacy_protect").navigation());
    }

    /**
     * 弹框
     */
    private void showDialog(String number) {
        new CustomDialog.Builder(mContext)
                .setContent("确定拨打电话" + number + "吗？")
                .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("确定", (dialog, which) -> {
                    checkPhonePermission();
                    dialog.dismiss();
                })
                .create().show();
    }

    /**
     * 检查拨打电话权限
     */
    private void checkPhonePermission() {
        // Runtime permission checks apply from API 23 on; earlier versions grant the permission at
        // install, so the call starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermission(Manifest.permission.CALL_PHONE)) {
                startActivity(mCallIntent);
            } else {
                // Request code 123 must match the check in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 123);
            }
        } else {
            startActivity(mCallIntent);
        }
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            // Only the first result is read because a single permission was requested; an empty
            // result array, as when the request is cancelled, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(mCallIntent);
            } else {
                ToastUtil.showLong("拨打电话权限被拒绝，您可以在系统设置中开启");
            }
        }
    }
}
