/*
 * Runs a login screen with two modes, password and SMS verify code, that share one input field and
 * one login button. Rx streams track the typed text, throttle clicks and let a click through only
 * after validation emits true. The mode flag then picks the matching network request. On success
 * the user data is stored, a login event is posted and the saved route is opened with its extras.
 * The mIsNeedAlarm flag is re-armed in onResume and cleared by every deliberate exit, so onPause
 * warns only when something else covers the screen.
 */
package com.dallavan.account.activity;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.account.R;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.HomeListener;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.MD5;
import com.dallavan.baselib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.arouter.IAppService;
import com.dallavan.common.helper.GetVerifyCodeHelper;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RxUtil;
import com.demo.mytooldemo.allbase.tool.SPTool;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录
 */
@Route(path = "/account/LoginActivity")
public class LoginActivity extends BaseActivity {
    private TextView mPwdLoginTv;
    private TextView mCodeLoginTv;
    private LinearLayout mPwdIndicatorLayout;
    private LinearLayout mCodeIndicatorLayout;
    private RoundTextView mPwdLoginView;
    private RoundTextView mCodeLoginView;
    /**
     * Set true by the password tab and false by refreshUIforLoginByCode. It is read by the login
     * click to choose the request, and by getLoginValidObservable to choose the prompt.
     */
    private boolean mIsLoginByPwd = true;//是否密码登录，不是则是验证码登录
    private ImageView mClearIv;
    private EditText mMobileEdt;
    private EditText mPwdEdt;
    private ImageView mPwdShowIv;
    private RoundTextView mGetCodeTv;
    private TextView mLoginTv;
    /**
     * Kept in step with the edit texts by the textChanges subscriptions in setClick; mPwdStr holds
     * either the password or the verify code, depending on mIsLoginByPwd.
     */
    private String mMobileStr;
    private String mPwdStr;
    /**
     * Each login task is created on its first use and reused on later attempts.
     */
    private NetworkTask mGetCodeTask;
    private NetworkTask mLoginTask01;
    private NetworkTask mLoginTask02;
    /**
     * Route to open after a successful login, filled from the intent by the autowired injector;
     * when null, loginSuccess only finishes.
     */
    @Autowired(name = "AROUTER_PATH")
    String mArouterPath;
    /**
     * Extras to forward to mArouterPath; loginSuccess copies only the value types it recognises.
     */
    @Autowired(name = "AROUTER_BUNDLE")
    Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and screen recording of the login form.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);//禁止截屏
        setContentView(R.layout.account_activity_login);
        // Order matters: setClick attaches to the views that initView looks up, and onResume uses
        // the watcher that initHomeListener creates.
        initView();
        setClick();
        initHomeListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posted on the main looper with a 200 ms delay, so the keyboard request runs after
        // onStart has returned.
        new Handler().postDelayed(() -> KeyboardUtil.showSoftInput(mContext, mMobileEdt), 200);
        // Puts the cursor after any prefilled mobile number.
        Editable text = mMobileEdt.getText();
        Selection.setSelection(text, text.length());
    }

    private void initView() {
        mPwdIndicatorLayout = (LinearLayout) findViewById(R.id.pwd_indicator_layout);
        mCodeIndicatorLayout = (LinearLayout) findViewById(R.id.code_indicator_layout);
        mPwdLoginTv = (TextView) findViewById(R.id.pwd_login_tv);
        mCodeLoginTv = (TextView) findViewById(R.id.code_login_tv);
        mPwdLoginView = (RoundTextView) findViewById(R.id.pwd_login_view);
        mCodeLoginView = (RoundTextView) findViewById(R.id.code_login_view);
        mMobileEdt = (EditText) findViewById(R.id.mobile_edt);
        mClearIv = (ImageView) findViewById(R.id.clear_iv);
        mPwdEdt = (EditText) findViewById(R.id.pwd_edt);
        mPwdShowIv = (ImageView) findViewById(R.id.pwd_show_iv);
        mGetCodeTv = findViewById(R.id.get_code_tv);
        mLoginTv = findViewById(R.id.login_tv);

        // The tag holds the show-password state as a Boolean; it must be set before any listener
        // casts it, because unboxing a null tag would throw.
        mPwdShowIv.setTag(false);
        if (!TextUtils.isEmpty(LocalData.getLoginMobile())) {
            mMobileEdt.setText(LocalData.getLoginMobile());
            mClearIv.setVisibility(View.VISIBLE);
            Editable text = mMobileEdt.getText();
            Selection.setSelection(text, text.length());
        }
    }

    @SuppressLint("CheckResult")
    private void setClick() {
        // Setting empty text fires the mobile subscription, which clears mMobileStr and hides this
        // icon.
        mClearIv.setOnClickListener(v -> mMobileEdt.setText(""));//清空手机号
        findViewById(R.id.close_iv).setOnClickListener(v -> {
            // A deliberate exit, so onPause must not show the covered-screen warning.
            mIsNeedAlarm = false;
            finish();
        });

        //监听手机号输入
        RxTextView.textChanges(mMobileEdt)
                .map(CharSequence::toString)
                .subscribe(mobileStr -> {
                    // textChanges emits the current text on subscription, so a prefilled number
                    // reaches mMobileStr without any typing.
                    mMobileStr = mobileStr;
                    mClearIv.setVisibility(TextUtils.isEmpty(mobileStr) ? View.GONE : View.VISIBLE);
                });
        //监听密码、验证码输入
        RxTextView.textChanges(mPwdEdt)
                .map(CharSequence::toString)
                .subscribe(pwdStr -> mPwdStr = pwdStr);

        // The password tab restores the input type from the tag, so the show or hide choice
        // survives a switch to code mode and back.
        mPwdIndicatorLayout.setOnClickListener(v -> {//密码登录
            mIsLoginByPwd = true;
            mPwdLoginView.setVisibility(View.VISIBLE);
            mCodeLoginView.setVisibility(View.GONE);
            mPwdLoginTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_primary));
            mCodeLoginTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));
            mPwdLoginTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mCodeLoginTv.setTypeface(Typeface.DEFAULT);
            mPwdShowIv.setVisibility(View.VISIBLE);
            mGetCodeTv.setVisibility(View.GONE);
            // The field is shared with code mode; clearing it also resets mPwdStr through the
            // subscription.
            mPwdEdt.setText("");
            mPwdEdt.setHint(getString(R.string.account_input_pwd_please));
            if ((Boolean) mPwdShowIv.getTag()) {
                mPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                mPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });
        mCodeIndicatorLayout.setOnClickListener(v -> refreshUIforLoginByCode());//验证码登录
        mPwdShowIv.setOnClickListener(v -> {//显示密码
            // A tag of true means the password is currently visible, so the click hides it. For
            // example, false switches to the visible variation and the tag becomes true.
            Boolean tag = (Boolean) mPwdShowIv.getTag();
            if (tag) {
                mPwdShowIv.setImageResource(R.drawable.account_pwd_hide);
                mPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                mPwdShowIv.setImageResource(R.drawable.account_pwd_show);
                mPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            // Keeps the cursor at the end of the text after the input type changes.
            Editable text = mPwdEdt.getText();
            Selection.setSelection(text, text.length());
            mPwdShowIv.setTag(!tag);
        });

        // throttleFirst passes only the first click in each one-second window. flatMap drops
        // clicks whose validation returns an empty observable, so the subscriber runs only for a
        // valid number.
        RxView.clicks(mGetCodeTv)//获取验证码
                .throttleFirst(1, TimeUnit.SECONDS)
                .flatMap(o -> getMobileValidObservable())
                .subscribe(b -> {
                    // Reached only after getMobileValidObservable emitted true, so mMobileStr is
                    // non-empty and has passed StringUtil.isMobileNum.
                    new GetVerifyCodeHelper(this)
                            .setUrl("util/phonecode")//验证码接口
                            .setPhoneNo(mMobileStr)
                            .setUserType("1")
                            .setModuleType("101")//业务代码 登录：101
                            .setGetCodeTv(mGetCodeTv)
                            .showDialog();
                });
        // Uses the same throttle-and-validate pattern as the code button; the mode flag is read at
        // click time, not when subscribing.
        RxView.clicks(mLoginTv)//登录
                .throttleFirst(1, TimeUnit.SECONDS)
                .flatMap(o -> getLoginValidObservable())
                .subscribe(b -> {
                    if (mIsLoginByPwd) {
                        loginByPwd();
                    } else {
                        loginByVerifyCode();
                    }
                });
        // Clears the alarm before navigating, so the new screen covering this one does not trigger
        // the warning in onPause.
        RxUtil.setOnClickListener(findViewById(R.id.register_tv), v -> {//注册
            mIsNeedAlarm = false;
            ARouter.getInstance()
                    .build("/account/RegisterActivity")
                    .navigation();
        });
        RxUtil.setOnClickListener(findViewById(R.id.forget_pwd_tv), v -> {//忘记密码
            mIsNeedAlarm = false;
            ARouter.getInstance()
                    .build("/account/ForgetPwdActivity")
                    .navigation();
        });
    }

    /**
     * 刷新UI为验证码登录
     */
    private void refreshUIforLoginByCode() {
        // Also called from the -501 failure dialog in loginByPwd, so the code mode can be entered
        // without tapping its tab.
        mIsLoginByPwd = false;
        mPwdLoginView.setVisibility(View.GONE);
        mCodeLoginView.setVisibility(View.VISIBLE);
        mPwdLoginTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));
        mCodeLoginTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_primary));
        mPwdLoginTv.setTypeface(Typeface.DEFAULT);
        mCodeLoginTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mPwdShowIv.setVisibility(View.GONE);
        mGetCodeTv.setVisibility(View.VISIBLE);
        // Clearing the shared field drops any typed password before it is reused for the code.
        mPwdEdt.setText("");
        mPwdEdt.setHint(getString(R.string.common_input_verify_code_please));
        // Numeric input only; the show-password icon is hidden above, so its tag stays as it was
        // for the next return to password mode.
        mPwdEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * 获取验证码验证
     */
    private ObservableSource<Boolean> getMobileValidObservable() {
        // An invalid case shows a toast, refocuses the keyboard and returns an empty observable,
        // which the flatMap turns into no emission at all. The empty check runs first, so a blank
        // field gets the "input" prompt rather than the "correct number" prompt.
        if (TextUtils.isEmpty(mMobileStr)) {
            ToastUtil.showShort(getString(R.string.common_input_mobile_number_please));
            KeyboardUtil.showSoftInput(mContext, mMobileEdt);
            return Observable.empty();
        }
        if (!StringUtil.isMobileNum(mMobileStr)) {
            ToastUtil.showShort(getString(R.string.common_input_correct_mobile_number_please));
            KeyboardUtil.showSoftInput(mContext, mMobileEdt);
            return Observable.empty();
        }
        return Observable.just(true);
    }

    /**
     * 登录验证
     */
    private ObservableSource<Boolean> getLoginValidObservable() {
        // Login checks only that the mobile field is non-empty; the number format is checked only
        // by getMobileValidObservable.
        if (TextUtils.isEmpty(mMobileStr)) {
            ToastUtil.showShort(getString(R.string.common_input_mobile_number_please));
            KeyboardUtil.showSoftInput(mContext, mMobileEdt);
            return Observable.empty();
        }
        // Both branches need a non-empty mPwdStr and differ only in the prompt they show.
        if (mIsLoginByPwd) {
            if (TextUtils.isEmpty(mPwdStr)) {
                ToastUtil.showShort(getString(R.string.account_input_pwd_please));
                KeyboardUtil.showSoftInput(mContext, mPwdEdt);
                return Observable.empty();
            }
        } else {
            if (TextUtils.isEmpty(mPwdStr)) {
                ToastUtil.showShort(getString(R.string.common_input_verify_code_please));
                KeyboardUtil.showSoftInput(mContext, mPwdEdt);
                return Observable.empty();
            }
        }
        return Observable.just(true);
    }

    /**
     * 密码登录
     */
    private void loginByPwd() {
        // The cancel lambda reads mLoginTask01 only when it is invoked, so it sees the task
        // assigned just below even on the first attempt.
        showLoadingDialog("登录中...", () -> mLoginTask01.cancel());
        if (mLoginTask01 == null) {
            mLoginTask01 = new NetworkTask();
        }
        mLoginTask01
                .setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("login")
                .addParameter("username", mMobileStr)
                .addParameter("password", MD5.getMD5(mPwdStr))
                .addParameter("orgid", "")
                .onSuccess((code, result, message) -> {
                    loginSuccess(result);
                    dismissLoadingDialog();
                })
                .onFail((code, message) -> {
                    // Code -501 offers a switch to code login or password reset, -100 offers a
                    // retry or reset, and any other code shows the server message as a toast.
                    if (code == -501) {
                        new CustomDialog.Builder(mContext)
                                .setTitle("安全提示")
                                .setContent(message)
                                .setNegativeButton("验证码登录", (dialog, which) -> {
                                    dialog.dismiss();
                                    refreshUIforLoginByCode();
                                })
                                .setConfirmTextColor(getResources().getColor(R.color.main))
                                .setPositiveButton("忘记密码?", (dialog, which) -> {
                                    dialog.dismiss();
                                    mIsNeedAlarm = false;
                                    ARouter.getInstance().build("/account/ForgetPwdActivity").navigation();
                                }).show();
                    } else if (code == -100) {
                        new CustomDialog.Builder(mContext)
                                .setTitle("安全提示")
                                .setContent(message)
                                .setNegativeButton("重试", (dialog, which) -> dialog.dismiss())
                                .setConfirmTextColor(getResources().getColor(R.color.main))
                                .setPositiveButton("忘记密码?", (dialog, which) -> {
                                    dialog.dismiss();
                                    mIsNeedAlarm = false;
                                    ARouter.getInstance().build("/account/ForgetPwdActivity").navigation();
                                }).show();
                    } else {
                        ToastUtil.showLong(message);
                    }
                    // Runs after every failure branch, so the loading dialog never outlives the
                    // request.
                    dismissLoadingDialog();
                })
                .post(this);
    }

    /**
     * 验证码登录
     */
    private void loginByVerifyCode() {
        showLoadingDialog("登录中...", () -> mLoginTask02.cancel());
        if (mLoginTask02 == null) {
            mLoginTask02 = new NetworkTask();
        }
        mLoginTask02
                .setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("phonecodelogin")
                .addParameter("mobile", mMobileStr)
                .addParameter("code", mPwdStr)
                .addParameter("orgid", "")
                .onSuccess((code, result, message) -> {
                    // Here the dialog is dismissed before loginSuccess, the reverse of the order
                    // in loginByPwd.
                    dismissLoadingDialog();
                    loginSuccess(result);
                })
                .onFail((code, message) -> {
                    dismissLoadingDialog();
                    ToastUtil.showLong(message);
                })
                .post(this);
    }

    /**
     * 登录成功
     */
    private void loginSuccess(String result) {
        // Stores true the first time; on later logins the read returns true and the write is
        // skipped.
        if (!SPTool.getInstance().getBoolean("isFirstLogin")) {
            SPTool.getInstance().put("isFirstLogin", true);
        }
        // If parsing yields null, nothing is stored and only the failure toast is shown.
        LoginUserVo userVo = JSON.parseObject(result, LoginUserVo.class);
        if (userVo != null) {
            LocalData.setLoginUser(userVo);
            // The token and sn are also kept in SPTool, apart from the user object held by
            // LocalData.
            SPTool.getInstance().put("token", userVo.token);
            SPTool.getInstance().put("sn", userVo.sn);
            LocalData.setLogin(true);
            LocalData.setLoginMobile(userVo.mobile);
            ToastUtil.showShort(getString(R.string.account_login_success));
            // Lets EventBus subscribers elsewhere react to the login.
            EventBus.getDefault().post(new Event<>("LoginSuccessEvent"));
            mIsNeedAlarm = false;
            // Continues to the screen that sent the user here to log in.
            if (mArouterPath != null) {
                Postcard postcard = ARouter.getInstance().build(mArouterPath);
                // Each extra is copied with its typed Postcard method. For example, {"id": 5
                // (Integer), "name": "a"} becomes withInt("id", 5) and withString("name", "a").
                // Values of other types, such as Long, are not forwarded. Bundle is tested before
                // Parcelable because a Bundle is also Parcelable.
                if (mBundle != null && mBundle.size() > 0) {
                    Iterator<String> it = mBundle.keySet().iterator();
                    while (it.hasNext()) {
                        String key = it.next();
                        Object obj = mBundle.get(key);
                        if (obj instanceof String) {
                            postcard.withString(key, (String) obj);
                        } else if (obj instanceof Integer) {
                            postcard.withInt(key, (Integer) obj);
                        } else if (obj instanceof Boolean) {
                            postcard.withBoolean(key, (Boolean) obj);
                        } else if (obj instanceof Double) {
                            postcard.withDouble(key, (Double) obj);
                        } else if (obj instanceof Bundle) {
                            postcard.withBundle(key, (Bundle) obj);
                        } else if (obj instanceof Parcelable) {
                            postcard.withParcelable(key, (Parcelable) obj);
                        }
                    }
                }
                // The app service supplies the navigation callback that handles the outcome of the
                // forwarded route.
                IAppService iAppService = ARouter.getInstance().navigation(IAppService.class);
                postcard.navigation(mContext, iAppService.getNavCallback());
            }
            // Finishes whether or not a route was forwarded, and only after mIsNeedAlarm is
            // cleared, so leaving gives no warning.
            finish();
        } else {
            ToastUtil.showLong(getString(R.string.account_login_failed));
        }
    }

    //Home键监听
    private HomeListener mHomeWatcher;

    /**
     * Short and long Home presses both count as deliberate exits and clear the alarm.
     */
    private void initHomeListener() {
        mHomeWatcher = new HomeListener(mContext);
        mHomeWatcher.setOnHomePressedListener(new HomeListener.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtil.d("TAG", "Home键短按");
                mIsNeedAlarm = false;
            }

            @Override
            public void onHomeLongPressed() {
                LogUtil.d("TAG", "Home键长按");
                mIsNeedAlarm = false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the warning on every resume; the watcher started here is stopped in onPause.
        mIsNeedAlarm = true;
        mHomeWatcher.startWatch();
    }

    /**
     * True means the next onPause is unexpected; every path the screen offers for leaving sets it
     * false first.
     */
    private boolean mIsNeedAlarm = true;

    @Override
    protected void onPause() {
        // Reached, for example, when another window comes over this screen without a back, Home,
        // close or navigation action first.
        if (mIsNeedAlarm) {
            ToastUtil.showLong("您的登录界面被覆盖，请确认登录环境是否安全");
        }
        super.onPause();
        mHomeWatcher.stopWatch();
    }

    /**
     * 截获返回键、Home键  不触发告警
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is a deliberate exit, so it clears the alarm before the default handling finishes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mIsNeedAlarm = false;
        }
        // Home key events normally do not reach activities; HomeListener covers that case.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            mIsNeedAlarm = false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
