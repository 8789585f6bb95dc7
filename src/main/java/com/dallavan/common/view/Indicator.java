/*
 * Horizontal, centered row of ImageViews used as a position indicator. The icon resources, spacing
 * and count come from styled attributes. setCount builds the children with the unselected icon,
 * and setSelected resets every child before highlighting one.
 */
package com.dallavan.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dallavan.baselib.util.SizeUtil;
import com.dallavan.common.R;

/**
 * 自定义指示器
 * <per>
 * <declare-styleable name="Indicator">
 * <!--默认显示的icon资源-->
 * <attr name="unSelectRes" format="reference"/>
 * <!--点击后显示的icon资源-->
 * <attr name="selectedRes" format="reference"/>
 * <!--默认间隔-->
 * <attr name="elementDistance" format="dimension"/>
 * <!--默认显示的icon数量-->
 * <attr name="elementCount" format="integer"/>
 * </declare-styleable>
 * </per>
 */
public class Indicator extends LinearLayout {
    private int mUnSelectIcon;
    private int mSelectedIcon;
    /**
     * Spacing is kept in dp (default 5) and converted to pixels when the icons are built.
     */
    private float mElementDis = 5;
    private int mElementCount;

    public Indicator(Context context) {
        // This constructor reads no attributes and sets no gravity, so the icon resources stay 0
        // and the spacing stays 5 dp.
        super(context);
    }

    public Indicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //设置默认水平居中
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Indicator);
        mUnSelectIcon = a.getResourceId(R.styleable.Indicator_unSelectRes, mUnSelectIcon);
        mSelectedIcon = a.getResourceId(R.styleable.Indicator_selectedRes, mSelectedIcon);
        //默认的间隔为5dp
        float density = getResources().getDisplayMetrics().density;
        // getDimension returns pixels, so dividing by density stores dp. Example at density 3:
        // with the attribute absent, 5×3 = 15 px gives 15/3 = 5 dp; with 10dp set, 30 px gives 10
        // dp.
        mElementDis = a.getDimension(R.styleable.Indicator_elementDistance, mElementDis * density) / density;
        // The count attribute only records a number; children are created only by setCount, which
        // replaces it.
        mElementCount = a.getInt(R.styleable.Indicator_elementCount, mElementCount);
        a.recycle();
    }

    public Indicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    //设置默认显示的元素数量
    public void setCount(int count) {
        // Children are built only while none exist, so an earlier call that created icons makes
        // this a no-op.
        if (getChildCount() == 0) {
            mElementCount = count;
            for (int i = 0; i < mElementCount; i++) {
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Every icon gets the end margin, the last one included.
                layoutParams.setMarginEnd(SizeUtil.dp2px(mElementDis));
                imageView.setLayoutParams(layoutParams);
                imageView.setImageResource(mUnSelectIcon);
                addView(imageView, i);
            }
        }
    }

    //设置选中的元素
    public void setSelected(int pos) {
        // Expects setCount to have built mElementCount children, and pos must lie in
        // 0..mElementCount-1.
        for (int i = 0; i < mElementCount; i++) {
            ((ImageView) getChildAt(i)).setImageResource(mUnSelectIcon);
        }
        ((ImageView) getChildAt(pos)).setImageResource(mSelectedIcon);
    }
}
