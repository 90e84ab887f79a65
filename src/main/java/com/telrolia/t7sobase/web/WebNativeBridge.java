/*
 * Exposes native features to JavaScript in a page hosted by a Fragment: route navigation, opening
 * or downloading another app, QR scanning, one-shot AMap location, user info, screen orientation,
 * a local broadcast and saving images to the gallery. Results go back to the page as JSON built by
 * successResult and failedResult. Asynchronous calls keep the page's ResultCallback in a field,
 * and a later event answers through it: onLocationChanged, handleScanResult or the Rx subscriber.
 * Each field holds only the newest request, so a second call replaces the first. The host must
 * pass activity results to handleScanResult and call onDestroy when the page closes.
 */
package com.telrolia.t7sobase.web;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.dialog.ProgressBarDialog;
import com.telrolia.dwebview.callback.ResultCallback;
import com.telrolia.net.progress.ProgressInterceptor;
import com.telrolia.net.progress.ProgressListener;
import com.telrolia.t7sobase.R;
import com.telrolia.t7sobase.base.BaseApplication;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.iprovider.IAccountService;
import com.telrolia.util.AppInfoUtil;
import com.telrolia.util.FileCacheUtils;
import com.telrolia.util.FileUtils;
import com.telrolia.zxingcode.CaptureLauncher;
import com.telrolia.zxingcode.ScanOptions;
import com.telrolia.zxingcode.ScanOptions.ScanOptionsBuilder;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebNativeBridge implements AMapLocationListener, ProgressListener {
    /**
     * Read once in the constructor from the fragment's activity; every dialog, file and intent
     * operation below depends on it.
     */
    private Context context;
    private Fragment fragment;
    /**
     * Set by scanQrCode and answered in handleScanResult; it is not cleared after use.
     */
    private ResultCallback<String> scanCallback;
    /**
     * Set by locate and answered by onLocationChanged once the permission is granted and a fix
     * arrives.
     */
    private ResultCallback<String> locateCallback;
    /**
     * Set by saveImageToAlbum only after its argument passes validation; answered on the main
     * thread when saveImages finishes.
     */
    private ResultCallback<String> saveImageCallback;
    /**
     * Created lazily by startLocation, reused by every later locate call and released in
     * onDestroy.
     */
    private AMapLocationClient locationClient;
    /**
     * Bound to the main looper so that work started on the JavaBridge thread or inside the
     * download can touch views and dialogs.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Must be built while the fragment is attached, because getActivity() is read only here and
     * returns null otherwise.
     */
    public WebNativeBridge(Fragment fragment) {
        this.context = fragment.getActivity();
        this.fragment = fragment;
    }

    /**
     * 通过路由打开模块，params中的所有字段都作为字符串参数传递给目标页面
     *
     * @param params    JSON对象，其中path为路由路径
     */

    @JavascriptInterface
    public void openModule(Object params) {
        // A null argument from the page is ignored without any answer.
        if (params == null) {
            return;
        }
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON falls back to an empty object, so no extras are copied and "path"
            // comes out empty.
            jsonObj = new JSONObject();
        }
        Bundle extras = new Bundle();
        // Every key, "path" included, is copied as a string; {"path":"/a/b","id":5} gives extras
        // path="/a/b" and id="5", because optString turns numbers and nested values into text.
        Iterator<String> iterator = jsonObj.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            extras.putString(key, jsonObj.optString(key));
        }
        String path = jsonObj.optString("path");
        ARouter.getInstance().build(path).with(extras).navigation();
    }

    @JavascriptInterface
    public void scanQrCode(Object params, ResultCallback<String> callback) {
        // Stored before the scanner starts, because the answer only comes back through
        // handleScanResult.
        scanCallback = callback;
        ScanOptions options = new ScanOptionsBuilder().setShowAlbum(false).setScanColor(Color.BLUE).build();
        // Request code 20 must match the check in handleScanResult, or the result is dropped.
        CaptureLauncher.launch(fragment, options, 20);
    }

    @JavascriptInterface
    public void locate(Object param, ResultCallback<String> callback) {
        // Location continues in requestLocationPermission; on denial only a dialog is shown and
        // this callback is not called.
        locateCallback = callback;
        requestLocationPermission();
    }

    @JavascriptInterface
    public void openWebPage(Object params) {
        if (params == null) {
            return;
        }
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(params.toString());
            // Missing keys give empty strings, which are passed to the "/base/web" route
            // unchanged; a parse failure opens nothing.
            String url = jsonObj.optString("url");
            String title = jsonObj.optString("title");
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("url", url);
            ARouter.getInstance().build("/base/web").with(bundle).navigation();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openApp(Object param) {
        if (param == null) {
            return;
        }
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(param.toString());
            // All three "and_" values are required; openAppOrDownload returns at once if any of
            // them is empty.
            String pkgName = jsonObj.optString("and_pkgName");
            String apkDownLoadUrl = jsonObj.optString("and_apkUrl");
            String scheme = jsonObj.optString("and_scheme");
            openAppOrDownload(pkgName, apkDownLoadUrl, scheme);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 高德定位回调
     */
    @Override
    public void onLocationChanged(AMapLocation location) {

        try {
            if (location != null) {
                // An error code of 0 is AMap's success case; any other code is passed on as failed
                // with the SDK's error text.
                if (location.getErrorCode() == 0) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("country", location.getCountry());
                    jsonObj.put("province", location.getProvince());
                    jsonObj.put("city", location.getCity());
                    jsonObj.put("district", location.getDistrict());
                    jsonObj.put("adCode", location.getAdCode());
                    jsonObj.put("street", location.getStreet());
                    jsonObj.put("streetNumber", location.getStreetNum());
                    jsonObj.put("poiName", location.getPoiName());
                    jsonObj.put("aoiName", location.getAoiName());
                    // Longitude and latitude go in as numbers, while every other field goes in as
                    // a string.
                    jsonObj.put("longitude", location.getLongitude());
                    jsonObj.put("latitude", location.getLatitude());
                    jsonObj.put("address", location.getAddress());
                    locateCallback.onResult(successResult(jsonObj).toString());
                } else {
                    locateCallback.onResult(failedResult(location.getErrorInfo()).toString());
                }
            } else {
                locateCallback.onResult(failedResult("高德定位返回AMapLocation为null，请联系开发").toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //=============================================内部处理=============================
    private void startLocation() {
        // The client and its options are built only once; later calls just start it again with the
        // same single-shot settings.
        if (locationClient == null) {
            //新建定位对象
            locationClient = new AMapLocationClient(BaseApplication.getTopActivity().getApplicationContext());
            //初始化定位参数
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //关闭缓存机制
            mLocationOption.setLocationCacheEnable(false);
            //设置返回逆地理地址信息，获取位置描述
            mLocationOption.setNeedAddress(true);
            // 设置使用传感器
            mLocationOption.setSensorEnable(true);
            // 设置网络请求超时时间
            mLocationOption.setHttpTimeOut(10000);
            // 设置获取最新的定位结果
            mLocationOption.setOnceLocationLatest(true);
            // 设置为单次定位
            mLocationOption.setOnceLocation(true);
            //设置强制刷新WIFI
            mLocationOption.setWifiScan(true);
            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(mLocationOption);
        }
        //启动定位
        locationClient.startLocation();
    }

    /**
     * 页面关闭时停止定位，定位对象不再持有本对象
     */
    protected void onDestroy() {
        // Guards against a page that closes without ever requesting a location.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    /**
     * 扫码后返回结果到Web
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    protected void handleScanResult(int requestCode, int resultCode, Intent data) {
        // Ignores results for other request codes and scans that have no pending page callback.
        if (requestCode != 20 || scanCallback == null) {
            return;
        }
        JSONObject jsonObj = new JSONObject();
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 20) {
                // The scanner returns the decoded text in the "code_content" extra.
                String code = data.getStringExtra("code_content");
                jsonObj = successResult(code);
            }
        } else {
            // Any result other than RESULT_OK, cancel included, is reported as failed.
            jsonObj = failedResult("maybe canceled by user");
        }
        scanCallback.onResult(jsonObj.toString());
    }

    private void requestLocationPermission() {

        // The permission library calls startLocation on grant; on denial it shows the settings
        // dialog and sends no answer to the page.
        AndPermission.with(fragment).runtime().permission(Manifest.permission.ACCESS_FINE_LOCATION).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                startLocation();
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // The app name is passed twice as format arguments to the localized denial tip.
                String desc = String.format(context.getString(R.string.base_locate_permission_denied_tips), AppInfoUtil.getAppName(context), AppInfoUtil.getAppName(context));
                showPermissionDeniedDialog(desc);
            }
        }).start();
    }

    private void showPermissionDeniedDialog(String desc) {
        MaterialDialog dialog = new MaterialDialog();
        // The first button opens this app's system settings so the user can grant the permission;
        // the second only dismisses the dialog.
        dialog.content(desc).setButtonTexts(context.getString(R.string.base_btn_text_denied_setting), context.getString(R.string.base_btn_text_denied_cancel)).setButtonListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppInfoUtil.openAppSettings(context);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).show(fragment.getChildFragmentManager());
    }

    @JavascriptInterface
    public String getUserInfo(Object params) {
        // The account service is looked up through the router on each call; the result is returned
        // to JavaScript synchronously.
        IAccountService iAccount = (IAccountService) ARouter.getInstance().build("/me/accountservice").navigation();
        if (iAccount.isLogin()) {
            JSONObject userInfo = new JSONObject();
            try {
                // If the stored user info does not parse, an empty object is still returned as
                // successful data.
                userInfo = new JSONObject(iAccount.getUserInfo());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return successResult(userInfo).toString();
        } else {
            return failedResult("尚未登录").toString();
        }
    }

    /**
     * 成功返回
     *
     * @param data object
     */
    private JSONObject successResult(Object data) {
        // For example, successResult("abc") gives {"status":"success","data":"abc"}; org.json
        // drops a null data value, so only "status" is left.
        JSONObject result = new JSONObject();
        try {
            result.put("status", "success");
            result.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 失败返回
     *
     * @param desc 错误信息
     */
    private JSONObject failedResult(String desc) {
        // For example, failedResult("x") gives {"status":"failed","desc":"x"}, the shape the page
        // checks for any failure.
        JSONObject result = new JSONObject();
        try {
            result.put("status", "failed");
            result.put("desc", desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void openAppOrDownload(String pkgName, String apkDownloadUrl, String scheme) {
        // All three values are needed, because either branch below may be taken.
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(apkDownloadUrl) || TextUtils.isEmpty(scheme)) {
            return;
        }
        if (AppInfoUtil.isAppInstalled(context, pkgName)) {
            Intent intent = new Intent();
            try {
                // A scheme that cannot be parsed leaves the intent without data, but it is still
                // limited to the package below.
                intent.setData(Uri.parse(scheme));
            } catch (Exception e) {
                e.printStackTrace();
            }
            //scheme只交给该应用
            intent.setPackage(pkgName);
            //scheme能打开页面时用scheme启动，否则直接启动该应用
            if (AppInfoUtil.canResolveIntent(context, intent)) {
                context.startActivity(intent);
            } else {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
                context.startActivity(launchIntent);
            }
        } else {
            // The download runs synchronously on the calling thread, which is the JavaBridge
            // thread when the call comes from openApp.
            downloadAndOpenFile(pkgName, apkDownloadUrl);
        }
    }

    /**
     * 下载文件并打开，只安装包名与pkgName相同的安装包
     */
    private void downloadAndOpenFile(String pkgName, String downUrl) {
        // The cache name joins the URL's file name and extension under the "ec_download/" cache
        // subdirectory, so the same URL maps to the same file.
        File downloadedFile = new File(FileCacheUtils.getCacheSubDir(context, "ec_download/"), FileUtils.getUrlFileName(downUrl) + FileUtils.getUrlFileExtension(downUrl));
        // A cached file is installed only if it parses as an APK with the expected package;
        // otherwise it is downloaded again.
        if (downloadedFile.exists() && isApkOf(pkgName, downloadedFile)) {
            // The FileProvider authority is this app's package name plus ".fileprovider".
            String authority = context.getPackageName() + ".fileprovider";
            AppInfoUtil.installApk(context, authority, downloadedFile.getAbsolutePath());
            return;
        }
        // The interceptor reports each chunk to onProgress, which drives the progress dialog.
        ProgressInterceptor interceptor = new ProgressInterceptor(this);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).readTimeout(20, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().url(downUrl).build();
        try {
            Call call = client.newCall(request);
            // execute() blocks until the response headers arrive, and the body is streamed by
            // writeToFile below.
            Response response = call.execute();
            if (!response.isSuccessful()) {
                // A non-2xx status is turned into an IOException so that the catch below deletes
                // the file.
                throw new IOException("HTTP " + response.code());
            }
            FileUtils.writeToFile(response.body().byteStream(), downloadedFile);
            // The package is checked again after the download, so a wrong or broken file is never
            // installed.
            if (!isApkOf(pkgName, downloadedFile)) {
                throw new IOException("not an apk of " + pkgName);
            }
            String authority = context.getPackageName() + ".fileprovider";
            AppInfoUtil.installApk(context, authority, downloadedFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            //不完整或不对的文件不留下
            downloadedFile.delete();
        }
    }

    /**
     * getPackageArchiveInfo returns null when the file is not a readable APK, so a non-APK or a
     * package mismatch gives false.
     */
    private boolean isApkOf(String pkgName, File apk) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        return info != null && pkgName.equals(info.packageName);
    }

    /**
     * Created on the first progress event and reused for the rest of the download.
     */
    private ProgressBarDialog progressBarDialog;

    @Override
    public void onProgress(final long progress, final long total, final boolean done) {
        // 下载在页面调用所在的 JavaBridge 线程进行，进度弹窗要到主线程显示
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showProgress(progress, total, done);
            }
        });
    }

    /**
     * For example, progress 512 of total 2048 shows 25; a total of 0 or less, meaning unknown
     * length, shows 0, and multiplying as a long first keeps large sizes from overflowing.
     */
    private void showProgress(long progress, long total, boolean done) {
        if (done && progressBarDialog != null) {
            progressBarDialog.dismiss();
        } else {
            if (progressBarDialog == null) {
                progressBarDialog = new ProgressBarDialog();
            }
            progressBarDialog.content("下载中...").progress(total > 0 ? (int) (progress * 100 / total) : 0).show(fragment.getChildFragmentManager());
        }
    }

    /**
     * 根据h5页面传递过来的值（PORTRAIT竖屏，LANDSCAPE横屏）设置屏幕方向
     *
     * @param object 屏幕方向
     */

    @JavascriptInterface
    public void setScreenOrientation(final Object object) {
        // Posted to the main thread, because JavaScript interface calls arrive on a background
        // thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (object != null && !TextUtils.isEmpty(object.toString())) {
                    // Only takes effect in T7soWebActivity, and only for the exact strings
                    // "PORTRAIT" and "LANDSCAPE"; other values are ignored.
                    if (context instanceof T7soWebActivity) {
                        if (object.toString().equals("PORTRAIT")) {
                            ((T7soWebActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        if (object.toString().equals("LANDSCAPE")) {
                            ((T7soWebActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void refreshTips(Object params) {
        // Sends a local broadcast with the action "weather_tips_get_data" through the application
        // context; params is ignored.
        Context application = AppContext.getApplication();
        Intent intent = new Intent("weather_tips_get_data");
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }


    @JavascriptInterface
    public void saveImageToAlbum(Object param, ResultCallback<String> callback) {
        JSONArray imagesInfo = null;
        JSONObject result = null;
        try {
            // A null param throws inside the try and is reported as "参数非法！" through the same path
            // as malformed JSON.
            imagesInfo = new JSONArray(param.toString());
            if (imagesInfo.length() == 0) {
                result = failedResult("参数长度不能为0！");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = failedResult("参数非法！");
        }
        // On invalid input the page is answered at once and no permission is requested.
        if (result != null) {
            callback.onResult(result.toString());
            return;
        }
        saveImageCallback = callback;
        requestStoragePermission(imagesInfo);
    }

    private void requestStoragePermission(JSONArray imagesInfo) {
        // On grant the array goes to saveImages; on denial only the dialog is shown and
        // saveImageCallback is never answered.
        AndPermission.with(fragment).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                saveImages(imagesInfo);
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                String desc = String.format(context.getString(R.string.base_storage_permission_denied_tips), AppInfoUtil.getAppName(context), AppInfoUtil.getAppName(context));
                showPermissionDeniedDialog(desc);
            }
        }).start();
    }

    private void saveImages(JSONArray imagesInfo) {
        // observeOn(io) comes before map, so the downloads run on an IO thread and the result is
        // delivered on the main thread.
        Observable.just(imagesInfo).observeOn(Schedulers.io()).map(new Function<JSONArray, Object>() {

            @Override
            public Object apply(JSONArray imagesInfo) throws Exception {
                IOException failure = null;
                OkHttpClient client = new OkHttpClient();
                for (int i = 0; i < imagesInfo.length(); i++) {
                    try {
                        String imageUrl = imagesInfo.optString(i);
                        Request request = new Request.Builder().url(imageUrl).build();
                        // The cache name is the URL's file name without an extension; the
                        // extension is added once the content type is known.
                        File cachedImageFile = new File(FileCacheUtils.getCacheSubDir(context, "ec_download/"), FileUtils.getUrlFileName(imageUrl));
                        // An image already saved under any of the five extensions is skipped
                        // without a request.
                        if (hasCachedImage(cachedImageFile)) {
                            continue;
                        }
                        Call call = client.newCall(request);
                        ResponseBody response = call.execute().body();
                        // Responses that are not images are skipped and the call is cancelled,
                        // which does not count as a failure.
                        if (!response.contentType().type().equalsIgnoreCase("image")) {
                            call.cancel();
                            continue;
                        }
                        // The subtype becomes the file extension, so image/png is saved as ".png".
                        String extension = response.contentType().subtype();
                        File saveFile = new File(cachedImageFile.getAbsolutePath() + "." + extension);
                        FileUtils.writeToFile(response.byteStream(), saveFile);
                        MediaStore.Images.Media.insertImage(context.getContentResolver(), saveFile.getAbsolutePath(), saveFile.getName(), null);
                        //最后通知图库更新
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveFile)));
                    } catch (IOException e) {
                        //一张失败不影响其余图片，结束后告知页面保存失败
                        e.printStackTrace();
                        // Only the last failure is kept, and the loop goes on with the remaining
                        // URLs.
                        failure = e;
                    }
                }
                if (failure != null) {
                    // Throwing sends the stream to the error consumer, so the page gets a failed
                    // result even if some images were saved.
                    throw failure;
                }
                // RxJava 2 does not allow map to return null, so an empty string stands for
                // completion.
                return "";
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object objects) throws Exception {
                //操作完成
                JSONObject result = successResult("save success!");
                // Success is reported even when every URL was skipped.
                saveImageCallback.onResult(result.toString());
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onError(throwable);
            }

            // The exception's localized message becomes the "desc" of the failed result.
            public void onError(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                saveImageCallback.onResult(failedResult(throwable.getLocalizedMessage()).toString());
            }
        });
    }

    private boolean hasCachedImage(File cachedImageFile) {
        // Only these five extensions are checked, so an image saved with another subtype, such as
        // ".webp", is downloaded again next time.
        return new File(cachedImageFile.getAbsolutePath() + ".jpg").exists() || new File(cachedImageFile.getAbsolutePath() + ".png").exists() || new File(cachedImageFile.getAbsolutePath() + ".bmp").exists() || new File(cachedImageFile.getAbsolutePath() + ".gif").exists() || new File(cachedImageFile.getAbsolutePath() + ".jpeg").exists();
    }
}
