/*
 * Lets a patient rate a consultation against a template passed in as JSON, and posts the result as
 * a form. onCreate parses templateJson, and initView builds only the sections the template
 * switches on: star scores, free text and label chips. init prepares a bottom dialog listing 1 to
 * 10 points, and setClick wires the dialog opener and the submit button. Star taps and label
 * selections are written back into the template's own list items, which submit later reads through
 * getScoreParamList and getSelectedLabParamList. The value picked in the dialog lives only as the
 * text of mTvPfResult.
 */
package com.dallavan.evaluate.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.view.InputLinearLayout;
import com.dallavan.common.view.StarBar;
import com.dallavan.evaluate.R;
import com.dallavan.evaluate.model.EvaluateLabVo;
import com.dallavan.evaluate.model.EvaluateScoreVo;
import com.dallavan.evaluate.model.EvaluateTemplateVo;
import com.dallavan.evaluate.model.ParamVo;
import com.demo.recyclerviewdemo.base_adapter.FinalViewholder;
import com.demo.recyclerviewdemo.base_adapter.RecyclerViewSingleAdapter;
import com.demo.recyclerviewdemo.demoBean.TitleDemoBean;
import com.demo.recyclerviewdemo.tool.RecyclerViewTool;
import com.demo.wheelviewdemo.wheel.WheelPicker;
import com.jakewharton.rxbinding2.widget.RxTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

