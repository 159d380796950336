/*
 * Drives the loan product list screen: a four-tab filter bar where each tab opens a shared
 * drop-down list of search condition entries, plus a swipe-refresh product list and a search
 * field. A tab click loads the matching SearchCondition list into a single SearchConditionAdapter
 * and shows the popup under the app bar. An entry click reports the tab index and entry value to
 * OnSelectSearchConditionListener, restyles the tab, then dismisses the popup. selectedTab, the
 * tab views and their arrow tags are state shared across these steps. initWidget must run before
 * the tab and popup methods, and tabs do nothing useful until setSearchCondition has been called.
 */
package com.lorrilia.mmd.view.loans;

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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.loans.SearchCondition;
import com.lorrilia.mmd.bean.other.ValueEntry;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.iface.IErrorView;
import com.lorrilia.mmd.view.AppDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 贷款产品列表界面视图层
 *
 */
public class LoansProductDelegate extends AppDelegate implements BaseQuickAdapter.OnItemClickListener {
    /**
     * 记录当前选中的Tab的索引
     */
    private int selectedTab;
    /**
     * Tab对应的标题控件数组(包含箭头图标)
     */
    private TextView[] tabViews;
    /**
     * Tab对应的标题（不含箭头图标）
     */
    private String[] tabTitles;
    /**
     * Tab下拉时显示内容的PopupWindow
     */
    private PopupWindow sortPopup;
    /**
     * Created on the first tab click and reused afterwards, with its data swapped for each tab.
     */
    private SearchConditionAdapter conditionAdapter;
    /**
     * Filter lists for the four tabs, indexed 0 to 3 in tab order; while it is null, tab clicks
     * only show a toast and entry clicks only close the popup.
     */
    private SearchCondition searchCondition;
    /**
     * Receives (tab index, entry value) for every selection, whether it comes from the popup or
     * from onConditionSelected.
     */
    private OnSelectSearchConditionListener selectListener;

