/*
 * Holds the professional-services catalogue. data is a list of categories, each with a name, a
 * show flag and its own list of service entries. Each entry carries a title, path, cover and tag
 * string. The class does not extend BaseHttpBean, so data is its only field, and it has getters
 * only.
 */
package com.telrolia.module_professional.api.bean;

import java.util.List;

/**
 * 专业服务：分类及其服务
 */
public class ProfessionalServices {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private boolean isshow;
        private String name;
        private List<ListBean> list;

        public boolean isIsshow() {
            return isshow;
        }

        public String getName() {
            return name;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String title;
            private String path;
            private String cover;
            private String tag;

            public String getTitle() {
                return title;
            }

            public String getPath() {
                return path;
            }

            public String getCover() {
                return cover;
            }

            public String getTag() {
                return tag;
            }
        }
    }
}
