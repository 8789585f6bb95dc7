/*
 * Replacement for EaseUI's chat row (see com.hyphenate.easeui.EaseUI): a subclass inflates its
 * layout, finds its views and fills them; the base finds the send-status views (progress_bar,
 * msg_status) and shows a sent message's status.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;

public abstract class EaseChatRow extends LinearLayout {
    protected Context context;
    protected LayoutInflater inflater;
    protected EMMessage message;
    protected int position;
    protected BaseAdapter adapter;
    protected ProgressBar progressBar;
    protected ImageView statusView;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        onInflateView();
        progressBar = findViewById(R.id.progress_bar);
        statusView = findViewById(R.id.msg_status);
        onFindViewById();
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onSetUpView();

    /** Spinner while sending, the status icon when sending failed. */
    protected void onViewUpdate(EMMessage msg) {
        if (progressBar != null) progressBar.setVisibility(msg.status() == EMMessage.Status.INPROGRESS || msg.status() == EMMessage.Status.CREATE ? VISIBLE : GONE);
        if (statusView != null) statusView.setVisibility(msg.status() == EMMessage.Status.FAIL ? VISIBLE : GONE);
    }

    public void setUpView(EMMessage message, int position) {
        this.message = message;
        this.position = position;
        onSetUpView();
    }

    public void updateView(EMMessage msg) {
        onViewUpdate(msg);
    }
}
