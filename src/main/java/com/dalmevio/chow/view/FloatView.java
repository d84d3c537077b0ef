/*
 * Moves the container with the finger while a short tap still reaches its children.
 * onInterceptTouchEvent watches each gesture from its down event and returns true once the finger
 * passes the system touch slop. The rest of the gesture then goes to onTouchEvent, which places
 * the view at its start position plus the finger's offset, kept inside the parent. Both methods
 * share the down point, the start position and the dragging flag.
 */
package com.dalmevio.chow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A floating container that the finger can drag around inside its parent; a tap without a
 * drag still reaches the views inside it.
 */
public class FloatView extends FrameLayout {

    /**
     * Raw screen coordinates are used because the view itself moves during the drag, which would
     * shift any view-relative coordinate.
     */
    private float downX;
    private float downY;
    private float startX;
    private float startY;
    private boolean dragging;
    private int touchSlop;

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Touch slop in pixels for this device's density; smaller moves still count as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                startX = getX();
                startY = getY();
                // Each new gesture starts as a possible tap.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Either axis alone is enough: with a slop of 16, a move of 20px right and 0px
                // down starts a drag.
                if (Math.abs(ev.getRawX() - downX) > touchSlop || Math.abs(ev.getRawY() - downY) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Once this returns true, the rest of the gesture comes to onTouchEvent and the child that
        // had the down gets ACTION_CANCEL.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down that no child consumes arrives here directly, so the anchor is recorded
                // again; returning true keeps the move events coming.
                downX = ev.getRawX();
                downY = ev.getRawY();
                startX = getX();
                startY = getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: start x 100, down at raw x 300, finger now at 350 gives x = 150.
                float x = startX + ev.getRawX() - downX;
                float y = startY + ev.getRawY() - downY;
                View parent = (View) getParent();
                if (parent != null) {
                    // Example: parent 1080 wide and view 200 wide gives x in [0, 880]; if the view
                    // is wider than the parent, the lower bound 0 wins.
                    x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
                    y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
                }
                setX(x);
                setY(y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
