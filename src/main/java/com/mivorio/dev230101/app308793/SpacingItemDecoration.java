/*
 * Gives every RecyclerView cell the same inset on all four sides.
 */
package com.mivorio.dev230101.app308793;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the given spacing, in dp, around each cell.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration
{
    private final int spacing;

    public SpacingItemDecoration(Context context, float spacingDp)
    {
        // Converted once from dp to pixels and truncated to int; for example 4 dp at density 2.0
        // gives 8 px.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent)
    {
        // Neighbouring cells each add their own inset, so the gap between two cells is twice the
        // spacing.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
