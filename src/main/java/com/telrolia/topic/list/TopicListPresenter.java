/*
 * Loads a category's topics by combining the model's query results with its file results into one
 * list for the view. loadTopic ignores new calls while a previous load is still live. It zips one
 * emission from each source, then merges and sorts them, and routes the outcome through
 * HttpErrorHandler to the view. Subclasses supply the concrete view and model types.
 */
package com.telrolia.topic.list;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.presenter.AbstractPresenter;
import com.telrolia.t7sobase.rx.HttpErrorHandler;
import com.telrolia.topic.account.AccountUtils;
import com.telrolia.topic.api.bean.Topic;

import java.util.Collections;

public abstract class TopicListPresenter<T extends TopicListView, P extends TopicListModel> extends AbstractPresenter<T, P> {

    private Disposable disposable;

    public void loadTopic(String code) {
        // A load is skipped while the previous subscription is not yet disposed, so repeated calls
        // do not start overlapping requests.
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        String accessToken = AccountUtils.getToken();
        // zip waits for one result from each source; if either fails, the combined stream fails
        // and the view gets showError.
        disposable = Flowable.zip(model.postTopicQuery(accessToken, code),
                model.loadTopicFile(code), new BiFunction<Topic, Topic, Topic>() {
                    @Override
                    public Topic apply(Topic queryTopics, Topic fileTopics) throws Exception {
                        // fileTopics' own list is changed in place and returned.
                        fileTopics.getData().addAll(queryTopics.getData());
                        // Sorted by id, descending; topics present in both sources with the same
                        // id are both kept.
                        Collections.sort(fileTopics.getData(), new TopicIdComparator());
                        return fileTopics;
                    }
                }).compose(HttpErrorHandler.forContext(AppContext.getApplication())).
                subscribe(new Consumer() {

                      @Override
                      public void accept(Object o) throws Exception {
                          onSuccess((Topic) o);
                      }

                      public void onSuccess(Topic topic) throws
                              Exception {
                          view.hideLoading();
                          view.showTopics(topic.getData());
                      }
                  }, new Consumer() {

                      @Override
                      public void accept(Object o) throws Exception {
                          onError((Throwable) o);
                      }

                      public void onError(Throwable throwable) throws Exception {
                          view.showError();
                      }
                  }
                );
        compositeDisposable.add(disposable);
    }
}
