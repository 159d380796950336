/*
 * Shows a title and a day count split across three single-character text views. setDay pads the
 * count to three characters and writes one character into each view.
 */
package com.lorrilia.mmd.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrilia.mmd.R;

public class SignInTotalDay extends FrameLayout {

    private TextView title;
    private TextView day1;
    private TextView day2;
    private TextView day3;

    public SignInTotalDay(@NonNull Context context) {
        this(context, null);
    }

    public SignInTotalDay(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Both shorter constructors route through the three-argument one, so initView runs once
        // per instance.
        this(context, attrs, 0);
    }

    public SignInTotalDay(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_sign_in_total_day, this);
        title = (TextView) findViewById(R.id.tv_title);
        day1 = (TextView) findViewById(R.id.tv_day_1);
        day2 = (TextView) findViewById(R.id.tv_day_2);
        day3 = (TextView) findViewById(R.id.tv_day_3);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setDay(int day) {
        // temp[3 - len] supplies the zeros needed to reach three characters, so 7 becomes "007"
        // and 42 becomes "042".
        String temp[] = new String[]{"", "0", "00"};
        String str = String.valueOf(day);
        int len = str.length();
        // A count with more than three digits, such as 1000, is replaced by "0" and then displayed
        // as "000".
        if (len > 3) {
            str = "0";
            len = str.length();
        }
        String s = temp[3 - len] + str;
        this.day1.setText(s.substring(0, 1));
        this.day2.setText(s.substring(1, 2));
        this.day3.setText(s.substring(2, 3));
    }
}
