/*
 * Stand-in for the UpYun Android SDK's UploadEngine: the form upload with a server-made signature
 * POSTs policy, authorization ("UPYUN operator:signature") and the file to the form API host
 * v0.api.upyun.com/<bucket of the policy> (with the system property t7so.server set, to that
 * backend stand-in, the host as the first path segment), and reports the answer on the main thread.
 */
package com.upyun.library.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadEngine {

    private static final UploadEngine INSTANCE = new UploadEngine();
    private final OkHttpClient client = new OkHttpClient();

    public static UploadEngine getInstance() {
        return INSTANCE;
    }

    public void formUpload(final File file, final String policy, final String operator, final String signature,
                           final UpCompleteListener completeListener, final UpProgressListener progressListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                String result;
                try {
                    String bucket = new JSONObject(new String(Base64.decode(policy, Base64.NO_WRAP), StandardCharsets.UTF_8))
                            .getString("bucket");
                    String server = System.getProperty("t7so.server");
                    String url = (server == null || server.isEmpty() ? "http:/" : server) + "/v0.api.upyun.com/" + bucket;
                    RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("policy", policy)
                            .addFormDataPart("authorization", "UPYUN " + operator + ":" + signature)
                            .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                            .build();
                    Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute();
                    result = response.body().string();
                    success = response.isSuccessful();
                    if (progressListener != null) {
                        // like the SDK, progress is reported on the main thread
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                progressListener.onRequestProgress(file.length(), file.length());
                            }
                        });
                    }
                } catch (Exception e) {
                    result = String.valueOf(e);
                }
                final boolean done = success;
                final String answer = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (completeListener != null) {
                            completeListener.onComplete(done, answer);
                        }
                    }
                });
            }
        }).start();
    }
}
