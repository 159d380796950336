/*
 * Plays an array of image resources on an ImageView, one per frameDuration, optionally looping,
 * and reports start, repeat, end and cancel to an optional listener. Each step posts a Runnable on
 * the view that shows one frame and then posts the next step. The constructor therefore starts
 * playback at once, and the first frame appears only after one duration. cancel sets a flag that
 * the next posted step checks, which ends the chain there and calls onCancel.
 */
package com.lorrilia.mmd.view.widget;

import android.widget.ImageView;

/**
 * a frame animation util
 */
public class FrameAnimation {

    private ImageView imageView;
    private int[] frames;
    private int frameDuration;
    private int lastIndex;
    private boolean loop;
    private boolean cancelled;
    private int pausedFrame;
    private int pausedIndex;

    private AnimationListener listener;

    public FrameAnimation(ImageView imageView, int[] frames, int frameDuration, boolean loop) {

        this.imageView = imageView;
        this.frames = frames;
        this.frameDuration = frameDuration;
        // The frame after which the sequence either ends or restarts.
        lastIndex = this.frames.length - 1;
        this.loop = loop;

        // Because the first step runs only after frameDuration, a listener set right after
        // construction still receives the first onStart.
        playFrame(0);
    }

    private void playFrame(final int frameIndex) {
        imageView.postDelayed(new Runnable() {
            public void run() {
                // Cancellation is seen only at the next scheduled step, up to one frameDuration
                // after cancel is called.
                if (cancelled) {
                    if (cancelled) {
                        pausedFrame = 4;
                        pausedIndex = frameIndex;
                        if (listener != null) {
                            listener.onCancel();
                        }
                        return;
                    }
                }

                // Runs whenever frame 0 is shown, so when looping it fires again after every
                // onRepeat.
                if (frameIndex == 0 && listener != null) {
                    listener.onStart();
                }

                imageView.setImageResource(frames[frameIndex]);

                if (lastIndex == frameIndex) {

                    // For example, three looping frames play indices 0, 1 and 2, call onRepeat,
                    // then start again at 0.
                    if (loop) {
                        if (listener != null) {
                            listener.onRepeat();
                        }
                        // start a new cycle
                        playFrame(0);
                    } else {
                        if (listener != null) {
                            listener.onEnd();
                        }
                    }

                } else {
                    playFrame(frameIndex + 1);
                }
            }
        }, frameDuration);
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void stop() {
        cancel();
    }

    /**
     * cancel animation immediately
     */
    public void cancel() {
        cancelled = true;
    }

    public interface AnimationListener {

        public void onStart();

        public void onEnd();

        public void onRepeat();

        public void onCancel();

    }
}
