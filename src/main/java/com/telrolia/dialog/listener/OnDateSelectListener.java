/*
 * Receives the Date chosen by the user through onDateSelected.
 */
package com.telrolia.dialog.listener;

import java.util.Date;

/**
 * describe: 时间选择监听
 */
public interface OnDateSelectListener {
    void onDateSelected(Date date);
}
