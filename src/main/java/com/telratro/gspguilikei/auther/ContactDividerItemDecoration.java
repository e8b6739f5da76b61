/*
 * Draws the theme's list divider below each visible child of a RecyclerView and reserves its
 * height under each item. The drawable is read once in the constructor. If the theme has none,
 * nothing is drawn and no space is reserved.
 */
package com.telratro.gspguilikei.auther;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the theme's list divider under each row, inset from the left by the given margin.
 */
public class ContactDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int margin;

    public ContactDividerItemDecoration(Context context, int orientation, int margin) {
        // Reads android:listDivider from the context's theme; the TypedArray is recycled once the
        // drawable is taken.
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = attributes.getDrawable(0);
        attributes.recycle();
        this.margin = margin;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        // The divider starts after the left padding plus the margin, so padding 16 with margin 72
        // starts it at x 88, and it ends at the right padding.
        int left = parent.getPaddingLeft() + margin;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Placed below the child's bottom margin, inside the space getItemOffsets reserves.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adds the divider's height as the bottom offset of every item.
        outRect.set(0, 0, 0, divider == null ? 0 : divider.getIntrinsicHeight());
    }
}
