/*
 * Drives the login screen: it requests SMS codes, runs password login and WeChat login through the
 * model, stores the results, and then rebuilds the device's push tags. Each request is an RxJava
 * Flowable that starts on the io scheduler, passes through HttpErrorHandler and reaches the
 * LoginView on the main thread; its Disposable goes into the inherited compositeDisposable. WeChat
 * login takes two steps: loginWithWeChat sends an auth request to the installed WeChat app, and
 * the code that comes back must be handed to handleWeChatCode, which exchanges it for tokens, user
 * info and a server login. After either login succeeds, a static task on the shared thread pool
 * deletes all current push tags and adds new ones built from the server's subscribe status.
 */
package com.telrolia.module_me.login;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telrolia.module_me.account.AccountInfo;
import com.telrolia.module_me.api.MeApi;
import com.telrolia.module_me.api.bean.Login;
import com.telrolia.module_me.api.bean.SmsCode;
import com.telrolia.module_me.api.bean.SubscribeStatus;
import com.telrolia.module_me.api.bean.WeChatApiParams;
import com.telrolia.module_me.api.bean.WeChatLogin;
import com.telrolia.module_me.api.bean.WeChatUserInfo;
import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.executor.ThreadPoolManager;
import com.telrolia.t7sobase.presenter.AbstractPresenter;
import com.telrolia.t7sobase.rx.HttpErrorHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.reactivestreams.Publisher;

public class LoginPresenter extends AbstractPresenter<LoginView, LoginModel> {

    /**
     * Subscription of the latest SMS code request, kept so requestSmsCode can tell whether one is
     * still running.
     */
    private Disposable disposable;

    @Override
    protected LoginModel createModel() {
        return new LoginModel();
    }

    public void requestSmsCode(AppCompatActivity activity, String telephone) {
        // While the previous SMS request is still active, further calls return at once, so only
        // one code request runs at a time; after it finishes or the presenter's subscriptions are
        // cleared, a new one may start.
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }

