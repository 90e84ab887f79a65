/*
 * Runs the nickname save for the screen. It shows loading, runs the model's update request on the
 * io scheduler through HttpErrorHandler, and on success stores the nickname locally before telling
 * the view. An error only dismisses the loading indicator, so the screen stays open for another
 * try.
 */
package com.telrolia.module_me.user.name;

import io.reactivex.functions.Consumer;

import com.telrolia.t7sobase.api.bean.BaseHttpBean;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.t7sobase.presenter.AbstractPresenter;
import com.telrolia.t7sobase.rx.HttpErrorHandler;
import io.reactivex.schedulers.Schedulers;

public class UserNamePresenter extends AbstractPresenter {
    @Override
    protected DataStore createModel() {
        return createUserNameModel();
    }

    /**
     * Separate factory so that createModel yields a UserNameModel, the type saveNickName casts
     * model to.
     */
    protected UserNameModel createUserNameModel() {
        return new UserNameModel();
    }

    public void saveNickName(final String nickName) {
        ((UserNameView) view).showLoading();
        ((UserNameModel) model).updateNickName(nickName)
                .subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.forContext(AppContext.getApplication()))
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object baseHttpBean) throws Exception {
                        handleSuccess((BaseHttpBean) baseHttpBean);
                    }

                    // The nickname is saved locally only after the server accepts it, and before
                    // onSaveSuccess finishes the activity.
                    private void handleSuccess(BaseHttpBean baseHttpBean) throws Exception {
                        ((UserNameView) view).dismissLoading();
                        //本地保存昵称
                        ((UserNameModel) model).saveNickNameLocally(nickName);
                        ((UserNameView) view).onSaveSuccess();
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        handleError((Throwable) throwable);
                    }

                    private void handleError(Throwable throwable) throws Exception {
                        ((UserNameView) view).dismissLoading();
                    }
                });
    }
}
