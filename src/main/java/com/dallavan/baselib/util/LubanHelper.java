/*
 * Compresses a list of image paths to JPEG files under a size limit on a new background thread. It
 * then posts to the main thread either the results in input order or null with the first
 * IOException. Builder-style setters configure the path list, the limit in KB, the output
 * directory (the app cache dir by default) and the listener; set them before compressPic, because
 * the thread reads the fields while it runs. Files already within the limit come back as the same
 * File.
 */
package com.dallavan.baselib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片压缩：在子线程中把图片压缩到maxSize(KB)以内，存入catchPath，结果在主线程回调
 * 不超过maxSize的图片原样返回
 */
public class LubanHelper {
    private static final int MAX_SIDE = 1920;//压缩后长边上限(px)
    private List<String> mPicList = new ArrayList<>();
    /**
     * Limit in KB; it is compared with byte lengths as mMaxSize * 1024 using long math, so large
     * values do not overflow int.
     */
    private int mMaxSize = 1024;
    private String mCatchPath;
    private OnCompressFinishListener mListener;

    public LubanHelper(Context context) {
        mCatchPath = context.getCacheDir().getAbsolutePath();
    }

    public LubanHelper setPicList(List<String> picList) {
        mPicList = picList;
        return this;
    }

    /**
     * @param maxSize 单位KB
     */
    public LubanHelper setMaxSize(int maxSize) {
        mMaxSize = maxSize;
        return this;
    }

    public LubanHelper setCatchPath(String catchPath) {
        mCatchPath = catchPath;
        return this;
    }

    public LubanHelper setOnCompressFinishListener(OnCompressFinishListener listener) {
        mListener = listener;
        return this;
    }

    public void compressPic() {
        new Thread(() -> {
            List<File> files = new ArrayList<>();
            Throwable error = null;
            try {
                // An IOException stops the loop, so files compressed before it are discarded and
                // the callback gets null together with the error.
                for (int i = 0; i < mPicList.size(); i++) {
                    files.add(compress(new File(mPicList.get(i)), i));
                }
            } catch (IOException e) {
                files = null;
                error = e;
            }
            // Effectively final copies are needed for capture by the posted lambda.
            List<File> result = files;
            Throwable e = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                // The listener is read when the posted task runs on the main thread, not when
                // compression ends.
                if (mListener != null) {
                    mListener.onCompressFinish(result, e);
                }
            });
        }).start();
    }

    private File compress(File src, int index) throws IOException {
        if (src.length() <= mMaxSize * 1024L) {
            return src;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getPath(), options);
        options.inSampleSize = 1;
        // Doubles the sample size until the long side fits. A 5000 px side gives 5000/2 = 2500,
        // then 5000/4 = 1250, so inSampleSize ends at 4.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), options);
        if (bitmap == null) {
            throw new IOException("无法解析图片：" + src);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        // Re-encodes at quality 90, 80 and so on until the output fits. The last attempt is at 20,
        // because quality then drops to 10 and the loop stops, so the output can still be above
        // the limit.
        do {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > mMaxSize * 1024L && quality > 10);
        bitmap.recycle();
        File dir = new File(mCatchPath);
        dir.mkdirs();
        // The timestamp plus the list index keeps names distinct within one run.
        File dest = new File(dir, System.currentTimeMillis() + "_" + index + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(dest)) {
            out.writeTo(fos);
        }
        return dest;
    }

    /**
     * 压缩完成回调，失败时files为null、e为异常
     */
    public interface OnCompressFinishListener {
        void onCompressFinish(List<File> files, Throwable e);
    }
}
