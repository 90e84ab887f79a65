/*
 * Runs the SMS-code and bind requests for TelBindActivity on the io scheduler and reports back on
 * the main thread. sendSmsCode keeps its subscription in a field, so a tap while a code request is
 * still running is ignored. bindTel stores the returned access token and bound phone before
 * notifying the view. Both subscriptions are added to compositeDisposable from AbstractPresenter,
 * errors pass through HttpErrorHandler first, and each error path dismisses the loading indicator.
 */
package com.telrolia.module_me.user.telbind;

import io.reactivex.functions.Consumer;

import android.support.v7.app.AppCompatActivity;

import com.telrolia.module_me.api.bean.SmsCode;
import com.telrolia.module_me.api.bean.TelBind;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.t7sobase.presenter.AbstractPresenter;
import com.telrolia.t7sobase.rx.HttpErrorHandler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 绑定手机号
 */
public class TelBindPresenter extends AbstractPresenter {
    /**
     * Latest SMS-code subscription; when it is non-null and not disposed, a request is still
     * running.
     */
    private Disposable disposable;

    @Override
    protected DataStore createModel() {
        return createTelBindModel();
    }

    protected TelBindModel createTelBindModel() {
        return new TelBindModel();
    }

    /**
     * With two quick taps, the first subscribes and the second finds the subscription undisposed
     * and returns without showing loading again; once the Flowable completes or errors, isDisposed
     * turns true and a new request is allowed.
     */
    public void sendSmsCode(AppCompatActivity activity, String tel) {
        //上次请求未结束则不再做请求
        if (disposable != null && disposable.isDisposed() == false) {
            return;
        }

        ((TelBindView) view).showLoading();
        disposable = ((TelBindModel) model).requestSmsCode(tel)
                .subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.forContext(activity))
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object smsCode) throws Exception {
                        handleSuccess((SmsCode) smsCode);
                    }

                    // The countdown starts only after the server answers the code request.
                    private void handleSuccess(SmsCode smsCode) throws Exception {
                        ((TelBindView) view).onSmsCodeSent();
                        ((TelBindView) view).dismissLoading();
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        handleError((Throwable) throwable);
                    }

                    private void handleError(Throwable throwable) throws Exception {
                        ((TelBindView) view).dismissLoading();
                    }
                });
        // Also added to compositeDisposable, while the field itself is kept only for the
        // running-request check.
        compositeDisposable.add(disposable);
    }

    public void bindTel(final String tel, String code) {
        ((TelBindView) view).showLoading();
        compositeDisposable.add(((TelBindModel) model).bindTel(tel, code)
                .subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.forContext(AppContext.getApplication()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object telBind) throws Exception {
                        handleSuccess((TelBind) telBind);
                    }

                    // Token and phone are saved before onBindSuccess fires the
                    // login_status_changed broadcast, and me_wechat_tel is the key that isVerified
                    // and getUserInfo read for WeChat users.
                    private void handleSuccess(TelBind telBind) throws Exception {
                        ((TelBindView) view).dismissLoading();
                        //保存token
                        ((TelBindModel) model).save(AppContext.getApplication(), "me_token", telBind.getData().getAccesstoken());
                        //本地保存该手机号
                        ((TelBindModel) model).save(AppContext.getApplication(), "me_wechat_tel", tel);

                        ((TelBindView) view).onBindSuccess();
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        handleError((Throwable) throwable);
                    }

                    private void handleError(Throwable throwable) throws Exception {
                        ((TelBindView) view).dismissLoading();
                        throwable.printStackTrace();
                        ((TelBindView) view).onBindFailed();
                    }
                }));
    }
}
