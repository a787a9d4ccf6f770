package ru.beltanix.Forecast.Views;

import android.content.res.TypedArray;
import android.util.TypedValue;

import ru.beltanix.SmartTransport.R;

/**
 * Styling values for the forecast table, read from view attributes or left at the defaults below.
 */
public class ForecastAttributes {


    /**
     * Задает цвет рамки.
     */
    public static final int DEFAULT_BORDER_COLOR = 0xffd2d2d2;
    /**
     * Задает цвет разделителя.
     */
    public static final int DEFAULT_BORDER_DEVIDER_COLOR = 0;
    /**
     * Задает цвет текста заголовка столбцов и строк в таблице.
     */
    public static final int DEFAULT_TOP_TEXT_COLOR = 0xff656870;
    /**
     * Задает размер текста заголовка столбцов и строк в таблице.
     */
    public static final float DEFAULT_TOP_TEXT_SIZE = 14f;
    /**
     * Задает цвет текста содержимого ячеек таблицы.
     */
    public static final int DEFAULT_CELL_TEXT_COLOR = 0xff656870;
    /**
     * Задает размер текста содержимого ячеек таблицы.
     */
    public static final float DEFAULT_CELL_TEXT_SIZE = 12f;
    /**
     * Задает цвет чередуемого фона содержимого в ячейках таблицы.
     */
    public static final int DEFAULT_CELL_BACKGROUND_COLOR1 = 0xffeef2f5;
    /**
     * Second colour of the alternating row background.
     */
    public static final int DEFAULT_CELL_BACKGROUND_COLOR2 = 0xffffffff;
    /**
     * Задает цвет фона ячеек.
     */
    public static final int DEFAULT_CELL_BACKGROUND_COLOR = 0xffffffff;
    /**
     * Задает высоту ячейки таблицы.
     */
    public static final float DEFAULT_CELL_HEIGHT = 28;
    /**
     * Default for threshold, the drag distance before a touch scrolls the table.
     */
    public static final float DEFAULT_THRESHOLD = 10;

    public int borderColor = DEFAULT_BORDER_COLOR;
    public int borderDeviderColor = DEFAULT_BORDER_DEVIDER_COLOR;

    public int topTextColor = DEFAULT_TOP_TEXT_COLOR;
    public float topTextSize = DEFAULT_TOP_TEXT_SIZE;

    public int cellTextColor = DEFAULT_CELL_TEXT_COLOR;
    public float cellTextSize = DEFAULT_CELL_TEXT_SIZE;

    public int cellBackgroundColor1 = DEFAULT_CELL_BACKGROUND_COLOR1;
    public int cellBackgroundColor2 = DEFAULT_CELL_BACKGROUND_COLOR2;
    public int cellBackgroundColor = DEFAULT_CELL_BACKGROUND_COLOR;

    public float cellHeight = DEFAULT_CELL_HEIGHT;

    public float threshold = DEFAULT_THRESHOLD;

    public ForecastAttributes()
    {}

    /**
     * Every field falls back to its default when the attribute is missing from the array.
     */
    public ForecastAttributes(TypedArray a){
        this.borderColor = a.getColor(R.styleable.ForecastTableView_fwtv_borderColor, DEFAULT_BORDER_COLOR);

        this.borderDeviderColor = a.getColor(R.styleable.ForecastTableView_fwtv_borderDeviderColor, DEFAULT_BORDER_DEVIDER_COLOR);

        this.topTextColor = a.getColor(R.styleable.ForecastTableView_fwtv_topTextColor, DEFAULT_TOP_TEXT_COLOR);
        // getDimension returns pixels when the attribute is set, so the fallback is scaled from sp
        // too.
        this.topTextSize = a.getDimension(R.styleable.ForecastTableView_fwtv_topTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TOP_TEXT_SIZE, a.getResources().getDisplayMetrics()));

        this.cellTextColor = a.getColor(R.styleable.ForecastTableView_fwtv_cellTextColor, DEFAULT_CELL_TEXT_COLOR);
        this.cellTextSize = a.getDimension(R.styleable.ForecastTableView_fwtv_cellTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_CELL_TEXT_SIZE, a.getResources().getDisplayMetrics()));

        this.cellBackgroundColor1 = a.getColor(R.styleable.ForecastTableView_fwtv_cellBackgroundColor1, DEFAULT_CELL_BACKGROUND_COLOR1);
        this.cellBackgroundColor2 = a.getColor(R.styleable.ForecastTableView_fwtv_cellBackgroundColor2, DEFAULT_CELL_BACKGROUND_COLOR2);
        this.cellBackgroundColor = a.getColor(R.styleable.ForecastTableView_fwtv_cellBackgroundColor, DEFAULT_CELL_BACKGROUND_COLOR);

        this.cellHeight = a.getDimension(R.styleable.ForecastTableView_fwtv_cellHeight, DEFAULT_CELL_HEIGHT);

        this.threshold = a.getDimension(R.styleable.ForecastTableView_fwtv_threshold, DEFAULT_THRESHOLD);
    }
}
