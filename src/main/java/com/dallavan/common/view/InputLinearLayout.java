/*
 * LinearLayout that infers the soft keyboard state from height changes. Growing taller reports
 * KEYBORAD_HIDE; anything else, including an equal height on a width-only change, reports
 * KEYBORAD_SHOW. It then remeasures using the last specs saved in onMeasure.
 */
package com.dallavan.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class InputLinearLayout extends LinearLayout {

    public static final int KEYBORAD_HIDE = 0;
    public static final int KEYBORAD_SHOW = 1;

    /**
     * Last specs from onMeasure, reused to remeasure after a size change.
     */
    private int widthMeasureSpec=0;
    private int heightMeasureSpec=0;
    public InputLinearLayout(Context context) {
        super(context);
    }

    public InputLinearLayout(Context context,AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.widthMeasureSpec=widthMeasureSpec;
        this.heightMeasureSpec=heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // On the first layout oldh is 0, so any positive height reports hide; for example, 1800 to
        // 1000 reports show and 1000 to 1800 reports hide.
        if (h > oldh) { //软键盘隐藏
            if(mKeyBordStateListener != null) {
                mKeyBordStateListener.stateChange(KEYBORAD_HIDE);
            }
        } else {//软键盘显示
            if(mKeyBordStateListener != null) {
                mKeyBordStateListener.stateChange(KEYBORAD_SHOW);
            }
        }
        // 重新测量一下View
        measure(widthMeasureSpec, heightMeasureSpec);
    }
    
    // 软键盘打开或收起状态 监听器
    private KeyBordStateListener mKeyBordStateListener;

    // 提供获取键盘打开或收起的监听器接口
    public void setKeyBordStateListener(KeyBordStateListener keyBordListener){
        mKeyBordStateListener = keyBordListener;
    }
    
    // 软键盘打开或收起状态 监听回调接口
    public interface KeyBordStateListener {

        // 返回键盘的状态（收起状态 或 打开状态）
        void stateChange(int state);  // 参数键盘状态(打开or收起)
    }
}
