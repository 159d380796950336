/*
 * Builds and shows centered prize and notice popups from one shared helper instance. showPrizeTip
 * inflates pop_tip_prize, fills its image, text and button by a numeric type, and hands the view
 * to PopWindowController to show over the parent. It also wires the button to close that same
 * popup. showCommonPopup first closes the popup shown last, then does the same for any layout.
 * Both store the window they show in the popup field, and dismissPopup acts on that field, so only
 * the most recent popup can be closed through it.
 */
package com.lorrilia.mmd.common.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.presenter.active.TaskWallActivityPresenter;

/**
 * describe:
 * 签到
 */
public final class PrizeHelper {
    /**
     * Created lazily by getInstance; the outer null check lets calls that find it already set skip
     * the lock.
     */
    private static PrizeHelper instance;
    /**
     * The window most recently shown by either show method; showPrizeTip replaces it without
     * dismissing the old one.
     */
    private PopupWindow popup;

    public static PrizeHelper getInstance() {
        if (instance == null) {
            synchronized (PrizeHelper.class) {
                if (instance == null) {
                    instance = new PrizeHelper();
                }
            }
        }
        return instance;
    }

    private PrizeHelper() {
    }

    /**
     * 根据type显示对应的奖励信息
     */
    public PopupWindow showPrizeTip(@NonNull Context context, int type, String award, @NonNull View parent, PopWindowController.OnDismissListener onDismissListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_tip_prize, null, false);
        ImageView image = (ImageView) view.findViewById(R.id.iv_tip_prize);
        TextView desc = (TextView) view.findViewById(R.id.tv_desc);
        TextView enter = (TextView) view.findViewById(R.id.tv_enter);
        SpannableStringBuilder spanBuilder = null;
        String text ;
        // Types 0, 2, 3, 4 and 5 are handled; any other type leaves the layout's own image, text
        // and button label as inflated.
        switch (type) {
            case 0:
                // 抽奖消耗提示
                text = "抽奖1次将消耗" + award + "粮票";
                spanBuilder = new SpannableStringBuilder(text);
                // Colours just the award: the suffix is two characters, so for award "10" the text
                // is 11 characters and the span covers 7 to 9.
                spanBuilder.setSpan(new ForegroundColorSpan(Color.RED), text.length() - 2 - award.length(), text.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                desc.setText(spanBuilder);
                enter.setText(R.string.i_see);
                break;
            case 4:
                // 未中奖
                image.setImageResource(R.drawable.prize_tip_none);
                image.setVisibility(View.VISIBLE);
                desc.setText("谢谢参与");
                enter.setText("好吧");
                break;
            case 3:
                // 现金奖励
                spanBuilder = new SpannableStringBuilder("+" + award + "现金");
                // Colours the plus sign and the amount, so award "1.5" gives the span 0 to 4 over
                // "+1.5".
                spanBuilder.setSpan(new ForegroundColorSpan(Color.RED), 0, award.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                image.setImageResource(R.drawable.ic_sign_in_receiver_money);
                image.setVisibility(View.VISIBLE);
                desc.setText(spanBuilder);
                enter.setText(R.string.receiver_pocket);
                break;
            case 2:
                // 粮票奖励
                String integer = ((int) Float.parseFloat(award)) + "";
                spanBuilder = new SpannableStringBuilder("+" + integer + "粮票");
                spanBuilder.setSpan(new ForegroundColorSpan(Color.RED), 0, integer.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                image.setImageResource(R.drawable.ic_sign_in_receiver_food_stamp);
                image.setVisibility(View.VISIBLE);
                desc.setText(spanBuilder);
                enter.setText(R.string.receiver_pocket);
                break;
            case 5:
                // 粮票不足
                desc.setText("粮票不足，无法翻牌，快去赚粮票玩转翻牌吧！");
                enter.setText("赚粮票");
                break;
            default:
                break;
        }
        // The shown window is also stored in the shared field, so a later showCommonPopup or
        // dismissPopup acts on it.
        popup = new PopWindowController
                .Builder()
                .setContext(context)
                .setContentView(view)
                .setParentView(parent)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth((int) context.getResources().getDimension(R.dimen.pop_prize_tip_width))
                .setOnDismissListener(onDismissListener)
                .setGravity(Gravity.CENTER)
                .build()
                .show();
        // Captures this call's window so the button closes its own popup even after another show
        // call has replaced the field.
        final PopupWindow shown = popup;
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the popup this button belongs to.
                if (shown != null && shown.isShowing()) {
                    shown.dismiss();
                }
                // For type 5 (not enough stamps) the button also opens the task wall after closing
                // the tip.
                if (type == 5) {
                    context.startActivity(new Intent(context, TaskWallActivityPresenter.class));
                }
            }
        });
        return popup;
    }

    /**
     * Same as the five-argument form, with no dismiss listener.
     */
    public PopupWindow showPrizeTip(@NonNull Context context, int type,
                                    String award, @NonNull View parent) {

        return showPrizeTip(context, type, award, parent, null);
    }


    public PopupWindow showCommonPopup(@NonNull Context context, int layoutId,
                                       @NonNull View parent) {
        // Closes whatever window the field last held before the new one is built.
        dismissPopup();
        View contentView = LayoutInflater.from(context).inflate(layoutId, null);
        // The close button is optional: layouts without task_wall_i_see get no click handler here.
        View iSee=contentView.findViewById(R.id.task_wall_i_see);
        if(iSee!=null){
            iSee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses the field's window, which is this popup unless another show call
                    // has run since.
                    dismissPopup();
                }
            });
        }

        popup = new PopWindowController
                .Builder()
                .setContext(context)
                .setContentView(contentView)
                .setParentView(parent)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth((int) context.getResources().getDimension(R.dimen.pop_common_margin_width))
                .setGravity(Gravity.CENTER)
                .build()
                .show();
        return popup;
    }



    private void dismissPopup() {
        // Does nothing when the field fails the ObjectHelper.isNotEmptyCollection check or the
        // window is already hidden.
        if (ObjectHelper.isNotEmptyCollection(popup) && popup.isShowing()) {
            popup.dismiss();
        }
    }

}
