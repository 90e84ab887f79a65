/*
 * Connects MyPublishView to MyPublishModel. Each action shows the loading indicator, runs the
 * request on the io scheduler and passes it through HttpErrorHandler. The result arrives on the
 * main thread, where loading is dismissed and the result is pushed to the view. On error only the
 * loading indicator is dismissed and the view is otherwise left unchanged. Every subscription is
 * added to the base class's compositeDisposable.
 */
package com.telrolia.topic.publish.mypublish;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.telrolia.t7sobase.api.bean.BaseHttpBean;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.t7sobase.presenter.AbstractPresenter;
import com.telrolia.t7sobase.rx.HttpErrorHandler;
import com.telrolia.topic.api.bean.Topic;

public class MyPublishPresenter extends AbstractPresenter {

    /**
     * Overriding createPublishModel changes the model returned here; the casts in this class
     * require it to be a MyPublishModel.
     */
    @Override
    protected DataStore createModel() {
        return createPublishModel();
    }

    protected MyPublishModel createPublishModel() {
        return new MyPublishModel();
    }

    public void loadTopics() {
        ((MyPublishView) view).showLoading();
        Disposable fetchTopic = ((MyPublishModel) model).fetchTopics()
                .subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.forContext(AppContext.getApplication()))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleTopics((Topic) o);
                    }

                    public void handleTopics(Topic topic) throws Exception {
                        ((MyPublishView) view).dismissLoading();
                        ((MyPublishView) view).showList(topic.getData());
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable error) throws Exception {
                        ((MyPublishView) view).dismissLoading();
                    }
                });
        // Tracked in compositeDisposable, which belongs to the base presenter.
        compositeDisposable.add(fetchTopic);
    }

    public void deleteTopic(final Topic.DataBean bean, final int position) {
        ((MyPublishView) view).showLoading();
        // position is only passed through and is used after success to remove that row from the
        // list.
        Disposable deleteTopic = ((MyPublishModel) model).deleteTopic(bean.getId())
                .subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.forContext(AppContext.getApplication()))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleDeleteResult((BaseHttpBean) o);
                    }

                    public void handleDeleteResult(BaseHttpBean baseHttpBean) throws Exception {
                        ((MyPublishView) view).dismissLoading();
                        ((MyPublishView) view).removeItem(position);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    // On failure the row stays in the list; only the loading indicator is cleared.
                    public void handleError(Throwable error) throws Exception {
                        ((MyPublishView) view).dismissLoading();
                    }
                });
        compositeDisposable.add(deleteTopic);
    }
}
