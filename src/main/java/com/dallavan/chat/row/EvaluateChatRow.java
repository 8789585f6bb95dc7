/*
 * Evaluation chat row whose layout and content depend on direction: sent messages show a five-star
 * bar filled from an average score, and received ones show text content. The row is hidden unless
 * the message has extension data whose visible-user check passes for the user name given at
 * construction. onFindViewById finds only the view the current direction uses, so mStarBar stays
 * null for received rows and content_tv for sent rows. The set-up branches follow the same split.
 */
package com.dallavan.chat.row;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.chat.R;
import com.dallavan.chat.helper.ExtMsgUtil;
import com.dallavan.chat.model.ext.ExtDetailVo;
import com.dallavan.chat.model.ext.ExtEvaluateDetailVo;
import com.dallavan.chat.model.ext.ExtVo;
import com.dallavan.common.view.StarBar;
import com.hyphenate.chat.EMMessage;

public class EvaluateChatRow extends BaseEaseChatRow {
    /**
     * User name checked against the extension's visible users in onSetUpView.
     */
    private String mUserName;
    LinearLayout root_layout;
    StarBar mStarBar;
    TextView content_tv;//评价内容

    public EvaluateChatRow(Context context, EMMessage message, int position, BaseAdapter adapter, String username) {
        super(context, message, position, adapter);
        mUserName = username;
    }

    @Override
    protected void onInflateView() {
        inflater.inflate((message.direct() == EMMessage.Direct.RECEIVE ? R.layout.chat_evaluate_row_received_message : R.layout.chat_evaluate_row_send_message) , this);
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        root_layout = findViewById(R.id.root_layout);
        if (message.direct() == EMMessage.Direct.SEND) {
            mStarBar = findViewById(R.id.star_bar);
        } else {
            content_tv = findViewById(R.id.content_tv);
        }
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();

        ExtVo extVo = ExtMsgUtil.getExtVo(message);
        // Unlike TextChatRow, missing extension data hides the row here as well.
        if ((extVo == null) || (!extVo.containsVisibleUser(mUserName))) {
            root_layout.setVisibility(GONE);
            return;
        }
        root_layout.setVisibility(VISIBLE);
        if (message.direct() == EMMessage.Direct.SEND) {
            ExtEvaluateDetailVo vo = JSON.parseObject(extVo.details, ExtEvaluateDetailVo.class);
            if (vo == null) {
                return;
            }
            // The score is halved and rounded to a star count. For example, averageScore 7 gives
            // 3.5, which rounds to 4 stars, and 10 gives 5 stars. The stars are not clickable, so
            // the bar only displays the score.
            mStarBar.setTotalStarNum(5)
                    .setEmptyStarDrawable(R.drawable.common_empty_star_02)
                    .setFillStarDrawable(R.drawable.common_fill_star)
                    .setFillStarNum((int) Math.round(vo.averageScore / 2d))
                    .setStarClickable(false)
                    .refreshStars();
        } else {
            ExtDetailVo vo = JSON.parseObject(extVo.details, ExtDetailVo.class);
            // Missing or empty content returns early and leaves whatever text the view already
            // holds.
            if (vo == null || TextUtils.isEmpty(vo.content)) {
                return;
            }
            content_tv.setText(vo.content);
        }
    }

    @Override
    protected void onViewUpdate(EMMessage message) {
        // Only sent rows track status. this.message is the row's own message and decides the
        // direction, while the parameter supplies the status. Received rows leave the progress and
        // status views alone.
        if (this.message.direct() == EMMessage.Direct.SEND) {
            switch (message.status()) {
                case CREATE:
                    onMessageCreate();
                    break;
                case SUCCESS:
                    onMessageSuccess();
                    break;
                case FAIL:
                    onMessageError();
                    break;
                case INPROGRESS:
                    onMessageInProgress();
                    break;
            }
        }
    }

    private void onMessageCreate() {
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }

    private void onMessageSuccess() {
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
    }

    private void onMessageError() {
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
    }

    private void onMessageInProgress() {
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }
}
