package com.demo.mytooldemo.allbase.tool;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import java.io.File;

/**
 * 常用功能：拍照、相册
 */
public class FunctionTool {

    private static final FunctionTool sInstance = new FunctionTool();

    public static FunctionTool getInstance() {
        return sInstance;
    }

    /**
     * The photo is written to saveFile; the result comes back under requestCode.
     */
    public void openCamera(Activity activity, File saveFile, String authority, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UriTool.file2Uri(activity, saveFile, authority));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The picked image's Uri comes back as the result data.
     */
    public void openSinglePicAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
