/*
 * Requests an SMS code after an image-code check. The fluent setters fill in the URL, phone
 * number, user and module type and the view that triggers the request; then showDialog opens a
 * dialog that shows the image code for phoneNo. Confirming sends the typed image code with the
 * other fields to mUrl. Only the reply message "发送成功" closes the dialog and starts a countdown on
 * the trigger view; any other message or a failure restores that view so it can be tapped again.
 */
package com.dallavan.common.helper;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.util.Glide.GlideRoundTransform;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.R;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.common.util.RxCountDownHelper;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.view.dialog.AlertDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.demo.mytooldemo.allbase.tool.LogTool;

/**
 * 获取短信验证码
 */
public class GetVerifyCodeHelper {

    private BaseLoadingActivity mActivity;
    private AlertDialog mDialog;
    // 手机号
    private String phoneNo;
    //模块类型
    private String moduleType = "";
    //用户类型
    private String userType = "1";
    private String mUrl;
    /**
     * Created on first use and reused for later confirms in the same helper.
     */
    private NetworkTask mGetCodeTask;
    private EditText verify_code_edt;
    private ImageView imageView;
    //获取验证码Tv
    private TextView mGetCodeTv;

    public GetVerifyCodeHelper(BaseLoadingActivity activity) {
        mActivity = activity;
    }

    public GetVerifyCodeHelper setUrl(String url) {
        mUrl = url;
        return this;
    }

    public GetVerifyCodeHelper setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
        return this;
    }

    public GetVerifyCodeHelper setUserType(String userType) {
        this.userType = userType;
        return this;
    }

    public GetVerifyCodeHelper setModuleType(String moduleType) {
        this.moduleType = moduleType;
        return this;
    }

    public GetVerifyCodeHelper setGetCodeTv(TextView getCodeTv) {
        this.mGetCodeTv = getCodeTv;
        return this;
    }

    public void showDialog() {
        mDialog = new AlertDialog.Builder(mActivity)
                .setContentView(R.layout.common_dialog_verify_code)
                .setOnClickeListener(R.id.close_iv, v -> mDialog.dismiss())
                .setCancelable(false)
                .show();
        verify_code_edt = mDialog.getView(R.id.verify_code_edt);
        // Runs 100 ms later so that the keyboard request comes after the dialog has been shown.
        new Handler().postDelayed(() -> KeyboardUtil.showSoftInput(mActivity, verify_code_edt), 100);
        //加载图片
        imageView = mDialog.getView(R.id.image);
        loadPic();
        //刷新
        RxUtil.setOnClickListener(mDialog.getView(R.id.refresh_tv), v -> loadPic());
        //确定
        RxUtil.setOnClickListener(mDialog.getView(R.id.confirm_tv), v -> {
            String verifyCode = verify_code_edt.getText().toString();
            // An empty entry sends nothing: it warns the user and puts the keyboard back on the
            // field.
            if (TextUtils.isEmpty(verifyCode)) {
                ToastUtil.showShort("请填写验证码");
                KeyboardUtil.showSoftInput(mActivity, verify_code_edt);
                return;
            }
            getVerifyCode(verifyCode);
        });
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode(String checkCode) {
        // Blocks repeat taps while the request is in flight; only the failure paths make it
        // clickable again.
        mGetCodeTv.setClickable(false);
        // The cancel action reads mGetCodeTask when it runs, and by then the lines below have
        // created it.
        mActivity.showLoadingDialog(() -> mGetCodeTask.cancel());
        if (mGetCodeTask == null) {
            mGetCodeTask = new NetworkTask();
        }
        mGetCodeTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl(mUrl)
                .addParameter("userType", userType)
                .addParameter("mobile", phoneNo)
                .addParameter("verifyCode", checkCode)
                .addParameter("moduleType", moduleType)
                .onSuccess((msg, data, response) -> {
                    // A null message becomes empty, so the comparison below cannot throw and the
                    // else branch shows an empty toast.
                    if (msg == null)
                        msg = "";
                    // Success is decided by this exact message text, not by the request
                    // succeeding. A request that succeeds with any other message is treated like a
                    // failure.
                    if (msg.equals("发送成功")) {
                        mDialog.dismiss();
                        // The trigger view stays unclickable here; the countdown takes over its
                        // state.
                        new RxCountDownHelper(mActivity, (RoundTextView) mGetCodeTv).countDown();
                        ToastUtil.showShort("已成功发送短信");
                    } else {
                        ToastUtil.showLong(msg);
                        mGetCodeTv.setClickable(true);
                        mGetCodeTv.setText("获取验证码");
                    }
                })
                .onFail((code, message) -> {
                    ToastUtil.showLong(message);
                    mGetCodeTv.setClickable(true);
                    mGetCodeTv.setText("获取验证码");
                })
                .onFinish(() -> mActivity.dismissLoadingDialog())
                .post(mActivity);
    }

    /**
     * 加载图片
     */
    private void loadPic() {
        // The image address depends only on phoneNo, so every refresh for one number asks for the
        // same URL.
        String imageUrl = HttpUrlUtil.getBaseHttpUrl() + "/api/securityCodeImage/getCheckCodeImg?phoneNo=" + phoneNo;
        LogTool.i("图片地址是:" + imageUrl);
        Glide.with(mActivity).load(imageUrl)
                .apply(new RequestOptions().skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new GlideRoundTransform(mActivity, 4))
                        .placeholder(R.drawable.common_pic_default)
                        .error(R.drawable.common_pic_default))
                .into(imageView);
    }
}
