package com.telrolia.t7sobase.init;

/**
 * 天气接口的密钥，启动时由配置服务下发并解密后填入
 */
public class Secrets {

    /**
     * 彩云天气 token
     */
    public static String desKey = "";

    /**
     * 和风天气 key
     */
    public static String secretKey = "";
}
