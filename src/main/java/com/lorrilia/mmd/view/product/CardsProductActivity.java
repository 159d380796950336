/*
 * Drives a card product list screen with four tabs above a swipe-refresh list. The first three are
 * sort tabs and the fourth opens a bank filter popup under the app bar. Tab clicks and bank picks
 * go to a TabSelectListener as four flags. The popup, the grey shade and the bank tab's arrow
 * change together: showing sets the up arrow and shade, and every dismissal restores the shade and
 * down arrow in onDismiss. bindSearchCondition must run before the bank popup can open, because it
 * creates the adapter that selectTab checks for.
 */
package com.lorrilia.mmd.view.product;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.card.SearchCondition;
import com.lorrilia.mmd.bean.other.ValueEntry;
import com.lorrilia.mmd.callback.Loader;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.view.BaseView;

import java.util.List;

public class CardsProductActivity extends BaseView implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Receives choices as four flags. A sort tab click sets one of the first three to 1 and the
     * rest to 0. A bank pick passes 0, 0, 0 and the entry's value as bank.
     */
    public interface TabSelectListener {
        void onTabSelected(int intro, int largeAmount, int fast, int bank);
    }

    /**
     * Index 0 to 2 are the sort tabs and 3 is the bank tab. The bank title also carries its down
     * and up arrow drawable ids under the two loans_tab_tag keys.
     */
    private TextView[] tabTitles;
    private String[] tabNames;
    /**
     * Holds only three lines, one per sort tab, so selectTab loops one short of tabTitles.
     */
    private View[] tabLines;
    private PopupWindow filterPopup;
    private TabSelectListener tabSelectListener;
    /**
     * Null until bindSearchCondition runs, and selectTab will not open the popup while it is null.
     */
    private ConditionAdapter conditionAdapter;
    private SearchCondition searchCondition;

    /**
     * A single instance serves all four tabs and gets the tab index from the Integer tag set in
     * initTabs.
     */
    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int position = Integer.parseInt(view.getTag().toString());
            // 银行标签再次点击时收起筛选框
            if (3 == position && ObjectUtils.isNotNull(filterPopup) && filterPopup.isShowing()) {
                filterPopup.dismiss();
            } else {
                // For position 3 this only opens the popup. The bank choice reaches the listener
                // later in onItemClick, so no branch below handles 3.
                selectTab(position);
                if (ObjectUtils.isNotNull(tabSelectListener)) {
                    // Each sort tab also closes the bank popup if it is open.
                    if (position == 0) {
                        tabSelectListener.onTabSelected(1, 0, 0, 0);
                        dismissFilterPopup();
                    } else if (position == 1) {
                        tabSelectListener.onTabSelected(0, 1, 0, 0);
                        dismissFilterPopup();
                    } else if (position == 2) {
                        tabSelectListener.onTabSelected(0, 0, 1, 0);
                        dismissFilterPopup();
                    }
                }
            }
        }
    }

    /**
     * Fills the popup with one item_loans_search_condition row per bank entry.
     */
    private class ConditionAdapter extends BaseQuickAdapter<ValueEntry, BaseViewHolder> {
        ConditionAdapter(@Nullable List<ValueEntry> data) {
            super(R.layout.item_loans_search_condition, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ValueEntry item) {
            bindCondition(helper, item);
        }

        protected void bindCondition(BaseViewHolder holder, ValueEntry valueEntry) {
            String name = valueEntry.getName();
            // The row whose name equals the bank tab's current text is drawn in the accent colour.
            // showFilterPopup calls notifyDataSetChanged, so this check is redone each time the
            // popup opens. For example, after entry A is picked the tab reads A, and A's row is
            // highlighted the next time.
            String text = tabTitles[3].getText().toString();
            holder.setTextColor(R.id.tv_condition, ContextCompat.getColor(getActivity(),
                    TextUtils.equals(name, text) ? R.color.colorAccent : R.color.color_common_font_second));
            holder.setText(R.id.tv_condition, name);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cards_product;
    }

    @Override
    public Loader getErrorView() {
        return getView(R.id.error_view);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initTabs();
        initFilterPopup();
        initSwipeRefresh();
        // The popup is neither focusable nor outside-touchable, so tapping the app bar is one of
        // the code paths that closes it.
        getView(R.id.appbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFilterPopup();
            }
        });
    }

    @Override
    public TextView getTitleView() {
        return getView(R.id.tv_title);
    }

    @Override
    public Toolbar getToolbar() {
        return getView(R.id.toolbar);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Reads the clicked entry from the adapter's data. A non-ValueEntry item is skipped, but
        // the popup is dismissed either way.
        Object obj = baseQuickAdapter.getData().get(i);
        if (obj instanceof ValueEntry) {
            ValueEntry entry = (ValueEntry) obj;
            // This must come before the dismiss below, because onDismiss reads the down-arrow tag
            // that updateTabText has just replaced.
            updateTabText(entry);
            if (ObjectUtils.isNotNull(tabSelectListener)) {
                tabSelectListener.onTabSelected(0, 0, 0, entry.getValue());
            }
        }
        dismissFilterPopup();
    }

    private void initTabs() {
        // The four tabs share one inner layout, so each title and line is found by the same ids
        // inside its own parent.
        tabTitles = new TextView[]{
                getView(R.id.tab_recommend).findViewById(R.id.tv_title),
                getView(R.id.tab_limit).findViewById(R.id.tv_title),
                getView(R.id.tab_quick).findViewById(R.id.tv_title),
                getView(R.id.tab_bank).findViewById(R.id.tv_title)
        };
        tabLines = new View[]{
                getView(R.id.tab_recommend).findViewById(R.id.line),
                getView(R.id.tab_limit).findViewById(R.id.line),
                getView(R.id.tab_quick).findViewById(R.id.line)
        };
        tabNames = new String[]{getActivity().getString(R.string.card_recommend), getActivity().getString(R.string.card_limit), getActivity().getString(R.string.card_quick), getActivity().getString(R.string.card_bank)};
        for (int i = 0; i < tabNames.length; i++) {
            tabTitles[i].setText(tabNames[i]);
            tabTitles[i].setTextColor(ContextCompat.getColor(getActivity(), R.color.color_common_font_first));
            // Only the bank tab gets arrows. Here its ids are stored as Integer tags, later
            // updateTabText stores them as Strings, and the code that reads them parses toString
            // of either.
            if (3 == i) {
                tabTitles[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_loans_search_product_tab_down_arrow, 0);
                tabTitles[i].setTag(R.id.loans_tab_tag_down, R.drawable.ic_loans_search_product_tab_down_arrow);
                tabTitles[i].setTag(R.id.loans_tab_tag_up, R.drawable.ic_loans_search_product_tab_up_arrow);
            }
        }
        TabClickListener listener = new TabClickListener();
        getView(R.id.tab_recommend).setOnClickListener(listener);
        getView(R.id.tab_recommend).setTag(0);
        getView(R.id.tab_limit).setOnClickListener(listener);
        getView(R.id.tab_limit).setTag(1);
        getView(R.id.tab_quick).setOnClickListener(listener);
        getView(R.id.tab_quick).setTag(2);
        getView(R.id.tab_bank).setOnClickListener(listener);
        getView(R.id.tab_bank).setTag(3);
    }

    private void initFilterPopup() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_loans_sort, null, false);
        // Built not focusable and not outside-touchable. The code closes it through
        // dismissFilterPopup (sort tab, app bar, entry click) or a second bank tab click.
        filterPopup = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, false);
        filterPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        filterPopup.setOutsideTouchable(false);
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Each dismissal hides the shade from showFilterPopup and puts back whichever down
                // arrow is tagged now, plain or selected.
                getView(R.id.shade).setVisibility(View.GONE);
                int resourceId = Integer.parseInt(tabTitles[3].getTag(R.id.loans_tab_tag_down).toString());
                tabTitles[3].setCompoundDrawablesWithIntrinsicBounds(0, 0, resourceId, 0);
            }
        });
    }

    private void initSwipeRefresh() {
        ((SwipeRefreshLayout) getView(R.id.swipe)).setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));
    }

    private void showFilterPopup() {
        // The shade is shown here and hidden only in onDismiss, which keeps the two paired.
        getView(R.id.shade).setVisibility(View.VISIBLE);
        conditionAdapter.notifyDataSetChanged();
        filterPopup.showAsDropDown(getView(R.id.appbar), 0, 0);
    }

    // 前三个标签切换选中样式，银行标签弹出筛选框
    private void selectTab(int position) {
        if (position < 3) {
            // Stopping at length - 1 leaves out the bank tab, which matches the three-element
            // tabLines. Only updateTabText sets the bank tab's colour.
            for (int i = 0; i < tabTitles.length - 1; i++) {
                boolean isSelect = (position == i);
                int resourceId = isSelect ? R.color.colorAccent : R.color.color_common_font_first;
                tabTitles[i].setTextColor(ContextCompat.getColor(getActivity(), resourceId));
                tabLines[i].setVisibility(isSelect ? View.VISIBLE : View.GONE);
            }
        } else {
            // Opens only when the popup exists, is not already showing and its adapter is bound,
            // so the up arrow is never set without a popup.
            if (ObjectUtils.isNotNull(filterPopup) && !filterPopup.isShowing() && ObjectUtils.isNotNull(conditionAdapter)) {
                // Reads the up arrow from the tag, which updateTabText may have switched to the
                // selected variant.
                int resourceId = Integer.parseInt(tabTitles[position].getTag(R.id.loans_tab_tag_up).toString());
                tabTitles[position].setCompoundDrawablesWithIntrinsicBounds(0, 0, resourceId, 0);
                showFilterPopup();
            }
        }
    }

    private void updateTabText(ValueEntry valueEntry) {
        if (ObjectUtils.isNotNull(valueEntry)) {
            // indexOf uses equals, so an entry counts as unfiltered when it equals element 0 of
            // the bank list. With no searchCondition, nothing counts as unfiltered. For example,
            // with list [X, Y], picking Y shows Y's name in accent colour with the select arrows,
            // and picking X restores the default name, colour and arrows.
            boolean isUnlimited = ObjectUtils.isNotNull(searchCondition) && 0 == searchCondition.getBank().indexOf(valueEntry);
            tabTitles[3].setText(isUnlimited ? tabNames[3] : valueEntry.getName());
            int resourceId = isUnlimited ? R.color.color_common_font_first : R.color.colorAccent;
            tabTitles[3].setTextColor(ContextCompat.getColor(getActivity(), resourceId));
            int downId = isUnlimited ? R.drawable.ic_loans_search_product_tab_down_arrow : R.drawable.ic_loans_search_product_tab_down_select_arrow;
            int upId = isUnlimited ? R.drawable.ic_loans_search_product_tab_up_arrow : R.drawable.ic_loans_search_product_tab_up_select_arrow;
            // Stored as Strings. Readers go through toString, so these work alongside the Integer
            // tags from initTabs.
            tabTitles[3].setTag(R.id.loans_tab_tag_down, String.valueOf(downId));
            tabTitles[3].setTag(R.id.loans_tab_tag_up, String.valueOf(upId));
        }
    }

    /**
     * Returns false before the popup exists as well as when it is closed.
     */
    public boolean isFilterShowing() {
        return ObjectUtils.isNotNull(filterPopup) && filterPopup.isShowing();
    }

    /**
     * Does nothing while the popup is closed, so any handler may call it.
     */
    public void dismissFilterPopup() {
        if (ObjectUtils.isNotNull(filterPopup) && filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        ((SwipeRefreshLayout) getView(R.id.swipe)).setOnRefreshListener(onRefreshListener);
    }

    public void stopRefreshing() {
        ((SwipeRefreshLayout) getView(R.id.swipe)).setRefreshing(false);
    }

    public void setTabSelectListener(TabSelectListener listener) {
        tabSelectListener = listener;
    }

    /**
     * Resets the selection to the first sort tab, retitles the three sort tabs from the condition
     * and builds a new bank adapter. A later call replaces that adapter. The pop_loans_sort root
     * is cast to RecyclerView, so that layout's root must be one.
     */
    public void bindSearchCondition(SearchCondition condition) {
        searchCondition = condition;
        selectTab(0);
        tabTitles[0].setText(condition.getIntro().getName());
        tabTitles[1].setText(condition.getLargeAmount().getName());
        tabTitles[2].setText(condition.getFast().getName());
        if (ObjectUtils.isNotNull(filterPopup)) {
            RecyclerView list = (RecyclerView) filterPopup.getContentView();
            list.setNestedScrollingEnabled(true);
            conditionAdapter = new ConditionAdapter(condition.getBank());
            conditionAdapter.setOnItemClickListener(this);
            list.setAdapter(conditionAdapter);
        }
    }

    /**
     * Shows the caller's adapter in rv_product; this class keeps no reference to it.
     */
    public void setProductAdapter(BaseQuickAdapter adapter) {
        ((RecyclerView) getView(R.id.rv_product)).setAdapter(adapter);
    }
}
