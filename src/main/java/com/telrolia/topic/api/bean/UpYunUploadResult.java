/*
 * Maps the JSON response of a form upload to fields: the saved path plus, for images, pixel width
 * and height.
 */
package com.telrolia.topic.api.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 又拍云表单上传的返回：url 为保存路径（不含域名），图片另有宽高
 */
public class UpYunUploadResult {

    private String url;
    /**
     * The JSON keys contain hyphens, which are not valid Java identifiers, so Gson is told the
     * wire names explicitly; width and height stay 0 when the keys are absent, such as for
     * non-image uploads.
     */
    @SerializedName("image-width")
    private int imagewidth;
    @SerializedName("image-height")
    private int imageheight;

    public String getUrl() {
        return url;
    }

    public int getImagewidth() {
        return imagewidth;
    }

    public int getImageheight() {
        return imageheight;
    }
}
