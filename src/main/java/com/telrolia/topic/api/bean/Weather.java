/*
 * Holds one live weather post as parsed data: title, text content, tm string, media type, like
 * count and a list of photo items, each with url, video and coverimg strings.
 */
package com.telrolia.topic.api.bean;

import java.util.List;

/**
 * 气象直播的一条：type 0 图片，2 视频
 */
public class Weather {

    private int id;
    private String title;
    private String content;
    private String tm;
    private int type;
    private int praisenum;
    private List<PhotoBean> photo;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTm() {
        return tm;
    }

    public int getType() {
        return type;
    }

    public int getPraisenum() {
        return praisenum;
    }

    /**
     * The only setter, so the like count is the one field a caller can update on a loaded post in
     * place.
     */
    public void setPraisenum(int praisenum) {
        this.praisenum = praisenum;
    }

    public List<PhotoBean> getPhoto() {
        return photo;
    }

    /**
     * Same three string fields as the topic photo item but a separate type, so the two cannot be
     * passed for each other.
     */
    public static class PhotoBean {
        private String url;
        private String video;
        private String coverimg;

        public String getUrl() {
            return url;
        }

        public String getVideo() {
            return video;
        }

        public String getCoverimg() {
            return coverimg;
        }
    }
}
