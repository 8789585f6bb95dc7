/*
 * Chat row for a visit record. It inflates one outgoing layout, parses the JSON details of the
 * message's extension into an ExtRecordVo, and shows the visit date, hospital, department and
 * confirmed diagnosis. onViewUpdate maps the message's send status onto the inherited progress bar
 * and status icon.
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
import com.dallavan.chat.model.ext.ExtRecordVo;
import com.dallavan.chat.model.ext.ExtVo;
import com.hyphenate.chat.EMMessage;

public class RecordChatRow extends BaseEaseChatRow {
    TextView date_tv, hosp_tv, dept_tv, diagnose_tv;
    LinearLayout ll_record;

    public RecordChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Only the sent record layout is used, whatever the message direction.
        inflater.inflate(R.layout.chat_record_row_send_message, this);
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        date_tv = findViewById(R.id.date_tv);
        hosp_tv = findViewById(R.id.hosp_tv);
        dept_tv = findViewById(R.id.dept_tv);
        diagnose_tv = findViewById(R.id.diagnose_tv);
        ll_record = findViewById(R.id.ll_record);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        // When there is no extension, or its details parse to null, the method returns early and
        // leaves the text views untouched.
        ExtVo extVo = ExtMsgUtil.getExtVo(message);
        if (extVo == null) {
            return;
        }
        ExtRecordVo vo = JSON.parseObject(extVo.details, ExtRecordVo.class);
        if (vo == null) {
            return;
        }
        // The two patterns handed to DateUtil differ only in the trailing time part, so the visit
        // time is shown as a date.
        date_tv.setText(DateUtil.formatDateStr(vo.visitTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        hosp_tv.setText(vo.hospitalName);
        dept_tv.setText(vo.departmentName);
        diagnose_tv.setText("确认诊断：" + vo.diagnosisName);
    }

    @Override
    protected void onViewUpdate(EMMessage message) {
        // CREATE and INPROGRESS show the spinner, FAIL shows only the status icon, and SUCCESS
        // hides both. Any other status leaves both views as they are.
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
