/*
 * Runs a three-step wizard that changes the logged-in user's mobile number: pick a route (SMS code
 * or ID number), verify the current number by that route, then enter a new number with an SMS code
 * and submit. Buttons and the toolbar back arrow call next() or a stepXToStepY method, which sets
 * the slide range and calls startAnimation; the step number changes only when the slide ends, and
 * the matching leftTo/rightTo method then restyles the screen. mStep, mVerifyType, mAnimationType
 * and mFromX/mToX are shared by these methods, so mAnimationType must be set before a step method
 * runs. Asking for an SMS code first passes a picture captcha dialog, and a successful change
 * clears local data and routes to the login screen.
 */
package com.dallavan.account.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.account.R;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.Glide.GlideRoundTransform;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.common.util.RxCountDownHelper;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.view.dialog.AlertDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.EventBus;

/**
 * ARouter path for this screen; the login screen is reached the same way in updateMobileSuccess.
 */
@Route(path = "/account/ModifyMobileActivity")
public class ModifyMobileActivity extends BaseActivity {

    /**
     * mProcessIv slides along the track between markers 1 and 2, and mProcessIv02 slides between
     * markers 2 and 3.
     */
    private ImageView mProcessIv;
    private ImageView mProcessIv02;
    /**
     * Step circles, labels and connector bars: the rightTo methods color them deep_orange when a
     * step is reached, and the leftTo methods color them with stroke when it is left.
     */
    private RoundTextView mTvStepOne;
    private RoundTextView mTvStepTwo;
    private RoundTextView mTvStepThree;
    private TextView mTvStepOneLabel;
    private TextView mTvStepTwoLabel;
    private TextView mTvStepThreeLabel;
    private RoundTextView mStepOneRightView;
    private RoundTextView mStepTwoRightView;
    private RoundTextView mStepTwoLeftView;
    private RoundTextView mStepThreeLeftView;
    private RoundTextView mStepThreeRightView;

    /**
     * mStepLayout01 holds the two route buttons and is visible only at step 1; mStepLayout02 holds
     * the mobile and code form used at steps 2 and 3.
     */
    private LinearLayout mStepLayout01;
    private RoundTextView mVerifyByCodeRtv;
    private RoundTextView mVerifyByCertificationRtv;
    private LinearLayout mStepLayout02;
    private TextView mVerifyNameTv;
    /**
     * At step 2 this is read-only and holds the login user's mobile; at step 3 it is cleared and
     * made editable for the new number.
     */
    private EditText mMobileEdt;
    /**
     * One field serves both routes: it holds an SMS code, or an ID number when mVerifyType is 2 at
     * step 2, and changeVerifyType swaps its hint, length limit and input type.
     */
    private EditText mVerifyCodeEdt;
    private RoundTextView mGetCodeTv;
    private TextView mNextTv;
    /**
     * Runs the countdown on mGetCodeTv after an SMS is sent; it is disposed on the way back to
     * step 1 or 2 and on entering step 3, so a running countdown does not carry into the next
     * form.
     */
    private RxCountDownHelper mRxCountDownHelper;

    // 动画开始的 x 位置
    private float mFromX = 0;
    /**
     * Start and end x, in pixels, of the slide; each stepXToStepY method sets them just before
     * calling startAnimation.
     */
    private int mToX = 0;
    /**
     * Track length in pixels between two step markers, read once in onCreate before any click can
     * start a slide.
     */
    private int mDistance;
    // 当前所在步骤
    private int mStep = 1;
    // 1 验证码 2 身份证方式验证
    private int mVerifyType = 1;

    /**
     * Tells the animation-end callback which way to move mStep.
     */
    public enum AnimationType {
        // 增加 第一步到第二步，第二步到第三步
        ADD_TO_HERE,
        // 减少 第二步到第一步，第三步到第二步
        REDUCE_TO_HERE,
    }

    /**
     * Must be set before startAnimation, because startAnimation reads it to decide whether mStep
     * goes up or down when the animation ends.
     */
    private AnimationType mAnimationType;

