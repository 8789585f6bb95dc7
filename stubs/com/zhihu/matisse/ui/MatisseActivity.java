/*
 * Stand-in for Matisse (not served): an invisible activity that opens the system picker for the
 * requested image types (several at once when more than one may be chosen, plus the camera when an
 * authority is given), copies each chosen image into cache/matisse so it has a file path, and
 * returns up to the maximum number of paths in EXTRA_RESULT_SELECTION_PATH.
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_MIME_TYPES = "extra_mime_types";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String EXTRA_AUTHORITY = "extra_authority";
    private static final int REQUEST_PICK = 1;
    private static final String STATE_CAPTURE = "capture";
    /** 拍照输出文件,未开启拍照时为 null */
    private File mCaptureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {// 选择器仍在前台,等待其结果
            String path = savedInstanceState.getString(STATE_CAPTURE);
            mCaptureFile = path == null ? null : new File(path);
            return;
        }
        String[] types = getIntent().getStringArrayExtra(EXTRA_MIME_TYPES);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(types.length == 1 ? types[0] : "image/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, types)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1) > 1);
        Intent chooser = Intent.createChooser(pick, "选择图片");
        String authority = getIntent().getStringExtra(EXTRA_AUTHORITY);
        if (authority != null) {
            mCaptureFile = new File(dir(), "IMG_" + System.currentTimeMillis() + ".jpg");
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, authority, mCaptureFile))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        startActivityForResult(chooser, REQUEST_PICK);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCaptureFile != null) {
            outState.putString(STATE_CAPTURE, mCaptureFile.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            ClipData clip = data == null ? null : data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data != null && data.getData() != null) {
                uris.add(data.getData());
            } else if (mCaptureFile != null && mCaptureFile.length() > 0) {// 相机不返回数据
                uris.add(Uri.fromFile(mCaptureFile));
            }
        }
        if (uris.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int max = getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1);
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            // Picks beyond the maximum are dropped without notice in this stub, whereas Matisse's
            // own gallery stops the user from selecting more than the maximum.
            if (paths.size() == max) {
                break;
            }
            String path = toPath(uri);
            if (path != null) {
                paths.add(path);
            }
        }
        // 一张也没取到时不带路径,调用方据此提示"获取图片失败"
        Intent result = new Intent();
        if (!paths.isEmpty()) {
            // Only the path list is returned here; Matisse's own result also carries the chosen
            // Uris and the original-image flag.
            result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private File dir() {
        File dir = new File(getCacheDir(), "matisse");
        dir.mkdirs();
        return dir;
    }

    /**
     * file Uri 直接取路径,content Uri 复制到缓存目录
     */
    private String toPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[8192];
            int n = in.read(buffer);
            // 按文件头区分 PNG 与 JPEG
            boolean png = n > 3 && buffer[1] == 'P' && buffer[2] == 'N' && buffer[3] == 'G';
            // Each content pick is copied into the app cache in this stub, whereas Matisse returns
            // the path of the media store's own file.
            File file = File.createTempFile("IMG_", png ? ".png" : ".jpg", dir());
            try (OutputStream out = new FileOutputStream(file)) {
                for (; n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
