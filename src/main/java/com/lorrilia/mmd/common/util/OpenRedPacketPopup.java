/*
 * Drives a red-packet popup view: the constructor inflates the layout and routes clicks on its
 * open, wallet and close views to this object, and createPopupWindow wraps that view in a centred
 * popup sized from dimension resources. Tapping open starts a frame animation on the open button
 * and notifies the listener; showMoney or showNoMoney then switch the view to the opened state,
 * which stops the animation. The frameAnimation field also acts as a busy flag: while it is
 * non-null, further open taps are ignored.
 */
package com.lorrilia.mmd.common.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.widget.FrameAnimator;

/**
 * 红包对话框
 */
public final class OpenRedPacketPopup implements View.OnClickListener {

    private Context context;
    private View contentView;
    private ImageView openButton;
    private ImageView backgroundImage;
    private ImageView logoImage;
    private TextView titleText;
    private TextView moneyText;
    private TextView walletText;

    private OpenRedPacketListener listener;

    private FrameAnimator frameAnimation;
    /**
     * Frame sequence for the open animation; some drawables repeat (frame 7 twice in a row, frame
     * 4 again near the end), giving 13 entries in all.
     */
    private int[] redPacketFrames = new int[]{
            R.drawable.icon_open_red_packet1, R.drawable.icon_open_red_packet2,
            R.drawable.icon_open_red_packet3, R.drawable.icon_open_red_packet4,
            R.drawable.icon_open_red_packet5, R.drawable.icon_open_red_packet6,
            R.drawable.icon_open_red_packet7, R.drawable.icon_open_red_packet7,
            R.drawable.icon_open_red_packet8, R.drawable.icon_open_red_packet9,
            R.drawable.icon_open_red_packet4, R.drawable.icon_open_red_packet10, R.drawable.icon_open_red_packet11};


    public OpenRedPacketPopup(Context context) {
        this.context = context;
        // Inflated with a null parent, so layout params from the layout's root element are not
        // applied until the popup hosts the view.
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_open_red_packet, null);
        openButton = contentView.findViewById(R.id.iv_open);
        backgroundImage = contentView.findViewById(R.id.iv_bg);
        logoImage = contentView.findViewById(R.id.iv_logo);
        titleText = contentView.findViewById(R.id.tv_title);
        moneyText = contentView.findViewById(R.id.tv_money);
        walletText = contentView.findViewById(R.id.tv_wallet);

        openButton.setOnClickListener(this);
        walletText.setOnClickListener(this);
        contentView.findViewById(R.id.iv_close).setOnClickListener(this);
    }

    public PopupWindow createPopupWindow(@NonNull View parentView) {
        // Each call builds a new PopupWindow around the same contentView, and a View can have only
        // one parent, so only one of these windows can show it at a time.
        return new CustomPopupWindow.Builder()
                .setContext(context)
                .setContentView(contentView)
                .setParentView(parentView)
                .setHeight((int) context.getResources().getDimension(R.dimen.invite_open_redpacket_bg_height))
                .setWidth((int) context.getResources().getDimension(R.dimen.invite_open_redpacket_bg_width))
                .setGravity(Gravity.CENTER)
                .build()
                .buildPopupWindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Wallet and close stop any running animation before notifying, so the button does not
            // keep animating after the popup is left.
            case R.id.tv_wallet:
                stopFrameAnimation();
                if (ObjectUtils.isNotNull(listener)) {
                    listener.onWallet();
                }
                break;
            case R.id.iv_open:
                // A non-null animator means opening is already under way; returning early keeps
                // repeated taps from restarting the animation or calling onOpen more than once.
                if (ObjectUtils.isNotNull(frameAnimation)) {
                    return;
                }
                startFrameAnimation();
                if (ObjectUtils.isNotNull(listener)) {
                    listener.onOpen();
                }
                break;
            case R.id.iv_close:
                stopFrameAnimation();
                if (ObjectUtils.isNotNull(listener)) {
                    listener.onClose();
                }
                break;
            default:
                break;
        }
    }

    public void showMoney(String money) {
        showOpenedState();
        moneyText.setText("¥" + money);
    }

    public void showNoMoney() {
        showOpenedState();
        // Runs after showOpenedState, so the smaller text size and the hidden wallet link override
        // the visible state that method sets.
        moneyText.setTextSize(13);
        walletText.setVisibility(View.GONE);
        moneyText.setText(R.string.invite_open_packet_none_money);
    }

    private void showOpenedState() {
        // Stopping first clears frameAnimation; the open button is hidden just below, so no
        // further open taps arrive.
        stopFrameAnimation();
        backgroundImage.setImageResource(R.drawable.ic_open_red_packet_finish);
        titleText.setVisibility(View.GONE);
        openButton.setVisibility(View.GONE);
        openButton.setVisibility(View.GONE);
        logoImage.setVisibility(View.GONE);

        moneyText.setVisibility(View.VISIBLE);
        walletText.setVisibility(View.VISIBLE);
    }

    public void startFrameAnimation() {
        // FrameAnimator receives the frame ids, 125 and true; the listener reacts only to
        // onFinish.
        frameAnimation = new FrameAnimator(openButton, redPacketFrames, 125, true);
        frameAnimation.setListener(new FrameAnimator.Listener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoop() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onFinish() {
                // Restores the first frame as the button background when the animator reports that
                // it has finished.
                openButton.setBackgroundResource(R.drawable.icon_open_red_packet1);
            }
        });
    }

    public void stopFrameAnimation() {
        // Does nothing when no animator exists; nulling the field lets the open-tap guard in
        // onClick pass again.
        if (frameAnimation != null) {
            frameAnimation.stop();
            frameAnimation = null;
        }
    }


    /**
     * Only one listener is held and a later call replaces it; with none set, clicks still update
     * the animation but notify nobody.
     */
    public void setOnRedPacketDialogClickListener(OpenRedPacketListener openRedPacketListener) {
        this.listener = openRedPacketListener;
    }

    public interface OpenRedPacketListener {
        void onOpen();

        void onWallet();

        void onClose();
    }
}
