/*
 * Drives the loan product search screen: four filter tabs (sort, limit, term, feature) that each
 * drop down a popup list of options, a product list with pull-to-refresh, and a search box. Tab
 * clicks need setSearchCondition to have supplied the options first. TabClickListener turns the
 * tab's arrow up, loadSortOptions fills the shared popup adapter and records selectedTab, and the
 * popup opens below the app bar. Picking an option goes to onItemClick, which reports the tab
 * index and option value, relabels the tab through updateTabText and closes the popup; the dismiss
 * handler then restores each tab's down arrow from the drawable ids kept in view tags.
 */
package com.lorrilia.mmd.view.loan;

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
import com.lorrilia.mmd.callback.Loader;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.view.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 贷款产品页面
 */
public class LoanProductActivity extends BaseView implements BaseQuickAdapter.OnItemClickListener {
    /**
     * One popup is reused for all four tabs. Its content view must be a RecyclerView, because
     * loadSortOptions casts it.
     */
    private PopupWindow sortPopup;
    /**
     * Title TextViews of the four tabs, indexed 0 synthesize, 1 limit, 2 deadline, 3 feature,
     * matching the integer tags on the tab containers and the cases of every switch here.
     */
    private TextView[] tabViews;
    /**
     * Default labels, shown again when a tab's first option is chosen or when the tabs are reset.
     */
    private String[] tabTitles;
    /**
     * Index of the tab whose options are loaded in the popup, or -1 when none is. bindOption uses
     * it to highlight the option whose name equals that tab's current text.
     */
    private int selectedTab;
    /**
     * Options for every tab. Until this is set, tab clicks only show a toast and item clicks
     * report nothing.
     */
    private SearchCondition searchCondition;
    private SearchConditionAdapter searchConditionAdapter;
    private OnSearchConditionSelectListener conditionSelectListener;

    @Override
    public Toolbar getToolbar() {
        return getView(R.id.toolbar);
    }

