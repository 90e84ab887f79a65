package com.telrolia.smallvideo.listener;

import android.graphics.Bitmap;

/**
 * 拍照、录像的结果
 */
public interface JCameraListener {

    /**
     * 拍得一张照片
     */
    void onCaptured(Bitmap bitmap);

    /**
     * 录得一段视频，path 为视频文件，firstFrame 为视频首帧（取不到时为 null）
     */
    void onCapturedWithPath(String path, Bitmap firstFrame);

    /**
     * 什么也没拍就关闭
     */
    void onEmpty();
}
