/*
 * Lets page scripts call Java methods by name. The constructor enables JavaScript and DOM storage
 * and exposes a JsBridge as "_dsbridge", whose call forwards to call here. That method splits
 * "namespace.method", finds the object registered under that namespace and invokes one of its
 * @JavascriptInterface methods by reflection. Results return at once as a JSON string, or later
 * through answer, which posts a script to the main thread for callback-style methods.
 */
package com.telrolia.dwebview.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.telrolia.dwebview.callback.ResultCallback;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * describe: DSBridge 式的 WebView。页面通过 _dsbridge.call("命名空间.方法", "{data:参数, _dscbstub:回调名}")
 * 调用 addJavascriptObject 加入的对象上标注了 @JavascriptInterface 的方法：
 * 同步方法 method(Object) 的返回值以 {"code":0,"data":值} 返回；
 * 异步方法 method(Object, ResultCallback) 的结果由 window[回调名](值) 交给页面。
 */
public class DWebView extends WebView {
    /**
     * Keys are namespaces; a null namespace is stored and looked up as "", which is also where a
     * method name without a dot is resolved.
     */
    private final Map<String, Object> namespaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        super.addJavascriptInterface(new JsBridge(this), "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        namespaces.put(namespace == null ? "" : namespace, object);
    }

    public void removeJavascriptObject(String namespace) {
        namespaces.remove(namespace == null ? "" : namespace);
    }

    String call(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            // lastIndexOf splits at the last dot, so "a.b.c" looks up namespace "a.b" and method
            // "c"; for "c" alone dot is -1, giving namespace "" and, since dot+1 is 0, name "c".
            int dot = methodName.lastIndexOf('.');
            Object target = namespaces.get(dot < 0 ? "" : methodName.substring(0, dot));
            String name = methodName.substring(dot + 1);
            // A null or empty argument string is read as an empty object, which gives a null data
            // argument and no callback name.
            JSONObject args = new JSONObject(argStr == null || argStr.isEmpty() ? "{}" : argStr);
            // A JSON null and a missing "data" key both become Java null.
            Object arg = args.isNull("data") ? null : args.get("data");
            final String cb = args.optString("_dscbstub", null);
            if (target == null) {
                return ret.put("code", -1).put("data", "no such namespace: " + methodName).toString();
            }
            // The callback form is tried first, so when an object has both forms under one name
            // the callback form is used.
            Method method = find(target, name, Object.class, ResultCallback.class);
            if (method != null) {
                // Bridge calls do not run on the main thread, and the method may call onResult
                // later from any thread, which is why answer posts to the main looper.
                method.invoke(target, arg, new ResultCallback<Object>() {
                    @Override
                    public void onResult(Object result) {
                        if (cb != null) {
                            answer(cb, result);
                        }
                    }
                });
                // The immediate reply carries only code 0; the actual result reaches the page
                // through the callback.
                return ret.put("code", 0).toString();
            }
            method = find(target, name, Object.class);
            if (method == null) {
                return ret.put("code", -1).put("data", "no such method: " + methodName).toString();
            }
            Object data = method.invoke(target, arg);
            // A null result becomes JSONObject.NULL, so the reply still contains a "data" key.
            return ret.put("code", 0).put("data", data == null ? JSONObject.NULL : data).toString();
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
            // Exceptions thrown inside the target method arrive wrapped, so the cause is what gets
            // reported; JSONObject.quote turns its text into a valid JSON string.
            return "{\"code\":-1,\"data\":" + JSONObject.quote(String.valueOf(e.getCause())) + "}";
        } catch (Exception e) {
            // Covers malformed argument JSON, reflection access errors and similar failures,
            // returning the exception text with code -1.
            return "{\"code\":-1,\"data\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
    }

    private static Method find(Object target, String name, Class<?>... types) {
        try {
            // getMethod finds only public methods, inherited ones included, whose parameter types
            // match exactly; a method taking String instead of Object is not matched.
            Method method = target.getClass().getMethod(name, types);
            // Methods without @JavascriptInterface count as missing, so public methods that are
            // not marked for scripts cannot be called through the bridge.
            return method.getAnnotation(JavascriptInterface.class) != null ? method : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private void answer(String cb, Object result) {
        String value;
        try {
            // Wraps the result the same way as a synchronous reply; if the wrapping fails, the
            // page receives undefined, because the fallback object has no data key.
            value = new JSONObject().put("code", 0).put("data", result == null ? JSONObject.NULL : result).toString();
        } catch (Exception e) {
            value = "{\"code\":-1}";
        }
        // For cb "f" and result 3 the script is f({"code":0,"data":3}.data);delete window.f; so
        // the callback gets 3, runs once and is then removed.
        final String script = cb + "(" + value + ".data);delete window." + cb + ";";
        // evaluateJavascript has to run on the main thread, while onResult may fire on any thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    /**
     * 页面看到的 _dsbridge 对象
     */
    public static class JsBridge {
        /**
         * The bridge holds the view and reads namespaces from it on every call, so objects added
         * after the page has loaded are still found.
         */
        private final DWebView webView;

        JsBridge(DWebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public String call(String methodName, String argStr) {
            return webView.call(methodName, argStr);
        }
    }
}
