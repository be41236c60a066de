/*
 * Gives every RecyclerView item the same inset on all four sides, taken from a dimension resource.
 * Neighbouring items therefore sit two insets apart.
 */
package com.ls.realtimetranslation.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ls.realtimetranslation.R;

/**
 * @Description:间距Padding ItemDecoration
 */
public class MyPaddingDecoration extends RecyclerView.ItemDecoration {
    private int divider;

    public MyPaddingDecoration(Context context) {
        this.divider = context.getResources().getDimensionPixelSize(R.dimen.divider);
    }

    public MyPaddingDecoration(Context context, int kind) {
        // Uses the smaller divider_small dimension instead of divider.
        this.divider = context.getResources().getDimensionPixelSize(R.dimen.divider_small);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // With a divider of 8 px, two items side by side end up 16 px apart, and the outer edges
        // get 8 px.
        outRect.left = divider;
        outRect.top = divider;
        outRect.right = divider;
        outRect.bottom = divider;
    }
}
