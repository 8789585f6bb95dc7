/*
 * Text measurements taken from a Paint's font metrics, for drawing.
 */
package com.dallavan.appoint.helper;

import android.graphics.Paint;

/**
 * 文字测量工具（日历绘制用）
 */
public class FontUtil {

    /** 文字高度 */
    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so descent 5 and ascent -20, for example, give a height of 25.
        return fm.descent - fm.ascent;
    }

    /** 文字宽度 */
    public static float getFontlength(Paint paint, String str) {
        return paint.measureText(str);
    }

    /** 顶部到基线的距离 */
    public static float getFontLeading(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // With leading 0 this equals -ascent.
        return fm.leading - fm.ascent;
    }
}