    /**
     * 需要返回错误提示视图实例时调用
     *
     * @return 错误提示视图
     */
    @Override
    public IErrorView getErrorView() {
        return $(R.id.error_view);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initTabs();
        initSortPopup();
        initSwipeRefresh();

        // Focusing the search box closes any open filter popup, and through the dismiss listener
        // that also hides the shade and resets the arrows.
        $(R.id.et_search).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dismissPopup();
                }
            }
        });
    }

    /**
     * 需要操作toolbar时调用
     *
     * @return toolbar实例
     */
    @Override
    public Toolbar getToolbar() {
        return $(R.id.toolbar);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Both the listener and the filter data are required; position indexes the list of the
        // current selectedTab, which showConditions loaded into the adapter.
        if (ObjectHelper.areNotNull(selectListener, searchCondition)) {
            int selectedEntryValue = 0;
            switch (selectedTab) {
                case 0:
                    selectedEntryValue = searchCondition.getOrder().get(position).getValue();
                    break;
                case 1:
                    selectedEntryValue = searchCondition.getCreditLimit().get(position).getValue();
                    break;
                case 2:
                    selectedEntryValue = searchCondition.getExpireDate().get(position).getValue();
                    break;
                case 3:
                    selectedEntryValue = searchCondition.getFeature().get(position).getValue();
                    break;
            }
            selectListener.onSelect(selectedTab, selectedEntryValue);

            // The tab is restyled before dismissPopup so that the dismiss listener already sees
            // this tab's new down-arrow tag and draws it.
            Object o = adapter.getData().get(position);
            if (o instanceof ValueEntry) {
                ValueEntry entry = (ValueEntry) o;
                updateTab(selectedTab, entry);
            }
        }

        dismissPopup();
        // -1 marks that no tab's list is open, which makes updateTab and the adapter's
        // highlighting skip their tab-specific work.
        selectedTab = -1;
    }


    /**
     * 初始化和显示Tab
     */
    private void initTabs() {
        // -1 means no tab is open; running this again through refreshTabs also discards the arrow
        // tags and titles set by earlier selections.
        selectedTab = -1;
        //初始化Tab控件
        tabViews = new TextView[]{
                (TextView) $(R.id.tab_synthesize).findViewById(R.id.tv_title),
                (TextView) $(R.id.tab_limit).findViewById(R.id.tv_title),
                (TextView) $(R.id.tab_deadline).findViewById(R.id.tv_title),
                (TextView) $(R.id.tab_feature).findViewById(R.id.tv_title)
        };
        //初始化Tab标题
        tabTitles = new String[]{
                getActivity().getString(R.string.loans_tab_synthesize),
                getActivity().getString(R.string.loans_tab_limit),
                getActivity().getString(R.string.loans_tab_deadline),
                getActivity().getString(R.string.loans_tab_feature)
        };
        //初始化Tab样式
        for (int i = 0; i < tabTitles.length; i++) {
            // Each tab starts with its default title and colour; updateTab later replaces both
            // when an entry other than the first is picked.
            tabViews[i].setText(tabTitles[i]);
            tabViews[i].setTextColor(ContextCompat.getColor(getActivity(), R.color.color_common_font_first));
            //默认显示下箭头
            tabViews[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_loans_search_product_tab_down_arrow, 0);
            //新增下/上箭头图标标记，之后用来动态改变控件中包含的箭头图标
            tabViews[i].setTag(R.id.loans_tab_tag_down, R.drawable.ic_loans_search_product_tab_down_arrow);
            // Here the tags hold drawable ids as Integer, but updateTab stores them as String, so
            // every reader goes through toString and Integer.parseInt to handle both.
            tabViews[i].setTag(R.id.loans_tab_tag_up, R.drawable.ic_loans_search_product_tab_up_arrow);
        }

        OnTabClickListener tabListener = new OnTabClickListener();
        $(R.id.tab_synthesize).setOnClickListener(tabListener);
        // Each tab container's plain tag is its index 0 to 3, matching the tabViews order and the
        // SearchCondition list order; OnTabClickListener parses it back.
        $(R.id.tab_synthesize).setTag(0);

        $(R.id.tab_limit).setOnClickListener(tabListener);
        $(R.id.tab_limit).setTag(1);

        $(R.id.tab_deadline).setOnClickListener(tabListener);
        $(R.id.tab_deadline).setTag(2);

        $(R.id.tab_feature).setOnClickListener(tabListener);
        $(R.id.tab_feature).setTag(3);
    }

    /**
     * 初始化排序弹出框
     */
    private void initSortPopup() {
        // The root of this popup layout must be a RecyclerView, because showConditions casts
        // getContentView to it.
        View searchList = LayoutInflater.from(getActivity()).inflate(R.layout.pop_loans_sort, null, false);
        // Non-focusable, with outside touches disabled below, so the popup closes only when code
        // calls dismiss: dismissPopup, a second tap on the open tab, or an entry click.
        sortPopup = new PopupWindow(searchList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        sortPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sortPopup.setOutsideTouchable(false);
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On every dismissal the shade is hidden and all four tabs get their stored down
                // arrow, which undoes the up arrow set on click and applies any highlighted arrow
                // chosen by updateTab.
                $(R.id.shade).setVisibility(View.GONE);
                for (TextView tab : LoansProductDelegate.this.tabViews) {
                    tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, Integer.parseInt(tab.getTag(R.id.loans_tab_tag_down).toString()), 0);
                }
            }
        });
    }

    private void initSwipeRefresh() {
        SwipeRefreshLayout v_swipe = $(R.id.swipe);
        v_swipe.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));
    }


    private void showSortPopup() {
        // The shade is shown together with the popup and hidden again by the dismiss listener.
        $(R.id.shade).setVisibility(View.VISIBLE);
        sortPopup.showAsDropDown($(R.id.appbar), 0, 0);
    }

    /**
     * 更新tab显示
     *
     * @param tabIndex tab角标
     * @param entry    条件项
     */
    private void updateTab(int tabIndex, ValueEntry entry) {
        // Skipped when no tab is open or the entry or the filter data is missing.
        if (tabIndex != -1 && ObjectHelper.areNotNull(entry, searchCondition)) {
            List<ValueEntry> list = new ArrayList<>();
            switch (tabIndex) {
                case 0:
                    list = searchCondition.getOrder();
                    break;
                case 1:
                    list = searchCondition.getCreditLimit();
                    break;
                case 2:
                    list = searchCondition.getExpireDate();
                    break;
                case 3:
                    list = searchCondition.getFeature();
                    break;
            }
            // Picking the first entry of a tab (found with equals) counts as resetting it, so the
            // tab shows its default title in the normal colour. Any other entry, or one not found
            // (index -1), shows the entry's name in the accent colour. For example, picking an
            // entry named 5000 in the limit tab sets tab 1's text to 5000.
            boolean selectedFirstOne = list.indexOf(entry) == 0;
            //更新tab文字
            tabViews[tabIndex].setText(selectedFirstOne ? tabTitles[tabIndex] : entry.getName());
            //更新tab文字颜色
            int textColor = ContextCompat.getColor(getActivity(), selectedFirstOne ? R.color.color_common_font_first : R.color.colorAccent);
            tabViews[tabIndex].setTextColor(textColor);
            //更新下/上箭头图标
            int downArrow = selectedFirstOne ? R.drawable.ic_loans_search_product_tab_down_arrow : R.drawable.ic_loans_search_product_tab_down_select_arrow;
            int upArrow = selectedFirstOne ? R.drawable.ic_loans_search_product_tab_up_arrow : R.drawable.ic_loans_search_product_tab_up_select_arrow;
            // Only the tags change here; the arrows are drawn from them later, by the dismiss
            // listener or by onConditionSelected.
            tabViews[tabIndex].setTag(R.id.loans_tab_tag_down, String.valueOf(downArrow));
            tabViews[tabIndex].setTag(R.id.loans_tab_tag_up, String.valueOf(upArrow));
        }
    }

    /**
     * 设置tab下拉显示内容
     *
     * @param tabIndex tab角标
     */
    private void showConditions(int tabIndex) {
        // Callers must already have checked searchCondition for null; an index outside 0 to 3
        // leaves list null, so nothing changes.
        List<ValueEntry> list = null;
        switch (tabIndex) {
            case 0:
                list = searchCondition.getOrder();
                break;
            case 1:
                list = searchCondition.getCreditLimit();
                break;
            case 2:
                list = searchCondition.getExpireDate();
                break;
            case 3:
                list = searchCondition.getFeature();
                break;
        }
        if (ObjectHelper.areNotNull(list, sortPopup)) {
            RecyclerView contentView = (RecyclerView) sortPopup.getContentView();
            contentView.setNestedScrollingEnabled(true);
            // selectedTab is set before the adapter is bound or refreshed, because convert reads
            // it to pick the highlighted entry.
            selectedTab = tabIndex;
            // One adapter serves all tabs; later calls swap its data with setNewData instead of
            // building a new adapter.
            if (conditionAdapter == null) {
                conditionAdapter = new SearchConditionAdapter(list);
                conditionAdapter.setOnItemClickListener(this);
                ((RecyclerView) sortPopup.getContentView()).setAdapter(conditionAdapter);
            } else {
                conditionAdapter.setNewData(list);
            }
        }
    }

    /**
     * 设置列表adpater
     *
     * @param adapter listAdapter
     */
    public void setAdapter(BaseQuickAdapter adapter) {
        // A null adapter is ignored, so any adapter already set stays in place.
        if (ObjectHelper.isNotNull(adapter)) {
            ((RecyclerView) $(R.id.rv_product)).setAdapter(adapter);
        }
    }


    /**
     * 给list设置滚动监听的时候用
     *
     * @param l 滚动监听器
     */
    public void setOnListScrollBottomListener(RecyclerView.OnScrollListener l) {
        ((RecyclerView) $(R.id.rv_product)).addOnScrollListener(l);
    }

    public boolean isPopupShowing() {
        return ObjectHelper.isNotNull(sortPopup) && sortPopup.isShowing();
    }

    public void dismissPopup() {
        if (ObjectHelper.isNotNull(sortPopup) && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
    }

    public void setSearchCondition(SearchCondition condition) {
        // Only stored here; tabs read it on each click, so a replacement takes effect the next
        // time a tab opens.
        searchCondition = condition;
    }

    public void setOnSelectSearchConditionListener(OnSelectSearchConditionListener listener) {
        selectListener = listener;
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener l) {
        SwipeRefreshLayout v_swipe = $(R.id.swipe);
        v_swipe.setOnRefreshListener(l);
    }

    public void hideRefresh() {
        SwipeRefreshLayout v_refresh = $(R.id.swipe);
        // The indicator is changed only when its state differs from the requested one.
        if (v_refresh.isRefreshing()) {
            v_refresh.setRefreshing(false);
        }
    }

    public void showRefresh() {
        SwipeRefreshLayout v_refresh = $(R.id.swipe);
        if (!v_refresh.isRefreshing()) {
            v_refresh.setRefreshing(true);
        }
    }

    public String getKeyword() {
        return ((EditText) $(R.id.et_search)).getText().toString();
    }

    public void refreshTabs() {
        // Re-runs initTabs: all tabs return to their default titles, colours and down arrows,
        // selectedTab becomes -1 and a new click listener is attached; searchCondition and the
        // adapter are kept.
        initTabs();
    }

    /**
     * Selects an entry from code without the popup. It reports the entry like a click, restyles
     * the tab and draws its down arrow directly, since no dismissal will do that here. Unlike
     * onItemClick, it leaves selectedTab at tab.
     */
    public void onConditionSelected(int tab, ValueEntry item) {
        selectedTab = tab;
        if (ObjectHelper.isNotNull(selectListener)) {
            selectListener.onSelect(selectedTab, item.getValue());
        }
        updateTab(selectedTab, item);
        int downArrow = Integer.parseInt(tabViews[tab].getTag(R.id.loans_tab_tag_down).toString());
        tabViews[tab].setCompoundDrawablesWithIntrinsicBounds(0, 0, downArrow, 0);
    }


    /**
     * 获取当前布局文件
     *
     * @return 当前布局的layoutId
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_loans_product;
    }

    /**
     * tabIndex is 0 to 3 in tab order; selectedValue is the value of the chosen ValueEntry.
     */
    public interface OnSelectSearchConditionListener {
        void onSelect(int tabIndex, int selectedValue);
    }

    private class OnTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (ObjectHelper.isNotNull(searchCondition)) {
                int tab = Integer.parseInt(v.getTag().toString());
                // A second tap on the tab whose list is open just closes it.
                if (selectedTab == tab && ObjectHelper.isNotNull(sortPopup) && sortPopup.isShowing()) {
                    sortPopup.dismiss();
                } else {
                    // Otherwise the tab's arrow points up and its list is loaded. If another tab
                    // is open, the popup stays shown and only its data is swapped, and the earlier
                    // tab's up arrow remains until the next dismissal resets all arrows.
                    int upArrow = Integer.parseInt(tabViews[tab].getTag(R.id.loans_tab_tag_up).toString());
                    tabViews[tab].setCompoundDrawablesWithIntrinsicBounds(0, 0, upArrow, 0);

                    showConditions(tab);
                    if (ObjectHelper.isNotNull(sortPopup) && !sortPopup.isShowing()) {
                        showSortPopup();
                    }
                }
            } else {
                // Without filter data no list can be filled, so the user is asked to refresh the
                // page.
                showToast("筛选条件读取失败，请重新刷新该页面");
            }
        }
    }

    /**
     * Lists the entries of the open tab and highlights the entry whose name equals the tab's
     * current text. For example, after 5000 was picked in the limit tab, that entry shows in the
     * accent colour the next time the tab opens.
     */
    private class SearchConditionAdapter extends BaseQuickAdapter<ValueEntry, BaseViewHolder> {

        SearchConditionAdapter(@Nullable List<ValueEntry> data) {
            super(R.layout.item_loans_search_condition, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ValueEntry item) {
            String title = item.getName();
            // When no tab is open, the text colour is not set here.
            if (selectedTab != -1) {
                String selectedTitle = tabViews[selectedTab].getText().toString();
                helper.setTextColor(R.id.tv_condition, ContextCompat.getColor(getActivity(), TextUtils.equals(title, selectedTitle) ? R.color.colorAccent : R.color.color_common_font_second));
            }
            helper.setText(R.id.tv_condition, title);
        }
    }
}
