/*
 * Shows the signed-in user's joint multi-department waiting room: today's queue entries with their
 * video call records, a sliding "calling" panel when the user's number is being called, and a
 * bottom card with the nearest visit. onCreate builds the views, wires the clicks, loads data and
 * starts a repeating timer. Every load goes through mOnRefreshListener, which asks the server for
 * type 1 entries and asks for type 2 only when that list is empty, showing its first entry in the
 * bottom card. Two flags keep the slide animations from replaying on each reload.
 */
package com.dallavan.queue.activity;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.BarUtil;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.baselib.view.round.RoundLinearLayout;
import com.dallavan.chat.helper.ChatManager;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.common.util.RefreshLayoutUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.dallavan.http.rxjava.Optional;
import com.dallavan.queue.R;
import com.dallavan.queue.model.CloudQueueVo;
import com.dallavan.video_common.helper.VideoHelper;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 多科联合候诊
 */
@Route(path = "/queue/CloudQueueActivity")
public class CloudQueueActivity extends BaseActivity {
	private TextView mTipsTv;
	List<CloudQueueVo> mList = new ArrayList<>();
	CommonAdapter<CloudQueueVo> mAdapter;
	RoundLinearLayout mVideoLayout;
	private AnimationDrawable mAnimationDrawable;//视频候诊的加载动画
	private Disposable mDisposable;
	View mBottomRecordView;//底部就诊记录相关布局
	private TextView mTimeTv, mDeptTv, mDocTv, mJzrTv;
	private ViewStub mViewStub;
	/**
	 * The first flag turns true once the bottom card's slide-up has been posted, and false when a
	 * non-empty type 1 list hides the card; the second tracks the calling panel the same way.
	 */
	boolean mHasShowNearestRecordView, mIsVideoLayoutShow;//是否显示过就诊记录布局/“正在呼叫”布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.queue_activity_cloud);
		// initView must run before initData, because initAdapter creates mLoadViewHelper, which
		// initData uses at once.
		initView();
		setClick();
		initData();
		startTimer();
	}

	private void initView() {
		initToolbar("候诊间");
		mTipsTv = (TextView) findViewById(R.id.tips_tv);
		mTipsTv.setText(getString(R.string.queue_cloud_tips));
		mTipsTv.setSelected(true);
		initVideoLayout();
		initAdapter();
	}

	private void initVideoLayout() {
		mVideoLayout = (RoundLinearLayout) findViewById(R.id.video_layout);
		ImageView imageView = (ImageView) findViewById(R.id.video_iv);
		// The cast requires video_iv's drawable to be a frame animation; it keeps running until
		// onDestroy stops it.
		mAnimationDrawable = (AnimationDrawable) imageView.getDrawable();
		mAnimationDrawable.start();
		// VideoHelper is created on the first tap and reused; queryMeetingInfo runs on every tap.
		mVideoLayout.setOnClickListener(v -> {
			if (mVideoHelper == null) {
				mVideoHelper = new VideoHelper(this);
			}
			mVideoHelper.queryMeetingInfo();

		});
	}

	private void initAdapter() {
		mAdapter = new CommonAdapter<CloudQueueVo>(mContext, R.layout.queue_item_cloud, mList) {

			@Override
			protected void convert(ViewHolder holder, CloudQueueVo item, int position) {
				// Row views are reused, so record_layout is emptied first; otherwise call records
				// from an earlier item would stay in it.
				LinearLayout layout = (LinearLayout) holder.getView(R.id.record_layout);
				layout.removeAllViews();
				TextView moreTv = (TextView) holder.getView(R.id.record_more_tv);
				// The count text uses the full list size, for example 5 records gives "呼叫记录(5次)"
				// and shows the more button because 5 > 2. A null list shows 0 and hides the
				// button.
				holder.setText(R.id.dept_tv, item.getDepartmentAndDocName())
						.setText(R.id.name_tv, item.getPatientName())
						.setText(R.id.my_num_tv, item.myNumber)
						.setText(R.id.current_num_tv, item.currentNumber)
						.setText(R.id.record_type_tv, item.getBusTypeStr())
						.setText(R.id.record_plan_time_tv, "(" + item.planStartTime + "-" + item.planEndTime + ")")
						.setVisible(R.id.record_container_layout, item.isVideoType())
						.setText(R.id.record_num_tv, "呼叫记录("
								+ (item.odsVideoRecordList == null ? 0 : item.odsVideoRecordList.size()) + "次)")
						.setVisible(R.id.record_more_tv, item.odsVideoRecordList != null && item.odsVideoRecordList.size() > 2)
						.setOnClickListener(R.id.record_more_tv, v -> {
							// The button hides itself and appends records from index 2 onward,
							// because indices 0 and 1 were already added below; with 5 records it
							// adds 2, 3 and 4. The lambda holds this row's layout and button, so
							// it only changes the row it was bound for.
							moreTv.setVisibility(View.GONE);
							for (int i = 2; i < item.odsVideoRecordList.size(); i++) {
								View view = CloudQueueActivity.this.getLayoutInflater().inflate(R.layout.queue_item_call_record, null, false);
								((TextView) view.findViewById(R.id.record_type_tv)).setText("视频呼叫");
								((ImageView) view.findViewById(R.id.record_state_iv))
										.setBackgroundResource(item.odsVideoRecordList.get(i).getStatusDrawableRes());
								((TextView) view.findViewById(R.id.record_time_tv)).setText(item.odsVideoRecordList.get(i).callTime);
								layout.addView(view);
							}
						});
				// A null list adds nothing and an empty list adds a "暂无" placeholder; otherwise at
				// most the first two records are added.
				if (item.odsVideoRecordList != null) {
					if (item.odsVideoRecordList.isEmpty()) {
						TextView tv = new TextView(mContext);
						tv.setText("暂无");
						// getDimension returns pixels, so the unit is COMPLEX_UNIT_PX.
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, CloudQueueActivity.this.getResources().getDimension(R.dimen.dp_6));
						tv.setTextColor(CloudQueueActivity.this.getResources().getColor(R.color.text_tips));
						layout.addView(tv);
					} else {
						for (int i = 0; i < item.odsVideoRecordList.size(); i++) {
							if (i == 2) break;
							View view = CloudQueueActivity.this.getLayoutInflater().inflate(R.layout.queue_item_call_record, null, false);
							((TextView) view.findViewById(R.id.record_type_tv)).setText("视频呼叫");
							((ImageView) view.findViewById(R.id.record_state_iv))
									.setBackgroundResource(item.odsVideoRecordList.get(i).getStatusDrawableRes());
							((TextView) view.findViewById(R.id.record_time_tv)).setText(item.odsVideoRecordList.get(i).callTime);
							layout.addView(view);
						}
					}
				}

				//进入问诊详情/问诊页面
				RxUtil.setOnClickListener(holder.getView(R.id.detail_rtv), v -> {
					jumpToChatActivity(item);

				});
			}
		};
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		recyclerView.setAdapter(mAdapter);

		SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		// Pull-to-refresh calls the same listener used by initData and the timer.
		RefreshLayoutUtil.init(swipeRefreshLayout, mOnRefreshListener);
		// mLoadViewHelper swaps the refresh layout's content for the loading, empty and error
		// views.
		mLoadViewHelper = new LoadViewHelper(swipeRefreshLayout, R.color.main);
		mLoadViewHelper.bindRefreshLayout(swipeRefreshLayout);
	}

	private void setClick() {
		findViewById(R.id.close_iv).setOnClickListener(v -> {
			findViewById(R.id.tips_layout).setVisibility(View.GONE);
		});
		findViewById(R.id.refresh_iv).setOnClickListener(v -> {
			initData();
		});
	}

	/**
	 * Shows the loading view, then runs the refresh; refresh_iv and the error view's retry both
	 * come back here.
	 */
	final void initData() {
		mLoadViewHelper.showLoading();
		mOnRefreshListener.onRefresh();
	}

	SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			//获取当前登陆用户的多科联合候诊列表
			HttpEnginer.newInstance().addUrl("auth/appointment/cloudWaiting")
					.addParam("type", "1")
					.postAsync(new HttpResultConverter<List<CloudQueueVo>>() {
					}).compose(bindUntilEvent(ActivityEvent.DESTROY))
					.doFinally(() -> {
						// Stops the swipe spinner however the stream ends: success, error or
						// disposal on destroy.
						mLoadViewHelper.stopRefreshing();
					})
					.filter(listOptional -> {
						// The filter chooses the branch. With no type 1 entries it shows the empty
						// page, hides the calling panel and returns true, so flatMap sends the
						// type 2 request. With entries it updates the list and returns false, so
						// the chain ends without a second request and without onSuccess.
						if (listOptional.getIncludeNull() == null || listOptional.getIncludeNull().size() <= 0) {
							mLoadViewHelper.showEmpty("您今天没有预约记录哦", getString(R.string.queue_cloud_no_data_tips),
									R.drawable.queue_icon_video, mOnRefreshListener);
							mVideoLayout.setVisibility(View.GONE);//隐藏“正在呼叫”布局
							mIsVideoLayoutShow = false;
							return true;
						}
						mList.clear();
						mList.addAll(listOptional.getIncludeNull());
						mAdapter.notifyDataSetChanged();
						mLoadViewHelper.restore();
						// Once the queue has entries, a visible bottom card is hidden and its flag
						// cleared, so the card can slide in again later.
						if (mHasShowNearestRecordView) {//隐藏
							mBottomRecordView.setVisibility(View.GONE);
							mHasShowNearestRecordView = false;
						}
						if (isMyTurn()) {//显示正在视频呼叫UI
							// showVideoLayout runs only while the panel is hidden, so its slide-in
							// is not replayed on every timer reload.
							if (!mIsVideoLayoutShow) {
								showVideoLayout();
							}
						} else {//隐藏正在视频呼叫
							mVideoLayout.setVisibility(View.GONE);
							mIsVideoLayoutShow = false;
						}
						return false;
					})
					.flatMap((Function<Optional<List<CloudQueueVo>>, ObservableSource<Optional<List<CloudQueueVo>>>>) listOptional1 -> HttpEnginer.newInstance()
							.addUrl("auth/appointment/cloudWaiting")
							.addParam("type", "2")
							.postAsync(new HttpResultConverter<List<CloudQueueVo>>() {
							}))
					.subscribe(new BaseObserver<List<CloudQueueVo>>() {
						@Override
						protected void onSuccess(List<CloudQueueVo> list) {
							// Receives the type 2 result. Only its first element goes into the
							// bottom card; an empty result leaves the card unchanged.
							if (list != null && list.size() > 0) {
								showNearestRecordView(list.get(0));
							}
						}

						@Override
						public void onError(ApiException e) {
							ToastUtil.showLong(e.getMessage());
							// The error view's retry goes back through initData, which shows the
							// loading view again.
							mLoadViewHelper.showError(v -> {
								initData();
							});
						}
					});

		}
	};

	/**
	 * Returns true when any loaded entry has a non-empty myNumber equal to its currentNumber: "12"
	 * and "12" gives true, "12" and "11" does not. An empty list gives false.
	 */
	final boolean isMyTurn() {
		for (CloudQueueVo vo : mList) {
			if (!TextUtils.isEmpty(vo.myNumber) &&
					!TextUtils.isEmpty(vo.currentNumber) &&
					TextUtils.equals(vo.myNumber, vo.currentNumber)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common_menu_tv, menu);
		// The action view inflated from common_menu_tv is used as a text button; tapping it opens
		// the FAQ page in the web activity.
		TextView tv = (TextView) menu.findItem(R.id.item_common).getActionView();
		tv.setText("常见问题");
		RxUtil.setOnClickListener(tv, v -> {
			String url = HttpUrlUtil.getBaseHttpUrl() + "/#/protocal?key=CC_wait_question";
			ARouter.getInstance().build("/common/WebActivity")
					.withString("title", "常见问题")
					.withString("url", url)
					.navigation();
		});

		return super.onCreateOptionsMenu(menu);
	}

	private void startTimer() {
		// The first tick comes 15 s after start, then one every 60 s, each rerunning the refresh
		// on the main thread. This subscription is not bound to the lifecycle like the requests
		// are, so the Disposable kept in onSubscribe is disposed in onDestroy.
		Observable.interval(15, 60, TimeUnit.SECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Long>() {
					@Override
					public void onSubscribe(Disposable d) {
						mDisposable = d;
					}

					@Override
					public void onNext(Long aLong) {
						mOnRefreshListener.onRefresh();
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
	 * 显示最近就诊记录
	 */
	final void showNearestRecordView(CloudQueueVo item) {
		// A null mViewStub means the stub has not been inflated yet. It is inflated once, and the
		// views found in it are cached in fields for later calls.
		if (mViewStub == null) {
			mViewStub = (ViewStub) findViewById(R.id.view_stub);
			mViewStub.inflate();

			mBottomRecordView = findViewById(R.id.bottom_record_layout);
			mTimeTv = (TextView) findViewById(R.id.time_tv);
			mDeptTv = (TextView) findViewById(R.id.dept_tv);
			mDocTv = (TextView) findViewById(R.id.doc_tv);
			mJzrTv = (TextView) findViewById(R.id.jzr_tv);

			RxUtil.setOnClickListener(findViewById(R.id.detail_tv), v -> {
				ARouter.getInstance().build("/remoteservice/MyConsultationRecordActivity").navigation();
			});
		}
		// The texts are refreshed on every call, but the card slides in only while it is not
		// already marked as shown.
		mTimeTv.setText(item.getTimeStr());
		mDeptTv.setText(item.registerDepartmentName);
		mDocTv.setText(item.doctorName);
		mJzrTv.setText(item.patientName);
		if (!mHasShowNearestRecordView) {
			mBottomRecordView.setVisibility(View.VISIBLE);
			translationY();
		}
	}

	/**
	 * 动画
	 */
	private void translationY() {
		// Posting waits until the newly visible card has been laid out, so getHeight is its real
		// height. With a screen of 1920, a card of 300 and a status bar of 60, Y moves from 1920
		// to 1560 over one second. The flag is set here, inside the posted runnable.
		mBottomRecordView.post(() -> {
			int screenHeight = ScreenUtil.getScreenHeight();
			int height = mBottomRecordView.getHeight();
			int statusBarHeight = BarUtil.getStatusBarHeight();
			float start = screenHeight;
			float end = screenHeight - height - statusBarHeight;
			ObjectAnimator translationY = ObjectAnimator.ofFloat(mBottomRecordView, "Y", start, end);
			translationY.setDuration(1000);
			translationY.start();
			mHasShowNearestRecordView = true;
		});
	}

	/**
	 * 添加“呼叫中”布局
	 */
	final void showVideoLayout() {
		// Slides the panel in from the right edge and stops dp_110 short of it; with a width of
		// 1080 and dp_110 at 330 px, X moves from 1080 to 750.
		mVideoLayout.setVisibility(View.VISIBLE);
		float start = ScreenUtil.getScreenWidth();
		float end = ScreenUtil.getScreenWidth() - ResUtil.getDp(R.dimen.dp_110);
		ObjectAnimator translationX = ObjectAnimator.ofFloat(mVideoLayout, "X", start, end);
		translationX.setDuration(1000);
		translationX.start();
		mIsVideoLayoutShow = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes any loading dialog still open when the activity comes back to the foreground.
		dismissLoadingDialog();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the refresh timer and stops the calling-panel animation if it is still running.
		if (mDisposable != null) {
			mDisposable.dispose();
		}
		if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
			mAnimationDrawable.stop();
		}
	}

	/**
	 * Created by the first tap on the calling panel and reused after that.
	 */
	private VideoHelper mVideoHelper;

	private void jumpToChatActivity(CloudQueueVo item) {
		// Opens the chat room for the entry's consultId; each row's detail_rtv button leads here.
		ChatManager.gotoChatRoom(item.consultId);
	}
}
