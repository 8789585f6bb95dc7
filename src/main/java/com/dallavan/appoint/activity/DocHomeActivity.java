/*
 * Shows one doctor's page: name, level, department, specialties, introduction, collect state and a
 * horizontal row of dates, each with morning, afternoon and optional night slots. The doctor comes
 * either from the docVo extra with a dateList extra, or, when docCode and depCode are both
 * non-empty, from a schedule-date query chained into a doctor query whose result is searched for
 * mDocCode. handleData attaches each of mDocVo's schedules to its date by timeFlag, and the
 * adapter renders them. Tapping a slot that has numbers marks it selected and calls the inherited
 * getNumber. In cloud mode, score, visit volume, evaluation tags and evaluations are inflated and
 * loaded as well.
 */
package com.dallavan.appoint.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.appoint.R;
import com.dallavan.appoint.helper.LoadDocHeaderHelper;
import com.dallavan.appoint.helper.QueryDocsHelper;
import com.dallavan.appoint.helper.QueryScheduleDateHelper;
import com.dallavan.appoint.model.DateVo;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.BarUtil;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ToolbarUtil;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.BaseHttpResultVo;
import com.dallavan.common.model.DocVo;
import com.dallavan.common.model.SchedulesVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.evaluate.adapter.EvaluateAdapter;
import com.dallavan.evaluate.model.EvaluateLabVo;
import com.dallavan.evaluate.model.EvaluateVo;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.httpcallback.HttpCallback;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/appoint/DocHomeActivity")
public class DocHomeActivity extends BaseAllDayNumActivity {
    /**
     * Null when the page is opened by codes; queryDocsSuccess sets it later.
     */
    @Autowired(name = "docVo")
    DocVo mDocVo;
    /**
     * Used to pick the doctor out of the query results, and as the doctorCode for evaluation
     * requests while mDocVo is still null.
     */
    @Autowired(name = "docCode")
    String mDocCode;
    /**
     * Passed to QueryDocsHelper. Together with mDocCode it decides whether initData queries the
     * server or reads the dateList extra.
     */
    @Autowired(name = "depCode")
    String mDeptCode;

    private TextView mDocTv;
    private TextView mDocLevelTv;
    private TextView mDeptTv;
    /**
     * The bar* views repeat the doctor's details in the top bar layout that fades in as the page
     * scrolls.
     */
    private TextView mBarDocTv;
    private TextView mBarDocLevelTv;
    private TextView mBarDeptTv;
    private TextView mGoodAtTv;
    private TextView mIntroductionTv;
    /**
     * Collect toggle. setCollectData sets its text and left icon.
     */
    private RoundTextView mCollectStateTv;
    // 评分、就诊量
    private TextView mScoreTv;
    private TextView mJzlTv;
    // 评价标签
    private FlowLayout mEvaluateLabLayout;
    /**
     * Shown only when more than two evaluations come back.
     */
    private TextView mMoreEvaluateTv;
    // 评价
    private EvaluateAdapter mEvaluateAdapter;
    /**
     * The same list instance is owned by mEvaluateAdapter, so it is refilled in place rather than
     * reassigned.
     */
    private List<EvaluateVo> mEvaluateList = new ArrayList<>();
    /**
     * Decides whether a tap on the collect toggle sends the add request or the cancel request.
     */
    private boolean mIsCollected;
    /**
     * Collect id sent by the cancel request. It comes from doctorCollectId in setData or from the
     * add response.
     */
    private long mDocCollectedId;

