package com.jmedeisis.draglinearlayout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for DragLinearLayout (com.jmedeisis:draglinearlayout, not on Maven Central): a
 * LinearLayout whose children made draggable with setViewDraggable(child, handle) follow the
 * finger once it moves past the touch slop from the handle, and drop into the place among their
 * siblings where they were let go. A touch that does not move stays a click.
 */
public class DragLinearLayout extends LinearLayout {
    private final Map<View, View> handles = new HashMap<>();
    private final int slop;
    private View candidate;
    private View dragged;
    private float down;

    public DragLinearLayout(Context context) {
        this(context, null);
    }

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewDraggable(View child, View dragHandle) {
        if (child != null && dragHandle != null && child.getParent() == this) handles.put(child, dragHandle);
    }

    private float along(MotionEvent ev) {
        return getOrientation() == VERTICAL ? ev.getY() : ev.getX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                candidate = null;
                down = along(ev);
                for (Map.Entry<View, View> e : handles.entrySet()) {
                    View handle = e.getValue();
                    Rect r = new Rect(0, 0, handle.getWidth(), handle.getHeight());
                    offsetDescendantRectToMyCoords(handle, r);
                    if (r.contains((int) ev.getX(), (int) ev.getY())) candidate = e.getKey();
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (candidate != null && Math.abs(along(ev) - down) > slop) {
                    dragged = candidate;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                candidate = null;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reached directly when no child took the touch; the drag then starts here.
        if (dragged == null && ev.getActionMasked() == MotionEvent.ACTION_MOVE) onInterceptTouchEvent(ev);
        if (dragged == null) return candidate != null || super.onTouchEvent(ev);
        float offset = along(ev) - down;
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (getOrientation() == VERTICAL) dragged.setTranslationY(offset);
            else dragged.setTranslationX(offset);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Siblings keep their places while the child is dragged, and it moves among them only
            // once it is released. The library's DragLinearLayout instead shifts the siblings
            // aside during the drag and reports each swap to an OnViewSwapListener, which this
            // stub does not have.
            drop(dragged);
            dragged = null;
            candidate = null;
        }
        return true;
    }

    /** Moves the child to the place its centre was dropped at and clears its offset. */
    private void drop(View child) {
        boolean vertical = getOrientation() == VERTICAL;
        float centre = vertical ? child.getTop() + child.getTranslationY() + child.getHeight() / 2f
                : child.getLeft() + child.getTranslationX() + child.getWidth() / 2f;
        removeView(child);
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View other = getChildAt(i);
            float otherCentre = vertical ? other.getTop() + other.getHeight() / 2f : other.getLeft() + other.getWidth() / 2f;
            if (centre > otherCentre) index = i + 1;
        }
        child.setTranslationX(0);
        child.setTranslationY(0);
        addView(child, index);
    }
}
