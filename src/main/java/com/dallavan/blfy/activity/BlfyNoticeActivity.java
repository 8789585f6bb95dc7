/*
 * Shows the application notice and lets the user continue only after ticking the agreement box.
 * initData loads the MEDICAL_RECORD_APPLY_TIPS text config into the WebView behind a loading view;
 * a failure offers a retry that calls initData again. Each tick flips mIsAgreed and, with it, the
 * icon, the button colour and whether the next button is clickable. Next opens ApplyPrintActivity
 * and closes this notice.
 */
package com.dallavan.blfy.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.model.TextConfigVo;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.RxUtil;
import com.dallavan.blfy.util.TextConfigUtil;

/**
 * 申请须知
 */
public class BlfyNoticeActivity extends BlfyBaseActivity {
    private WebView mWebView;
    private ImageView mSelectIv;
    private TextView mNextTv;

    /**
     * Starts false, matching the next button being made unclickable in setClick.
     */
    private boolean mIsAgreed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_notice);

        initView();
        setClick();

        initData();
    }

    private void initView() {
        initToolbar("病历复印");
        mWebView = findViewById(R.id.web_view);
        mSelectIv = findViewById(R.id.select_iv);
        mNextTv = findViewById(R.id.next_tv);

        // The inherited mLoadViewHelper must exist before initData calls showLoading on it.
        mLoadViewHelper = new LoadViewHelper(findViewById(R.id.load_layout), R.color.blfy_main);
    }

    private void setClick() {
        RxUtil.setOnClickListener(mNextTv, view -> {
            ActivityUtil.startActivity(mContext, ApplyPrintActivity.class);
            // Finishing the notice means Back from the print screen does not return to it.
            finish();
        });
        // Set after RxUtil attaches the listener, so the button starts disabled until the box is
        // ticked.
        mNextTv.setClickable(false);
        mSelectIv.setOnClickListener(view -> {
            mIsAgreed = !mIsAgreed;
            if (mIsAgreed) {
                mSelectIv.setImageResource(R.drawable.blfy_icon_single_selected);
                mNextTv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.blfy_main));
                mNextTv.setClickable(true);
            } else {
                mSelectIv.setImageResource(R.drawable.blfy_icon_single_unselected);
                mNextTv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_hint));
                mNextTv.setClickable(false);
            }
        });
    }

    private void initData() {
        mLoadViewHelper.showLoading();
        TextConfigUtil.getTextConfig(this, "MEDICAL_RECORD_APPLY_TIPS", new TextConfigUtil.TextConfigCallback() {
            @Override
            public void success(TextConfigVo vo) {
                TextConfigUtil.setData(mWebView, vo);
                mLoadViewHelper.restore();
            }

            @Override
            public void failed(String error) {
                // Each retry repeats the whole request, including showing the loading view again.
                mLoadViewHelper.showError(view -> initData());
            }
        });
    }
}
