package com.telrolia.topic.publish;

import com.amap.api.location.AMapLocation;
import com.telrolia.t7sobase.view.BaseView;
import com.telrolia.topic.api.bean.TopicCategory;

/**
 * 赋码发布
 */

public interface PublishView extends BaseView {

    /**
     * 显示分类
     * @param data 分类数据
     */
    void showCategory(TopicCategory.DataBean data);

    /**
     * 显示Token错误
     */
    void showTokenError();

    /**
     * 显示上传错误
     */
    void showUploadError();

    /**
     * 显示成功结果
     */
    void showSubmitSuccess();

    /**
     * 显示进度
     * @param i        当前上传文件序号
     * @param size     文件总数
     * @param progress 当前文件上传进度
     */
    void showUploadProgress(int i, int size, int progress);

    /**
     * 显示定位结果
     *
     * @param mapLocation 位置数据
     */
    void showLocation(AMapLocation mapLocation);
}
