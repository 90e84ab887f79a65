/*
 * Drives the publish screen: a one-shot AMap location fix, the tag category list, and publishing.
 * Publishing fetches an UpYun upload signature, uploads the media one file at a time, collects the
 * resulting URLs into a JSONArray and finally submits the post through PublishRepository. Uploads
 * are chained, not parallel: each file's completion callback starts the next, and the step after
 * the last file calls submitTopic, so a failed file stops the chain before anything is submitted.
 * Every Rx subscription goes into compositeDisposable, and results reach the view cast to
 * PublishView.
 */
package com.telrolia.topic.publish;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.util.Log;

import okhttp3.ResponseBody;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.telrolia.t7sobase.base.BaseApplication;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.t7sobase.presenter.AbstractPresenter;
import com.telrolia.t7sobase.rx.HttpErrorHandler;
import com.telrolia.topic.api.bean.PublishMediaItem;
import com.telrolia.topic.api.bean.TopicCategory;
import com.telrolia.topic.api.bean.UpYunUploadResult;
import com.telrolia.util.FileCacheUtils;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import org.reactivestreams.Publisher;

import top.zibin.luban.Luban;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 赋码发布
 */

public class PublishPresenter extends AbstractPresenter implements AMapLocationListener {

    /**
     * Created lazily by the first startLocation call and reused afterwards.
     */
    private AMapLocationClient locationClient;

    @Override
    protected DataStore createModel() {
        return createRepository();
    }

    /**
     * createModel returns this. Every request method casts model back to PublishRepository, so an
     * override must return that type or a subclass of it.
     */
    protected PublishRepository createRepository() {
        return new PublishRepository();
    }

