/*
 * Models a menu response: a list of groups, each with a tagname and its items, which carry a name,
 * icon, route, url and login or vip requirements. itemType is local state that lets one flat list
 * mix items, group titles and dividers.
 */
package com.telrolia.module_me.api.bean;

import java.util.List;

/**
 * 菜单：分组（tagname）及其菜单项
 */
public class Menu {

    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<DataBeanX> data;

    public List<DataBeanX> getData() {
        return data;
    }

    public void setData(List<DataBeanX> data) {
        this.data = data;
    }

    /**
     * Two nested levels are both held in a field named data: on Menu it holds groups (DataBeanX),
     * and on DataBeanX it holds items (DataBean).
     */
    public static class DataBeanX {
        private String tagname;
        private List<DataBean> data;

        public String getTagname() {
            return tagname;
        }

        public void setTagname(String tagname) {
            this.tagname = tagname;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private String menuname;
            private String icon;
            private String route;
            /**
             * url, needlogin and needvip have getters but no setters, unlike the other item
             * fields.
             */
            private String url;
            /**
             * The booleans start as false, so an item whose value was never filled requires
             * neither login nor vip.
             */
            private boolean needlogin;
            private boolean needvip;
            /**
             * 本地：0 菜单项，1 分组标题，2 分割线
             */
            private int itemType;

            public String getMenuname() {
                return menuname;
            }

            public void setMenuname(String menuname) {
                this.menuname = menuname;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getRoute() {
                return route;
            }

            public void setRoute(String route) {
                this.route = route;
            }

            public String getUrl() {
                return url;
            }

            public boolean isNeedlogin() {
                return needlogin;
            }

            public boolean isNeedvip() {
                return needvip;
            }

            public int getItemType() {
                return itemType;
            }

            public void setItemType(int itemType) {
                this.itemType = itemType;
            }
        }
    }
}
