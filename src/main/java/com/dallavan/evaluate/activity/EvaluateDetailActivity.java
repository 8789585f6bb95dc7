/*
 * Shows a read-only view of a submitted evaluation that arrives as JSON. onCreate parses the
 * detailJson extra into an EvaluateDetailVo. initView then fills up to three optional sections
 * from it: a star list of scores, the free-text content and a flow of label chips. Each section is
 * filled only when its data is present, so an empty or missing JSON leaves just the toolbar.
 */
package com.dallavan.evaluate.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.view.StarBar;
import com.dallavan.evaluate.R;
import com.dallavan.evaluate.model.EvaluateDetailVo;
import com.dallavan.evaluate.model.EvaluateScoreVo;

@Route(path = "/evaluate/EvaluateDetailActivity")
public class EvaluateDetailActivity extends BaseActivity {

    /**
     * Null until onCreate parses mDetailJson. It stays null when the extra is empty, and initView
     * then stops after the toolbar.
     */
    private EvaluateDetailVo mEvaluateDetailVo;

    /**
     * Set from the "detailJson" intent extra by this activity's ARouter injector.
     */
    @Autowired(name = "detailJson")
    String mDetailJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose sections look up their views with
        // findViewById.
        setContentView(R.layout.evaluate_activity_detail);
        // An empty or null string skips parsing rather than being handed to fastjson.
        if (!TextUtils.isEmpty(mDetailJson)) {
            mEvaluateDetailVo = JSON.parseObject(mDetailJson, EvaluateDetailVo.class);
        }
        initView();
    }

    private void initView() {
        initToolbar("服务评价");
        if (mEvaluateDetailVo == null) {
            return;
        }
        // A null or empty list skips its section, leaving those views unfilled.
        if (mEvaluateDetailVo.scoreList != null && mEvaluateDetailVo.scoreList.size() > 0) {
            initScoreAdapter();
        }
        if (!TextUtils.isEmpty(mEvaluateDetailVo.content)) {
            ((TextView) findViewById(R.id.evaluate_content_tv)).setText(mEvaluateDetailVo.content);
        }
        if (mEvaluateDetailVo.labelList != null && mEvaluateDetailVo.labelList.size() > 0) {
            addLab();
        }
    }

    /**
     * Builds one rounded chip per label title, in list order, and appends each to the FlowLayout.
     */
    private void addLab() {
        FlowLayout flFlowlayout = findViewById(R.id.flow_layout);
        for (int i = 0; i < mEvaluateDetailVo.labelList.size(); i++) {
            RoundTextView tv = new RoundTextView(mContext);
            tv.setText(mEvaluateDetailVo.labelList.get(i).title);
            tv.setTextSize(10);
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
            tv.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_color));
            tv.getDelegate().setCornerRadius(ResUtil.getDp(R.dimen.dp_10));
            tv.setGravity(Gravity.CENTER);

            tv.setPadding(ResUtil.getDp(R.dimen.dp_10), 0, ResUtil.getDp(R.dimen.dp_10), 0);

            // Height comes from dp_20, and width from the text plus dp_10 padding on each side.
            // Margins of dp_5 above and below and dp_10 on the right separate the chips.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ResUtil.getDp(R.dimen.dp_20));
            params.setMargins(0, ResUtil.getDp(R.dimen.dp_5), ResUtil.getDp(R.dimen.dp_10), ResUtil.getDp(R.dimen.dp_5));
            tv.setLayoutParams(params);

            flFlowlayout.addView(tv);
        }
    }

    /**
     * Lists each score row read-only, with its title and a five-star bar.
     */
    private void initScoreAdapter() {
        CommonAdapter scoreAdapter = new CommonAdapter<EvaluateScoreVo>(mContext, R.layout.evaluate_item_score, mEvaluateDetailVo.scoreList) {
            @Override
            protected void convert(ViewHolder holder, EvaluateScoreVo evaluateScoreVo, int position) {
                holder.setText(R.id.title_tv, evaluateScoreVo.title);

                StarBar starBar = (StarBar) holder.getView(R.id.star_bar);
                // The score is halved and rounded to the nearest whole star, so 7 shows 4 stars
                // and 10 shows 5.
                starBar.setTotalStarNum(5)
                        .setEmptyStarDrawable(R.drawable.evaluate_empty_star_02)
                        .setFillStarDrawable(R.drawable.evaluate_fill_star)
                        .setFillStarNum((int) Math.round(evaluateScoreVo.score / 2.0))
                        .setStarClickable(false)
                        .refreshStars();
            }
        };

        RecyclerView scoreRv = (RecyclerView) findViewById(R.id.score_rv);
        scoreRv.setLayoutManager(new LinearLayoutManager(mContext));
        scoreRv.setAdapter(scoreAdapter);
        // Nested scrolling is turned off so the list scrolls with its parent instead of on its
        // own.
        scoreRv.setNestedScrollingEnabled(false);
    }
}
