/*
 * Shows an icon, a title and an optional divider filled from XML attributes. Every constructor
 * funnels into the three-argument one, which inflates the layout before reading the attributes.
 */
package com.lorrilia.mmd.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilia.mmd.R;

public class UserFunctionModuleView extends FrameLayout {
    private ImageView iconView;
    private TextView titleView;

    public UserFunctionModuleView(@NonNull Context context) {
        this(context,null);
    }

    public UserFunctionModuleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public UserFunctionModuleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        // 获取自定义属性
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.UserFunctionModuleView);
        // A zero id means the attribute is absent, and the layout's own icon or title is then left
        // untouched.
        int iconId = typedArray.getResourceId(0, 0);
        int titleId = typedArray.getResourceId(2, 0);
        boolean showLine = typedArray.getBoolean(1, true);
        // 给View赋值
        if (iconId != 0) iconView.setImageResource(iconId);
        if (titleId != 0) titleView.setText(getResources().getString(titleId));
        // The divider is shown by default; when turned off it is GONE, so it takes no space.
        findViewById(R.id.line).setVisibility(showLine ? VISIBLE : GONE);
        typedArray.recycle();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_user_function_module, this);
        iconView = (ImageView) findViewById(R.id.iv_img);
        titleView = (TextView) findViewById(R.id.tv_title);
    }
}