@Route(path = "/evaluate/EvaluateEditActivity")
public class EvaluateEditActivity extends BaseActivity implements WheelPicker.OnItemSelectedListener,
        RecyclerViewSingleAdapter.FinalAdapterListener {

    /**
     * Longest comment allowed; longer input is cut back to this many characters.
     */
    private static final int MAX_NUM = 500;

    private TextView mSubmitTv;
    private EditText mEvaluateEdt;
    /**
     * Parsed from mTemplateJson in onCreate. It is null when the extra is empty, which leaves
     * every section unbuilt and makes submit return early.
     */
    private EvaluateTemplateVo mEvaluateTemplateVo;
    /**
     * Same list object as the template's scoreList, so star taps change the items that are later
     * submitted.
     */
    private List<EvaluateScoreVo> mScoreList;
    private List<EvaluateLabVo> mLabList;

    /**
     * Created on the first submit and reused by later ones.
     */
    private NetworkTask mSubmitTask;
    @Autowired(name = "hisOrderNo")
    String mHisOrderNo;
    @Autowired(name = "doctorCode")
    String mDoctorCode;
    @Autowired(name = "doctorName")
    String mDoctorName;
    @Autowired(name = "templateJson")
    String mTemplateJson;
    /**
     * Sent as templateId on submit; set by the injector from the evaluateTemplateId extra.
     */
    @Autowired(name = "evaluateTemplateId")
    int mTemplateId;

    private RecyclerViewTool mRecyclerViewTool;
    private ArrayList<TitleDemoBean> mDatas;
    private TextView mTvPfResult;
    /**
     * Bottom dialog for picking 1 to 10 points. It is built in initPfDialog, which runs before
     * setClick uses it.
     */
    private Dialog mPfDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate_activity_edit);
        if (!TextUtils.isEmpty(mTemplateJson)) {
            mEvaluateTemplateVo = JSON.parseObject(mTemplateJson, EvaluateTemplateVo.class);
        }

        //布局初始化
        initView();
        //数据初始化
        init();

        // setClick comes last because its listeners read mPfDialog, built by init, and mSubmitTv,
        // found by initView.
        setClick();
    }

    /**
     * 初始化数据
     */
    private void init() {
        initData();
        initPfDialog();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Starts the rating empty, so submit refuses until a value is picked in the dialog.
        mTvPfResult.setText("");
    }

    /**
     * 初始化评分对话框
     *
     */
    private void initPfDialog() {
        View viewPfDialog = View.inflate(EvaluateEditActivity.this, R.layout.dialog_pf, null);
        mPfDialog = new AlertDialog.Builder(EvaluateEditActivity.this)
                .setView(viewPfDialog)
                .create();
        mPfDialog.setCanceledOnTouchOutside(true);
        Window window = mPfDialog.getWindow();
        // The window is pinned to the bottom of the screen and uses the dialog_from_bottom_anim
        // style.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_from_bottom_anim);

        mDatas = new ArrayList<>();
        // Runs for i = 1 to 10, giving titles "1分" through "10分". The index into mDatas is one
        // less than the point value.
        for (int i = 1; i < 11; i++) {
            TitleDemoBean titleDemoBean = new TitleDemoBean();
            titleDemoBean.setTitle(i + "分");
            mDatas.add(titleDemoBean);
        }

        RecyclerView mRecyclerViewActivityBloodSugar = viewPfDialog.findViewById(R.id.recycler_view_acitvity_evaluate_edit);
        // RecyclerViewTool binds item_text rows from mDatas through this activity's oneBindView.
        mRecyclerViewTool = new RecyclerViewTool.Builder(EvaluateEditActivity.this)
                .setList(mDatas)
                .setRecyclerView(mRecyclerViewActivityBloodSugar)
                .setOneItemLayoutResource(R.layout.item_text)
                .setOneAdapterListener(EvaluateEditActivity.this)
                .build();
    }

    @SuppressLint({"ClickableViewAccessibility", "CheckResult", "SetTextI18n"})
    private void initView() {
        initToolbar("患者评价");
        mSubmitTv = findViewById(R.id.submit_tv);
        mTvPfResult = findViewById(R.id.tv_pf_result_activity_fragment);
        // Without a template, only the toolbar, submit button and rating row are set up, and
        // mScoreList, mLabList and mEvaluateEdt stay null.
        if (mEvaluateTemplateVo == null) {
            return;
        }
        // Each section depends on its own template switch, and the score and label sections also
        // need a non-empty list.
        if (mEvaluateTemplateVo.openScoreService()) {
            mScoreList = mEvaluateTemplateVo.scoreList;
            if (mScoreList != null && mScoreList.size() > 0) {
                initScoreAdapter();
            }
        }
        if (mEvaluateTemplateVo.openContentService()) {
            initContentView();
        }
        if (mEvaluateTemplateVo.openLabelService()) {
            mLabList = mEvaluateTemplateVo.labelList;
            if (mLabList != null && mLabList.size() > 0) {
                initLabAdapter();
            }
        }
    }

    /**
     * Editable version of the score list: each row shows a title and a clickable five-star bar.
     */
    private void initScoreAdapter() {
        CommonAdapter scoreAdapter = new CommonAdapter<EvaluateScoreVo>(mContext, R.layout.evaluate_item_score, mScoreList) {
            @Override
            protected void convert(ViewHolder holder, EvaluateScoreVo evaluateScoreVo, int position) {
                holder.setText(R.id.title_tv, evaluateScoreVo.title);
                StarBar starBar = (StarBar) holder.getView(R.id.star_bar);
                // Existing scores are shown by halving with integer division, so a score of 7
                // gives 3 stars.
                starBar.setTotalStarNum(5)
                        .setFillStarNum((int) evaluateScoreVo.score / 2)
                        .setStarClickable(true)
                        .setOnStarClickListener(starNum -> {
                            starBar.setFillStarNum(starNum).refreshStars();
                            // Stores the tap back on the 10-point scale, so 3 stars saves 6, and
                            // hasUnScoreItems then counts the item as scored.
                            evaluateScoreVo.score = starNum * 2;
                        })
                        .refreshStars();
            }
        };

        RecyclerView scoreRv = (RecyclerView) findViewById(R.id.score_rv);
        scoreRv.setLayoutManager(new LinearLayoutManager(mContext));
        scoreRv.setAdapter(scoreAdapter);
        scoreRv.setNestedScrollingEnabled(false);
    }

    @SuppressLint({"ClickableViewAccessibility", "CheckResult", "SetTextI18n"})
    private void initContentView() {
        ViewStub viewStub = findViewById(R.id.view_stub);
        // The text section sits in a ViewStub and is inflated only here, so mEvaluateEdt exists
        // only when the template enables content.
        viewStub.inflate();

        mEvaluateEdt = findViewById(R.id.evaluate_edt);
        TextView numberTv = findViewById(R.id.number_tv);
        mEvaluateEdt.setOnTouchListener((v, event) -> {
            // Once the text passes four lines, the parent is told not to intercept touches so the
            // field can scroll its own text. Returning false keeps normal touch handling.
            mEvaluateEdt.getParent().requestDisallowInterceptTouchEvent(mEvaluateEdt.getLineCount() > 4);
            return false;
        });
        // Over-long text is cut back with setText, which emits again with exactly 500 characters.
        // That second emission passes the filter and updates the counter; the rejected one never
        // reaches it.
        RxTextView.textChanges(mEvaluateEdt).map(CharSequence::toString).filter(s -> {
            if (s.length() > MAX_NUM) {
                ToastUtil.showShort("最多输入" + MAX_NUM + "个字符");
                mEvaluateEdt.setText(s.substring(0, MAX_NUM));
                mEvaluateEdt.setSelection(MAX_NUM);
                return false;
            }
            return true;
        }).subscribe(s -> numberTv.setText(s.length() + "/" + MAX_NUM));
        // 1: keyboard shown, 0: keyboard hidden
        ((InputLinearLayout) findViewById(R.id.root_layout)).setKeyBordStateListener(state -> {
            if (state == 1) {
                mSubmitTv.setVisibility(View.GONE);
            } else if (state == 0) {
                mSubmitTv.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shows label chips in a three-column grid, with each chip's selection state kept on its
     * EvaluateLabVo.
     */
    private void initLabAdapter() {
        CommonAdapter labAdapter = new CommonAdapter<EvaluateLabVo>(mContext, R.layout.evaluate_item_lab, mLabList) {
            @Override
            protected void convert(ViewHolder holder, EvaluateLabVo evaluateLabVo, int position) {
                RoundTextView tagTv = (RoundTextView) holder.getView(R.id.tag_tv);
                tagTv.setText(evaluateLabVo.title);
                tagTv.setTextColor(ContextCompat.getColor(mContext, evaluateLabVo.isSelected ? R.color.white : R.color.main));
                tagTv.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, evaluateLabVo.isSelected ? R.color.main : R.color.white));
                tagTv.setOnClickListener(v -> {
                    // Toggles the flag and redraws every row, so the chip's text and background
                    // colors swap between main and white.
                    evaluateLabVo.isSelected = !evaluateLabVo.isSelected;
                    notifyDataSetChanged();
                });
            }
        };

        RecyclerView labRv = (RecyclerView) findViewById(R.id.lab_rv);
        labRv.setLayoutManager(new GridLayoutManager(mContext, 3));
        labRv.setAdapter(labAdapter);
        labRv.setNestedScrollingEnabled(false);
    }

    /**
     * Stops at the first item with a score below 1 and names it in a toast. A null list counts as
     * fully scored.
     */
    private boolean hasUnScoreItems() {
        if (mScoreList == null) {
            return false;
        }
        for (EvaluateScoreVo evaluateScoreVo : mScoreList) {
            if (evaluateScoreVo.score < 1) {
                ToastUtil.showShort("请对" + evaluateScoreVo.title + "打分");
                return true;
            }
        }
        return false;
    }

    /**
     * Collects only the ids of selected labels. It returns an empty list, never null, when there
     * are none.
     */
    private List<ParamVo> getSelectedLabParamList() {
        List<ParamVo> selectedLabs = new ArrayList<>();
        if (mLabList == null) {
            return selectedLabs;
        }
        for (EvaluateLabVo labVo : mLabList) {
            if (labVo.isSelected) {
                ParamVo paramVo = new ParamVo();
                paramVo.id = labVo.id;
                selectedLabs.add(paramVo);
            }
        }
        return selectedLabs;
    }

    /**
     * Sends every score item with its id and current score, whether or not it was tapped.
     */
    private List<ParamVo> getScoreParamList() {
        List<ParamVo> selectScores = new ArrayList<>();
        if (mScoreList == null) {
            return selectScores;
        }
        for (EvaluateScoreVo evaluateScoreVo : mScoreList) {
            ParamVo paramVo = new ParamVo();
            paramVo.id = evaluateScoreVo.id;
            paramVo.score = evaluateScoreVo.score;
            selectScores.add(paramVo);
        }
        return selectScores;
    }

    /**
     * 设置点击
     *
     */
    private void setClick() {
        RxUtil.setOnClickListener(findViewById(R.id.ll_root_pf_activity_evaluate), v->{
            if (!mPfDialog.isShowing()) {
                mPfDialog.show();
            }
        });
        RxUtil.setOnClickListener(mSubmitTv, v -> {
            // Checks run in a fixed order and stop at the first failure: a template is present,
            // every score is set, text is entered, at least one label is picked when labels exist,
            // and a rating is chosen.
            if (mEvaluateTemplateVo == null) {
                return;
            }
            if (mEvaluateTemplateVo.openScoreService() && hasUnScoreItems()) {
                return;
            }
            // This relies on the same content switch that made initView inflate mEvaluateEdt.
            if (mEvaluateTemplateVo.openContentService() && TextUtils.isEmpty(mEvaluateEdt.getText().toString())) {
                ToastUtil.showShort("请填写评价");
                KeyboardUtil.showSoftInput(mContext, mEvaluateEdt);
                return;
            }
            if (mEvaluateTemplateVo.openLabelService() && CollectionUtils.isNotEmpty(mLabList) && getSelectedLabParamList().size() == 0) {
                ToastUtil.showShort("至少选择一个标签");
                return;
            }

            // mTvPfResult gets text only from a dialog row click in oneBindView.
            if (mTvPfResult.getText().toString().trim().isEmpty()) {
                ToastUtil.showShort("请填写评分");
                return;
            }
            submit();
        });
    }

    /**
     * 提交
     *
     */
    private void submit() {
        // Shows a loading dialog whose cancel action stops the task. The lambda reads mSubmitTask
        // only when invoked, by which point it has been created below.
        showLoadingDialog("提交中...", () -> mSubmitTask.cancel());
        if (mSubmitTask == null) {
            mSubmitTask = new NetworkTask();
        }
        // Parameters go as a form post. Labels and scores are sent as JSON arrays of ParamVo, and
        // scoreListNew strips the 分 suffix, so "8分" goes as "8".
        mSubmitTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/evaluation/addEvaluationDetails")
                .addParameter("templateId", mTemplateId)
                .addParameter("correlationId", mHisOrderNo)
                .addParameter("doctorCode", mDoctorCode)
                .addParameter("doctorName", mDoctorName)
                .addParameter("labelList", JSON.toJSONString(getSelectedLabParamList()))
                .addParameter("scoreList", JSON.toJSONString(getScoreParamList()))
                .addParameter("scoreListNew", mTvPfResult.getText().toString().trim().replace("分",""));//评分
        // Text is added only when the content section exists.
        if (mEvaluateTemplateVo.openContentService()) {
            mSubmitTask.addParameter("content", mEvaluateEdt.getText().toString());
        }
        // On success, the loading dialog closes, an EvaluateSuccessEvent is posted on the EventBus
        // and the screen finishes. On failure, the server message is shown and the screen stays
        // open for another try.
        mSubmitTask.onSuccess((result, code, msg) -> {
            dismissLoadingDialog();
            ToastUtil.showShort("评价成功");
            EventBus.getDefault().post(new Event<>("EvaluateSuccessEvent"));
            finish();
        }).onFail((code, msg) -> {
            dismissLoadingDialog();
            ToastUtil.showLong(msg);
        }).post(this);
    }

    @Override
    public void onItemSelected(WheelPicker picker, String data, int position) {

    }

    /**
     * Binds one dialog row: it shows the row's title and, on click, closes the dialog and copies
     * the title into mTvPfResult, which is the value submit reads.
     */
    @Override
    public void oneBindView(FinalViewholder oneViewholder, int position) {
        RelativeLayout rlRootItemText = (RelativeLayout) oneViewholder.getViewByid(R.id.rl_root_item_text);
        TextView tvNameItemText = (TextView) oneViewholder.getViewByid(R.id.tv_name_item_text);
        TitleDemoBean single = mDatas.get(position);
        // A null title is shown and stored as an empty string, which submit treats as no rating.
        String title = single.getTitle() == null ? "" : single.getTitle();
        tvNameItemText.setText(title);
        rlRootItemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPfDialog == null) {
                    LogUtil.i("dataLog", "评分对话框空了");
                    return;
                }
                if (mPfDialog.isShowing()) {
                    mPfDialog.dismiss();
                }
                mTvPfResult.setText(title);
            }
        });
    }
}
