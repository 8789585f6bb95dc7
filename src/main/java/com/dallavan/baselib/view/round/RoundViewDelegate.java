/*
 * Builds a GradientDrawable background for its view from a fill colour, corner radii and a stroke,
 * and rebuilds it whenever a setter changes one value. Attribute values are read once in the
 * constructor; per-corner radii can only be set through setters.
 */
package com.dallavan.baselib.view.round;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.dallavan.baselib.R;

/**
 * 圆角View的背景：背景色、圆角(px)、边框，属性见styleable RoundView
 * 布局中设置了任一rv_属性或调用任一setter后，背景由本类生成
 */
public class RoundViewDelegate {
    private final View mView;
    private int mBackgroundColor;
    private int mCornerRadius;
    private int mCornerRadiusTL;
    private int mCornerRadiusTR;
    private int mCornerRadiusBL;
    private int mCornerRadiusBR;
    private int mStrokeWidth;
    private int mStrokeColor;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        mView = view;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        mBackgroundColor = a.getColor(R.styleable.RoundView_rv_backgroundColor, 0);
        mCornerRadius = a.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius, 0);
        mStrokeWidth = a.getDimensionPixelSize(R.styleable.RoundView_rv_strokeWidth, 0);
        mStrokeColor = a.getColor(R.styleable.RoundView_rv_strokeColor, 0);
        // True when the layout set at least one RoundView attribute; otherwise the view keeps its
        // existing background until a setter is called.
        boolean styled = a.getIndexCount() > 0;
        a.recycle();
        if (styled) {
            setBgSelector();
        }
    }

    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        setBgSelector();
    }

    public void setCornerRadius(int cornerRadius) {
        mCornerRadius = cornerRadius;
        setBgSelector();
    }

    public void setCornerRadius_TL(int cornerRadius) {
        mCornerRadiusTL = cornerRadius;
        setBgSelector();
    }

    public void setCornerRadius_TR(int cornerRadius) {
        mCornerRadiusTR = cornerRadius;
        setBgSelector();
    }

    public void setCornerRadius_BL(int cornerRadius) {
        mCornerRadiusBL = cornerRadius;
        setBgSelector();
    }

    public void setCornerRadius_BR(int cornerRadius) {
        mCornerRadiusBR = cornerRadius;
        setBgSelector();
    }

    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
        setBgSelector();
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        setBgSelector();
    }

    /**
     * 单独设置了某个角时按四角分别绘制，否则四角都用mCornerRadius
     */
    private void setBgSelector() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(mBackgroundColor);
        // Any positive per-corner radius switches to per-corner mode; mCornerRadius is then
        // ignored and unset corners are square. For example, radius 20 with setCornerRadius_TL(10)
        // gives a 10px top-left corner and three sharp corners.
        if (mCornerRadiusTL > 0 || mCornerRadiusTR > 0 || mCornerRadiusBL > 0 || mCornerRadiusBR > 0) {
            // GradientDrawable expects x/y pairs clockwise from top-left, hence bottom-right
            // before bottom-left.
            bg.setCornerRadii(new float[]{mCornerRadiusTL, mCornerRadiusTL, mCornerRadiusTR, mCornerRadiusTR,
                    mCornerRadiusBR, mCornerRadiusBR, mCornerRadiusBL, mCornerRadiusBL});
        } else {
            bg.setCornerRadius(mCornerRadius);
        }
        // A stroke width of 0 draws no border.
        bg.setStroke(mStrokeWidth, mStrokeColor);
        mView.setBackground(bg);
    }
}
