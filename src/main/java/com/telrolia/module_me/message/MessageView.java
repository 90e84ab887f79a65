/*
 * Callbacks through which the message presenter updates the list screen, called on the main
 * thread.
 */
package com.telrolia.module_me.message;

import com.telrolia.module_me.api.bean.Message;
import com.telrolia.t7sobase.view.BaseView;

import java.util.List;

public interface MessageView extends BaseView {

    void showMessages(List<Message> messages);

    void stopRefreshing();

    void showLoadError();

    void showEmptyView();
}
