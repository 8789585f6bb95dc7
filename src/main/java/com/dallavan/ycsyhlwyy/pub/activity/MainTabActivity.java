/*
 * Hosts the three-tab main screen (home, messages, me) and, while it lives, handles app-wide bus
 * events. onCreate builds the fragment list before binding views. It then wires the tab layout,
 * starts the video client, registers the device and fetches ads for a logged-in user, and applies
 * any intent extras; onNewIntent applies the extras again. onResume checks for updates and, for a
 * logged-in user whose privacy agreement is not settled, fetches the agreement version and may
 * show a non-cancelable consent dialog. onEventBus reacts to login, logout, family or address
 * choice, payment and unread-count events, passing choices to helpers picked by the shared
 * BaseVariable.source.
 */
package com.dallavan.ycsyhlwyy.pub.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.address.model.AddressVo;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.DeviceUtil;
import com.dallavan.chat.helper.HuanXinHelper;
import com.dallavan.chat.helper.LoginIMHelper;
import com.dallavan.chat.helper.MsgUtil;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.delegate.textconfig.TextConfigDelegate;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.common.model.TextConfigVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.ActivityUtil;
import com.dallavan.common.util.ExitUtil;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.view.dialog.AlertDialog;
import com.dallavan.update.CheckUpdateHelper;
import com.dallavan.update.OptionUpdateThread;
import com.dallavan.video_common.method.TYVideoMeetMethod;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.fragment.HomeFragment;
import com.dallavan.ycsyhlwyy.pub.fragment.MyFragment;
import com.dallavan.ycsyhlwyy.pub.fragment.PrivacyProtectionFragment;
import com.dallavan.ycsyhlwyy.pub.fragment.msg.MsgFragment;
import com.dallavan.ycsyhlwyy.pub.helper.AdvertisementHelper;
import com.dallavan.ycsyhlwyy.pub.helper.BlfyHelper;
import com.dallavan.ycsyhlwyy.pub.helper.CheckAppointmentHelper;
import com.dallavan.ycsyhlwyy.pub.helper.CheckLoginUtil;
import com.dallavan.ycsyhlwyy.pub.helper.DischargeMedicationHelper;
import com.dallavan.ycsyhlwyy.pub.helper.HealthCardHelper;
import com.dallavan.ycsyhlwyy.pub.helper.NavigationHelper;
import com.dallavan.ycsyhlwyy.pub.helper.OperationSearchHelper;
import com.dallavan.ycsyhlwyy.pub.model.MainTabVo;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 主页tab
 */
@Route(path = "/app/MainTabActivity")
public class MainTabActivity extends BaseActivity {

    /**
     * Null until ButterKnife.bind runs in onCreate, so initTab and the intent handlers must be
     * called after it.
     */
    @BindView(R.id.tabLayout)
    CommonTabLayout mTabLayout;

    /**
     * Index order matches the titles and icon arrays: 0 home, 1 messages, 2 me. judgeJumpToMsgPage
     * casts index 1 to MsgFragment, and onRequestPermissionsResult forwards to indexes 1 and 2.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();

    private ArrayList<CustomTabEntity> mEntityList = new ArrayList<>();

    /**
     * Parallel to mSelectedIcons and indexed by tab position; initTab reads one entry per title,
     * so both arrays need at least three entries.
     */
    private int[] mUnselectedIcons = new int[]{R.mipmap.app_icon_home_unselected, R.mipmap.app_icon_msg_unselected, R.mipmap.app_icon_my_unselected};
    private int[] mSelectedIcons = new int[]{R.mipmap.app_icon_home_selected, R.mipmap.app_icon_msg_selected, R.mipmap.app_icon_my_selected};
    private CheckUpdateHelper mCheckUpdateHelper;
    private NetworkTask mSubmitDeviceTask;
    private boolean isFirst = true;
    private AlertDialog mDialog;
    private TYVideoMeetMethod mTYVideoMeetMethod;
    private PrivacyProtectionFragment privacyProtectionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragments are created before the view is set because initTab hands this list to the
        // tab layout.
        mFragmentList.add(new HomeFragment());
        mFragmentList.add(new MsgFragment());
        mFragmentList.add(new MyFragment());

        setContentView(R.layout.app_activity_main);
        ButterKnife.bind(this);

