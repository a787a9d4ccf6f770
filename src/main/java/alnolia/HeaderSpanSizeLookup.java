/*
 * Makes header positions fill a whole grid row and every other position a single cell, asking the
 * adapter about each position and the layout manager for the current column count.
 */
package alnolia;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Type headers take the whole row of the grid, routes one cell each.
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final FilterAdapter adapter;
    public final GridLayoutManager layoutManager;

    public HeaderSpanSizeLookup(FilterAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
    }
}
