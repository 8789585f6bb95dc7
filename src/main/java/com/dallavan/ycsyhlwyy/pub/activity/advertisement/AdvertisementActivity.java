/*
 * Shows a full-screen splash ad with a skip label counting 3, 2, 1, 0, then opens the main tab
 * screen and finishes. onCreate sets the layout, wires the clicks and starts a one-second
 * interval. The countdown's completion, a tap on the skip label, or a return from a screen opened
 * by tapping the ad all end in JumpToMainActivity. Three flags are shared between the countdown
 * observer and the lifecycle callbacks. They decide whether the end of the countdown navigates at
 * once or leaves it to onResume.
 */
package com.dallavan.ycsyhlwyy.pub.activity.advertisement;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.BannerVo;
import com.dallavan.common.util.BitmapUtil;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.helper.NavigationHelper;
import com.demo.mytooldemo.allbase.tool.SPTool;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 描述: 广告页
 */
@Route(path = "/app/AdvertisementActivity")
public class AdvertisementActivity extends BaseActivity {
    /**
     * Countdown start value in seconds; the interval emits TIME + 1 ticks so the label ends on 0.
     */
    private static final int TIME = 3;
    private TextView mJumpTv;
    private ImageView mAdvertisementIv;
    /**
     * Kept so onDestroy can stop the interval and no tick or completion reaches a destroyed
     * activity.
     */
    private Disposable mDisposable;
    // 广告是否正在显示
    private boolean mIsAdShowing = true;
    // 广告是否已经被点击
    private boolean mIsAdClicked;
    // 广告的3，2，1，0倒计时是否结束
    private boolean mIsTimeOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        setContentView(R.layout.app_activity);
        initView();
        setClick();
        startCountDown();
    }

    private void initView() {
        mJumpTv = (TextView) findViewById(R.id.jump_tv);
        mAdvertisementIv = (ImageView) findViewById(R.id.advertisement_iv);
        // 调用了post，则在oncreate中调用imageview.getwidth()和imageview.getheight()，也能成功获得宽和高信息
        mAdvertisementIv.post(() -> {
            // Decodes the locally stored ad picture at the ImageView's measured size.
            Bitmap bitmap = BitmapUtil.getBitmap(LocalData.getAdvertisementPicPath(), mAdvertisementIv.getWidth(), mAdvertisementIv.getHeight());
            mAdvertisementIv.setImageBitmap(bitmap);
        });
    }

    @SuppressWarnings("NullableProblems")
    private void startCountDown() {
        // The interval emits 0 at once, then 1, 2, 3; take(4) stops after four values and the map
        // turns them into 3, 2, 1, 0 (tick 2 gives 3 - 2 = 1); results are observed on the main
        // thread because they update the TextView.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(TIME + 1)
                .map(aLong -> TIME - aLong)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onNext(Long integer) {
                        LogUtil.d("TAG", integer + "");
                        mJumpTv.setText("跳过" + integer);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // The timeout flag is set first so onResume can tell the countdown has
                        // ended. With no click it navigates now. After a click it navigates only
                        // if this screen is still in the foreground; otherwise onResume navigates
                        // when the user returns.
                        mIsTimeOut = true;
                        if (!mIsAdClicked) {
                            JumpToMainActivity();
                        } else if (mIsAdShowing) {
                            JumpToMainActivity();
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports every key as unhandled without calling super, so the activity's own key
        // handling, Back included, does not run while the ad shows.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers the case where the ad was tapped and the countdown ended while another screen was
        // on top: returning here goes straight to the main screen.
        mIsAdShowing = true;
        if (mIsAdClicked && mIsTimeOut) {
            JumpToMainActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets onComplete know the user is on another screen, so it leaves navigation to onResume.
        mIsAdShowing = false;
    }

    /**
     * Finishing after routing keeps this ad screen out of the back stack.
     */
    private void JumpToMainActivity() {
        ARouter.getInstance().build("/app/MainTabActivity").navigation();
        finish();
    }

    private void setClick() {
        RxUtil.setOnClickListener(mJumpTv, view -> JumpToMainActivity());
        RxUtil.setOnClickListener(mAdvertisementIv, view -> {
            // The ad data is a JSON array saved in shared preferences, and only its first entry
            // decides the click target; with no saved value a tap does nothing.
            String advertisementJson = SPTool.getInstance().getString("advertisementJson", null);
            if (advertisementJson != null) {
                List<BannerVo> vos = JSON.parseArray(advertisementJson, BannerVo.class);
                bannerIvClick(vos.get(0));
            }
        });
    }

    /**
     * 广告点击事件，跳转
     *
     * @param bannerVo vo
     */
    private void bannerIvClick(BannerVo bannerVo) {
        // Link type 3 navigates inside the app and type 2 opens a web page with the banner's URL
        // and title. Any other type navigates nowhere and leaves mIsAdClicked false, so the
        // countdown end goes straight to the main screen.
        switch (bannerVo.bannerLinkType) {
            case 3:
                NavigationHelper.jumpTo(this, bannerVo.getParameters());
                mIsAdClicked = true;
                break;
            case 2:
                ARouter.getInstance().build("/common/WebActivity")
                        .withString("url", bannerVo.bannerLinkUrl)
                        .withString("title", bannerVo.bannerTitle)
                        .navigation();
                mIsAdClicked = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing cancels the remaining ticks, so onComplete cannot fire after the activity is
        // gone.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
