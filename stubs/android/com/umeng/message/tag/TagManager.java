/*
 * Stand-in for the Umeng push SDK's TagManager (a push service that can't be had here): the
 * device's tags are kept in memory; each call answers its callback at once.
 */
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager implements ITagManager {

    public interface TagListCallBack {
        void onMessage(boolean success, List<String> tags);
    }

    public interface TCallBack {
        void onMessage(boolean success, ITagManager.Result result);
    }

    private final Set<String> tags = new LinkedHashSet<>();

    public void getTags(TagListCallBack callBack) {
        List<String> copy;
        synchronized (tags) {
            copy = new ArrayList<>(tags);
        }
        callBack.onMessage(true, copy);
    }

    public void addTags(TCallBack callBack, String... add) {
        synchronized (tags) {
            tags.addAll(Arrays.asList(add));
        }
        callBack.onMessage(true, new ITagManager.Result());
    }

    public void deleteTags(TCallBack callBack, String... delete) {
        synchronized (tags) {
            tags.removeAll(Arrays.asList(delete));
        }
        callBack.onMessage(true, new ITagManager.Result());
    }
}
