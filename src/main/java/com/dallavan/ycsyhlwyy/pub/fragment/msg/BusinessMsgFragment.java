/*
 * Lists business notifications (msgType 2) in a swipe-to-refresh RecyclerView and reports over
 * EventBus, as NewMsgNotifyEvent, whether any of them are unread. onActivityCreated builds the
 * adapter and the load-state helper before initData, and the refresh listener relies on both. Each
 * refresh posts auth/msg/list through one shared NetworkTask; a non-empty result replaces mList
 * and recomputes the unread total. onEventBus reloads after login and appointment events, shows
 * the empty state on logout, and zeroes the unread count of a kind once it has been read.
 */
package com.dallavan.ycsyhlwyy.pub.fragment.msg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseFragment;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RefreshLayoutUtil;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.model.msg.MsgEventVo;
import com.dallavan.ycsyhlwyy.pub.model.msg.MsgVo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 业务通知
 */

public class BusinessMsgFragment extends BaseFragment {
    /**
     * Shared by the adapter and the refresh callback; its contents are replaced only when a load
     * returns at least one item.
     */
    private List<MsgVo> mList = new ArrayList<>();
    private CommonAdapter<MsgVo> mAdapter;
    /**
     * Created in onCreate and reused by every refresh, so onRefresh must not run before onCreate.
     */
    private NetworkTask mNetworkTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetworkTask = new NetworkTask();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.base_fragment_swipe_refresh, container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        initData();
    }

    private void initView() {
        mAdapter = new CommonAdapter<MsgVo>(mContext, R.layout.app_msg_item_list, mList) {

            @Override

            protected void convert(ViewHolder holder, final MsgVo msgVo, int position) {
                holder.setText(R.id.title_tv, msgVo.kindsText);
                // The date string is parsed to a timestamp and then reformatted for display.
                holder.setText(R.id.time_tv, DateUtil.getDateTime(DateUtil.getLongTimeByStr02(msgVo.date)));
                holder.setText(R.id.content_tv, msgVo.content);
                ((RoundTextView) holder.getView(R.id.indicator_view)).getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, msgVo.count > 0 ? R.color.red : R.color.text_hint));
                // Hides the divider on the last row only.
                holder.setVisible(R.id.divider_view, position != mList.size() - 1);

                // Opens the detail screen with the tapped item and source 2.
                holder.getConvertView().setOnClickListener(v -> ARouter.getInstance().build("/app/MsgDetailActivity")
                        .withParcelable("msgVo", msgVo)
                        .withInt("source", 2)
                        .navigation());
            }
        };
        RecyclerView recyclerView = (RecyclerView) mMainView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

        SwipeRefreshLayout swipeRefreshLayout = mMainView.findViewById(R.id.swipeRefreshLayout);
        RefreshLayoutUtil.init(swipeRefreshLayout, mOnRefreshListener);
        mLoadViewHelper = new LoadViewHelper(swipeRefreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(swipeRefreshLayout);
    }

    private void initData() {
        // When the user is not logged in, no request is made and only the empty placeholder is
        // shown.
        if (LocalData.isLogin()) {
            mLoadViewHelper.showLoading();
            mOnRefreshListener.onRefresh();
        } else {
            mLoadViewHelper.showEmpty("暂无新消息", R.drawable.base_bg_empty_msg);
        }
    }

    /**
     * Built in a field initializer, so it already exists when initView passes it to
     * RefreshLayoutUtil and the empty-state retry.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                    .setUrl("auth/msg/list")
                    .addParameter("msgType", 2)
                    .onSuccess((code, body, type) -> {
                        List<MsgVo> list = JSON.parseArray(body, MsgVo.class);
                        // A null or empty result shows the empty state with pull-to-retry and
                        // reports no unread messages.
                        if (list != null && list.size() > 0) {
                            mLoadViewHelper.restore();
                            mList.clear();
                            mList.addAll(list);
                            mAdapter.notifyDataSetChanged();

                            notifyUpdateMsgCount();
                        } else {
                            mLoadViewHelper.showEmpty("暂无新消息", null, R.drawable.base_bg_empty_msg, mOnRefreshListener);

                            MsgEventVo msgEventVo = new MsgEventVo(false, 1);
                            EventBus.getDefault().post(new Event("NewMsgNotifyEvent", msgEventVo));
                        }
                    })
                    .onFail((code, msg) -> {
                        ToastUtil.showShort(msg);
                        // Retry goes through initData, so the login state is checked again before
                        // reloading.
                        mLoadViewHelper.showError(v -> initData());

                        MsgEventVo msgEventVo = new MsgEventVo(false, 1);
                        EventBus.getDefault().post(new Event("NewMsgNotifyEvent", msgEventVo));
                    })
                    .onFinish(() -> {
                        // Runs after success or failure so the refresh spinner always stops.
                        mLoadViewHelper.stopRefreshing();
                    })
                    .post(this);
        }
    };

    @Override
    public void onEventBus(Event event) {
        // Actions not listed here are ignored.
        switch (event.action) {
            case "LoginSuccessEvent":
                mOnRefreshListener.onRefresh();
                break;
            case "LogoutEvent":
                mLoadViewHelper.showEmpty("暂无新消息", R.drawable.base_bg_empty_msg);
                break;
            case "AppointSuccessEvent":
                mOnRefreshListener.onRefresh();
                break;
            case "CancelAppointSuccessEvent":
                mOnRefreshListener.onRefresh();
                break;
            case "MsgHasReadEvent":
                // event.data must be the kind string; only the first item with that kind is reset,
                // then the unread total is sent again.
                String kinds = (String) event.data;
                for (MsgVo msgVo : mList) {
                    if (msgVo.kinds.equals(kinds)) {
                        msgVo.count = 0;
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();

                notifyUpdateMsgCount();
                break;
        }
    }

    /**
     * Sums the unread counts of all items; for counts 2, 0 and 3 the total is 5, so true is
     * posted, and it is false only when every count is 0.
     */
    private void notifyUpdateMsgCount() {
        int count = 0;
        for (MsgVo msgVo : mList) {
            count += msgVo.count;
        }
        MsgEventVo msgEventVo = new MsgEventVo(count > 0, 1);
        EventBus.getDefault().post(new Event("NewMsgNotifyEvent", msgEventVo));
    }
}