    @Override
    public void detachView() {
        super.detachView();
        // The client holds this presenter as its listener; it stops with the screen.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    /**
     * The client and its options are built once, using the top activity's application context. The
     * options ask for a single fix, so each call requests one new result, which arrives in
     * onLocationChanged.
     */
    public void startLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(BaseApplication.getTopActivity().getApplicationContext());
            AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置高精度定位模式
            locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //不使用定位缓存
            locationClientOption.setLocationCacheEnable(false);
            //设置是否返回地址信息
            locationClientOption.setNeedAddress(true);
            locationClientOption.setSensorEnable(true);
            //设置定位请求超时时间
            locationClientOption.setHttpTimeOut(10000);
            //单次定位时返回最新结果
            locationClientOption.setOnceLocationLatest(true);
            //设置是否扫描WIFI
            locationClientOption.setWifiScan(true);
            //设置为单次定位
            locationClientOption.setOnceLocation(true);
            locationClient.setLocationOption(locationClientOption);
        }
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null) return;
        // An error code of 0 is AMap's success value. Any other code is logged with its info and
        // shown to the user in a toast.
        if (location.getErrorCode() == 0) {
            ((PublishView) view).showLocation(location);
        } else {
            Log.e("TAG", location.getErrorCode() + "====" + location.getErrorInfo());
            ((PublishView) view).showToast("定位失败：" + location.getErrorCode());
        }
    }

    public void loadCategories() {
        Disposable disposable = ((PublishRepository) model).getCategories().subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.forContext(AppContext.getApplication()))
                .onBackpressureBuffer()
                .flatMap(new Function<TopicCategory, Publisher<TopicCategory.DataBean>>() {
                    @Override
                    public Publisher<TopicCategory.DataBean> apply(TopicCategory topicCategory) throws Exception {
                        return Flowable.fromIterable(topicCategory.getData());
                    }
                })
                .subscribe(new Consumer<TopicCategory.DataBean>() {
                    @Override
                    public void accept(TopicCategory.DataBean dataBean) throws Exception {
                        ((PublishView) view).showCategory(dataBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * 发布赋码信息
     *
     * @param info      赋码信息
     * @param location  赋码位置
     * @param tags      赋码标签
     * @param mediaList 赋码媒体文件列表
     */
    public void publishTopic(final String info, final AMapLocation location, final List<TopicCategory.DataBean> tags, final List<PublishMediaItem> mediaList) {
        // With no media, nothing is requested and the view gets no callback.
        if (mediaList == null || mediaList.size() == 0) return;
        // The same params map is sent for signing and later encoded into the upload policy, so the
        // signature and the upload describe the same policy.
        final Map<String, Object> params = buildUploadParams();
        Disposable disposable = ((PublishRepository) model).getUploadSignature(params)
                .subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.create())
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody response) throws Exception {
                        // The signature arrives as the raw text of the response body.
                        final String signature = response.string();
                        // 单个视频时追加封面图一并上传
                        boolean isVideo = mediaList.size() == 1 && mediaList.get(0).type == 1;
                        if (isVideo) {
                            PublishMediaItem mediaItem = new PublishMediaItem();
                            mediaItem.type = 0;
                            mediaItem.path = mediaList.get(0).thumbImagePath;
                            mediaList.add(mediaItem);
                        }

                        // Starts the chain at index 0 with no result array; uploadMediaAt creates
                        // it.
                        uploadMediaAt(info, location, tags, signature, params, mediaList, isVideo, null, 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ((PublishView) view).showTokenError();
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * 构建签名参数
     *
     * @return 签名参数
     */
    private Map<String, Object> buildUploadParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("bucket", "demo-bucket");
        // The save-key template has UpYun build the stored path from date parts, a random name and
        // the file's suffix.
        params.put("save-key", "/tqsapp/image/{year}{mon}/{day}/{random32}{.suffix}");
        // Expiration in epoch seconds, 1800 seconds (30 minutes) after now.
        params.put("expiration", (Math.round(new Date().getTime() / 1000) + 1800));
        return params;
    }

    /**
     * 上传图片
     *
     * @param info        上传信息
     * @param location    上传位置
     * @param tags        上传标签
     * @param signature   签名
     * @param uploadParams 上传参数
     * @param mediaList   上传列表
     * @param isVideo     是否视频
     * @param index       上传索引
     */
    private void uploadMediaAt(final String info, final AMapLocation location, final List<TopicCategory.DataBean> tags, final String signature, final Map<String, Object> uploadParams,
                               final List<PublishMediaItem> mediaList, final boolean isVideo, JSONArray photos, int index) {
        // The first call of a chain passes null, so the result array is created once and then
        // handed to every later call.
        if (photos == null) photos = new JSONArray();
        // Past the last index every file has uploaded, so the collected results are submitted.
        // With N files this is the call with index N.
        if (index >= mediaList.size()) {
            submitTopic(info, location, tags, photos);
            return;
        }
        File mediaFile = new File(mediaList.get(index).path);
        // A one-element array lets the anonymous listeners read and advance the index, and
        // progress reports use it as the current file's number.
        final int[] fileIndex = new int[] {index};
        // Progress is a whole percentage of the current file: 512 of 2048 bytes gives 100 * 512 /
        // 2048 = 25. It is reported with the file's index and the total count.
        final UpProgressListener progressListener = new UpProgressListener() {
            @Override
            public void onRequestProgress(long current, long total) {
                ((PublishView) view).showUploadProgress(fileIndex[0], mediaList.size(), (int) (100 * current / total));
            }
        };

        final JSONArray finalPhotos = photos;
        final UpCompleteListener completeListener = new UpCompleteListener() {
            @Override
            public void onComplete(boolean success, String result) {
                // Only on success is the JSON result parsed and appended and the next index
                // uploaded. A failed upload shows the error and ends the chain, so submitTopic is
                // not reached.
                if (success) {
                    // 获取上传成功路径
                    UpYunUploadResult uploadResult = new Gson().fromJson(result, UpYunUploadResult.class);
                    appendUploadResult(uploadResult, isVideo, finalPhotos);
                    fileIndex[0]++;
                    uploadMediaAt(info, location, tags, signature, uploadParams, mediaList, isVideo, finalPhotos, fileIndex[0]);
                } else {
                    ((PublishView) view).showUploadError();
                }
            }
        };
        // Preparation runs on the io scheduler, and the upload call itself is made on the main
        // thread after compression.
        Disposable disposable = Flowable.just(mediaFile)
                .subscribeOn(Schedulers.io())
                .map(new Function<File, File>() {
                    @Override
                    public File apply(File file) throws Exception {
                        // Files ending in .mp4 are uploaded as they are. Every other path,
                        // including a video's cover image, goes through Luban compression with 200
                        // passed to ignoreBy, and the file Luban returns is the one uploaded.
                        if (file.getAbsolutePath().endsWith(".mp4")) return file;
                        File targetDir = new File(FileCacheUtils.getCacheDir(AppContext.getApplication()), "imageCompress");
                        if (!targetDir.exists()) {
                            targetDir.mkdirs();
                        }
                        return Luban.with(AppContext.getApplication()).ignoreBy(200).get(file.getAbsolutePath());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        // The form upload uses the policy encoded from the same params and the
                        // signature fetched earlier. Completion and progress come back through the
                        // two listeners built above.
                        UploadEngine.getInstance().formUpload(file, UpYunUtils.getPolicy(uploadParams), "demo-operator", signature, completeListener, progressListener);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure while preparing or starting an upload shows the upload error,
                        // and nothing is submitted.
                        throwable.printStackTrace();
                        ((PublishView) view).showUploadError();
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * 追加上传结果
     *
     * @param uploadResult 上传结果
     * @param isVideo      是否视频
     * @param photos       上传结果列表
     */
    private void appendUploadResult(UpYunUploadResult uploadResult, boolean isVideo, JSONArray photos) {
        try {
            // In a video chain, the first result (the video, index 0) creates one object holding
            // its URL under video. The second result (the appended cover) is added to that same
            // object as coverimg, so the array ends with a single entry.
            if (isVideo) {
                if (photos.length() == 0) {
                    JSONObject object = new JSONObject();
                    // Stored URLs are the CDN host followed by the path that UpYun returns.
                    object.put("video", "http://cdn.example/" + uploadResult.getUrl());
                    photos.put(object);
                } else {
                    photos.optJSONObject(0).put("coverimg", "http://cdn.example/" + uploadResult.getUrl());
                }
            } else {
                // Each image result becomes its own object with the URL and the width and height
                // reported by UpYun, kept in upload order.
                JSONObject object = new JSONObject();
                object.put("url", "http://cdn.example/" + uploadResult.getUrl());
                object.put("w", uploadResult.getImagewidth());
                object.put("h", uploadResult.getImageheight());
                photos.put(object);
            }
        } catch (Exception e) {
            // A JSON error is printed and swallowed, leaving that result out while the chain
            // continues.
            e.printStackTrace();
        }
    }

    /**
     * 上传赋码内容
     *
     * @param info     赋码信息
     * @param location 赋码位置
     * @param tags     赋码标签
     * @param photos 上传结果列表
     */
    public void submitTopic(String info, AMapLocation location, List<TopicCategory.DataBean> tags, JSONArray photos) {
        ((PublishView) view).showLoading();
        // Loading is dismissed on both success and error; only success also calls
        // showSubmitSuccess.
        Disposable disposable = ((PublishRepository) model).submitTopic(info, location, tags, photos)
                .subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.create())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseHttpBean>() {
                    @Override
                    public void accept(BaseHttpBean baseHttpBean) throws Exception {
                        ((PublishView) view).showSubmitSuccess();
                        ((PublishView) view).dismissLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ((PublishView) view).dismissLoading();
                    }
                });
        compositeDisposable.add(disposable);
    }

}
