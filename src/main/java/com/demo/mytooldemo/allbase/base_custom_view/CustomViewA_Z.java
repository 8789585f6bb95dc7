/*
 * Draws the letters A to Z in equal horizontal slots down the view's height and lets a touch pick
 * one. onMeasure sets the slot height from the measured height. onTouchEvent turns the touch's y
 * into a slot index and stores it. onDraw reads that index to draw a filled circle behind the
 * chosen letter, then draws the letter again on top. The chosen index is also passed to the
 * registered listener on each press.
 */
package com.demo.mytooldemo.allbase.base_custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.demo.mytooldemo.R;

/*
 * Description:自定义a_z选择排序
 * 点击位置是外面 上下左右的位置关系
 * 就是点哪个字母,焦距就显示点击这个字母
 * 所以就要算 每个字母的高度论平均点哪个字体,高度是 avgHeight 整个 View 的高度是 mMeasuredHeight
 * 那么可以得到 点击位置 (int)(event.getY()/avgHeight)
 * * 位置范围从 0 -> mMeasuredHeight
 * * 字母位置是  1 -> 字母length
 * * 然后再ondraw 中画字体颜色完成
 */
public class CustomViewA_Z extends View {

    private float mAvgHeight;
    private Paint mTextPaint;
    /**
     * Index of the highlighted letter; the start value -1 means none is highlighted.
     */
    private int selectPosition = -1;
    private Paint mCirclePaint;
    private int mMeasuredWidth;
    private int mMeasuredHeight;
    private String[] englishLetter = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L","M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnSelectListenter onSelectListener;

    public CustomViewA_Z(Context context) {
        this(context,null);
    }

    public CustomViewA_Z(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomViewA_Z(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    public CustomViewA_Z(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initNew(context, attrs, defStyleAttr);
        init();

    }


    private void initNew(Context context, AttributeSet attrs, int defStyleAttr) {
        mTextPaint =  new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.x10));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mCirclePaint =  new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(getResources().getColor(R.color.my_color_black_99));
    }

    private void init(){
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mMeasuredWidth = getMeasuredWidth();
        mMeasuredHeight = getMeasuredHeight();
        // Both operands are ints, so a slot is a whole number of pixels: a 530 px height gives 20
        // and leaves 10 px below Z.
        mAvgHeight = mMeasuredHeight / englishLetter.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // Offset from a slot's center down to the baseline that centers the glyph vertically; with
        // ascent -30 and descent 8 it is 38 / 2 - 8 = 11.
        float baseLine = ((fontMetrics.descent - fontMetrics.ascent) / 2) - fontMetrics.descent;
        for (int i = 0; i < englishLetter.length; i++) {

            // (i + 1) * h - h / 2 is the center of slot i; with h = 20, C (i = 2) centers at y 50
            // and its baseline is at 61. Center alignment makes x the middle of the glyph.
            canvas.drawText(englishLetter[i],
                    mMeasuredWidth / 2,
                    (i + 1) * mAvgHeight - mAvgHeight / 2 + baseLine,
                    mTextPaint);
        }
        // Only an index in 0..25 gets a highlight, so the start value -1 draws plain letters.
        if (selectPosition<0 || selectPosition >= englishLetter.length){
        }else {
            // 画圆 (圆心x，圆心y,半径,画笔）
            canvas.drawCircle(mMeasuredWidth / 2,
                    (selectPosition + 1) * mAvgHeight - mAvgHeight / 2,
                    Math.min(mMeasuredWidth, mAvgHeight) / 2, mCirclePaint);
            // Drawn again after the circle so the letter shows on top of it.
            canvas.drawText(englishLetter[selectPosition],
                    mMeasuredWidth / 2,
                    (selectPosition + 1) * mAvgHeight - mAvgHeight / 2 + baseLine,
                    mTextPaint);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(event.getAction() == MotionEvent.ACTION_DOWN){
            // With h = 20, y = 105 gives slot 5, letter F; a y above the top clamps to A and one
            // past the last slot clamps to Z.
            int touchPossition = (int) ((int)event.getY()/mAvgHeight);
            if (touchPossition<0){
                touchPossition =0;
            }else if (touchPossition>englishLetter.length-1){
                touchPossition =  englishLetter.length-1;
            }
            selectPosition = touchPossition;
            if (onSelectListener!=null){
                onSelectListener.selectPosition(selectPosition);
            }
            invalidate();
        }
        // Selection changes only on ACTION_DOWN; the return value comes from View's default touch
        // handling.
        return super.onTouchEvent(event);
    }

    public void setOnSelectListener(OnSelectListenter onSelectListener){
        this.onSelectListener = onSelectListener;
    }
    public interface OnSelectListenter{
        void selectPosition(int position);
    }
}
