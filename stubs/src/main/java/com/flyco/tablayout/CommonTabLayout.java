/* Stand-in for FlycoTabLayout (not served by the registry): a small working replacement written from this app's callers. */
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * A row of equal-width tabs, each an icon over a title. The selected tab shows its selected
 * icon and a darker title. Taps change the selection and tell the OnTabSelectListener;
 * setCurrentTab changes it silently.
 */
public class CommonTabLayout extends LinearLayout {

    /**
     * Title colours are fixed here and the AttributeSet is never read, unlike FlycoTabLayout,
     * which takes colours, indicator and text sizes from its tl_ attributes; no indicator line is
     * drawn either.
     */
    private static final int TEXT_SELECTED = 0xFF333333;
    private static final int TEXT_UNSELECTED = 0xFF999999;

    private final ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private int currentTab;
    private boolean iconVisible = true;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /**
     * A null list just clears the tabs here, unlike FlycoTabLayout, which throws an
     * IllegalStateException for a null or empty list.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        this.tabEntities.clear();
        if (tabEntities != null) {
            this.tabEntities.addAll(tabEntities);
        }
        removeAllViews();
        for (int i = 0; i < this.tabEntities.size(); i++) {
            addView(createTab(i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (currentTab >= this.tabEntities.size()) {
            currentTab = 0;
        }
        updateTabs();
    }

    private View createTab(final int position) {
        Context context = getContext();
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        tab.addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setGravity(Gravity.CENTER);
        title.setText(tabEntities.get(position).getTabTitle());
        tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != position) {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        });
        return tab;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount() && i < tabEntities.size(); i++) {
            LinearLayout tab = (LinearLayout) getChildAt(i);
            CustomTabEntity entity = tabEntities.get(i);
            boolean selected = i == currentTab;
            tab.setSelected(selected);
            ImageView icon = (ImageView) tab.getChildAt(0);
            icon.setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            icon.setVisibility(iconVisible ? VISIBLE : GONE);
            ((TextView) tab.getChildAt(1)).setTextColor(selected ? TEXT_SELECTED : TEXT_UNSELECTED);
        }
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabs();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setIconVisible(boolean iconVisible) {
        this.iconVisible = iconVisible;
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }
}
