/*
 * Received card row for ExtChufangVo details: it parses the extension JSON and shows the patient
 * name, creation date and expiry date. The whole card is hidden when the extension or the parsed
 * details are missing, and shown again otherwise. onViewUpdate is empty, so status changes do not
 * alter this row.
 */
package com.dallavan.chat.row;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.chat.R;
import com.dallavan.chat.helper.ExtMsgUtil;
import com.dallavan.chat.model.OrderInfoVo;
import com.dallavan.chat.model.ext.ExtChufangVo;
import com.dallavan.chat.model.ext.ExtVo;
import com.hyphenate.chat.EMMessage;

public class ChuFangChatRow extends BaseEaseChatRow {
    TextView date_tv, leftTime_tv, name_tv;
    private OrderInfoVo mOrderInfoVo;
    LinearLayout root_layout;

    public ChuFangChatRow(Context context, EMMessage message, int position, BaseAdapter adapter, OrderInfoVo orderInfoVo) {
        super(context, message, position, adapter);
        mOrderInfoVo = orderInfoVo;
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.chat_chufang_row_received_message, this);
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        leftTime_tv = findViewById(R.id.leftTime_tv);
        name_tv = findViewById(R.id.name_tv);
        date_tv = findViewById(R.id.date_tv);
        root_layout = findViewById(R.id.root_layout);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onSetUpView() {
        super.onSetUpView();
        ExtVo extVo = ExtMsgUtil.getExtVo(message);
        if (extVo == null) {
            root_layout.setVisibility(View.GONE);
            return;
        }
        ExtChufangVo vo = JSON.parseObject(extVo.details, ExtChufangVo.class);
        if (vo == null) {
            root_layout.setVisibility(View.GONE);
            return;
        }
        // Setting VISIBLE here undoes a GONE left by an earlier early return on this same view.
        root_layout.setVisibility(View.VISIBLE);

        name_tv.setText(vo.patientName);
        //设置日期
        date_tv.setText(DateUtil.formatDateStr(vo.createDateTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        //失效时间
        leftTime_tv.setText("（" + DateUtil.formatDateStr(vo.overdueDateTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + "失效）");
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {

    }
}
