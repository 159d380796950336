/*
 * Single-method callback that hands one result of type T to its caller.
 */
package com.lorrilia.mmd.common.callback;

/**
 * 通用回调
 */
public interface CallBack<T> {
    void onResult(T result);
}
