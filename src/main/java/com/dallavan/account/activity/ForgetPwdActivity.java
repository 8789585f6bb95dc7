/*
 * Drives a forgot-password screen where the user enters a mobile number, requests a verification
 * code, types a new password twice and submits the reset. onCreate inflates the layout, initView
 * caches the views and setClick wires every listener, so setClick has to run after initView. Each
 * of the two buttons sends its clicks through a one-second throttle and then a validator that
 * returns either an empty observable or a single true. Only true reaches the code-request helper
 * or submit(), which posts the form. Boolean view tags on the two eye icons hold whether each
 * password field is currently shown.
 */
package com.dallavan.account.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.account.R;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.MD5;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.helper.GetVerifyCodeHelper;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.StringUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.concurrent.TimeUnit;

/**
 * 忘记密码
 */
@SuppressLint("CheckResult")
@Route(path = "/account/ForgetPwdActivity")
public class ForgetPwdActivity extends BaseActivity {

    private EditText mMobileEdt;

    private ImageView mClearIv;

    private EditText mVerifyCodeEdt;

    private RoundTextView mGetCodeTv;

    private EditText mPwdEdt;

    private ImageView mPwdShowIv;

    private EditText mConfirmPwdEdt;

    private ImageView mConfirmPwdShowIv;


