/*
 * Downloads an update APK on a background thread, shows its progress in an ongoing notification
 * and hands the finished file to InstallApkHelper to install. The constructor builds the
 * notification, and run() picks one of two download paths from downloadType. One path is a fresh
 * full download into a new file. The other resumes by appending to an existing partial file, using
 * an HTTP Range header. Both paths first request the package size, dismiss the host activity's
 * loading dialog, stream the body in chunks while polling a static stop flag, and clear
 * BaseVariable.mIsDownLoadingUpdate when they finish or fail.
 */
package com.dallavan.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.demo.mytooldemo.allbase.tool.LogTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OptionUpdateThread extends Thread {

    private Notification mNotification;
    private NotificationManager mNotificationManager;//通知管理器
    private RemoteViews mRemoteViews;//通知栏视图
    private Activity mActivity;//用于获取到当前应用程序

    private String mDownLoadUrl;//下载的apk路劲

    private String mFileName;//自定义存储的apk名字

    private InstallApkHelper mInstallApkHelper;//安装下载的apk文件帮助类
    /**
     * Static, so one call to setStopUpdateThread affects every instance; run() resets it to false
     * on start, so a stop requested before start() is discarded.
     */
    private static volatile boolean mIsStopThread = false;//如果此线程还在运行，可以外部设置这个变量使得此线程终止
    private static final String CHANNEL_ID = "updateId";
    private static final int NOTIFICATION_ID = 1;

    /**
     * Read only once in run(), so setDownloadType must be called before start(); only "2" selects
     * the RandomAccessFile path and any other value falls back to the full download.
     */
    private String downloadType="1";//1使用InputStream下载  2使用RandomAccessFile下载

    /**
     * The activity must be able to provide system services when this runs, since the notification
     * is built here; it must also be a BaseLoadingActivity, because both download paths cast it to
     * dismiss the loading dialog.
     */
    public OptionUpdateThread(Activity activity, String downLoadUrl, String fileName) {
        this.mActivity = activity;
        this.mDownLoadUrl = downLoadUrl;
        this.mFileName = fileName;
        this.mInstallApkHelper = new InstallApkHelper();
        initNotification();
    }

    @Override
    public void run() {
        super.run();
        mIsStopThread = false;
        if (downloadType.equals("2")) {
            downLoadRandomAccesFile();
        } else {
            downLoadFile();
        }
    }

    public File getDownloadFile() {
        // Joins directory and name by plain concatenation with no separator added; both download
        // paths write to this same path.
        return new File(LocalData.getStoreDir() + mFileName);
    }

    /**
     * 使用RandomAccesFile方式下载Apk
     */
    private void downLoadRandomAccesFile() {
        InputStream is = null;
        RandomAccessFile randomAccessFile = null;
        try {
            File file = new File(LocalData.getStoreDir() + mFileName);
            // The length of an existing partial file is the resume offset; with no file the
            // download starts at zero.
            long current = 0;
            if (file.exists()) {
                current = file.length();
            }//当前已经下载的大小

            long contentLength = getContentLength(mDownLoadUrl);//读取要下载包的总大小
            // Runs after the size request whether or not it returned a usable length.
            mActivity.runOnUiThread(() -> ((BaseLoadingActivity) mActivity).dismissLoadingDialog());
            if (contentLength == 0) {
                ToastUtil.showShort("下载失败");
                BaseVariable.mIsDownLoadingUpdate = false;
                return;
            }
            // A local file already at full size is installed directly without a second request.
            if (contentLength == current) {
                //直接安装apk
                mInstallApkHelper.installApk(mActivity, file);
                BaseVariable.mIsDownLoadingUpdate = false;
                return;
            }

            //开始设置进度条
            int downloadPercent = (int) (current * 100 / contentLength);//计算初始下载的百分比
            notificateProgress(downloadPercent);
            Response response = new OkHttpClient()
                    .newCall(new Request.Builder()//重新下载
                            .addHeader("RANGE", "bytes=" + current + "-")//记录下载的位置
                            .url(mDownLoadUrl).build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("下载失败：" + response.code());
            }
            if (response != null) {
                ResponseBody body = response.body();
                if (body != null) {
                    // A 206 reply carries only the requested range, but a 200 reply carries the
                    // whole file, so writing restarts at offset zero rather than appending a
                    // second copy after the existing bytes.
                    if (response.code() == 200) current = 0;//服务器未按范围返回，从头写入
                    is = body.byteStream();
                    randomAccessFile = new RandomAccessFile(file, "rw");
                    // Mode "rw" keeps the existing bytes, so seeking past them continues exactly
                    // where the previous run stopped.
                    randomAccessFile.seek(current);//跳过已经本地已经下载好的部分
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    int total = 0;
                    long lastNotifycationTime = System.currentTimeMillis();
                    // The loop ends at end of stream or when the stop flag is set; bytes already
                    // written stay in the file, so a later run of this path resumes from them.
                    while ((-1 != (len = is.read(bytes))) && !mIsStopThread) {
                        total += len;
                        randomAccessFile.write(bytes, 0, len);
                        downloadPercent = (int) ((total + current) * 100 / contentLength);
                        long currentTime = System.currentTimeMillis();
                        // The notification is refreshed at most once per 1200 ms to limit
                        // notification traffic, but reaching 100% always posts so the bar shows
                        // completion.
                        if (currentTime - lastNotifycationTime >= 1200 || downloadPercent == 100) {
                            notificateProgress(downloadPercent);
                            lastNotifycationTime = currentTime;
                        }
                        //用于测试下载的功能
                        LogTool.i("当前下载的百分比是:" + downloadPercent + "当前下载的文件大小是:" + (total + current) + "文件总大小是:" + contentLength);
                    }
                    //通知下载完成
                    LogTool.i("下载完成最后的大小是:" + (total + current));
                    body.close();
                    SystemClock.sleep(100);
                    mNotificationManager.cancel(NOTIFICATION_ID);
                    // A stopped download is left on disk but not installed.
                    if (!mIsStopThread) mInstallApkHelper.installApk(mActivity, file);//中途停止的不安装
                    BaseVariable.mIsDownLoadingUpdate = false;
                    if (mIsStopThread) {
                        mNotificationManager.cancel(NOTIFICATION_ID);
                    }
                }
            }
        } catch (IOException e) {
            LogTool.i("下载文件报错:" + e.getCause() + "\r\n下载文件报错:" + e.getMessage());
            e.printStackTrace();
            BaseVariable.mIsDownLoadingUpdate = false;
            mActivity.runOnUiThread(() -> {
                ((BaseLoadingActivity) mActivity).dismissLoadingDialog();
                ToastUtil.showShort(e.getMessage());
                mNotificationManager.cancel(NOTIFICATION_ID);
            });
        } finally {
            // Both closes run whether the download finished, was stopped or failed, and each is
            // guarded so a failure closing one still closes the other.
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Changes the flag shared by all instances, so it stops whichever download loop is currently
     * running.
     */
    public static void setStopUpdateThread(boolean isStop) {
        mIsStopThread = isStop;
    }

    /**
     * Any previous file is deleted first and no Range header is sent, so the response is always
     * written from the start; a partial file left by a stop is discarded on the next run of this
     * path.
     */
    private void downLoadFile() {
        File file = getDownloadFile();
        if (file.exists()) {
            file.delete();
        }
        LogTool.i("下载更新的文件地址是：" + file.getPath());
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            long contentLength = getContentLength(mDownLoadUrl);//读取要下载包的总大小
            mActivity.runOnUiThread(() -> ((BaseLoadingActivity) mActivity).dismissLoadingDialog());
            if (contentLength == 0) {
                ToastUtil.showShort("下载失败");
                BaseVariable.mIsDownLoadingUpdate = false;
                return;
            }
            int downloadPercent = 0;
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Connect and read timeouts of 1000 seconds let slow transfers continue rather than
            // fail; only this path sets them, while the other requests use OkHttp defaults.
            builder.connectTimeout(1000, TimeUnit.SECONDS);//连接超时时间
            builder.readTimeout(1000, TimeUnit.SECONDS);//设置读取超时时间
            OkHttpClient httpClient = builder.build();
            Response response = httpClient.newCall(new Request.Builder().url(mDownLoadUrl).build()).execute();
            if (response != null) {
                ResponseBody body = response.body();
                if (body != null) {
                    is = body.byteStream();
                    // A 1 MiB buffer; each read returns at most this many bytes, and the percent,
                    // log and throttled notification are updated once per read.
                    byte[] bytes = new byte[1024 * 1024];
                    int len = 0;
                    long total = 0;
                    fos = new FileOutputStream(file);
                    long lastNotifycationTime = System.currentTimeMillis();
                    while ((-1 != (len = is.read(bytes))) && !mIsStopThread) {
                        fos.write(bytes, 0, len);
                        total += len;
                        downloadPercent = (int) (total * 100 / contentLength);
                        //用于测试下载的功能
                        LogTool.i("当前下载的百分比是:" + downloadPercent + "当前下载的文件大小是:" + total + "文件总大小是:" + contentLength);
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastNotifycationTime >= 1200 || downloadPercent == 100) {
                            notificateProgress(downloadPercent);
                            lastNotifycationTime = currentTime;
                        }
                    }
                    //通知下载完成
                    fos.flush();
                    LogTool.i("下载完成最后的大小是:" + total);
                    SystemClock.sleep(100);
                    mNotificationManager.cancel(NOTIFICATION_ID);
                    if (!mIsStopThread) mInstallApkHelper.installApk(mActivity, file);
                    BaseVariable.mIsDownLoadingUpdate = false;
                }
            }
        } catch (IOException e) {
            LogTool.i("下载文件报错:" + e.getCause() + "\r\n下载文件报错:" + e.getMessage());
            e.printStackTrace();
            BaseVariable.mIsDownLoadingUpdate = false;
            mActivity.runOnUiThread(() -> {
                ((BaseLoadingActivity) mActivity).dismissLoadingDialog();
                ToastUtil.showShort(e.getMessage());
                mNotificationManager.cancel(NOTIFICATION_ID);
            });
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 更新通知栏中的下载进度
     */
    private void notificateProgress(int downloadPercent) {
        // Reposting the same notification under NOTIFICATION_ID replaces the earlier one instead
        // of adding another; the bar maximum is 100, so the percent is used as the progress value
        // directly.
        mRemoteViews.setTextViewText(R.id.progress_tv, downloadPercent + "%");
        mRemoteViews.setProgressBar(R.id.progress_bar, 100, downloadPercent, false);
        mNotification.contentView = mRemoteViews;
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    /**
     * 设置状态栏下载任务
     */
    private void initNotification() {
        mNotificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later, sound and vibration belong to the channel, created at low
        // importance; older versions have no channels, so the builder silences them below instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "update",
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableVibration(false);
            //关闭通知铃声
            notificationChannel.setSound(null,null);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        PendingIntent intent = PendingIntent.getActivity(mActivity, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews = new RemoteViews(mActivity.getPackageName(), R.layout.update_layout_notification);
        mRemoteViews.setImageViewResource(R.id.down_load_iv, R.drawable.app_icon);
        // Ongoing and not auto-cancelled, so the user cannot swipe it away mid-download; the code
        // cancels it itself after completion, stop or failure.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mActivity, CHANNEL_ID)
                .setSmallIcon(R.drawable.app_icon)
                .setCustomContentView(mRemoteViews)
                .setContentIntent(intent)
                .setAutoCancel(false)
                .setOngoing(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //关闭通知铃声
            builder.setVibrate(new long[]{}).setSound(null);
        }
        mNotification = builder.build();
    }

    /**
     * 获取下载包的总大小
     */
    private long getContentLength(String downloadUrl) throws IOException {
        // Sends a full GET and reads only the declared body length before closing it; an
        // unsuccessful status or missing body yields 0, which both callers treat as a failed
        // download.
        Response response = new OkHttpClient().newCall(new Request.Builder().url(downloadUrl).build()).execute();
        if (response != null && response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body != null) {
                long contentLength = body.contentLength();
                body.close();
                return contentLength;
            } else {
                return 0;
            }
        }
        if (response != null) response.close();
        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must forward its onActivityResult here so InstallApkHelper receives
        // the result.
        mInstallApkHelper.onActivityResult(requestCode, resultCode, data);
    }

    public void setDownloadType(String downloadType) {
        this.downloadType = downloadType;
    }
}
