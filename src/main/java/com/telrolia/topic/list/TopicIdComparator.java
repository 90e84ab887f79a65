/*
 * Orders topics by id, largest first: for ids 3 and 7, compare returns 1, so 7 sorts ahead; equal
 * ids give 0.
 */
package com.telrolia.topic.list;

import com.telrolia.topic.api.bean.Topic;

import java.util.Comparator;

public class TopicIdComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareById((Topic.DataBean) o1, (Topic.DataBean) o2);
    }

    public int compareById(Topic.DataBean topic1, Topic.DataBean topic2) {
        if (topic1.getId() > topic2.getId()) {
            return -1;
        }
        return topic1.getId() == topic2.getId() ? 0 : 1;
    }
}
