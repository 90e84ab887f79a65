/*
 * Static holder for the Application passed to init, with a lazily made video cache proxy and a DES
 * decrypt helper. getApplication, getVideoCache and anything built on them need init to have run
 * first.
 */
package com.telrolia.t7sobase.init;

import android.app.Application;
import android.util.Base64;

import com.danikula.videocache.HttpProxyCacheServer;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 全局上下文：Application、配置服务的 DES 解密
 */
public class AppContext {

    private static Application application;
    private static HttpProxyCacheServer videoCache;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * 视频边下边播的缓存代理
     */
    public static synchronized HttpProxyCacheServer getVideoCache() {
        // The method is synchronized, so only one proxy is ever created.
        if (videoCache == null) {
            videoCache = new HttpProxyCacheServer(application);
        }
        return videoCache;
    }

    /**
     * 配置服务下发的密文：Base64 编码的 DES/ECB/PKCS5Padding 密文，密钥取 key 的前 8 个字节
     */
    public static String decryptDes(String data, String key) throws Exception {
        // DESKeySpec uses the first 8 bytes of the UTF-8 key and throws InvalidKeyException when
        // the key has fewer than 8.
        DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
        // A wrong key or damaged data makes doFinal throw, and every failure passes to the caller.
        byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
