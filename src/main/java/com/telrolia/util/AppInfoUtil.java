/*
 * Static helpers around the package manager and system intents: reading this app's label and
 * version, opening its settings page, handing an APK to the installer, checking for another
 * package, guessing a MIME type from a URL, and testing whether an intent has a handler. None
 * keeps state; every call works from the Context passed in. The two version getters share one
 * lookup that turns a missing package into null and then into a default value.
 */
package com.telrolia.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 应用信息
 */
public class AppInfoUtil {

    /**
     * The label comes from the application entry of the manifest, resolved through the package
     * manager, so a string resource label comes back translated for the current locale.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Returns an empty string when the lookup fails, so callers can concatenate without a null
     * check.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Returns 0 when the lookup fails.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 打开本应用的系统设置页
     */
    public static void openAppSettings(Context context) {
        // The package URI points the system settings screen at this app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Needed because the Context may not be an Activity; starting an activity from a
        // non-Activity context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 交给系统安装 APK，authority 是应用的 FileProvider
     */
    public static void installApk(Context context, String authority, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, authority, file);
            // Grants the installer temporary read access to the content URI; without it the
            // installer cannot open the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Asks for the package info only to see whether the lookup throws: found means true,
     * NameNotFoundException means false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 按网址的扩展名取 MIME 类型，未知时为 null
     */
    public static String getMimeType(String url) {
        // The extension is lower-cased before the lookup, so "photo.JPG" and "photo.jpg" give the
        // same type; an unknown extension yields null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        return extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    /**
     * Call before startActivity: starting an intent that no activity can handle throws
     * ActivityNotFoundException.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Shared by the two version getters; turns a failed lookup into null so each getter can pick
     * its own default.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
