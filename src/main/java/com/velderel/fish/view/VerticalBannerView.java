/*
 * Cycles a frame through the adapter's items using two reused row views: mFirst is on screen and
 * mSecond waits hidden. setAdapter must run first, because it creates both rows, stacks them and
 * binds item 0. start() posts mStep, which slides once and then reposts itself GAP ms later, so
 * the loop runs until the view is detached. Each slide binds the next item, wrapping at the end,
 * into the hidden row. It then moves both rows up by the frame's height, and when the animation
 * ends it swaps the two references, so mFirst always names the visible row.
 */
package com.velderel.fish.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows the adapter's rows one at a time; after start() it moves on to the next row every few
 * seconds, sliding it up, and wraps around at the end.
 */
public class VerticalBannerView extends FrameLayout {
    /**
     * Time between slides in ms. The 500 ms slide runs inside this gap, so each row rests for
     * about 2.5 s.
     */
    private static final int GAP = 3000;
    private static final int SLIDE = 500;
    private BaseBannerAdapter mAdapter;
    /**
     * The row on screen; onAnimationEnd swaps it with mSecond, the hidden row that the next slide
     * fills.
     */
    private View mFirst;
    private View mSecond;
    /**
     * Index of the item bound to mFirst. It changes only when a slide finishes, not when one
     * starts.
     */
    private int mPosition;
    /**
     * Stops start() from posting mStep twice. It is cleared on detach, so start() can run again
     * later.
     */
    private boolean mRunning;

    /**
     * Each run slides once and schedules the next run, so one post keeps the loop going by itself.
     */
    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            slide();
            postDelayed(this, GAP);
        }
    };

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseBannerAdapter adapter) {
        mAdapter = adapter;
        mPosition = 0;
        // Clears any rows left from an earlier adapter. mFirst is added last, so it is drawn above
        // mSecond.
        removeAllViews();
        mFirst = adapter.getView(this);
        mSecond = adapter.getView(this);
        addView(mSecond);
        addView(mFirst);
        mSecond.setVisibility(INVISIBLE);
        // An empty list binds nothing, and start() then refuses to run because it needs more than
        // one item.
        if (adapter.getCount() > 0) {
            adapter.setItem(mFirst, adapter.getItem(0));
        }
    }

    /** Starts moving on by itself (when there is more than one row). */
    public void start() {
        // A single row has nothing to slide to. The flag stops repeated calls from stacking extra
        // runnables.
        if (mAdapter != null && mAdapter.getCount() > 1 && !mRunning) {
            mRunning = true;
            postDelayed(mStep, GAP);
        }
    }

    private void slide() {
        // Example: with 3 items and mPosition 2, next is (2 + 1) % 3 = 0, which wraps to the first
        // item.
        final int next = (mPosition + 1) % mAdapter.getCount();
        mAdapter.setItem(mSecond, mAdapter.getItem(next));
        mSecond.setVisibility(VISIBLE);
        // The slide distance is the frame's own height, so mFirst leaves fully upward while
        // mSecond rises from just below.
        int h = getHeight();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(mFirst, "translationY", 0, -h),
                ObjectAnimator.ofFloat(mSecond, "translationY", h, 0));
        set.setDuration(SLIDE);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The old row is hidden and reset to translation 0, ready to be filled and placed
                // below on the next slide.
                View shown = mSecond;
                mSecond = mFirst;
                mFirst = shown;
                mSecond.setVisibility(INVISIBLE);
                mSecond.setTranslationY(0);
                mPosition = next;
            }
        });
        set.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the callback ends the loop, so the runnable no longer reposts itself on this
        // detached view.
        mRunning = false;
        removeCallbacks(mStep);
    }
}
