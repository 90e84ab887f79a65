/*
 * Loads the message list from the MeApi service and reports it to MessageView on the main thread.
 * A load starts only when none is active. An empty list shows the empty view, and a failure ends
 * the refresh in its error state and then clears the list.
 */
package com.telrolia.module_me.message;

import io.reactivex.functions.Consumer;

import com.telrolia.module_me.api.MeApi;
import com.telrolia.module_me.api.bean.Message;
import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.presenter.AbstractPresenter;

import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MessagePresenter extends AbstractPresenter<MessageView, MessageModel> {

    private Disposable disposable;

    @Override
    protected MessageModel createModel() {
        return new MessageModel();
    }

    public void loadMessages() {
        // A refresh during a running load is ignored; the running load still ends the refresh when
        // it returns.
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }

        disposable = ApiClient.getInstance().getService(MeApi.class)
                .fetchMessages()
                .subscribeOn(Schedulers.io())
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Message>>() {
                    @Override
                    public void accept(List<Message> messages) throws Exception {
                        if (messages.size() == 0) {
                            view.showEmptyView();
                        } else {
                            view.showMessages(messages);
                        }

                        // Runs for both empty and non-empty results, after the content has been
                        // updated.
                        view.stopRefreshing();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // The refresh ends in its error state first, and then the list is cleared
                        // and the no-data view shown.
                        view.showLoadError();

                        view.showEmptyView();
                    }
                });

        // Added to the inherited composite, so clearing it cancels the load.
        compositeDisposable.add(disposable);
    }

}
