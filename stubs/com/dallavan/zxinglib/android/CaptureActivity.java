/*
 * Stand-in for the camera QR scanner (a device): the shortest capture screen. What the camera
 * would read is the code it is given here (typed in the field); "确定" hands it back as the
 * scanner does — the ScanSucceedEvent on EventBus, and the result extra "result" for callers that
 * start it for a result.
 */
package com.dallavan.zxinglib.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.event.Event;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/scan/CaptureActivity")
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText codeEdt = new EditText(this);
        codeEdt.setHint("二维码内容");
        Button confirmBtn = new Button(this);
        confirmBtn.setText("确定");
        confirmBtn.setOnClickListener(v -> {
            String code = codeEdt.getText().toString();
            EventBus.getDefault().post(new Event<>("ScanSucceedEvent", code));
            setResult(RESULT_OK, new Intent().putExtra("result", code));
            finish();
        });
        layout.addView(codeEdt);
        layout.addView(confirmBtn);
        setContentView(layout);
    }
}