        // Shared flag set while this screen exists and cleared again in onDestroy.
        BaseVariable.mIsMainTabActivityShowed = true;
        initTab();
        initVideo();
        submitDevice();//提交设备
        getAdvertisement();//获取广告

        judgeJumpToMsgPage(getIntent());//判断是否跳转到消息页面
        handleMedicicalReminder(getIntent());//判断是否有消息提醒

        // Seeds the message-tab badge at startup; a later ReceiveIMMsgEvent triggers the same
        // refresh.
        MsgUtil.refreshUnreadMsgCount(this);
    }

    private void initVideo(){
        // Each call builds a new video client, which onEventBus relies on after it destroys the
        // previous one at login.
        mTYVideoMeetMethod = new TYVideoMeetMethod(this,"YOUR_TY_APP_KEY");
        mTYVideoMeetMethod.init("YOUR_TY_APP_KEY");
        loginVideo();
    }

    private void loginVideo(){
        // Without a logged-in user the client stays initialized but is never logged in.
        LoginUserVo loginUserVo = LocalData.getLoginUser();
        if(loginUserVo ==null){
            LogUtil.i("dataLog","患者的loginUser登录空了,不能进行视频");
            return;
        }
        // A null idcard is sent as an empty string, and login still proceeds with only a log line
        // as a warning.
        String idCard = loginUserVo.idcard == null ? "" : loginUserVo.idcard;
        if(idCard.isEmpty()){
            LogUtil.i("dataLog","进入统一视频的身份证空了,会影响统一视频");
        }
        mTYVideoMeetMethod.login(idCard);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Extras on an intent delivered to this existing instance get the same handling as the
        // launch intent.
        super.onNewIntent(intent);
        judgeJumpToMsgPage(intent);//判断是否跳转到消息页面
        handleMedicicalReminder(intent);//判断是否有消息提醒
    }

    /**
     * 是否需要跳转到消息页面
     * @param intent
     */
    private void judgeJumpToMsgPage(Intent intent) {
        boolean jumpMsgPage = intent.getBooleanExtra("jumpMsgPage", false);
        if (jumpMsgPage) {
            // Selects the messages tab and then position 0 inside the message fragment, relying on
            // the list order from onCreate.
            mTabLayout.setCurrentTab(1);
            ((MsgFragment) mFragmentList.get(1)).setCurrentPosition(0);
        }
    }

    /**
     * 是否需要显示医疗提醒弹窗
     * @param intent
     */
    private void handleMedicicalReminder(Intent intent) {
        boolean showReminder = intent.getBooleanExtra("showMedicalReminderDialog", false);
        // The id is read even when no dialog is wanted and is passed on as-is, so it is null if
        // the extra is absent.
        String reminderId = intent.getStringExtra("reminderId");
        if (showReminder) {
            NavigationHelper.showMedicalReminderDialog(reminderId);
        }
    }

    /**
     * 获取广告
     */
    private void getAdvertisement() {
        // Ads are fetched only for a logged-in user; LoginSuccessEvent calls this again after a
        // later login.
        if (!LocalData.isLogin()) {
            return;
        }

        new AdvertisementHelper().getAdvertisement(this);
    }

    /**
     * 检查版本
     */
    private void checkVersion() {
        mCheckUpdateHelper.getServerVersionCode(this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The helper is created lazily here or in onActivityResult, whichever runs first, so both
        // places null-check it.
        if (mCheckUpdateHelper == null) {
            mCheckUpdateHelper = new CheckUpdateHelper(this);
        }

        // Runs on every resume, so the server version is queried each time the screen returns to
        // the front.
        checkVersion();//检查版本
        // The agreement is fetched only when logged in and all three shared privacy flags are
        // false. When the versions match, getAgreementInfo sets two of them, which stops the fetch
        // on later resumes.
        if(LocalData.isLogin() && !BaseVariable.isAgreePrivacyProtectionHandled && !BaseVariable.isAgreeNewestPrivacyProtection && !BaseVariable.isShowAgreePrivacyProtection)
            getAgreementInfo(LocalData.getLoginUser().getHospitalCode());
    }

    /**
     * 提交设备
     */
    private void submitDevice() {
        if (!LocalData.isLogin()) {
            return;
        }

        // The JPush registration ID is sent to the server as channelId.
        String channelId = JPushInterface.getRegistrationID(getApplicationContext());

        LogUtil.d("submitDevice", "channelId====" + channelId);

        // The task object is reused, because this method runs again after LoginSuccessEvent.
        if (mSubmitDeviceTask == null) {
            mSubmitDeviceTask = new NetworkTask();
        }

        // Form-encoded POST to auth/device with a fixed type of 2. Success and failure are only
        // logged, and a failed registration is not retried here.
        mSubmitDeviceTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/device")
                .addParameter("channelId", channelId)
                .addParameter("deviceId", DeviceUtil.getDeviceId(mContext))
                .addParameter("type", 2)
                .addParameter("devicename", DeviceUtil.getDeviceName())
                .addParameter("devicesysversion", DeviceUtil.getSystemVersion())
                .onSuccess((result, message, data) -> {
                    LogUtil.d("submitDevice", "onSuccess: ");
                })
                .onFail((errorCode, message) -> {
                    LogUtil.d("submitDevice", "onFail: ");
                })
                .post(this);
    }

    /**
     * 初始化Tab
     */
    private void initTab() {
        String[] titles = new String[]{
                getString(R.string.app_home), getString(R.string.app_msg), getString(R.string.app_my)
        };
        // One tab entry per title, using the same index i for both icon arrays.
        for (int i = 0; i < titles.length; i++) {
            mEntityList.add(new MainTabVo(titles[i], mSelectedIcons[i], mUnselectedIcons[i]));
        }

        // The tab layout shows the fragments in R.id.framelayout and switches between them by tab
        // index.
        mTabLayout.setTabData(mEntityList, this, R.id.framelayout, mFragmentList);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A logged-in user who has not agreed to the privacy terms is sent back to home on
                // picking messages; a logged-out user may open the tab.
                if (LocalData.isLogin() && position == 1 && !CheckLoginUtil.isAgreePrivacy()) {
                    mTabLayout.setCurrentTab(0);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A permission result is forwarded only to the fragment on the current tab, and only for
        // messages or me; the home fragment never receives one.
        int currentTab = mTabLayout.getCurrentTab();
        if (currentTab == 1) {
            mFragmentList.get(1).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (currentTab == 2) {
            mFragmentList.get(2).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Update results are forwarded only on API 26 and above. The helper is created here if no
        // onResume has run yet.
        if (Build.VERSION.SDK_INT >= 26) {
            if (mCheckUpdateHelper == null) {
                mCheckUpdateHelper = new CheckUpdateHelper(this);
            }
            mCheckUpdateHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and handed to ExitUtil. Other keys return false without calling
        // super, so their default handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExitUtil.ExitApp(this);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        BaseVariable.mIsMainTabActivityShowed = false;


        // A download of an update that is still running is told to stop when this screen is
        // destroyed.
        if (BaseVariable.mIsDownLoadingUpdate) {
            OptionUpdateThread.setStopUpdateThread(true);
        }
        if(mTYVideoMeetMethod != null){
            mTYVideoMeetMethod.onDestroy();
        }
    }

    @Override
    public void onSSOLoginEvent(Event e) {
        // The IM logout happens whenever this instance gets the event, but the base handling runs
        // only while this activity is on top.
        if ("SSOLoginEvent".equals(e.action)) {
            HuanXinHelper.getInstance().logoutIM(false);
        }
        if (ActivityUtil.isTopActivity(MainTabActivity.class.getSimpleName())) {
            super.onSSOLoginEvent(e);
        }
    }

    @Override
    public void onCloseActivityEvent(Event e) {
        if ("CloseAllActivityEvent".equals(e.action)) {
            // e.data must be a Boolean here; true finishes this screen and false leaves it open.
            if ((boolean) e.data) {
                finish();
            }
        }
    }

    @Override
    public void onEventBus(Event e) {
        switch (e.action) {
            case "LoginSuccessEvent":
                // Any logout prompt still showing is closed once the user logs in again.
                if(mLogoutDialog != null)
                mLogoutDialog.dismiss();
                // A logout destroyed the video client, so it is made anew for this user.
                mTYVideoMeetMethod.onDestroy();
                initVideo();
                submitDevice();
                getAdvertisement();
                // IM user info is fetched after login and again after the profile is completed.
                new LoginIMHelper().getIMUserInfo(this);
                break;
            case "CompleteInfoSuccessEvent":
                new LoginIMHelper().getIMUserInfo(this);
                break;
            case "LogoutEvent":
                // The video client is torn down and the badge is cleared; updateUnReadMsgCount
                // also hides the badge whenever LocalData reports logged out.
                mTYVideoMeetMethod.onDestroy();
                updateUnReadMsgCount(0);
                break;
            case "ChangeFamilyEvent":
                FamilyVo familyVo = (FamilyVo) e.data;
                // The screen that started the patient choice sets BaseVariable.source;
                // ZyServiceActivity sets 2 for discharge medication and 3 for operation search.
                // This routes the chosen family member to that feature's helper.
                switch (BaseVariable.source) {
                    case 1: //检查检验列表
                        CheckAppointmentHelper.setCheckAppointSelectPatientCallback(familyVo);
                        break;
                    case 2: //出院带药
                        DischargeMedicationHelper.setDMSelectPatientCallback(familyVo);
                        break;
                    case 3:
                        OperationSearchHelper.setOpSearchSelectPatientCallback(familyVo);
                        break;
                    case 4:
                        BlfyHelper.setBlfySelectPatientCallBack(familyVo);
                        break;
                    case 5:
                        HealthCardHelper.setDMSelectPatientCallback(familyVo);
                    default:

                        break;
                }
                break;
            case "ChangeAddressEvent":
                AddressVo addressVo = (AddressVo) e.data;
                // Address choices always go to BlfyHelper, whatever the source.
                BlfyHelper.setBlfySelectAddressCallBack(addressVo);
                break;
            case "PaySuccessEvent":
            case "PayFailedEvent":
                // The event itself tells the result (posters send no data). It reaches
                // CheckAppointmentHelper only while isToPay is set.
                int successOrFailed = "PaySuccessEvent".equals(e.action) ? 0 : 1;
                if(CheckAppointmentHelper.isToPay){
                    CheckAppointmentHelper.setPayCallback(successOrFailed == 0);
                }
                break;
            case "ReceiveIMMsgEvent":
                MsgUtil.refreshUnreadMsgCount(this);
                break;
            case "RefreshTotalUnreadMsgCount":
                // e.data must be an Integer, since the unboxing cast fails on anything else.
                int unreadCount = (int) e.data;
                updateUnReadMsgCount(unreadCount);
                break;
            case "NewMsgNotifyEvent":
            default:
                break;
        }
    }

    /**
     * Badge on tab 1: for a logged-in user, count 3 shows "3" and count 0 hides it; logged out
     * always hides it.
     */
    private void updateUnReadMsgCount(int count){

        if (!LocalData.isLogin()) {
            mTabLayout.hideMsg(1);
            return;
        }
        if(count > 0) {
            mTabLayout.showMsg(1,count);
            mTabLayout.setMsgMargin(1,-5,5);
        }
        else{
            mTabLayout.hideMsg(1);
        }
    }

    /**
     * 获取隐私协议的协议内容
     * @param hospitalCode
     */
    private void getAgreementInfo(String hospitalCode){
        // The callback stores the server version first, then compares it with the version the user
        // signed.
        TextConfigDelegate delegate = new TextConfigDelegate(this, (TextConfigVo vo) -> {
            BaseVariable.privacyPretectionVersinNo = vo.versionNo;
            // The server version is newer than the signed one. Only a positive signVersionNo
            // counts as signed, both here and for the fragment.
            if(vo.versionNo > vo.signVersionNo){
                BaseVariable.isSignedPrivacyProtection = vo.signVersionNo > 0;
                BaseVariable.isAgreeNewestPrivacyProtection = false;
                // Example: versionNo 3 and signVersionNo 0 open the dialog with false and 3;
                // signVersionNo 2 would pass true and 3.
                privacyProtectionFragment = PrivacyProtectionFragment.newInstance(vo.signVersionNo > 0,vo.versionNo);
                privacyProtectionFragment.setCancelable(false);
                privacyProtectionFragment.show(getSupportFragmentManager(),"privacyProtectionFragment");
            }else if(vo.versionNo == vo.signVersionNo){
                BaseVariable.isSignedPrivacyProtection = true;
                BaseVariable.isAgreeNewestPrivacyProtection = true;
                BaseVariable.isAgreePrivacyProtectionHandled = true;
            }
        });
        // The key selects the privacy-protection text config for this hospital.
        delegate.getTextConfig(hospitalCode,"US_privacy_protect");
    }
}
