/*
 * Registration screen: the user enters a mobile number, requests an SMS verification code, types a
 * password twice and submits. Taps on the get-code and register buttons pass through RxJava
 * streams. These keep the first tap in each second and run a validation method. That method
 * returns either an empty Observable, which ends the tap after a toast, or a single true that lets
 * the action run. The code request goes to GetVerifyCodeHelper. Registration posts the number, the
 * password's MD5 digest and the code as a form. Two agreement links open a web screen through the
 * router.
 */
package com.dallavan.account.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.account.R;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.MD5;
import com.dallavan.baselib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.helper.GetVerifyCodeHelper;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.common.util.RxUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.concurrent.TimeUnit;

/**
 * 注册
 */
@Route(path = "/account/RegisterActivity")
public class RegisterActivity extends BaseActivity {

    /**
     * Clear button for the mobile field, visible only while that field has text.
     */
    private ImageView mClearIv;
    private EditText mMobileEdt;
    private EditText mVerifyCodeEdt;
    private RoundTextView mGetCodeTv;
    private EditText mPwdEdt;
    private ImageView mPwdShowIv;
    private EditText mConfirmPwdEdt;
    private ImageView mConfirmPwdShowIv;
    private NetworkTask mGetCodeTask;
    /**
     * Created on the first register attempt and reused afterwards.
     */
    private NetworkTask mRegisterTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 禁止截屏和录屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.account_activity_register);
        initView();
        setClick();
    }

    private void initView() {
        initToolbar(getString(R.string.account_register));
        mMobileEdt = findViewById(R.id.mobile_edt);
        mClearIv = findViewById(R.id.clear_iv);
        mVerifyCodeEdt = findViewById(R.id.verify_code_edt);
        mGetCodeTv = findViewById(R.id.get_code_tv);
        mPwdEdt = findViewById(R.id.pwd_edt);
        mPwdShowIv = findViewById(R.id.pwd_show_iv);
        mConfirmPwdEdt = findViewById(R.id.confirm_pwd_edt);
        mConfirmPwdShowIv = findViewById(R.id.confirm_pwd_show_iv);
        // Seed the eye-icon tags with false (masked), because the click handlers unbox the tag and
        // a null tag would throw.
        mPwdShowIv.setTag(false);
        mConfirmPwdShowIv.setTag(false);
    }

    @SuppressLint("CheckResult")
    private void setClick() {

        // textChanges emits the current text on subscribe too, so the clear icon's visibility is
        // correct before any typing.
        RxTextView.textChanges(mMobileEdt).map(CharSequence::toString)
                .subscribe(s -> mClearIv.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE));

        // Setting "" triggers a text change, which hides the icon through the subscription above.
        mClearIv.setOnClickListener(v -> mMobileEdt.setText(""));

        // Tag true means the password is shown, so this click masks it, and false unmasks it; the
        // tag is flipped after the caret is moved.
        mPwdShowIv.setOnClickListener(v -> {
            boolean isShow = (boolean) mPwdShowIv.getTag();// true-显示明文
            if (isShow) {
                mPwdShowIv.setImageResource(R.drawable.account_pwd_hide);
                mPwdEdt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                mPwdShowIv.setImageResource(R.drawable.account_pwd_show);
                mPwdEdt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            Editable editable = mPwdEdt.getText();
            Selection.setSelection(editable, editable.length());// 切换后将EditText光标置于末尾
            mPwdShowIv.setTag(!isShow);
        });
        // Same toggle for the confirmation field.
        mConfirmPwdShowIv.setOnClickListener(v -> {
            boolean isShow = (boolean) mConfirmPwdShowIv.getTag();// true-显示明文
            if (isShow) {
                mConfirmPwdShowIv.setImageResource(R.drawable.account_pwd_hide);
                mConfirmPwdEdt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                mConfirmPwdShowIv.setImageResource(R.drawable.account_pwd_show);
                mConfirmPwdEdt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            Editable editable = mConfirmPwdEdt.getText();
            Selection.setSelection(editable, editable.length());
            mConfirmPwdShowIv.setTag(!isShow);
        });

        // throttleFirst keeps the first click and drops any others within one second. flatMap then
        // runs the mobile check; an empty result ends that click before subscribe. The number is
        // read from the field again at subscribe time, after it has passed the check.
        RxView.clicks(mGetCodeTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .flatMap(o -> getMobileValidObservable())
                .compose(bindToLifecycle())
                .subscribe((object) -> new GetVerifyCodeHelper(this)
                        .setUrl("util/sendsmscode4auth")
                        .setPhoneNo(mMobileEdt.getText().toString())// 手机号
                        .setUserType("1")
                        .setModuleType("102")
                        .setGetCodeTv(mGetCodeTv)
                        .showDialog());

        // Same throttle-then-validate chain, so register() runs only after
        // getRegistValidObservable emits true.
        RxView.clicks(findViewById(R.id.register_tv))
                .throttleFirst(1, TimeUnit.SECONDS)
                .flatMap(o -> getRegistValidObservable())
                .compose(bindToLifecycle())
                .subscribe((object) -> register());

        // Each agreement link opens the shared web screen with a title and a URL built from the
        // base HTTP URL plus a protocol key.
        RxUtil.setOnClickListener(findViewById(R.id.protocal_tv), v -> {
            ARouter.getInstance().build("/common/WebActivity")
                    .withString("title", "注册协议")
                    .withString("url", HttpUrlUtil.getBaseHttpUrl() + "/#/protocal?key=UserRegisterProtocal")
                    .navigation();
        });
        RxUtil.setOnClickListener(findViewById(R.id.personal_protected_tv), v -> {
            ARouter.getInstance().build("/common/WebActivity")
                    .withString("title", "隐私保护协议")
                    .withString("url", HttpUrlUtil.getBaseHttpUrl() + "/#/protocal?key=US_privacy_protect")
                    .navigation();
        });
    }

    /**
     * Blank input and input rejected by StringUtil.isMobileNum each show a toast, open the
     * keyboard on the field and return an empty Observable. Otherwise it returns a single true.
     */
    private ObservableSource<Boolean> getMobileValidObservable() {
        if (TextUtils.isEmpty(mMobileEdt.getText().toString())) {
            ToastUtil.showShort(getString(R.string.common_input_mobile_number_please));
            KeyboardUtil.showSoftInput(mContext, mMobileEdt);
            return Observable.empty();
        }
        if (!StringUtil.isMobileNum(mMobileEdt.getText().toString())) {
            ToastUtil.showShort(getString(R.string.common_input_correct_mobile_number_please));
            KeyboardUtil.showSoftInput(mContext, mMobileEdt);
            return Observable.empty();
        }
        return Observable.just(true);
    }

    /**
     * Order: mobile, code, password and confirmation non-empty, then password length 6 to 20
     * inclusive, match with the confirmation, then isLegalPwd. The first failure returns empty.
     * The mobile format is checked only on the get-code path; here it only has to be present. For
     * example, a 21-char password fails at the length check before the match check.
     */
    private ObservableSource<Boolean> getRegistValidObservable() {
        if (TextUtils.isEmpty(mMobileEdt.getText().toString())) {
            ToastUtil.showShort(getString(R.string.common_input_mobile_number_please));
            KeyboardUtil.showSoftInput(mContext, mMobileEdt);
            return Observable.empty();
        }
        if (TextUtils.isEmpty(mVerifyCodeEdt.getText().toString())) {
            ToastUtil.showShort(getString(R.string.common_input_verify_code_please));
            KeyboardUtil.showSoftInput(mContext, mVerifyCodeEdt);
            return Observable.empty();
        }
        if (TextUtils.isEmpty(mPwdEdt.getText().toString())) {
            ToastUtil.showShort(getString(R.string.account_input_pwd_please));
            KeyboardUtil.showSoftInput(mContext, mPwdEdt);
            return Observable.empty();
        }
        if (TextUtils.isEmpty(mConfirmPwdEdt.getText().toString())) {
            ToastUtil.showShort(getString(R.string.account_input_confirm_pwd_please));
            KeyboardUtil.showSoftInput(mContext, mConfirmPwdEdt);
            return Observable.empty();
        }

        String newPwd = mPwdEdt.getText().toString();
        if (newPwd.length() < 6 || newPwd.length() > 20) {
            ToastUtil.showLong(getString(R.string.account_new_pwd_is_not_legal));
            KeyboardUtil.showSoftInput(mContext, mPwdEdt);
            return Observable.empty();
        }
        if (!newPwd.equals(mConfirmPwdEdt.getText().toString())) {
            ToastUtil.showLong(getString(R.string.account_two_pwd_is_not_same));
            KeyboardUtil.showSoftInput(mContext, mConfirmPwdEdt);
            return Observable.empty();
        }
        // Fully qualified because the imported StringUtil is the baselib one used for isMobileNum,
        // while this rule lives in the common module's StringUtil.
        if (!com.dallavan.common.util.StringUtil.isLegalPwd(newPwd)) {
            ToastUtil.showLong(getString(R.string.account_pwd_is_not_legal));
            KeyboardUtil.showSoftInput(mContext, mPwdEdt);
            return Observable.empty();
        }
        return Observable.just(true);
    }

    private void register() {
        // The cancel lambda reads mRegisterTask only when the dialog is cancelled, after the
        // assignment below has run.
        showLoadingDialog("注册中...", () -> mRegisterTask.cancel());
        if (mRegisterTask == null) {
            mRegisterTask = new NetworkTask();
        }
        // The dialog is dismissed separately in onSuccess and onFail, so each outcome must close
        // it itself.
        mRegisterTask
                .setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("register")
                .addParameter("mobile", mMobileEdt.getText().toString())
                .addParameter("password", MD5.getMD5(mPwdEdt.getText().toString()))
                .addParameter("code", mVerifyCodeEdt.getText().toString())
                .onSuccess((result, data, extras) -> {
                    // The toast asks the user to log in, and finish closes registration.
                    ToastUtil.showShort("注册成功，请登录");
                    dismissLoadingDialog();
                    finish();
                })
                .onFail((code, msg) -> {
                    ToastUtil.showLong(msg);
                    dismissLoadingDialog();
                })
                .post(this);
    }

}
