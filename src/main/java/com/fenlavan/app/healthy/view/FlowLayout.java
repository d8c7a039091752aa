/*
 * Lays children out in wrapped rows. onMeasure measures every child, then runs layoutRows without
 * placing anything to get the total height. onLayout runs the same pass again with placement
 * turned on, so both passes break rows at the same children. Each child's slot is its measured
 * size plus its margins, and GONE children take no space. Layout params are always
 * MarginLayoutParams, which the cast in layoutRows relies on.
 */
package com.fenlavan.app.healthy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right with their margins, starting a new row when one is full.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // With an UNSPECIFIED width the row limit is effectively unbounded, so the children stay
        // on one row, and the reported width is resolved from 0 rather than from MAX_VALUE.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int height = layoutRows(maxWidth - getPaddingLeft() - getPaddingRight(), false);
        setMeasuredDimension(resolveSize(maxWidth == Integer.MAX_VALUE ? 0 : maxWidth, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutRows(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /**
     * Places the children in rows of at most width pixels (laying them out when layout is true)
     * and returns the height the rows take.
     */
    private int layoutRows(int width, boolean layout) {
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A new row starts only when the current one already holds something (x > 0), so a
            // child wider than the whole row goes first in its own row and leaves no empty row
            // above it. Example: width 300 and slots of 120, 120 and 120 give x = 0, 120, 240; at
            // the third, 240 + 120 > 300, so it wraps and y grows by the taller of the first two.
            if (x > 0 && x + w > width) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            if (layout) {
                // The margin lies inside the slot, so the child's own box starts leftMargin and
                // topMargin past the slot's corner, after the padding.
                int left = getPaddingLeft() + x + lp.leftMargin;
                int top = getPaddingTop() + y + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        // The last row is never followed by a break that adds it to y, so its height is added
        // here; with no visible children this returns 0.
        return y + rowHeight;
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Only MarginLayoutParams pass, so ViewGroup converts any other params through
        // generateLayoutParams(LayoutParams) when a child is added.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
