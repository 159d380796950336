/*
 * Shows the task wall, a swipe-refresh page of fixed TaskWallItemView rows filled from one
 * TaskWallData in bindTaskWall. The rows fall into three groups, cash, food coupons and
 * experience, matched by layout id. Scores come from food_coupons and exp, and whether each row
 * can still be completed comes from is_first. Refresh is driven from outside: a caller registers
 * the listener, starts and stops the spinner around loading, and passes the result to
 * bindTaskWall.
 */
package com.lorrilia.mmd.view.taskwall;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.user.TaskWallData;
import com.lorrilia.mmd.callback.Loader;
import com.lorrilia.mmd.view.BaseView;
import com.lorrilia.mmd.view.widget.TaskWallItemView;

/**
 * Hosts activity_task_wall and gives BaseView its error view, toolbar and title view by id.
 */
public class TaskWallActivity extends BaseView {

    @Override
    public Loader getErrorView() {
        return getView(R.id.error_view);
    }

    @Override
    public Toolbar getToolbar() {
        return getView(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return getView(R.id.tv_title);
    }

    @Override
    public void initWidget() {
        // Tints the refresh spinner with the accent colour once, during widget setup.
        super.initWidget();
        ((SwipeRefreshLayout) getView(R.id.swipe)).setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        ((SwipeRefreshLayout) getView(R.id.swipe)).setOnRefreshListener(onRefreshListener);
    }

    public void stopRefreshing() {
        ((SwipeRefreshLayout) getView(R.id.swipe)).setRefreshing(false);
    }

    /**
     * setRefreshing(true) only shows the spinner. SwipeRefreshLayout does not call the refresh
     * listener for it, so the caller must start loading itself.
     */
    public void startRefreshing() {
        ((SwipeRefreshLayout) getView(R.id.swipe)).setRefreshing(true);
    }

    /**
     * Rewrites every row on each call, so it can rerun after each refresh. It reads food_coupons,
     * exp and is_first without null checks, so all three must be present.
     */
    public void bindTaskWall(TaskWallData taskWallData) {
        // 赚现金，每一项
        TaskWallItemView cashInviteFriend = getView(R.id.task_wall_earn_cash_invite_friend);
        // The cash rows get only an enable state in this method, never a score.
        TaskWallItemView cashSignIn = getView(R.id.task_wall_earn_cash_sign_in);
        TaskWallItemView cashLoan = getView(R.id.task_wall_earn_cash_loan);

        // 赚零花，每一项
        TaskWallItemView foodInviteFriend = getView(R.id.task_wall_earn_food_stamp_invite_friend);
        TaskWallItemView foodModifyAvatar = getView(R.id.task_wall_earn_food_stamp_modify_avatar);
        TaskWallItemView foodModifyNickname = getView(R.id.task_wall_earn_food_stamp_modify_nickname);
        TaskWallItemView foodSubscriptionWechat = getView(R.id.task_wall_earn_food_stamp_subscription_wechat);
        TaskWallItemView foodBindQq = getView(R.id.task_wall_earn_food_stamp_bind_qq);
        TaskWallItemView foodBindWechat = getView(R.id.task_wall_earn_food_stamp_bind_wechat);
        TaskWallItemView foodBindAlipay = getView(R.id.task_wall_earn_food_stamp_bind_alipay);
        TaskWallItemView foodEveryDayLoan = getView(R.id.task_wall_earn_food_stamp_every_day_loan);
        TaskWallItemView foodEveryDaySignIn = getView(R.id.task_wall_earn_food_stamp_every_day_sign_in);

        // 赚体验，每一项
        TaskWallItemView expInviteFriend = getView(R.id.task_wall_earn_experience_invite_friend);
        TaskWallItemView expModifyAvatar = getView(R.id.task_wall_earn_experience_modify_avatar);
        TaskWallItemView expModifyNickname = getView(R.id.task_wall_earn_experience_modify_nickname);
        TaskWallItemView expSubscriptionWechat = getView(R.id.task_wall_earn_experience_subscription_wechat);
        TaskWallItemView expBindQq = getView(R.id.task_wall_earn_experience_bind_qq);
        TaskWallItemView expBindWechat = getView(R.id.task_wall_earn_experience_bind_wechat);
        TaskWallItemView expBindAlipay = getView(R.id.task_wall_earn_experience_bind_alipay);
        TaskWallItemView expEveryDayLoan = getView(R.id.task_wall_earn_experience_every_day_loan);
        TaskWallItemView expEveryDaySignIn = getView(R.id.task_wall_earn_experience_every_day_sign_in);

        /*
         * 绑定分值
         */
        foodInviteFriend.setScore(taskWallData.food_coupons.success_register);
        foodModifyAvatar.setScore(taskWallData.food_coupons.first_head);
        foodModifyNickname.setScore(taskWallData.food_coupons.first_nickname);
        foodSubscriptionWechat.setScore(taskWallData.food_coupons.first_subwx);
        foodBindQq.setScore(taskWallData.food_coupons.first_bind_qq);
        foodBindWechat.setScore(taskWallData.food_coupons.first_bind_wx);
        foodBindAlipay.setScore(taskWallData.food_coupons.first_bind_alipay);
        foodEveryDayLoan.setScore(taskWallData.food_coupons.every_day_request);

        // Experience uses the same field names as food coupons, so each food row and its
        // experience row read one key from different objects. For example, first_head feeds both
        // avatar rows. The every-day sign-in rows get no score here.
        expInviteFriend.setScore(taskWallData.exp.success_register);
        expModifyAvatar.setScore(taskWallData.exp.first_head);
        expModifyNickname.setScore(taskWallData.exp.first_nickname);
        expSubscriptionWechat.setScore(taskWallData.exp.first_subwx);
        expBindQq.setScore(taskWallData.exp.first_bind_qq);
        expBindWechat.setScore(taskWallData.exp.first_bind_wx);
        expBindAlipay.setScore(taskWallData.exp.first_bind_alipay);
        expEveryDayLoan.setScore(taskWallData.exp.every_day_request);

        /*
         * 绑定是否完成，邀请好友始终可用，其余为 0 时可用
         */
        cashInviteFriend.setCompleteEnable(true);
        // The invite friend rows stay completable whatever is_first holds.
        foodInviteFriend.setCompleteEnable(true);
        expInviteFriend.setCompleteEnable(true);

        // One sign_status drives the sign-in row in all three groups. A value of 0 leaves all
        // three completable, and any other value disables them together.
        cashSignIn.setCompleteEnable(taskWallData.is_first.sign_status == 0);
        foodEveryDaySignIn.setCompleteEnable(taskWallData.is_first.sign_status == 0);
        expEveryDaySignIn.setCompleteEnable(taskWallData.is_first.sign_status == 0);

        // The cash loan row follows first_request, while the food and experience daily loan rows
        // below follow every_day_request.
        cashLoan.setCompleteEnable(taskWallData.is_first.first_request == 0);

        // From here on, each is_first flag is shared by its food and experience rows, and 0 makes
        // both completable.
        foodModifyAvatar.setCompleteEnable(taskWallData.is_first.first_head == 0);
        expModifyAvatar.setCompleteEnable(taskWallData.is_first.first_head == 0);

        foodModifyNickname.setCompleteEnable(taskWallData.is_first.first_nickname == 0);
        expModifyNickname.setCompleteEnable(taskWallData.is_first.first_nickname == 0);

        foodSubscriptionWechat.setCompleteEnable(taskWallData.is_first.first_subwx == 0);
        expSubscriptionWechat.setCompleteEnable(taskWallData.is_first.first_subwx == 0);

        foodBindQq.setCompleteEnable(taskWallData.is_first.first_bind_qq == 0);
        expBindQq.setCompleteEnable(taskWallData.is_first.first_bind_qq == 0);

        foodBindWechat.setCompleteEnable(taskWallData.is_first.first_bind_wx == 0);
        expBindWechat.setCompleteEnable(taskWallData.is_first.first_bind_wx == 0);

        foodBindAlipay.setCompleteEnable(taskWallData.is_first.first_bind_alipay == 0);
        expBindAlipay.setCompleteEnable(taskWallData.is_first.first_bind_alipay == 0);

        foodEveryDayLoan.setCompleteEnable(taskWallData.is_first.every_day_request == 0);
        expEveryDayLoan.setCompleteEnable(taskWallData.is_first.every_day_request == 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_task_wall;
    }

}
