package com.telrolia.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

/**
 * 描述：缓存相关的工具类
 */
public final class FileCacheUtils {

    public static File getCacheDir(Context context) {

        // Prefers the external cache when it is usable.
        return getDiskCacheDir(context, true);
    }

    /**
     * Get a usable cache directory (external if available, internal otherwise).
     *
     * @param context        The context to use
     * @param preferExternal Whether the external cache dir may be used
     * @return The cache dir
     */
    public static File getDiskCacheDir(Context context, boolean preferExternal) {
        // Check if media is mounted and the write permission is granted, if so,
        // try and use external cache dir
        // otherwise use internal cache dir
        String state = "";
        // Either error leaves state empty, so external storage is treated as unavailable.
        try {
            state = Environment.getExternalStorageState();
        } catch (NullPointerException | IncompatibleClassChangeError e) {
        }
        File file = null;
        // External needs the preference, mounted media and write permission; getExternalCacheDir
        // can still return null, handled below.
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(state)
                && hasStoragePermission(context))
            file = context.getExternalCacheDir();

        {
            if (file == null)
                file = context.getCacheDir();
            if (file == null) {
                // Last-resort fixed path; the directory is not created here.
                final String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
                file = new File(cacheDirPath);
            }
            return file;
        }
    }

    public static File getCacheSubDir(Context context, String subDirName) {
        File subDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && hasStoragePermission(context)) {
            subDir = new File(context.getExternalCacheDir(), subDirName);
        }

        // Falls back to the internal cache root, not a subdirectory, when external is unusable or
        // mkdirs fails.
        if (subDir == null || (!subDir.exists() && !subDir.mkdirs()))
            subDir = context.getCacheDir();

        return subDir;
    }

    public static File getConditionalCacheSubDir(Context context, String subDirName,
                                                 boolean condition) {
        File subDir = null;
        // Same as getCacheSubDir, except condition false always keeps the internal cache.
        if (condition && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && hasStoragePermission(context)) {
            subDir = new File(context.getExternalCacheDir(), subDirName);
        }
        if (subDir == null || (!subDir.exists() && !subDir.mkdirs()))
            subDir = context.getCacheDir();

        return subDir;
    }

    /**
     * Check whether the external storage write permission is granted;
     * if not, the internal cache directory is used
     */

    private static boolean hasStoragePermission(Context context) {
        // Checks the write-storage permission for the calling process or this app.
        return context.checkCallingOrSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
