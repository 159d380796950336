/*
 * Binds sign-in rows to a week strip. Each row's adapter position picks a weekday label and a day
 * of the month in the current week, and a check icon is drawn when the row's sign_status is
 * non-zero. Position 0 is Sunday, matching Calendar's week order.
 */
package com.lorrilia.mmd.common.adpter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.sign.SignInDetailData;
import com.lorrilia.mmd.common.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActiveSignInAdapter extends BaseQuickAdapter<SignInDetailData.RowsBean, BaseViewHolder> {
    private String[] weekNames = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public ActiveSignInAdapter(@Nullable List<SignInDetailData.RowsBean> data) {
        super(R.layout.item_active_centre_sign, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignInDetailData.RowsBean item) {
        bindSignInDetail(helper, item);
    }

    /**
     * 填充签到详情
     */
    protected void bindSignInDetail(BaseViewHolder helper, SignInDetailData.RowsBean item) {
        int position = helper.getAdapterPosition();
        // Positions past 6 get no weekday label but still get a date, which then falls in a later
        // week.
        if (position < weekNames.length) {
            helper.setText(R.id.tv_week, weekNames[helper.getAdapterPosition()]);
        }
        helper.setText(R.id.tv_day, formatDayDate(position));
        TextView dayTextView = helper.getView(R.id.tv_day);
        // Only the end drawable is set. A sign_status of 0 clears it, so a recycled view drops the
        // icon of an earlier row.
        dayTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.sign_status == 0 ? 0 : R.drawable.ic_active_centre_sign_already, 0);
    }

    /**
     * 格式化日期
     *
     * @param day 本周第几天，0为周日
     */
    private String formatDayDate(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so day + 1 - week is the offset from today. On a
        // Wednesday (4), day 0 gives -3, the Sunday that starts the week.
        calendar.add(Calendar.DAY_OF_MONTH, (day + 1) - week);
        return DateUtils.formatDate(calendar.getTimeInMillis(), "d");
    }

}
