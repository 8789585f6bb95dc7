/*
 * Runs a three-step account-cancellation flow. Step 1 is shown first. Step 2 asks for a reason,
 * picked from radio buttons built from a dictionary lookup. Step 3 asks for the verification code
 * before submitting. mCurrentStep holds the position: toolbar back moves it down, and the bottom
 * button moves it up. Each move calls refreshStepContent to swap layouts and indicator colours,
 * and setNextStepBtnState to gate the button. logoffUser sends the chosen reason and the typed
 * code together; on success it clears local data, broadcasts a logout event, opens the login
 * screen and logs out of the IM client.
 */
package com.dallavan.account.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.account.R;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.delegate.dictionary.DictionaryCallback;
import com.dallavan.common.delegate.dictionary.DictionaryDelegate;
import com.dallavan.common.delegate.dictionary.IDictionary;
import com.dallavan.common.model.BaseHttpResultVo;
import com.dallavan.common.model.dictionary.DictionaryChildVo;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.view.GetVerifyCodeButton;
import com.dallavan.http.HttpEnginer;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.jakewharton.rxbinding2.widget.RxTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/account/AccountLogoffActivity")
public class AccountLogOffActivity extends BaseActivity {

    private RadioGroup mLogoffReasonRg;

    /**
     * Current step, kept in the range 1 to 3 by the click handlers: the next button increments
     * only below 3, and the back button decrements only above 1. Before any click the visible
     * layout comes from the XML, since onCreate does not call refreshStepContent.
     */
    private int mCurrentStep = 1;
    private RoundTextView mStep1Iv;
    private RoundTextView mStep2Iv;
    private RoundTextView mStep3Iv;
    private RoundTextView mStep2LeftIv;
    private RoundTextView mStep3LeftIv;
    private RoundTextView mStep3RightIv;
    private ImageView mStep1CompleteIv;
    private ImageView mStep2CompleteIv;
    private TextView mStep2Label;
    private TextView mStep3Label;
    private RoundTextView mNextStepBtn;
    private LinearLayout mStep1Layout;
    private LinearLayout mStep2Layout;
    private LinearLayout mStep3Layout;

    private EditText mPhoneEdt;
    private EditText mVerifyCodeEdt;
    private GetVerifyCodeButton mVerifyCodeBtn;

    private IDictionary mDictionaryDelegate;

