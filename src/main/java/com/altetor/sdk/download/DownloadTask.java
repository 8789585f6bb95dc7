/*
 * Runs one download on its own thread. It builds a DownloadWorker that reports to the manager's
 * handler, stores the worker's file size in the task's DownloadRecord, then downloads. An
 * exception during either preparation or download goes to onDownloadError, which removes the URL
 * from tasks so it can be requested again.
 */
package com.altetor.sdk.download;

import android.content.Context;

import com.altetor.sdk.data.DownloadRecord;

import java.io.File;

final class DownloadTask implements Runnable {

    private final Context context;
    private DownloadManager mgr;
    private final String url;
    private final File file;
    private final String fileName;
    /**
     * Takes the value startDownload calls maxRetry and hands it to the worker unchanged.
     */
    private final int downloadType;

    DownloadTask(DownloadManager downloadManager, Context context, String url, File file, String fileName, int downloadType) {
        this.mgr = downloadManager;
        this.context = context;
        this.url = url;
        this.file = file;
        this.fileName = fileName;
        this.downloadType = downloadType;
    }

    @Override
    public final void run() {
        try {
            DownloadWorker worker = new DownloadWorker(context, url, file, fileName, downloadType, mgr.handler);

            // Depends on the caller having put the record under this exact URL first. If no record
            // is found, the null access is caught below and reported as a download error.
            DownloadRecord record = (DownloadRecord) mgr.tasks.get(url);
            record.setFileSize(worker.getFileSize());

            try {
                worker.download();
            } catch (Exception e) {
                e.printStackTrace();
                mgr.handler.onDownloadError(url, e.toString());
            }
        } catch (Exception ex) {
            // 准备下载失败时同样报错，移除任务，以便之后重新下载
            mgr.handler.onDownloadError(url, ex.toString());
        }
    }
}
