/*
 * RxJava transformer for Observable and Flowable API results, applied with compose. Each item
 * passes check, which throws ApiException for a BaseHttpBean whose status is "failed"; delivery
 * then moves to the main thread. doOnError sits after observeOn, so a toast for any error,
 * upstream or from check, is shown on the main thread when a context was given. Errors still reach
 * the subscriber; the toast only adds to them.
 */
package com.telrolia.t7sobase.rx;

import android.content.Context;
import android.widget.Toast;

import com.telrolia.t7sobase.R;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;

import org.reactivestreams.Publisher;

import java.io.IOException;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import retrofit2.HttpException;

/**
 * 接口结果的统一处理：status 为 "failed" 的返回转为错误，结果切回主线程；
 * 带 Context 时把错误原因吐司给用户
 */
public class HttpErrorHandler<T> implements ObservableTransformer<T, T>, FlowableTransformer<T, T> {

    private final Context context;

    private HttpErrorHandler(Context context) {
        this.context = context;
    }

    /**
     * Without a context, results are checked but errors produce no toast.
     */
    public static <T> HttpErrorHandler<T> create() {
        return new HttpErrorHandler<>(null);
    }

    /**
     * Only the application context is stored, so the handler never holds on to an activity.
     */
    public static <T> HttpErrorHandler<T> forContext(Context context) {
        return new HttpErrorHandler<>(context.getApplicationContext());
    }

    /**
     * status 为 "failed" 的返回转为错误
     */
    private final Function<T, T> statusCheck = new Function<T, T>() {
        @Override
        public T apply(T t) throws Exception {
            return check(t);
        }
    };

    private final Consumer<Throwable> errorToast = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            showError(throwable);
        }
    };

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // map runs on the upstream thread before observeOn, so the subscriber and the toast both
        // run on the main thread.
        return upstream.map(statusCheck).observeOn(AndroidSchedulers.mainThread()).doOnError(errorToast);
    }

    @Override
    public Publisher<T> apply(Flowable<T> upstream) {
        return upstream.map(statusCheck).observeOn(AndroidSchedulers.mainThread()).doOnError(errorToast);
    }

    private T check(T t) throws ApiException {
        // Items that are not BaseHttpBean, and any other status including null, pass through
        // unchanged.
        if (t instanceof BaseHttpBean && "failed".equals(((BaseHttpBean) t).getStatus())) {
            throw new ApiException(((BaseHttpBean) t).getDesc());
        }
        return t;
    }

    private void showError(Throwable throwable) {
        if (context == null) {
            return;
        }
        String message;
        // An ApiException with a null desc falls through to the generic message, since it is
        // neither an HttpException nor an IOException.
        if (throwable instanceof ApiException && throwable.getMessage() != null) {
            message = throwable.getMessage();
        } else if (throwable instanceof HttpException) {
            // A non-2xx reply becomes the server-error text filled in with its status code, for
            // example 500.
            message = context.getString(R.string.base_toast_server_error, ((HttpException) throwable).code());
        } else if (throwable instanceof IOException) {
            // Connection, timeout and other I/O failures get the network-error text.
            message = context.getString(R.string.base_toast_network_error);
        } else {
            message = context.getString(R.string.base_toast_request_failed);
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 服务端返回 status 为 "failed"，message 是它给出的原因
     */
    public static class ApiException extends Exception {
        public ApiException(String desc) {
            super(desc);
        }
    }
}
