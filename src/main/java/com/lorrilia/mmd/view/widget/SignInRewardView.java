/*
 * Inflates the sign-in reward layout into itself and keeps references to its day, experience, cash
 * and food-stamp views. Its only public behaviour is attaching a click listener to the
 * tv_sign_in_receiver_pocket view.
 */
package com.lorrilia.mmd.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.utils.ObjectHelper;

@Deprecated
public class SignInRewardView extends FrameLayout {

    private TextView continueDayText;
    private TextView experienceText;
    private TextView cashText;
    private TextView foodStampText;
    private LinearLayout cashLayout;

    public SignInRewardView(@NonNull Context context) {
        this(context, null);
    }

    public SignInRewardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // View.inflate with this as the root adds the layout's views as children, which the
        // lookups below depend on.
        View.inflate(getContext(), R.layout.widget_sign_in_reward, this);
        continueDayText = (TextView) findViewById(R.id.tv_sign_in_continue_day);
        experienceText = (TextView) findViewById(R.id.tv_sign_in_experience);
        cashText = (TextView) findViewById(R.id.tv_sign_in_cash);
        foodStampText = (TextView) findViewById(R.id.tv_sign_in_food_stamp);
        cashLayout = (LinearLayout) findViewById(R.id.ll_sign_in_cash);
    }

    public void setOnReceiverPocketListener(OnClickListener listener) {
        // The listener is attached only when it passes the helper check; otherwise the view keeps
        // whatever listener it already had.
        if (ObjectHelper.isNotEmptyCollection(listener)) {
            findViewById(R.id.tv_sign_in_receiver_pocket).setOnClickListener(listener);
        }
    }
}
