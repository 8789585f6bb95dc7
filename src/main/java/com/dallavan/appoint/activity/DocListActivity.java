/*
 * Shows one department's doctors as a schedule list, with a horizontal strip of dates above it and
 * an "all" option. Startup first asks QueryScheduleDateHelper for the dates, selects the first
 * one, then posts a single listDoctor request and keeps the whole parsed result in mAllDocList.
 * Picking a date only refilters that cached list into mDocList, without a new request, while
 * picking "all" clears the selected date and fetches again, as pull-to-refresh does. mIsSelectAll
 * and mSelectDate together decide what each doctor row shows: morning, afternoon and night slots
 * for a chosen date, or a compact row without slots in all mode. Tapping a slot that still has
 * numbers starts booking through getNumber, and an AppointSuccessEvent closes the screen.
 */
package com.dallavan.appoint.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.appoint.R;
import com.dallavan.appoint.helper.LoadDocHeaderHelper;
import com.dallavan.appoint.helper.QueryScheduleDateHelper;
import com.dallavan.appoint.model.DateVo;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.model.DeptVo;
import com.dallavan.common.model.DocVo;
import com.dallavan.common.model.SchedulesVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RefreshLayoutUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

@Route(path = "/appoint/DocListActivity")
public class DocListActivity extends BaseAllDayNumActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ImageView mLeftArrowIv;
    private ImageView mRightArrowIv;
    private TextView mAllTv;
    private RecyclerView mDateRv;
    private RecyclerView mDocRv;
    private SwipeRefreshLayout mRefreshLayout;

    private CommonAdapter<DateVo> mDateAdapter;
    /**
     * Declared as ArrayList, not List, because the doctor click hands it to
     * withParcelableArrayList, which takes an ArrayList; it also backs the date adapter, so it
     * must be changed in place.
     */
    private ArrayList<DateVo> mDateList = new ArrayList<>();

    private CommonAdapter<DocVo> mDocAdapter;
    /**
     * Backs the doctor adapter and is rebuilt in place by setDocList as a filtered view of
     * mAllDocList; replacing the reference would detach it from the adapter.
     */
    private List<DocVo> mDocList = new ArrayList<>();

    private NetworkTask mQueryDocsTask;
    /**
     * Unfiltered copy of the last non-empty listDoctor response; date taps filter this list
     * locally instead of querying again.
     */
    private List<DocVo> mAllDocList = new ArrayList<>();

    /**
     * True while the "all" option is active, in which case mSelectDate is null and rows are bound
     * without period slots.
     */
    private boolean mIsSelectAll;
    /**
     * Filled from the "deptVo" intent extra by the generated injector; onRefresh reads
     * departmentId from it, so it must be set before the first doctor query.
     */
    @Autowired(name = "deptVo")
    DeptVo mDeptVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must exist before setClick attaches listeners, and the date
        // query runs last because its callbacks use both adapters and mLoadViewHelper.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoint_activity_doc_schedules);
        initView();
        setClick();
        queryScheduleDate();
    }

    private void initView() {
        initToolbar(getString(R.string.appoint_doc_schedules));
        mLeftArrowIv = (ImageView) findViewById(R.id.left_arrow_iv);
        mRightArrowIv = (ImageView) findViewById(R.id.right_arrow_iv);
        mAllTv = (TextView) findViewById(R.id.all_tv);
        mDateRv = (RecyclerView) findViewById(R.id.date_rv);
        mDocRv = (RecyclerView) findViewById(R.id.recyclerview);
        mRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // This first helper covers the whole load_layout while dates load; queryScheduleDate swaps
        // it for one around the doctor list once dates arrive.
        mLoadViewHelper = new LoadViewHelper(findViewById(R.id.load_layout), R.color.main);

        initDateAdapter();
        initDocAdapter();
    }

    private void initDateAdapter() {
        mDateAdapter = new CommonAdapter<DateVo>(mContext, R.layout.appoint_item_schedules_date, mDateList) {
            // Binds one date cell: the indicator, main colour and bold type mark the selected
            // date, and every other date goes back to normal style, since cells are recycled.
            @Override
            protected void convert(ViewHolder holder, DateVo vo, int position) {
                holder.setText(R.id.week_tv, vo.getWeek());
                holder.setText(R.id.date_tv, vo.getDay());
                holder.setVisible(R.id.indicator_view, vo.isSelected);
                TextView dateTV = holder.getView(R.id.date_tv);
                if (vo.isSelected) {
                    dateTV.setTextColor(ContextCompat.getColor(mContext, R.color.main));
                    dateTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    dateTV.setTextColor(ContextCompat.getColor(mContext, R.color.text_primary));
                    dateTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                holder.getConvertView().setOnClickListener(v -> {
                    // Leaving all mode: the "all" label goes back to normal colour and only this
                    // date stays selected; setDocList then refilters the cached doctors without a
                    // network call.
                    mIsSelectAll = false;
                    mAllTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_primary));
                    setDateSelectStatusToDefault();
                    vo.isSelected = true;
                    notifyDataSetChanged();
                    mSelectDate = vo.date;
                    setDocList();
                });
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Horizontal so the dates form a scrolling strip; the arrow buttons in setClick jump to
        // either end of it.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mDateRv.setLayoutManager(layoutManager);
        mDateRv.setAdapter(mDateAdapter);
    }

    private void setDateSelectStatusToDefault() {
        for (DateVo vo : mDateList) {
            vo.isSelected = false;
        }
    }

    private void initDocAdapter() {
        mDocAdapter = new CommonAdapter<DocVo>(mContext, R.layout.appoint_item_schedules_doc, mDocList) {
            @SuppressLint("CheckResult")
            @Override
            protected void convert(ViewHolder holder, DocVo vo, int position) {
                holder.setText(R.id.doc_name_tv, vo.doctorName);
                holder.setText(R.id.level_tv, vo.doctorLevel);
                // The level label is hidden when doctorLevel is empty.
                holder.setVisible(R.id.level_tv, !TextUtils.isEmpty(vo.doctorLevel));
                holder.setText(R.id.status_tv, vo.getStatusStr());
                TextView statusTV = holder.getView(R.id.status_tv);
                statusTV.setTextColor(ContextCompat.getColor(mContext, vo.hasNum() ? R.color.main : R.color.text_tips));
                holder.setText(R.id.dept_tv, vo.departmentName);
                holder.setText(R.id.good_at_tv, vo.doctorGoodAt);

                LoadDocHeaderHelper.loadHeader(mContext, vo.doctorCode, (ImageView) holder.getView(R.id.doc_header_iv));

                // The three period blocks below follow the same pattern: a period with no schedule
                // on mSelectDate hides its divider and layout, otherwise its colours and status
                // reflect hasNum.
                if (!mIsSelectAll) {
                    SchedulesVo morningSchedulesVo = vo.getMorningSchedulesVo(mSelectDate);
                    holder.setVisible(R.id.morning_divider, morningSchedulesVo != null);
                    if (morningSchedulesVo == null) {
                        holder.setVisible(R.id.morning_layout, false);
                    } else {
                        holder.setVisible(R.id.morning_layout, true);
                        holder.setText(R.id.morning_date_tv, DateUtil.formatDateStr(mSelectDate, "yyyy-MM-dd", "yyyy-MM-dd"));
                        holder.setTextColor(R.id.morning_date_tv, ContextCompat.getColor(mContext, morningSchedulesVo.hasNum() ? R.color.text_secondary : R.color.text_tips));
                        holder.setTextColor(R.id.morning_tv, ContextCompat.getColor(mContext, morningSchedulesVo.hasNum() ? R.color.text_primary : R.color.text_tips));
                        TextView statusTv = holder.getView(R.id.morning_num_status_tv);
                        statusTv.setTextColor(ContextCompat.getColor(mContext, morningSchedulesVo.hasNum() ? R.color.text_secondary : R.color.text_tips));
                        // With numbers left the status text is highlighted by getNumStatus;
                        // without them it shows "停诊" when the slot is stopped, and otherwise the
                        // raw number status.
                        if (morningSchedulesVo.hasNum()) {
                            statusTv.setText(getNumStatus(morningSchedulesVo.hasNum(), morningSchedulesVo.getNumberStatus()));
                        } else {
                            statusTv.setText(morningSchedulesVo.isStop() ? "停诊" : morningSchedulesVo.getNumberStatus());
                        }
                        TextView priceTV = holder.getView(R.id.morning_price_tv);
                        // The fee comes from the doctor, not the slot, so all three periods show
                        // the same price.
                        priceTV.setText(SpannableUtil.getRMBSpannable(vo.regFee, 12, 14));
                        priceTV.setTextColor(ContextCompat.getColor(mContext, morningSchedulesVo.hasNum() ? R.color.deep_orange : R.color.text_tips));
                        holder.setVisible(R.id.morning_click_icon_iv, morningSchedulesVo.hasNum());
                        // 点击事件
                        RxUtil.setOnClickListener(holder.getView(R.id.morning_layout), v -> {
                            // Taps on a slot with no numbers left are ignored; the lambda reads
                            // mSelectDate when tapped, which matches the bound date because any
                            // date change rebinds every row.
                            if (!morningSchedulesVo.hasNum()) {
                                return;
                            }
                            getNumber(morningSchedulesVo, vo, mSelectDate);
                        });
                    }

                    // Same handling as the morning block, for the afternoon period.
                    SchedulesVo afternoonSchedulesVo = vo.getAfternoonSchedulesVo(mSelectDate);
                    holder.setVisible(R.id.afternoon_divider, afternoonSchedulesVo != null);
                    if (afternoonSchedulesVo == null) {
                        holder.setVisible(R.id.afternoon_layout, false);
                    } else {
                        holder.setVisible(R.id.afternoon_layout, true);
                        holder.setText(R.id.afternoon_date_tv, DateUtil.formatDateStr(mSelectDate, "yyyy-MM-dd", "yyyy-MM-dd"));
                        holder.setTextColor(R.id.afternoon_date_tv, ContextCompat.getColor(mContext, afternoonSchedulesVo.hasNum() ? R.color.text_secondary : R.color.text_tips));
                        holder.setTextColor(R.id.afternoon_tv, ContextCompat.getColor(mContext, afternoonSchedulesVo.hasNum() ? R.color.text_primary : R.color.text_tips));
                        TextView statusTv = holder.getView(R.id.afternoon_num_status_tv);
                        statusTv.setTextColor(ContextCompat.getColor(mContext, afternoonSchedulesVo.hasNum() ? R.color.text_secondary : R.color.text_tips));
                        if (afternoonSchedulesVo.hasNum()) {
                            statusTv.setText(getNumStatus(afternoonSchedulesVo.hasNum(), afternoonSchedulesVo.getNumberStatus()));
                        } else {
                            statusTv.setText(afternoonSchedulesVo.isStop() ? "停诊" : afternoonSchedulesVo.getNumberStatus());
                        }
                        TextView priceTV = holder.getView(R.id.afternoon_price_tv);
                        priceTV.setText(SpannableUtil.getRMBSpannable(vo.regFee, 12, 14));
                        priceTV.setTextColor(ContextCompat.getColor(mContext, afternoonSchedulesVo.hasNum() ? R.color.deep_orange : R.color.text_tips));
                        holder.setVisible(R.id.afternoon_click_icon_iv, afternoonSchedulesVo.hasNum());
                        // 点击事件
                        RxUtil.setOnClickListener(holder.getView(R.id.afternoon_layout), v -> {
                            if (!afternoonSchedulesVo.hasNum()) {
                                return;
                            }
                            getNumber(afternoonSchedulesVo, vo, mSelectDate);
                        });
                    }

                    // Same handling as the morning block, for the night period.
                    SchedulesVo nightSchedulesVo = vo.getNightSchedulesVo(mSelectDate);
                    holder.setVisible(R.id.night_divider, nightSchedulesVo != null);
                    if (nightSchedulesVo == null) {
                        holder.setVisible(R.id.night_layout, false);
                    } else {
                        holder.setVisible(R.id.night_layout, true);
                        holder.setText(R.id.night_date_tv, DateUtil.formatDateStr(mSelectDate, "yyyy-MM-dd", "yyyy-MM-dd"));
                        holder.setTextColor(R.id.night_date_tv, ContextCompat.getColor(mContext, nightSchedulesVo.hasNum() ? R.color.text_secondary : R.color.text_tips));
                        holder.setTextColor(R.id.night_tv, ContextCompat.getColor(mContext, nightSchedulesVo.hasNum() ? R.color.text_primary : R.color.text_tips));
                        TextView statusTv = holder.getView(R.id.night_num_status_tv);
                        statusTv.setTextColor(ContextCompat.getColor(mContext, nightSchedulesVo.hasNum() ? R.color.text_secondary : R.color.text_tips));
                        if (nightSchedulesVo.hasNum()) {
                            statusTv.setText(getNumStatus(nightSchedulesVo.hasNum(), nightSchedulesVo.getNumberStatus()));
                        } else {
                            statusTv.setText(nightSchedulesVo.isStop() ? "停诊" : nightSchedulesVo.getNumberStatus());
                        }
                        TextView priceTV = holder.getView(R.id.night_price_tv);
                        priceTV.setText(SpannableUtil.getRMBSpannable(vo.regFee, 12, 14));
                        priceTV.setTextColor(ContextCompat.getColor(mContext, nightSchedulesVo.hasNum() ? R.color.deep_orange : R.color.text_tips));
                        holder.setVisible(R.id.night_click_icon_iv, nightSchedulesVo.hasNum());
                        // 点击事件
                        RxUtil.setOnClickListener(holder.getView(R.id.night_layout), v -> {
                            if (!nightSchedulesVo.hasNum()) {
                                return;
                            }

                            getNumber(nightSchedulesVo, vo, mSelectDate);
                        });
                    }
                }
                // 全天号或停诊时不显示号源
                holder.setVisible(R.id.number_layout, !mIsSelectAll && !vo.isStop());

                // 全天号显示分割线
                holder.setVisible(R.id.divider, mIsSelectAll);
                // 设置间隔
                ((ViewGroup.MarginLayoutParams) holder.getConvertView().getLayoutParams()).setMargins(0, 0, 0, mIsSelectAll ? 0 : ResUtil.getDp(R.dimen.dp_10));

                // 云门诊显示就诊量和评分
                if (mIsCloud) {
                    // Visit count and rating are shown only for cloud clinics; the rating is
                    // rounded by getScore.
                    holder.getView(R.id.score_layout).setVisibility(View.VISIBLE);
                    holder.setText(R.id.jzl_tv, String.valueOf(vo.visitingVolume));
                    holder.setText(R.id.score_tv, getScore(vo.score));
                }

                // 跳转到医生详情
                RxUtil.setOnClickListener(holder.getView(R.id.doc_layout), v -> {
                    // Opens the doctor's page with the full date strip, the doctor, the hospital
                    // area and the cloud flag, so that page does not have to query them again.
                    ARouter.getInstance().build("/appoint/DocHomeActivity")
                            .withBoolean("isCloud", mIsCloud)
                            .withParcelableArrayList("dateList", mDateList)
                            .withParcelable("docVo", vo)
                            .withParcelable("hospAreaVo", mHospAreaVo)
                            .navigation();
                });
            }
        };
        mDocRv.setLayoutManager(new LinearLayoutManager(mContext));
        mDocRv.setAdapter(mDocAdapter);

        // Pull-to-refresh calls back into onRefresh on this activity.
        RefreshLayoutUtil.init(mRefreshLayout, this);
    }

    /**
     * Expects a status such as "余5/20": start is one past "余" and end is the "/", so for that
     * string start is 1, end is 2 and only "5" gets the bold, 14dp, coloured spans; the string
     * needs a "/" after "余" for that range to be valid.
     */
    private SpannableString getNumStatus(boolean hasNum, String status) {
        SpannableString span = new SpannableString(status);
        int start = status.indexOf("余") + 1;
        int end = status.indexOf("/");
        span.setSpan(new TypefaceSpan("default-bold"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(14, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.parseColor(hasNum ? "#2ABC6D" : "#999999")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Formats with the default locale and at most one decimal: 4.56 gives "4.6" and 4.0 gives "4",
     * since the number instance drops trailing zeros.
     */
    private String getScore(double score) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(1);
        return numberFormat.format(score);
    }

    private void setClick() {
        // The arrows only scroll the strip to its first or last date; they do not change the
        // selection.
        mLeftArrowIv.setOnClickListener(v -> mDateRv.scrollToPosition(0));
        mRightArrowIv.setOnClickListener(v -> mDateRv.scrollToPosition(mDateList.size() - 1));
        mAllTv.setOnClickListener(v -> {
            // Entering all mode clears the date, so setDocList keeps every doctor, and refetches
            // from the server instead of only refiltering.
            mIsSelectAll = true;
            mSelectDate = null;
            mAllTv.setTextColor(ContextCompat.getColor(mContext, R.color.main));
            setDateSelectStatusToDefault();
            mDateAdapter.notifyDataSetChanged();
            queryScheduleDocs();
        });
    }

    private void queryScheduleDate() {
        // Failure shows a retry that reruns this whole date query; an empty result stops here, and
        // no doctor query is made.
        mLoadViewHelper.showLoading();
        QueryScheduleDateHelper.getInstance()
                .setCloud(mIsCloud)
                .setHospAreaVo(mHospAreaVo)
                .setOnQuerySuccessListener(dateList -> {
                    // The success callback reads index 0, so a non-empty list is expected here;
                    // the first date starts selected and becomes the filter for the first doctor
                    // query.
                    DateVo dateVo = dateList.get(0);
                    dateVo.isSelected = true;
                    mSelectDate = dateVo.date;
                    mDateList.addAll(dateList);
                    mDateAdapter.notifyDataSetChanged();
                    mLoadViewHelper.restore();
                    // From here on, loading, empty and error states cover only the refresh layout,
                    // so the date strip stays visible; bindRefreshLayout ties the helper to that
                    // layout.
                    mLoadViewHelper = new LoadViewHelper(mRefreshLayout, R.color.main);
                    mLoadViewHelper.bindRefreshLayout(mRefreshLayout);
                    queryScheduleDocs();
                })
                .setOnQueryEmptyListener(() -> mLoadViewHelper.showEmpty())
                .setOnQueryFailListener(msg -> mLoadViewHelper.showError(v -> queryScheduleDate()))
                .queryScheduleDate(this);
    }


    private void queryScheduleDocs() {
        // Shows the loading state over the doctor list and then runs the same request that
        // pull-to-refresh uses.
        mLoadViewHelper.showLoading();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // One task is created lazily and reused for every later refresh.
        if (mQueryDocsTask == null) {
            mQueryDocsTask = new NetworkTask();
        }

        String outpatientType = "";
        if (mHospAreaVo != null && mHospAreaVo.mzlb != null) {
            outpatientType = mHospAreaVo.mzlb;
        }

        // scheduleDate is sent empty, so the response holds every doctor with all schedules, and
        // date filtering happens locally in setDocList; mDeptVo and mHospAreaVo are both
        // dereferenced here.
        mQueryDocsTask
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/appointment/listDoctor")
                .addParameter("hospitalCode", "1")
                .addParameter("departmentCode", mDeptVo.departmentId)
                .addParameter("scheduleDate", "")
                .addParameter("doctorCode", "")
                .addParameter("doctorType", 0)
                .addParameter("outpatientType", mHospAreaVo.code)
                .onSuccess((code, body, extra) -> {
                    // Only a non-empty result replaces mAllDocList; an empty or null parse leaves
                    // the previous cache in place and shows the empty view, whose retry refreshes
                    // again through this listener.
                    List<DocVo> docVos = JSON.parseArray(body, DocVo.class);
                    if (docVos != null && docVos.size() > 0) {
                        mAllDocList.clear();
                        mAllDocList.addAll(docVos);

                        setDocList();
                        mLoadViewHelper.restore();
                    } else {
                        mLoadViewHelper.showEmpty(this);
                    }
                })
                .onFail((code, msg) -> mLoadViewHelper.showError(v -> queryScheduleDocs()))
                .onFinish(() -> mLoadViewHelper.stopRefreshing())
                .post(this);
    }

    private void setDocList() {
        mDocList.clear();
        // A null date means all mode, where every cached doctor is listed; otherwise only doctors
        // with a schedule on mSelectDate are kept.
        if (mSelectDate == null) {
            mDocList.addAll(mAllDocList);
        } else {
            for (DocVo docVo : mAllDocList) {
                if (hasSchedule(docVo)) {
                    mDocList.add(docVo);
                }
            }
        }
        mDocAdapter.notifyDataSetChanged();
    }

    private boolean hasSchedule(DocVo docVo) {
        if (CollectionUtils.isNotEmpty(docVo.listSchedule)) {
            for (SchedulesVo vo : docVo.listSchedule) {
                // Compares only the first ten characters, the "yyyy-MM-dd" part, with mSelectDate;
                // the length check is strictly greater than ten, so a bare ten-character date
                // never matches.
                if (vo.scheduleDate != null && vo.scheduleDate.length() > 10 && vo.scheduleDate.substring(0, 10).equals(mSelectDate)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onEventBus(Event event) {
        // A successful appointment elsewhere closes this list, so going back does not return to
        // it.
        if ("AppointSuccessEvent".equals(event.action)) {
            finish();
        }
    }
}
