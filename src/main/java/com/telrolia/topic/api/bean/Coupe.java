/*
 * Holds one article entry as plain data: a title, a cover image and the article address, readable
 * only through getters.
 */
package com.telrolia.topic.api.bean;

/**
 * 科普文章：标题、封面与文章地址
 */
public class Coupe {

    private String title;
    private String cover;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }
}
