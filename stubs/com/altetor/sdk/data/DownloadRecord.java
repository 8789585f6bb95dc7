/* Stand-in for the missing parts of the Altetor indoor-location SDK (not served; nothing in the app starts its downloads): a downloaded data package, and the file helpers the download code uses. */
package com.altetor.sdk.data;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DownloadRecord {
    private long id;
    private long buildId;
    private String dataType;
    private String url;
    private String downloadType;
    private String itemId;
    private String fileName;
    private long fileSize;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getBuildId() { return buildId; }
    public void setBuildId(long buildId) { this.buildId = buildId; }
    public String getDataType() { return dataType; }
    public void setDataType(String dataType) { this.dataType = dataType; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getDownloadType() { return downloadType; }
    public void setDownloadType(String downloadType) { this.downloadType = downloadType; }
    public String getItemId() { return itemId; }
    public void setItemId(String itemId) { this.itemId = itemId; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    public static void deleteDirectory(String path) {
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) deleteDirectory(file.getPath());
                else file.delete();
            }
        }
        new File(path).delete();
    }

    public static void unzip(String zip, String destDir) throws IOException {
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (ZipEntry entry : java.util.Collections.list(zipFile.entries())) {
                File out = new File(destDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(new File(destDir).getCanonicalPath())) continue;
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
                }
            }
        }
    }
}
