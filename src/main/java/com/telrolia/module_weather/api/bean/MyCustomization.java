/*
 * The user's customization: data holds age and sex as ints and a list of tags, each a code with a
 * name. Base fields come from BaseHttpBean. The tag pair has the same shape as Tag.DataBean and
 * PersonCare's TagBean but is a separate class, so values must be copied field by field to move
 * between them.
 */
package com.telrolia.module_weather.api.bean;

import java.util.List;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;

/**
 * 我的定制
 */
public class MyCustomization extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int age;
        private int sex;
        private List<TagBean> tag;

        public int getAge() {
            return age;
        }

        public int getSex() {
            return sex;
        }

        public List<TagBean> getTag() {
            return tag;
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
