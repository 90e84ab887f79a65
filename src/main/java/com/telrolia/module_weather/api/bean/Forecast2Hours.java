/*
 * Maps a forecast reply that bundles four parts under result: minutely precipitation for the next
 * two hours with a text description, a list of alerts, daily AQI ranges and hourly AQI values.
 * status sits beside result at the top level, and the class does not extend BaseHttpBean. Nothing
 * in the class assigns any field, so each getter returns null unless filled from outside. Callers
 * must therefore null-check at every step along the result chain.
 */
package com.telrolia.module_weather.api.bean;

import java.util.List;

/**
 * 彩云天气预报：2 小时降水、预警、逐日/逐时 AQI
 */
public class Forecast2Hours {

    private String status;
    private ResultBean result;

    public String getStatus() {
        return status;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private MinutelyBean minutely;
        private AlertBean alert;
        private DailyBean daily;
        private HourlyBean hourly;

        public MinutelyBean getMinutely() {
            return minutely;
        }

        public AlertBean getAlert() {
            return alert;
        }

        public DailyBean getDaily() {
            return daily;
        }

        public HourlyBean getHourly() {
            return hourly;
        }

        public static class MinutelyBean {

            /**
             * A list of boxed Double values covering two hours; the number of entries and their
             * spacing come from the reply, not from this class.
             */
            private List<Double> precipitation_2h;
            private String description;

            public List<Double> getPrecipitation_2h() {
                return precipitation_2h;
            }

            public String getDescription() {
                return description;
            }
        }

        public static class AlertBean {

            private List<ContentBean> content;

            public List<ContentBean> getContent() {
                return content;
            }

            public static class ContentBean {

                /**
                 * Alert code kept as a string; this class holds no mapping from codes to meanings.
                 */
                private String code;
                private String title;
                private String description;
                private String city;
                private String province;

                public String getCode() {
                    return code;
                }

                public String getTitle() {
                    return title;
                }

                public String getDescription() {
                    return description;
                }

                public String getCity() {
                    return city;
                }

                public String getProvince() {
                    return province;
                }
            }
        }

        public static class DailyBean {

            private List<AqiBeanX> aqi;

            public List<AqiBeanX> getAqi() {
                return aqi;
            }

            /**
             * Daily AQI entry: a date string plus that day's min, avg and max values as doubles.
             */
            public static class AqiBeanX {

                private String date;
                private double min;
                private double avg;
                private double max;

                public String getDate() {
                    return date;
                }

                public double getMin() {
                    return min;
                }

                public double getAvg() {
                    return avg;
                }

                public double getMax() {
                    return max;
                }
            }
        }

        public static class HourlyBean {

            private List<AqiBean> aqi;

            public List<AqiBean> getAqi() {
                return aqi;
            }

            /**
             * Hourly AQI point: a datetime string and one double value, where the daily entry
             * instead gives min, avg and max.
             */
            public static class AqiBean {

                private String datetime;
                private double value;

                public String getDatetime() {
                    return datetime;
                }

                public double getValue() {
                    return value;
                }
            }
        }
    }
}
