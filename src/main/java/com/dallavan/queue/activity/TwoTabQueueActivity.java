/*
 * Shows two tabs, the patient's own queues and the whole-hospital queue list, using the tab
 * handling of BaseTwoTabActivity. onCreate builds the toolbar and tip banner, creates both
 * fragments, lets the base class attach them and wires tab clicks. A 30-second timer and the
 * toolbar refresh action both call refreshData, which asks both fragments to reload. The timer
 * subscription is kept in mDisposable and disposed in onDestroy.
 */
package com.dallavan.queue.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.common.activity.base.BaseTwoTabActivity;
import com.dallavan.queue.R;
import com.dallavan.queue.fragment.HospQueueFragment;
import com.dallavan.queue.fragment.MyQueueFragment;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

@Route(path = "/queue/TwoTabQueueActivity")
public class TwoTabQueueActivity extends BaseTwoTabActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.queue_activity_two_tab);

        initView();
        setTabClick();
        startTimer();
    }

    private void initView() {
        initToolbar("排队叫号");
        initTipsLayout();
        // The fragments must exist before initFragment runs, since the getters passed to it just
        // return these fields and would otherwise supply null.
        createFragment();
        initTabView();
        initFragment(getLeftFragment(), getRightFragment());
    }

    private void initTipsLayout() {
        TextView tipTv = findViewById(R.id.tips_tv);
        tipTv.setText(getString(R.string.queue_home_tips_my));
        tipTv.setSelected(true);

        ImageView closeIv = findViewById(R.id.close_iv);
        closeIv.setOnClickListener(v -> findViewById(R.id.tips_layout).setVisibility(View.GONE));
    }

    /**
     * New instances are created on every onCreate; no lookup of fragments attached earlier happens
     * here, unlike in QueueHomeActivity.
     */
    private MyQueueFragment mMyQueueFragment;
    private HospQueueFragment mHospQueueFragment;

    private void createFragment() {
        mMyQueueFragment = new MyQueueFragment();
        mHospQueueFragment = new HospQueueFragment();
    }

    @Override
    protected String getLeftTabText() {
        return "我的队列";
    }

    @Override
    protected String getRightTabText() {
        return "全院";
    }

    @Override
    protected Fragment getLeftFragment() {
        return mMyQueueFragment;
    }

    @Override
    protected Fragment getRightFragment() {
        return mHospQueueFragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu_tv, menu);
        MenuItem item = menu.findItem(R.id.item_common);
        TextView titleTv = (TextView) item.getActionView();
        titleTv.setText(getString(R.string.common_refresh));
        titleTv.setOnClickListener(v -> refreshData(true));
        return super.onCreateOptionsMenu(menu);
    }

    private Disposable mDisposable;

    private void startTimer() {
        // Same timing as the single-tab screen: first tick after 30 seconds, then every 30
        // seconds, delivered on the main thread.
        Observable.interval(30, 30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        refreshData(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Both fragments are asked every time. HospQueueFragment ignores the call until its first load
     * has finished, so the timer does not load a hospital tab that was never opened;
     * MyQueueFragment has no such check.
     */
    private void refreshData(boolean showLoading) {
        mMyQueueFragment.refreshData(showLoading);
        mHospQueueFragment.refreshData(showLoading);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing ends the ticks, so refreshData no longer reaches the fragments once the
        // activity is gone.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