    /**
     * Title text of the checked radio button, sent as the cancellation reason. hasSelectReason
     * turns true on the first check and is never reset, so going back to step 1 and forward again
     * keeps step 2 unlocked.
     */
    private String mLogoffReasonStr;
    private boolean hasSelectReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_logoff);
        initView();
        initData();
        setClick();
    }

    private void initView() {
        initToolbar("注销账户");
        mStep1Iv = findViewById(R.id.tv_step_one);
        mStep2Iv = findViewById(R.id.tv_step_two);
        mStep3Iv = findViewById(R.id.tv_step_three);
        mStep2LeftIv = findViewById(R.id.step_two_left_view);
        mStep3LeftIv = findViewById(R.id.step_three_left_view);
        mStep3RightIv = findViewById(R.id.step_three_right_view);
        mStep1CompleteIv = findViewById(R.id.process_iv);
        mStep2CompleteIv = findViewById(R.id.process_iv2);
        mStep2Label = findViewById(R.id.tv_step_two_label);
        mStep3Label = findViewById(R.id.tv_step_three_label);
        mNextStepBtn = findViewById(R.id.next_step_btn);
        mLogoffReasonRg = findViewById(R.id.logoff_reason_rg);
        mStep1Layout = findViewById(R.id.step1_layout);
        mStep2Layout = findViewById(R.id.step2_layout);
        mStep3Layout = findViewById(R.id.step3_layout);
        mPhoneEdt = findViewById(R.id.mobile_edt);
        mVerifyCodeEdt = findViewById(R.id.verify_code_edt);
        mVerifyCodeBtn = findViewById(R.id.verify_code_btn);
        // The code button receives the stored login mobile directly rather than reading mPhoneEdt,
        // which initData fills with the same value.
        mVerifyCodeBtn.setPhoneNum(LocalData.getLoginMobile());
        mVerifyCodeBtn.setActivity(this);
    }

    private void initData() {
        mPhoneEdt.setText(LocalData.getLoginMobile());
        mDictionaryDelegate = new DictionaryDelegate();
        // Reason options arrive through a callback, and each dictionary entry becomes one radio
        // button appended to the group. On failure or an empty result nothing is added, so no
        // reason can be checked and step 2 keeps its next button disabled.
        mDictionaryDelegate.getDictionaryById("reasonsForCancellation", new DictionaryCallback() {
            @Override
            public void onDictionarySucceed(List<DictionaryChildVo> list) {
                for (DictionaryChildVo vo : list) {
                    RadioButton radioButton = new RadioButton(AccountLogOffActivity.this);
                    radioButton.setText(vo.TITLE);
                    radioButton.setTextColor(getResources().getColor(R.color.text_primary));
                    radioButton.setButtonDrawable(R.drawable.check_state);
                    // The checked-change listener looks the button up with findViewById(id), so
                    // each button gets its own generated id.
                    radioButton.setId(View.generateViewId());
                    radioButton.setPadding((int) getResources().getDimension(R.dimen.dp_10), 0, 0, 0);
                    // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and the top margin
                    // puts 15dp of space above each added button.
                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(-1, -2);
                    params.setMargins(0, (int) getResources().getDimension(R.dimen.dp_15), 0, 0);
                    mLogoffReasonRg.addView(radioButton, params);
                }
            }

            @Override
            public void onDictionaryFailed(String message) {

            }

            @Override
            public void onDictionaryEmpty() {

            }
        });
    }

    private void setClick() {
        // Back from step 1 leaves the screen. From steps 2 and 3 it goes back one page instead of
        // finishing, re-rendering the layout and the button state for the new step.
        mToolbar.setNavigationOnClickListener(view -> {
            switch (mCurrentStep) {
                case 1:
                    finish();
                    break;
                case 2:
                    mCurrentStep = 1;
                    refreshStepContent();
                    setNextStepBtnState();
                    break;
                case 3:
                    mCurrentStep = 2;
                    refreshStepContent();
                    setNextStepBtnState();
                    break;
                default:
                    break;
            }
        });

        // On step 3 the button submits instead of advancing. Both refresh calls only read
        // mCurrentStep, so their order here does not matter.
        mNextStepBtn.setOnClickListener(view -> {
            if (mCurrentStep == 3) {
                logoffUser();
            } else {
                mCurrentStep++;
                setNextStepBtnState();
                refreshStepContent();
            }
        });

        // RxBinding emits the current text on subscribe, so this also gives the button its initial
        // step-1 state. After that, each keystroke rechecks the step-3 rule that the code must not
        // be empty.
        RxTextView.textChanges(mVerifyCodeEdt).subscribe(charSequence -> setNextStepBtnState());

        // Checking any reason unlocks step 2 and stores that button's title as the reason sent on
        // submit.
        mLogoffReasonRg.setOnCheckedChangeListener((radioGroup, id) -> {
            hasSelectReason = true;
            mLogoffReasonStr = ((RadioButton) findViewById(id)).getText().toString();
            setNextStepBtnState();
        });
    }

    /**
     * Posts the trimmed verification code and the reason text, then parses the response into
     * BaseHttpResultVo; only code 200 counts as success. Any other code, or a null parse, shows a
     * failure toast and leaves the user on step 3. A request error shows the throwable's message.
     */
    private void logoffUser() {
        HttpEnginer.newInstance().addUrl("auth/ainfo/cancellationAccount")
                .addParam("phoneCode", mVerifyCodeEdt.getText().toString().trim())
                .addParam("reasonsForCancellation", mLogoffReasonStr)
                .post().compose(RxUtil.applySchedulers()).subscribe(response -> {
            BaseHttpResultVo vo = JSON.parseObject(response, BaseHttpResultVo.class);
            // On success the activity finishes first. Then local login data is cleared,
            // LogoutEvent subscribers are notified and the login screen is opened. The IM session
            // is ended last, and only if the client reports an earlier login.
            if (vo != null && vo.code == 200) {
                finish();
                ToastUtil.showLong("注销成功");
                LocalData.clearLocalData();
                EventBus.getDefault().post(new Event<>("LogoutEvent"));
                ARouter.getInstance().build("/account/LoginActivity").navigation();
                //退出登录，退出环信IM
                if (EMClient.getInstance().isLoggedInBefore()) {
                    logoutIMChat();
                }
            } else {
                ToastUtil.showLong("注销失败");
            }
        }, throwable -> ToastUtil.showLong(throwable.getMessage()));
    }

    /**
     * Logs out of the IM client. Both the success and error callbacks switch to the UI thread to
     * dismiss the loading dialog and finish, so the screen closes whether or not the IM logout
     * succeeds.
     */
    public void logoutIMChat() {
        EMClient.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(() -> {
                    dismissLoadingDialog();
                    finish();
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(() -> {
                    dismissLoadingDialog();
                    finish();
                });
            }
        });
    }

    /**
     * Dispatches to one of three show methods. Each one sets every step layout and indicator
     * explicitly, so moving in either direction leaves no colours from the previous step.
     */
    private void refreshStepContent() {
        switch (mCurrentStep) {
            case 1:
                showStep1Layout();
                break;
            case 2:
                showStep2Layout();
                break;
            case 3:
                showStep3Layout();
                break;
            default:
                break;
        }
    }

    /**
     * Step 1: only the first layout is visible, and everything after the first indicator is in the
     * stroke colour.
     */
    private void showStep1Layout() {
        mStep1Layout.setVisibility(View.VISIBLE);
        mStep2Layout.setVisibility(View.GONE);
        mStep3Layout.setVisibility(View.GONE);
        mStep1Iv.setVisibility(View.VISIBLE);
        mStep1CompleteIv.setVisibility(View.GONE);
        mStep2Iv.setVisibility(View.VISIBLE);
        mStep2CompleteIv.setVisibility(View.GONE);
        mStep2LeftIv.getDelegate().setBackgroundColor(getResources().getColor(R.color.stroke));
        mStep2Iv.getDelegate().setBackgroundColor(getResources().getColor(R.color.stroke));
        mStep3LeftIv.getDelegate().setBackgroundColor(getResources().getColor(R.color.stroke));
        mStep3Iv.getDelegate().setBackgroundColor(getResources().getColor(R.color.stroke));
        mStep3RightIv.getDelegate().setBackgroundColor(getResources().getColor(R.color.stroke));
        mStep2Label.setTextColor(getResources().getColor(R.color.stroke));
        mStep3Label.setTextColor(getResources().getColor(R.color.stroke));
    }

    /**
     * Step 2: step 1's number is replaced by its completed icon. The connector, circle and label
     * for step 2 turn deep orange, while step 3 stays in the stroke colour.
     */
    private void showStep2Layout() {
        mStep1Layout.setVisibility(View.GONE);
        mStep2Layout.setVisibility(View.VISIBLE);
        mStep3Layout.setVisibility(View.GONE);
        mStep1Iv.setVisibility(View.GONE);
        mStep1CompleteIv.setVisibility(View.VISIBLE);
        mStep2Iv.setVisibility(View.VISIBLE);
        mStep2CompleteIv.setVisibility(View.GONE);
        mStep2LeftIv.getDelegate().setBackgroundColor(getResources().getColor(R.color.deep_orange));
        mStep2Iv.getDelegate().setBackgroundColor(getResources().getColor(R.color.deep_orange));
        mStep3LeftIv.getDelegate().setBackgroundColor(getResources().getColor(R.color.stroke));
        mStep3Iv.getDelegate().setBackgroundColor(getResources().getColor(R.color.stroke));
        mStep3RightIv.getDelegate().setBackgroundColor(getResources().getColor(R.color.stroke));
        mStep2Label.setTextColor(getResources().getColor(R.color.deep_orange));
        mStep3Label.setTextColor(getResources().getColor(R.color.stroke));
    }

    /**
     * Step 3: both earlier numbers show their completed icons, and every connector, circle and
     * label is deep orange.
     */
    private void showStep3Layout() {
        mStep1Layout.setVisibility(View.GONE);
        mStep2Layout.setVisibility(View.GONE);
        mStep3Layout.setVisibility(View.VISIBLE);
        mStep1Iv.setVisibility(View.GONE);
        mStep1CompleteIv.setVisibility(View.VISIBLE);
        mStep2Iv.setVisibility(View.GONE);
        mStep2CompleteIv.setVisibility(View.VISIBLE);
        mStep2LeftIv.getDelegate().setBackgroundColor(getResources().getColor(R.color.deep_orange));
        mStep2Iv.getDelegate().setBackgroundColor(getResources().getColor(R.color.deep_orange));
        mStep3LeftIv.getDelegate().setBackgroundColor(getResources().getColor(R.color.deep_orange));
        mStep3Iv.getDelegate().setBackgroundColor(getResources().getColor(R.color.deep_orange));
        mStep3RightIv.getDelegate().setBackgroundColor(getResources().getColor(R.color.deep_orange));
        mStep2Label.setTextColor(getResources().getColor(R.color.deep_orange));
        mStep3Label.setTextColor(getResources().getColor(R.color.deep_orange));
    }

    /**
     * Starts from the enabled default with the next-step label, then applies the gate for the
     * current step. Step 1 is always enabled. Step 2 stays grey and unclickable until a reason has
     * been checked. Step 3 relabels the button and enables it only when the code field is
     * non-empty: for example, "" gives grey and "1" gives the main colour. This check uses the
     * untrimmed text, while logoffUser trims it before sending.
     */
    private void setNextStepBtnState() {
        mNextStepBtn.setText("下一步");
        mNextStepBtn.setClickable(true);
        mNextStepBtn.getDelegate().setBackgroundColor(getResources().getColor(R.color.main));
        if (mCurrentStep == 2) {
            if (!hasSelectReason) {
                mNextStepBtn.getDelegate().setBackgroundColor(getResources().getColor(R.color.gray));
                mNextStepBtn.setClickable(false);
            } else {
                mNextStepBtn.getDelegate().setBackgroundColor(getResources().getColor(R.color.main));
                mNextStepBtn.setClickable(true);
            }
        } else if (mCurrentStep == 3) {
            mNextStepBtn.setText("完成");
            if (TextUtils.isEmpty(mVerifyCodeEdt.getText())) {
                mNextStepBtn.getDelegate().setBackgroundColor(getResources().getColor(R.color.gray));
                mNextStepBtn.setClickable(false);
            } else {
                mNextStepBtn.getDelegate().setBackgroundColor(getResources().getColor(R.color.main));
                mNextStepBtn.setClickable(true);
            }
        }
    }
}
