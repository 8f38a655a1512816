/*
 * Stores drawing settings per board in SQLite: one row holds the tool, shape, stroke and fill
 * colours, line type and size, selection flag, zoom and canvas position for a board id. The id
 * column is named board_id, the same column name BoardDrawMsgTable uses for the board its messages
 * belong to.
 */
package com.lornenor.education.excellentlearning.db.table;

public class BoardAttrsTable {
    public static final String TABLE_NAME = "board_attrs_table";
    public static final String ID = "board_id";
    public static final String TOOL_TYPE = "tool_type";
    public static final String SHAPE_TYPE = "shape_type";
    public static final String STROKE_COLOR = "stroke_color";
    public static final String FILL_COLOR = "fill_color";
    public static final String LINE_TYPE = "line_type";
    public static final String LINE_SIZE = "line_size";
    public static final String IS_SELECTED = "is_selected";
    public static final String CANVAS_ZOOM = "canvas_zoom";
    public static final String CANVAS_POSITION = "canvas_position";

    /**
     * board_id is plain TEXT and not a key, so saving settings for a board that already has a row
     * must update that row; an insert gives the board two rows. canvas_zoom is FLOAT, which takes
     * REAL affinity in SQLite and so keeps fractional zoom factors such as 1.5.
     */
    public final static String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + ID + " TEXT" + ","
            + TOOL_TYPE + " INTEGER" + ","
            + SHAPE_TYPE + " INTEGER" + ","
            + STROKE_COLOR + " INTEGER" + ","
            + FILL_COLOR + " INTEGER" + ","
            + LINE_TYPE + " INTEGER" + ","
            + LINE_SIZE + " INTEGER" + ","
            + IS_SELECTED + " INTEGER" + ","
            + CANVAS_ZOOM + " FLOAT" + ","
            + CANVAS_POSITION + " TEXT"
            + ");";

}
