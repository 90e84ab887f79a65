/*
 * City search reply: a HeWeather6 list whose elements each hold a basic list of matches, each
 * match giving a cid string and a location name; it does not extend BaseHttpBean.
 */
package com.telrolia.module_weather.api.bean;

import java.util.List;

/**
 * 和风天气城市搜索（find）
 */
public class HFCity {

    private List<HeWeather6Bean> HeWeather6;

    public List<HeWeather6Bean> getHeWeather6() {
        return HeWeather6;
    }

    public static class HeWeather6Bean {

        private List<BasicBean> basic;

        public List<BasicBean> getBasic() {
            return basic;
        }

        public static class BasicBean {

            private String cid;
            private String location;

            public String getCid() {
                return cid;
            }

            public String getLocation() {
                return location;
            }
        }
    }
}
