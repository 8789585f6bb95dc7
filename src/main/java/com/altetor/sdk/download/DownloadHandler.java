/*
 * Handles the callbacks for finished downloads that DownloadManager started. On success it removes
 * the ".tmp" suffix from the file, moves the task's DownloadRecord from the in-memory task map
 * into the database, and for "BuildJudge" or "IndoorLocate" records replaces the old data
 * directory with the unzipped package and reloads the location data. On error it stores the
 * message and removes the task, so the same URL can be queued again. All state it changes belongs
 * to the manager: errorInfo, tasks and database.
 */
package com.altetor.sdk.download;

import android.util.Log;

import com.altetor.sdk.data.DownloadRecord;
import com.altetor.sdk.locate.LocateAPI;
import com.altetor.sdk.locate.LocatePaths;

import java.io.File;

public class DownloadHandler {

    /**
     * The owning manager. Every change this handler makes goes to this manager's fields, since the
     * handler keeps no state of its own.
     */
    final DownloadManager manager;

    DownloadHandler(DownloadManager downloadManager) {
        manager = downloadManager;
    }

    /**
     * Description:获取下载失败提示信息
     *
     * errno	        含义
     * 3001	        获取文件Md5值失败！
     * 3002	        获取文件大小失败！
     * 3003	        文件Md5校验失败！
     * 3004	        文件大小未知错误！
     * 3006	        无效的License！
     * 3007	        下载文件不存在！
     * 3008	        无效的建筑物ID
     * 3009	        当前建筑物不属于该用户！
     *
     * @param   errno   错误码
     */
    public static String getErrorMessage(int errno) {
        String msg;

        // Code 3005 and any code not listed all fall through to the default "其他错误" text, so no
        // input returns null.
        switch (errno) {
            case 3001:
                msg = "下载失败（获取文件Md5值失败！）";
                break;
            case 3002:
                msg = "下载失败（获取文件大小失败！）";
                break;
            case 3003:
                msg = "下载失败（文件Md5校验失败！）";
                break;
            case 3004:
                msg = "下载失败（文件大小未知错误！）";
                break;
            case 3006:
                msg = "下载失败（无效的License！）";
                break;
            case 3007:
                msg = "下载失败（下载文件不存在！）";
                break;
            case 3008:
                msg = "下载失败（无效的建筑物ID）";
                break;
            case 3009:
                msg = "下载失败（当前建筑物不属于该用户！）";
                break;
            default:
                msg = "下载失败（其他错误！）";
                break;
        }

        return msg;
    }

