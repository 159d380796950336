/*
 * Makes a GridView measure tall enough for every row.
 */
package com.lorrilia.mmd.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * @describe 用户显示内容完全的GridView
 **/
public class NoScrollGridView extends GridView {
    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
 /*
 *配置显示大小
 * */
        int spec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // The value is shifted so it stays clear of the two MeasureSpec mode bits.
        super.onMeasure(widthMeasureSpec, spec);
    }
}
