/*
 * Callback with no arguments and no result, run through execute.
 */
package com.lorrilia.mmd.callback;

/**
 * 自定义回调
 */

public interface Action {
    void execute();
}
