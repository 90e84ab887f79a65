/*
 * Picks the app-specific storage folder: external when the shared storage is available, otherwise
 * internal.
 */
package com.telrolia.util;

import android.content.Context;

import java.io.File;

/**
 * 应用自己的存储目录
 */
public class StorageUtil {

    /**
     * 外部存储上的应用目录，不可用时为内部存储的 files 目录
     */
    public static File getRootDir(Context context) {
        // getExternalFilesDir returns null when shared storage is not mounted, so internal storage
        // is used instead.
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }
}
