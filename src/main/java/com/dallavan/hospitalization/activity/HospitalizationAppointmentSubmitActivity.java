/*
 * Shows a hospitalization booking for confirmation and then submits it to the server. The booking
 * arrives as a serialized HospitalizationAppointmentSubmitInfo under the intent key "SubmitInfo",
 * and its patient, hospital and contact fields are shown read-only. The user supplies two values
 * held in fields. The first is the expected date sTime, which starts as today and is changed
 * through a date dialog. The second is the room type mRoomType, picked from a horizontal list
 * loaded from the "inpatientRoomType" dictionary. Submitting is refused until a room type is
 * picked; after that, both values and the booking fields are posted as JSON, and on success the
 * main appointment screen opens.
 */
package com.dallavan.hospitalization.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.delegate.dictionary.DefaultDictionaryCallback;
import com.dallavan.common.delegate.dictionary.DictionaryDelegate;
import com.dallavan.common.model.dictionary.DictionaryChildVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.hospitalization.R;
import com.dallavan.hospitalization.model.HospitalizationAppointmentSubmitInfo;
import com.dallavan.hospitalization.util.JudgeDate;
import com.dallavan.hospitalization.util.ScreenInfo;
import com.dallavan.hospitalization.util.WheelMain;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HospitalizationAppointmentSubmitActivity extends BaseActivity {
    private TextView mUserName, mUserMobile, mOrgName, mDeptName, mLiaisonName, mLiaisonMobile, mAppointmentDate;
    private TextView mSubmitBtn;
    private NetworkTask mTask;
    /**
     * Holds the IDX of the tapped room-type entry and stays null until a row is tapped, which is
     * exactly what the submit check tests.
     */
    private String mRoomType;
    private RecyclerView mRoomTypeRv;//可选的房间类型
    private int mSelectedRoomPos = -1;//已经选择的房间位置
    private RoundTextView mSelectedTv;//已经选择的textview

    /**
     * Formats today's date into sTime and parses sTime back when the picker opens, so sTime must
     * stay in yyyy-MM-dd form; onDateSet keeps that form by zero-padding.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Sent as expectDate and also used as the picker's starting date, so reopening the dialog
     * resumes from the last choice.
     */
    String sTime = "";
    private HospitalizationAppointmentSubmitInfo mSubmitInfo;
    /**
     * Holds the last date given to or chosen in the dialog; the month is zero-based as in Calendar
     * and DatePicker, so May is 4.
     */
    private int m_year, m_month, m_day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalization_appointment_submit);
        // initView must run first, because initData and setClick write to the views it looks up
        // and attach listeners to them.
        initView();
        initData();
        setClick();
    }

    private void initView() {
        initToolbar("预约确认");
        mUserName = findViewById(R.id.user_name);
        mUserMobile = findViewById(R.id.user_mobile);
        mOrgName = findViewById(R.id.org_name);
        mDeptName = findViewById(R.id.dept_name);
        mLiaisonName = findViewById(R.id.liaison_name);
        mLiaisonMobile = findViewById(R.id.liaison_mobile);
        mAppointmentDate = findViewById(R.id.appointment_date);
        mSubmitBtn = findViewById(R.id.submit_btn);
        mRoomTypeRv = findViewById(R.id.recyclerview);
    }

    private void initData() {
        // The extra must be present, since every following line reads from it; without it the
        // first getter call throws a NullPointerException.
        mSubmitInfo = (HospitalizationAppointmentSubmitInfo) getIntent().getSerializableExtra("SubmitInfo");
        mUserName.setText(mSubmitInfo.getPatientName());
        mUserMobile.setText(mSubmitInfo.getPatientMobile());
        mOrgName.setText(mSubmitInfo.getHospitalName());
        mDeptName.setText(mSubmitInfo.getDeptName());
        mLiaisonName.setText(mSubmitInfo.getContacts());
        mLiaisonMobile.setText(mSubmitInfo.getContactsPhone());
        //默认显示的预约日期是当前日期
        sTime = dateFormat.format(new Date());
        mAppointmentDate.setText(sTime);
        // The room list appears only when this asynchronous call answers; if it fails, only a
        // toast is shown, no row can be tapped and submitting stays blocked.
        DictionaryDelegate dictionaryDelegate = new DictionaryDelegate();
        dictionaryDelegate.getDictionaryById("inpatientRoomType", new DefaultDictionaryCallback() {
            @Override
            public void onDictionarySucceed(List<DictionaryChildVo> list) {
                initAdapter(list);
            }

            @Override
            public void onDictionaryFailed(String s) {
                ToastUtil.showLong("获取房间类型错误");
            }
        });
    }

    private void setClick() {
        mAppointmentDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mRoomType is set only by tapping a row in the room list, so this single check
                // covers both "nothing picked yet" and "list never loaded".
                if (TextUtils.isEmpty(mRoomType)) {
                    ToastUtil.showShort("请选择房间类型");
                    return;
                }

                submitTask();
            }
        });

    }

    //用户选择时间：
    private void showDatePicker() {
        View view = getLayoutInflater().inflate(R.layout.timepicker, null);
        ScreenInfo mScreenInfo = new ScreenInfo(this);
        WheelMain wheelMain = new WheelMain(view, false);
        wheelMain.screenheight = mScreenInfo.getHeight();
        //以sTime作为初始日期

        Calendar calendar = Calendar.getInstance();
        // If sTime does not parse as yyyy-MM-dd, the calendar keeps the current date and time, so
        // the dialog opens on today.
        boolean bDate = JudgeDate.isDate(sTime, "yyyy-MM-dd");

        if (bDate) {

            try {
                calendar.setTime(dateFormat.parse(sTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        m_year = calendar.get(Calendar.YEAR);
        m_month = calendar.get(Calendar.MONTH);
        m_day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker np1, int year,
                                          int monthOfYear, int dayOfMonth) {
                        String month_Str = "";
                        String day_Str = "";
                        // monthOfYear is zero-based, so 0 gives "01", 8 gives "09" and 9 gives
                        // "10"; days 1 to 9 get a leading zero the same way, e.g. 5 becomes "05".
                        if (monthOfYear <= 8) {
                            month_Str = "0" + (monthOfYear + 1);
                        } else {
                            month_Str = (monthOfYear + 1) + "";
                        }
                        if (dayOfMonth <= 9) {
                            day_Str = "0" + dayOfMonth;
                        } else {
                            day_Str = dayOfMonth + "";
                        }
                        mAppointmentDate.setText(year + "-" + month_Str + "-" + day_Str);

                        // Reading the shown text back keeps sTime identical to the display, and
                        // saving year, month and day makes the next opening start on this date.
                        sTime = mAppointmentDate.getText().toString();
                        m_year = year;
                        m_month = monthOfYear;
                        m_day = dayOfMonth;

                    }
                }, m_year, m_month, m_day);
        DatePicker datePicker = dpd.getDatePicker();
        long curDate = new Date().getTime();
        // The lower bound sits at the start of today, so today stays selectable while earlier days
        // are not.
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.set(Calendar.HOUR_OF_DAY, 0);
        minCalendar.set(Calendar.MINUTE, 0);
        minCalendar.set(Calendar.SECOND, 0);
        minCalendar.set(Calendar.MILLISECOND, 0);
        datePicker.setMinDate(minCalendar.getTimeInMillis());//今天之前的都不能选
        // The upper bound counts from now, time of day included, and adds 30 × 86,400,000 =
        // 2,592,000,000 ms; the long cast is needed because that product exceeds the int maximum
        // of 2,147,483,647.
        datePicker.setMaxDate(curDate + ((long) 30) * 24 * 60 * 60 * 1000);
        dpd.show();
    }

    //提交预约
    private void submitTask() {
        // The task is created once and kept, so a later submit reuses the same NetworkTask object
        // and adds every parameter again.
        if (mTask == null) {
            mTask = new NetworkTask();
        }
        // Only the first 10 characters of proveDate, the length of a yyyy-MM-dd date, are sent;
        // a missing proveDate is sent empty. recordId is that of the booking being redone (0: new).
        mTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/hospitalizationReservation/hospitalizationReservationSubmission")
                .addParameter("hospitalCode", mSubmitInfo.getHospitalCode())
                .addParameter("patientCode", mSubmitInfo.getPatientCode())
                .addParameter("patientIdentityCardType", mSubmitInfo.getCertificateType())
                .addParameter("patientIdentityCardNumber", mSubmitInfo.getCertificateNo())
                .addParameter("departmentCode", mSubmitInfo.getDeptCode())
                .addParameter("departmentName", mSubmitInfo.getDeptName())
                .addParameter("doctorCode", mSubmitInfo.getDoctorCode())
                .addParameter("doctorName", mSubmitInfo.getDoctorName())
                .addParameter("patientMobile", mSubmitInfo.getPatientMobile())
                .addParameter("relation", mSubmitInfo.getRelation())
                .addParameter("contacts", mSubmitInfo.getContacts())
                .addParameter("contactsPhone", mSubmitInfo.getContactsPhone())
                .addParameter("wardType", mRoomType)
                .addParameter("hospitalProveCode", mSubmitInfo.getHospitalProveCode())
                .addParameter("expectDate", sTime)
                .addParameter("proveDate", TextUtils.isEmpty(mSubmitInfo.getProveDate()) ? "" : mSubmitInfo.getProveDate().substring(0, 10))
                .addParameter("recordId", mSubmitInfo.getRecordId())
                .addParameter("appointmentType", "02")
                .onSuccess((msg, obj, requestParams) -> {
                    // On success the server message is toasted, the main appointment activity is
                    // started, and an Event carrying the string "cancleHospitalzationAppointment"
                    // is posted on the default EventBus.
                    ToastUtil.showShort(msg);
                    Intent intent = new Intent();
                    intent.setClass(this, HospitalizationAppointmentMainActivity.class);
                    startActivity(intent);
                    EventBus.getDefault().post(new Event<>("cancleHospitalzationAppointment"));
                })
                .onFail((errCode, errMsg) -> ToastUtil.showLong(errMsg))
                .post(this);
    }

    //初始化预约的房间类型列表
    private void initAdapter(List<DictionaryChildVo> datas) {
        // Each row shows its TITLE. mSelectedRoomPos and mSelectedTv track the one highlighted
        // row, so tapping a new row first turns the previous one back to secondary text on white.
        CommonAdapter mAdapter = new CommonAdapter<DictionaryChildVo>(this, R.layout.item_inpatient_room_type,
                datas) {
            @Override
            protected void convert(ViewHolder holder, DictionaryChildVo data, int position) {
                holder.setText(R.id.room_type_tv, data.TITLE)
                        .setOnClickListener(R.id.room_type_tv, (v) -> {
                            // The position is read when the row is tapped, not taken from the
                            // position argument captured at bind time.
                            int pos = holder.getLayoutPosition();
                            //如果已经选择的位置，不是现在点击的位置
                            if (mSelectedRoomPos != pos) {
                                mSelectedRoomPos = pos;
                                if (mSelectedTv != null) {
                                    //把已经选择的textview改成没选中
                                    mSelectedTv.setTextColor(getResources().getColor(R.color.text_secondary));
                                    mSelectedTv.getDelegate().setBackgroundColor(getResources().getColor(R.color.white));
                                }

                                // The cast requires the root view of item_inpatient_room_type to
                                // be a RoundTextView; otherwise the first tap throws a
                                // ClassCastException.
                                mSelectedTv = (RoundTextView) holder.getConvertView();//保存已经选择的textview
                                //把当前的改成选中
                                mSelectedTv.setTextColor(getResources().getColor(R.color.white));
                                mSelectedTv.getDelegate().setBackgroundColor(getResources().getColor(R.color.main));
                                // Indexes datas by the saved position; for example, tapping the
                                // third row stores position 2, and that entry's IDX is later sent
                                // as wardType.
                                mRoomType = datas.get(mSelectedRoomPos).IDX;
                            }
                        });
            }
        };

        // The layout is horizontal and not reversed, so rooms read left to right in dictionary
        // order.
        mRoomTypeRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRoomTypeRv.setAdapter(mAdapter);
    }

}
