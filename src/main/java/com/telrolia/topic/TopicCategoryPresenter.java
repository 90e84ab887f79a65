/*
 * Loads topic categories for a TopicCategoryView. It shows the loading state, then subscribes to
 * the model's category Flowable on the io scheduler through HttpErrorHandler. On success it
 * dismisses loading before handing the result to showCategory. On failure it only dismisses
 * loading, so the view shows nothing new. The subscription is kept in compositeDisposable
 * alongside the presenter's other subscriptions.
 */
package com.telrolia.topic;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.presenter.AbstractPresenter;
import com.telrolia.t7sobase.rx.HttpErrorHandler;
import com.telrolia.topic.api.bean.TopicCategory;

public class TopicCategoryPresenter extends AbstractPresenter<TopicCategoryView,
        TopicCategoryModel> {

    /**
     * Delegates to createCategoryModel, so a subclass can swap in a different model by overriding
     * that method.
     */
    @Override
    protected TopicCategoryModel createModel() {
        return createCategoryModel();
    }

    protected TopicCategoryModel createCategoryModel() {
        return new TopicCategoryModel();
    }

    public void loadTopicCategories() {

        view.showLoading();
        Disposable disposable =
                model.loadCategory().subscribeOn(Schedulers.io()).compose(HttpErrorHandler.
                        forContext(AppContext.getApplication())).subscribe(new Consumer() {

                    @Override
                    public void accept(Object o) throws Exception {

                        onSuccess((TopicCategory) o);
                    }

                    public void onSuccess(TopicCategory category) throws Exception {

                        view.dismissLoading();
                        view.showCategory(category);
                    }
                }, new Consumer() {

                    @Override
                    public void accept(Object o) throws Exception {

                        onError((Throwable) o);
                    }

                    public void onError(Throwable throwable) throws
                                                             Exception {

                        view.dismissLoading();
                    }
                });
        compositeDisposable.add(disposable);
    }
}
