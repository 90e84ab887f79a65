/*
 * Holds a topic list response as parsed objects. The class extends BaseHttpBean and adds a data
 * list, one entry per topic. Each entry carries its author, review state, media type, like count
 * and a list of photo items with url, video and coverimg strings. Apart from praisenum, no code
 * here writes any field, so values stay as they were read from the response.
 */
package com.telrolia.topic.api.bean;

import com.telrolia.t7sobase.api.bean.BaseHttpBean;

import java.util.List;

/**
 * 话题列表：分类文件中的条目，或本人发布（state 0 审核中、1 通过、2 未通过）
 */
public class Topic extends BaseHttpBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One topic entry. The photo list holds the media for the entry, and type says how to read it.
     */
    public static class DataBean {
        private int id;
        private String icon;
        private String author;
        private int state;
        /**
         * tm is kept as an unparsed string; any formatting happens in the caller.
         */
        private String tm;
        private String title;
        private String address;
        /**
         * 0 图片，1 视频
         */
        private int type;
        private int praisenum;
        /**
         * The list may be null when the response leaves it out, since nothing here initialises it.
         */
        private List<PhotoBean> photo;

        public int getId() {
            return id;
        }

        public String getIcon() {
            return icon;
        }

        public String getAuthor() {
            return author;
        }

        public int getState() {
            return state;
        }

        public String getTm() {
            return tm;
        }

        public String getTitle() {
            return title;
        }

        public String getAddress() {
            return address;
        }

        public int getType() {
            return type;
        }

        public int getPraisenum() {
            return praisenum;
        }

        /**
         * This is the only setter in the entry, so the like count is the one value a caller can
         * change on a loaded item without reloading the list.
         */
        public void setPraisenum(int praisenum) {
            this.praisenum = praisenum;
        }

        public List<PhotoBean> getPhoto() {
            return photo;
        }

        /**
         * One media item of a topic entry; all three strings come from the response unchanged.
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
}
