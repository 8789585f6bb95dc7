/*
 * Hosts the remote consultation chat. Routed extras supply the login user, consult and chat ids,
 * which are repacked as arguments for a RemoteServiceChatFragment added to the container view.
 * setTitle, public for any holder of an OrderInfoVo, puts the doctor name in the toolbar title. It
 * shows a help menu item only when remoteBusId is 5, and that item opens a web page through
 * ARouter.
 */
package com.dallavan.remoteservice.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.chat.model.OrderInfoVo;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.remoteservice.R;
import com.dallavan.remoteservice.fragment.RemoteServiceChatFragment;

@Route(path = "/remoteservice/RemoteServiceChatActivity")
public class RemoteServiceChatActivity extends BaseActivity {
    private TextView mTitleTv;
    private TextView issueTv;
    /**
     * Assigned by the generated Autowired injector from the extra named here; package-private so
     * that injector in the same package can write it.
     */
    @Autowired(name = "LoginUserId")
    String mUserId;
    @Autowired(name = "consultId")
    String mConsultId;
    @Autowired(name = "userId")
    String mGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_service_activity_chat);
        initView();
    }

    private void initView() {
        initToolbar("");
        mTitleTv = (TextView) mToolbar.findViewById(R.id.title_tv);

        // The Intent only serves to build a Bundle: getExtras is non-null because putExtra has
        // already added values, so the fragment receives userId, chatType 2, LoginUserId and
        // consultId together.
        Intent intent = new Intent();
        intent.putExtra("userId", mGroupId);
        intent.putExtra("chatType", 2);
        Bundle bundle = intent.getExtras();
        bundle.putString("LoginUserId", mUserId);
        bundle.putString("consultId", mConsultId);

        RemoteServiceChatFragment chatFragment = new RemoteServiceChatFragment();
        chatFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, chatFragment);
        transaction.commit();
    }

    @SuppressLint("SetTextI18n")
    public void setTitle(OrderInfoVo orderInfoVo){
        // A null or empty doctor name leaves just the "医生" suffix as the title.
        String dealUserName = TextUtils.isEmpty(orderInfoVo.doctorName) ? "" : orderInfoVo.doctorName;
        mTitleTv.setText(dealUserName + "医生");
        // issueTv exists only after the options menu is built; a call before that skips the
        // visibility change, and the menu then starts the item hidden.
        if(issueTv!=null) issueTv.setVisibility(orderInfoVo.remoteBusId==5 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu_tv, menu);

        MenuItem addPayMenuItem = menu.findItem(R.id.item_common);
        issueTv = (TextView) addPayMenuItem.getActionView();
        // Stays hidden until setTitle sees remoteBusId 5.
        issueTv.setVisibility(View.GONE);
        issueTv.setText("如何视频?");
        // The help URL is the configured base URL plus a fixed path, opened through the shared
        // WebActivity route.
        RxUtil.setOnClickListener(issueTv, v -> {
            String url = HttpUrlUtil.getBaseHttpUrl()+"/app/#/yhztip";
            ARouter.getInstance().build("/common/WebActivity")
                    .withString("title","如何视频")
                    .withString("url", url)
                    .navigation();
        });
        return super.onCreateOptionsMenu(menu);
    }
}
