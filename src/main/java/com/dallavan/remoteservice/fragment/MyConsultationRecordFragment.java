/*
 * Shows the logged-in user's consultation records for one status as a lazily loaded list, with row
 * actions and live pay countdowns. loadData posts the status and user id, stamps each returned
 * record with its arrival time and hands the list to the base fragment, which builds rows through
 * getAdapter. Each bind wires the row's buttons to web pages, chat or evaluation, and starts a
 * CustomTimer for rows awaiting payment; timers are kept both in a position-keyed map and as a tag
 * on the timer view. Unread counts are patched into rows from event-bus events, but only for the
 * empty or "2" status.
 */
package com.dallavan.remoteservice.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.chat.helper.ChatManager;
import com.dallavan.chat.helper.MsgUtil;
import com.dallavan.chat.model.UnreadMsgVo;
import com.dallavan.common.LocalData;
import com.dallavan.common.config.HttpConfig;
import com.dallavan.common.fragment.BaseRvLazyLoadFragment;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.util.H5ParamsUtil;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.evaluate.EvaluateManager;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.dallavan.remoteservice.R;
import com.dallavan.remoteservice.helper.CustomTimer;
import com.dallavan.remoteservice.model.ConsultationVo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class MyConsultationRecordFragment extends BaseRvLazyLoadFragment<ConsultationVo.RecordVo> {
    /**
     * Read from the arguments in loadData, sent as the status filter and tested by
     * needToRefreshUnreadMsgCount.
     */
    private String mConsultationState;// 问诊状态

    /**
     * Pay timers keyed by adapter position; created lazily by startPayTimer, so every other reader
     * checks for null first, and cancelled in bulk by clearAllTimers.
     */
    private SparseArray<CountDownTimer> mCountDownTimerMap;

    /**
     * Stores the status under "consultationState"; loadData reads it with getArguments(), so
     * instances need these arguments.
     */
    public static MyConsultationRecordFragment newInstance(String consultationState) {
        MyConsultationRecordFragment instance = new MyConsultationRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("consultationState", consultationState);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.base_fragment_swipe_refresh;
    }

    @Override
    public void loadData() {
        mConsultationState = getArguments().getString("consultationState");
        // Posts to auth/consult/list with the login user's id and the status; the loading view
        // shows once the request is subscribed, on the schedulers RxUtil applies.
        HttpEnginer.newInstance()
                .addUrl("auth/consult/list")
                .addParam("userId", LocalData.getLoginUser().id)
                .addParam("onlineConsultAppointmentRecordStatus", mConsultationState)
                .post(new HttpResultConverter<ConsultationVo>() {
                })
                .compose(RxUtil.applySchedulers())
                .doOnSubscribe(disposable -> showLoading())
                .subscribe(new BaseObserver<ConsultationVo>() {
                    @Override
                    protected void onSuccess(ConsultationVo vo) {
                        // A null body and an empty or null list both end in the empty view, and no
                        // unread refresh is requested.
                        if (vo == null || CollectionUtils.isEmpty(vo.list)) {
                            showEmpty();
                            return;
                        }
                        // Stamps each record with the wall-clock time the data arrived;
                        // startPayTimer subtracts it to learn how much of payRemainingSeconds has
                        // passed since then.
                        for (ConsultationVo.RecordVo recordVo : vo.list) {
                            recordVo.localCurrentTime = System.currentTimeMillis();
                        }
                        showContent(vo.list);

                        // Only the empty and "2" statuses request unread counts, matching the
                        // filter in onEventBus.
                        if (needToRefreshUnreadMsgCount()) {
                            MsgUtil.refreshUnreadMsgCount(mActivity);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        showError();
                    }
                });
    }

    private boolean needToRefreshUnreadMsgCount() {
        // Example: "2" or "" gives true; "1" or null gives false, since equals is called on the
        // literal.
        return "".equals(mConsultationState) || "2".equals(mConsultationState);
    }

    @Override
    public MultiItemTypeAdapter<ConsultationVo.RecordVo> getAdapter(List<ConsultationVo.RecordVo> list) {
        // convert rebinds every view and listener on each bind, because views are recycled between
        // records.
        return new CommonAdapter<ConsultationVo.RecordVo>(mContext, R.layout.remote_service_item_consultation_record, list) {
            @Override
            protected void convert(ViewHolder holder, ConsultationVo.RecordVo vo, int position) {
                // Circle-cropped doctor avatar, with the default header image as placeholder and
                // on load failure.
                RequestOptions requestOptions = new RequestOptions()
                        .circleCrop()
                        .placeholder(R.drawable.common_doc_header_default)
                        .error(R.drawable.common_doc_header_default);
                Glide.with(mContext).load(vo.header).apply(requestOptions).into((ImageView) holder.getView(R.id.doc_header_iv));
                // A timer is started on every bind of a row that shows the pay timer.
                // startPayTimer cancels the previous timer stored for that position.
                // A reused view first stops the timer it was last given.
                Object boundTimer = holder.getView(R.id.timer_tv).getTag(R.id.timer_tv);
                if (boundTimer instanceof CountDownTimer) {
                    ((CountDownTimer) boundTimer).cancel();
                }
                // Rows awaiting payment get a fresh timer; otherwise any timer stored under this
                // position is cancelled so it stops writing into a view now showing another
                // record.
                if (vo.isShowPayTimer()) {
                    startPayTimer(holder, vo.localCurrentTime, vo.payRemainingSeconds);
                } else if (mCountDownTimerMap != null && mCountDownTimerMap.get(holder.getAdapterPosition()) != null) {
                    mCountDownTimerMap.get(holder.getAdapterPosition()).cancel();
                }

                // Each action button's visibility follows the record's own flags; the rtv_tsjb
                // button is always hidden here.
                holder.setText(R.id.orders_time_tv, vo.getConsultTime())
                        .setText(R.id.status_tv, vo.getStatusText())
                        .setTextColorRes(R.id.status_tv, vo.getStatusTextColorRes())
                        .setText(R.id.doc_name_tv, vo.doctorName)
                        .setText(R.id.dept_tv, vo.departmentName)
                        .setText(R.id.patient_name_tv, vo.personName)
                        .setText(R.id.disease_tv, vo.getQuestion())
                        .setImageResource(R.id.type_iv, vo.getConsultTypeImageRes())
                        .setText(R.id.type_tv, vo.getConsultTypeText())

                        .setVisible(R.id.timer_tv, vo.isShowPayTimer())
                        .setVisible(R.id.unread_count_rtv, vo.showUnreadMsgCount())
                        .setText(R.id.unread_count_rtv, vo.unreadMsgCount + "")

                        .setVisible(R.id.prescribe_rtv, vo.isShowPrescribe())
                        .setVisible(R.id.pay_rtv, vo.isShowPayBtn())
                        .setVisible(R.id.consult_rtv, vo.isShowConsultBtn())
                        .setVisible(R.id.cancel_rtv, vo.isShowCancleBtn())
                        .setVisible(R.id.evaluate_rtv, vo.isShowEvaluateBtn())
                        .setVisible(R.id.consult_again_rtv, vo.isShowConsultAgainBtn())
                        .setVisible(R.id.rtv_tsjb_item_consultation_record, false);

                // Null payment fields become empty strings so the query string never contains the
                // text "null"; values are appended as they stand. Example: a null precalId gives
                // "&precalId=" at the end.
                RxUtil.setOnClickListener(holder.getView(R.id.pay_rtv), view -> {
                    String settlementDetails = vo.settlementDetails == null ? "" : vo.settlementDetails;
                    String payAmount = vo.payAmount == null ? "" : vo.payAmount;
                    String hifpPay = vo.hifpPay == null ? "" : vo.hifpPay;
                    String acctPay = vo.acctPay == null ? "" : vo.acctPay;
                    String precalId = vo.precalId == null ? "" : vo.precalId;

                    String url = HttpUrlUtil.getBaseHttpUrl()
                            + "/#/queryOnline/confirmNextPay?"
                            + H5ParamsUtil.getCommonParams() + "&cid=" + vo.consultId
                            + "&settlementDetails=" + settlementDetails
                            + "&payAmount=" + payAmount
                            + "&hifpPay=" + hifpPay
                            + "&acctPay=" + acctPay
                            + "&precalId=" + precalId;
                    Log.e("TAG--", "问诊支付--" + url);
                    ARouter.getInstance()
                            .build("/remoteservice/RemoteServiceWebActivity")
                            .withString("url", url)
                            .navigation();
                });

                // Cancel and consult-again open pages whose URLs H5ParamsUtil builds from the
                // record's ids.
                RxUtil.setOnClickListener(holder.getView(R.id.cancel_rtv), view -> {
                    String url = H5ParamsUtil.getCancelRemoteInquiryPath(vo.consultId);
                    Log.e("TAG--", "问诊取消--" + url);
                    ARouter.getInstance()
                            .build("/remoteservice/RemoteServiceWebActivity")
                            .withString("url", url)
                            .navigation();
                });

                RxUtil.setOnClickListener(holder.getView(R.id.consult_again_rtv), view -> {
                    ARouter.getInstance()
                            .build("/remoteservice/RemoteServiceWebActivity")
                            .withString("url", H5ParamsUtil.getRemoteInquiryDocHomePath(vo.doctorId, vo.departmentId))
                            .navigation();
                });

                // Tapping the row opens the chat room when isGotoIMPage holds; otherwise it opens
                // the detail page, adding the status and patient type to the same payment fields
                // the pay button sends.
                RxUtil.setOnClickListener(holder.getConvertView(), view -> {
                    if (vo.isGotoIMPage()) {
                        jumpToChatActivity(vo);
                        return;
                    }

                    String patientType = vo.patientType == null ? "" : vo.patientType;
                    String settlementDetails = vo.settlementDetails == null ? "" : vo.settlementDetails;
                    String payAmount = vo.payAmount == null ? "" : vo.payAmount;
                    String hifpPay = vo.hifpPay == null ? "" : vo.hifpPay;
                    String acctPay = vo.acctPay == null ? "" : vo.acctPay;
                    String precalId = vo.precalId == null ? "" : vo.precalId;

                    String url = HttpUrlUtil.getBaseHttpUrl()
                            + "/#/queryHistory/topayDetail?"
                            + H5ParamsUtil.getCommonParams() + "&cid=" + vo.consultId
                            + "&onlineConsultAppointmentRecordStatus=" + vo.onlineConsultAppointmentRecordStatus
                            + "&patientType=" + patientType
                            + "&settlementDetails=" + settlementDetails
                            + "&payAmount=" + payAmount
                            + "&hifpPay=" + hifpPay
                            + "&acctPay=" + acctPay
                            + "&precalId=" + precalId;
                    Log.e("TAG--", "问诊详情--" + url);
                    ARouter.getInstance()
                            .build("/remoteservice/RemoteServiceWebActivity")
                            .withString("url", url)
                            .navigation();
                });

                // The prescription URL is built from both consultId and consultType.
                RxUtil.setOnClickListener(holder.getView(R.id.prescribe_rtv), view -> {
                    String url = H5ParamsUtil.getPrescriptionDetailUrl(vo.consultId, vo.consultType);
                    ARouter.getInstance()
                            .build("/remoteservice/RemoteServiceWebActivity")
                            .withString("url", url)
                            .navigation();
                });

                RxUtil.setOnClickListener(holder.getView(R.id.consult_rtv), view -> {
                    jumpToChatActivity(vo);
                });

                // Passes consultId as a string plus the doctor code, name and business type to
                // EvaluateManager.
                RxUtil.setOnClickListener(holder.getView(R.id.evaluate_rtv), view -> {
                    EvaluateManager.getInstance().gotoEvaluate(String.valueOf(vo.consultId), vo.doctorCode, vo.doctorName, vo.busType);
                });
                // Captured before the listener so the ACCOUNTID and UID placeholders in
                // HTTP_TSJB_URL become the record's consultId and userId, or empty strings when
                // those are null.
                String accountId = vo.consultId == null ? "" : vo.consultId;
                String uid = vo.userId == null ? "" : vo.userId;
                RxUtil.setOnClickListener(holder.getView(R.id.rtv_tsjb_item_consultation_record), view -> {
                    String url = HttpConfig.HTTP_TSJB_URL.replace("ACCOUNTID", accountId).replace("UID", uid);
                    ARouter.getInstance()
                            .build("/remoteservice/RemoteServiceWebActivity")
                            .withString("url", url)
                            .navigation();
                });
            }
        };
    }

    /**
     * 开启某一条问诊记录的待支付时长倒计时
     *
     * @param holder
     * @param localCurrentTime   本地时间
     * @param payRemainingSecond 待支付时长（单位：秒）
     */
    private void startPayTimer(ViewHolder holder, long localCurrentTime, int payRemainingSecond) {
        // Created on first use, so the map stays null for lists with no pay rows.
        if (mCountDownTimerMap == null) {
            mCountDownTimerMap = new SparseArray<>();
        }
        // Cancels the timer this position held so one position never has two timers writing to its
        // view.
        CountDownTimer countDownTimerFormMap = mCountDownTimerMap.get(holder.getAdapterPosition());
        if (countDownTimerFormMap != null) {
            countDownTimerFormMap.cancel();
        }

        // Example: payRemainingSecond 900, bound 5,000 ms after the data arrived, gives
        // durationTime 900000, passTime 5000 and remainingTime 895000 ms. Later rebinds use the
        // same stamp, so the countdown continues instead of restarting.
        long durationTime = payRemainingSecond * 1000;//总时长
        long passTime = System.currentTimeMillis() - localCurrentTime;//已过时长
        long remainingTime = durationTime - passTime;//剩余时长

        // Ticks once a second into the row's timer text; on expiry it calls the inherited
        // mOnRefreshListener.
        CountDownTimer countDownTimer = new CustomTimer(remainingTime, 1000)
                .setTextView((TextView) holder.getView(R.id.timer_tv))
                .setOnTimeOutListener(() -> {
                    mOnRefreshListener.onRefresh();
                });
        countDownTimer.start();
        // Stored twice: by position, for the cancels in startPayTimer and in convert's else
        // branch, and as a view tag, for the cancel at the start of convert when the view is
        // reused.
        mCountDownTimerMap.put(holder.getAdapterPosition(), countDownTimer);
        holder.getView(R.id.timer_tv).setTag(R.id.timer_tv, countDownTimer);
    }

    /**
     * Cancels every stored timer, skipping null entries; the entries stay in the map.
     */
    private void clearAllTimers() {
        if (mCountDownTimerMap == null) {
            return;
        }

        int size = mCountDownTimerMap.size();
        for (int i = 0; i < size; i++) {
            int key = mCountDownTimerMap.keyAt(i);
            CountDownTimer countDownTimer = mCountDownTimerMap.get(key);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Timers stop with the view so none keeps ticking into destroyed views or calling the
        // refresh listener afterwards.
        clearAllTimers();
    }

    /**
     * Both the row tap and the consult button enter the chat room through ChatManager with the
     * record's consultId.
     */
    private void jumpToChatActivity(ConsultationVo.RecordVo vo) {
        ChatManager.gotoChatRoom(vo.consultId);
    }

    @Override
    public void onEventBus(Event event) {
        // Base handling runs first; both actions here are ignored unless the status passes
        // needToRefreshUnreadMsgCount.
        super.onEventBus(event);
        switch (event.action) {
            case "RefreshMyConsultRecordUnreadMsgCount":
                if (!needToRefreshUnreadMsgCount()) {
                    return;
                }
                // event.data is cast without a check and must hold a list of UnreadMsgVo.
                refreshUnreadMsgCount((List<UnreadMsgVo>) event.data);
                break;

            case "ReceiveIMMsgEvent":
                if (!needToRefreshUnreadMsgCount()) {
                    return;
                }
                // A new IM message only asks MsgUtil for fresh counts; the rows are not touched
                // here.
                MsgUtil.refreshUnreadMsgCount(mActivity);
                break;
        }
    }

    /**
     * Gives each row the count of the first entry whose businessId equals its consultId as a
     * string; rows with no match keep their count. A null or empty list changes nothing. The cost
     * is rows times entries, and then the whole adapter is redrawn.
     */
    private void refreshUnreadMsgCount(List<UnreadMsgVo> unreadMsgVos) {
        if (unreadMsgVos == null || unreadMsgVos.size() == 0) {
            return;
        }
        for (ConsultationVo.RecordVo vo : mList) {
            for (UnreadMsgVo unreadMsgVo : unreadMsgVos) {
                if (unreadMsgVo.businessId.equals(String.valueOf(vo.consultId))) {
                    vo.unreadMsgCount = unreadMsgVo.unreadCount;
                    break;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
