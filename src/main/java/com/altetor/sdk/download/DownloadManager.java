/*
 * Singleton that starts downloads of location data packages and restarts pending ones. downloadFor
 * turns a JSPosition with error code 3022 or 3032 into a URL, a temporary ".tmp" file name and a
 * DownloadRecord. It registers the record in the tasks map under the URL and runs a DownloadTask
 * on a new thread. DownloadHandler later reads and clears the same map and sets errorInfo. init
 * must run first, because downloadFor and restoreDownloads use the context, prefs, store and
 * database set there.
 */
package com.altetor.sdk.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.altetor.sdk.data.DownloadRecord;
import com.altetor.sdk.locate.JSPosition;
import com.altetor.sdk.locate.LicenseConfig;
import com.altetor.sdk.locate.LocatePaths;
import com.altetor.sdk.utils.DataConvertUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class DownloadManager {

    private Context context;
    DownloadStore store;
    DownloadDatabase database;
    private SharedPreferences prefs;

    /**
     * The one directory all downloads are written to; the temporary and final file names are
     * resolved against it.
     */
    public static final String downloadDir = LocatePaths.rootDir + LocatePaths.downloadSubDir;

    private static DownloadManager instance = null;

    /**
     * Set by DownloadRestoreTask while it queues work, so restoreDownloads does not start a second
     * pass during that time.
     */
    boolean restoring = false;
    /**
     * Text of the last failure, or empty after a success. downloadFor appends it to each
     * position's info.
     */
    String errorInfo = "";
    DownloadHandler handler = new DownloadHandler(this);
    /**
     * Maps each URL to its DownloadRecord while the download is in flight. The map is synchronized
     * because download threads remove entries while callers add them.
     */
    Map tasks = Collections.synchronizedMap(new HashMap());

    private DownloadManager() {

    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }


        return instance;
    }

    public final void init(Context context) {
        this.context = context;

        database = new DownloadDatabase(this.context);
        store = new DownloadStore(context);
        prefs = context.getSharedPreferences("SeekcyBeaconSDK", 0);
    }

    final void startDownload(Context context, String url, File file, String fileName, int maxRetry) {
        (new Thread(new DownloadTask(this, context, url, file, fileName, maxRetry))).start();
    }

    public final void downloadFor(JSPosition position) {
        // Appended even when empty; info "x" with no error becomes "x,".
        position.setInfo(position.getInfo() + "," + errorInfo);

        String fileName = "";
        String url = "";
        String buildId = "";
        final DownloadRecord dr = new DownloadRecord();

        dr.setBuildId(Long.valueOf(position.getBuildID()).longValue());

        // Only these two codes start a download. Every other code returns before any task or file
        // is touched.
        if (position.getErrorCode() == 3022) {
            url = "http://api.vendor.example:46000/LocateSDK/BuildJudgeDatasV2_1?license="
                    + LicenseConfig.getInstance().getLicense() + "&type=file";

            fileName = "buildjudge_t101_all.zip.tmp";
            dr.setDataType("BuildJudge");
        } else if (position.getErrorCode() == 3032) {
            buildId = String.valueOf(position.getBuildID());

            url = "http://api.vendor.example:46000/LocateSDK/IndoorLocateDatasV2_1?license="
                    + LicenseConfig.getInstance().getLicense() + "&type=file&id=" + buildId;

            fileName = "indoorlocate_t301_" + position.getBuildID() + ".zip.tmp";
            dr.setDataType("IndoorLocate");
        } else {
            return;
        }

        // 如果任务列表中已经存在对应的任务时，直接返回
        if (tasks.containsKey(url)) {
            return;
        }

        // Deletes the final, unsuffixed file ("indoorlocate_t301_12.zip.tmp" becomes
        // "indoorlocate_t301_12.zip") so an old package is not left next to the new one.
        DownloadRecord.deleteFile(downloadDir + fileName.substring(0, fileName.length() - 4));

        File file = new File(downloadDir);

        Log.i("DownloadAPI", "url:" + url);
        Log.i("DownloadAPI", "file:" + file);
        Log.i("DownloadAPI", "fileName:" + fileName);

        dr.setUrl(url);
        dr.setDownloadType("file");
        dr.setItemId(buildId);
        dr.setFileName(fileName.substring(0, fileName.length() - 4));

        // Added before the thread starts, because DownloadTask reads this record at once with
        // tasks.get(url).
        tasks.put(url, dr);

        // The 1 goes in as maxRetry and reaches DownloadTask unchanged.
        startDownload(context, url, file, fileName, 1);
    }

    /**
     * Description:下载重启
     */
    public final void restoreDownloads() {
        if (restoring) {
            return;
        }

        long oldTimestamp = prefs.getLong("UpdateTimeMillisecond", 0);
        long newTimestamp = DataConvertUtils.getCurrentTimestampMillisecond();
        // Runs only if more than 1000 ms have passed since the saved timestamp. Stamps 5000 and
        // 5800 differ by 800, so no restore starts. The new stamp is committed before the thread
        // starts.
        if (newTimestamp - oldTimestamp > 1000) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putLong("UpdateTimeMillisecond", newTimestamp);
            prefsEditor.commit();

            final Context c = context;
            (new Thread(new DownloadRestoreTask(this, c))).start();
        }
    }
}
