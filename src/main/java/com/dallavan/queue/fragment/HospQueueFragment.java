/*
 * Lists every queue in the hospital grouped by department, with keyword search, pull-to-refresh
 * and paged load-more. Views are built in onActivityCreated, and loading waits until the fragment
 * is both prepared and visible, whether reached through that method or through lazyLoad. Every
 * load goes through onRefresh (page 1) or the load-more listener (next page), and both end in
 * getData. getData posts the query and uses addList to flatten each returned group into a header
 * plus child rows. mIsDataLoaded turns true after the first request finishes and gates refreshData
 * calls from the host activity.
 */
package com.dallavan.queue.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseLazyLoadFragment;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.util.RefreshLayoutUtil;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.dallavan.queue.R;
import com.dallavan.queue.adapter.HospQueueAdapter;
import com.dallavan.queue.model.QueueHospAdapterVo;
import com.dallavan.queue.model.QueueHospChildVo;
import com.dallavan.queue.model.QueueHospGroupVo;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class HospQueueFragment extends BaseLazyLoadFragment {
    /**
     * Page counter sent as pageNo. A value of 1 means a fresh load that replaces the list; larger
     * values append to it.
     */
    private int mPageNum = 1;
    /**
     * Counts department groups per page, not flattened rows, so a page of 10 groups can add many
     * more than 10 rows.
     */
    private int mPageSize = 10;
    private LoadMoreWrapper<QueueHospAdapterVo> mLoadMoreAdapter;
    /**
     * Backing list shared with the adapter. It is changed in place and the wrapper is notified; it
     * is never replaced.
     */
    private List<QueueHospAdapterVo> mList = new ArrayList<>();
    private EditText mEdt;
    private ImageView mClearIv;
    private String mKey;

    private LoadMoreWrapper.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreWrapper.OnLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Scroll-triggered requests are dropped while the view is not set up or the tab is
            // hidden.
            if (!mIsViewPrepared || !mIsVisible) {
                return;
            }

            mPageNum++;
            getData();
        }
    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mPageNum = 1;

            // A previous last page may have disabled load-more. A refresh starts over from page 1,
            // so it is turned back on.
            mLoadMoreAdapter.enable();
            getData();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.queue_fragment, container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setClick uses mEdt and mClearIv, which initView looks up, so this order matters. The
        // prepared flag is raised only after both have run.
        initView();
        setClick();

        mIsViewPrepared = true;
        if (mIsVisible && !mIsDataLoaded) {
            initData();
        }
    }

    @SuppressLint("CheckResult")
    private void initView() {
        ViewStub viewStub = mMainView.findViewById(R.id.view_stub);
        // The stub is inflated before the search views are looked up.
        viewStub.inflate();

        mEdt = mMainView.findViewById(R.id.edt);
        mClearIv = mMainView.findViewById(R.id.clear_iv);

        // RxBinding emits the current text on subscribe, so the clear button and mKey match the
        // initial text right away. Later edits update mKey without sending a request; the keyword
        // is only used by the next getData call.
        Observable<String> observable = RxTextView
                .textChanges(mEdt)
                .map(CharSequence::toString);

        observable.subscribe(s -> {

            // 显示/隐藏一键清除按钮
            mClearIv.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);

            // 搜索关键字
            mKey = s;
        });


        HospQueueAdapter adapter = new HospQueueAdapter(mContext, mList);
        mLoadMoreAdapter = new LoadMoreWrapper<>(adapter);
        mLoadMoreAdapter.setOnLoadMoreListener(mOnLoadMoreListener);
        // Stays disabled until the first refresh enables it, so no load-more fires before page 1
        // has loaded.
        mLoadMoreAdapter.disable();
        RecyclerView recyclerView = mMainView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mLoadMoreAdapter);

        SwipeRefreshLayout swipeRefreshLayout = mMainView.findViewById(R.id.swipeRefreshLayout);
        RefreshLayoutUtil.init(swipeRefreshLayout, mOnRefreshListener);

        mLoadViewHelper = new LoadViewHelper(swipeRefreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(swipeRefreshLayout);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setClick() {
        mEdt.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            // Only the keyboard's search action runs a query, and it restarts from page 1 with the
            // current mKey.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 隐藏键盘
                KeyboardUtil.hideSoftInput(mActivity);
                // edit失去焦点
                mEdt.setCursorVisible(false);

                initData();
                handled = true;
            }
            return handled;
        });

        mEdt.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // edit获得焦点
                mEdt.setCursorVisible(true);
            }
            // Returning false lets the EditText still handle the touch itself, so focus and cursor
            // placement keep working.
            return false;
        });

        mClearIv.setOnClickListener(v -> {
            // Setting empty text also fires the text-change stream, which hides the clear button.
            // No request is sent, so the list keeps the last results until the next search or
            // refresh.
            mEdt.setText("");
            mKey = "";
        });
    }

    @Override
    protected void lazyLoad() {
        // Skips the load when views are not ready (onActivityCreated will load later) or when a
        // load has already finished.
        if (!mIsViewPrepared || mIsDataLoaded) {
            return;
        }

        initData();
    }

    private void initData() {
        // Shows the full loading view, then reuses the refresh path so the page and load-more
        // state are reset the same way as for a pull.
        mLoadViewHelper.showLoading();
        mOnRefreshListener.onRefresh();
    }

    private void getData() {
        HttpEnginer.newInstance()
                .addUrl("auth/queues/listWholeQueues")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("pageNo", mPageNum)
                .addParam("pageSize", mPageSize)
                .addParam("query", mKey)
                .postAsync(new HttpResultConverter<List<QueueHospGroupVo>>() {
                })
                // 防止rxbus等框架内存泄漏
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .doFinally(() -> {
                    // stop refreshing
                    mLoadViewHelper.stopRefreshing();

                    mIsDataLoaded = true;
                })
                .subscribe(new BaseObserver<List<QueueHospGroupVo>>() {
                    @Override
                    protected void onSuccess(List<QueueHospGroupVo> list) {
                        // On page 1 the old rows are cleared before the result is checked, so an
                        // empty first page leaves an empty list behind the empty view.
                        if (mPageNum == 1) {
                            mList.clear();
                            mLoadMoreAdapter.notifyDataSetChanged();
                        }
                        // hide empty layout
                        mLoadViewHelper.restore();

                        // For an empty result on page 1, there is nothing to show, so the empty
                        // view with a retry appears. On a later page it means the previous page
                        // was exactly full and nothing more remains.
                        if (list == null || (list.size() == 0)) {
                            if (mPageNum == 1) {
                                mLoadViewHelper.showEmpty(mOnRefreshListener);
                            } else {
                                ToastUtil.showShort("已加载全部");
                                mLoadMoreAdapter.disable();
                            }
                            return;
                        }

                        // update ui
                        addList(list);
                        mLoadMoreAdapter.notifyDataSetChanged();

                        // disable load more
                        if (list.size() < mPageSize) {
                            ToastUtil.showShort("已加载全部");
                            mLoadMoreAdapter.disable();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showLong(e.getMessage());

                        // Retrying from the error view goes through initData and restarts at page
                        // 1.
                        mLoadViewHelper.showError(v -> initData());
                    }
                });
    }

    /**
     * Flattens groups in order. A group with queues [a, b] becomes header, a (isLastOne false), b
     * (isLastOne true); a group with no queues contributes only its header.
     */
    private void addList(List<QueueHospGroupVo> list) {
        List<QueueHospAdapterVo> adapterList = new ArrayList<>();
        for (QueueHospGroupVo vo : list) {
            QueueHospAdapterVo parent = new QueueHospAdapterVo();
            parent.groupVo = vo;
            parent.isParent = true;
            adapterList.add(parent);


            List<QueueHospChildVo> listQueues = vo.listQueues;
            if (listQueues == null || listQueues.size() == 0) {
                continue;
            }

            for (int i = 0; i < listQueues.size(); i++) {
                QueueHospChildVo childVo = listQueues.get(i);
                QueueHospAdapterVo child = new QueueHospAdapterVo();
                child.childVo = childVo;
                // The flag is written on the child object itself, which the adapter reads when
                // binding the row divider.
                child.childVo.isLastOne = i == (listQueues.size() - 1);
                adapterList.add(child);
            }
        }
        // Appends rather than replaces; clearing for page 1 already happened in onSuccess.
        mList.addAll(adapterList);
    }

    public void refreshData(boolean showLoading) {
        // Ignored until the first load has finished, so timer ticks do not load a tab the user has
        // not opened.
        if (!mIsDataLoaded){
            return;
        }

        // true shows the loading view first; false refreshes quietly.
        if (showLoading) {
            initData();
        } else {
            mOnRefreshListener.onRefresh();
        }
    }
}
