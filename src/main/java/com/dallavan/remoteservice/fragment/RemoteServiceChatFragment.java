/*
 * Remote-service chat fragment built on BaseChatFragment, with its own layout.
 */
package com.dallavan.remoteservice.fragment;

import com.dallavan.chat.fragment.BaseChatFragment;
import com.dallavan.remoteservice.R;
import com.dallavan.remoteservice.activity.RemoteServiceChatActivity;

public class RemoteServiceChatFragment extends BaseChatFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.remote_service_fragment_chat;
    }

    /**
     * The host must be RemoteServiceChatActivity, whose title comes from the inherited order info.
     */
    @Override
    protected void setActivityTitle() {
        ((RemoteServiceChatActivity) mActivity).setTitle(mOrderInfoVo);
    }
}
