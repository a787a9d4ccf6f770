/*
 * Insets every grid item by space on all four sides, so neighbouring items sit 2 × space apart
 * while the outer edge of the grid gets space only once.
 */
package alnolia;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The same space around every item of a grid.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int space;

    public GridSpacingDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