    public void onDownloadSuccess(String url, String file) {
        Log.i("DownloadAPI", "下载成功！");
        Log.i("DownloadAPI", "url:" + url);
        Log.i("DownloadAPI", "file:" + file);

        // Cleared at the start, so errorInfo stays empty after a full success and only holds
        // exception text if the unzip or reload below fails.
        manager.errorInfo = "";

        // 重命名（去掉 .tmp 后缀）
        File rawFile = new File(file);
        // Cuts off the last four characters, so the name must end in ".tmp". For example
        // "buildjudge_t101_all.zip.tmp" becomes "buildjudge_t101_all.zip", the name downloadFor
        // stored in the record and the one unzipped below.
        File destFile = new File(file.substring(0, file.length() - 4));
        rawFile.renameTo(destFile);


        // The record is read from tasks before the URL is removed, because the steps below still
        // need it. Deleting and then saving it replaces any earlier database row for it. Removing
        // the URL lets downloadFor queue the same URL again.
        Log.i("DownloadAPI", "重命名成功！");


        // 写入数据库
        DownloadRecord dr = (DownloadRecord) manager.tasks.get(url);

        // 删除任务列表中的任务记录
        manager.tasks.remove(url);


        // 删除数据库中该条原有记录
        manager.database.deleteRecord(dr);

        // 添加新的下载记录
        manager.database.saveRecord(dr);


        Log.i("DownloadAPI", "存储数据库成功！");

        // 删除原有的数据文件，解压缩下载包，再删除下载包文件
        if (dr.getDataType().equals("BuildJudge")) {
            // 删除原判断文件（如果存在的话）
            DownloadRecord.deleteDirectory(
                    LocatePaths.rootDir + LocatePaths.dataDir + LocatePaths.buildJudgeDir
            );
            Log.i("DownloadAPI", "删除建筑物判断文件成功！");

            // 解压缩
            try {
                Log.i("DownloadAPI", "source file:" + DownloadManager.downloadDir + dr.getFileName());
                Log.i("DownloadAPI", "destination file:" + LocatePaths.rootDir + LocatePaths.dataDir + LocatePaths.buildJudgeDir);

                // The old directory was deleted just before this, so the extracted files do not
                // mix with stale ones.
                DownloadRecord.unzip(
                        DownloadManager.downloadDir + dr.getFileName(),
                        LocatePaths.rootDir + LocatePaths.dataDir + LocatePaths.buildJudgeDir
                );
                Log.i("DownloadAPI", "解压数据成功成功！开始update buildjudge datas");

                // The empty id array is passed with 0, its length. The IndoorLocate branch below
                // passes one id with 1 and false.
                LocateAPI.loadIndoorLocationDatas(new long[0], 0, true);

                Log.i("DownloadAPI", "Update buildjudge datas success！");

                // 删除临时文件
                DownloadRecord.deleteFile(
                        DownloadManager.downloadDir + dr.getFileName()
                );
                Log.i("DownloadAPI", "Delete buildjudge datas tmp success！");
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("DownloadAPI", "exception:" + e.toString());
                // The exception skips the temp-file deletion, so the zip stays in downloadDir. The
                // record is taken out of the database so this data does not count as downloaded.
                manager.errorInfo = e.toString();
                // 解压或加载失败，删除该条下载记录
                manager.database.deleteRecord(dr);
            }
        } else if (dr.getDataType().equals("IndoorLocate")) {
            // 删除原结果文件（如果存在的话）
            DownloadRecord.deleteDirectory(
                    LocatePaths.rootDir + LocatePaths.dataDir + LocatePaths.indoorLocateDir + dr.getId()
            );
            Log.i("DownloadAPI", "删除定位文件成功！");

            // 解压缩
            try {
                // Extracts into the parent indoorLocateDir. Only the per-build folder
                // indoorLocateDir + id was deleted above.
                DownloadRecord.unzip(
                        DownloadManager.downloadDir + dr.getFileName(),
                        LocatePaths.rootDir + LocatePaths.dataDir + LocatePaths.indoorLocateDir
                );
                Log.i("DownloadAPI", "解压数据成功成功！开始update indoorlocate datas");

                // A one-element array holding the record's build id; the 1 passed next is its
                // length.
                long[] buildIds = {dr.getBuildId()};

                LocateAPI.loadIndoorLocationDatas(buildIds, 1, false);

                Log.i("DownloadAPI", "Update buildjudge datas success！");

                // 删除临时文件
                DownloadRecord.deleteFile(
                        DownloadManager.downloadDir + dr.getFileName()
                );
                Log.i("DownloadAPI", "Delete indoor location datas tmp success！");
            } catch (Exception e) {
                e.printStackTrace();
                // Same handling as the BuildJudge branch: the error text is kept for the next
                // downloadFor call, and the record is dropped from the database.
                manager.errorInfo = e.toString();
                // 解压或加载失败，删除该条下载记录
                manager.database.deleteRecord(dr);
            }
        }
    }

    /**
     * Called by DownloadTask when preparation or download throws. The record never reaches the
     * database, and removing the URL lets a later downloadFor start it again.
     */
    public void onDownloadError(String url, String errorInfo) {
        manager.errorInfo = errorInfo;

        // 删除任务列表中的任务记录
        manager.tasks.remove(url);
    }
}