    /**
     * Created lazily on the first submit and reused on later submits.
     */
    private NetworkTask mSubmitTask;
    private NetworkTask mGetCodeTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_forget_pwd);
        // initView must come first because every listener set up in setClick reads the view fields
        // it assigns.
        initView();
        setClick();
    }

    private void initView() {
        initToolbar(getString(R.string.account_forget_pwd));

        mMobileEdt = findViewById(R.id.mobile_edt);
        mClearIv = findViewById(R.id.clear_iv);
        mVerifyCodeEdt = findViewById(R.id.verify_code_edt);
        mGetCodeTv = findViewById(R.id.get_code_tv);
        mPwdEdt = findViewById(R.id.pwd_edt);
        mPwdShowIv = findViewById(R.id.pwd_show_iv);
        mConfirmPwdEdt = findViewById(R.id.confirm_pwd_edt);
        mConfirmPwdShowIv = findViewById(R.id.confirm_pwd_show_iv);


        // The tag starts as false, meaning hidden; the click handlers unbox it, so without this
        // seed the first tap would unbox null and throw.
        mPwdShowIv.setTag(false);
        mConfirmPwdShowIv.setTag(false);

    }

    private void setClick() {
        // RxBinding's textChanges also emits the current text on subscribe, so the clear icon
        // starts hidden when the field is empty and is shown only while text is present.
        RxTextView.textChanges(mMobileEdt).map(CharSequence::toString)
                .subscribe(s -> mClearIv.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE));
        mClearIv.setOnClickListener(v -> mMobileEdt.setText(""));

        mPwdShowIv.setOnClickListener(v -> {
            // A true tag means the password is visible, so this tap hides it; the tag is flipped
            // at the end of the handler to match the new state.
            Boolean flag = (Boolean) mPwdShowIv.getTag();
            if (flag) {
                mPwdShowIv.setImageResource(R.drawable.account_pwd_hide);
                mPwdEdt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                mPwdShowIv.setImageResource(R.drawable.account_pwd_show);
                mPwdEdt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            // Changing the input type can move the caret, so it is put back at the end of the
            // existing text.
            Editable etable = mPwdEdt.getText();
            Selection.setSelection(etable,etable.length());

            mPwdShowIv.setTag(!flag);
        });

        // Same toggle as above, with its own tag, so the two fields are shown or hidden
        // independently.
        mConfirmPwdShowIv.setOnClickListener(v -> {
            Boolean flag = (Boolean) mConfirmPwdShowIv.getTag();
            if (flag) {
                mConfirmPwdShowIv.setImageResource(R.drawable.account_pwd_hide);
                mConfirmPwdEdt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                mConfirmPwdShowIv.setImageResource(R.drawable.account_pwd_show);
                mConfirmPwdEdt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            Editable etable = mConfirmPwdEdt.getText();
            Selection.setSelection(etable,etable.length());
            mConfirmPwdShowIv.setTag(!flag);
        });

        // throttleFirst passes only the first click in each one-second window; clicks at 0 ms, 400
        // ms and 1200 ms pass at 0 and 1200. A failed number check yields an empty source, so the
        // helper is only built for a valid number.
        RxView.clicks(mGetCodeTv).throttleFirst(1, TimeUnit.SECONDS)
                .flatMap(aVoid -> getMobileValidObservable())
                .compose(bindToLifecycle())
                .subscribe(aBoolean -> new GetVerifyCodeHelper(this)
                        .setUrl("findpsw/mobileisexists")
                        .setPhoneNo(mMobileEdt.getText().toString())
                        .setUserType("1")
                        .setModuleType("103")
                        .setGetCodeTv(mGetCodeTv)
                        .showDialog());


        // A submit tap reaches submit() only when every check in getSubmitValidObservable passes.
        RxView.clicks(findViewById(R.id.submit_tv)).throttleFirst(1, TimeUnit.SECONDS)
                .flatMap(aVoid -> getSubmitValidObservable())
                .compose(bindToLifecycle())
                .subscribe(aBoolean -> submit());
    }

    /**
     * The checks run in a fixed order and stop at the first failure, which shows a toast and opens
     * the keyboard on the offending field. The chain ends with no emission, so submit never runs.
     */
    private ObservableSource<Boolean> getSubmitValidObservable() {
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
            ToastUtil.showShort(getString(R.string.account_input_new_pwd_please));
            KeyboardUtil.showSoftInput(mContext, mPwdEdt);
            return Observable.empty();
        }

        if (TextUtils.isEmpty(mConfirmPwdEdt.getText().toString())) {
            ToastUtil.showShort(getString(R.string.account_input_confirm_pwd_please));
            KeyboardUtil.showSoftInput(mContext, mConfirmPwdEdt);
            return Observable.empty();

        }

        String pwd = mPwdEdt.getText().toString();
        // The length bounds are inclusive: 5 characters are rejected, while 6 and 20 are accepted.
        if (pwd.length() < 6 || pwd.length() > 20) {
            ToastUtil.showLong(getString(R.string.account_new_pwd_is_not_legal));
            KeyboardUtil.showSoftInput(mContext, mPwdEdt);
            return Observable.empty();
        }

        // Equality is checked only after the length check, so the mismatch message appears only
        // for passwords of valid length.
        if (!pwd.equals(mConfirmPwdEdt.getText().toString())) {
            ToastUtil.showLong(getString(R.string.account_two_pwd_is_not_same));
            KeyboardUtil.showSoftInput(mContext, mConfirmPwdEdt);
            return Observable.empty();
        }

        if (!StringUtil.isLegalPwd(pwd)){
            ToastUtil.showLong(getString(R.string.account_pwd_is_not_legal));
            KeyboardUtil.showSoftInput(mContext, mPwdEdt);
            return Observable.empty();
        }

        return Observable.just(true);
    }

    private ObservableSource<Boolean> getMobileValidObservable() {
        if (TextUtils.isEmpty(mMobileEdt.getText().toString())) {
            ToastUtil.showShort(getString(R.string.common_input_mobile_number_please));
            KeyboardUtil.showSoftInput(mContext, mMobileEdt);
            return Observable.empty();
        }

        // Uses the baselib StringUtil, not the imported common one that supplies isLegalPwd.
        if (!com.dallavan.baselib.util.StringUtil.isMobileNum(mMobileEdt.getText().toString())) {
            ToastUtil.showShort(getString(R.string.common_input_correct_mobile_number_please));
            KeyboardUtil.showSoftInput(mContext, mMobileEdt);
            return Observable.empty();
        }

        return Observable.just(true);
    }


    private void submit() {
        // The dialog's cancel callback cancels the in-flight submit request.
        showLoadingDialog("提交中...", () -> mSubmitTask.cancel());

        if (mSubmitTask == null) {
            mSubmitTask = new NetworkTask();
        }
        // The form sends the mobile number and code as typed, and the password after passing it
        // through MD5.getMD5. onFinish dismisses the loading dialog whether the request succeeds
        // or fails.
        mSubmitTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("findpsw/modifypwd")
                .addParameter("mobile", mMobileEdt.getText().toString())
                .addParameter("password", MD5.getMD5(mPwdEdt.getText().toString()))
                .addParameter("code", mVerifyCodeEdt.getText().toString())
                .onSuccess((code, data, msg) -> {
                    ToastUtil.showShort(getString(R.string.account_new_pwd_set_success));
                    // Closes the screen once the server accepts the new password.
                    finish();
                }).onFail((code, msg) -> {
            // The server's message is shown and the screen stays open, so the user can correct the
            // input and submit again.
            ToastUtil.showLong(msg);
        }).onFinish(this::dismissLoadingDialog)
                .post(this);
    }

}
