/*
 * Fills the invite screen's counters and rank list, and runs its three rank tabs (all, month,
 * week). initWidget calls initTabs, which marks the first tab selected and gives all three tabs
 * one shared click handler. That handler maps the clicked view's tag to 0, 1 or 2, updates the
 * selected flags through updateTabSelection, then passes the index to the listener given through
 * setOnRankTabItemClickListener. If no listener is set, tab clicks do nothing, not even change the
 * highlight. The counter setters write their numbers straight into TextViews, some with a unit
 * suffix.
 */
package com.lorrilia.mmd.view.invite;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.view.BaseView;

/**
 * 邀请好友会话
 */
public class InviteFriendFragment extends BaseView {
    /**
     * The tabs in index order 0 all, 1 month, 2 week, so the index passed to updateTabSelection
     * picks the tab to mark. It stays null until initTabs runs.
     */
    private View[] tabViews;
    private OnRankTabItemClickListener rankTabListener;

    @Override
    public void initWidget() {
        super.initWidget();
        initTabs();
    }

    /**
     * 设置体验金数量
     *
     * @param count 体验金数
     */
    public void setExperienceCount(int count) {
        TextView tvExperience = getView(R.id.tv_experience);
        tvExperience.setText(String.valueOf(count));
    }

    /**
     * 设置邀请注册好友数量
     *
     * @param count 好友数
     */
    public void setFriendsRegisterCount(int count) {
        TextView tvFriendsRegister = getView(R.id.tv_friends_register);
        // Appends the unit 人, so a count of 3 shows as "3人".
        tvFriendsRegister.setText(count + "人");
    }

    /**
     * 设置待领取红包数量
     *
     * @param count 待领取数
     */
    public void setWaitGetCount(int count) {
        TextView tvWaitGet = getView(R.id.tv_wait_get);
        // Appends the unit 个, so a count of 2 shows as "2个".
        tvWaitGet.setText(count + "个");
    }

    /**
     * 设置排行榜选项卡切换监听
     *
     * @param listener 监听
     */
    public void setOnRankTabItemClickListener(OnRankTabItemClickListener listener) {
        rankTabListener = listener;
    }

    /**
     * 设置排行榜数据适配器
     *
     * @param adapter 数据适配器
     */
    public void setRankAdapter(BaseQuickAdapter adapter) {
        RecyclerView rvRank = getView(R.id.rv_rank);
        // 禁用滑动
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvRank.setLayoutManager(layoutManager);
        rvRank.setAdapter(adapter);
    }

    /**
     * 初始化排行榜类型选项卡
     */
    private void initTabs() {
        TextView tvTabAll = getView(R.id.tv_tab_all);
        TextView tvTabMonth = getView(R.id.tv_tab_month);
        TextView tvTabWeek = getView(R.id.tv_tab_week);

        tabViews = new View[]{tvTabAll, tvTabMonth, tvTabWeek};
        tvTabAll.setSelected(true);

        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the click is ignored entirely, including the selection
                // highlight.
                if (rankTabListener != null) {
                    int tabType;
                    // Each tab view must carry a tag from the layout, since toString is called on
                    // it. Any tag other than "all" or "month" maps to 2.
                    String tabKey = view.getTag().toString();
                    if (TextUtils.equals(tabKey, "all")) {
                        tabType = 0;
                    } else if (TextUtils.equals(tabKey, "month")) {
                        tabType = 1;
                    } else {
                        tabType = 2;
                    }
                    // The highlight is updated before the listener runs, so the listener already
                    // sees the new tab marked.
                    updateTabSelection(tabType);
                    rankTabListener.onTabSelected(tabType);
                }
            }
        };

        tvTabAll.setOnClickListener(tabListener);
        tvTabMonth.setOnClickListener(tabListener);
        tvTabWeek.setOnClickListener(tabListener);
    }

    /**
     * 更新选项卡选中状态
     *
     * @param index 选中索引
     */
    private void updateTabSelection(int index) {
        // Returns early for calls made before initTabs has filled the array.
        if (!ObjectUtils.isNotNull(tabViews)) {
            return;
        }

        for (int i = 0; i < tabViews.length; i++) {
            // When index is 0 to 2, exactly one tab ends up selected; any other index clears all
            // three.
            tabViews[i].setSelected(i == index);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_invite_friend;
    }

    /**
     * 定义排行榜 标签 选中监听
     */
    public interface OnRankTabItemClickListener {

        void onTabSelected(int type);
    }
}
