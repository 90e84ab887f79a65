/*
 * Generic consumer that takes a single value of type T through accept.
 */
package com.telrolia.dwebview.callback;

/**
 * describe: 值回调
 */
public interface ValueConsumer<T> {

    void accept(T t);
}
