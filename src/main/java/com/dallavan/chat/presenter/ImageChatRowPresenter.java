package com.dallavan.chat.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.chat.row.ImageChatRow;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * 图片
 */
public class ImageChatRowPresenter extends EaseChatRowPresenter {
    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new ImageChatRow(cxt, message, position, adapter);
    }

    /**
     * 点击查看大图
     */
    @Override
    public void onBubbleClick(EMMessage message) {
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        ARouter.getInstance().build("/common/ImgActivity")
                .withString("url", TextUtils.isEmpty(body.getRemoteUrl()) ? body.getLocalUrl() : body.getRemoteUrl())
                .navigation();
    }
}
