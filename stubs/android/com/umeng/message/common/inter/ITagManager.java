/*
 * Stand-in for the Umeng push SDK's ITagManager (a push service that can't be had here): only the
 * Result that tag callbacks receive.
 */
package com.umeng.message.common.inter;

public interface ITagManager {

    /** What a tag change answered; the app reads nothing from it. */
    class Result {
    }
}
