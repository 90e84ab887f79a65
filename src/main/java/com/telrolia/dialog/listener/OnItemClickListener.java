/*
 * Receives a clicked item's position, as ListDialogAdapter passes its row index.
 */
package com.telrolia.dialog.listener;

public interface OnItemClickListener {
    void onItemClick(int pos);
}
