/*
 * Drives a consultation chat screen on top of EaseUI's chat fragment: it fetches the consult
 * detail from "auth/consult/detail" and uses the reply to fill a shared order-info object, the
 * title and a top status bar with one of three states: awaiting acceptance, in progress or ended.
 * The awaiting and in-progress states run a one-second RxJava countdown that fetches the detail
 * again when it reaches zero, so the bar moves to the next state. An incoming text message whose
 * ext marks the end for this user also fetches it again. History is first downloaded from the
 * server through DownloadChatRecordHelper. Pull-to-refresh pages the local database first and goes
 * to the server only when the database has no older messages. Subclasses supply the layout and the
 * title.
 */
package com.dallavan.chat.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.chat.R;
import com.dallavan.chat.helper.DownloadChatRecordHelper;
import com.dallavan.chat.helper.ExtMsgUtil;
import com.dallavan.chat.helper.HuanXinHelper;
import com.dallavan.chat.model.ChatInfoVo;
import com.dallavan.chat.model.OrderInfoVo;
import com.dallavan.chat.model.ext.ExtVo;
import com.dallavan.chat.provider.ChatRowProvider;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.H5ParamsUtil;
import com.dallavan.common.util.RxUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class BaseChatFragment extends EaseChatFragment {
    /**
     * The three state codes that mCurrentStatus takes. setTopStatus assigns the code before it
     * calls the matching setter, because updateTopStatusLayout switches on it.
     */
    protected static final int UN_START = 1;                // 待接诊
    protected static final int IN_PROGRESS = 2;             // 进行中
    protected static final int END = 3;                     // 已结束
    protected LinearLayout mTopLayout;                      // 会话状态布局
    protected TextView tv_cancel, tv_consult_again, tv_status, left_time_tv, instruction_tv;
    protected BaseLoadingActivity mActivity;
    /**
     * Holds the running countdown subscription. It is disposed before each new countdown, when the
     * END layout is applied and in onDestroy, so at most one timer updates left_time_tv.
     */
    protected Disposable mDisposable;                       //rxjava定时任务
    /**
     * Stays 0, which matches no state code, until setTopStatus matches a state. If no state check
     * passes, it keeps its previous value.
     */
    protected int mCurrentStatus;                           //当前会话状态
    protected View mMainView;
    /**
     * Null until a detail request succeeds. The state checks and getters below dereference it
     * without a check, so they run only from the non-null success branch.
     */
    protected ChatInfoVo mChatInfoVo;                       //会话信息
    /**
     * Created once in onCreate and then overwritten field by field on each refresh, so the same
     * object is the one handed to ChatRowProvider.
     */
    protected OrderInfoVo mOrderInfoVo;                     //订单基本信息
    protected String mUserId;
    /**
     * Created lazily on the first refresh and reused for every later detail request.
     */
    private NetworkTask mQueryDetailTask;
    private DownloadChatRecordHelper mDownloadChatRecordHelper;
    private String mConsultId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present. consultId is the only parameter of the detail request,
        // and the user id is used for ext visibility checks, record downloads and chat rows.
        mUserId = getArguments().getString("LoginUserId");
        mConsultId = getArguments().getString("consultId");
        mOrderInfoVo = new OrderInfoVo();
        // The cast requires the host activity to be a BaseLoadingActivity, which supplies the
        // loading dialog used by every refresh.
        mActivity = (BaseLoadingActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(getLayoutId(), container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sums the unread counts and clears the chat notification before the detail request
        // starts.
        updateUnreadMsgCount();
        HuanXinHelper.getInstance().cancelChatNotify();
        refreshTopStatus();
    }


    /**
     * Adds up the unread counts of all local conversations and passes the total to EaseUI's
     * notifier; for example, conversations with 3 and 1 unread give 4. When there are no
     * conversations it returns early, so the notifier number is not touched.
     */
    private void updateUnreadMsgCount() {
        Map<String, EMConversation> conversationMap = EMClient.getInstance().chatManager().getAllConversations();
        if (conversationMap == null || conversationMap.size() == 0) return;
        int unreadCount = 0;
        for (EMConversation conversation : conversationMap.values()) {
            unreadCount += conversation.getUnreadMsgCount();
        }
        EaseUI.getInstance().getNotifier().setNotificationNum(unreadCount);
    }


    protected abstract int getLayoutId();

    protected abstract void setActivityTitle();

    /**
     * The dialog's cancel callback reads mQueryDetailTask only when it is invoked, so on the first
     * call it sees the task created just below.
     */
    protected void refreshTopStatus() {

        //刷新聊天室状态
        mActivity.showLoadingDialog(() -> mQueryDetailTask.cancel());

        if (mQueryDetailTask == null) mQueryDetailTask = new NetworkTask();
        // On success the JSON reply is parsed into ChatInfoVo; a null parse hides both the input
        // menu and the status bar. On failure only the input menu is hidden and the message is
        // toasted. onFinish dismisses the dialog in either case.
        mQueryDetailTask
                .setUrl("auth/consult/detail")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .addParameter("consultId", mConsultId)
                .onSuccess((tag, result, reason) -> {
                    mChatInfoVo = JSON.parseObject(result, ChatInfoVo.class);
                    if (mChatInfoVo != null) {
                        // Runs before setTopStatus so that later jumps and chat rows read ids from
                        // the new reply.
                        setOrderInfo();
                        setActivityTitle();
                        // Shown here first; setTopStatus hides it again for the awaiting and ended
                        // states.
                        inputMenu.setVisibility(View.VISIBLE);
                        setTopStatus();
                    } else {
                        inputMenu.setVisibility(View.GONE);
                        mTopLayout.setVisibility(View.GONE);
                    }
                }).onFail((code, msg) -> {
                    inputMenu.setVisibility(View.GONE);
                    ToastUtil.showShort(msg);
                }).onFinish(() -> {
                    mActivity.dismissLoadingDialog();
                }).post(this);
    }

    private void setOrderInfo() {
        // Numeric values are turned into strings by concatenating "". A missing doctor or ask
        // gives empty strings, and a bus type of 0.
        mOrderInfoVo.consultId = mChatInfoVo.consultId + "";
        mOrderInfoVo.status = mChatInfoVo.onlineConsultAppointmentRecordStatus + "";
        mOrderInfoVo.doctorId = mChatInfoVo.doctor != null ? mChatInfoVo.doctor.id + "" : "";
        mOrderInfoVo.doctorCode = mChatInfoVo.doctor != null ? mChatInfoVo.doctor.code : "";
        mOrderInfoVo.doctorName = mChatInfoVo.doctor != null ? mChatInfoVo.doctor.name : "";
        mOrderInfoVo.departmentId = mChatInfoVo.ask != null ? mChatInfoVo.ask.departmentId : "";
        mOrderInfoVo.remoteBusId = mChatInfoVo.ask != null ? mChatInfoVo.ask.busType : 0;
        mOrderInfoVo.consultType = mChatInfoVo.ask != null ? mChatInfoVo.ask.consultType : "";
    }

    @Override
    protected void initView() {
        super.initView();
        // These views are looked up in mMainView, the view inflated from the subclass layout in
        // onCreateView.
        tv_consult_again = mMainView.findViewById(R.id.tv_consult_again);
        tv_cancel = mMainView.findViewById(R.id.tv_cancel);
        tv_status = mMainView.findViewById(R.id.tv_status);
        left_time_tv = mMainView.findViewById(R.id.left_time_tv);
        instruction_tv = mMainView.findViewById(R.id.instruction_tv);
        mTopLayout = mMainView.findViewById(R.id.ll_status);
    }

    protected void setTopStatus() {
        //设置顶部布局、底部输入框是否可见、取消问诊按钮、重新问诊按钮是否可见等
        mTopLayout.setVisibility(View.VISIBLE);
        // The checks run in priority order: awaiting, then in progress, then ended. If none is
        // true, the bar is made visible but nothing in it is updated.
        if (isUnStart()) { //待接诊
            mCurrentStatus = UN_START;
            setUnStartStatus();
        } else if (isInProcess()) { //进行中
            mCurrentStatus = IN_PROGRESS;
            setInProgressStatus();
        } else if (isEnd()) { //已结束
            mCurrentStatus = END;
            setEndStatus();
        }
    }

    /**
     * Awaiting state: input is hidden and the countdown runs on the accept-remaining seconds. The
     * cancel button asks for confirmation before it opens the cancel page.
     */
    private void setUnStartStatus() {
        updateTopStatusLayout();

        inputMenu.setVisibility(View.GONE);

        tv_cancel.setVisibility(View.VISIBLE);

        startCountDown(getAcceptRemainingSeconds());

        RxUtil.setOnClickListener(tv_cancel, v -> {
            new CustomDialog
                    .Builder(mActivity)
                    .setContent("确定取消咨询吗？")
                    .setConfirmTextColor(ContextCompat.getColor(mActivity, R.color.main))
                    .setPositiveButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                        jumpToCancelPage();
                    }).setNegativeButton("取消", ((dialog, which) -> {
                dialog.dismiss();
            })).create().show();

        });
    }

    /**
     * In-progress state: input is shown, both buttons are hidden and the countdown runs on the
     * end-remaining seconds.
     */
    private void setInProgressStatus() {
        updateTopStatusLayout();

        inputMenu.setVisibility(View.VISIBLE);

        tv_cancel.setVisibility(View.GONE);
        tv_consult_again.setVisibility(View.GONE);

        startCountDown(getEndRemainingSeconds());
    }

    /**
     * Ended state: no countdown is started, and the END case of updateTopStatusLayout disposes any
     * running one. The consult-again button opens the doctor's home page.
     */
    private void setEndStatus() {
        updateTopStatusLayout();

        inputMenu.setVisibility(View.GONE);

        tv_cancel.setVisibility(View.GONE);
        tv_consult_again.setVisibility(View.VISIBLE);

        RxUtil.setOnClickListener(tv_consult_again, v -> {
            //跳转到医生主页。
            jumpToDocHomePage();
        });
    }

    @SuppressLint("SetTextI18n")
    private void updateTopStatusLayout() {
        //设置顶部状态栏显示
        tv_status.setText(getDiagnoseStatusText());
        // Relies on mCurrentStatus having been set just before. The countdown states first show
        // the full remaining time from the reply; the first tick one second later shows one second
        // less.
        switch (mCurrentStatus) {
            case UN_START:
                tv_status.setTextColor(ContextCompat.getColor(mActivity, R.color.deep_orange));
                left_time_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.deep_orange));
                left_time_tv.setText(formatSeconds(getAcceptRemainingSeconds()));
                instruction_tv.setText("后自动退款");
                break;
            case IN_PROGRESS:
                tv_status.setTextColor(ContextCompat.getColor(mActivity, R.color.main));
                left_time_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.deep_orange));
                left_time_tv.setText(formatSeconds(getEndRemainingSeconds()));
                instruction_tv.setText("后问诊结束");
                break;
            case END:
                if (mDisposable != null) mDisposable.dispose();
                tv_status.setTextColor(ContextCompat.getColor(mActivity, R.color.text_tips));
                left_time_tv.setText("订单时间：");
                left_time_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.text_secondary));
                instruction_tv.setText(getCreateTime());
                break;
        }
    }

    /**
     * Worked example: with seconds = 3, interval emits 0, 1 and 2 at one-second steps, take(3)
     * stops after them, and the map gives 2, 1 and 0. At 0 the detail is fetched again. With
     * seconds = 0 the old timer is still disposed, but no timer starts and no refresh follows.
     */
    private void startCountDown(long seconds) {
        if (mDisposable != null) mDisposable.dispose();
        if (seconds == 0) return;

        Observable
                .interval(1, TimeUnit.SECONDS)
                .take(seconds)
                .map(i -> {
                    return seconds - i - 1;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    // Keeps the subscription so that a later countdown, the END state or onDestroy
                    // can stop it.
                    mDisposable = disposable;
                })
                .subscribe(
                        aLong -> {
                            left_time_tv.setText(formatSeconds(aLong));
                            if (aLong == 0) {
                                refreshTopStatus();
                            }
                        }
                );
    }

    protected String formatSeconds(Long aLong) {
        // Example: 3725 seconds gives 3725/3600 = 1 hour, 3725%3600 = 125, 125/60 = 2 minutes and
        // 125%60 = 5 seconds. Hours are not wrapped at 24.
        return aLong / 3600 + "小时" + ((aLong % 3600) / 60) + "分" + (aLong % 3600) % 60 + "秒";
    }

    @Override
    protected void setUpView() {
        // The helper must be set before the superclass sets up the view, so that the
        // message-attribute and chat-row hooks are in place.
        setChatFragmentHelper(mEaseChatFragmentHelper);
        super.setUpView();
    }

    @Override
    protected void onConversationInit() {
        // Passing true creates the conversation if it does not exist. All of its messages are
        // marked read, then the newest server records are downloaded with an empty anchor and
        // loadMore set to false.
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, EaseCommonUtils.getConversationType(chatType), true);
        conversation.markAllMessagesAsRead();
        downloadMsgRecords("", false);
    }

    @Override
    protected void loadMoreLocalMessage() {
        // Loads only when the list is scrolled to the top, nothing is loading and more data is
        // expected; otherwise it shows a no-more-messages toast and stops the spinner.
        if (listView.getFirstVisiblePosition() == 0 && !isloading && haveMoreData) {
            List<EMMessage> messages;
            String msgId;
            try {
                // The oldest message in memory is the anchor for the older page, and an empty
                // string is used when memory holds no messages.
                msgId = conversation.getAllMessages().size() == 0 ? "" : conversation.getAllMessages().get(0).getMsgId();
                messages = conversation.loadMoreMsgFromDB(msgId, pagesize);
            } catch (Exception e1) {
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            // When the database returns a page, the list jumps to that page's last item. When it
            // returns nothing, the server is queried with the same anchor, and the download
            // callbacks stop the spinner.
            if (messages.size() > 0) {
                messageList.refreshSeekTo(messages.size() - 1);
                isloading = false;
                swipeRefreshLayout.setRefreshing(false);
            } else {
                // 如果本地没有消息，则到服务器拉取
                downloadMsgRecords(msgId, true);
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(com.hyphenate.easeui.R.string.no_more_messages), Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void downloadMsgRecords(String msgId, boolean loadMore) {
        if (mDownloadChatRecordHelper == null) {
            mDownloadChatRecordHelper = new DownloadChatRecordHelper(mActivity)
                    .setOnDownloadSuccessListener(new DownloadChatRecordHelper.OnDownloadSuccessListener() {
                        @Override
                        public void downLoadSuccess(List<EMMessage> messageList, boolean loadMore) {
                            // Reads element 0, so the success callback needs a non-empty list. It
                            // then loads a page from the database using the first downloaded
                            // message's id.
                            conversation.loadMoreMsgFromDB(messageList.get(0).getMsgId(), pagesize);

                            if (loadMore) {
                                BaseChatFragment.this.messageList.refreshSeekTo(messageList.size() - 1);
                                // More data is expected only when a full page arrived; for
                                // example, with pagesize 20, 12 messages set this to false.
                                haveMoreData = messageList.size() == pagesize;
                                swipeRefreshLayout.setRefreshing(false);
                                isloading = false;
                            } else {
                                //刚进入聊天室，需要取本地消息，补齐一页显示
                                loadMsg();
                                BaseChatFragment.this.messageList.refreshSelectLast();
                            }
                        }
                    }).setOnDownloadEmptyListener(new DownloadChatRecordHelper.OnDownloadEmptyListener() {
                        @Override
                        public void downLoadEmpty(boolean loadMore) {
                            //没有更多聊天记录
                            if (loadMore) {
                                haveMoreData = false;
                                swipeRefreshLayout.setRefreshing(false);
                                isloading = false;
                            } else {
                                // An empty server history on first entry falls back to local
                                // messages in the same way.
                                loadMsg();
                                BaseChatFragment.this.messageList.refreshSelectLast();
                            }
                        }
                    }).setOnDownloadFailedListener(new DownloadChatRecordHelper.OnDownloadFailedListener() {
                        @Override
                        public void downLoadFailed(boolean loadMore) {
                            if (loadMore) {
                                swipeRefreshLayout.setRefreshing(false);
                                isloading = false;
                            } else {
                                // A failed first download also falls back to local messages, so
                                // the screen is not left blank.
                                loadMsg();
                                BaseChatFragment.this.messageList.refreshSelectLast();
                            }
                        }
                    });
        }
        mDownloadChatRecordHelper.downloadChatRecords(msgId, toChatUsername, mUserId, loadMore);
    }

    //从本地拿数据，用于顶替网络请求不到数据产生的空白
    private void loadMsg() {
        // Fills the in-memory list up to one page. For example, with pagesize 20 and 5 messages
        // held, it loads 15 older ones before the first message; with none held, the anchor is
        // null.
        List<EMMessage> allMessages = conversation.getAllMessages();
        int size = allMessages != null ? allMessages.size() : 0;
        if (size < pagesize) {
            String msgId = null;
            if (allMessages != null && allMessages.size() > 0) {
                msgId = allMessages.get(0).getMsgId();
            }
            conversation.loadMoreMsgFromDB(msgId, pagesize - size);
        }
    }

    /**
     * Only text messages are checked. Each message whose ext is visible to this user and marks the
     * end posts a detail refresh to the UI thread, so one batch can trigger several refreshes. The
     * superclass then handles the batch as usual.
     */
    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        //接受到结束消息 刷新聊天状态
        for (EMMessage message : messages) {
            if (message.getType() == EMMessage.Type.TXT) {
                ExtVo ext = ExtMsgUtil.getExtVo(message);
                if (ext != null && ext.containsVisibleUser(mUserId) && ext.isEndMsg()) {
                    mActivity.runOnUiThread(() -> refreshTopStatus());
                }
            }
        }
        super.onMessageReceived(messages);
    }

    /**
     * Adds the patient name to outgoing message attributes and supplies a ChatRowProvider built
     * with the current user and the shared order-info object. The other hooks do nothing, and the
     * two boolean hooks return false.
     */
    private EaseChatFragmentHelper mEaseChatFragmentHelper = new EaseChatFragmentHelper() {
        @Override
        public void onSetMessageAttributes(EMMessage message) {
            ExtMsgUtil.setMessageAttributes(message, getPatientName());
        }

        @Override
        public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
            return new ChatRowProvider(mActivity, mUserId, mOrderInfoVo);
        }

        @Override
        public void onEnterToChatDetails() {
        }

        @Override
        public void onAvatarClick(String username) {
        }

        @Override
        public void onAvatarLongClick(String username) {
        }

        @Override
        public boolean onMessageBubbleClick(EMMessage message) {
            return false;
        }

        @Override
        public void onMessageBubbleLongClick(EMMessage message) {
        }

        @Override
        public boolean onExtendMenuItemClick(int itemId, View view) {
            return false;
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that no tick updates views or starts a refresh after the fragment
        // is destroyed.
        if (mDisposable != null) mDisposable.dispose();
    }

    private void jumpToDocHomePage() {
        //跳转到图文医生首页
        String url = H5ParamsUtil.getRemoteInquiryDocHomePath(mOrderInfoVo.doctorId, mOrderInfoVo.departmentId);
        ARouter.getInstance().build("/remoteservice/RemoteServiceWebActivity").withString("url", url).navigation();
    }

    private void jumpToCancelPage() {
        //跳转至取消界面。
        String path = H5ParamsUtil.getCancelRemoteInquiryPath(mOrderInfoVo.consultId);
        Log.e("TAG--", "问诊取消--" + path);
        ARouter.getInstance().build("/remoteservice/RemoteServiceWebActivity").withString("url", path).navigation();
    }

    private String getPatientName() {
        // Falls back to an empty string when the detail or its ask is missing, so the attribute
        // value is never null.
        if (mChatInfoVo != null && mChatInfoVo.ask != null) return mChatInfoVo.ask.personName;
        return "";
    }

    protected boolean isUnStart() {
        // The three state checks delegate to mChatInfoVo without a null check. A subclass that
        // overrides them changes which state setTopStatus chooses.
        return mChatInfoVo.isUnStart();
    }

    protected boolean isInProcess() {
        return mChatInfoVo.isInProgress();
    }

    protected boolean isEnd() {
        return mChatInfoVo.isEnd();
    }

    private long getAcceptRemainingSeconds() {
        // A snapshot from the last detail reply. The countdown never writes it back, so
        // updateTopStatusLayout always shows the value from the reply.
        return mChatInfoVo.acceptRemainingSeconds;
    }

    private long getEndRemainingSeconds() {
        return mChatInfoVo.endRemainingSeconds;
    }

    private String getCreateTime() {
        return mChatInfoVo.createTime;
    }

    private String getDiagnoseStatusText() {
        return mChatInfoVo.getConsultStatus();
    }

}
