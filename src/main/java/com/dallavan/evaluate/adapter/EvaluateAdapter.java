/*
 * Binds each EvaluateVo to a list row: patient name, time, text, a star bar and a flow of label
 * chips. Scores are halved and rounded to a count of filled stars. The label flow is rebuilt from
 * scratch on every bind, because the same row view can be bound again.
 */
package com.dallavan.evaluate.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.view.StarBar;
import com.dallavan.evaluate.R;
import com.dallavan.evaluate.model.EvaluateVo;

import java.util.List;

public class EvaluateAdapter extends CommonAdapter<EvaluateVo> {

    public EvaluateAdapter(Context context, int layoutId, List<EvaluateVo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, EvaluateVo evaluateVo, int position) {
        holder.setText(R.id.name_tv, evaluateVo.patientName);
        holder.setText(R.id.time_tv, evaluateVo.evaluateTime);
        holder.setText(R.id.evaluate_content_tv, evaluateVo.content);
        StarBar starBar = holder.getView(R.id.star_bar);
        // The score is halved and rounded half up: a score of 7 gives round(3.5) = 4 stars, and 9
        // gives round(4.5) = 5.
        starBar.setFillStarNum((int) Math.round(evaluateVo.score / 2.0)).refreshStars();
        FlowLayout flowLayout = holder.getView(R.id.flow_layout);
        // Null or empty labels hide the flow and return early; chips from an earlier bind stay in
        // place but are not shown.
        if (evaluateVo.labelList == null || evaluateVo.labelList.size() == 0) {
            flowLayout.setVisibility(View.GONE);
            return;
        }
        // Visibility must be restored here, because an earlier bind of this row may have hidden
        // the flow in the branch above.
        flowLayout.setVisibility(View.VISIBLE);
        // Removes the chips from the row's previous binding so labels don't pile up.
        flowLayout.removeAllViews();
        for (int i = 0; i < evaluateVo.labelList.size(); i++) {
            // Each label becomes a rounded chip sized from the dp_20, dp_10 and dp_5 dimensions,
            // with no top or bottom padding.
            RoundTextView childView = new RoundTextView(mContext);
            childView.setText(evaluateVo.labelList.get(i).title);
            // The value 10 is in sp, the default unit of TextView.setTextSize(float).
            childView.setTextSize(10);
            childView.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
            childView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_color));
            childView.getDelegate().setCornerRadius(ResUtil.getDp(R.dimen.dp_10));
            childView.setGravity(Gravity.CENTER);
            childView.setPadding(ResUtil.getDp(R.dimen.dp_10), 0, ResUtil.getDp(R.dimen.dp_10), 0);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ResUtil.getDp(R.dimen.dp_20));
            layoutParams.setMargins(0, ResUtil.getDp(R.dimen.dp_5), ResUtil.getDp(R.dimen.dp_10), ResUtil.getDp(R.dimen.dp_5));
            childView.setLayoutParams(layoutParams);
            flowLayout.addView(childView);
        }
    }
}
