/*
 * Sends a media-scan broadcast for a file path through the application context, so AppContext.init
 * must have run first.
 */
package com.telrolia.t7sobase.init;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 拍得的照片：让媒体库收录
 */
public class ImageUtil {

    /**
     * 通知媒体库扫描新保存的图片
     */
    public static void processSavedImage(String path) {
        AppContext.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
