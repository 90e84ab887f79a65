/*
 * Starts a download for a URL: when the system downloads provider is usable, the URL is queued
 * with DownloadManager into the app's external Downloads folder; otherwise it is handed to
 * whatever activity can view it. download is the entry point, isDownloadManagerEnabled picks the
 * path, and enqueueDownload builds the request.
 */
package com.telrolia.t7sobase.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import com.telrolia.util.AppInfoUtil;
import com.telrolia.util.FileUtils;

public class DownloadHelper {


  public static void download(Context context, String url) {
    if (isDownloadManagerEnabled(context)) {
      enqueueDownload(context, url);
    } else {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url));
      // On the fallback path the URL goes into an ACTION_VIEW intent, so the receiving app decides
      // how to handle it.
      context.startActivity(intent);
    }
  }

  public static void enqueueDownload(Context context, String url) {
    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
    request.allowScanningByMediaScanner();
    // The system notification shows while downloading and stays after completion.
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    request.setAllowedOverMetered(true); // 设置是否允许通过计费的网络传输（默认允许）
    request.setVisibleInDownloadsUi(true); // 下载的文件可以被系统的 Downloads 应用扫描到并管理
    request.setAllowedOverRoaming(true); // 设置是否允许漫游状态下载
    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI); // 设置可允许下载的网络类型，如 NETWORK_WIFI、NETWORK_BLUETOOTH，多种类型可用“|”连接
    String name = URLUtil.guessFileName(url, FileUtils.getFileNameWithoutExtension(url), AppInfoUtil.getMimeType(url));
    // The file is saved under the guessed name in the app-specific external files directory, in
    // its Downloads subfolder.
    request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    //通过request进行数据下载
    downloadManager.enqueue(request);

  }

  private static boolean isDownloadManagerEnabled(Context context) {
    int state;
    try {
      state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    //只要不等于下载器被禁用即可
    return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
      && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
      && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
  }
}
