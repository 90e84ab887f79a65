/*
 * Reply for a cared person's health guide, nested two levels deep. data is a list of DataBeanX
 * groups, each with an int theme, a show flag, an icon, a name and its own data list of entries
 * carrying title, cover and despath. Because both levels use the name data, CareToPush.getData and
 * DataBeanX.getData return different types.
 */
package com.telrolia.module_weather.api.bean;

import java.util.List;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;

/**
 * 关心的人的健康指南
 */
public class CareToPush extends BaseHttpBean {

    private List<DataBeanX> data;

    public List<DataBeanX> getData() {
        return data;
    }

    public static class DataBeanX {

        private int theme;
        private boolean isshow;
        private String icon;
        private String name;
        private List<DataBean> data;

        public int getTheme() {
            return theme;
        }

        public boolean isIsshow() {
            return isshow;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            private String title;
            private String cover;
            private String despath;

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public String getDespath() {
                return despath;
            }
        }
    }
}
