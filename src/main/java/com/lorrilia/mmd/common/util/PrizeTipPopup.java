/*
 * Shows prize tip popups through CustomPopupWindow from one lazily created shared instance.
 * showPrizeTip fills the prize layout according to a numeric prize type, highlights the amount in
 * red, and wires its button to close the popup and, for type 5, open the task wall screen.
 * showTaskWallTip shows a layout chosen by the caller and first closes the popup stored earlier.
 * Both store the latest popup in one shared field, which dismissPopup acts on.
 */
package com.lorrilia.mmd.common.util;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
 * PrizeTipPopup单例工厂
 */
public final class PrizeTipPopup {
    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static PrizeTipPopup instance;

    private PrizeTipPopup() {
    }

    public static PrizeTipPopup getInstance() {
        if (instance == null) {
            synchronized (PrizeTipPopup.class) {
                if (instance == null) {
                    instance = new PrizeTipPopup();
                }
            }
        }
        return instance;
    }

    /**
     * Latest popup shown by either method, replaced on each show.
     */
    private PopupWindow popupWindow;

    /**
     * Does not dismiss an earlier popup first, unlike showTaskWallTip. The enter button later
     * dismisses the popup it belongs to.
     */
    public PopupWindow showPrizeTip(@NonNull final Context context, final int prizeType, String prizeNumber,
                                    @NonNull View parentView, CustomPopupWindow.DismissListener dismissListener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_tip_prize, null, false);
        ImageView iconTip = (ImageView) contentView.findViewById(R.id.iv_tip_prize);
        TextView tipContent = (TextView) contentView.findViewById(R.id.tv_desc);
        TextView tipEnter = (TextView) contentView.findViewById(R.id.tv_enter);
        SpannableStringBuilder prizeMessage;
        // A type with no case here, such as 1, leaves the layout's own text, icon and button label
        // in place.
        switch (prizeType) {
            //抽奖消耗提示
            case 0: {
                prizeMessage = new SpannableStringBuilder("抽奖1次将消耗" + prizeNumber + "粮票");
                // The red span covers only the number: for prizeNumber 10 the text is 11
                // characters long and the span runs from 11 - 2 - 2 = 7 to 9.
                prizeMessage.setSpan(new ForegroundColorSpan(0xffff0000), prizeMessage.length() - 2 - prizeNumber.length(),
                        prizeMessage.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipContent.setText(prizeMessage);
                tipEnter.setText(R.string.i_see);
                break;
            }
            //粮票
            case 2: {
                // The number is parsed as a float and cut toward zero, so 12.8 shows as 12; text
                // that is not a number throws NumberFormatException.
                String prizeData = "" + (int) Float.parseFloat(prizeNumber);
                prizeMessage = new SpannableStringBuilder("+" + prizeData + "粮票");
                // The span covers the plus sign and the digits, so for +12粮票 it runs from 0 to 3.
                prizeMessage.setSpan(new ForegroundColorSpan(0xffff0000), 0, prizeData.length() + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipContent.setText(prizeMessage);
                iconTip.setImageResource(R.drawable.ic_sign_in_receiver_food_stamp);
                iconTip.setVisibility(View.VISIBLE);
                tipEnter.setText(R.string.receiver_pocket);
                break;
            }
            //现金
            case 3: {
                prizeMessage = new SpannableStringBuilder("+" + prizeNumber + "现金");
                // The raw text is used here, so 8.50 stays 8.50 and the span from 0 to 5 covers
                // +8.50.
                prizeMessage.setSpan(new ForegroundColorSpan(0xffff0000), 0, prizeNumber.length() + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipContent.setText(prizeMessage);
                iconTip.setImageResource(R.drawable.ic_sign_in_receiver_money);
                iconTip.setVisibility(View.VISIBLE);
                tipEnter.setText(R.string.receiver_pocket);
                break;
            }
            //谢谢参与
            case 4: {
                iconTip.setImageResource(R.drawable.prize_tip_none);
                iconTip.setVisibility(View.VISIBLE);
                tipContent.setText("谢谢参与");
                tipEnter.setText("好吧");
                break;
            }
            //粮票不足
            case 5: {
                tipContent.setText("粮票不足，无法翻牌，快去赚粮票玩转翻牌吧！");
                tipEnter.setText("赚粮票");
                break;
            }
        }
        // The popup is kept both in the shared field and in a local final copy, so the button
        // below closes this popup even after a later call has replaced the field.
        final PopupWindow shownPopup = popupWindow = new CustomPopupWindow.Builder().setContext(context).setContentView(contentView).setParentView(parentView).setHeight
                (ViewGroup.LayoutParams.WRAP_CONTENT).setWidth((int) context.getResources().getDimension(R.dimen.pop_prize_tip_width)).setDismissListener(dismissListener).
                setGravity(Gravity.CENTER).build().buildPopupWindow();
        tipEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ObjectUtils.isNotNull(shownPopup) && shownPopup.isShowing()) {
                    shownPopup.dismiss();
                }
                // Only the insufficient stamps tip goes on, after closing, to the task wall
                // screen.
                if (5 == prizeType) {
                    context.startActivity(new Intent(context, TaskWallActivityPresenter.class));
                }
            }
        });
        return popupWindow;
    }

    public PopupWindow showPrizeTip(@NonNull Context context, int prizeType, String prizeNumber, @NonNull View parentView) {
        return showPrizeTip(context, prizeType, prizeNumber, parentView, null);
    }

    public PopupWindow showTaskWallTip(@NonNull Context context, int layoutResID, @NonNull View parentView) {
        // Closes whatever the shared field holds, so shows through this method do not stack.
        dismissPopup();
        View contentView = LayoutInflater.from(context).inflate(layoutResID, null);
        View iSee = contentView.findViewById(R.id.task_wall_i_see);
        // The layout may lack the task_wall_i_see view; the popup is then left to other ways of
        // closing, such as a touch outside it.
        if (null != iSee) iSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        popupWindow = new CustomPopupWindow.Builder().setContext(context).setContentView(contentView).setParentView(parentView).setHeight
                (ViewGroup.LayoutParams.WRAP_CONTENT).setWidth((int) context.getResources().getDimension(R.dimen.pop_common_margin_width))
                .setGravity(Gravity.CENTER).build().buildPopupWindow();
        return popupWindow;
    }

    private void dismissPopup() {
        if (ObjectUtils.isNotNull(popupWindow) && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
