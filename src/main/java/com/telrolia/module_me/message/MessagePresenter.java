package com.telrolia.module_me.message;

import a.a.b.b_2;
import a.a.d.e;

import com.telrolia.module_me.api.MeApi;
import com.telrolia.module_me.api.bean.Message;
import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.presenter.AbstractPresenter;

import java.util.List;

public class MessagePresenter extends AbstractPresenter<MessageModel, MessageView> {

    private b_2 disposable;

    @Override
    protected MessageModel createModel() {
        return new MessageModel();
    }

    public void loadMessages() {
        // A call while the previous load is still live returns at once, so overlapping refreshes
        // start no second request.
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }

        disposable = ApiClient.getInstance().getService(MeApi.class)
                .fetchMessages()
                .b(a.a.h.a_2.b())
                .f()
                .a(a.a.a.b.a_2.a())
                .a(new e<List<Message>>() {
                    @Override
                    public void accept(List<Message> messages) throws Exception {
                        // An empty list shows the no-data view instead of the list; either way the
                        // refresh is then ended.
                        if (messages.size() == 0) {
                            view.showEmptyView();
                        } else {
                            view.showMessages(messages);
                        }

                        view.stopRefreshing();
                    }
                }, new e<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error the refresh is finished as failed and the list cleared to the
                        // empty view; stopRefreshing is not called.
                        throwable.printStackTrace();
                        view.showLoadError();

                        view.showEmptyView();
                    }
                });

        compositeDisposable.a(disposable);
    }

}
