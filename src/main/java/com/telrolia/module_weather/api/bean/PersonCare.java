/*
 * List of the people the user cares about. Each DataBean describes one person with an id, icon,
 * nickname, age and sex as ints, and a tag list of code and name pairs. It also holds area and
 * address texts, an area code and a coordinate pair. Unlike the string coordinates in
 * CareDetail_V2, jd and wd here are doubles. Base status fields come from BaseHttpBean.
 */
package com.telrolia.module_weather.api.bean;

import java.util.List;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;

/**
 * 关心的人
 */
public class PersonCare extends BaseHttpBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String icon;
        private String nickname;
        private int age;
        private int sex;
        private List<TagBean> tag;
        private String areaname;
        private String addressname;
        private String address;
        private String areacode;
        /**
         * jd and wd are primitive doubles, so an unset value reads as 0.0 rather than null and
         * cannot be told apart from a real zero coordinate.
         */
        private double jd;
        private double wd;

        public String getId() {
            return id;
        }

        public String getIcon() {
            return icon;
        }

        public String getNickname() {
            return nickname;
        }

        public int getAge() {
            return age;
        }

        public int getSex() {
            return sex;
        }

        public List<TagBean> getTag() {
            return tag;
        }

        public String getAreaname() {
            return areaname;
        }

        public String getAddressname() {
            return addressname;
        }

        public String getAddress() {
            return address;
        }

        public String getAreacode() {
            return areacode;
        }

        public double getJd() {
            return jd;
        }

        public double getWd() {
            return wd;
        }

        public static class TagBean {

            private String code;
            private String name;

            public String getCode() {
                return code;
            }

            public String getName() {
                return name;
            }
        }
    }
}
