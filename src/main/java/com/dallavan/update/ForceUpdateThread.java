/*
 * Downloads a file on a background thread with HTTP range resume and shows a non-cancelable
 * progress dialog, then hands an .apk to InstallApkHelper or closes the dialog for any other file.
 * run calls downLoadFile, which first issues a GET to learn the total size and compares it with
 * the bytes already stored under LocalData.getStoreDir(). It then requests only the missing range
 * and appends it through a RandomAccessFile. Success and a zero size are announced through
 * EventBusTool, with distinguishTitle as the title prefix, and BaseVariable.mIsDownLoadingUpdate
 * is cleared on completion or error. The activity, URL and file name must be set, by constructor
 * or setters, before start(), and the activity must be a BaseLoadingActivity.
 */
package com.dallavan.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.demo.mytooldemo.allbase.tool.EventBusTool;
import com.demo.mytooldemo.allbase.tool.LogTool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ForceUpdateThread extends Thread {

    /**
     * The dialog fields exist only after showDownLoadDialog runs on the UI thread, and they are
     * touched only through runOnUiThread.
     */
    private Activity mActivity;
    private Dialog mDialog;
    private TextView mProgressTV, mPromptTv;
    private ProgressBar mProgressBar;
    /******* 需要传入的参数 ********/
    private String mDownLoadUrl;
    private String mFileName;
    private InstallApkHelper mInstallApkHelper;//安装apk的帮助类
    private String distinguishTitle;//传递eventbus的标志区别

    /**
     * This form leaves the activity, URL and file name null, so the setters must fill them before
     * start().
     */
    public ForceUpdateThread() {
        mInstallApkHelper = new InstallApkHelper();
    }

    public void setDistinguishTitle(String distinguishTitle) {
        this.distinguishTitle = distinguishTitle;
    }

    public ForceUpdateThread(Activity activity, String downLoadUrl, String fileName) {
        mActivity = activity;
        mDownLoadUrl = downLoadUrl;
        mFileName = fileName;
        mInstallApkHelper = new InstallApkHelper();
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        mDownLoadUrl = downLoadUrl;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    @Override
    public void run() {
        super.run();
        downLoadFile();
    }

    private void downLoadFile() {
        // No separator is inserted, so the file name is appended directly to the store directory
        // string.
        String path = LocalData.getStoreDir();
        File file = new File(path + mFileName);

        LogTool.i("下载文件的路径是：" + path);

        // Bytes already on disk from an interrupted run become the resume offset.
        long finishedSize = 0;
        if (file.exists()) {//在下载中断后会判断到
            finishedSize = file.length();
        }

        InputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;
        try {
            // Size comes from a separate full GET: a positive byte count, -1 when the server gives
            // no length, or 0 when the request fails or has no body.
            long contentLength = getContentLength(mDownLoadUrl);

            mActivity.runOnUiThread(() -> {
                ((BaseLoadingActivity) mActivity).dismissLoadingDialog();
            });

            LogTool.i("文件下载的总大小：" + contentLength);
            // A size of 0 ends the run with a toast and a failure event carrying the file path.
            if (contentLength == 0) {//下载失败
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                BaseVariable.mIsDownLoadingUpdate = false;
                ToastUtil.showShort("下载失败");
                new EventBusTool.Builder().setDistinguishTitle(distinguishTitle + "文件下载失败").setContent(file.getPath()).send();
                return;
            }

            LogTool.i("当前存在的文件已经下载的大小：" + finishedSize);
            // A file already as large as the total is treated as complete: it is installed (if
            // .apk) and announced without downloading or showing progress.
            if (contentLength == finishedSize) {
                BaseVariable.mIsDownLoadingUpdate = false;
                if (mFileName.endsWith(".apk")) mInstallApkHelper.installApk(mActivity, file);
                new EventBusTool.Builder().setDistinguishTitle(distinguishTitle + "文件下载成功").setContent(file.getPath()).send();
                return;
            }

            // Resume percentage for the dialog; for example, 3,000,000 of 10,000,000 bytes gives
            // 30.
            int percentage = (int) (finishedSize * 100 / contentLength);
            LogTool.i("上次下载的进度百分比进度：" + percentage);
            // With an unknown size (-1) no dialog is created, and updateProgress then only logs.
            if (contentLength > 0) {//获取到文件的大小
                showPressDialog = true;
                mActivity.runOnUiThread(() -> {
                    showDownLoadDialog(percentage);
                });
            } else {
                showPressDialog = false;
            }

            // 断点下载，指定从哪一个字节开始下载----允许程序从指定位置下载数据
            Request request = new Request.Builder().addHeader("RANGE", "bytes=" + finishedSize + "-").url(mDownLoadUrl).build();

            // The Range header asks for bytes from finishedSize onward; with 4096 bytes on disk it
            // sends bytes=4096-.
            Response response = new OkHttpClient().newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("下载失败：" + response.code());
            }
            // A 200 instead of 206 means the whole file is being sent, so the offset resets to 0
            // and setLength below drops the old bytes.
            if (finishedSize > 0 && response.code() != 206) {//服务器未按断点返回，从头下载
                finishedSize = 0;
            }
            if (response != null) {
                ResponseBody body = response.body();
                if (body != null) {
                    inputStream = body.byteStream();

                    // 从指定位置开始下载
                    randomAccessFile = new RandomAccessFile(file, "rw");
                    // setLength trims anything past the offset, and seek places the next write
                    // there.
                    randomAccessFile.setLength(finishedSize);
                    randomAccessFile.seek(finishedSize);//指定文件指针

                    int len = 0;
                    byte[] buffer = new byte[1024];
                    long lastTimeMillis = System.currentTimeMillis();
                    // Progress counts every byte on disk against the total, so a resumed download
                    // continues from its earlier percentage.
                    while ((len = inputStream.read(buffer)) != -1) {
                        finishedSize += len;
                        randomAccessFile.write(buffer, 0, len);

                        int progress = (int) (finishedSize * 100 / contentLength);

                        LogTool.i("正在下载的百分比进度" + progress);

                        long currentTimeMillis = System.currentTimeMillis();
                        long elapsedMillis = currentTimeMillis - lastTimeMillis;
                        // UI updates are limited to one every 1200 ms, except at 100; integer
                        // division rounds down, so 100 is reached only when every byte has arrived
                        // (9,999 of 10,000 is 99).
                        if (elapsedMillis >= 1200 || progress == 100) {// 控制主线程的更新频率
                            lastTimeMillis = currentTimeMillis;
                            updateProgress(progress);
                            if (progress == 100) {
                                BaseVariable.mIsDownLoadingUpdate = false;
                                SystemClock.sleep(200);//让线程等待200毫秒，为了让progressdialog看到100%的进度.
                                if (mFileName.endsWith(".apk")) mInstallApkHelper.installApk(mActivity, file);
                                else mActivity.runOnUiThread(() -> mDialog.dismiss());//其他文件（如发票PDF）不安装，关闭进度框
                            }
                        }
                    }
                    body.close();
                    // With an unknown size the end of the stream is the only completion signal, so
                    // installation happens here instead of at 100%.
                    if (contentLength < 0) {//未获取到文件大小，读取结束即下载完成
                        BaseVariable.mIsDownLoadingUpdate = false;
                        if (mFileName.endsWith(".apk")) mInstallApkHelper.installApk(mActivity, file);
                    }
                    new EventBusTool.Builder().setDistinguishTitle(distinguishTitle + "文件下载成功").setContent(file.getPath()).send();
                }
            }

        } catch (IOException e) {
            // Any IOException, including a non-2xx download response, clears the download flag and
            // shows the message on the UI thread, closing the loading and progress dialogs.
            e.printStackTrace();
            BaseVariable.mIsDownLoadingUpdate = false;
            mActivity.runOnUiThread(() -> {
                ((BaseLoadingActivity) mActivity).dismissLoadingDialog();
                ToastUtil.showShort(e.getMessage());
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            });
        } finally {

            // Runs on every exit; on the early returns both handles are still null.
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Set by downLoadFile before any progress update; when false, updateProgress leaves the dialog
     * views alone.
     */
    private boolean showPressDialog = true;//是否显示progress dialog

    @SuppressLint("SetTextI18n")
    private void updateProgress(int progress) {
        mActivity.runOnUiThread(() -> {
            if (showPressDialog) {
                mProgressTV.setText(progress + "%");
                mProgressBar.setProgress(progress);
                if (progress == 100) {
                    mPromptTv.setText("下载完成");
                }
            } else {
                LogTool.i("不需要显示下载对话框updateProgress");
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void showDownLoadDialog(int percentage) {
        // Builds a 300dp-wide, non-cancelable dialog seeded with the resume percentage. The view
        // fields are assigned even when the activity is finishing and the dialog is not shown.
        mDialog = new Dialog(mActivity, R.style.CustomDialog);
        View view = View.inflate(mActivity, R.layout.update_dialog_force_update, null);
        mDialog.setContentView(view, new ViewGroup.LayoutParams(ResUtil.getDp(R.dimen.dp_300), ViewGroup.LayoutParams.WRAP_CONTENT));

        mPromptTv = view.findViewById(R.id.prompt_tv);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mProgressTV = view.findViewById(R.id.progress_tv);

        mProgressTV.setText(percentage + "%");
        mProgressBar.setProgress(percentage);

        mDialog.setCancelable(false);
        if (!mActivity.isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * The body is closed without being read, so only its declared length is used: -1 when unknown,
     * 0 when the response fails or has no body.
     */
    private long getContentLength(String downloadUrl) throws IOException {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(downloadUrl).build();
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            ResponseBody body = response.body();

            long contentLength = 0;
            if (body != null) {
                contentLength = body.contentLength();
                body.close(); // 释放ResponseBody
            }
            return contentLength;
        }
        response.close();
        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the installer react when the unknown-sources settings screen returns.
        mInstallApkHelper.onActivityResult(requestCode, resultCode, data);
    }
}