    /**
     * 校验手机验证码
     */
    private NetworkTask mVerifyCodeTask;

    /**
     * 验证身份证号
     */
    private NetworkTask mVerifyCardTask;

    /**
     * 设置新手机号码
     */
    private NetworkTask mSubmitTask;

    /**
     * 获取验证码
     */
    private NetworkTask mGetCodeTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_modify_mobile);

        mDistance = ResUtil.getDp(R.dimen.dp_86);

        // initView runs initToolbar and the view lookups that setClick attaches listeners to,
        // including mToolbar, so it must come first.
        initView();
        setClick();

    }

    private void initView() {
        initToolbar("修改手机");
        mProcessIv = (ImageView) findViewById(R.id.process_iv);
        mProcessIv02 = (ImageView) findViewById(R.id.process_iv_02);
        mTvStepOne = (RoundTextView) findViewById(R.id.tv_step_one);
        mTvStepTwo = (RoundTextView) findViewById(R.id.tv_step_two);
        mTvStepThree = (RoundTextView) findViewById(R.id.tv_step_three);
        mTvStepOneLabel = (TextView) findViewById(R.id.tv_step_one_label);
        mTvStepTwoLabel = (TextView) findViewById(R.id.tv_step_two_label);
        mTvStepThreeLabel = (TextView) findViewById(R.id.tv_step_three_label);
        mStepOneRightView = (RoundTextView) findViewById(R.id.step_one_right_view);
        mStepTwoLeftView = (RoundTextView) findViewById(R.id.step_two_left_view);
        mStepTwoRightView = (RoundTextView) findViewById(R.id.step_two_right_view);
        mStepThreeLeftView = (RoundTextView) findViewById(R.id.step_three_left_view);
        mStepThreeRightView = (RoundTextView) findViewById(R.id.step_three_right_view);
        mStepLayout01 = (LinearLayout) findViewById(R.id.step_layout_01);
        mVerifyByCodeRtv = (RoundTextView) findViewById(R.id.verify_by_code_rtv);
        mVerifyByCertificationRtv = (RoundTextView) findViewById(R.id.verify_by_certification_rtv);
        mStepLayout02 = (LinearLayout) findViewById(R.id.step_layout_02);
        mVerifyNameTv = (TextView) findViewById(R.id.verify_name_tv);
        mMobileEdt = (EditText) findViewById(R.id.mobile_edt);
        mVerifyCodeEdt = (EditText) findViewById(R.id.verify_code_edt);
        mGetCodeTv = (RoundTextView) findViewById(R.id.get_code_tv);
        mNextTv = (TextView) findViewById(R.id.next_tv);
        // The helper gets mGetCodeTv so the countdown can drive that button's text and state.
        mRxCountDownHelper = new RxCountDownHelper(this, mGetCodeTv);
    }

    /**
     * Shows mProcessIv and slides it from 0 to mDistance; mStep becomes 2 only when the slide
     * ends.
     */
    private void step01ToStep02() {
        mFromX = 0;
        mToX = mDistance;
        mProcessIv.setVisibility(View.VISIBLE);
        startAnimation(mProcessIv);
    }

    /**
     * Reached only from a successful verifyCode or verifyIdcard call, so step 3 opens only after
     * the server accepts the current number's check.
     */
    private void step02ToStep03() {
        mFromX = 0;
        mToX = mDistance;
        mProcessIv02.setVisibility(View.VISIBLE);
        startAnimation(mProcessIv02);
    }

    /**
     * Slides mProcessIv back from mDistance to 0; leftToStep01 hides it once the slide ends.
     */
    private void step02ToStep01() {
        mFromX = mDistance;
        mToX = 0;
        startAnimation(mProcessIv);
    }

    private void step03ToStep02() {
        mFromX = mDistance;
        mToX = 0;
        startAnimation(mProcessIv02);
    }

    private void setClick() {
        // Both route buttons record the route and then call next(); at step 1 that only slides to
        // step 2, where rightToStep02 applies the chosen route through changeVerifyType.
        mVerifyByCodeRtv.setOnClickListener(v -> {
            mVerifyType = 1;
            next();
        });

        mVerifyByCertificationRtv.setOnClickListener(v -> {
            mVerifyType = 2;
            next();
        });

        mNextTv.setOnClickListener(v -> {
            next();
        });

        mGetCodeTv.setOnClickListener(view -> {
            getVerifyCode();
        });

        // Back sets REDUCE_TO_HERE first so the slide lowers mStep; at step 1 the screen closes
        // without a slide, so mStep never drops below 1.
        mToolbar.setNavigationOnClickListener(v -> {
            mAnimationType = AnimationType.REDUCE_TO_HERE;
            switch (mStep) {
                case 1:
                    finish();
                    break;
                case 2:
                    step02ToStep01();
                    break;
                case 3:
                    step03ToStep02();
                    break;
            }
        });
    }

    /**
     * ADD_TO_HERE is set before any branch, because step 2 advances later from a network success
     * callback that still relies on this value.
     */
    private void next() {
        mAnimationType = AnimationType.ADD_TO_HERE;

        switch (mStep) {
            case 1:
                step01ToStep02();
                break;
            case 2:
                // Steps 2 and 3 validate locally first; a failed check returns with no request and
                // no change of step.
                if (!isInputLegal()) {
                    return;
                }
                if (mVerifyType == 1) {
                    verifyCode();
                } else {
                    verifyIdcard();
                }
                break;
            case 3:
                if (!isInputLegal()) {
                    return;
                }
                submit();
                break;
        }
    }

    /**
     * Returning to step 1 clears the typed code, shows the route buttons again, hides the Next
     * button, grays step two and stops any countdown.
     */
    private void leftToStep01() {
        mProcessIv.setVisibility(View.GONE);
        mVerifyCodeEdt.setText("");
        mStepLayout01.setVisibility(View.VISIBLE);
        mStepLayout02.setVisibility(View.GONE);
        mNextTv.setVisibility(View.GONE);
        mTvStepTwo.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.stroke));
        mTvStepTwoLabel.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
        mStepOneRightView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.stroke));
        mStepTwoLeftView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.stroke));
        mRxCountDownHelper.dispose();
    }

    /**
     * 左滑至第二个页面
     */
    private void leftToStep02() {
        // mStep is already 2 here, so changeVerifyType restores the hint and limits for the chosen
        // route, and the mobile field goes back to the current read-only number.
        mProcessIv02.setVisibility(View.GONE);
        mNextTv.setText("下一步");
        mMobileEdt.setText(LocalData.getLoginUser().mobile);
        mMobileEdt.setFocusable(false);
        mMobileEdt.setFocusableInTouchMode(false);
        mMobileEdt.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
        mVerifyCodeEdt.setText("");
        mTvStepThree.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.stroke));
        mTvStepThreeLabel.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
        mStepTwoRightView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.stroke));
        mStepThreeLeftView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.stroke));
        changeVerifyType();
        mRxCountDownHelper.dispose();
    }

    /**
     * mStep is already 2 when this runs, so changeVerifyType applies the route picked at step 1:
     * code route 1 gives SMS-code input, route 2 gives ID-number input.
     */
    private void rightToStep02() {
        mMobileEdt.setText(LocalData.getLoginUser().mobile);
        mMobileEdt.setFocusable(false);
        mMobileEdt.setFocusableInTouchMode(false);
        mStepLayout01.setVisibility(View.GONE);
        mStepLayout02.setVisibility(View.VISIBLE);
        mNextTv.setVisibility(View.VISIBLE);
        mTvStepTwo.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.deep_orange));
        mTvStepTwoLabel.setTextColor(ContextCompat.getColor(mContext, R.color.deep_orange));
        mStepOneRightView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.deep_orange));
        mStepTwoLeftView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.deep_orange));
        changeVerifyType();
    }

    /**
     * The mobile field is emptied, made editable and focused for the new number; the code field is
     * cleared because step 3 needs a fresh SMS code for that number.
     */
    private void rightToStep03() {
        mNextTv.setText("确定");
        mMobileEdt.setText("");
        mMobileEdt.setFocusable(true);
        mMobileEdt.setFocusableInTouchMode(true);
        mMobileEdt.setTextColor(ContextCompat.getColor(mContext, R.color.text_primary));
        mMobileEdt.requestFocus();
        mVerifyCodeEdt.setText("");
        mTvStepThree.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.deep_orange));
        mTvStepThreeLabel.setTextColor(ContextCompat.getColor(mContext, R.color.deep_orange));
        mStepTwoRightView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.deep_orange));
        mStepThreeLeftView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.deep_orange));
        changeVerifyType();
        mRxCountDownHelper.dispose();
    }

    /**
     * Slides the given image from mFromX to mToX and changes the step when the slide ends.
     */
    private void startAnimation(ImageView imageView) {

        // The direction is captured when the slide starts, so the end callback uses the value set
        // for this slide even if mAnimationType is set again before it ends.
        final AnimationType animationType = mAnimationType;
        // Only x moves and y stays 0, over 600 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(mFromX, mToX, 0.0F, 0.0F);
        translateAnimation.setDuration(600L);
        imageView.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // Example: at step 2 with ADD_TO_HERE, mStep goes from 2 to 3 and rightToStep03
                // restyles; at step 3 with REDUCE_TO_HERE, it goes from 3 to 2 and leftToStep02
                // runs.
                if (animationType == AnimationType.ADD_TO_HERE) {
                    mStep++;
                    switch (mStep) {
                        case 2:
                            rightToStep02();
                            break;
                        case 3:
                            rightToStep03();
                            break;
                    }
                } else if (animationType == AnimationType.REDUCE_TO_HERE) {
                    mStep--;
                    switch (mStep) {
                        case 1:
                            leftToStep01();
                            break;
                        case 2:
                            leftToStep02();
                            break;
                    }
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Does nothing at step 1; at step 2 it follows mVerifyType, and at step 3 it uses SMS-code
     * settings.
     */
    private void changeVerifyType() {
        if (mStep == 2) {
            if (mVerifyType == 1) {
                mVerifyNameTv.setText("验证码");
                mVerifyCodeEdt.setHint("请输入验证码");
                // setFilters replaces any earlier filter, so switching route swaps the limit: 8
                // digits for an SMS code, 18 characters of text for an ID number.
                mVerifyCodeEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                mVerifyCodeEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
                mGetCodeTv.setVisibility(View.VISIBLE);
            } else {
                // 身份证验证
                mVerifyNameTv.setText("证件号码");
                mVerifyCodeEdt.setHint("请输入证件号");
                mVerifyCodeEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                mVerifyCodeEdt.setInputType(InputType.TYPE_CLASS_TEXT);
                mGetCodeTv.setVisibility(View.GONE);
            }
        }
        // Step 3 always asks for an SMS code, whatever mVerifyType was.
        if (mStep == 3) {
            mVerifyNameTv.setText("验证码");
            mVerifyCodeEdt.setHint("请输入验证码");
            mVerifyCodeEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            mVerifyCodeEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
            mGetCodeTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 输入内容是否合法
     *
     * @return true 合法 false 不合法
     */
    private boolean isInputLegal() {
        // Checks run in order, and the first failure shows a toast, focuses the bad field, opens
        // the keyboard and returns false. The mobile is checked only at step 3, because step 2
        // shows the stored login number.
        if (mStep == 3 && TextUtils.isEmpty(mMobileEdt.getText().toString())) {
            ToastUtil.showShort("请输入手机号");
            mMobileEdt.requestFocus();
            KeyboardUtil.showSoftInput(mContext, mMobileEdt);
            return false;
        }
        if (mStep == 3 && !StringUtil.isMobileNum(mMobileEdt.getText().toString().trim())) {
            ToastUtil.showShort("请输入正确的手机号");
            mMobileEdt.requestFocus();
            KeyboardUtil.showSoftInput(mContext, mMobileEdt);
            return false;
        }

        // The empty-field message: an SMS code at step 3 or by the code route, else the ID number.
        if ((mStep == 3 || mVerifyType == 1) && TextUtils.isEmpty(mVerifyCodeEdt.getText().toString())) {
            ToastUtil.showShort("请输入验证码");
            mVerifyCodeEdt.requestFocus();
            KeyboardUtil.showSoftInput(mContext, mVerifyCodeEdt);
            return false;
        }

        // At step 3 an empty field is already caught by the check above, so this message appears
        // only at step 2 on the ID route. Only emptiness is tested here; length is limited by the
        // input filter.
        if (mVerifyType == 2 && TextUtils.isEmpty(mVerifyCodeEdt.getText().toString())) {
            ToastUtil.showShort("请输入证件号码");
            mVerifyCodeEdt.requestFocus();
            KeyboardUtil.showSoftInput(mContext, mVerifyCodeEdt);
            return false;
        }

        return true;
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        // At step 2 the code goes to the stored login number with no check; at step 3 the new
        // number must be non-empty and pass isMobileNum before the captcha dialog opens.
        if (mStep == 3 && TextUtils.isEmpty(mMobileEdt.getText().toString())) {
            ToastUtil.showShort("请输入手机号");
            mMobileEdt.requestFocus();
            KeyboardUtil.showSoftInput(mContext, mMobileEdt);
            return;
        }
        if (mStep == 3 && !StringUtil.isMobileNum(mMobileEdt.getText().toString().trim())) {
            ToastUtil.showShort("请输入正确的手机号");
            mMobileEdt.requestFocus();
            KeyboardUtil.showSoftInput(mContext, mMobileEdt);
            return;
        }
        showVerifyCodeDialog();
    }

    /**
     * The dialog and its views are replaced each time showVerifyCodeDialog runs, and loadPic loads
     * into the current imageView.
     */
    private AlertDialog mDialog;
    private EditText verify_code_edt;
    private ImageView imageView;

    /**
     * 加载验证码
     */
    private void loadPic() {
        // 获取图形验证码
        String url = HttpUrlUtil.getBaseHttpUrl() + "/api/securityCodeImage/getCheckCodeImg?phoneNo=" + mMobileEdt.getText().toString();
        // The URL carries the mobile from the form. Memory and disk caching are off, so each call,
        // including a refresh, fetches a new captcha image rather than a cached one. The default
        // picture is shown while it loads or if loading fails.
        Glide.with(this)
                .load(url)
                .apply((new RequestOptions())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new GlideRoundTransform(this, 4))
                        .placeholder(R.drawable.common_pic_default)
                        .error(R.drawable.common_pic_default))
                .into(imageView);
    }

    private void showVerifyCodeDialog() {
        mDialog = new AlertDialog.Builder(this)
                .setContentView(R.layout.common_dialog_verify_code)
                .setOnClickeListener(R.id.close_iv, v -> {
                    mDialog.dismiss();
                })
                .setCancelable(false)
                .show();

        verify_code_edt = (EditText) mDialog.getView(R.id.verify_code_edt);
        // The keyboard request waits 100 ms so it comes after the dialog has been shown.
        new Handler().postDelayed(() -> KeyboardUtil.showSoftInput(ModifyMobileActivity.this, verify_code_edt), 100);
        imageView = (ImageView) mDialog.getView(R.id.image);
        // 加载验证码图片
        loadPic();

        RxUtil.setOnClickListener(mDialog.getView(R.id.refresh_tv), view -> {
            // 点击刷新验证码，重新加载一次验证码
            loadPic();
        });

        // An empty captcha answer stops here with no request; otherwise the get-code button is
        // disabled and shows in-progress text until the request ends.
        RxUtil.setOnClickListener(mDialog.getView(R.id.confirm_tv), view -> {
            String code = verify_code_edt.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showShort("请填写验证码");
                KeyboardUtil.showSoftInput(ModifyMobileActivity.this, verify_code_edt);
                return;
            }

            mGetCodeTv.setClickable(false);
            mGetCodeTv.setText("获取中...");
            // The task is created once and reused by later requests.
            if (mGetCodeTask == null) {
                mGetCodeTask = new NetworkTask();
            }
            mGetCodeTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                    .setUrl("util/phonecode")
                    .addParameter("userType", 1)
                    .addParameter("mobile", mMobileEdt.getText().toString())
                    .addParameter("verifyCode", code)
                    .addParameter("moduleType", "106")
                    .onSuccess((extra01, extra02, response) -> {
                        // Only on success does the dialog close and the countdown start; on
                        // failure the dialog stays open and the button is enabled again with its
                        // normal text.
                        mDialog.dismiss();
                        mRxCountDownHelper.countDown();
                        ToastUtil.showShort(getString(R.string.common_sms_is_send));
                    })
                    .onFail((onExtra, msg) -> {
                        ToastUtil.showLong(msg);
                        mGetCodeTv.setClickable(true);
                        mGetCodeTv.setText(getString(R.string.common_get_verify_code));
                    })
                    .post(this);
        });
    }

    /**
     * 验证码
     */
    private void verifyCode() {
        // The cancel lambda reads mVerifyCodeTask when it runs, not now, so creating the task on
        // the next lines is enough. On success the step advances; the loading dialog is dismissed
        // after success or failure.
        showLoadingDialog(() -> mVerifyCodeTask.cancel());
        if (mVerifyCodeTask == null) {
            mVerifyCodeTask = new NetworkTask();
        }
        mVerifyCodeTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/ainfo/verify/mobile")
                .addParameter("mobile", mMobileEdt.getText().toString())
                .addParameter("code", mVerifyCodeEdt.getText().toString())
                .onSuccess((extra01, extra02, response) -> {
                    step02ToStep03();
                })
                .onFail((onExtra, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    /**
     * 验证身份证
     */
    private void verifyIdcard() {
        // Same flow as verifyCode, but the current mobile and the ID number from the shared field
        // go to a different endpoint.
        showLoadingDialog(() -> mVerifyCardTask.cancel());
        if (mVerifyCardTask == null) {
            mVerifyCardTask = new NetworkTask();
        }
        mVerifyCardTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("findpsw/checkcard")
                .addParameter("mobile", mMobileEdt.getText().toString())
                .addParameter("idcard", mVerifyCodeEdt.getText().toString())
                .onSuccess((extra01, extra02, response) -> {
                    step02ToStep03();
                })
                .onFail((onExtra, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    /**
     * 提交
     */
    private void submit() {
        // Sends the new mobile and its SMS code; only a success leads to logout, and a failure
        // leaves the user on step 3 with the form as typed.
        showLoadingDialog(() -> mSubmitTask.cancel());
        if (mSubmitTask == null) {
            mSubmitTask = new NetworkTask();
        }
        mSubmitTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/ainfo/modify/mobile")
                .addParameter("mobile", mMobileEdt.getText().toString())
                .addParameter("code", mVerifyCodeEdt.getText().toString())
                .onSuccess((extra01, extra02, response) -> updateMobileSuccess())
                .onFail((onExtra, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    /**
     * Other activities are asked to close and local user data is cleared before the login screen
     * opens, so that screen starts with no stored user; this activity then finishes itself.
     */
    private void updateMobileSuccess() {
        // 关闭所有Activity
        EventBus.getDefault().post(new Event<>("CloseAllActivityEvent", false));
        // 清除本地用户信息
        LocalData.clearLocalData();
        // 发送退出登录消息
        EventBus.getDefault().post(new Event<>("LogoutEvent"));
        // 提示重新登录
        ToastUtil.showShort("手机号更改成功，请重新登录");

        // 跳转到登录页面
        Postcard postcard = ARouter.getInstance().build("/account/LoginActivity");
        postcard.navigation();

        finish();
    }
}
