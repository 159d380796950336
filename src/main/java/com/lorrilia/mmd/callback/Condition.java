/*
 * Callback answering a yes/no question through check, taking no arguments.
 */
package com.lorrilia.mmd.callback;

public interface Condition {
    boolean check();
}
