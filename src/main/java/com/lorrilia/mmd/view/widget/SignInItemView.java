/*
 * Renders one day of a seven-day sign-in strip: a date title, the day's ordinal label, and the
 * experience, food-coupon and cash rewards from the row data. bind sets every view again on each
 * call, so a reused item shows no state left over from an earlier row. It picks the cash text,
 * status icon, shade and title icon from the pair of status and sign_status. Dates are taken from
 * the current week, with position 0 standing for Sunday.
 */
package com.lorrilia.mmd.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.sign.SignInDetailData;
import com.lorrilia.mmd.common.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class SignInItemView extends FrameLayout {

    private TextView title;
    private TextView eachDay;
    private ImageView cashIcon;
    private TextView cashText;
    private TextView experienceText;
    private TextView foodStampText;
    private ImageView statusIcon;
    private FrameLayout shade;
    private ViewGroup content;


    public SignInItemView(@NonNull Context context) {
        this(context, null);
    }

    public SignInItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.widget_sign_in_day, this);
        content = (ViewGroup) findViewById(R.id.ll_widget_sign_in_content);
        title = (TextView) findViewById(R.id.tv_widget_sign_in_title);
        eachDay = (TextView) findViewById(R.id.tv_each_day);
        cashIcon = (ImageView) findViewById(R.id.iv_cash_sign_in);
        cashText = (TextView) findViewById(R.id.tv_cash_sign_in);
        experienceText = (TextView) findViewById(R.id.tv_experience_sign_in);
        foodStampText = (TextView) findViewById(R.id.tv_food_stamp_sign_in);
        statusIcon = (ImageView) findViewById(R.id.iv_status_sign_in);
        shade = (FrameLayout) findViewById(R.id.fl_shade);
    }

    public void bind(final int position, SignInDetailData.RowsBean data) {
        content.setAlpha(1f);

        title.setText(formatDate(position));
        eachDay.setText(dayLabel(position));
        // An empty or null exp or food_coupon string is shown as "0".
        experienceText.setText(String.format(getContext().getString(R.string.sign_item_experience),
                TextUtils.isEmpty(data.detail.exp) ? "0" : data.detail.exp));
        foodStampText.setText(String.format(getContext().getString(R.string.sign_item_food_stamp),
                TextUtils.isEmpty(data.detail.food_coupon) ? "0" : data.detail.food_coupon));
        // These base visibilities hide the cash reward when price is exactly "0". Status 1 and 2
        // keep them, while status 0 overrides them below.
        cashIcon.setVisibility("0".equals(data.detail.price) ? GONE : VISIBLE);
        cashText.setVisibility("0".equals(data.detail.price) ? GONE : VISIBLE);

        switch (data.status) {
            case 0: {
                cashText.setText(String.format(getContext().getString(R.string.sign_item_cash), data.detail.price));
                // With status 0 and sign_status 0, the cash reward is hidden and the status icon
                // and shade cover the item. Otherwise the cash shows as it does for other rows,
                // and the title gets the signed-in icon on its right.
                if (data.sign_status == 0) {
                    cashIcon.setVisibility(GONE);
                    cashText.setVisibility(GONE);
                    statusIcon.setVisibility(VISIBLE);
                    shade.setVisibility(VISIBLE);
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    cashIcon.setVisibility("0".equals(data.detail.price) ? GONE : VISIBLE);
                    cashText.setVisibility("0".equals(data.detail.price) ? GONE : VISIBLE);
                    statusIcon.setVisibility(GONE);
                    shade.setVisibility(GONE);
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sign_in_has, 0);
                }
                break;
            }
            case 1: {
                statusIcon.setVisibility(GONE);
                shade.setVisibility(GONE);
                // With status 1, a sign_status of 0 shows a generic cash label in place of the
                // amount.
                if (data.sign_status == 0) {
                    cashText.setText("现金奖励");
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    cashText.setText(String.format(getContext().getString(R.string.sign_item_cash), data.detail.price));
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sign_in_has, 0);
                }
                break;
            }
            case 2: {
                // Status 2 shows the generic label with no overlay and no title icon. Any other
                // status value keeps only the settings made before the switch.
                cashText.setText("现金奖励");
                statusIcon.setVisibility(GONE);
                shade.setVisibility(GONE);
                title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            }
        }

    }

    private String formatDate(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so position p is today when p
        // equals today - 1. On a Wednesday (4), for example, position 3 is today, position 4 is
        // tomorrow, and position 6 moves the calendar forward 3 days.
        int today = calendar.get(Calendar.DAY_OF_WEEK);
        if (today - 1 == position) {
            return "今天";
        }
        // On a Saturday no position reaches 7, so no item is labelled tomorrow.
        if (today == position) {
            return "明天";
        }
        // The shift of position + 1 - today days can be negative, which dates earlier positions to
        // past days of the same Sunday-based week.
        calendar.add(Calendar.DAY_OF_MONTH, (position + 1) - today);
        return DateUtils.formatDate(calendar.getTimeInMillis(), "MM.dd");
    }

    private String dayLabel(int position) {
        String label = "";
        // Positions outside 0 to 6 get an empty label.
        switch (position) {
            case 0:
                label = "第一天";
                break;
            case 1:
                label = "第二天";
                break;
            case 2:
                label = "第三天";
                break;
            case 3:
                label = "第四天";
                break;
            case 4:
                label = "第五天";
                break;
            case 5:
                label = "第六天";
                break;
            case 6:
                label = "第七天";
                break;
        }
        return label;
    }
}
