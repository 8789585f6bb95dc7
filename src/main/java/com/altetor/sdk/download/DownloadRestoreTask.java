/*
 * Runnable that reissues downloads for the records the store reports as pending. For each record
 * it deletes the leftover file and registers the record in the manager's tasks map. It then starts
 * a DownloadTask under the same license-filled URL, so the task's lookup finds the record.
 */
package com.altetor.sdk.download;

import android.content.Context;

import com.altetor.sdk.data.DownloadRecord;
import com.altetor.sdk.locate.LicenseConfig;

import java.io.File;
import java.util.ArrayList;

final class DownloadRestoreTask implements Runnable {

    private DownloadManager mgr;
    private final Context c;

    DownloadRestoreTask(DownloadManager downloadManager, Context context) {
        mgr = downloadManager;
        c = context;
    }

    @Override
    public final void run() {
        // Set at the start so a concurrent restoreDownloads call returns at once.
        mgr.restoring = true;

        ArrayList dlrs = mgr.store.getPendingRecords();

        for (int i = 0; i < dlrs.size(); i++) {
            // 删除之前下载的文件
            DownloadRecord.deleteFile(
                    DownloadManager.downloadDir + ((DownloadRecord) dlrs.get(i)).getFileName()
            );
            File directory = new File(DownloadManager.downloadDir);
            // Every "license=" in the stored URL gets the current license text inserted after it.
            // The same string is used here as the key and below as the URL, so the two always
            // match.
            mgr.tasks.put(((DownloadRecord) dlrs.get(i)).getUrl().replace("license=", "license=" + LicenseConfig.getInstance().getLicense()), ((DownloadRecord) dlrs.get(i)));

            // Adding ".tmp" back restores the name the handler later strips when renaming.
            mgr.startDownload(c, ((DownloadRecord) dlrs.get(i)).getUrl().replace("license=", "license=" + LicenseConfig.getInstance().getLicense()), directory, ((DownloadRecord) dlrs.get(i)).getFileName() + ".tmp", 1);
        }
        // Cleared once all threads have been started, not once they have finished.
        mgr.restoring = false;
    }
}
