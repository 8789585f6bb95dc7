/*
 * Fetches a text configuration from the server with an asynchronous POST and hands a non-null
 * result to the callback given at construction. A loading dialog is shown on subscription and
 * dismissed in doFinally. The dialog belongs to whichever of the activity or fragment the delegate
 * was built with.
 */
package com.dallavan.common.delegate.textconfig;

import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.fragment.BaseLoadingFragment;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.model.TextConfigVo;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;

public class TextConfigDelegate implements ITextConfig {

    /**
     * Each constructor sets only one of these two hosts, so the other stays null, and the dialog
     * steps below check both.
     */
    private BaseLoadingActivity mActivity;
    private BaseLoadingFragment mFragment;
    private TextConfigCallBack mCallBack;

    public TextConfigDelegate(BaseLoadingActivity mActivity, TextConfigCallBack mCallBack) {
        this.mCallBack = mCallBack;
        this.mActivity = mActivity;
    }

    public TextConfigDelegate(BaseLoadingFragment mFragment, TextConfigCallBack mCallBack) {
        this.mCallBack = mCallBack;
        this.mFragment = mFragment;
    }

    @Override
    public void getTextConfig(String orgCode, String code) {
        // Only code is checked here. orgCode may be null and is sent as the hospitalCode
        // parameter.
        if (code == null) {
            throw new NullPointerException("paramters is null");
        }
        HttpEnginer.newInstance()
                .addUrl("auth/sysCopywriting/getSysCopywriting")
                .addParam("hospitalCode", orgCode)
                .addParam("code", code)
                .postAsync(new HttpResultConverter<TextConfigVo>() {
                })
                .doOnSubscribe(disposable -> {
                    if (mActivity != null) {
                        mActivity.showLoadingDialog();
                    }

                    if (mFragment != null) {
                        // The fragment's dialog call takes a message and a second argument, and
                        // here they are an empty string and null.
                        mFragment.showLoadingDialog("", null);
                    }
                })
                .doFinally(() -> {
                    if (mActivity != null) {
                        mActivity.dismissLoadingDialog();
                    }
                    if (mFragment != null) {
                        mFragment.dismissLoadingDialog();
                    }
                }).subscribe(new BaseObserver<TextConfigVo>() {
            @Override
            protected void onSuccess(TextConfigVo result) {
                // A null result, or an error (which onError ignores), leaves the callback
                // uncalled, so the caller hears nothing in those cases.
                if (result != null) {
                    mCallBack.onTextConfigSucceed(result);
                }
            }

            @Override
            public void onError(ApiException error) {
            }
        });
    }
}
