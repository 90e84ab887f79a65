package com.telrolia.topic.publish;

import a.a.d.e;
import a.a.d.f;
import a.a.e_2;

import android.util.Log;

import b.ad;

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
import com.upyun.library.d.c_2;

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

    private AMapLocationClient locationClient;

    @Override
    protected DataStore createModel() {
        return createRepository();
    }

    protected PublishRepository createRepository() {
        return new PublishRepository();
    }

    /**
     * The client is built once and reused, on the application context of the top activity. It is
     * set to single-shot, so each call asks for one fresh fix.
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
        // Error code 0 is a successful fix. Any other code is logged and shown in a toast.
        if (location.getErrorCode() == 0) {
            ((PublishView) view).showLocation(location);
        } else {
            Log.e("TAG", location.getErrorCode() + "====" + location.getErrorInfo());
            ((PublishView) view).showToast("定位失败：" + location.getErrorCode());
        }
    }

    public void loadCategories() {
        // Each category in the response is passed to the view separately. Errors are only printed.
        a.a.b.b_2 disposable = ((PublishRepository) model).getCategories().b(a.a.h.a_2.b())
                .a(HttpErrorHandler.forContext(AppContext.getApplication()))
                .f()
                .a(new f<TopicCategory, org.a.b_2<TopicCategory.DataBean>>() {
                    @Override
                    public org.a.b_2<TopicCategory.DataBean> a(TopicCategory topicCategory) throws Exception {
                        return e_2.a(topicCategory.getData());
                    }
                })
                .a(new e<TopicCategory.DataBean>() {
                    @Override
                    public void accept(TopicCategory.DataBean dataBean) throws Exception {
                        ((PublishView) view).showCategory(dataBean);
                    }
                }, new e<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
        disposables.a(disposable);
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
        // A null or empty list returns at once without telling the view.
        if (mediaList == null || mediaList.size() == 0) return;
        // Built once and reused for the signature request and for every file upload, so all
        // uploads send the exact map that was signed, with one shared expiration.
        final Map<String, Object> params = buildUploadParams();
        a.a.b.b_2 disposable = ((PublishRepository) model).getUploadSignature(params)
                .b(a.a.h.a_2.b())
                .a(HttpErrorHandler.create())
                .f()
                .a(a.a.a.b.a_2.a())
                .a(new e<ad>() {
                    @Override
                    public void accept(ad response) throws Exception {
                        final String signature = response.f();
                        // 单个视频时追加封面图一并上传
                        boolean isVideo = mediaList.size() == 1 && mediaList.get(0).type == 1;
                        if (isVideo) {
                            PublishMediaItem mediaItem = new PublishMediaItem();
                            mediaItem.type = 0;
                            mediaItem.path = mediaList.get(0).thumbImagePath;
                            mediaList.add(mediaItem);
                        }

                        uploadMediaAt(info, location, tags, signature, params, mediaList, isVideo, null, 0);
                    }
                }, new e<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ((PublishView) view).showTokenError();
                    }
                });
        disposables.a(disposable);
    }

    /**
     * 构建签名参数
     *
     * @return 签名参数
     */
    private Map<String, Object> buildUploadParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("bucket", "demo-bucket");
        params.put("save-key", "/tqsapp/image/{year}{mon}/{day}/{random32}{.suffix}");
        // Expiration is in Unix seconds, 1800 s (30 minutes) ahead. For example, now =
        // 1,700,000,000 s gives 1,700,001,800.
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
        // Files are uploaded one at a time in list order. Each success calls this again with the
        // next index, and once index reaches the list size the collected results are submitted.
        if (photos == null) photos = new JSONArray();
        if (index >= mediaList.size()) {
            submitTopic(info, location, tags, photos);
            return;
        }
        File mediaFile = new File(mediaList.get(index).path);
        // A one-element array lets the completion callback advance the index that the progress
        // callback reads.
        final int[] fileIndex = new int[] {index};
        // The progress percent is 100 * current / total in long arithmetic before the int cast.
        // For example, 512 of 2048 bytes gives 25.
        final com.upyun.library.c.b_2 progressListener = new com.upyun.library.c.b_2() {
            @Override
            public void a(long current, long total) {
                ((PublishView) view).showUploadProgress(fileIndex[0], mediaList.size(), (int) (100 * current / total));
            }
        };

        final JSONArray finalPhotos = photos;
        final com.upyun.library.c.a_2 completeListener = new com.upyun.library.c.a_2() {
            @Override
            public void a(boolean success, String result) {
                // On failure the view shows an upload error and the chain stops, so nothing is
                // submitted.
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
        a.a.b.b_2 disposable = e_2.a(mediaFile)
                .b(a.a.h.a_2.b())
                .b(new f<File, File>() {
                    @Override
                    public File a(File file) throws Exception {
                        // Files ending in .mp4 are uploaded unchanged. Every other file goes
                        // through the luban step first, after the imageCompress cache directory is
                        // made if absent.
                        if (file.getAbsolutePath().endsWith(".mp4")) return file;
                        File targetDir = new File(FileCacheUtils.getCacheDir(AppContext.getApplication()), "imageCompress");
                        if (!targetDir.exists()) {
                            targetDir.mkdirs();
                        }
                        return top.zibin.luban.e.a(AppContext.getApplication()).a(200).a(file.getAbsolutePath());
                    }
                })
                .a(new e<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        com.upyun.library.a.f.a().a(file, c_2.a(uploadParams), "demo-operator", signature, completeListener, progressListener);
                    }
                }, new e<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure while preparing or starting an upload is only printed. The
                        // view is not told, and nothing is submitted.
                        throwable.printStackTrace();
                    }
                });
        disposables.a(disposable);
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
            // For a video, the first result (the video itself) creates the only entry, and the
            // second (its cover) adds coverimg to it, which relies on the upload order above. Each
            // image gets its own entry with url, w and h.
            if (isVideo) {
                if (photos.length() == 0) {
                    JSONObject object = new JSONObject();
                    object.put("video", "http://cdn.example/" + uploadResult.getUrl());
                    photos.put(object);
                } else {
                    photos.optJSONObject(0).put("coverimg", "http://cdn.example/" + uploadResult.getUrl());
                }
            } else {
                JSONObject object = new JSONObject();
                object.put("url", "http://cdn.example/" + uploadResult.getUrl());
                object.put("w", uploadResult.getImagewidth());
                object.put("h", uploadResult.getImageheight());
                photos.put(object);
            }
        } catch (Exception e) {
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
        // Loading stays shown until the request ends. Success also shows the success view, while
        // failure only dismisses the loading.
        a.a.b.b_2 disposable = ((PublishRepository) model).submitTopic(info, location, tags, photos)
                .b(a.a.h.a_2.b())
                .a(HttpErrorHandler.create())
                .a(a.a.a.b.a_2.a())
                .a(new e<BaseHttpBean>() {
                    @Override
                    public void accept(BaseHttpBean baseHttpBean) throws Exception {
                        ((PublishView) view).showSubmitSuccess();
                        ((PublishView) view).dismissLoading();
                    }
                }, new e<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ((PublishView) view).dismissLoading();
                    }
                });
        disposables.a(disposable);
    }

}
