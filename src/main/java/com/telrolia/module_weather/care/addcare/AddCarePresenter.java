package com.telrolia.module_weather.care.addcare;

import a.a.d.e;
import a.a.d.j;

import android.text.TextUtils;
import android.webkit.URLUtil;

import b.ad;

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
        public String imageUrl;
        // 城市编码
        public String cityCode;
    }

    @Override
    protected DataStore createModel() {
        return newAddCareModel();
    }

    protected AddCareModel newAddCareModel() {
        return new AddCareModel();
    }

    /**
     * 获取可选择的疾病等标签
     */
    public void loadTags() {
        // Failures are ignored, so on error no tag chips are shown.
        a.a.b.b_2 disposable = ((AddCareModel) model).fetchDiseaseTags()
                .b(a.a.h.a_2.b())
                .f()
                .a(HttpErrorHandler
                        .forContext(AppContext.getApplication()))
                .a(a.a.a.b.a_2.a())
                .a(new e<Tag>() {
                    @Override
                    public void accept(Tag tag) throws Exception {
                        ((AddCareView) view).onTagsLoaded(tag);
                    }
                }, new e<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // 忽略错误
                    }
                });
        disposables.a(disposable);
    }

    /**
     * 提交表单
     */
    public void submit(String avatarPath, String nickName, PoiItem poi, int age, int sex, List<Tag.DataBean> tags, String id) {
        ((AddCareView) view).showLoading();

        // The geocode result and the upload signature are combined into one PreparedData. Both
        // calls must succeed before anything is saved.
        a.a.b.b_2 disposable = ((AddCareModel) model).geocodeCity(poi) // 转换地址格式
                // 获得签名
                .a(((AddCareModel) model).getSignature(buildUploadParams()).b(a.a.h.a_2.b()), new a.a.d.b_2<HFCity, ad, PreparedData>() {
                    @Override
                    public PreparedData a(HFCity hfCity, ad responseBody) throws Exception {
                        PreparedData preparedData = new PreparedData();
                        preparedData.imageUrl = responseBody.f();
                        preparedData.cityCode = resolveCityCode(hfCity);
                        return preparedData;
                    }
                })
                .b(a.a.h.a_2.b())
                .a(HttpErrorHandler.create())
                .a(new j<PreparedData>() {
                    @Override
                    public boolean a(PreparedData preparedData) throws Exception {
                        // An empty city code stops the chain here: the save is skipped and
                        // onHfCidError is reported.
                        if (TextUtils.isEmpty(preparedData.cityCode)) {
                            ((AddCareView) view).onHfCidError();
                            return false;
                        }
                        return true;
                    }
                })
                .a(a.a.h.a_2.b())
                .a(HttpErrorHandler.create())
                .f()
                .a(a.a.a.b.a_2.a())
                .a(new e<PreparedData>() {
                    @Override
                    public void accept(PreparedData preparedData) throws Exception {
                        // A network URL is an avatar that was saved before and is stored as is.
                        // Anything else is treated as a local file path and uploaded first.
                        if (URLUtil.isNetworkUrl(avatarPath)) {
                            // 网址，直接保存
                            saveCare(avatarPath, nickName, preparedData.cityCode, poi, age, sex, tags, id);
                        } else {
                            // 本地文件，先上传
                            uploadAvatar(new File(avatarPath), preparedData.imageUrl, nickName, preparedData.cityCode, poi, age, sex, tags, id);
                        }
                    }
                }, new e<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ((AddCareView) view).dismissLoading();
                        ((AddCareView) view).onAddFailed();
                    }
                });

        disposables.a(disposable);
    }

    /**
     * 上传头像文件
     */
    private void uploadAvatar(File avatar, String imageUrl,
                              String nickName, String cityCode,
                              PoiItem poi, int age, int sex,
                              List<Tag.DataBean> tags, String id) {
        com.upyun.library.c.a_2 uploadResult = new com.upyun.library.c.a_2() {
            @Override
            public void a(boolean isSuccess, String result) {
                if (isSuccess) {
                    UpYunUploadResult upYunUploadResult = new Gson().fromJson(result, UpYunUploadResult.class);
                    saveCare("http://files.example/" + upYunUploadResult.getUrl(), nickName, cityCode, poi, age, sex, tags, id);
                } else {
                    ((AddCareView) view).dismissLoading();
                    ((AddCareView) view).onAddFailed();
                }
            }
        };

        // The params are built again here. The expiration is recomputed from the current time, not
        // reused from the signature request.
        com.upyun.library.a.f.a().a(
                avatar, // 文件
                com.upyun.library.d.c_2.a(buildUploadParams()), // 参数
                "tqsuser",
                imageUrl, // 签名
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
        a.a.b.b_2 disposable = ((AddCareModel) model).addCare(avatarUploadUrl, nickName,
                cityCode,
                poi,
                age, sex,
                tags, id)
                .b(a.a.h.a_2.b())
                .a(
                        HttpErrorHandler.forContext(AppContext.getApplication())
                )
                .a(a.a.a.b.a_2.a())
                .a(new e<BaseHttpBean>() {
                    @Override
                    public void accept(BaseHttpBean baseHttpBean) throws Exception {
                        ((AddCareView) view).dismissLoading();
                        ((AddCareView) view).onAddSuccess();
                    }
                }, new e<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed save only closes the loading state. onAddFailed is not called
                        // on this path.
                        throwable.printStackTrace();
                        ((AddCareView) view).dismissLoading();
                    }
                });
        disposables.a(disposable);
    }

    private Map<String, Object> buildUploadParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("bucket", "strongtqs");
        params.put("save-key", "/tqsapp/image/{year}{mon}/{day}/{random32}{.suffix}");
        // Expiration is in seconds since the epoch, 1800 s (30 minutes) ahead. For example, a
        // current time of 1000000 s gives 1001800.
        int expirationAt = Math.round(new Date().getTime() / 1000L) + 1800; // 过期时间
        params.put("expiration", expirationAt);
        return params;
    }

    /**
     * 解析有用的城市编码
     */
    private String resolveCityCode(HFCity hfCity) {
        // Only the first result and its first basic entry are used. Any missing level yields "",
        // which the submit filter rejects.
        List<HFCity.HeWeather6Bean> heWeather6Beans = hfCity.getHeWeather6();
        if (heWeather6Beans != null && heWeather6Beans.size() != 0) {
            List<HFCity.HeWeather6Bean.BasicBean> basic = heWeather6Beans.get(0).getBasic();
            if (basic != null && basic.size() != 0) {
                String cid = basic.get(0).getCid();
                // Every "CN" in the cid is removed, e.g. "CN123" becomes "123".
                return cid.replace("CN", "");
            }
        }
        return "";
    }
}