    /**
     * Also the adapter's backing list; handleData clears and refills it in place.
     */
    private ArrayList<DateVo> mDateList = new ArrayList<>();
    private CommonAdapter<DateVo> mAdapter;
    /**
     * mCheckedDatePos and mCheckedTimeFlag identify the selected slot, with -1 meaning none.
     * convert compares against them so the highlight survives rebinding.
     */
    private int mCheckedDatePos = -1;
    private int mCheckedTimeFlag = -1;
    /**
     * mCheckedTv and mCheckedView hold the views of the highlighted slot, so the next selection
     * can restore their unselected colors.
     */
    private TextView mCheckedTv;
    private View mCheckedView;
    // 标识是否有晚班
    private boolean isShowNight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData because it creates mAdapter, which handleData
        // notifies.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoint_activity_doc_home);
        initView();
        setClick();
        initData();
        // Evaluation requests need the views that initView inflates only in cloud mode.
        if (mIsCloud) {
            // 获取评价信息
            getEvaluateData();
        }
    }

    private void initView() {
        ToolbarUtil.setImmerse(this);
        // Padding the top bar by the status bar height keeps its contents below the status bar.
        findViewById(R.id.bar_layout).setPadding(0, BarUtil.getStatusBarHeight(), 0, 0);
        mDocTv = findViewById(R.id.doc_tv);
        mDocLevelTv = findViewById(R.id.level_tv);
        mDeptTv = findViewById(R.id.dept_tv);
        mBarDocTv = findViewById(R.id.bar_doc_tv);
        mBarDocLevelTv = findViewById(R.id.bar_level_tv);
        mBarDeptTv = findViewById(R.id.bar_dept_tv);
        mGoodAtTv = findViewById(R.id.good_at_tv);
        mIntroductionTv = findViewById(R.id.introduction_tv);
        mCollectStateTv = findViewById(R.id.collect_iv);
        initAdapter();

        // Both stubs are inflated only in cloud mode. Otherwise mJzlTv, mScoreTv,
        // mEvaluateLabLayout, mMoreEvaluateTv and mEvaluateAdapter stay null, so every use of them
        // must also be guarded by mIsCloud.
        if (mIsCloud) {
            // 评分、就诊量
            ViewStub stub = findViewById(R.id.score_view_stub);
            stub.inflate();
            mJzlTv = findViewById(R.id.jzl_tv);
            mScoreTv = findViewById(R.id.score_tv);

            // 评价标签
            stub = findViewById(R.id.evaluate_view_stub);   // 获取评价标签与评价
            stub.inflate();
            mEvaluateLabLayout = findViewById(R.id.flow_layout);
            RecyclerView evaluateRv = findViewById(R.id.evaluate_rv);
            mMoreEvaluateTv = findViewById(R.id.more_evaluate_tv);
            // The doctor code is chosen at click time, so once the query has filled mDocVo its
            // code is used.
            RxUtil.setOnClickListener(mMoreEvaluateTv, v ->
                    ARouter.getInstance().build("/evaluate/MoreEvaluateActivity")
                            .withString("doctorCode", mDocVo == null ? mDocCode : mDocVo.doctorCode)
                            .navigation());
            mEvaluateAdapter = new EvaluateAdapter(mContext, R.layout.evaluate_item_doc_home, mEvaluateList);
            evaluateRv.setLayoutManager(new LinearLayoutManager(mContext));
            evaluateRv.setAdapter(mEvaluateAdapter);
            // With nested scrolling off, the list scrolls together with the outer
            // NestedScrollView.
            evaluateRv.setNestedScrollingEnabled(false);
        }
        // With the docVo extra the page is filled now; otherwise setData runs once the doctor
        // query finds the doctor.
        if (mDocVo != null) {
            setData();
        }
    }

    private void initAdapter() {
        // Each item is one date column with three slots. Every slot applies the same pattern:
        // reset colors, restore the highlight if it is the stored selection, then attach a click
        // handler.
        mAdapter = new CommonAdapter<DateVo>(mContext, R.layout.appoint_item_appoint_doc_home, mDateList) {
            @Override
            protected void convert(ViewHolder holder, final DateVo vo, final int position) {
                holder.setText(R.id.week_tv, vo.weekOfDay);
                holder.setText(R.id.date_tv, vo.getMonthDay());

                final TextView morningTv = holder.getView(R.id.morning_tv);
                final TextView afternoonTv = holder.getView(R.id.afternoon_tv);
                final TextView nightTv = holder.getView(R.id.night_tv);

                final View morningView = holder.getView(R.id.morning_view);
                final View afternoonView = holder.getView(R.id.afternoon_view);
                final View nightView = holder.getView(R.id.night_view);

                // item宽度，一周只有7天
                LinearLayout itemLayout = holder.getView(R.id.item_layout);
                ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
                // Seven columns share the screen width minus dp_41. For example, a 1080 px screen
                // with dp_41 at 123 px gives (1080 - 123) / 7 = 136 px per column after integer
                // division.
                layoutParams.width = (ScreenUtil.getScreenWidth() - ResUtil.getDp(R.dimen.dp_41)) / 7;
                itemLayout.setLayoutParams(layoutParams);

                // 上午
                final SchedulesVo morningSchedules = vo.morningSchedules;
                if (morningSchedules != null) {
                    morningTv.setText(morningSchedules.getStatusStr());
                    morningTv.setTextColor(ContextCompat.getColor(mContext, morningSchedules.getStatusStrColor()));
                    // The colors are reset on every bind because item views are recycled and may
                    // still carry another slot's highlight.
                    morningView.setVisibility(morningSchedules.hasNum() ? View.VISIBLE : View.GONE);
                    morningView.setBackgroundResource(R.color.light_main);
                    // Restores the selected style when this position and timeFlag match the stored
                    // selection.
                    if (mCheckedDatePos == position && mCheckedTimeFlag == morningSchedules.timeFlag) {
                        morningTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                        morningView.setBackgroundResource(R.color.main);
                    }
                    holder.setOnClickListener(R.id.morning_layout, view -> {
                        // The schedule is looked up from the holder's current layout position at
                        // click time rather than from the bound position.
                        int index = holder.getLayoutPosition();
                        SchedulesVo schedule = mDateList.get(index).morningSchedules;
                        // Taps on empty slots, or on slots without numbers, do nothing.
                        if (schedule != null && schedule.hasNum()) {
                            // Views are restyled only when the selection changes. A repeated tap
                            // on the same slot still calls getNumber.
                            if (mCheckedDatePos != index || mCheckedTimeFlag != schedule.timeFlag) {
                                mCheckedDatePos = index;
                                mCheckedTimeFlag = schedule.timeFlag;
                                // Null until the first selection is made.
                                if (mCheckedTv != null && mCheckedView != null) {
                                    mCheckedTv.setTextColor(ContextCompat.getColor(mContext, R.color.main));
                                    mCheckedView.setBackgroundResource(R.color.light_main);
                                }
                                mCheckedTv = morningTv;
                                mCheckedView = morningView;
                                mCheckedTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                                mCheckedView.setBackgroundResource(R.color.main);
                            }
                            getNumber(schedule, mDocVo, vo.date);
                        }
                    });
                } else {
                    morningTv.setText("");
                    morningView.setVisibility(View.GONE);
                }
                // 下午
                final SchedulesVo afternoonSchedules = vo.afternoonSchedules;
                if (afternoonSchedules != null) {
                    afternoonTv.setText(afternoonSchedules.getStatusStr());
                    afternoonTv.setTextColor(ContextCompat.getColor(mContext, afternoonSchedules.getStatusStrColor()));
                    afternoonView.setVisibility(afternoonSchedules.hasNum() ? View.VISIBLE : View.GONE);
                    afternoonView.setBackgroundResource(R.color.light_main);
                    if (mCheckedDatePos == position && mCheckedTimeFlag == afternoonSchedules.timeFlag) {
                        afternoonTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                        afternoonView.setBackgroundResource(R.color.main);
                    }
                    holder.setOnClickListener(R.id.afternoon_layout, view -> {
                        int index = holder.getLayoutPosition();
                        SchedulesVo schedule = mDateList.get(index).afternoonSchedules;
                        if (schedule != null && schedule.hasNum()) {
                            if (mCheckedDatePos != index || mCheckedTimeFlag != schedule.timeFlag) {
                                mCheckedDatePos = index;
                                mCheckedTimeFlag = schedule.timeFlag;
                                if (mCheckedTv != null && mCheckedView != null) {
                                    mCheckedTv.setTextColor(ContextCompat.getColor(mContext, R.color.main));
                                    mCheckedView.setBackgroundResource(R.color.light_main);
                                }
                                mCheckedTv = afternoonTv;
                                mCheckedView = afternoonView;
                                mCheckedTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                                mCheckedView.setBackgroundResource(R.color.main);
                            }
                            getNumber(schedule, mDocVo, vo.date);
                        }
                    });
                } else {
                    afternoonTv.setText("");
                    afternoonView.setVisibility(View.GONE);
                }
                // 晚班
                if (isShowNight) {
                    final SchedulesVo nightSchedules = vo.nightSchedules;
                    if (nightSchedules != null) {
                        String status = nightSchedules.getStatusStr();
                        nightTv.setText(status);
                        nightTv.setTextColor(ContextCompat.getColor(mContext, nightSchedules.getStatusStrColor()));
                        nightView.setVisibility(nightSchedules.hasNum() ? View.VISIBLE : View.GONE);
                        nightView.setBackgroundResource(R.color.light_main);
                        if (mCheckedDatePos == position && mCheckedTimeFlag == nightSchedules.timeFlag) {
                            nightTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            nightView.setBackgroundResource(R.color.main);
                        }
                        holder.setOnClickListener(R.id.night_layout, view -> {
                            int index = holder.getLayoutPosition();
                            SchedulesVo schedule = mDateList.get(index).nightSchedules;
                            if (schedule != null && schedule.hasNum()) {
                                if (mCheckedDatePos != index || mCheckedTimeFlag != schedule.timeFlag) {
                                    mCheckedDatePos = index;
                                    mCheckedTimeFlag = schedule.timeFlag;
                                    if (mCheckedTv != null && mCheckedView != null) {
                                        mCheckedTv.setTextColor(ContextCompat.getColor(mContext, R.color.main));
                                        mCheckedView.setBackgroundResource(R.color.light_main);
                                    }
                                    mCheckedTv = nightTv;
                                    mCheckedView = nightView;
                                    mCheckedTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                                    mCheckedView.setBackgroundResource(R.color.main);
                                }
                                getNumber(schedule, mDocVo, vo.date);
                            }
                        });
                    } else {
                        nightTv.setText("");
                        nightView.setVisibility(View.GONE);
                    }
                } else {
                    holder.setVisible(R.id.night_layout, false);
                }
            }
        };
        // Dates are laid out horizontally, one column per date.
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    private void setClick() {
        findViewById(R.id.back_iv).setOnClickListener(view -> finish());
        // Which request is sent depends on mIsCollected. A tap before the doctor is known does
        // nothing.
        RxUtil.setOnClickListener(mCollectStateTv, view -> {
            if (mDocVo == null) {
                return;
            }
            if (mIsCollected) {
                cancelCollectDoc();
            } else {
                addCollectDoc();
            }
        });
        RxUtil.setOnClickListener(mGoodAtTv, view -> {
            // The detail page opens only when there is text to show. Tapping the introduction does
            // the same with doctorResume.
            if (mDocVo != null && !TextUtils.isEmpty(mDocVo.doctorGoodAt)) {
                jumpToDocInfo("擅长", mDocVo.doctorGoodAt);
            }
        });
        RxUtil.setOnClickListener(mIntroductionTv, view -> {
            if (mDocVo != null && !TextUtils.isEmpty(mDocVo.doctorResume)) {
                jumpToDocInfo("简介", mDocVo.doctorResume);
            }
        });
        setNestScrollListener();
    }

    private void addCollectDoc() {
        // collectSources is 3 in cloud mode and 2 otherwise.
        HttpEnginer.newInstance()
                .addUrl("auth/doctorCollect/addDoctorCollect")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("doctorCode", mDocVo.doctorCode)
                .addParam("departmentCode", mDocVo.departmentCode)
                .addParam("departmentName", mDocVo.departmentName)
                .addParam("doctorLevel", mDocVo.doctorLevel)
                .addParam("doctorName", mDocVo.doctorName)
                .addParam("collectSources", mIsCloud ? 3 : 2)
                .post(new HttpCallback<BaseHttpResultVo>() {
                    @Override
                    protected void onSuccess(BaseHttpResultVo vo) {
                        // Only a non-null response with code 200 counts as success; any other code
                        // shows the failure toast.
                        if (vo != null && vo.code == 200) {
                            ToastUtil.showLong("收藏成功");
                            // The event is posted before the destroyed check, so other subscribers
                            // hear it even after this page has gone.
                            EventBus.getDefault().post(new Event<>("CollectDocSucceedEvent"));
                            if (!isDestroyed()) {
                                mIsCollected = true;
                                // The collectId returned in data is stored because the cancel
                                // request needs it.
                                JSONObject object = JSON.parseObject(vo.data);
                                mDocCollectedId = object.getLongValue("collectId");
                                setCollectData(true);
                            }
                        } else {
                            ToastUtil.showLong("收藏失败");
                        }
                    }

                    @Override
                    public void onFailed(ApiException e) {
                        ToastUtil.showLong("收藏失败");
                    }
                });
    }

    private void cancelCollectDoc() {
        // Identifies the collect record by mDocCollectedId alone.
        HttpEnginer.newInstance()
                .addUrl("auth/doctorCollect/cancelDoctorCollect")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("collectId", mDocCollectedId)
                .post(new HttpCallback<BaseHttpResultVo>() {
                    @Override
                    protected void onSuccess(BaseHttpResultVo vo) {
                        if (vo != null && vo.code == 200) {
                            ToastUtil.showLong("取消收藏成功");
                            EventBus.getDefault().post(new Event<>("CollectDocSucceedEvent"));
                            // UI state is touched only while the activity is still alive.
                            if (!isDestroyed()) {
                                mIsCollected = false;
                                setCollectData(false);
                            }
                        } else {
                            ToastUtil.showLong("收藏操作失败");
                        }
                    }

                    @Override
                    public void onFailed(ApiException e) {
                        ToastUtil.showLong("取消失败");
                    }
                });
    }

    private void jumpToDocInfo(String title, String content) {
        ARouter.getInstance()
                .build("/appoint/DocInfoActivity")
                .withString("title", title)
                .withString("content", content)
                .navigation();
    }

    private void setNestScrollListener() {
        final LinearLayout docLayout = findViewById(R.id.doc_layout);
        final CardView cardView = findViewById(R.id.card_view);
        NestedScrollView scrollView = findViewById(R.id.scroll_view);
        // The cast chooses NestedScrollView's own listener overload for the lambda.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // 计算比例
            float ratio = (float) scrollY / (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight());
            // The card fades out while the top bar's doctor layout fades in by the same amount.
            cardView.setAlpha(1 - ratio);
            docLayout.setAlpha(ratio);
        });
    }

    private void setData() {
        // 设置是否有晚班
        if (mDocVo.listSchedule != null && !mDocVo.listSchedule.isEmpty()) {
            for (SchedulesVo vo : mDocVo.listSchedule) {
                if (vo.timeFlag == 3) {
                    isShowNight = true;
                    break;
                }
            }
        }
        // 设置是否收藏
        mDocCollectedId = mDocVo.doctorCollectId;
        mIsCollected = mDocVo.isCollected();
        setCollectData(mIsCollected);

        // Shows or hides the night row to match the columns' night slots.
        setVisible(R.id.night_ll, isShowNight);
        mDocTv.setText(mDocVo.doctorName);
        mDocLevelTv.setText(mDocVo.doctorLevel);
        mDocLevelTv.setVisibility(TextUtils.isEmpty(mDocVo.doctorLevel) ? View.GONE : View.VISIBLE);
        mDeptTv.setText(mDocVo.departmentName);
        mBarDocTv.setText(mDocVo.doctorName);
        mBarDocLevelTv.setText(mDocVo.doctorLevel);
        mBarDocLevelTv.setVisibility(TextUtils.isEmpty(mDocVo.doctorLevel) ? View.GONE : View.VISIBLE);
        mBarDeptTv.setText(mDocVo.departmentName);
        mGoodAtTv.setText(mDocVo.doctorGoodAt);
        mIntroductionTv.setText(mDocVo.doctorResume);
        // 设置医生头像
        LoadDocHeaderHelper.loadHeader(mContext, mDocVo.doctorCode, findViewById(R.id.doc_header_iv));
        LoadDocHeaderHelper.loadHeader(mContext, mDocVo.doctorCode, findViewById(R.id.bar_doc_header_iv));
        // These views exist only in cloud mode.
        if (mIsCloud) {
            // 设置就诊量、评分
            mJzlTv.setText(String.valueOf(mDocVo.visitingVolume));
            mScoreTv.setText(getScore(mDocVo.score));
        }
    }

    private void setCollectData(boolean isCollected) {
        Drawable drawable = getResources().getDrawable(isCollected ? R.drawable.common_icon_collected : R.drawable.common_icon_uncollect);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mCollectStateTv.setText(isCollected ? "已收藏" : "收藏");
        mCollectStateTv.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Uses the default-locale number format with at most one fraction digit. For example, 4.56
     * gives "4.6" and 5.0 gives "5".
     */
    private String getScore(double score) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(1);
        return format.format(score);
    }

    private void initData() {
        // Both codes are needed to run the query path.
        if (!TextUtils.isEmpty(mDocCode) && !TextUtils.isEmpty(mDeptCode)) {
            queryDateList();
        } else {
            // This path relies on the docVo extra as well, because handleData reads
            // mDocVo.listSchedule.
            ArrayList<DateVo> list = getIntent().getParcelableArrayListExtra("dateList");
            handleData(list);
        }
    }

    // 查询排班日期
    private void queryDateList() {
        // Cancelling the loading dialog cancels both helper queries.
        showLoadingDialog("排班信息查询中...", () -> {
            QueryScheduleDateHelper.getInstance().cancel();
            QueryDocsHelper.getInstance().cancel();
        });
        // On success the date list is passed on to the doctor query. An empty result or a failure
        // shows a toast and closes the dialog.
        QueryScheduleDateHelper.getInstance()
                .setHospAreaVo(mHospAreaVo)
                .setOnQuerySuccessListener(this::queryScheduleDocs)
                .setOnQueryEmptyListener(() -> {
                    ToastUtil.showLong("排班日期查询失败");
                    dismissLoadingDialog();
                })
                .setOnQueryFailListener(msg -> {
                    ToastUtil.showLong(msg);
                    dismissLoadingDialog();
                })
                .queryScheduleDate(DocHomeActivity.this);
    }

    // 查询排班医生
    private void queryScheduleDocs(List<DateVo> list) {
        // The finish listener closes the loading dialog in both the success and failure cases.
        QueryDocsHelper.getInstance()
                .setHospAreaVo(mHospAreaVo)
                .setOnQuerySuccessListener(queryDocs -> queryDocsSuccess(list, queryDocs))
                .setOnQueryFailListener(() -> ToastUtil.showLong("查询失败"))
                .setOnQueryFinishListener(this::dismissLoadingDialog)
                .queryDocs(DocHomeActivity.this, mDeptCode, mIsCloud);
    }

    /**
     * Takes the first doctor whose doctorCode equals mDocCode. If none matches, nothing is shown.
     */
    private void queryDocsSuccess(List<DateVo> dateList, List<DocVo> docList) {
        for (DocVo vo : docList) {
            if (vo.doctorCode.equals(mDocCode)) {
                mDocVo = vo;
                setData();
                // The cast requires the helper to hand over an ArrayList.
                handleData((ArrayList<DateVo>) dateList);
                break;
            }
        }
    }

    /**
     * Returns early when there are no dates or the doctor has no schedules.
     */
    private void handleData(ArrayList<DateVo> list) {
        mDateList.clear();
        mDateList.addAll(list);
        if (mDateList.size() == 0) {
            return;
        }
        // 拿到请求到的排班信息
        List<SchedulesVo> scheduleList = mDocVo.listSchedule;
        if (scheduleList == null || scheduleList.size() == 0) {
            return;
        }
        // 根据timeFlag填入对应的时间轴中
        showLoadingDialog();
        for (SchedulesVo vo : scheduleList) {
            for (DateVo dateVo : mDateList) {
                // A schedule matches a date when the first ten characters of scheduleDate and date
                // are equal, so both strings need at least ten characters.
                if (!TextUtils.isEmpty(vo.scheduleDate) && !TextUtils.isEmpty(dateVo.date) && vo.scheduleDate.substring(0, 10).equals(dateVo.date.substring(0, 10))) {
                    // timeFlag 1 is morning, 2 is afternoon and 3 is night; other values are
                    // ignored. A later schedule with the same date and flag overwrites an earlier
                    // one.
                    if (vo.timeFlag == 1) {
                        dateVo.morningSchedules = vo;
                    } else if (vo.timeFlag == 2) {
                        dateVo.afternoonSchedules = vo;
                    } else if (vo.timeFlag == 3) {
                        dateVo.nightSchedules = vo;
                    }
                }
            }
        }
        dismissLoadingDialog();
        // Columns are redrawn only after every slot has been attached.
        mAdapter.notifyDataSetChanged();
    }

    private void getEvaluateData() {
        getEvaluateLabList();
        getEvaluateList();
    }

    // 获取评价标签
    private void getEvaluateLabList() {
        // Sends templateIdArr "2" with the doctor code as form parameters.
        new NetworkTask()
                .setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/evaluation/queryPatientEvaluateLabelList")
                .addParameter("templateIdArr", "2")
                .addParameter("doctorCode", mDocVo == null ? mDocCode : mDocVo.doctorCode)
                .onSuccess((code, data, remark) -> {
                    List<EvaluateLabVo> list = JSON.parseArray(data, EvaluateLabVo.class);
                    // An empty or unparsable response leaves the tag layout as it is.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    addEvaluateLabs(list);

                })
                .post(this);
    }

    /**
     * Each tag becomes a 24 dp tall pill with 10 dp side padding and margins. Tags are appended,
     * so a second call adds them again.
     */
    private void addEvaluateLabs(List<EvaluateLabVo> list) {
        for (int i = 0; i < list.size(); i++) {
            RoundTextView tv = new RoundTextView(mContext);
            tv.setText(list.get(i).getTitleCount());
            tv.setTextSize(12);
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.appoint_evaluate_tag_text_color));
            tv.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.appoint_evaluate_tag_bg_color));
            tv.getDelegate().setCornerRadius(ResUtil.getDp(R.dimen.dp_12));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(ResUtil.getDp(R.dimen.dp_10), 0, ResUtil.getDp(R.dimen.dp_10), 0);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ResUtil.getDp(R.dimen.dp_24));
            layoutParams.setMargins(0, ResUtil.getDp(R.dimen.dp_5), ResUtil.getDp(R.dimen.dp_10), ResUtil.getDp(R.dimen.dp_5));
            tv.setLayoutParams(layoutParams);
            mEvaluateLabLayout.addView(tv);
        }
    }

    // 获取评价列表
    private void getEvaluateList() {
        // Requests the first page of ten evaluations.
        new NetworkTask()
                .setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/evaluation/queryPatientEvaluateDetailsList")
                .addParameter("templateIdArr", "2")
                .addParameter("doctorCode", mDocVo == null ? mDocCode : mDocVo.doctorCode)
                .addParameter("pageNo", 1)
                .addParameter("pageSize", 10)
                .onSuccess((code, data, remark) -> {
                    List<EvaluateVo> list = JSON.parseArray(data, EvaluateVo.class);
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    mEvaluateList.clear();
                    // With more than two results only the first two are kept and the "more" link
                    // is shown. For example, 5 results show 2 plus the link, while 2 results show
                    // both.
                    if (list.size() > 2) {
                        mMoreEvaluateTv.setVisibility(View.VISIBLE);
                        mEvaluateList.addAll(list.subList(0, 2));
                    } else {
                        mEvaluateList.addAll(list);
                    }
                    mEvaluateAdapter.notifyDataSetChanged();
                })
                .post(this);
    }

    @Override
    public void onEventBus(Event event) {
        if ("AppointSuccessEvent".equals(event.action)) {
            finish();
        }
    }
}
