/* Replacement for EaseUI's picture row (see com.hyphenate.easeui.EaseUI): the picture in R.id.image. */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;

public class EaseChatRowImage extends EaseChatRow {
    protected ImageView imageView;

    public EaseChatRowImage(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_picture : R.layout.ease_row_sent_picture, this);
    }

    @Override
    protected void onFindViewById() {
        imageView = findViewById(R.id.image);
    }

    @Override
    protected void onSetUpView() {
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        // Takes the local picture first, else the remote url, and lets Glide load either; EaseUI
        // shows a thumbnail and downloads it for received pictures.
        String url = TextUtils.isEmpty(body.getLocalUrl()) ? body.getRemoteUrl() : body.getLocalUrl();
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(R.drawable.ease_default_image)).into(imageView);
    }
}
