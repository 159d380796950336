/*
 * Deprecated invite-friend view that shows three stats, a rank list that does not scroll
 * vertically, and three rank tabs. initWidget builds the tabs once and selects the first. A tab
 * click turns the view's tag into an index, highlights that tab and reports the index to the
 * listener registered with setOnRankTabItemClickListener.
 */
package com.lorrilia.mmd.view.invite;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.view.AppDelegate;

/**
 * Description: 邀请好友视图
 */
@Deprecated
public class InviteFriendDelegate extends AppDelegate {

    /**
     * Callback for rank tab clicks, receiving 0 for all, 1 for month and 2 for week.
     */
    public interface OnRankTabItemClickListener {
        void onTabSelected(int index);
    }

    private OnRankTabItemClickListener listener;
    /**
     * Holds the three tabs in index order (all, month, week) so selectTab can highlight one by
     * position; it stays null until initTabs runs.
     */
    private View[] tabViews;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_invite_friend;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initTabs();
    }

    public void setExperience(int experience) {
        ((TextView) getView(R.id.tv_experience)).setText(String.valueOf(experience));
    }

    /**
     * Appends the unit 人 to the count, e.g. 5 becomes "5人".
     */
    public void setFriendsRegisterCount(int count) {
        ((TextView) getView(R.id.tv_friends_register)).setText(count + "人");
    }

    public void setWaitGetCount(int count) {
        ((TextView) getView(R.id.tv_wait_get)).setText(count + "个");
    }

    public void setOnRankTabItemClickListener(OnRankTabItemClickListener listener) {
        this.listener = listener;
    }

    public void setRankAdapter(BaseQuickAdapter adapter) {
        RecyclerView rvRank = getView(R.id.rv_rank);
        // The anonymous LinearLayoutManager turns off vertical scrolling of the rank RecyclerView.
        rvRank.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rvRank.setAdapter(adapter);
    }

    private void initTabs() {
        TextView tvTabAll = getView(R.id.tv_tab_all);
        TextView tvTabMonth = getView(R.id.tv_tab_month);
        TextView tvTabWeek = getView(R.id.tv_tab_week);
        tabViews = new View[]{tvTabAll, tvTabMonth, tvTabWeek};
        tvTabAll.setSelected(true);
        // One listener serves all three tabs. The highlight and the callback run only while a tab
        // listener is set, so clicks before setOnRankTabItemClickListener change nothing.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InviteFriendDelegate.this.listener != null) {
                    String tag = v.getTag().toString();
                    int position;
                    // Tag "all" maps to 0 and "month" to 1; any other tag, such as "week", falls
                    // through to 2.
                    if (TextUtils.equals(tag, "all")) {
                        position = 0;
                    } else if (TextUtils.equals(tag, "month")) {
                        position = 1;
                    } else {
                        position = 2;
                    }
                    selectTab(position);
                    InviteFriendDelegate.this.listener.onTabSelected(position);
                }
            }
        };
        tvTabAll.setOnClickListener(listener);
        tvTabMonth.setOnClickListener(listener);
        tvTabWeek.setOnClickListener(listener);
    }

    private void selectTab(int position) {
        if (ObjectHelper.isNotEmptyCollection(tabViews)) {
            for (int i = 0; i < tabViews.length; i++) {
                // Exactly one tab ends up selected, e.g. position 1 selects month and deselects
                // all and week.
                tabViews[i].setSelected(i == position);
            }
        }
    }
}
