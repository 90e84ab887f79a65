/*
 * Adds liking to the topic list presenter. createModel returns createPraiseApi's result, so model
 * is a PraiseApi and the cast in praise holds. praise runs the request on the io scheduler and
 * passes it through HttpErrorHandler. Both the success and the error callbacks are empty, so a
 * like shown in the list stays shown whatever the server answers. Each subscription joins
 * compositeDisposable.
 */
package com.telrolia.topic.subject;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.telrolia.t7sobase.api.bean.BaseHttpBean;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.rx.HttpErrorHandler;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.topic.api.bean.Topic;
import com.telrolia.topic.list.TopicListPresenter;

public class SubjectPresenter extends TopicListPresenter {
    @Override
    protected DataStore createModel() {
        return createPraiseApi();
    }

    protected PraiseApi createPraiseApi() {
        return new PraiseApi();
    }

    public void praise(Topic.DataBean item) {
        // The request is built on the calling thread, but subscribeOn moves the network call onto
        // the io scheduler.
        Disposable disposable = ((PraiseApi) model).buildPraiseRequest(item).subscribeOn(Schedulers.io())
                .onBackpressureBuffer().compose(HttpErrorHandler.forContext(AppContext.getApplication())).onBackpressureBuffer()
                .subscribe(new Consumer<BaseHttpBean>() {
                    @Override
                    public void accept(BaseHttpBean responseBody) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        compositeDisposable.add(disposable);
    }
}
