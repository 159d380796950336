/*
 * Drives a credit-card product screen with four filter tabs, a bank drop-down popup under the app
 * bar, pull-to-refresh, and a product list whose adapter the host supplies. initWidget builds the
 * tabs, the popup and the refresh colors. setSearchCondition must run next: it fills the tab
 * titles and creates the bank list adapter that showSortPopup needs. A tap on one of the first
 * three tabs highlights it and reports one-hot flags through OnTabSelectListener, while the fourth
 * tab toggles the popup and a bank pick reports that bank's value. The bank tab's arrow drawables
 * are kept as resource ids in view tags, so the open and dismiss paths can swap them.
 */
package com.lorrilia.mmd.view.card;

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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.card.SearchCondition;
import com.lorrilia.mmd.bean.other.ValueEntry;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.iface.IErrorView;
import com.lorrilia.mmd.view.AppDelegate;

import java.util.List;

public class CreditCardDelegate extends AppDelegate implements BaseQuickAdapter.OnItemClickListener {
    private String[] tabTitles;
    private TextView[] tabTextViews;

    /**
     * Underlines exist for the first three tabs only, so selectTab loops over just those three.
     */
    private View[] tabLines;

    private PopupWindow sortPopup;

    private OnTabSelectListener tabSelectListener;
    private SearchConditionAdapter conditionAdapter;

    /**
     * This is null until setSearchCondition runs, and while it is null updateBankTab treats every
     * bank as a real selection.
     */
    private SearchCondition searchCondition;

