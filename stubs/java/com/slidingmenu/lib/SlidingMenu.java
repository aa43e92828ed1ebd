// Stand-in for SlidingMenu (com.slidingmenu.lib, not served here): wraps the activity's content and shows or hides a menu over its left side, dimming and shadowing the rest.
package com.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_NONE = 2;
    public static final int SLIDING_CONTENT = 1;

    private final Paint fadePaint = new Paint();
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_NONE;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private int behindOffset;
    private float fadeDegree;
    private View content;
    private View menu;
    private OnOpenListener onOpenListener;
    private OnCloseListener onCloseListener;

    public SlidingMenu(Activity activity) {
        super(activity);
    }

    /** Only LEFT is offered: the menu sits on the left. */
    public int getMode() {
        return mode;
    }

    /**
     * Any value is kept here, whereas the real SlidingMenu throws IllegalStateException for a mode
     * other than LEFT, RIGHT or LEFT_RIGHT.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /** The stand-in opens only through toggle(), as with TOUCHMODE_NONE. */
    public int getTouchModeAbove() {
        return touchModeAbove;
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
        invalidate();
    }

    /** Moves the views under android.R.id.content into this menu, which takes their place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored, so the content always comes from android.R.id.content, while the
        // real SlidingMenu takes the window's decor view for SLIDING_WINDOW.
        ViewGroup parent = activity.findViewById(android.R.id.content);
        FrameLayout holder = new FrameLayout(activity);
        while (parent.getChildCount() > 0) {
            View child = parent.getChildAt(0);
            parent.removeViewAt(0);
            holder.addView(child);
        }
        content = holder;
        addView(holder, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Inflates the menu beside the content, hidden until toggle(). */
    public void setMenu(int layoutResId) {
        menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        menu.setVisibility(GONE);
        menu.setClickable(true);
        addView(menu);
    }

    public View getMenu() {
        return menu;
    }

    public View getContent() {
        return content;
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == VISIBLE;
    }

    public void toggle() {
        // Shows or hides at once and calls the listener straight away, with none of the real
        // menu's slide animation.
        if (isMenuShowing()) {
            menu.setVisibility(GONE);
            if (onCloseListener != null) {
                onCloseListener.onClose();
            }
        } else {
            menu.setVisibility(VISIBLE);
            if (onOpenListener != null) {
                onOpenListener.onOpen();
            }
        }
        invalidate();
    }

    public void setOnOpenListener(OnOpenListener listener) {
        onOpenListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (menu != null) {
            menu.getLayoutParams().width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!isMenuShowing()) {
            return;
        }
        int edge = menu.getRight();
        fadePaint.setColor(Color.argb((int) (fadeDegree * 255), 0, 0, 0));
        canvas.drawRect(edge, 0, getWidth(), getHeight(), fadePaint);
        if (shadowDrawable != null) {
            shadowDrawable.setBounds(edge, 0, edge + shadowWidth, getHeight());
            shadowDrawable.draw(canvas);
        }
    }

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }
}
