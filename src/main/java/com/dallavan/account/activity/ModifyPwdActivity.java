/*
 * Screen for changing the password: three password fields, each with an eye icon that switches
 * between masked and plain text, and a submit button. As the user types, subscriptions copy each
 * field's text into a string field. On submit, checkInput validates those copies in a fixed order.
 * Only when every check passes does submit post the MD5 digests of the old and new passwords as a
 * form. On success the screen closes; on failure the server message is shown and the form stays
 * open.
 */
package com.dallavan.account.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.account.R;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.MD5;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.StringUtil;
import com.jakewharton.rxbinding2.widget.RxTextView;

/**
 * 修改密码
 */
@Route(path = "/account/ModifyPwdActivity")
public class ModifyPwdActivity extends BaseActivity {
    private EditText mOldPwdEdt;
    private EditText mNewPwdEdt;
    private EditText mConfirmPwdEdt;
    /**
     * Each eye icon keeps its state as a Boolean view tag, where true means its field currently
     * shows plain text.
     */
    private ImageView mOldPwdShowIv;
    private ImageView mNewPwdShowIv;
    private ImageView mConfirmNewPwdShowIv;
    private TextView mSubmitTv;

    /**
     * Latest text of each field, kept current by the textChanges subscriptions in setClick; checks
     * use TextUtils.isEmpty, which treats null and "" alike.
     */
    private String mOldPwdStr;
    private String mNewPwdStr;
    private String mConfirmPwdStr;
    /**
     * Created on the first submit and reused for later attempts.
     */
    private NetworkTask mSubmitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 禁止截屏和录屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.account_activity_modify_pwd);
        // initView must run before setClick, because setClick attaches listeners to the views that
        // initView looks up.
        initView();
        setClick();
    }

    private void initView() {
        initToolbar(getString(R.string.account_modify_pwd));
        mOldPwdEdt = findViewById(R.id.old_pwd_edt);
        mNewPwdEdt = findViewById(R.id.new_pwd_edt);
        mConfirmPwdEdt = findViewById(R.id.confirm_pwd_edt);
        mOldPwdShowIv = findViewById(R.id.old_pwd_show_iv);
        mNewPwdShowIv = findViewById(R.id.new_pwd_show_iv);
        mConfirmNewPwdShowIv = findViewById(R.id.confirm_pwd_show_iv);
        mSubmitTv = findViewById(R.id.submit_tv);

        // Seed each icon's tag with false (masked), because the click handlers unbox the tag and a
        // null tag would throw.
        mOldPwdShowIv.setTag(false);
        mNewPwdShowIv.setTag(false);
        mConfirmNewPwdShowIv.setTag(false);
    }

    @SuppressLint("CheckResult")
    private void setClick() {
        // textChanges also emits the field's current text on subscribe, so each string starts from
        // the field's initial contents, not just the first edit.
        RxTextView.textChanges(mOldPwdEdt).map(CharSequence::toString).subscribe(str -> mOldPwdStr = str);
        RxTextView.textChanges(mNewPwdEdt).map(CharSequence::toString).subscribe(str -> mNewPwdStr = str);
        RxTextView.textChanges(mConfirmPwdEdt).map(CharSequence::toString).subscribe(str -> mConfirmPwdStr = str);

        // A tag of true means text is shown, so the click masks it, and false unmasks it; the tag
        // is flipped last so the next click takes the opposite branch.
        mOldPwdShowIv.setOnClickListener(v -> {
            boolean isShow = (boolean) mOldPwdShowIv.getTag();// true-显示明文
            if (isShow) {
                mOldPwdShowIv.setImageResource(R.drawable.account_pwd_hide);
                mOldPwdEdt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                mOldPwdShowIv.setImageResource(R.drawable.account_pwd_show);
                mOldPwdEdt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            Editable editable = mOldPwdEdt.getText();
            Selection.setSelection(editable, editable.length());// 切换后将EditText光标置于末尾
            mOldPwdShowIv.setTag(!isShow);
        });

        // Same toggle as the old-password icon, for the new-password field.
        mNewPwdShowIv.setOnClickListener(v -> {
            boolean isShow = (boolean) mNewPwdShowIv.getTag();// true-显示明文
            if (isShow) {
                mNewPwdShowIv.setImageResource(R.drawable.account_pwd_hide);
                mNewPwdEdt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                mNewPwdShowIv.setImageResource(R.drawable.account_pwd_show);
                mNewPwdEdt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            Editable editable = mNewPwdEdt.getText();
            Selection.setSelection(editable, editable.length());
            mNewPwdShowIv.setTag(!isShow);
        });

        // Same toggle again, for the confirmation field.
        mConfirmNewPwdShowIv.setOnClickListener(v -> {
            boolean isShow = (boolean) mConfirmNewPwdShowIv.getTag();// true-显示明文
            if (isShow) {
                mConfirmNewPwdShowIv.setImageResource(R.drawable.account_pwd_hide);
                mConfirmPwdEdt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                mConfirmNewPwdShowIv.setImageResource(R.drawable.account_pwd_show);
                mConfirmPwdEdt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            Editable editable = mConfirmPwdEdt.getText();
            Selection.setSelection(editable, editable.length());
            mConfirmNewPwdShowIv.setTag(!isShow);
        });

        RxUtil.setOnClickListener(mSubmitTv, v -> checkInput());
    }

    /**
     * Checks stop at the first failure, show a toast and open the keyboard on the field to fix.
     * The order is: all three non-empty, new length 6 to 20, new differs from old, confirmation
     * matches, then isLegalPwd. For example, old "abc123" and new "abc12" fail at the length check
     * (5 chars) before the equality checks run.
     */
    private void checkInput() {
        if (TextUtils.isEmpty(mOldPwdStr)) {
            ToastUtil.showShort("请输入原密码");
            KeyboardUtil.showSoftInput(mContext, mOldPwdEdt);
            return;
        }
        if (TextUtils.isEmpty(mNewPwdStr)) {
            ToastUtil.showShort("请输入新密码");
            KeyboardUtil.showSoftInput(mContext, mNewPwdEdt);
            return;
        }
        if (TextUtils.isEmpty(mConfirmPwdStr)) {
            ToastUtil.showShort("请输入确认密码");
            KeyboardUtil.showSoftInput(mContext, mConfirmPwdEdt);
            return;
        }
        // Bounds are inclusive, so lengths 6 and 20 pass while 5 and 21 fail.
        if(mNewPwdStr.length()<6 || mNewPwdStr.length()>20){
            ToastUtil.showShort("新密码不符合规则，请重新输入");
            KeyboardUtil.showSoftInput(mContext, mNewPwdEdt);
            return;
        }
        // Compared on the plain text, before any hashing.
        if (mOldPwdStr.equals(mNewPwdStr)) {
            ToastUtil.showShort("新密码不能与原密码相同，请重新输入");
            KeyboardUtil.showSoftInput(mContext, mNewPwdEdt);
            return;
        }
        if (!mNewPwdStr.equals(mConfirmPwdStr)) {
            ToastUtil.showShort("确认密码和新密码不一致，请重新输入");
            KeyboardUtil.showSoftInput(mContext, mConfirmPwdEdt);
            return;
        }
        if (!StringUtil.isLegalPwd(mNewPwdStr)) {
            ToastUtil.showLong(getString(R.string.account_pwd_is_not_legal));
            KeyboardUtil.showSoftInput(mContext, mNewPwdEdt);
            return;
        }
        submit();
    }

    private void submit() {
        // The cancel callback reads mSubmitTask only when the dialog is cancelled, by which time
        // the lines below have assigned it.
        showLoadingDialog(() -> mSubmitTask.cancel());
        if (mSubmitTask == null) {
            mSubmitTask = new NetworkTask();
        }
        // Both passwords are sent as MD5 digests of the typed text, and onFinish dismisses the
        // loading dialog after either outcome.
        mSubmitTask
                .setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/ainfo/modifypassword")
                .addParameter("oldpwd", MD5.getMD5(mOldPwdStr))
                .addParameter("newpwd", MD5.getMD5(mNewPwdStr))
                .onSuccess((result, data, extras) -> {
                    ToastUtil.showShort("修改成功");
                    finish();
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

}
