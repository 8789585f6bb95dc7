/*
 * Renders CODE_128 barcodes and QR codes as black-on-white bitmaps with ZXing's MultiFormatWriter.
 * Every public method goes through encode, which returns null for empty content, a non-positive
 * size or an encoder error. creatBarcode can put the content text under the bars by shortening the
 * code and drawing both onto a new bitmap.
 */
package com.dallavan.baselib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

/**
 * 条形码/二维码生成，内容为空或生成失败时返回null
 */
public class ZXingUtil {

    private static Bitmap encode(String contents, BarcodeFormat format, int width, int height) {
        if (contents == null || contents.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 allows non-ASCII content, and a margin of 0 makes the pattern reach the bitmap
        // edges.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 0);
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width, height, hints);
            // The matrix size can differ from the requested size, so the bitmap uses the matrix
            // dimensions.
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Row-major index: pixel (x, y) sits at y * w + x.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * CODE_128条形码
     *
     * @param displayCode 是否在条码下方显示内容文字
     */
    public static Bitmap creatBarcode(Context context, String contents, int width, int height, boolean displayCode) {
        if (!displayCode) {
            return encode(contents, BarcodeFormat.CODE_128, width, height);
        }
        // The text is one fifth of the height, and the code gets the height minus 1.5 text
        // heights. A height of 100 gives text size 20 and a 70 px code, leaving 30 px for the
        // text.
        float textSize = height / 5f;
        Bitmap code = encode(contents, BarcodeFormat.CODE_128, width, (int) (height - textSize * 1.5f));
        if (code == null) {
            return null;
        }
        // The width comes from the code bitmap; the height is the full requested height.
        Bitmap bitmap = Bitmap.createBitmap(code.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(code, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // The y value is the text baseline, one third of a text height above the bottom.
        canvas.drawText(contents, code.getWidth() / 2f, height - textSize / 3, paint);
        return bitmap;
    }

    /**
     * 无白边的二维码
     */
    public static Bitmap createQRImageNoPadding(String contents, int size) {
        return encode(contents, BarcodeFormat.QR_CODE, size, size);
    }
}
