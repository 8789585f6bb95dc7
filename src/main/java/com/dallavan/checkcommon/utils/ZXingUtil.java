/*
 * Adds a barcode helper without padding to the base barcode utility.
 */
package com.dallavan.checkcommon.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * 条形码生成
 */
public class ZXingUtil extends com.dallavan.baselib.util.ZXingUtil {

    /**
     * 无白边的CODE_128条形码：按widthRes×heightRes生成，再缩放到displayWidthRes宽；内容为空时返回null
     */
    public static Bitmap getBarCodeWithoutPadding(Context context, String contents, int widthRes, int displayWidthRes, int heightRes) {
        Resources res = context.getResources();
        int height = res.getDimensionPixelSize(heightRes);
        Bitmap code = creatBarcode(context, contents, res.getDimensionPixelSize(widthRes), height, false);
        // The bitmap is stretched to the display width at the same height without filtering, which
        // keeps bar edges sharp; a null code is passed on as null.
        return code == null ? null : Bitmap.createScaledBitmap(code, res.getDimensionPixelSize(displayWidthRes), height, false);
    }
}
