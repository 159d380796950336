/*
 * A TextSwitcher that cycles through a list of strings on a timer, sliding each line in from the
 * bottom and optionally colouring a marked part in red. Playback runs only while the window is
 * visible, start has been called and the screen is on. Every change to those flags goes through
 * updatePlayback: on entering the running state it shows the current line and posts the first
 * delayed message, and on leaving it removes pending messages. The handler then advances
 * currentPosition, shows the next line and reposts itself every flipInterval milliseconds. The
 * screen receiver is registered on attach and unregistered on detach, so the two calls must pair.
 */
package com.lorrilia.mmd.view.widget;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lorrilia.mmd.R;

import java.util.ArrayList;

/**
 * 翻转TextView
 */
public class FlipperTextView extends TextSwitcher {
    private ArrayList<String> texts;
    /**
     * Index into texts of the line currently shown; it wraps back to 0.
     */
    private int currentPosition = 0;
    /**
     * Delay between flips in milliseconds. It is read each time a message is posted, so a change
     * takes effect from the next scheduled flip.
     */
    private int flipInterval = 3000;
    private boolean autoStart = false;
    /**
     * True while a message chain is active. updatePlayback acts only when this differs from the
     * computed running state, so only one chain exists at a time.
     */
    private boolean flipping = false;
    private boolean started = false;
    private boolean windowVisible = false;
    /**
     * Starts true because no screen-off broadcast has been received yet.
     */
    private boolean screenOn = true;
    private boolean highlightEnabled = false;
    private String highlightStart = "";
    private String highlightEnd = "";


    public FlipperTextView(Context context) {
        this(context, null);
    }

    public FlipperTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取图标
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.FlipperTextView);
        // Attributes are read by their position in the R.styleable.FlipperTextView array: 3 is the
        // icon, 0 the highlight flag, 2 the start marker and 1 the end marker.
        final int iconRes = array.getResourceId(3, 0);
        highlightEnabled = array.getBoolean(0, false);
        highlightStart = array.getString(2);
        highlightEnd = array.getString(1);
        array.recycle();
        // TextSwitcher calls the factory for each of its two children, so both get the same style
        // and left icon.
        setFactory(new ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(getContext());
                t.setTextSize(12);
                t.setMaxLines(2);
                t.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                t.setGravity(Gravity.CENTER_VERTICAL);
                t.setEllipsize(TextUtils.TruncateAt.END);
                t.setTextColor(ContextCompat.getColor(context, R.color.color_common_font_second));
                if (iconRes != 0) {
                    t.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.dp4));
                    t.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
                }
                return t;
            }
        });
        setInAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.notification_slide_in_bottom));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.notification_slide_out_top));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen-off pauses flipping and user-present, sent on unlock, resumes it.
        getContext().registerReceiver(screenReceiver, filter);
        // With autoStart set, attaching behaves like a call to start.
        if (autoStart) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // windowVisible is cleared before the refresh so that playback stops and pending messages
        // are removed once the view is detached.
        windowVisible = false;
        getContext().unregisterReceiver(screenReceiver);
        refreshPlayback();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisible = visibility == VISIBLE;
        updatePlayback(false);
    }

    private final int messageId = 1;

    public void setFlipInterval(int milliseconds) {
        flipInterval = milliseconds;
    }

    public void start() {
        started = true;
        refreshPlayback();
    }

    public void stop() {
        started = false;
        refreshPlayback();
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return ViewFlipper.class.getName();
    }

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                screenOn = false;
                refreshPlayback();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                screenOn = true;
                updatePlayback(false);
            }
        }
    };

    private void refreshPlayback() {
        updatePlayback(true);
    }

    private void updatePlayback(boolean reset) {
        // For example, if the view is started but the screen is off, running is false and pending
        // messages are removed. On unlock running turns true again, the current line is redrawn at
        // once and the chain restarts.
        final boolean running = windowVisible && started && screenOn;
        if (running != flipping) {
            if (running) {

                // 立刻显示
                if (texts != null && texts.size() > 0) {
                    // The list may have shrunk through setData since the last flip.
                    if (currentPosition >= texts.size()) {
                        currentPosition = 0;
                    }
                    String t = texts.get(currentPosition);
                    // The span starts one character after the first match of highlightStart and
                    // ends before the next highlightEnd. For example, "a[bc]d" with markers "["
                    // and "]" gives start 2 and end 4, so "bc" is coloured. If no end marker
                    // follows, indexOf returns -1 and no span is added.
                    if (highlightEnabled && t.contains(highlightStart) && t.contains(highlightEnd)) {
                        SpannableString ss = new SpannableString(t);
                        int startL = t.indexOf(highlightStart);
                        int start = startL + 1;
                        int end = t.indexOf(highlightEnd, start);
                        if (end >= start) {
                            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_deep_red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        setText(ss);
                    } else {
                        setText(t);
                    }
                }
                // The first flip happens one full interval after the current line appears.
                Message msg = flipHandler.obtainMessage(messageId);
                flipHandler.sendMessageDelayed(msg, flipInterval);
            } else {
                flipHandler.removeMessages(messageId);
            }
            flipping = running;
        }
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    @SuppressLint("HandlerLeak")
    private final Handler flipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == messageId) {
                // A message that arrives after playback stopped is dropped here and not reposted.
                if (flipping) {
                    currentPosition++;
                    // For example, with three texts, position 2 moves to 3 and wraps to 0. A null
                    // list also resets the position to 0.
                    if (texts == null || currentPosition >= texts.size()) {
                        currentPosition = 0;
                    }
                    if (texts != null && texts.size() > 0) {
                        String t = texts.get(currentPosition);
                        if (highlightEnabled && t.contains(highlightStart) && t.contains(highlightEnd)) {
                            SpannableString ss = new SpannableString(t);
                            int startL = t.indexOf(highlightStart);
                            int start = startL + 1;
                            int end = t.indexOf(highlightEnd, start);
                            if (end >= start) {
                                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_deep_red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            setText(ss);
                        } else {
                            setText(t);
                        }
                    }
                    // Reposting from inside the handler keeps the chain going until removeMessages
                    // clears it.
                    Message message = obtainMessage(messageId);
                    sendMessageDelayed(message, flipInterval);
                }
            }
        }
    };

    /**
     * Only the reference is stored; nothing is redrawn until the next line is shown.
     */
    public void setData(ArrayList<String> texts) {
        this.texts = texts;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
}
