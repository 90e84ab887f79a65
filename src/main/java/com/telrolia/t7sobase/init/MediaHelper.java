/*
 * Two static helpers. getVideoThumbnail reads a frame with MediaMetadataRetriever, and saveBitmap
 * writes a bitmap as JPEG; both report failure through their return value rather than by throwing.
 */
package com.telrolia.t7sobase.init;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 视频首帧与图片保存
 */
public class MediaHelper {

    /**
     * 视频的首帧，取不到时为 null
     */
    public static Bitmap getVideoThumbnail(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // getFrameAtTime can itself return null, and that null is returned as is.
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                // Errors from release are ignored, so the frame or null already chosen is still
                // returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 以 JPEG 保存到 path，所在文件夹不存在时先建立
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The result is not checked; if the folder still does not exist, opening the file
            // fails below and the method returns false.
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90 of 100; compress returns false when it cannot write the data.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
