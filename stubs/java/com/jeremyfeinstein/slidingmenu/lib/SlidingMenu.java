// Small replacement for SlidingMenu: a FrameLayout that wraps an activity's content and shows a menu over it from one side.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0, RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_CONTENT = 1;

    public interface OnCloseListener {
        void onClose();
    }

    private final FrameLayout mContent, mMenu;
    private final View mShade;
    private int mMode = LEFT, mBehindOffset;
    private boolean mShowing;
    private OnCloseListener mOnClose;

    public SlidingMenu(Context context) {
        super(context);
        mContent = new FrameLayout(context);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The uncovered strip of content: darkened while the menu shows, a tap on it closes the menu.
        mShade = new View(context);
        mShade.setOnClickListener(v -> showContent());
        mShade.setVisibility(GONE);
        addView(mShade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMenu = new FrameLayout(context);
        mMenu.setClickable(true); // touches on the menu never reach the content below
        mMenu.setVisibility(GONE);
        addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** LEFT or RIGHT: the side the menu comes in from. */
    public void setMode(int mode) {
        mMode = mode;
        layoutMenu();
    }

    /** How much of the content stays visible beside the open menu. */
    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        layoutMenu();
    }

    /** Accepted for the callers; there is no dragging here: the menu opens by code and closes by code or a tap beside it. */
    public void setTouchModeAbove(int mode) {
    }

    /** Accepted for the callers; the menu does not scroll with the content. */
    public void setBehindScrollScale(float scale) {
    }

    /** How dark (0..1) the visible content gets while the menu shows. */
    public void setOffsetFadeDegree(float degree) {
        mShade.setBackgroundColor(Color.argb(Math.round(255 * degree), 0, 0, 0));
    }

    /** Moves the activity's content views into this view, which takes their place (SLIDING_CONTENT). */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup host = (ViewGroup) activity.findViewById(android.R.id.content);
        while (host.getChildCount() > 0) {
            View child = host.getChildAt(0);
            host.removeViewAt(0);
            mContent.addView(child);
        }
        host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        mMenu.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, mMenu, true);
    }

    public void setOnCloseListener(OnCloseListener l) {
        mOnClose = l;
    }

    public void showMenu() {
        if (mShowing) return;
        mShowing = true;
        mMenu.setVisibility(VISIBLE);
        mShade.setVisibility(VISIBLE);
        mMenu.setTranslationX(mMode == RIGHT ? getWidth() : -getWidth());
        mMenu.animate().translationX(0).setDuration(250).start();
    }

    public void showContent() {
        if (!mShowing) return;
        mShowing = false;
        mMenu.animate().cancel();
        mMenu.setTranslationX(0);
        mMenu.setVisibility(GONE);
        mShade.setVisibility(GONE);
        if (mOnClose != null) mOnClose.onClose();
    }

    public void toggle() {
        if (mShowing) showContent();
        else showMenu();
    }

    private void layoutMenu() {
        LayoutParams lp = (LayoutParams) mMenu.getLayoutParams();
        lp.gravity = mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        lp.leftMargin = mMode == RIGHT ? mBehindOffset : 0;
        lp.rightMargin = mMode == RIGHT ? 0 : mBehindOffset;
        mMenu.setLayoutParams(lp);
    }
}
