/*
 * Plays a frame animation on an ImageView by posting one delayed Runnable per frame. Each run sets
 * that frame's drawable as the view's background and then posts the next frame, or goes back to
 * frame 0 when looping. The listener is read at each run. Cancelling only sets a flag, which the
 * next pending run checks before it reports onStop.
 */
package com.lorrilia.mmd.view.widget;

import android.widget.ImageView;

/**
 * 逐帧切换 {@link ImageView} 背景的帧动画
 */
public class FrameAnimator {
    private ImageView imageView;
    private int[] frames;
    private int frameDuration;
    private int lastFrame;
    private boolean cancelled;
    private boolean loop;
    private int stopState;
    private int stopFrame;
    private Listener listener;

    public FrameAnimator(ImageView imageView, int[] frames, int frameDuration, boolean loop) {
        this.imageView = imageView;
        this.frames = frames;
        this.frameDuration = frameDuration;
        // This is the index where a run either goes back to 0 or finishes, e.g. five frames give
        // 4.
        this.lastFrame = frames.length - 1;
        this.loop = loop;
        // Scheduling starts here, so even frame 0 appears only after one frameDuration, and a
        // listener set just after construction is already in place when onStart would fire.
        scheduleFrame(0);
    }

    private void scheduleFrame(final int frame) {
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Because cancel() only sets the flag, stopping takes effect at the next pending
                // run, up to frameDuration later, and that run's frame is never drawn.
                if (cancelled) {
                    if (cancelled) {
                        stopState = 4;
                        stopFrame = frame;
                        if (listener != null) {
                            listener.onStop();
                        }
                    }

                } else {
                    // onStart fires at frame 0 on every pass, so a looping animation reports it
                    // again after each onLoop.
                    if (frame == 0 && listener != null) {
                        listener.onStart();
                    }

                    imageView.setBackgroundResource(frames[frame]);
                    if (frame == lastFrame) {
                        if (loop) {
                            if (listener != null) {
                                listener.onLoop();
                            }

                            scheduleFrame(0);
                        } else if (listener != null) {
                            listener.onFinish();
                        }
                    } else {
                        scheduleFrame(frame + 1);
                    }
                }
            }
        }, frameDuration);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void stop() {
        cancel();
    }

    public void cancel() {
        cancelled = true;
    }

    public interface Listener {
        void onStart();

        void onFinish();

        void onLoop();

        void onStop();
    }
}
