package com.telrolia.t7so.api;

import a.a.e_2;

import com.telrolia.t7so.api.bean.Config;

import d.c.f;
import d.c.t;

public interface ConfigService {

    /**
     * 获取配置
     */
    @f(a = "https://config.example/data/app/tqs/android/config/common.json")
    e_2<Config> fetchConfig(@t(a = "r") String r);
}