        view.showLoading();
        disposable = model.requestSmsCode(telephone)
                .subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.forContext(activity))
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SmsCode>() {
                    @Override
                    public void accept(SmsCode smsCode) throws Exception {
                        view.dismissLoading();
                        view.onSmsCodeSent();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error only the loading indicator is hidden; onSmsCodeSent is not
                        // called.
                        view.dismissLoading();
                    }
                });

        compositeDisposable.add(disposable);
    }

    /**
     * Each call starts a new request; the result is stored before the view is told of success.
     */
    public void login(final AppCompatActivity activity, final String account, String pwd) {
        Disposable disposable = model.login(account, pwd)
                .subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.forContext(activity))
                .onBackpressureDrop()
                .observeOn(Schedulers.io())
                .map(new Function<Login, Login>() {

                    @Override
                    public Login apply(Login login) throws Exception {
                        // The login data is saved under the account and me_isLogin is set before
                        // onLoginSuccess runs, so whatever the view opens next already sees the
                        // logged-in state; an exception here skips success and ends in
                        // onLoginFailed.
                        model.saveLoginInfo(account, login);
                        model.save(AppContext.getApplication(), "me_isLogin", true);
                        return login;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Login>() {
                    @Override
                    public void accept(Login login) throws Exception {
                        view.onLoginSuccess();
                        // The tag rebuild starts only after a successful login and runs on the
                        // shared pool outside this Rx chain, so clearing the presenter's
                        // subscriptions does not stop it.
                        ThreadPoolManager.getInstance().execute(tagResetTask);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onLoginFailed();
                    }
                });

        compositeDisposable.add(disposable);
    }

    /**
     * IWXAPI是第三方app和微信通信的openapi接口
     */
    public void loginWithWeChat() {
        // The final false turns off the SDK's signature check.
        IWXAPI api = WXAPIFactory.createWXAPI(AppContext.getApplication(), "YOUR_WECHAT_APP_ID", false);
        boolean isWXInstalled = api.isWXAppInstalled();
        // Without the WeChat app no request is sent and the view is told instead.
        if (isWXInstalled) {
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for access to the user's profile, which handleWeChatCode later
            // fetches.
            req.scope = "snsapi_userinfo";
            // Each request carries a fresh random state string.
            req.state = UUID.randomUUID().toString().toLowerCase();
            api.sendReq(req);
        } else {
            view.onWeChatNotInstalled();
        }
    }

    /**
     * Second half of WeChat login, taking the authorization code WeChat returns for the request
     * sent by loginWithWeChat. On io threads and in order, it exchanges the code for an access
     * token and openid, fetches the user info, logs in to the server and stores the results; the
     * view hears success or failure on the main thread.
     */
    public void handleWeChatCode(String code) {
        view.showLoading();
        Disposable disposable = model.requestWeChatParams(code)
                .subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.forContext(AppContext.getApplication()))
                .observeOn(Schedulers.io())
                .flatMap(new Function<WeChatApiParams, Publisher<WeChatUserInfo>>() {

                    @Override
                    public Publisher<WeChatUserInfo> apply(WeChatApiParams params) throws Exception {
                        // If the response carries no data, both values stay empty strings and the
                        // user info request is still sent with them.
                        String accessToken = "", openId = "";
                        if (params.getData() != null) {
                            accessToken = params.getData().getAccess_token();
                            openId = params.getData().getOpenid();
                        }

                        return model.requestWeChatUserInfo(accessToken, openId);
                    }
                })
                .compose(HttpErrorHandler.create())
                .observeOn(Schedulers.io())
                .map(new Function<WeChatUserInfo, WeChatUserInfo>() {

                    @Override
                    public WeChatUserInfo apply(WeChatUserInfo userInfo) throws Exception {
                        // The server login is synchronous inside map and blocks this io thread
                        // until it returns; if it throws, or its data is null, the chain ends in
                        // the error consumer, which reports failure.
                        WeChatLogin login = model.requestWeChatLogin(userInfo);
                        // The token, phone number, user info as JSON, the WeChat-login flag and
                        // both WeChat ids are all stored before the main thread learns of success.
                        model.save(AppContext.getApplication(), "me_token", login.getData().getAccesstoken());
                        model.save(AppContext.getApplication(), "me_wechat_tel", login.getData().getTel());
                        model.save(AppContext.getApplication(), "me_wechat_userinfo", new Gson().toJson(userInfo));
                        model.save(AppContext.getApplication(), "me_is_wechat_login", true);
                        model.save(AppContext.getApplication(), "me_wechat_union_id", userInfo.getUnionid());
                        model.save(AppContext.getApplication(), "me_wechat_open_id", userInfo.getOpenid());
                        return userInfo;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WeChatUserInfo>() {
                    @Override
                    public void accept(WeChatUserInfo weChatUserInfo) throws Exception {
                        view.onLoginSuccess();
                        view.dismissLoading();
                        // Same push tag rebuild as after password login.
                        ThreadPoolManager.getInstance().execute(tagResetTask);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.dismissLoading();
                        view.onLoginFailed();
                    }
                });

        compositeDisposable.add(disposable);
    }

    /**
     * Static and built only on the application context, so it holds no reference to a presenter or
     * view. The order matters: existing tags are fetched, all of them are deleted, and only then
     * are new ones added, so tags from an earlier account or subscription do not survive a login.
     */
    private static Runnable tagResetTask = new Runnable() {
        @Override
        public void run() {
            final PushAgent pushAgent = PushAgent.getInstance(AppContext.getApplication());
            TagManager tagManager = pushAgent.getTagManager();
            tagManager.getTags(new TagManager.TagListCallBack() {
                @Override
                public void onMessage(boolean success, List<String> list) {
                    // If fetching the tags fails, nothing further happens; a failed delete
                    // likewise skips adding new tags.
                    if (success) {
                        if (list != null && list.size() > 0) {
                            // 删除Push所有现有标签
                            pushAgent.getTagManager().deleteTags(new TagManager.TCallBack() {
                                @Override
                                public void onMessage(boolean success, ITagManager.Result result) {
                                    if (success) {
                                        updatePushTags();
                                    }
                                }
                            }, list.toArray(new String[0]));
                        } else {
                            // 无标签直接更新
                            updatePushTags();
                        }
                    }
                }
            });
        }
    };

    /**
     * Builds push tags from the subscribe status of the account whose token AccountInfo holds,
     * then adds them. The returned subscription is not kept, so the request runs to completion no
     * matter what happens to the screen.
     */
    private static void updatePushTags() {
        ApiClient.getInstance().getService(MeApi.class)
                .fetchSubscribeStatus(AccountInfo.getToken())
                .subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.forContext(AppContext.getApplication()))
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<SubscribeStatus>() {
                    @Override
                    public void accept(SubscribeStatus subscribeStatus) throws Exception {
                        // No data means no tags are added, which leaves the device with none after
                        // the delete step.
                        if (subscribeStatus.getData() == null) {
                            return;
                        }

                        // For example tfdt true, nightstate false, location L, city C, area A
                        // gives TFDT, NightState-False, Location-L, City-C, Area-A; empty names add no tag.
                        List<String> tags = new ArrayList<>();
                        if (subscribeStatus.getData().isTfdt()) {
                            tags.add("TFDT");
                        }
                        if (subscribeStatus.getData().isQxyj()) {
                            tags.add("TQYJ");
                        }
                        if (subscribeStatus.getData().isTqbh()) {
                            tags.add("TQBH");
                        }
                        // Night state always yields exactly one tag, True or False.
                        if (subscribeStatus.getData().isNightstate()) {
                            tags.add("NightState-True");
                        } else {
                            tags.add("NightState-False");
                        }
                        if (!TextUtils.isEmpty(subscribeStatus.getData().getLocation())) {
                            tags.add("Location-" + subscribeStatus.getData().getLocation());
                        }
                        if (!TextUtils.isEmpty(subscribeStatus.getData().getCity())) {
                            tags.add("City-" + subscribeStatus.getData().getCity());
                        }
                        if (!TextUtils.isEmpty(subscribeStatus.getData().getArea())) {
                            tags.add("Area-" + subscribeStatus.getData().getArea());
                        }

                        // The result of adding is ignored, and a failure is not retried.
                        PushAgent.getInstance(AppContext.getApplication()).getTagManager().addTags(new TagManager.TCallBack() {
                            @Override
                            public void onMessage(boolean success, ITagManager.Result result) {
                            }
                        }, tags.toArray(new String[0]));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only printed; the tags stay as the delete step left them.
                        throwable.printStackTrace();
                    }
                });
    }

}
