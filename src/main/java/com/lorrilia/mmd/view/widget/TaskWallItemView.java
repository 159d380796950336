/*
 * Builds one task row from an inflated layout. The two-argument constructor inflates it, caches
 * the child views, then reads the TaskWallItemView styleable to fill the icon, title, description,
 * score and action text. The action label comes from setCompleteEnable, which reads completedText
 * and toCompleteText, so both must be stored before it is called. The listener given to
 * setOnClickListener is reached only through the action button.
 */
package com.lorrilia.mmd.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilia.mmd.R;

public class TaskWallItemView extends FrameLayout {
    public TaskWallItemView(@NonNull Context context) {
        super(context);
    }

    public TaskWallItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.widget_task_wall_item_view, this);
        initViews();
        loadAttributes(attrs);
    }

    private ImageView iconView;
    private TextView titleView;
    private TextView desView;
    private TextView scoreView;
    private TextView toCompleteView;
    private String completedText;
    private String toCompleteText;
    private ImageView scoreLogo;
    private View lineView;

    private void initViews() {
        iconView = (ImageView) findViewById(R.id.iv_task_wall_item_view_icon);
        scoreLogo = (ImageView) findViewById(R.id.iv_score_logo);
        titleView = (TextView) findViewById(R.id.tv_task_wall_item_view_title);
        desView = (TextView) findViewById(R.id.tv_task_wall_item_view_des);
        scoreView = (TextView) findViewById(R.id.tv_task_wall_item_view_score);
        toCompleteView = (TextView) findViewById(R.id.tv_task_wall_item_view_to_complete);
        lineView = findViewById(R.id.line);

        // The listener field is read at click time, so a listener set after construction still
        // works; it receives this item view, not the button.
        toCompleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(TaskWallItemView.this);
                }
            }
        });
    }

    private void loadAttributes(AttributeSet attributeSet) {
        TypedArray ta = getContext().obtainStyledAttributes(attributeSet, R.styleable.TaskWallItemView);
        // Values are read by fixed index into the styleable; a missing resource id gives 0 and a
        // missing string gives null.
        int iconId = ta.getResourceId(5, 0);
        String title = ta.getString(8);
        String des = ta.getString(2);
        String score = ta.getString(6);
        completedText = ta.getString(1);
        toCompleteText = ta.getString(4);
        int scoreLogoId = ta.getResourceId(3, 0);
        boolean canComplete = ta.getBoolean(0, true);
        boolean showLine = ta.getBoolean(7, true);

        // Every value is already copied into locals or fields, so recycling before the views are
        // updated loses nothing.
        ta.recycle();
        // 设置属性
        iconView.setImageResource(iconId);
        titleView.setText(title);
        desView.setText(des);
        scoreView.setText(String.format("+%s", score));
        scoreLogo.setImageResource(scoreLogoId);
        toCompleteView.setEnabled(canComplete);
        setCompleteEnable(canComplete);
        desView.setVisibility(TextUtils.isEmpty(des)?GONE:VISIBLE);
        // Score text and logo hide together when the score is null or empty, so the bare "+" the
        // format would produce is not shown; a score of "10" shows as "+10".
        scoreView.setVisibility(TextUtils.isEmpty(score)?GONE:VISIBLE);
        scoreLogo.setVisibility(TextUtils.isEmpty(score)?GONE:VISIBLE);
        // A hidden divider is INVISIBLE and keeps its space, while an empty description above is
        // GONE and gives its space back.
        lineView.setVisibility(showLine?VISIBLE:INVISIBLE);

    }
    public void setScore(String score){
        scoreView.setText(String.format("+%s", score));
        scoreView.setVisibility(TextUtils.isEmpty(score)?GONE:VISIBLE);
        scoreLogo.setVisibility(TextUtils.isEmpty(score)?GONE:VISIBLE);
    }

    /**
     *  设置按钮可否点击以及字体描述
     */
    public void setCompleteEnable(boolean enable) {
        toCompleteView.setEnabled(enable);
        // An empty attribute falls back to the string resources; enabled shows the to-complete
        // label, disabled the completed one.
        String textCompleted =TextUtils.isEmpty(completedText)?getContext().getString(R.string.completed):completedText;
        String textToComplete =TextUtils.isEmpty(toCompleteText)?getContext().getString(R.string.to_complete):toCompleteText;
        toCompleteView.setText(enable ? textToComplete : textCompleted);
    }

    public void setDes(String des){
        desView.setText(des);
    }
    private OnClickListener clickListener;
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        clickListener =l;
    }
}
