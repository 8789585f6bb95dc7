/* Stand-in for the missing parts of the Altetor indoor-location SDK (not served; nothing in the app starts its downloads): the records to download again when the downloads are restored. */
package com.altetor.sdk.download;

import android.content.Context;

import com.altetor.sdk.data.DownloadRecord;

import java.util.ArrayList;

class DownloadStore {
    private final DownloadDatabase database;

    DownloadStore(Context context) {
        database = new DownloadDatabase(context);
    }

    ArrayList<DownloadRecord> getPendingRecords() {
        return database.records();
    }
}
