/* Backend stand-in endpoints for the Weather tab (HeWeather, Caiyun, keywords, trips, cares, tags, uploads). */
package com.telrolia.backend;

class WeatherEndpoints {

    void register(BackendServer server) {
    }
}
