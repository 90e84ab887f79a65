/*
 * One media entry to publish: a file path, a type (PublishActivity uses 0 for image and 1 for
 * video) and a video's thumbnail path.
 */
package com.telrolia.topic.api.bean;

public class PublishMediaItem {

  public String path;
  public int type;//类型

  /**
   * 视频的缩略图
   */
  public String thumbImagePath;
}
