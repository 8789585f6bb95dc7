/*
 * Lists the detail messages of one message kind in pages of ten, with pull-to-refresh and
 * load-more. The routed fields source and msgVo give the type and kind sent to auth/msg/detail.
 * onCreate builds the list, then initData shows the loading view and triggers a refresh. A refresh
 * resets to page 1 and enables load-more; the load-more wrapper calls onLoadMoreRequested, which
 * moves to the next page. Every request goes through getData on one reused NetworkTask. Its
 * success callback replaces mList for page 1 or appends to it, and turns load-more off once a
 * short or empty page arrives.
 */
package com.dallavan.ycsyhlwyy.pub.activity.msg;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.adapter.wrapper.LoadMoreWrapper;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RefreshLayoutUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.helper.NavigationHelper;
import com.dallavan.ycsyhlwyy.pub.model.msg.MsgDetailVo;
import com.dallavan.ycsyhlwyy.pub.model.msg.MsgVo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述: 消息详情界面
 */
@Route(path = "/app/MsgDetailActivity")
public class MsgDetailActivity extends BaseActivity implements LoadMoreWrapper.OnLoadMoreListener {
    /**
     * 系统消息/业务消息标识
     */
    @Autowired
    public int source;
    /**
     * Its kinds value is sent with each request and in the read event; while it is null, getData
     * sends nothing.
     */
    @Autowired
    public MsgVo msgVo;

    /**
     * Shared with the inner CommonAdapter; each change is followed by notifyDataSetChanged on the
     * wrapper.
     */
    private List<MsgDetailVo> mList = new ArrayList<>();

    /**
     * Wraps the row adapter with a load-more footer; enable and disable control whether reaching
     * the end asks for another page.
     */
    private LoadMoreWrapper mAdapter;
    //任务
    private NetworkTask mNetworkTask;
    //当前页号
    private int mPageNum = 1;
    //每页数量
    private int mPageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_msg_activity_detail);
        initView();
        initData();
    }

    private void initView() {
        // A source of 1 titles the screen as system messages; any other value titles it as
        // business messages.
        initToolbar(source == 1 ? "系统消息" : "业务消息");

        CommonAdapter<MsgDetailVo> adapter = new CommonAdapter<MsgDetailVo>(mContext, R.layout.app_msg_item_detail, mList) {
            @Override
            protected void convert(ViewHolder holder, MsgDetailVo msgDetailVo, int position) {
                holder.setText(R.id.time_tv, msgDetailVo.createDate);
                holder.setText(R.id.content_tv, msgDetailVo.content);

                // 设置点击事件
                RxUtil.setOnClickListener(holder.getView(R.id.content_layout), view -> {
                    // Link type 1 and unknown types do nothing, 2 opens the linked URL in a web
                    // page, 3 navigates inside the app with the item's parameters.
                    switch (msgDetailVo.linkType) {
                        case 1:
                            break;
                        case 2:
                            ARouter.getInstance().build("/common/WebActivity")
                                    .withString("url", msgDetailVo.linkTarget)
                                    .navigation();
                            break;
                        case 3:
                            NavigationHelper.jumpTo(MsgDetailActivity.this, msgDetailVo.getParameters());
                            break;
                    }
                });
            }
        };

        mAdapter = new LoadMoreWrapper<>(adapter);
        mAdapter.setOnLoadMoreListener(this);
        // Load-more stays off until the first refresh enables it, so no page 2 is requested before
        // page 1 arrives.
        mAdapter.disable();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        RefreshLayoutUtil.init(refreshLayout, mOnRefreshListener);

        mLoadViewHelper = new LoadViewHelper(refreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(refreshLayout);
    }

    private void initData() {
        mLoadViewHelper.showLoading();
        mOnRefreshListener.onRefresh();
    }

    /**
     * 刷新监听
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Page 1 makes getData's success callback clear the old list before adding rows.
            mPageNum = 1;
            // A load-more still in flight is dropped, so only page 1 reaches the shared callback.
            if (mNetworkTask != null)
                mNetworkTask.cancel();
            // Turns load-more back on after an earlier last page turned it off.
            mAdapter.enable();
            getData();
        }
    };

    /**
     * 加载更多监听
     */
    @Override
    public void onLoadMoreRequested() {
        // For example, after page 1 has loaded, this requests page 2.
        mPageNum++;
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        if (msgVo == null) return;
        if (mNetworkTask == null)
            mNetworkTask = new NetworkTask();
        // The page is captured so the callback checks the page it asked for, even if mPageNum
        // changes before the reply.
        final int pageNum = mPageNum;

        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/msg/detail")
                .addParameter("msgType", source)
                .addParameter("kinds", msgVo.kinds)
                .addParameter("pageNo", pageNum)
                .addParameter("pageSize", mPageSize)
                .onSuccess((status, body, extra) -> {
                    // A first page replaces the list and posts MsgHasReadEvent with the kind.
                    if (pageNum == 1) {
                        mList.clear();
                        mAdapter.notifyDataSetChanged();

                        // 消息详情查看后发通知，消息条目小红点改为已读
                        EventBus.getDefault().post(new Event<>("MsgHasReadEvent", msgVo.kinds));
                    }
                    mLoadViewHelper.restore();

                    List<MsgDetailVo> vos = JSON.parseArray(body, MsgDetailVo.class);
                    if (vos != null && vos.size() > 0) {
                        mList.addAll(vos);
                        mAdapter.notifyDataSetChanged();
                        // A short page is the last one: 7 rows against a page size of 10 stop
                        // load-more. A full page of 10 leaves it on, and if the next page comes
                        // back empty the last else branch stops it.
                        if (vos.size() < mPageSize) {
                            ToastUtil.showShort("已加载全部");
                            mAdapter.disable();
                        }
                    } else if (pageNum == 1) {
                        // An empty first page shows the empty view, whose retry runs a fresh
                        // refresh.
                        mLoadViewHelper.showEmpty(mOnRefreshListener);
                    } else {
                        ToastUtil.showShort("已加载全部");
                        mAdapter.disable();
                    }
                })
                .onFail((code, msg) -> {
                    ToastUtil.showShort(msg);
                    // Retrying from the error view goes through initData, so it shows loading
                    // again and starts over at page 1.
                    mLoadViewHelper.showError(view -> initData());
                })
                .onFinish(() -> {
                    // Stops the pull-to-refresh spinner once the request has finished.
                    mLoadViewHelper.stopRefreshing();
                })
                .post(this);
    }
}
