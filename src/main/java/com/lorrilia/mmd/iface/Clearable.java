/*
 * Single-method contract for objects that expose a clear() call.
 */
package com.lorrilia.mmd.iface;

public interface Clearable {

    /**
     * 清理方法
     *
     */
    void clear();
}
