/*
 * Supplies a boolean condition that callers evaluate on demand through check.
 */
package com.telrolia.dwebview.callback;

/**
 * describe: 检查结果
 */
public interface ConditionChecker {

    boolean check();
}
