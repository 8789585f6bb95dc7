/*
 * Lists the patient's booked outpatient check appointments and lets the user pay, cancel, change
 * or check in for each one. loadData fetches the list, puts a placeholder queue entry in place for
 * every row, and fetches queue details for each checked-in row; the adapter is refreshed on each
 * queue reply, or once if no row is checked in. convert binds each row and, for unpaid rows,
 * starts a once-per-second payment countdown. The countdown is stored on the item view and in
 * timers, so rebinding or reloading stops it. Cancel, change and check-in limits are read from
 * Const.systemConfigMap in initData and parsed as numbers only when a button is tapped.
 */
package com.dallavan.checkappointment.outpatients.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.dallavan.checkappointment.Const;
import com.dallavan.checkappointment.GuideHelper;
import com.dallavan.checkappointment.R;
import com.dallavan.checkappointment.common.CancelAppointActivity;
import com.dallavan.checkappointment.common.PrepareReAppointActivity;
import com.dallavan.checkappointment.event.GoToAppointmentEvent;
import com.dallavan.checkappointment.model.GuideVo;
import com.dallavan.checkappointment.model.PatientAppointmentVo;
import com.dallavan.checkappointment.model.SignQueueVo;
import com.dallavan.checkappointment.moduleconfig.BasePayCallback;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.checkappointment.moduleconfig.TypeOfUser;
import com.dallavan.checkbaselib.http.HttpEnginer;
import com.dallavan.checkbaselib.http.exception.ApiException;
import com.dallavan.checkbaselib.http.exception.ExceptionEnginer;
import com.dallavan.checkbaselib.utils.RxUtil;
import com.dallavan.checkcommon.adapter.CommonAdapter;
import com.dallavan.checkcommon.adapter.ViewHolder;
import com.dallavan.checkcommon.fragment.MyBaseLazyLoadFragment;
import com.dallavan.checkcommon.http.BaseObserver;
import com.dallavan.checkcommon.http.HttpBaseResultVo;
import com.dallavan.checkcommon.http.ResultConverter;
import com.dallavan.checkcommon.utils.DateUtil;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.checkcommon.utils.ZXingUtil;
import com.dallavan.zhenqu.ZhenquConstant;
import com.dallavan.zhenqu.helper.ZhenQuHelper;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OutPatientAppointedFragment extends MyBaseLazyLoadFragment {
    /**
     * Config values read once in initData. Every one except mSignType must be a whole-number
     * string when its button is tapped, since Long.parseLong throws on null or non-numeric text. A
     * mSignType of "2" enables the check-in button.
     */
    String mCancelAppointTimeLimit, mChangeAppointTimeLimit, mSignTimeLimit, mSignDistanceLimit, mSignType;
    /**
     * Backing list shared with the adapter. loadData clears and refills it in place, so the
     * adapter keeps the same reference.
     */
    List<PatientAppointmentVo> mList = new ArrayList<>();
    private CommonAdapter<PatientAppointmentVo> mAdapter;
    /**
     * Set by a click handler just before the cancel, change or check-in flow reads it.
     */
    PatientAppointmentVo mSelectedAppointVo;    //选择的已预约记录
    /**
     * Queue info keyed by row position. loadData stores an empty SignQueueVo for every row, so
     * convert's get(pos) only returns null for positions that were never filled.
     */
    SparseArray<SignQueueVo> mSignQueueVoArray = new SparseArray<>();
    /**
     * Stays null until the GuideHelper callback delivers it, so the address click must check it.
     */
    GuideVo mGuideVo;

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.fragment_patients_appoint;
    }

    @Override
    public boolean useEventBus() {
        // Needed for onRefreshEvent to receive GoToAppointmentEvent posts.
        return true;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Started before the adapter exists so navigation data can arrive before the user taps an
        // address.
        queryGuideInfo();
        // Each lookup returns null if the key is missing from the map.
        mCancelAppointTimeLimit = Const.systemConfigMap.get("EA_cxl_appt_ddl");
        mChangeAppointTimeLimit = Const.systemConfigMap.get("EA_reappt_adv_lim");
        mSignType = Const.systemConfigMap.get("EA_checkin_type");
        mSignTimeLimit = Const.systemConfigMap.get("EA_checkin_adv_lim");
        mSignDistanceLimit = Const.systemConfigMap.get("EA_checkin_dist");

        // The adapter and layout manager are only attached when the base fragment supplies a
        // recycler view.
        if (recyclerView != null) {
            mAdapter = new CommonAdapter<PatientAppointmentVo>(mContext, R.layout.recycle_item_patients_appointed, mList) {
                @Override
                protected void convert(final ViewHolder holder, final PatientAppointmentVo vo, final int pos) {

                    // The barcode encodes the request number without its first two characters,
                    // while the text shows it in full. For example, a request number of "AB123456"
                    // gives the barcode "123456". The number needs at least two characters or
                    // substring throws.
                    String requestNumber = vo.getCheckRequestNumber().substring(2);
                    Bitmap barCodeBitmap = ZXingUtil.getBarCodeWithoutPadding(mContext, requestNumber, R.dimen.dp_330, R.dimen.dp_330, R.dimen.dp_55);
                    // Each resource string is filled with String.format and then parsed as HTML,
                    // so markup in the resources is rendered as styled text.
                    Spanned appointmentNoSp = Html.fromHtml(String.format(getString(R.string.request_no), vo.getCheckRequestNumber()));
                    Spanned patientInfoSp = Html.fromHtml(String.format(getString(R.string.patient_infos), vo.getPatientName(), vo.getPatientSex(), vo.getPatientAge()));
                    Spanned checkItemSp = Html.fromHtml(String.format(getString(R.string.appointment_item), vo.getCheckItemName()));
                    Spanned appointmentTimeSp = Html.fromHtml(String.format(getString(R.string.appointment_time), vo.getTimePeriod()));
                    Spanned addressSp = Html.fromHtml(String.format(getString(R.string.check_address), vo.getCheckAddress()));
                    Spanned notesSp = Html.fromHtml(String.format(getString(R.string.notes), vo.getMattersNeedingAttention()));
                    holder.setImageBitmap(R.id.check_request_no_iv, barCodeBitmap)
                            .setText(R.id.appointment_request_no_tv, appointmentNoSp)
                            .setText(R.id.patient_info_tv, patientInfoSp)
                            .setText(R.id.appointment_item_tv, checkItemSp)
                            .setText(R.id.appointment_time_tv, appointmentTimeSp)
                            .setText(R.id.check_address_tv, addressSp)
                            .setVisible(R.id.sign_sequence_no_ll, vo.getSignInSign() == 1)
                            .setText(R.id.note_tv, notesSp);

                    // An empty address ignores the tap. Otherwise the navigation page URL is built
                    // from mGuideVo's parameters, which needs the guide query to have finished.
                    holder.setOnClickListener(R.id.check_address_tv, view -> {
                        String address = vo.getCheckAddress();
                        if (!TextUtils.isEmpty(address)) {
                            if(mGuideVo == null) {      // 刚进入应用，数据可能还没返回
                                ToastUtil.showShort("未查询到导航信息，无法导航");
                                return;
                            }
                            ZhenQuHelper.initWithFrame(mContext, "https://nav.mobile.altetor.com/navigation_HCPort/index.html?" + mGuideVo.getUrlParams(null));
                        }
                    });

                    // Queue numbers are shown only when the row is checked in and its queue reply
                    // has a serial number. A checked-in row still holding the empty placeholder,
                    // after a null or failed reply, falls to the else branch and shows the action
                    // buttons.
                    if (vo.getSignInSign() == 1 && mSignQueueVoArray.get(pos).getSerialNumber() != null) {
                        // 已签到，显示签到信息
                        Spanned currentNoSp = Html.fromHtml(String.format(getString(R.string.sign_current_no), mSignQueueVoArray.get(pos).getCurrentNumber()));
                        Spanned signNoSp = Html.fromHtml(String.format(getString(R.string.sign_sequence_no), mSignQueueVoArray.get(pos).getSerialNumber()));
                        holder.setText(R.id.sign_current_no_tv, currentNoSp)
                                .setText(R.id.sign_sequence_no_tv, signNoSp)
                                .setVisible(R.id.buttons, false);
                    } else {
                        // 未签到
                        holder
                                .setVisible(R.id.appointment_pay_tv, vo.getFeeStatus() == 0)
                                .setVisible(R.id.appointment_sign_tv, !TextUtils.isEmpty(mSignType) && mSignType.equals("2") && vo.getFeeStatus() == 1)
                                .setVisible(R.id.appointment_change_tv, vo.getFeeStatus() == 1)
                                .setVisible(R.id.appointment_cancel_tv, true)
                                .setVisible(R.id.buttons, true);
                    }

                    // 支付状态
                    Object oldTimer = holder.itemView.getTag(R.id.pay_state_tv);
                    // Rows are recycled, so a countdown from this view's previous binding would
                    // keep writing into the new row. It is disposed before anything is rebound.
                    if (oldTimer instanceof Disposable) {
                        ((Disposable) oldTimer).dispose();
                    }
                    // Paid rows get a fixed label. Unpaid rows get the pay listener and either a
                    // countdown or an immediate timeout.
                    if (vo.getFeeStatus() == 1) {
                        holder.setText(R.id.pay_state_tv, "已支付");
                    } else {
                        // Payment runs through the listener registered in CheckAppointConfig. On
                        // success the whole list is reloaded to pick up the new fee status.
                        holder.setOnClickListener(R.id.appointment_pay_tv, view -> CheckAppointConfig.getInstance().getOnPayListener().onPay(new BasePayCallback() {
                            @Override
                            public void onPaySuccess() {
                                ToastUtil.showShort("付款成功");
                                loadData();
                            }

                            @Override
                            public void onPayFailed(String errorMessage) {
                                ToastUtil.showShort(errorMessage);
                            }
                        }));
                        Long remainSeconds = vo.getAutomaticCancellationRemainingSeconds();
                        // Worked example: with remainSeconds 3, interval emits 0,1,2,3, which map
                        // to 3,2,1,0, and take(4) stops after the fourth emission. The last value,
                        // 0, shows the timeout text and hides the buttons. A value of 0 or less
                        // skips the countdown and times out at once.
                        if (remainSeconds > 0) {
                            // 每秒倒计时一次，显示剩余支付时间
                            Disposable disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                                    .map(aLong -> remainSeconds - aLong)
                                    .take(remainSeconds + 1)
                                    .compose(RxUtil.applyLifecycleSchedulers(OutPatientAppointedFragment.this, FragmentEvent.DESTROY))
                                    .subscribe(aLong -> {
                                        if (aLong > 0) {
                                            holder.setText(R.id.pay_state_tv, DateUtil.secondsToHHMMSS2(aLong));
                                        } else {
                                            holder.setText(R.id.pay_state_tv, "支付超时");
                                            holder.setVisible(R.id.buttons, false);
                                        }
                                    });
                            // The tag lets the next bind of this view stop the timer. Adding it to
                            // timers lets loadData stop every timer before reloading.
                            holder.itemView.setTag(R.id.pay_state_tv, disposable);
                            timers.add(disposable);
                        } else {
                            holder.setText(R.id.pay_state_tv, "支付超时");
                            holder.setVisible(R.id.buttons, false);
                        }
                    }

                    // 取消预约
                    holder.setOnClickListener(R.id.appointment_cancel_tv, view -> {
                        // The gap is treated as milliseconds and divided down to whole hours,
                        // truncating. For example, 23.5 hours becomes 23, which is refused when
                        // the limit is "24". A missing appointment time counts as 0 hours, which
                        // passes only when the limit is 0 or less.
                        long timeGap = TextUtils.isEmpty(vo.getAppointmentDateTime()) ? 0 : DateUtil.getTimeGap(vo.getAppointmentDateTime());   // 预约时间与当前时间差
                        long hours = timeGap / (1000 * 60 * 60);
                        // getAdapterPosition reads the row's current position at tap time rather
                        // than the position captured at bind time.
                        mSelectedAppointVo = mList.get(holder.getAdapterPosition());
                        if (hours >= Long.parseLong(mCancelAppointTimeLimit)) {
                            gotoCancelAppointment();
                        } else {
                            ToastUtil.showShort("距检查时间" + mCancelAppointTimeLimit + "小时内的预约不可取消");
                        }
                    });

                    // 预约签到
                    holder.setOnClickListener(R.id.appointment_sign_tv, view -> {
                        double hospitalLatitude = CheckAppointConfig.getOrgInfo().getLatitude();
                        double hospitalLongitude = CheckAppointConfig.getOrgInfo().getLongitude();
                        // This uses the pos captured when the row was bound, unlike the cancel and
                        // change handlers.
                        mSelectedAppointVo = mList.get(pos);
                        long timeGap = TextUtils.isEmpty(vo.getAppointmentDateTime()) ? 0 : DateUtil.getTimeGap(vo.getAppointmentDateTime());   // 预约时间与当前时间差
                        long minute = timeGap / (1000 * 60);
                        // Check-in needs both conditions. The minutes until the appointment must
                        // not exceed mSignTimeLimit, and the distance from the listener must not
                        // exceed mSignDistanceLimit. For example, with a limit of 30 and 45
                        // minutes left, the first message is shown.
                        if (Long.parseLong(mSignTimeLimit) < minute) {
                            ToastUtil.showShort("预约检查时间前" + mSignTimeLimit + "分钟内才可以签到");
                        } else if (Long.parseLong(mSignDistanceLimit) < CheckAppointConfig.getInstance().getOnLocationDistanceListener().onLocationDistance(hospitalLatitude, hospitalLongitude)) {
                            ToastUtil.showShort("距离医院" + mSignDistanceLimit + "米内才可以签到");
                        } else {
                            // On a successful reply, singInAppointment reloads the list so the row
                            // switches to its queue display.
                            singInAppointment(mSelectedAppointVo.getAppointmentRecordId());
                        }
                    });

                    // 预约更改
                    holder.setOnClickListener(R.id.appointment_change_tv, view -> {
                        // Same whole-hour rule as cancelling, checked against the change limit
                        // instead.
                        long timeGap = TextUtils.isEmpty(vo.getAppointmentDateTime()) ? 0 : DateUtil.getTimeGap(vo.getAppointmentDateTime());   // 预约时间与当前时间差
                        long hours = timeGap / (1000 * 60 * 60);
                        mSelectedAppointVo = mList.get(holder.getAdapterPosition());
                        if (hours >= Long.parseLong(mChangeAppointTimeLimit)) {
                            gotoPrepareAppointment();
                        } else {
                            ToastUtil.showShort("距检查时间" + mChangeAppointTimeLimit + "小时内的预约不可更改");
                        }
                    });

                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void loadData() {
        // Every running countdown is stopped before the rows are replaced. The flag is reset so it
        // reflects only the new response.
        for (Disposable disposable : timers) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        timers.clear();
        hasSignedAppointment = false;
        // The same service id and method headers are always sent. HWLYY users post to a dedicated
        // path, and other user types post to a generic endpoint that the headers route.
        HttpEnginer.newInstance()
                .addHeader("X-Service-Id", "hcn.checkAppointmentService")
                .addHeader("X-Service-Method", "getCheckAppointmentItem")
                .addUrl(CheckAppointConfig.getTypeOfUser() == TypeOfUser.HWLYY ? "auth/checkAppointment/getCheckAppointmentItem" : "*.jsonRequest")
                .addParam("hospitalCode", CheckAppointConfig.getOrgCode())
                .addParam("patientType", Const.patientType)
                .addParam("patientIdentityCardType", CheckAppointConfig.getPatientInfoVo().getPatientIdCardType())
                .addParam("patientIdentityCardNumber", CheckAppointConfig.getPatientInfoVo().getPatientIdCardNumber())
                .addParam("appointmentSign", 3)
                .addParam("emergency", 0)
                .post(new ResultConverter<List<PatientAppointmentVo>>() {
                })
                .compose(RxUtil.applyLifecycleLCESchedulers(this, this))
                .subscribe(new BaseObserver<List<PatientAppointmentVo>>() {
                    @Override
                    protected void onSuccess(List<PatientAppointmentVo> vo) {
                        // A null or empty response shows the empty state and leaves mList and the
                        // adapter unchanged.
                        if (vo != null && vo.size() > 0) {
                            restoreView();
                            mList.clear();
                            mList.addAll(vo);
                            // Each checked-in row fires its own queue request, and each reply
                            // refreshes the adapter. With three checked-in rows, the list redraws
                            // three times as replies arrive, in any order.
                            for (int i = 0; i < mList.size(); i++) {
                                // 放入默认的signQueue，避免获取不到值出现空指针；已有签到需要获取签到信息，没有则直接调用notifyDataSetChange()
                                mSignQueueVoArray.put(i, new SignQueueVo());
                                if (mList.get(i).getSignInSign() == 1) {
                                    hasSignedAppointment = true;
                                    getSignQuenceInfo(mList.get(i).getAppointmentRecordId(), i);
                                }
                            }
                            // With no checked-in rows there are no queue replies to trigger a
                            // redraw, so the adapter is notified here.
                            if (!hasSignedAppointment) {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Shows the error state and the server's message. The list contents are
                        // not changed.
                        showError();
                        ToastUtil.showShort(e.getMessage());
                    }
                });

    }

    /**
     * 获取签到排队信息
     *
     * @param appointmentRecordId
     */
    public void getSignQuenceInfo(String appointmentRecordId, final int position) {
        // Fetches queue details for one appointment. The result is stored at the captured row
        // position, so it must match the mList index used when the request was made.
        HttpEnginer.newInstance()
                .addHeader("X-Service-Id", "hcn.checkAppointmentService")
                .addHeader("X-Service-Method", "getQueueInfo")
                .addUrl(CheckAppointConfig.getTypeOfUser() == TypeOfUser.HWLYY ? "auth/checkAppointment/getQueueInfo" : "*.jsonRequest")
                .addParam("hospitalCode", CheckAppointConfig.getOrgCode())
                .addParam("appointmentRecordId", appointmentRecordId)
                .post(new ResultConverter<SignQueueVo>() {
                })
                .compose(RxUtil.applyLifecycleSchedulers(this))
                .subscribe(new BaseObserver<SignQueueVo>() {
                    @Override
                    protected void onSuccess(SignQueueVo vo) {
                        // A null reply stores an empty entry, so the row is drawn as not checked
                        // in.
                        if (vo != null) {
                            mSignQueueVoArray.put(position, vo);
                        } else {
                            mSignQueueVoArray.put(position, new SignQueueVo());
                        }
                        // Refreshes the whole adapter after each reply; the error path also
                        // refreshes, so the list still appears when a queue request fails.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showShort(e.getMessage());
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 签到预约
     *
     * @param appointmentRecordId
     */
    final void singInAppointment(String appointmentRecordId) {
        // Posts the check-in and parses the raw response string with fastjson. Codes 1 and 200
        // both count as success and trigger a reload. Any other code shows the server's message.
        HttpEnginer.newInstance()
                .addHeader("X-Service-Id", "hcn.checkAppointmentService")
                .addHeader("X-Service-Method", "appointReport")
                .addUrl(CheckAppointConfig.getTypeOfUser() == TypeOfUser.HWLYY ? "auth/checkAppointment/signIn" : "*.jsonRequest")
                .addParam("hospitalCode", CheckAppointConfig.getOrgCode())
                .addParam("appointmentRecordId", appointmentRecordId)
                .post()
                .compose(RxUtil.applyLifecycleSchedulers(this))
                .subscribe(s -> {
                    HttpBaseResultVo vo = JSON.parseObject(s, HttpBaseResultVo.class);
                    if (vo != null) {
                        if (vo.code == 1 || vo.code == 200) {
                            ToastUtil.showShort("签到成功");
                            loadData();
                        } else {
                            ToastUtil.showShort(vo.message);
                        }
                    } else {
                        ToastUtil.showShort("返回结果有误");
                    }
                }, throwable -> ToastUtil.showShort(ExceptionEnginer.handleException(throwable).getMessage()));
    }

    /**
     * Needs mSelectedAppointVo to have been set by the cancel click handler. The record is passed
     * along with a flag telling the activity this is a cancellation.
     */
    final void gotoCancelAppointment() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CancelAppointActivity.class);
        intent.putExtra("appointmentItem", mSelectedAppointVo).putExtra("isCancleAppoint", true);
        startActivity(intent);
    }

    /**
     * Like gotoCancelAppointment, but opens the re-appointment screen with the isReAppoint flag.
     */
    final void gotoPrepareAppointment() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PrepareReAppointActivity.class);
        intent.putExtra("appointmentItem", mSelectedAppointVo).putExtra("isReAppoint", true);
        startActivity(intent);
    }

    /**
     * Countdown subscriptions started since the last loadData, cleared there after each is
     * disposed.
     */
    ArrayList<Disposable> timers = new ArrayList<>(1);
    /**
     * True when at least one row in the latest response is checked in. It decides whether loadData
     * redraws directly or waits for queue replies.
     */
    private boolean hasSignedAppointment;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(GoToAppointmentEvent event) {
        // Events for other appointment types are ignored.
        if (event == GoToAppointmentEvent.OUTPATIENT) {
            loadData();
        }
    }

    /**
     * 查询导航配置信息
     */
    private void queryGuideInfo() {
        GuideHelper helper = new GuideHelper();
        // The lambda parameter shares the field's name, so the field is written through the
        // explicit fragment reference.
        helper.setOnQueryGuideCallback(mGuideVo -> OutPatientAppointedFragment.this.mGuideVo = mGuideVo);
        helper.queryNavigationSetting(CheckAppointConfig.getMoudleId(), ZhenquConstant.GUIDE_CODE_CHECK);
    }
}
