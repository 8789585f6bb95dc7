/*
 * Replacement for EaseUI's chat input bar (see com.hyphenate.easeui.EaseUI): a text field with a
 * send button, and a picture button.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.easeui.R;

/**
 * Holds only a text field with a send button and a picture button, with no emoji, voice or extend
 * menu as EaseUI's input bar has.
 */
public class EaseChatInputMenu extends LinearLayout {
    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        void onPictureClick();
    }

    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_input_menu, this);
        EditText editText = findViewById(R.id.et_sendmessage);
        findViewById(R.id.btn_send).setOnClickListener(v -> {
            String content = editText.getText().toString();
            if (TextUtils.isEmpty(content.trim()) || listener == null) return;
            editText.setText("");
            listener.onSendMessage(content);
        });
        findViewById(R.id.btn_picture).setOnClickListener(v -> {
            if (listener != null) listener.onPictureClick();
        });
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }
}
