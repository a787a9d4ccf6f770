/*
 * Adapts CursorTransform.mapCursor to the CursorFunction interface. It captures the source, items
 * and converter at creation, so apply only needs the cursor. The argument passed to apply must be
 * an android Cursor, or the cast throws ClassCastException.
 */
package alnolia;

import android.database.Cursor;

import java.util.List;

public final class CursorFunctionImpl implements CursorTransform.CursorFunction {

    public final CursorTransform source;

    public final List items;

    public final Mapper converter;

    public CursorFunctionImpl(CursorTransform source, List items, Mapper converter) {
        this.source = source;
        this.items = items;
        this.converter = converter;
    }

    /**
     * Static factory that returns a new instance holding the three given references.
     */
    public static CursorTransform.CursorFunction create(CursorTransform source, List items, Mapper converter) {
        return new CursorFunctionImpl(source, items, converter);
    }

    @Override
    public Object apply(Object cursor) {
        return CursorTransform.mapCursor(this.source, this.items, this.converter, (Cursor)cursor);
    }
}
