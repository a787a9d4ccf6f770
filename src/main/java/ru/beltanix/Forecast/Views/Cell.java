/*
 * Holds one non-null text value and draws it centered in a rectangle on an Android Canvas,
 * optionally over a cell background and a highlight box behind the text. Text wider than the
 * rectangle is cut to fit on one line, or, when the rectangle is tall enough for at least two
 * lines, wrapped by getLines and shown as its first line followed by "...". getLines caches its
 * wrapping per line count and width. getTextHeightByWidth measures the same kind of wrapping so
 * callers can size a row for the text.
 */
package ru.beltanix.Forecast.Views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class Cell {

    private String value;
    private Paint paintValue;
    private Paint paintBackFontValue;
    /**
     * Scratch rectangle reused by every measurement in onDraw; each getTextBounds call overwrites
     * it, so it only holds the box of the last string measured.
     */
    private Rect bounds;

    public Cell(String value, Paint paint)
    {
        bounds = new Rect();

        // A null value is rejected here, so the rest of the class can call methods on value
        // without null checks.
        this.value = validateAsValue(value);

        this.paintValue = paint;
    }

    /**
     * Same as the two-argument form, plus the paint for a highlight box drawn behind the text.
     */
    public Cell(String value, Paint paint, Paint paintBackFontValue)
    {
        this(value, paint);
        this.paintBackFontValue = paintBackFontValue;
    }

    public void setPaintBackFontValue(Paint paintBackFontValue) {
        this.paintBackFontValue = paintBackFontValue;
    }

    public Paint getPaintBackFontValue() {
        return paintBackFontValue;
    }

    private String validateAsValue(String value) {
        if(value == null)
            throw new IllegalArgumentException();
        return value;
    }

    public void onDraw(Canvas canvas, Paint background, float posX, float posY, float width, float height) {
        if(background != null)
            canvas.drawRect(posX, posY, posX + width, posY + height, background);

        if(value != null && value.length() > 0)
        {
            String drawValue = value;
            paintValue.getTextBounds(drawValue, 0, drawValue.length(), bounds);

            float txtWidth = bounds.right - bounds.left;

            // After this call bounds holds the "Hp" box, not the value's box; the highlight box
            // and the vertical centering below both use that height.
            paintValue.getTextBounds("Hp", 0, 2, bounds);
            float baseHeight = bounds.bottom - bounds.top;

            // Each line is budgeted two "Hp" heights. With height 28 and an "Hp" height of 10,
            // round(1.4) is 1, so the single-line branch runs; with height 60 it is 3, and a
            // too-wide value is wrapped instead.
            int maxLines = Math.round(height / (baseHeight * 2));
            if(maxLines < 2 || txtWidth <= width)
            {
                if (txtWidth > width) {
                    //проверяем, влезет ли текст; если нет, то обрезаем до доступных символов
                    int charCount = 0;
                    try {
                        charCount = paintValue.breakText(drawValue, true, width, null);
                        // Keeps one character fewer than breakText reports as fitting; when
                        // nothing fits, charCount is 0, substring throws and the text is blanked.
                        drawValue = drawValue.substring(0, charCount - 1);
                    } catch (Exception ex) {
                        drawValue = "";
                    }
                    txtWidth = width;
                }
                if(paintBackFontValue != null)
                {
                    // The highlight box spans one and a half times the text width, and one and a
                    // half times the "Hp" height plus 2 pixels, centered in the cell.
                    canvas.drawRect(posX + width / 2 - txtWidth * 3 / 4,
                                    posY + height / 2 - (((bounds.bottom - bounds.top) + 2) * 3 / 4),
                                    posX + width / 2 + txtWidth * 3 / 4,
                                    posY + height / 2 + (((bounds.bottom - bounds.top) + 2) * 3 / 4),
                                    paintBackFontValue);

                }
                // The baseline sits below the cell's middle by half the "Hp" height, so the text
                // is centered vertically.
                canvas.drawText(drawValue, posX + width / 2 - txtWidth / 2, posY + height / 2 + bounds.bottom / 2 - bounds.top / 2, paintValue);
            }
            else
            {
                // рисуется только первая строка с многоточием
                int line = 0;
                String toDraw = "";
                try {
                    toDraw = getLines(maxLines, (int) width)[line];
                }catch (Exception ex)
                {
                }

                paintValue.getTextBounds(toDraw, 0, toDraw.length(), bounds);

                // The x position centers the line's own width, so the appended "..." extends past
                // that center to the right.
                canvas.drawText(toDraw + "...", posX + width / 2 - (bounds.right - bounds.left) / 2, posY + (line + 1) * baseHeight, paintValue);
            }
        }
    }

    private String[] linesValues;
    private int lastWidth = 0;

    private String[] getLines(int lineCount, int width)
    {
        // The cached lines are rebuilt only when the line count or the width differs from the last
        // call.
        if(this.linesValues == null || lineCount != linesValues.length || width != lastWidth)
        {
            this.linesValues = new String[lineCount];

            int startChar = 0;
            for(int i = 0; i < linesValues.length; i++)
            {
                try {
                    // Each line takes as many characters from startChar as fit in width; once the
                    // value is used up, the remaining lines get empty strings.
                    int symbolsInLine = paintValue.breakText(value, startChar, value.length(), true, width, null);
                    this.linesValues[i] = value.substring(startChar, startChar + symbolsInLine);
                    startChar += linesValues[i].length();
                }catch (Exception ex)
                {
                    linesValues[i] = "";
                }
            }
            lastWidth = width;
        }
        return this.linesValues;
    }

    public Object getValue() {
        return this.value;
    }

    /**
     * Height needed to wrap the value at width, at two "Hp" heights per line; an empty value gives
     * 0. A zero or too-small width still counts at least one character per line.
     */
    public int getTextHeightByWidth(float width)
    {
        String txt = getValue().toString();
        char[] data = txt.toCharArray();

        int lineHeight = 0;
        Rect txtBounds = new Rect();
        paintValue.getTextBounds("Hp", 0, 2, txtBounds);

        int breakTextLength = 0;
        int index = 0;
        while(index < data.length) {
            breakTextLength = paintValue.breakText(data, index, data.length - index, width, null);
            index += Math.max(breakTextLength, 1);
            // With an "Hp" height of 10 and a value that breaks into three pieces, the result is
            // 60.
            lineHeight += (txtBounds.bottom - txtBounds.top) * 2;
        }

        return lineHeight;
    }


    public void setPaintValue(Paint paintValue) {
        this.paintValue = paintValue;
    }

    public Paint getPaintValue() {
        return paintValue;
    }
}
