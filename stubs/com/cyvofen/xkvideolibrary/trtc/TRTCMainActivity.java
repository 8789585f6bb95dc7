/*
 * Stand-in for the TRTC (Tencent real-time audio and video) room screen of the video library: the
 * video service and the camera are not available here. It enters the room named by its extras
 * (roomId, userId, sdkAppId, userSig, privateMapKey), says so, and hangs up on the button; while it
 * is open the unified-video line counts as busy.
 */
package com.cyvofen.xkvideolibrary.trtc;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvofen.xkvideolibrary.XKVideoServLib;

public class TRTCMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int roomId = getIntent().getIntExtra("roomId", 0);
        int sdkAppId = getIntent().getIntExtra("sdkAppId", 0);
        String userId = getIntent().getStringExtra("userId");
        boolean entered = roomId != 0 && sdkAppId != 0 && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(getIntent().getStringExtra("userSig"));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView stateTv = new TextView(this);
        stateTv.setId(android.R.id.text1);
        stateTv.setText(entered ? "视频通话中：房间" + roomId + "，" + userId : "进房失败：参数不全");
        Button hangUpBtn = new Button(this);
        hangUpBtn.setId(android.R.id.button1);
        hangUpBtn.setText("挂断");
        hangUpBtn.setOnClickListener(v -> finish());
        layout.addView(stateTv);
        layout.addView(hangUpBtn);
        setContentView(layout);
        XKVideoServLib.getInstance().setVideoStart(entered);
    }

    @Override
    protected void onDestroy() {
        XKVideoServLib.getInstance().setVideoStart(false);
        super.onDestroy();
    }
}
