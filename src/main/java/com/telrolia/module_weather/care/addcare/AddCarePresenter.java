/*
 * Drives the add-care form by loading selectable tags and, on submit, preparing and saving a
 * record. Submit fetches a city code and an upload signature together. It then uploads the avatar
 * only when it is a local file, and finally saves the record with the resulting icon address.
 * Loading is shown at submit and dismissed on every end path. Outcomes reach the screen through
 * AddCareView, and each subscription joins compositeDisposable.
 */
package com.telrolia.module_weather.care.addcare;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import android.text.TextUtils;
import android.webkit.URLUtil;

import okhttp3.ResponseBody;

import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;
import com.telrolia.module_weather.api.bean.HFCity;
import com.telrolia.module_weather.api.bean.Tag;
import com.telrolia.module_weather.api.bean.UpYunUploadResult;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.t7sobase.presenter.AbstractPresenter;
import com.telrolia.t7sobase.rx.HttpErrorHandler;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddCarePresenter extends AbstractPresenter {

    /**
     * 这个类代表预处理的数据对象
     */
    class PreparedData {
        // 签名接口返回的内容
        public String signature;
        // 城市编码
        public String cityCode;
    }

    @Override
    protected DataStore createModel() {
        // Goes through newAddCareModel so a subclass can supply another model. loadTags and submit
        // cast model to AddCareModel, so the override must return one.
        return newAddCareModel();
    }

    protected AddCareModel newAddCareModel() {
        return new AddCareModel();
    }

    /**
     * 获取可选择的疾病等标签
     */
    public void loadTags() {
        // Errors are dropped, so after a failure the tag area stays empty and nothing retries.
        io.reactivex.disposables.Disposable disposable = ((AddCareModel) model).fetchDiseaseTags()
                .subscribeOn(Schedulers.io())
                .onBackpressureBuffer()
                .compose(HttpErrorHandler
                        .forContext(AppContext.getApplication()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Tag>() {
                    @Override
                    public void accept(Tag tag) throws Exception {
                        ((AddCareView) view).onTagsLoaded(tag);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // 忽略错误
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * 提交表单
     */
    public void submit(String avatarPath, String nickName, PoiItem poi, int age, int sex, List<Tag.DataBean> tags, String id) {
        ((AddCareView) view).showLoading();
        // 签名与上传用同一份参数，上传的 policy 才与签名的一致
        final Map<String, Object> uploadParams = buildUploadParams();

        // zipWith waits for both the city lookup and the signature request. If either fails, the
        // chain skips to the error consumer.
        io.reactivex.disposables.Disposable disposable = ((AddCareModel) model).geocodeCity(poi) // 转换地址格式
                // 获得签名
                .zipWith(((AddCareModel) model).getSignature(uploadParams).subscribeOn(Schedulers.io()), new io.reactivex.functions.BiFunction<HFCity, ResponseBody, PreparedData>() {
                    @Override
                    public PreparedData apply(HFCity hfCity, ResponseBody responseBody) throws Exception {
                        // PreparedData pairs both results so the later steps receive them as one
                        // value. string() reads the whole body, so the signature is the raw
                        // response text.
                        PreparedData preparedData = new PreparedData();
                        preparedData.signature = responseBody.string();
                        preparedData.cityCode = resolveCityCode(hfCity);
                        return preparedData;
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.create())
                .filter(new Predicate<PreparedData>() {
                    @Override
                    public boolean test(PreparedData preparedData) throws Exception {
                        // An empty code means no city was found. The chain then ends without a
                        // value, so neither consumer runs and onHfCidError has to dismiss the
                        // loading itself.
                        if (TextUtils.isEmpty(preparedData.cityCode)) {
                            ((AddCareView) view).onHfCidError();
                            return false;
                        }
                        return true;
                    }
                })
                .observeOn(Schedulers.io())
                .compose(HttpErrorHandler.create())
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PreparedData>() {
                    @Override
                    public void accept(PreparedData preparedData) throws Exception {
                        // A network URL means the avatar is already stored remotely, as with an
                        // unchanged icon in edit mode. Anything else is treated as a local file
                        // path.
                        if (URLUtil.isNetworkUrl(avatarPath)) {
                            // 网址，直接保存
                            saveCare(avatarPath, nickName, preparedData.cityCode, poi, age, sex, tags, id);
                        } else {
                            // 本地文件，先上传
                            uploadAvatar(new File(avatarPath), uploadParams, preparedData.signature, nickName, preparedData.cityCode, poi, age, sex, tags, id);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ((AddCareView) view).dismissLoading();
                        ((AddCareView) view).onAddFailed();
                    }
                });

        compositeDisposable.add(disposable);
    }

    /**
     * 上传头像文件
     */
    private void uploadAvatar(File avatar, Map<String, Object> uploadParams, String signature,
                              String nickName, String cityCode,
                              PoiItem poi, int age, int sex,
                              List<Tag.DataBean> tags, String id) {
        // Continues to saveCare with the remaining form values once the form upload signed in
        // submit completes.
        com.upyun.library.listener.UpCompleteListener uploadResult = new com.upyun.library.listener.UpCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess, String result) {
                // On success the url from the JSON result is appended to a fixed host to form the
                // stored icon address. On failure the flow ends with onAddFailed.
                if (isSuccess) {
                    UpYunUploadResult upYunUploadResult = new Gson().fromJson(result, UpYunUploadResult.class);
                    saveCare("http://files.example/" + upYunUploadResult.getUrl(), nickName, cityCode, poi, age, sex, tags, id);
                } else {
                    ((AddCareView) view).dismissLoading();
                    ((AddCareView) view).onAddFailed();
                }
            }
        };

        // The params are the ones the signature was requested for, so the policy sent is the one
        // signed.
        com.upyun.library.common.UploadEngine.getInstance().formUpload(
                avatar, // 文件
                com.upyun.library.utils.UpYunUtils.getPolicy(uploadParams), // 参数
                "tqsuser",
                signature, // 签名
                uploadResult, // 回调
                null
        );
    }

    /**
     * 保存特殊关心人员到后台
     */
    private void saveCare(String avatarUploadUrl, final String nickName,
                          String cityCode, PoiItem poi,
                          final int age, final int sex,
                          final List<Tag.DataBean> tags, String id) {
        // On success the screen reports and closes. On error only the loading indicator is
        // dismissed, and the form stays open.
        io.reactivex.disposables.Disposable disposable = ((AddCareModel) model).addCare(avatarUploadUrl, nickName,
                cityCode,
                poi,
                age, sex,
                tags, id)
                .subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.forContext(AppContext.getApplication())
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseHttpBean>() {
                    @Override
                    public void accept(BaseHttpBean baseHttpBean) throws Exception {
                        ((AddCareView) view).dismissLoading();
                        ((AddCareView) view).onAddSuccess();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ((AddCareView) view).dismissLoading();
                    }
                });
        compositeDisposable.add(disposable);
    }

    private Map<String, Object> buildUploadParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("bucket", "strongtqs");
        params.put("save-key", "/tqsapp/image/{year}{mon}/{day}/{random32}{.suffix}");
        // Expiry is the current time in seconds plus 1800, which is thirty minutes. For example,
        // 1,000,000 s gives 1,001,800.
        int expirationAt = Math.round(new Date().getTime() / 1000L) + 1800; // 过期时间
        params.put("expiration", expirationAt);
        return params;
    }

    /**
     * 解析有用的城市编码
     */
    private String resolveCityCode(HFCity hfCity) {
        // Takes the cid of the first basic entry of the first result and removes every "CN" in it,
        // so "CN123" becomes "123". Returns an empty string when either list is null or empty,
        // which submit treats as no city found.
        List<HFCity.HeWeather6Bean> heWeather6Beans = hfCity.getHeWeather6();
        if (heWeather6Beans != null && heWeather6Beans.size() != 0) {
            List<HFCity.HeWeather6Bean.BasicBean> basic = heWeather6Beans.get(0).getBasic();
            if (basic != null && basic.size() != 0) {
                String cid = basic.get(0).getCid();
                return cid.replace("CN", "");
            }
        }
        return "";
    }
}
