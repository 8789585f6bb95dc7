/*
 * Lets a BaseLoadingActivity pick JPEG or PNG images, or take a photo, through Matisse, then
 * compresses them with LubanHelper and makes sure no resulting path contains Chinese characters.
 * It then either hands the path list to a completion callback or uploads it. The host activity
 * must forward its onActivityResult here, which starts compressPic; the compress listener then
 * calls judgeContainsChinese. Clean paths are added at once and the others are copied on
 * background threads. Both routes append to the shared mPicPathList under its lock, and the append
 * that brings its size to mPicNum runs the completion step.
 */
package com.dallavan.common.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.util.LubanHelper;
import com.dallavan.baselib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.R;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.matisse.MatisseGlideEngine;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选取上传助手
 */
public class UploadPicHelper {
    /**
     * Passed to Matisse.forResult and matched in onActivityResult, so it must not clash with other
     * request codes the host activity uses.
     */
    private static final int PHOTO_REQUEST_CODE = 666;
    private BaseLoadingActivity mActivity;
    private OnPicUploadCallback mOnPicUploadCallback;//上传图片回调
    private OnPicHandleCompleteCallback mOnPicHandleCompleteCallback;//图片处理完成回调
    /**
     * Final paths for the current batch, written by the UI thread and by copy threads; every
     * append and size check synchronizes on the list itself.
     */
    private List<String> mPicPathList = new ArrayList<>();
    /**
     * Read only when openAlbum builds the picker, so setMaxSelectable must be called before it.
     */
    private int mMaxSelectable;
    private NetworkTask mUploadTask;
    /**
     * Number of compressed files in the batch; completion fires when mPicPathList reaches this
     * size.
     */
    private int mPicNum;//选取的图片数量
    /**
     * Set by the loading dialog's cancel action and polled by copy threads during the read loop
     * and before they append.
     */
    private boolean mStopRenameProcess;//是否停止文件重命名进程

    public UploadPicHelper(BaseLoadingActivity activity) {
        this.mActivity = activity;
    }

    public UploadPicHelper setMaxSelectable(int maxSelectable) {
        mMaxSelectable = maxSelectable;
        return this;
    }

    /**
     * The picker's result comes back through the host activity, which must pass it to this class's
     * onActivityResult.
     */
    public void openAlbum() {
        Matisse.from(mActivity)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.dallavan.ycsyhlwyy.pub.provider"))
                .maxSelectable(mMaxSelectable)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//固定为竖屏
                .thumbnailScale(0.85f)
                .theme(R.style.MatisseTheme)
                .imageEngine(new MatisseGlideEngine())
                .forResult(PHOTO_REQUEST_CODE);
    }

    /**
     * Other request codes and cancelled picks are ignored without a message.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            List<String> picList = Matisse.obtainPathResult(data);
            if (picList != null) {
                compressPic(picList);
            } else {
                ToastUtil.showShort("获取图片失败");
            }
        }
    }

    public void compressPic(List<String> picList) {
        // Reset before the dialog opens so that a cancel from an earlier batch does not abort this
        // one.
        mStopRenameProcess = false;//重置重命名线程标志
        mActivity.showLoadingDialog("图片处理中...", () -> mStopRenameProcess = true);

        new LubanHelper(mActivity)
                .setPicList(picList)
                .setMaxSize(1024)
                .setCatchPath(LocalData.getStoreDir())
                .setOnCompressFinishListener((fileList, e) -> {
                    // A null or empty result dismisses the dialog here, because no completion step
                    // will run to do it.
                    if (fileList == null || fileList.size() == 0) {
                        ToastUtil.showShort("图片处理出错");
                        mActivity.dismissLoadingDialog();
                    } else {
                        judgeContainsChinese(fileList);
                    }
                })
                .compressPic();
    }

    /**
     * Example: three files where one path has Chinese. Two paths are appended at once (size 2 of
     * 3), then the copy thread appends the third, sees 3, and runs completion on the UI thread. If
     * every path is clean, the last loop pass triggers completion on the calling thread.
     */
    private void judgeContainsChinese(List<File> fileList) {
        mPicPathList.clear();
        mPicNum = fileList.size();
        for (File file : fileList) {
            String path = file.getAbsolutePath();
            //图片路径不能存在中文
            if (StringUtil.isContainChinese(path)) {
                LogUtil.d("TAG", "包含中文字符的图片路径：" + path);
                renamePicPath(path);
            } else {
                boolean complete;
                synchronized (mPicPathList) {
                    mPicPathList.add(path);
                    complete = mPicPathList.size() == mPicNum;
                }
                if (complete) {
                    mActivity.dismissLoadingDialog();
                    //外部调用处理
                    if (mOnPicHandleCompleteCallback != null) {
                        // The live mPicPathList is passed, not a copy, so the next batch's clear()
                        // empties the list the receiver holds.
                        mOnPicHandleCompleteCallback.upHandleComplete(mPicPathList);
                    } else {
                        uploadPic();
                    }
                }
            }
        }
    }

