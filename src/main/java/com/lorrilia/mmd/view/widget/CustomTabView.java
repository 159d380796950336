/*
 * Builds a horizontal row of equal-width text tabs and keeps one of them styled as selected.
 * setTabs rebuilds every tab from the given arrays, applies the enable flags, then simulates a
 * click on the default tab. Each tab's click listener restyles all tabs through updateTabStyles,
 * records the clicked index in clickingItem and forwards the click to the optional listener. The
 * colour and icon arrays are captured by those listeners, so they stay in use until the next
 * setTabs call.
 */
package com.lorrilia.mmd.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilia.mmd.common.utils.DensityUtils;
import com.lorrilia.mmd.iface.TabOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab栏目效果
 */
public class CustomTabView extends LinearLayout {
    /**
     * Holds the tabs in the order they were added, so an index here is the same tab position that
     * every method uses.
     */
    private List<TextView> tabViews;
    /**
     * Preset to defaultClickPosition by setTabs and overwritten on each click, so it keeps the
     * default value if no enabled tab exists at or after that position.
     */
    private int clickingItem;
    private TabOnItemClickListener onItemClickListener;
    private Context context;

    public CustomTabView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        tabViews = new ArrayList<>();
        setOrientation(HORIZONTAL);
    }

    public void setOnItemClickListener(@Nullable TabOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public int getClickingItem() {
        return clickingItem;
    }

    /**
     * setCompoundDrawables draws with the drawable's current bounds, and a freshly loaded drawable
     * has empty bounds, so they are set to its minimum size here.
     */
    private Drawable getTabDrawable(@DrawableRes int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        if (drawable != null)
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * Index 0 of each array is the normal style and index 1 the selected style. A tab counts as
     * selected when its text equals the clicked tab's text, so tabs sharing a label are all styled
     * as selected. Icons are swapped only when both icon arrays are given, and they are picked by
     * tab position.
     */
    private void updateTabStyles(TextView clickTab, int[] drawable, int[] selectedDrawable, int[] backgroundColor, int[] textColor) {
        for (int position = 0; position < tabViews.size(); position++) {
            TextView tabView = tabViews.get(position);
            boolean isSelected = clickTab.getText().toString().equals(tabView.getText().toString());
            tabView.setBackgroundColor(isSelected ? backgroundColor[1] : backgroundColor[0]);
            tabView.setTextColor(isSelected ? textColor[1] : textColor[0]);
            if (null != drawable && null != selectedDrawable) {
                tabView.setCompoundDrawables(null, null, getTabDrawable(isSelected ? selectedDrawable[position] : drawable[position]), null);
            }
        }
    }

    public String getItemText(int position) {
        return tabViews.get(position).getText().toString();
    }

    /**
     * Tabs past the end of the array keep their current state; disabled tabs are faded to alpha
     * 0.2.
     */
    public void setEnabledItem(boolean[] enabledItem) {
        if (null != tabViews) {
            for (int position = 0; position < tabViews.size(); position++) {
                TextView tabView = tabViews.get(position);
                if (position < enabledItem.length) {
                    tabView.setEnabled(enabledItem[position]);
                    tabView.setAlpha(enabledItem[position] ? 1f : 0.2f);
                }
            }
        }
    }

    /**
     * Walks forward to the first enabled tab and clicks it. For example, default 1 with tab 1
     * disabled and tab 2 enabled clicks tab 2. A value of -1 or a position past the end means no
     * default. performClick runs the tab listener, so the external listener also hears this click.
     */
    private void setDefaultClick(int defaultClickPosition) {
        if (defaultClickPosition == -1 || defaultClickPosition >= tabViews.size())
            return;
        TextView defaultClickTab = tabViews.get(defaultClickPosition);
        if (!defaultClickTab.isEnabled()) {
            setDefaultClick(defaultClickPosition + 1);
        } else {
            defaultClickTab.performClick();
        }
    }

    /**
     * The number of tabs comes from tab. drawable and selectedDrawable need one entry per tab when
     * they are not null, and backgroundColor and textColor need at least two entries.
     * childNodePadding is used as the container's background colour.
     */
    public void setTabs(String[] tab, final int[] drawable, final int[] selectedDrawable
            , final int[] backgroundColor, final int[] textColor
            , int defaultClickPosition, boolean[] enabledItem, int childNodePadding, boolean setPadding) {
        removeAllViewsInLayout();
        tabViews.clear();
        clickingItem = defaultClickPosition;
        int split = DensityUtils.dp2px(context, 1);
        int padding = DensityUtils.dp2px(context, 10);
        // The container colour shows through the 1dp gaps left by the right margins and the
        // optional padding, which makes it act as divider lines.
        setBackgroundColor(childNodePadding);
        if (setPadding)
            setPadding(split, split, split, split);
        for (int position = 0; position < tab.length; position++) {
            final TextView tabView = new TextView(context);
            tabView.setText(tab[position]);
            tabView.setPadding(padding, padding, padding, padding);
            tabView.setClickable(true);
            tabView.setGravity(Gravity.CENTER);
            tabView.setBackgroundColor(backgroundColor[0]);
            tabView.setTextColor(textColor[0]);
            if (null != drawable) {
                tabView.setCompoundDrawables(null, null, getTabDrawable(drawable[position]), null);
            }
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateTabStyles(tabView, drawable, selectedDrawable, backgroundColor, textColor);
                    // Taken from the list rather than the loop variable, because the listener runs
                    // later, after the loop has finished.
                    clickingItem = tabViews.indexOf(view);
                    if (null != onItemClickListener) {
                        onItemClickListener.onTabClick((TextView) view, clickingItem);
                    }
                }
            });
            // Zero width with weight 1 splits the row equally among all tabs.
            LinearLayout.LayoutParams layoutParams = new LayoutParams(
                    0, LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1f;
            layoutParams.gravity = Gravity.CENTER;
            // The last tab gets no margin, so gaps appear only between tabs.
            layoutParams.rightMargin = (position == tab.length - 1) ? 0 : split;
            tabView.setLayoutParams(layoutParams);
            addView(tabView);
            tabViews.add(tabView);
        }
        // Enable flags are applied before the default click so that setDefaultClick can skip
        // disabled tabs.
        setEnabledItem(enabledItem);
        setDefaultClick(defaultClickPosition);
    }

}
