/*
 * Formats amounts as two-decimal yuan strings and builds spannables that size or color parts of
 * text. Both amount builders go through getAmountSpannable, which splits the text at the symbol's
 * length.
 */
package com.dallavan.common.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * 金额及文字样式
 */
public class SpannableUtil {

    /**
     * @return 如 "¥12.50"
     */
    public static String formatToRMBStr(double amount) {
        // Locale.CHINA keeps a dot as the decimal separator whatever the device locale, for
        // example 12.5 gives "¥12.50".
        return "¥" + String.format(Locale.CHINA, "%.2f", amount);
    }

    /**
     * "¥"为symbolSize号字，金额为amountSize号字(sp)，如 ¥12.50
     */
    public static SpannableStringBuilder getRMBSpannable(double amount, int symbolSize, int amountSize) {
        return getAmountSpannable("¥", amount, symbolSize, amountSize);
    }

    /**
     * 带正负号的金额，如 +¥12.50、-¥3.00
     */
    public static SpannableStringBuilder getPlusMinusSpannable(double amount, int symbolSize, int amountSize) {
        // A negative amount moves the minus into the symbol and formats the absolute value, so -3
        // gives "-¥3.00". Zero and -0.0 show "+¥0.00".
        return getAmountSpannable(amount < 0 ? "-¥" : "+¥", Math.abs(amount), symbolSize, amountSize);
    }

    private static SpannableStringBuilder getAmountSpannable(String symbol, double amount, int symbolSize, int amountSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder(symbol + String.format(Locale.CHINA, "%.2f", amount));
        // The true flag makes the sizes sp. The symbol span covers [0, symbol length) and the
        // amount span covers the rest, so "+¥12.50" splits at 2.
        builder.setSpan(new AbsoluteSizeSpan(symbolSize, true), 0, symbol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(amountSize, true), symbol.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * start到end的文字设为color色
     */
    public static SpannableStringBuilder getColorSpannableStr(String str, int start, int end, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        // end is exclusive, and start and end must lie within str, or setSpan throws
        // IndexOutOfBoundsException.
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * start到end的文字设为color色、size号字(sp)
     */
    public static SpannableStringBuilder getColorAndSizeSpannableStr(String str, int start, int end, int color, int size) {
        SpannableStringBuilder builder = getColorSpannableStr(str, start, end, color);
        // Adds the size span over the same range as the color span.
        builder.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
