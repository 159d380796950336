/*
 * Builds the task wall, a pull-to-refresh page that lists cash, food-coupon and experience tasks
 * as TaskWallItemView rows. The host wires a refresh listener, toggles the spinner with
 * startRefresh and stopRefresh, and pushes a TaskWallData through setTaskData. setTaskData copies
 * point values from the food_coupons and exp parts and derives each row's completion flag from
 * is_first. The toolbar and the refresh spinner both use colorAccentNew.
 */
package com.lorrilia.mmd.view.active;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.user.TaskWallData;
import com.lorrilia.mmd.iface.IErrorView;
import com.lorrilia.mmd.view.AppDelegate;
import com.lorrilia.mmd.view.widget.TaskWallItemView;

public class TaskWallDelegate extends AppDelegate {

    @Override
    public IErrorView getErrorView() {
        return (IErrorView) getView(R.id.error_view);
    }

    @Override
    public Toolbar getToolbar() {
        // Recolours the toolbar each time it is fetched, so every caller of getToolbar gets it
        // already tinted.
        Toolbar toolbar = getView(R.id.toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccentNew));
        return toolbar;
    }

    @Override
    public TextView getTitleView() {
        return (TextView) getView(R.id.tv_title);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        SwipeRefreshLayout refreshLayout = getView(R.id.swipe);
        // Tints the refresh spinner to match the toolbar.
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccentNew));
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        SwipeRefreshLayout refreshLayout = getView(R.id.swipe);
        refreshLayout.setOnRefreshListener(onRefreshListener);
    }

    public void stopRefresh() {
        SwipeRefreshLayout refreshLayout = getView(R.id.swipe);
        // Hides the spinner; the host calls this once a load ends.
        refreshLayout.setRefreshing(false);
    }

    public void startRefresh() {
        SwipeRefreshLayout refreshLayout = getView(R.id.swipe);
        // Only shows the spinner: setRefreshing does not invoke the OnRefreshListener, so the
        // caller must start the load itself.
        refreshLayout.setRefreshing(true);
    }

    /**
     * data and its food_coupons, exp and is_first parts must be non-null, because each is read by
     * plain field access.
     */
    public void setTaskData(TaskWallData data) {
        // 现金
        TaskWallItemView cash_invite = getView(R.id.task_wall_earn_cash_invite_friend);
        TaskWallItemView cash_sign_in = getView(R.id.task_wall_earn_cash_sign_in);
        TaskWallItemView cash_loan = getView(R.id.task_wall_earn_cash_loan);

        // 粮票
        TaskWallItemView food_stamp_invite = getView(R.id.task_wall_earn_food_stamp_invite_friend);
        TaskWallItemView food_stamp_avatar = getView(R.id.task_wall_earn_food_stamp_modify_avatar);
        TaskWallItemView food_stamp_nick_name = getView(R.id.task_wall_earn_food_stamp_modify_nickname);
        TaskWallItemView food_stamp_wx = getView(R.id.task_wall_earn_food_stamp_subscription_wechat);
        TaskWallItemView food_stamp_bind_qq = getView(R.id.task_wall_earn_food_stamp_bind_qq);
        TaskWallItemView food_stamp_bind_wx = getView(R.id.task_wall_earn_food_stamp_bind_wechat);
        TaskWallItemView food_stamp_bind_alipay = getView(R.id.task_wall_earn_food_stamp_bind_alipay);
        TaskWallItemView food_stamp_every_day_loan = getView(R.id.task_wall_earn_food_stamp_every_day_loan);
        TaskWallItemView food_stamp_sign_in = getView(R.id.task_wall_earn_food_stamp_every_day_sign_in);

        // 经验
        TaskWallItemView experience_invite = getView(R.id.task_wall_earn_experience_invite_friend);
        TaskWallItemView experience_avatar = getView(R.id.task_wall_earn_experience_modify_avatar);
        TaskWallItemView experience_nick_name = getView(R.id.task_wall_earn_experience_modify_nickname);
        TaskWallItemView experience_wx = getView(R.id.task_wall_earn_experience_subscription_wechat);
        TaskWallItemView experience_bind_qq = getView(R.id.task_wall_earn_experience_bind_qq);
        TaskWallItemView experience_bind_wx = getView(R.id.task_wall_earn_experience_bind_wechat);
        TaskWallItemView experience_bind_alipay = getView(R.id.task_wall_earn_experience_bind_alipay);
        TaskWallItemView experience_every_day_loan = getView(R.id.task_wall_earn_experience_every_day_loan);
        TaskWallItemView experience_sign_in = getView(R.id.task_wall_earn_experience_every_day_sign_in);

        // 设置粮票分值
        food_stamp_invite.setScore(data.food_coupons.success_register);
        food_stamp_avatar.setScore(data.food_coupons.first_head);
        food_stamp_nick_name.setScore(data.food_coupons.first_nickname);
        food_stamp_wx.setScore(data.food_coupons.first_subwx);
        food_stamp_bind_qq.setScore(data.food_coupons.first_bind_qq);
        food_stamp_bind_wx.setScore(data.food_coupons.first_bind_wx);
        food_stamp_bind_alipay.setScore(data.food_coupons.first_bind_alipay);
        food_stamp_every_day_loan.setScore(data.food_coupons.every_day_request);
        // 设置经验分值
        experience_invite.setScore(data.exp.success_register);
        experience_avatar.setScore(data.exp.first_head);
        experience_nick_name.setScore(data.exp.first_nickname);
        experience_wx.setScore(data.exp.first_subwx);
        experience_bind_qq.setScore(data.exp.first_bind_qq);
        experience_bind_wx.setScore(data.exp.first_bind_wx);
        experience_bind_alipay.setScore(data.exp.first_bind_alipay);
        experience_every_day_loan.setScore(data.exp.every_day_request);
        // 设置是否已经完成
        cash_invite.setCompleteEnable(true);
        food_stamp_invite.setCompleteEnable(true);
        experience_invite.setCompleteEnable(true);
        // Every other row passes true exactly when its is_first flag is 0. The three sign-in rows
        // share sign_status, the cash loan row reads first_request, and the daily loan rows read
        // every_day_request. For example, first_head of 1 passes false to both avatar rows.
        cash_sign_in.setCompleteEnable(data.is_first.sign_status == 0);
        food_stamp_sign_in.setCompleteEnable(data.is_first.sign_status == 0);
        experience_sign_in.setCompleteEnable(data.is_first.sign_status == 0);
        cash_loan.setCompleteEnable(data.is_first.first_request == 0);
        food_stamp_avatar.setCompleteEnable(data.is_first.first_head == 0);
        experience_avatar.setCompleteEnable(data.is_first.first_head == 0);
        food_stamp_nick_name.setCompleteEnable(data.is_first.first_nickname == 0);
        experience_nick_name.setCompleteEnable(data.is_first.first_nickname == 0);
        food_stamp_wx.setCompleteEnable(data.is_first.first_subwx == 0);
        experience_wx.setCompleteEnable(data.is_first.first_subwx == 0);
        food_stamp_bind_qq.setCompleteEnable(data.is_first.first_bind_qq == 0);
        experience_bind_qq.setCompleteEnable(data.is_first.first_bind_qq == 0);
        food_stamp_bind_wx.setCompleteEnable(data.is_first.first_bind_wx == 0);
        experience_bind_wx.setCompleteEnable(data.is_first.first_bind_wx == 0);
        food_stamp_bind_alipay.setCompleteEnable(data.is_first.first_bind_alipay == 0);
        experience_bind_alipay.setCompleteEnable(data.is_first.first_bind_alipay == 0);
        food_stamp_every_day_loan.setCompleteEnable(data.is_first.every_day_request == 0);
        experience_every_day_loan.setCompleteEnable(data.is_first.every_day_request == 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_task_wall;
    }
}