    //包含中文的路径复制到不含中文的新路径
    private void renamePicPath(String path) {
        // One thread per file that needs copying, so several copies can run at once.
        new Thread(() -> {
            long start = System.currentTimeMillis();
            // New name is the store directory plus the current millisecond count, the copy thread's
            // id and the original extension, e.g. ".../a图.png" becomes "<storeDir><millis>_<id>.png".
            String savePath = LocalData.getStoreDir() + System.currentTimeMillis() + "_" + Thread.currentThread().getId() + path.substring(path.lastIndexOf("."));
            try {
                try (InputStream inputStream = new FileInputStream(new File(path));
                     OutputStream outputStream = new FileOutputStream(new File(savePath))) {
                    int byteRead;
                    byte[] buffer = new byte[1024];
                    // read returns -1 at end of file, which ends the loop; data moves in chunks of
                    // up to 1024 bytes.
                    while ((byteRead = inputStream.read(buffer)) > 0) {
                        //取消处理时结束复制
                        if (mStopRenameProcess) {
                            break;
                        }
                        outputStream.write(buffer, 0, byteRead);
                    }
                }

                // A cancelled copy returns without adding its path, so this batch never completes;
                // the partly written file stays in the store directory.
                if (mStopRenameProcess) {
                    return;
                }
                long fileTime = System.currentTimeMillis() - start;
                LogUtil.d("TAG", "中文字符路径转图片存耗时：" + fileTime / 1000f + "秒");
                boolean complete;
                synchronized (mPicPathList) {
                    mPicPathList.add(savePath);
                    complete = mPicPathList.size() == mPicNum;
                }
                if (complete) {
                    // Completion is posted to the UI thread because the dialog and callbacks may
                    // touch views.
                    mActivity.runOnUiThread(() -> {
                        mActivity.dismissLoadingDialog();
                        //外部调用处理
                        if (mOnPicHandleCompleteCallback != null) {
                            mOnPicHandleCompleteCallback.upHandleComplete(mPicPathList);
                        } else {
                            uploadPic();
                        }
                    });
                }
            } catch (FileNotFoundException e) {
                // On a read or write failure only the dialog is dismissed; the path is never
                // added, so completion does not fire for this batch.
                e.printStackTrace();
                mActivity.runOnUiThread(() -> mActivity.dismissLoadingDialog());
            } catch (IOException e) {
                e.printStackTrace();
                mActivity.runOnUiThread(() -> mActivity.dismissLoadingDialog());
            }
        }).start();
    }

    private void uploadPic() {
        // One NetworkTask is reused for every upload; the dialog's cancel action cancels that same
        // task.
        if (mUploadTask == null) {
            mUploadTask = new NetworkTask();
        }
        mActivity.showLoadingDialog("图片上传中...", () -> mUploadTask.cancel());
        mUploadTask.setUrl("upload/uploadImage")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setServerFileName("images")
                .setFilePath(mPicPathList.toArray(new String[mPicPathList.size()]))
                .onSuccess((code, message, data) -> {
                    // The success body is parsed as a JSON array of strings; null or empty means
                    // failure, and with no upload callback set a success passes silently.
                    List<String> result = JSON.parseArray(message, String.class);
                    if (result == null || result.size() == 0) {
                        ToastUtil.showLong("图片上传失败");
                    } else {
                        if (mOnPicUploadCallback != null) {
                            mOnPicUploadCallback.uploadSuccess(result);
                        }
                    }
                })
                .onFail((code, error) -> {
                    ToastUtil.showLong(error);
                })
                .onFinish(() -> {
                    mActivity.dismissLoadingDialog();
                })
                .postPics(mActivity);
    }

    /**
     * When set, the upload step is skipped entirely and the caller receives the processed paths
     * instead.
     */
    public UploadPicHelper setOnPicHandleCompleteCallback(OnPicHandleCompleteCallback onPicHandleCompleteCallback) {
        mOnPicHandleCompleteCallback = onPicHandleCompleteCallback;
        return this;
    }

    public UploadPicHelper setOnPicUploadCallback(OnPicUploadCallback onPicUploadCallback) {
        mOnPicUploadCallback = onPicUploadCallback;
        return this;
    }

    public interface OnPicUploadCallback {
        void uploadSuccess(List<String> fileNames);
    }

    public interface OnPicHandleCompleteCallback {
        void upHandleComplete(List<String> pathList);
    }
}
