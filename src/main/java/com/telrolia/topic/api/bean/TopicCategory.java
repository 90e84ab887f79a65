/*
 * Holds the topic category menu as parsed data: each entry has a code, a display name, a state
 * that selects the page kind and a tip flag for a badge.
 */
package com.telrolia.topic.api.bean;

import java.util.List;

/**
 * 话题分类菜单：state 决定页面类型（0 气象、2 科普、3 风景、其余专题），tip 不为 0 时显示角标
 */
public class TopicCategory {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String code;
        private String name;
        private int state;
        /**
         * Compared against 0 by the class rule: any non-zero value shows the badge, not just 1.
         */
        private int tip;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public int getState() {
            return state;
        }

        public int getTip() {
            return tip;
        }
    }
}
