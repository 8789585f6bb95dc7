/*
 * Example-image screen for real-name verification: it shows an ID picture scaled to the screen and
 * closes from the toolbar, ignoring rapid repeated taps.
 */
package com.dallavan.mhealthp.healthcard.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.dallavan.mhealthp.healthcard.R;
import com.dallavan.mhealthp.healthcard.activity.base.HcardBaseActivity;
import com.dallavan.mhealthp.healthcard.utils.BitmapUtilx;

public class TemplateExampleActivity extends HcardBaseActivity {
    //上次点击的时间，检测重复点击
    private long lastTime = 0;
    private ImageView iv_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hcard_activity_templateexample);
        findView();
    }

    public void findView(){
        initToolbar("实名认证");
        mToolbar.setNavigationOnClickListener(view-> {
            long currentTimeMillis = System.currentTimeMillis();
            // Because lastTime starts at 0, the first tap always passes. A second tap within 500
            // ms, for example 300 ms later, is ignored.
            if (currentTimeMillis - lastTime > 500) {
                lastTime = currentTimeMillis;
                finish();
            }
        });
        iv_id=findViewById(R.id.iv_id);
        // The screen width is passed as both the target width and height, so the picture is
        // decoded at a reduced sample size instead of at full resolution.
        iv_id.setImageBitmap(BitmapUtilx.decodeSampledBitmapFromResource(getResources(), R.drawable.id,getResources().getDisplayMetrics().widthPixels,getResources().getDisplayMetrics().widthPixels));
    }
}
