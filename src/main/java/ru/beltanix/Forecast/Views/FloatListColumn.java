/*
 * Models one table column: a title Cell plus a list of row Cells that share the column's width and
 * a fixed row height, and draws them on a Canvas. onDraw lays out rows below the title area with
 * alternating backgrounds. It then paints the title, divider and borders last, so they cover any
 * row that reaches the title strip. The title height starts at the row height, and the owner can
 * raise it through setTitleHeight.
 */
package ru.beltanix.Forecast.Views;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class FloatListColumn {

    private Cell title;
    private int titleHeight = 0;
    private List<Cell> rows = new ArrayList<Cell>();
    private Paint border;
    private float width;
    private String name;
    private Paint[] backgrounds;
    private Paint nameBackPaint;
    private float cellHeight;
    private Paint deliverBorder;
    private Paint cellPaint;

    public FloatListColumn(String name, Paint namePaint, Paint nameBackPaint,  Paint[] backgrounds, Paint border, Paint deliverBorder, float width, float cellHeight, Paint cellPaint) {
        this.width = width;
        this.name = name;
        this.cellHeight = cellHeight;
        this.titleHeight = (int)cellHeight;
        this.setBackground(backgrounds);
        this.border = border;
        this.title = new Cell(name, namePaint);
        this.nameBackPaint = nameBackPaint;
        this.deliverBorder = deliverBorder;
        this.cellPaint = cellPaint;
    }

    public float getWidth()
    {
        return this.width;
    }

    public float getHeight() {
        // With cellHeight 28, 50 rows and titleHeight 56, this is 1456.
        return cellHeight * countRows() + titleHeight;
    }

    public List<Cell> getRows(){
        return this.rows;
    }

    public void addCell(Cell cell)
    {
        rows.add(cell);
    }

    public Cell addCell(String value)
    {
        Cell cel = new Cell(value, cellPaint);
        rows.add(cel);
        return cel;
    }

    public String getName()
    {
        return this.name;
    }

    public int countRows()
    {
        return rows.size();
    }

    public void setBackground(Paint[] backgrounds)
    {
        this.backgrounds = backgrounds;
    }

    /**
     * y shifts only the rows, which start titleHeight below it; the title, divider and borders
     * stay fixed at the canvas top, so a negative y scrolls rows up under the title.
     */
    public void onDraw(Canvas canvas, float x, float y, float toHeight) {

        float height = y + titleHeight;

        for(int i = 0; i < rows.size(); i++)
        {
            Cell cell = rows.get(i);
            // backgrounds must hold at least one paint; row i gets backgrounds[i % length], so
            // with two paints the rows alternate.
            cell.onDraw(canvas, backgrounds[i % backgrounds.length], x, height, getWidth(), cellHeight);

            height += cellHeight;

            // Stops after the first row whose bottom passes toHeight; later rows are not drawn.
            if(height > toHeight)
                break;
        }

        // Space under the last row, down to toHeight, is filled with the first background.
        if(height < toHeight)
        {
            canvas.drawRect(x, height, x + getWidth(), toHeight, backgrounds[0]);
        }

        this.title.onDraw(canvas, nameBackPaint, x, 0, getWidth(), titleHeight);


        // i takes 0 and 2, giving two divider lines: one at titleHeight and one two pixels above
        // it.
        for(int i = 0; i < 3; i += 2) {
            canvas.drawLine(x, titleHeight - i, x + getWidth(), titleHeight - i, deliverBorder);
        }

        canvas.drawLine(x, 0, x, toHeight, border);
        canvas.drawLine(x + getWidth(), 0, x + getWidth(), toHeight, border);
    }

    public void clear() {
        rows.clear();
    }

    public Cell getTitle() {
        return title;
    }

    public int getTitleHeight() {
        return titleHeight;
    }

    public void setTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
    }
}
