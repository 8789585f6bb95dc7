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

public class SystemMsgFragment extends BaseFragment {

    private List<MsgVo> mList = new ArrayList<>();
    private CommonAdapter<MsgVo> mAdapter;
    private NetworkTask mNetworkTask;

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                    .setUrl("auth/msg/list")
                    .addParameter("msgType", MsgFragment.SYSTEM)
                    .onSuccess((code, resp, msg) -> {
                        List<MsgVo> list = JSON.parseArray(resp, MsgVo.class);
                        if (list != null && list.size() > 0) {
                            mLoadViewHelper.restore();
                            mList.clear();
                            mList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                            notifyUpdateMsgCount();
                        } else {
                            mLoadViewHelper.showEmpty("暂无新消息", null, R.drawable.base_bg_empty_msg, mOnRefreshListener);
                            MsgEventVo msgEventVo = new MsgEventVo(false, MsgFragment.BUSINESS);
                            EventBus.getDefault().post(new Event("NewMsgNotifyEvent", msgEventVo));
                        }
                    })
                    .onFail((errCode, errMsg) -> {
                        ToastUtil.showShort(errMsg);
                        mLoadViewHelper.showError(view -> initData());
                        MsgEventVo msgEventVo = new MsgEventVo(false, MsgFragment.BUSINESS);
                        EventBus.getDefault().post(new Event("NewMsgNotifyEvent", msgEventVo));
                    })
                    .onFinish(() -> mLoadViewHelper.stopRefreshing())
                    .post(this);
        }
    };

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
            protected void convert(ViewHolder holder, MsgVo msgVo, int position) {
                holder.setText(R.id.title_tv, msgVo.kindsText);
                holder.setText(R.id.time_tv, DateUtil.getDateTime(DateUtil.getLongTimeByStr02(msgVo.date)));
                holder.setText(R.id.content_tv, msgVo.content);
                RoundTextView indicatorView = holder.getView(R.id.indicator_view);
                indicatorView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, msgVo.count > 0 ? R.color.red : R.color.text_hint));
                holder.setVisible(R.id.divider_view, position != mList.size() - 1);
                //跳转
                holder.getConvertView().setOnClickListener(v -> {
                    ARouter.getInstance().build("/app/MsgDetailActivity")
                            .withParcelable("msgVo", msgVo)
                            .withInt("source", MsgFragment.SYSTEM)
                            .navigation();
                });
            }
        };

        RecyclerView mRecyclerView = mMainView.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);

        SwipeRefreshLayout mSwipeRefreshLayout = mMainView.findViewById(R.id.swipeRefreshLayout);
        RefreshLayoutUtil.init(mSwipeRefreshLayout, mOnRefreshListener);

        mLoadViewHelper = new LoadViewHelper(mSwipeRefreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(mSwipeRefreshLayout);

    }

    private void initData() {
        if (LocalData.isLogin()) {
            mLoadViewHelper.showLoading();
            mOnRefreshListener.onRefresh();
        } else {
            mLoadViewHelper.showEmpty("暂无新消息", R.drawable.base_bg_empty_msg);
        }
    }

    @Override
    public void onEventBus(Event event) {
        String eventAction = event.action;
        switch (eventAction) {
            case "LoginSuccessEvent":
            case "AppointSuccessEvent":
            case "CancelAppointSuccessEvent":
                mOnRefreshListener.onRefresh();
                break;
            case "MsgHasReadEvent":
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
            case "LogoutEvent":
                mLoadViewHelper.showEmpty("暂无新消息", R.drawable.base_bg_empty_msg);
                break;
        }
    }

    private void notifyUpdateMsgCount() {
        int total = 0;
        for (MsgVo msgVo : mList) {
            total += msgVo.count;
        }
        boolean hasUnReadMsg = total > 0;
        MsgEventVo msgEventVo = new MsgEventVo(hasUnReadMsg, MsgFragment.BUSINESS);
        EventBus.getDefault().post(new Event<>("NewMsgNotifyEvent", msgEventVo));
    }
}
