/*
 * Builds the entry screen of the record-copy flow and sets up the payment library from BlfyConfig.
 * onCreate sets the layout, inflates one of two toolbars depending on isJkcsProject, sizes the
 * banner and wires the three entry tiles. It then passes the token, sn, user type and base URL
 * into PayConfig. In the Jkcs variant, the hospital picked through the host's OnSelectHospListener
 * is written back into BlfyConfig, and the apply and my-applications tiles stay closed until that
 * code is set. On destroy, the host is notified through OnBlfyDestroyListener if one is
 * registered.
 */
package com.dallavan.blfy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.callback.OnSelectHospCallback;
import com.dallavan.blfy.listener.OnBlfyDestroyListener;
import com.dallavan.blfy.listener.OnSelectHospListener;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.RxUtil;
import com.dallavan.paylib.PayConfig;
import com.dallavan.paylib.UserType;

/**
 * 病历复印首页
 */
@Route(path = "/blfy/BlfyHomeActivity")
public class BlfyHomeActivity extends BlfyBaseActivity {
    /**
     * Hospital name label. Only the Jkcs toolbar assigns it; the other variant leaves it null.
     */
    private TextView mHospTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_home);

        initView();
        setClick();

        // Each PayConfig setter runs before PayConfig.init, which receives the application context
        // rather than this activity.
        initPayConfig();
    }

    private void initPayConfig() {
        PayConfig.setToken(BlfyConfig.getInstance().getToken());
        PayConfig.setSn(BlfyConfig.getInstance().getSn());
        // The pay user type follows the same isJkcsProject switch that picks the toolbar.
        PayConfig.setUserType(isJkcsProject() ? UserType.JKCS : UserType.HLWYY);
        PayConfig.setBaseUrl(BlfyConfig.getInstance().getHttpUrl());
        PayConfig.setDebug(false);
        PayConfig.init(getApplication());
    }

    private void initView() {
        initBar();
        setBannerParams();
    }

    private void initBar() {
        if (isJkcsProject()) {
            initJkcsBar();
        } else {
            initHlwyyBar();
        }
    }

    private void initJkcsBar() {
        ((ViewStub) findViewById(R.id.view_stub_jkcs)).inflate();
        // The label only exists after the stub above is inflated, so this lookup has to come after
        // it.
        mHospTv = findViewById(R.id.hosp_name_tv);
        RxUtil.setOnClickListener(findViewById(R.id.back_iv), view -> finish());
        RxUtil.setOnClickListener(findViewById(R.id.hosp_layout), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnSelectHospListener onSelectHospListener = BlfyConfig.getInstance().getOnSelectHospListener();
                // With no listener registered there is no way to pick a hospital, so the click
                // fails loudly instead of doing nothing.
                if (onSelectHospListener == null) {
                    throw new RuntimeException("please Check whether BlfyConfig has setOnSelectHospListener");
                }
                onSelectHospListener.selectHosp(new OnSelectHospCallback() {
                    @Override
                    public void setHosp(String hospCode, String hospName) {
                        // The chosen code is stored globally, and setClick checks it before
                        // opening the apply or record screens.
                        BlfyConfig.getInstance().setHospitalCode(hospCode);
                        BlfyConfig.getInstance().setHospitalName(hospName);
                        mHospTv.setText(hospName);
                    }
                });
            }
        });
    }

    private void initHlwyyBar() {
        ((ViewStub) findViewById(R.id.view_stub_hlwyy)).inflate();
        initToolbar("病历复印");
    }

    private void setBannerParams() {
        ImageView bannerIv = findViewById(R.id.banner_iv);
        int screenWidth = ScreenUtil.getScreenWidth();
        // Keeps the banner at a 750:854 width-to-height ratio across the full screen width. For a
        // 1080-pixel screen, 854 * 1080 / 750 gives 1229 after integer division.
        int height = 854 * screenWidth / 750;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, height);
        bannerIv.setLayoutParams(params);
    }


    private void setClick() {
        RxUtil.setOnClickListener(findViewById(R.id.duplicate_apply_layout), view -> {
            // The Jkcs variant needs a hospital first. A null or empty code shows a toast and
            // stops here.
            if (isJkcsProject() && TextUtils.isEmpty(BlfyConfig.getInstance().getHospitalCode())) {
                ToastUtil.showShort("请先选择医院");
                return;
            }
            ActivityUtil.startActivity(mContext, BlfyNoticeActivity.class);
        });
        RxUtil.setOnClickListener(findViewById(R.id.my_apply_layout), view -> {
            if (isJkcsProject() && TextUtils.isEmpty(BlfyConfig.getInstance().getHospitalCode())) {
                ToastUtil.showShort("请先选择医院");
                return;
            }
            ActivityUtil.startActivity(mContext, ApplyRecordActivity.class);
        });
        RxUtil.setOnClickListener(findViewById(R.id.frequently_questions_layout), view -> {
            String commonQuestionPath = BlfyConfig.getInstance().getCommonQuestionPath();
            // The FAQ page has no fallback address, so an unset path is treated as a setup error.
            if (TextUtils.isEmpty(commonQuestionPath)) {
                throw new RuntimeException("please Check whether BlfyConfig has set commonQuestionPath");
            }
            Bundle bundle = new Bundle();
            // BlfyWebActivity reads key1 as the page URL and key2 as the toolbar title.
            bundle.putString("key1", commonQuestionPath);
            bundle.putString("key2", "常见问题");
            ActivityUtil.startActivity(mContext, BlfyWebActivity.class, bundle);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown, and only when the host registered a listener.
        OnBlfyDestroyListener onBlfyDestroyListener = BlfyConfig.getInstance().getOnBlfyDestroyListener();
        if (onBlfyDestroyListener != null) {
            onBlfyDestroyListener.destroy();
        }
    }
}
