/*
 * Hosts a single MyQueueFragment that shows the patient's own queue entries, and keeps it current.
 * onCreate sets the layout, attaches or reuses the fragment, and then starts a 30-second timer
 * whose ticks trigger a quiet fragment refresh. The toolbar's refresh action triggers the same
 * refresh but with the loading view. The fragment field must be set before the timer or the menu
 * can fire, and the timer subscription is disposed in onDestroy.
 */
package com.dallavan.queue.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.queue.R;
import com.dallavan.queue.fragment.MyQueueFragment;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

@Route(path = "/queue/QueueHomeActivity")
public class QueueHomeActivity extends BaseActivity {

    private MyQueueFragment mMyQueueFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.queue_activity_home);

        // initView must run before startTimer so that mMyQueueFragment is non-null by the time a
        // tick calls refreshData.
        initView();
        startTimer();
    }

    private void initView() {
        initToolbar(getString(R.string.queue_pdjh));
        initTipsLayout();

        // After recreation the fragment manager restores the fragment that was added to
        // frame_layout earlier. Reusing it instead of adding a new one keeps two copies out of the
        // same container.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof MyQueueFragment) {
            mMyQueueFragment = (MyQueueFragment) getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        } else {
            mMyQueueFragment = new MyQueueFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_layout, mMyQueueFragment)
                    .commit();
        }
    }

    private void initTipsLayout() {
        TextView tipTv = findViewById(R.id.tips_tv);
        tipTv.setText(getString(R.string.queue_home_tips_my));
        tipTv.setSelected(true);

        ImageView closeIv = findViewById(R.id.close_iv);
        closeIv.setOnClickListener(v -> findViewById(R.id.tips_layout).setVisibility(View.GONE));
    }

    private Disposable mDisposable;

    private void startTimer() {
        // The first tick arrives 30 seconds after subscribing and then every 30 seconds. Ticks are
        // moved to the main thread because the refresh updates views.
        Observable.interval(30, 30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Passing false keeps the periodic refresh quiet, without the full loading
                        // view that a user tap shows.
                        mMyQueueFragment.refreshData(false);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu_tv, menu);
        MenuItem item = menu.findItem(R.id.item_common);
        TextView titleTv = (TextView) item.getActionView();
        titleTv.setText(getString(R.string.common_refresh));
        // A tap passes true, so the fragment shows its loading view before it reloads.
        titleTv.setOnClickListener(v -> mMyQueueFragment.refreshData(true));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops the interval, so no tick reaches the fragment after the activity is
        // destroyed.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
