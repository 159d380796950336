package com.lorrilia.mmd.callback;

import android.widget.TextView;

/**
 * Lets callers set TextView text from their own int ids.
 */
public interface TextBinder {
    /**
     * 根据 int id 来绑定 TextView 的文本
     *
     * @param view 要修改TextView文本值的view
     * @param id 自定义的id
     */
    void bind(TextView view, int id);
}
