package com.telrolia.t7sobase.init;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * 拍得的照片：保存，并让媒体库收录
 */
public class ImageUtil {

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return MediaHelper.saveBitmap(bitmap, path);
    }

    /**
     * 通知媒体库扫描新保存的图片
     */
    public static void processSavedImage(String path) {
        AppContext.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
