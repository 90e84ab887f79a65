/*
 * Data store for the message screen, adding nothing to DataStore.
 */
package com.telrolia.module_me.message;

import com.telrolia.t7sobase.model.DataStore;

public class MessageModel extends DataStore {
}