    @Override
    public Loader getErrorView() {
        return getView(R.id.error_view);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initTabs();
        initSortPopup();
        initSwipeRefresh();
        // Giving the search box focus closes any open filter popup.
        getView(R.id.et_search).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    dismissSortPopup();
                }
            }
        });
    }

    /**
     * Shared by the four tab containers; it reads the tab index from the container's integer tag.
     */
    private class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (!ObjectUtils.isNotNull(searchCondition)) {
                showToast("筛选条件读取失败，请重新刷新该页面");
                return;
            }

            // The tag set by initTabs, for example 2 for the deadline container, indexes tabViews
            // directly.
            int tabType = Integer.parseInt(view.getTag().toString());
            // Clicking the tab whose options are already open acts as a toggle and closes the
            // popup; the dismiss handler then resets the arrows.
            if (selectedTab == tabType &&
                    (ObjectUtils.isNotNull(sortPopup) && sortPopup.isShowing())) {
                sortPopup.dismiss();
                return;
            }

            // 更新选中的筛选Tab图标为上箭头
            int upArrowRes = Integer.parseInt(tabViews[tabType].getTag(R.id.loans_tab_tag_up).toString());
            // The up-arrow tag holds an Integer set by initTabs or a String set by updateTabText,
            // so it is parsed from its text. After a non-default choice this shows the highlighted
            // up arrow.
            tabViews[tabType].setCompoundDrawablesWithIntrinsicBounds(0, 0, upArrowRes, 0);

            // 加载可筛选的查询条件选项
            loadSortOptions(tabType);

            // 显示筛选选项弹窗
            if (ObjectUtils.isNotNull(sortPopup) && !sortPopup.isShowing()) {
                // If the popup is already open for another tab, it stays open and only its list
                // content is swapped.
                showSortPopup();
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Both the listener and the options must exist; otherwise the click only closes the popup.
        if (ObjectUtils.areNotNull(conditionSelectListener, searchCondition)) {
            int value = 0;
            // The value is read at the clicked position from the option list of selectedTab, which
            // is the same list loadSortOptions gave the adapter. If selectedTab is -1 or out of
            // range, 0 is reported.
            switch (selectedTab) {
                case 0:
                    value = searchCondition.getOrder().get(position).getValue();
                    break;
                case 1:
                    value = searchCondition.getCreditLimit().get(position).getValue();
                    break;
                case 2:
                    value = searchCondition.getExpireDate().get(position).getValue();
                    break;
                case 3:
                    value = searchCondition.getFeature().get(position).getValue();
                    break;
                default:
                    break;
            }
            conditionSelectListener.onConditionSelected(selectedTab, value);
            // The adapter's item at the clicked position supplies the name used for the tab label.
            Object selectObject = adapter.getData().get(position);
            if (selectObject instanceof ValueEntry) {
                ValueEntry entry = (ValueEntry) selectObject;
                updateTabText(selectedTab, entry);
            }
        }
        // Closing fires the dismiss handler, which redraws the down arrows from the tags
        // updateTabText has just rewritten, so a non-default pick shows the highlighted arrow.
        dismissSortPopup();
        // Reset after closing so the next click on the same tab opens the popup again instead of
        // toggling it, and so bindOption skips highlighting until a tab is loaded again.
        selectedTab = -1;
    }

    /**
     * 筛选条件选项框适配器
     */
    private class SearchConditionAdapter extends BaseQuickAdapter<ValueEntry, BaseViewHolder> {

        /**
         * Rows use item_loans_search_condition, and the data is the option list of the tab that is
         * currently loaded.
         */
        SearchConditionAdapter(@Nullable List<ValueEntry> data) {
            super(R.layout.item_loans_search_condition, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ValueEntry item) {
            bindOption(helper, item);
        }

        /**
         * An option is drawn in the accent color when its name equals the tab's current text,
         * which is the option chosen last. The first option matches only if its name equals the
         * tab's default title. Row colors are left untouched while no tab is loaded.
         */
        protected void bindOption(BaseViewHolder holder, ValueEntry optionEntry) {
            String optionName = optionEntry.getName();
            if (selectedTab != -1) {
                String tabName = tabViews[selectedTab].getText().toString();
                holder.setTextColor(R.id.tv_condition, ContextCompat.getColor(getActivity(),
                        TextUtils.equals(optionName, tabName) ?
                                R.color.colorAccent : R.color.color_common_font_second));
            }
            holder.setText(R.id.tv_condition, optionName);
        }
    }

    /**
     * 初始化筛选条件选项框
     */
    private void initSortPopup() {
        // Inflated without a parent; the root of pop_loans_sort is later cast to RecyclerView.
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_loans_sort, null, false);
        // Full width and content height; passing false makes the popup non-focusable, so the
        // window underneath keeps input focus.
        sortPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        sortPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches don't close the popup. It is closed in code: by the tab toggle, an item
        // click, search focus or dismissSortPopup.
        sortPopup.setOutsideTouchable(false);
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Hides the shade that showSortPopup made visible.
                getView(R.id.shade).setVisibility(View.GONE);

                // 弹窗消失后，所有的Tab图标恢复为下箭头
                for (TextView tabView : tabViews) {
                    // Reads each tab's current down tag, so a tab holding a non-default choice
                    // keeps its highlighted arrow.
                    int downArrowRes = Integer.parseInt(tabView.getTag(R.id.loans_tab_tag_down).toString());
                    tabView.setCompoundDrawablesWithIntrinsicBounds(0, 0, downArrowRes, 0);
                }
            }
        });
    }

    /**
     * 初始化筛选条件Tab
     */
    private void initTabs() {
        // resetSortTabs also runs this, so it clears the selected tab, restores every label, color
        // and arrow tag to the defaults, and sets the click listeners again.
        selectedTab = -1;

        // 初始化筛选条件Tab
        tabViews = new TextView[]{
                (TextView) getView(R.id.tab_synthesize).findViewById(R.id.tv_title),
                (TextView) getView(R.id.tab_limit).findViewById(R.id.tv_title),
                (TextView) getView(R.id.tab_deadline).findViewById(R.id.tv_title),
                (TextView) getView(R.id.tab_feature).findViewById(R.id.tv_title)
        };
        tabTitles = new String[]{
                getActivity().getString(R.string.loans_tab_synthesize),
                getActivity().getString(R.string.loans_tab_limit),
                getActivity().getString(R.string.loans_tab_deadline),
                getActivity().getString(R.string.loans_tab_feature)
        };
        for (int i = 0; i < tabTitles.length; i++) {
            tabViews[i].setText(tabTitles[i]);
            tabViews[i].setTextColor(ContextCompat.getColor(getActivity(), R.color.color_common_font_first));
            tabViews[i].setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_loans_search_product_tab_down_arrow, 0);
            // Stored as Integer here, while updateTabText later stores Strings; that is why
            // readers parse the tag text.
            tabViews[i].setTag(R.id.loans_tab_tag_down, R.drawable.ic_loans_search_product_tab_down_arrow);
            tabViews[i].setTag(R.id.loans_tab_tag_up, R.drawable.ic_loans_search_product_tab_up_arrow);
        }

        // 添加筛选条件Tab监听
        TabClickListener tabClickListener = new TabClickListener();
        getView(R.id.tab_synthesize).setOnClickListener(tabClickListener);
        // Container tags give the index that TabClickListener parses, and they must follow the
        // order of tabViews.
        getView(R.id.tab_synthesize).setTag(0);
        getView(R.id.tab_limit).setOnClickListener(tabClickListener);
        getView(R.id.tab_limit).setTag(1);
        getView(R.id.tab_deadline).setOnClickListener(tabClickListener);
        getView(R.id.tab_deadline).setTag(2);
        getView(R.id.tab_feature).setOnClickListener(tabClickListener);
        getView(R.id.tab_feature).setTag(3);
    }

    /**
     * 初始化下拉刷新
     */
    private void initSwipeRefresh() {
        SwipeRefreshLayout swipe = getView(R.id.swipe);
        swipe.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));
    }

    /**
     * 显示筛选条件选项
     */
    private void showSortPopup() {
        // The shade is shown together with the popup and hidden again in the dismiss listener.
        getView(R.id.shade).setVisibility(View.VISIBLE);
        // Anchored directly below the app bar, with no offset.
        sortPopup.showAsDropDown(getView(R.id.appbar), 0, 0);
    }

    /**
     * 加载筛选条件选项
     */
    private void loadSortOptions(int tabType) {
        // Stays null for an unknown tabType; nothing changes then, and selectedTab keeps its old
        // value.
        List<ValueEntry> sortOptions = null;
        switch (tabType) {
            case 0:
                sortOptions = searchCondition.getOrder();
                break;
            case 1:
                sortOptions = searchCondition.getCreditLimit();
                break;
            case 2:
                sortOptions = searchCondition.getExpireDate();
                break;
            case 3:
                sortOptions = searchCondition.getFeature();
                break;
            default:
                break;
        }

        if (ObjectUtils.isNotNull(sortOptions) && ObjectUtils.isNotNull(sortPopup)) {
            // selectedTab is set before the data is bound, so bindOption highlights against this
            // tab's label.
            selectedTab = tabType;
            RecyclerView contentList = (RecyclerView) sortPopup.getContentView();
            contentList.setNestedScrollingEnabled(true);
            // The adapter is created once and reused; later tabs only swap its data.
            if (searchConditionAdapter == null) {
                searchConditionAdapter = new SearchConditionAdapter(sortOptions);
                searchConditionAdapter.setOnItemClickListener(this);
                contentList.setAdapter(searchConditionAdapter);
            } else {
                searchConditionAdapter.setNewData(sortOptions);
            }
        }
    }

    /**
     * 设置产品数据适配器
     *
     * @param adapter 产品数据适配器
     */
    public void setProductAdapter(BaseQuickAdapter adapter) {
        // A null adapter is ignored, and any previous adapter stays in place.
        if (ObjectUtils.isNotNull(adapter)) {
            RecyclerView rvProduct = getView(R.id.rv_product);
            rvProduct.setAdapter(adapter);
        }
    }

    /**
     * 添加列表滚动到底部监听
     *
     * @param listener 监听
     */
    public void setOnListScrollBottomListener(RecyclerView.OnScrollListener listener) {
        RecyclerView rvProduct = getView(R.id.rv_product);
        // Listeners are added, not replaced, so each call registers one more.
        rvProduct.addOnScrollListener(listener);
    }

    /**
     * 筛选条件弹窗是否在显示
     */
    public boolean isSortPopupShowing() {
        return ObjectUtils.isNotNull(sortPopup) && sortPopup.isShowing();
    }

    /**
     * 消失显示的筛选条件弹窗
     */
    public void dismissSortPopup() {
        if (ObjectUtils.isNotNull(sortPopup) && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
    }

    /**
     * 设置产品查询条件
     *
     * @param condition 查询条件
     */
    public void setSearchCondition(SearchCondition condition) {
        searchCondition = condition;
    }

    /**
     * 设置条件项选择监听
     *
     * @param listener 监听
     */
    public void setOnSelectSearchConditionListener(OnSearchConditionSelectListener listener) {
        conditionSelectListener = listener;
    }

    /**
     * 设置下拉刷新监听
     *
     * @param l 监听
     */
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener l) {
        SwipeRefreshLayout swipe = getView(R.id.swipe);
        swipe.setOnRefreshListener(l);
    }

    /**
     * 关闭刷新
     */
    public void stopRefresh() {
        SwipeRefreshLayout swipe = getView(R.id.swipe);
        // Only changes the indicator when it is currently refreshing.
        if (swipe.isRefreshing()) {
            swipe.setRefreshing(false);
        }
    }

    /**
     * 开始刷新
     */
    public void startRefresh() {
        SwipeRefreshLayout swipe = getView(R.id.swipe);
        // Only starts the indicator when it isn't already running.
        if (!swipe.isRefreshing()) {
            swipe.setRefreshing(true);
        }
    }

    /**
     * 获取搜索关键字
     *
     * @return 关键字
     */
    public String getSearchKeyword() {
        EditText search = getView(R.id.et_search);
        return search.getText().toString();
    }

    /**
     * 重置筛选条件Tab文字
     */
    public void resetSortTabs() {
        // Re-running initTabs restores the default titles, colors and arrow tags and sets
        // selectedTab to -1. It does not close the popup or notify the listener.
        initTabs();
    }

    /**
     * 选中筛选选项
     *
     * @param entry 选中的项
     */
    public void onSortOptionSelected(int tabType, ValueEntry entry) {
        // Applies a choice without the popup: the listener is told and the tab relabeled as with a
        // click. entry is read for its value when a listener is set. Unlike onItemClick,
        // selectedTab keeps tabType afterwards.
        selectedTab = tabType;
        if (ObjectUtils.isNotNull(conditionSelectListener)) {
            conditionSelectListener.onConditionSelected(selectedTab, entry.getValue());
        }
        updateTabText(selectedTab, entry);

        // 该Tab图标设为下箭头
        int downArrowRes = Integer.parseInt(tabViews[tabType].getTag(R.id.loans_tab_tag_down).toString());
        // Shows the down arrow from the tag that updateTabText has just written, so a non-default
        // choice gets the highlighted arrow.
        tabViews[tabType].setCompoundDrawablesWithIntrinsicBounds(0, 0, downArrowRes, 0);
    }

    /**
     * 更新筛选条件Tab文字显示
     *
     * @param tabType 筛选条件类型：综合0、额度1、期限2、特色3
     * @param entry   选中的项
     */
    private void updateTabText(int tabType, ValueEntry entry) {
        // Needs a real tab, an entry and loaded options; otherwise the tab is left as it is.
        if (tabType != -1 && ObjectUtils.areNotNull(entry, searchCondition)) {
            List<ValueEntry> source = new ArrayList<>();
            switch (tabType) {
                case 0:
                    source = searchCondition.getOrder();
                    break;
                case 1:
                    source = searchCondition.getCreditLimit();
                    break;
                case 2:
                    source = searchCondition.getExpireDate();
                    break;
                case 3:
                    source = searchCondition.getFeature();
                    break;
                default:
                    break;
            }

            // 如果选中的为列表的第一项，即默认项，则Tab文字显示默认的筛选类型文字：综合、额度、期限、特色
            // 如果选中的为其他项，则Tab文字显示为对应的筛选项文字
            boolean isDefault = source.indexOf(entry) == 0;
            // Example: on the limit tab (1), picking the first option restores tabTitles[1] in the
            // normal color, while picking the third shows that option's name in the accent color.
            // indexOf relies on ValueEntry equality, so entry should come from that list.
            tabViews[tabType].setText(isDefault ? tabTitles[tabType] : entry.getName());
            int textColor = ContextCompat.getColor(getActivity(), isDefault ? R.color.color_common_font_first : R.color.colorAccent);
            tabViews[tabType].setTextColor(textColor);

            // The down and up arrows switch to their highlighted drawables together for a
            // non-default choice.
            int downArrowRes = isDefault ? R.drawable.ic_loans_search_product_tab_down_arrow
                    : R.drawable.ic_loans_search_product_tab_down_select_arrow;
            int upArrowRes = isDefault ? R.drawable.ic_loans_search_product_tab_up_arrow
                    : R.drawable.ic_loans_search_product_tab_up_select_arrow;

            // 设置Tab选中图标样式
            tabViews[tabType].setTag(R.id.loans_tab_tag_down, String.valueOf(downArrowRes));
            // Only the tags change here; the visible arrow changes when the tags are next read, by
            // the dismiss handler, a tab click or onSortOptionSelected.
            tabViews[tabType].setTag(R.id.loans_tab_tag_up, String.valueOf(upArrowRes));
        }
    }

    /**
     * 筛选条件选项选中监听
     */
    public interface OnSearchConditionSelectListener {

        /**
         * 筛选选项被选中
         *
         * @param tabType 选择的筛选条件类型：综合0、额度1、期限2、特色3
         * @param value   选中的筛选条件选项值
         */
        void onConditionSelected(int tabType, int value);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_loans_product;
    }
}
