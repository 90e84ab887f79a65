/*
 * Read-only holder for one message's title, time string and body text; nothing in the class
 * assigns the fields, and only getters expose them.
 */
package com.telrolia.module_me.api.bean;

/**
 * 消息：标题、时间、内容
 */
public class Message {

    private String title;
    private String tm;
    private String message;

    public String getTitle() {
        return title;
    }

    public String getTm() {
        return tm;
    }

    public String getMessage() {
        return message;
    }
}
