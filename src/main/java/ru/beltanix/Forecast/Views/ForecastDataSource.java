/*
 * Builds and holds the table model: a list of fixed columns and a list of float columns, all drawn
 * with Paints derived from one ForecastAttributes. Each private Paint getter creates its Paint on
 * first use and returns that same object afterwards, so every column shares one set of paints.
 * Adding a column updates the stored widths and recomputes one common title height, which is
 * written to every column. Rows are added to columns directly or by column name, and clear drops
 * all columns with their rows.
 */
package ru.beltanix.Forecast.Views;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class ForecastDataSource {
    private List<FloatListColumn> fixColumns = new ArrayList<FloatListColumn>();
    private List<FloatListColumn> floatColumns = new ArrayList<FloatListColumn>();
    /**
     * Sum of the fixed column widths, recomputed on each addFixColumn.
     */
    private float fixColumnsWidth;
    /**
     * Width of the most recently added float column; each addFloatColumn overwrites it.
     */
    private float floatColumnsWidth;
    private Paint border;
    private Paint cellBackground1;
    private Paint cellBackground2;
    private Paint cellBackground;
    private Paint namePaint;
    private Paint cellPaint;
    /**
     * -1 marks a height that has not been computed yet; see getColumnHeight.
     */
    private float columnHeight  = -1f;
    private Paint deliverBorder;
    private ForecastAttributes attributes;
    /**
     * Largest title height across all columns, copied into each of them.
     */
    private int titleHeight;

    public ForecastDataSource(ForecastAttributes attributes)
    {
        this.attributes = attributes;
    }

    private float calcFixColumnsWidth() {
        float result = 0f;
        for(FloatListColumn c : fixColumns)
            result += c.getWidth();
        return result;
    }

    /**
     * The first call fixes the color and text size from attributes; later changes to attributes do
     * not reach a Paint that already exists.
     */
    private Paint getNamePaint()
    {
        if(namePaint == null)
        {
            namePaint = new Paint();
            namePaint.setColor(attributes.topTextColor);
            namePaint.setAntiAlias(true);
            namePaint.setTextSize(attributes.topTextSize);
        }
        return namePaint;
    }

    private Paint getCellBackground1()
    {
        if(cellBackground1 == null)
        {
            cellBackground1 = new Paint();
            cellBackground1.setColor(attributes.cellBackgroundColor1);
        }
        return cellBackground1;
    }

    private Paint getCellBackground2()
    {
        if(cellBackground2 == null)
        {
            cellBackground2 = new Paint();
            cellBackground2.setColor(attributes.cellBackgroundColor2);
        }
        return cellBackground2;
    }

    private Paint getCellBackground()
    {
        if(cellBackground == null)
        {
            cellBackground = new Paint();
            cellBackground.setColor(attributes.cellBackgroundColor);
        }
        return cellBackground;
    }

    private Paint getBorder()
    {
        if(border == null)
        {
            border = new Paint();
            border.setColor(attributes.borderColor);
        }
        return border;
    }

    private Paint getCellPaint()
    {
        if(cellPaint == null)
        {
            cellPaint = new Paint();
            cellPaint.setTextSize(attributes.cellTextSize);
            cellPaint.setAntiAlias(true);
            cellPaint.setColor(attributes.cellTextColor);
        }
        return cellPaint;
    }

    private Paint getDeliverBorder()
    {
        if(deliverBorder == null)
        {
            deliverBorder = new Paint();
            deliverBorder.setColor(attributes.borderDeviderColor);
        }
        return deliverBorder;
    }

    public FloatListColumn addFixColumn(String name, float width)
    {
        // The title background and the first row background both use cellBackgroundColor2; the
        // rows then alternate between color 2 and color 1.
        FloatListColumn column = new FloatListColumn(name,
                                                     getNamePaint(),
                                                     getCellBackground2(),
                                                     new Paint[]{getCellBackground2(), getCellBackground1()},
                                                     getBorder(),
                                                     getDeliverBorder(),
                                                     width,
                                                     attributes.cellHeight,
                                                     getCellPaint()
        );
        fixColumns.add(column);
        this.fixColumnsWidth = calcFixColumnsWidth();

        // The column is already in fixColumns here, so its initial title height counts in the
        // maximum.
        calcTitleHeight(column, width);
        return column;
    }

    public FloatListColumn addFloatColumn(String name, float width)
    {
        // The stored float width is just this column's width, not a sum.
        floatColumnsWidth = width;
        FloatListColumn column = new FloatListColumn(name,
                                                     getNamePaint(),
                                                     getCellBackground2(),
                                                     new Paint[]{getCellBackground2(), getCellBackground1()},
                                                     getBorder(),
                                                     getDeliverBorder(),
                                                     width,
                                                     attributes.cellHeight,
                                                     getCellPaint()
        );
        this.floatColumns.add(column);

        calcTitleHeight(column, width);

        return column;
    }

    /**
     * Starts from the wrapped height of the new column's title, takes the maximum with every
     * column's current title height, then writes that maximum back to all columns, so heights
     * never shrink. Because a new column's title height starts at the row height, the result is
     * never below it. With row height 28 and an "Hp" height of 10, a two-line title (40) gives
     * every column 40, while a one-line title (20) still gives 28.
     */
    private void calcTitleHeight(FloatListColumn last, float width) {
        this.titleHeight = last.getTitle().getTextHeightByWidth(width);

        for(FloatListColumn column : floatColumns)
        {
            int h = column.getTitleHeight();
            if(h > titleHeight)
                titleHeight = h;
        }
        for(FloatListColumn column : fixColumns)
        {
            int h = column.getTitleHeight();
            if(h > titleHeight)
                titleHeight = h;
        }

        for(FloatListColumn column : floatColumns)
        {
            column.setTitleHeight(titleHeight);
        }
        for(FloatListColumn column : fixColumns)
        {
            column.setTitleHeight(titleHeight);
        }
    }

    public int getTitleHeight() {
        return titleHeight;
    }

    public float getFixColumnsWidth()
    {
        return fixColumnsWidth;
    }

    public float getFloatColumnWidth(){
        return floatColumnsWidth;
    }

    /**
     * Uses the last added width for every float column. Two float columns of width 200 give 200,
     * one gives 0, and none gives -200.
     */
    public float getFloatMaxOffsetSize() {
        return getFloatColumnWidth() * (getFloatColumns().size() - 1);
    }

    /**
     * Fixed columns are searched before float ones, and the first column with a matching name gets
     * the cell; an unknown name adds nothing and raises no error.
     */
    public void addCellToRow(String columnName, Cell cell) {
        if(columnName == null || cell == null)
            throw new IllegalArgumentException();

        for(FloatListColumn column : fixColumns)
        {
            if(columnName.equals(column.getName())) {
                column.addCell(cell);
                return;
            }
        }

        for(FloatListColumn column : floatColumns)
        {
            if(columnName.equals(column.getName())) {
                column.addCell(cell);
                return;
            }
        }
    }

    /**
     * Same search order as addCellToRow; returns null when no column has the name.
     */
    public FloatListColumn getColumnByName(String name)
    {
        if(name == null || name.length() < 1)
            throw new IllegalArgumentException();

        for(FloatListColumn column : fixColumns)
        {
            if(name.equals(column.getName())) {
                return column;
            }
        }
        for(FloatListColumn column : floatColumns)
        {
            if(name.equals(column.getName())) {
                return column;
            }
        }
        return null;
    }

    public List<FloatListColumn> getFixColumns()
    {
        return fixColumns;
    }

    public List<FloatListColumn> getFloatColumns() {
        return floatColumns;
    }

    /**
     * Builds a sample table with two fixed columns a quarter of width each and two float columns
     * half of width each. Each column is filled with 50 rows drawn in black anti-aliased text, and
     * the first column's cells also get a red or yellow highlight, alternating by row.
     */
    public static ForecastDataSource  testInit(float width, ForecastAttributes attributes) {

        Paint border = new Paint();
        border.setColor(Color.GREEN);
        border.setStyle(Paint.Style.STROKE);

        Paint namePaint = new Paint();
        namePaint.setColor(Color.BLACK);
        namePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        namePaint.setAntiAlias(true);

        Rect rect = new Rect();
        namePaint.getTextBounds("Hp", 0, 2, rect);

        Paint[] fixBacks = new Paint[2];
        for(int i = 0; i < fixBacks.length; i++)
        {
            fixBacks[i] = new Paint();
            fixBacks[i].setStyle(Paint.Style.FILL_AND_STROKE);
            if(i % 2 == 0)
                fixBacks[i].setColor(Color.WHITE);
            else
                fixBacks[i].setColor(Color.GRAY);
        }

        Paint[] textBackPaintValue = new Paint[2];
        for(int i = 0; i < textBackPaintValue.length; i++)
        {
            textBackPaintValue[i] = new Paint();
            textBackPaintValue[i].setStyle(Paint.Style.FILL_AND_STROKE);
            textBackPaintValue[i].setAntiAlias(true);
            if(i % 2 == 0)
                textBackPaintValue[i].setColor(Color.RED);
            else
                textBackPaintValue[i].setColor(Color.YELLOW);
        }


        Paint nameBackPaint = new Paint();
        nameBackPaint.setColor(Color.WHITE);
        nameBackPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        ForecastDataSource dataSource = new ForecastDataSource(attributes);

        FloatListColumn route = dataSource.addFixColumn("Маршрут", width / 4);
        FloatListColumn arrTime = dataSource.addFixColumn("Будет через (мин.)", width / 4);
        FloatListColumn destination = dataSource.addFloatColumn("Куда направляется", width / 2);
        FloatListColumn gosNum = dataSource.addFloatColumn("Марка и номер", width / 2);

        for(int i = 0; i < 50; i++)
        {
            route.addCell(new Cell("route " + i, namePaint, textBackPaintValue[i % textBackPaintValue.length]));
            arrTime.addCell(new Cell("arrTime " + i, namePaint));
            destination.addCell(new Cell("destination " + i, namePaint));
            gosNum.addCell(new Cell("gosNum " + i, namePaint));
        }

        return dataSource;
    }

    /**
     * Height of the first fixed column. It is computed on the first call that finds such a column
     * and kept afterwards, so rows added later do not change it. With no fixed columns, get(0)
     * throws, the exception is swallowed and -1 is returned.
     */
    public float getColumnHeight() {
        if(columnHeight < 0f && fixColumns != null)
        {
            try {
                FloatListColumn firstColumn = fixColumns.get(0);
                if(firstColumn != null)
                {
                    columnHeight = firstColumn.getHeight();
                }
            }catch (Exception ex)
            {

            }
        }
        return columnHeight;
    }

    /**
     * Rows are emptied before their columns are dropped. Paints, widths, titleHeight and
     * columnHeight keep their values, and the runtime is then asked to collect garbage.
     */
    public void clear() {
        for(FloatListColumn column : fixColumns)
            column.clear();

        for(FloatListColumn column : floatColumns)
            column.clear();

        fixColumns.clear();
        floatColumns.clear();

        Runtime.getRuntime().gc();
    }
}
