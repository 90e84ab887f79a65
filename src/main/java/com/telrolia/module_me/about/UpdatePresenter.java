/*
 * Runs the update check for an UpdateView. checkUpdate fetches the update JSON on an IO thread,
 * then compares the remote version code with the installed one on the main thread. It calls
 * onUpdateInfo for a newer version and onLastVersion otherwise. Errors are only printed, so the
 * view gets no callback when the request fails. checkUpdate casts model to UpdateModel, so
 * createUpdateModel must return one.
 */
package com.telrolia.module_me.about;

import io.reactivex.functions.Consumer;

import com.telrolia.t7sobase.api.bean.UpdateInfo;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.t7sobase.presenter.AbstractPresenter;
import com.telrolia.util.AppInfoUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class UpdatePresenter extends AbstractPresenter {

    @Override
    protected DataStore createModel() {
        return createUpdateModel();
    }

    protected UpdateModel createUpdateModel() {
        return new UpdateModel();
    }

    public void checkUpdate() {
        // The request is made on Schedulers.io and the result is handled on the main thread, so
        // the view callbacks touch UI on the main thread. Excess emissions are dropped instead of
        // buffered.
        Disposable disposable = ((UpdateModel) model).fetchUpdate("https://app.example/weather/update.json")
                .subscribeOn(Schedulers.io())
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onResult((UpdateInfo) o);
                    }

                    public void onResult(UpdateInfo updateInfo) throws Exception {
                        // Example: status "success", remote code 15, installed 14 gives
                        // onUpdateInfo; remote code 14 gives onLastVersion; any other status, null
                        // included, gives onLastVersion.
                        if ("success".equals(updateInfo.getStatu()) && updateInfo.getResult().getVersionCode() > AppInfoUtil.getVersionCode(AppContext.getApplication())) {
                            ((UpdateView) view).onUpdateInfo(updateInfo);
                        } else {
                            ((UpdateView) view).onLastVersion();
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
        // Kept in compositeDisposable so this subscription can be disposed with the presenter's
        // others.
        compositeDisposable.add(disposable);
    }
}
