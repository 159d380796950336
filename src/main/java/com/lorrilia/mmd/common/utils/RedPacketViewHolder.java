/*
 * Drives a red-packet popup. The constructor inflates pop_open_red_packet and routes open and
 * enter taps to onClick, and createPopup shows that view centered over a parent. Tapping open
 * starts the frame animation and calls the listener's onOpenClicked. showResult then stops the
 * animation and switches the view to its finished state, showing either the amount or a none-money
 * message. The animation field doubles as a busy flag between these steps.
 */
package com.lorrilia.mmd.common.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.widget.FrameAnimation;

import java.text.DecimalFormat;

public final class RedPacketViewHolder implements View.OnClickListener {
    private Context context;
    private View rootView;
    private ImageView openView;
    private ImageView backgroundView;
    private TextView titleView;
    private TextView moneyView;
    private TextView enterView;
    /**
     * Optional; each callback is skipped when it is unset.
     */
    private OnRedPacketDialogClickListener listener;

    /**
     * Non-null from startOpenAnimation until stopOpenAnimation; while set, further open taps are
     * ignored.
     */
    private FrameAnimation animation;
    private final int frameDuration = 95;
    /**
     * Drawables played in array order; a repeated entry is shown again at its place in the
     * sequence.
     */
    private int[] frames = new int[]{
            R.drawable.icon_open_red_packet1,
            R.drawable.icon_open_red_packet2,
            R.drawable.icon_open_red_packet3,
            R.drawable.icon_open_red_packet4,
            R.drawable.icon_open_red_packet5,
            R.drawable.icon_open_red_packet6,
            R.drawable.icon_open_red_packet7,
            R.drawable.icon_open_red_packet7,
            R.drawable.icon_open_red_packet8,
            R.drawable.icon_open_red_packet9,
            R.drawable.icon_open_red_packet4,
            R.drawable.icon_open_red_packet10,
            R.drawable.icon_open_red_packet11
    };


    public RedPacketViewHolder(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_open_red_packet, null);
        openView = (ImageView) rootView.findViewById(R.id.iv_open);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_bg);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        moneyView = (TextView) rootView.findViewById(R.id.tv_money);
        enterView = (TextView) rootView.findViewById(R.id.tv_enter);
        openView.setOnClickListener(this);
        enterView.setOnClickListener(this);
    }

    /**
     * 创建窗口
     */
    public PopupWindow createPopup(@NonNull View parent) {
        // Builds a new window on each call and keeps no reference to it, so dismissing it is up to
        // the caller.
        return new PopWindowController
                .Builder()
                .setContext(context)
                .setContentView(rootView)
                .setParentView(parent)
                .setHeight((int) context.getResources().getDimension(R.dimen.invite_open_redpacket_bg_height))
                .setWidth((int) context.getResources().getDimension(R.dimen.invite_open_redpacket_bg_width))
                .setGravity(Gravity.CENTER)
                .build()
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_open:
                // Repeat taps during the animation return early, so onOpenClicked fires at most
                // once per open cycle.
                if(ObjectHelper.isNotEmptyCollection(animation)){//防止频繁点击
                    return;
                }
                startOpenAnimation();
                if (ObjectHelper.isNotEmptyCollection(listener)) {
                    listener.onOpenClicked();
                }
                break;
            case R.id.tv_enter:
                if (ObjectHelper.isNotEmptyCollection(listener)) {
                    listener.onEnterClicked();
                }
                break;
        }
    }

    /**
     * 打开红包,显示金额
     */
    public void showResult(double money){
        stopOpenAnimation();
        showMoney(money);
    }

    /**
     * 显示红包领取结果
     */
    public void showMoney(double money) {
        showFinishedState();
        if (money > 0) {
            titleView.setVisibility(View.VISIBLE);
            enterView.setText("收入囊中");
            // The pattern has no grouping and drops trailing zeros while keeping up to 11
            // decimals: 1.50 shows as "1.5元", and 2.0 as "2元".
            String hongbao = new DecimalFormat("###################.###########").format(money);
            String resultMoney = hongbao + "元";
            moneyView.setText(resultMoney);
        } else {
            // Zero or negative amounts hide the title and show the none-money string at 24 sp.
            titleView.setVisibility(View.GONE);
            enterView.setText("扎心了");
            moneyView.setTextSize(24);
            moneyView.setText(R.string.invite_open_packet_none_money);
        }
    }

    public void startOpenAnimation() {
        animation = new FrameAnimation(openView, frames, frameDuration, true);
        animation.setListener(new FrameAnimation.AnimationListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onCancel() {
                // On cancel the button goes back to the first frame's image.
                openView.setImageResource(R.drawable.icon_open_red_packet1);
            }
        });
    }

    public void stopOpenAnimation() {
        if (animation != null) {
            // Clearing the field lets open taps through again.
            animation.stop();
            animation = null;
        }
    }

    public void setOnRedPacketDialogClickListener(OnRedPacketDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * Swaps in the opened background and hides the open button; it runs before the text is set, so
     * both outcomes share it.
     */
    private void showFinishedState() {
        backgroundView.setImageResource(R.drawable.ic_open_red_packet_finish);
        openView.setVisibility(View.INVISIBLE);
        enterView.setVisibility(View.VISIBLE);
        moneyView.setVisibility(View.VISIBLE);
    }


    public interface OnRedPacketDialogClickListener {
        void onOpenClicked();

        void onEnterClicked();
    }
}