    @Override
    public IErrorView getErrorView() {
        return (IErrorView) get(R.id.error_view);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        initTabs();
        initSortPopup();
        initSwipeRefresh();

        get(R.id.appbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The app bar anchors the popup, so a tap on it closes the bank list.
                dismissSortPopup();
            }
        });
    }

    @Override
    public TextView getTitleView() {
        return (TextView) get(R.id.tv_title);
    }

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) get(R.id.toolbar);
    }

    /**
     * Handles a pick in the bank popup, where only ValueEntry rows act. The tab is relabelled
     * before the popup is dismissed because the dismiss listener reads the down-arrow tag that
     * updateBankTab has just rewritten. In the reverse order the previous arrow would come back.
     * The listener gets zeros in the three flag slots and the bank's value in the last.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object object = adapter.getData().get(position);
        if (object instanceof ValueEntry) {
            ValueEntry bank = (ValueEntry) object;
            updateBankTab(bank);
            if (ObjectHelper.isNotNull(tabSelectListener))
                tabSelectListener.onTabSelect(0, 0, 0, bank.getValue());
        }
        dismissSortPopup();
    }

    /**
     * Sets default titles and color on the four tab title views, and gives only the bank tab a
     * down arrow plus tags naming both arrow drawables. Each tab container is tagged with its
     * index so that one shared click listener can tell the tabs apart.
     */
    private void initTabs() {
        tabTextViews = new TextView[]{
                (TextView) get(R.id.tab_recommend).findViewById(R.id.tv_title),
                (TextView) get(R.id.tab_limit).findViewById(R.id.tv_title),
                (TextView) get(R.id.tab_quick).findViewById(R.id.tv_title),
                (TextView) get(R.id.tab_bank).findViewById(R.id.tv_title)
        };

        // the bank tab has no underline
        tabLines = new View[]{
                get(R.id.tab_recommend).findViewById(R.id.line),
                get(R.id.tab_limit).findViewById(R.id.line),
                get(R.id.tab_quick).findViewById(R.id.line)
        };

        tabTitles = new String[]{
                getActivity().getString(R.string.card_recommend),
                getActivity().getString(R.string.card_limit),
                getActivity().getString(R.string.card_quick),
                getActivity().getString(R.string.card_bank)
        };

        for (int i = 0; i < tabTitles.length; i++) {
            tabTextViews[i].setText(tabTitles[i]);
            tabTextViews[i].setTextColor(ContextCompat.getColor(getActivity(), R.color.color_common_font_first));
            if (i == tabTextViews.length - 1) {
                tabTextViews[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_loans_search_product_tab_down_arrow, 0);
                tabTextViews[i].setTag(R.id.loans_tab_tag_down, R.drawable.ic_loans_search_product_tab_down_arrow);
                tabTextViews[i].setTag(R.id.loans_tab_tag_up, R.drawable.ic_loans_search_product_tab_up_arrow);
            }
        }

        View.OnClickListener listener = new OnTabClickListener();
        get(R.id.tab_recommend).setOnClickListener(listener);
        get(R.id.tab_recommend).setTag(0);
        get(R.id.tab_limit).setOnClickListener(listener);
        get(R.id.tab_limit).setTag(1);
        get(R.id.tab_quick).setOnClickListener(listener);
        get(R.id.tab_quick).setTag(2);
        get(R.id.tab_bank).setOnClickListener(listener);
        get(R.id.tab_bank).setTag(3);
    }

    /**
     * Routes a tab tap by its index tag. A tap on the bank tab while its popup is open only closes
     * the popup, which gives toggle behaviour.
     */
    private class OnTabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int position = Integer.parseInt(view.getTag().toString());

            if (3 == position && ObjectHelper.isNotNull(sortPopup) && sortPopup.isShowing()) {
                sortPopup.dismiss();
                return;
            }

            // For index 3 this opens the popup instead, and no listener call follows, because the
            // bank choice is reported later from onItemClick.
            selectTab(position);

            if (ObjectHelper.isNotNull(tabSelectListener)) {
                // The flags are one-hot in tab order, so the limit tab (1) sends (0, 1, 0, 0), and
                // any open bank popup is closed.
                if (position == 0) {
                    tabSelectListener.onTabSelect(1, 0, 0, 0);
                    dismissSortPopup();
                } else if (position == 1) {
                    tabSelectListener.onTabSelect(0, 1, 0, 0);
                    dismissSortPopup();
                } else if (position == 2) {
                    tabSelectListener.onTabSelect(0, 0, 1, 0);
                    dismissSortPopup();
                }
            }

        }
    }

    /**
     * The popup is created unfocusable and not outside-touchable, so a touch outside it does not
     * close it. Here it closes through dismissSortPopup, the bank-tab toggle or an item click.
     */
    private void initSortPopup() {
        View sortPopupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_loans_sort, null, false);
        sortPopup = new PopupWindow(sortPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        sortPopup.setBackgroundDrawable(new ColorDrawable(0));
        sortPopup.setOutsideTouchable(false);
        // On every dismiss the shade is hidden and the bank tab gets back whatever down arrow its
        // tag names now. After a bank is chosen, that may be the accent variant.
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                get(R.id.shade).setVisibility(View.GONE);

                int resId = Integer.parseInt(tabTextViews[3].getTag(R.id.loans_tab_tag_down).toString());
                tabTextViews[3].setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
            }
        });
    }

    private void initSwipeRefresh() {
        SwipeRefreshLayout swipeRefreshLayout = get(R.id.swipe);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));
    }

    private class SearchConditionAdapter extends BaseQuickAdapter<ValueEntry, BaseViewHolder> {
        SearchConditionAdapter(@Nullable List<ValueEntry> data) {
            super(R.layout.item_loans_search_condition, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ValueEntry item) {
            bindCondition(helper, item);
        }

        /**
         * A row is drawn in the accent color when its name equals the bank tab's current text, so
         * a chosen bank stays highlighted on the next open. Once the first entry restores the
         * default title, no row matches unless one has that same name.
         */
        protected void bindCondition(BaseViewHolder holder, ValueEntry item) {
            String name = item.getName();
            String tab = tabTextViews[3].getText().toString();

            holder.setTextColor(R.id.tv_condition, ContextCompat.getColor(getActivity(), TextUtils.equals(name, tab) ? R.color.colorAccent : R.color.color_common_font_second));
            holder.setText(R.id.tv_condition, name);
        }
    }

    /**
     * This needs conditionAdapter from setSearchCondition. The rebind recomputes the highlighted
     * row from the current tab text before the list is shown.
     */
    private void showSortPopup() {
        get(R.id.shade).setVisibility(View.VISIBLE);
        conditionAdapter.notifyDataSetChanged();
        sortPopup.showAsDropDown(get(R.id.appbar), 0, 0);
    }

    /**
     * Positions 0 to 2 recolor and underline the three sort tabs and leave the bank tab alone.
     * Position 3 sets the up arrow from its tag and opens the popup, but only when the popup
     * exists and is not already showing.
     */
    private void selectTab(int position) {
        if (position < tabTextViews.length - 1) {
            for (int i = 0; i < tabTextViews.length - 1; i++) {
                int isSelect = position == i ? 1 : 0;
                int colorId = isSelect == 1 ? R.color.colorAccent : R.color.color_common_font_first;
                tabTextViews[i].setTextColor(ContextCompat.getColor(getActivity(), colorId));
                tabLines[i].setVisibility(isSelect == 1 ? View.VISIBLE : View.GONE);
            }
        } else {
            if (ObjectHelper.isNotNull(sortPopup) && !sortPopup.isShowing()) {
                String arrow = tabTextViews[position].getTag(R.id.loans_tab_tag_up).toString();
                int resId = Integer.parseInt(arrow);
                tabTextViews[position].setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);

                showSortPopup();
            }
        }
    }

    /**
     * Chooses between reset and selection by the entry's index in the condition's bank list. Index
     * 0 restores the default title, plain color and plain arrows, and any other entry shows its
     * name in the accent color with highlighted arrows. The arrow ids only go into the tags, so
     * they take effect on the next open or dismiss.
     */
    private void updateBankTab(ValueEntry bank) {
        if (ObjectHelper.isNotNull(bank)) {
            int isSelect = ObjectHelper.isNotNull(searchCondition) && searchCondition.getBank().indexOf(bank) == 0 ? 1 : 0;
            tabTextViews[tabTextViews.length - 1].setText(isSelect == 1 ? tabTitles[tabTextViews.length - 1] : bank.getName());
            int colorId = isSelect == 1 ? R.color.color_common_font_first : R.color.colorAccent;
            tabTextViews[tabTextViews.length - 1].setTextColor(ContextCompat.getColor(getActivity(), colorId));
            int down = isSelect == 1 ? R.drawable.ic_loans_search_product_tab_down_arrow : R.drawable.ic_loans_search_product_tab_down_select_arrow;
            int up = isSelect == 1 ? R.drawable.ic_loans_search_product_tab_up_arrow : R.drawable.ic_loans_search_product_tab_up_select_arrow;
            tabTextViews[tabTextViews.length - 1].setTag(R.id.loans_tab_tag_down, String.valueOf(down));
            tabTextViews[tabTextViews.length - 1].setTag(R.id.loans_tab_tag_up, String.valueOf(up));
        }
    }

    public boolean isSortPopupShowing() {
        return ObjectHelper.isNotNull(sortPopup) && sortPopup.isShowing();
    }

    public void dismissSortPopup() {
        if (ObjectHelper.isNotNull(sortPopup) && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        ((SwipeRefreshLayout) get(R.id.swipe)).setOnRefreshListener(listener);
    }

    public void stopRefreshing() {
        ((SwipeRefreshLayout) get(R.id.swipe)).setRefreshing(false);
    }

    public void setTabSelectListener(OnTabSelectListener listener) {
        this.tabSelectListener = listener;
    }

    /**
     * The condition must be non-null. This highlights the first tab without notifying the listener
     * and fills the three tab titles from the condition's names. It then replaces the popup
     * adapter with a new one over the bank list, and the cast requires the popup's content view to
     * be a RecyclerView.
     */
    public void setSearchCondition(SearchCondition condition) {
        this.searchCondition = condition;

        selectTab(0);

        tabTextViews[0].setText(condition.getIntro().getName());
        tabTextViews[1].setText(condition.getLargeAmount().getName());
        tabTextViews[2].setText(condition.getFast().getName());

        if (ObjectHelper.isNotNull(sortPopup)) {
            RecyclerView popupRecyclerView = (RecyclerView) sortPopup.getContentView();
            popupRecyclerView.setNestedScrollingEnabled(true);
            conditionAdapter = new SearchConditionAdapter(condition.getBank());
            conditionAdapter.setOnItemClickListener(this);
            popupRecyclerView.setAdapter(conditionAdapter);
        }
    }

    public void setProductAdapter(BaseQuickAdapter adapter) {
        ((RecyclerView) get(R.id.rv_product)).setAdapter(adapter);
    }

    /**
     * Receives one int per tab. A tab tap passes 1 in the tapped slot and 0 elsewhere, while a
     * bank pick passes 0 in the first three slots and the bank's value in the last.
     */
    public interface OnTabSelectListener {
        void onTabSelect(int recommend, int limit, int quick, int bank);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cards_product;
    }
}
