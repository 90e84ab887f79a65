/* Stand-in for the UpYun Android SDK's UpYunUtils: the form API policy (Base64 of the params as JSON). */
package com.upyun.library.utils;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class UpYunUtils {

    public static String getPolicy(Map<String, Object> params) {
        String json = new JSONObject(params).toString();
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
