/*
 * Stores whiteboard tool settings in board_attrs_table, one row per board id and tool type, and
 * rebuilds them as BoardToolsAttrsBean objects. getContentValues is the single mapping from bean
 * to columns, used by both insertAttrs and updateAttrs, while the two getters map the columns back
 * field by field, so a new column has to be added on both sides. updatePosition writes only the
 * canvas zoom and position, across all rows of a board. Every method catches and prints its own
 * exceptions, so a caller sees a failure only as no change or a null result.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lornenor.whiteboard.entity.BoardToolsAttrsBean;

public class BoardAttrsDao extends YouXueBaseDao {

    /**
     * Writes a complete row from the bean. A failed insert is only printed and is not reported to
     * the caller.
     */
    public void insertAttrs(BoardToolsAttrsBean attrsBean) {
        try {
            insert("board_attrs_table",null,getContentValues(attrsBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateAttrs(BoardToolsAttrsBean attrsBean) {
        try {
            // Rows are matched on board id plus tool type, and every column, board_id and
            // tool_type included, is rewritten from the bean. The bean's board id and tool type
            // therefore pick the row as well as fill it.
            update("board_attrs_table",getContentValues(attrsBean), " board_id =? and tool_type =?", new String[]{attrsBean.getBoardId(), String.valueOf(attrsBean.getToolType())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The filter has no tool_type, so zoom and position are board-wide: every tool row of the
     * board gets the same values. Any row read back later through getAttrsBean or
     * getSelectedAttrsBean therefore carries the latest canvas state.
     */
    public void updatePosition(String boardId, float zoom, String postion) {
        try {
            ContentValues values = new ContentValues();
            values.put("canvas_zoom", zoom);
            values.put("canvas_position", postion);
            update("board_attrs_table",values, " board_id = ?", new String[]{boardId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no row matches the board and tool type or when the query throws. If
     * several rows match, only the first one is read.
     */
    public BoardToolsAttrsBean getAttrsBean(String boardId,int type) {
        Cursor cursor = null;
        BoardToolsAttrsBean attrsBean = null;
        try {
            cursor = query("board_attrs_table",null,
                    " board_id = ? and tool_type = ?",new String[]{boardId,String.valueOf(type)},null,null,null);
            // moveToFirst returns false on an empty cursor, which leaves attrsBean null for the
            // caller to check.
            if (cursor.moveToFirst()) {
                attrsBean = new BoardToolsAttrsBean();
                attrsBean.setBoardId(cursor.getString(cursor.getColumnIndex("board_id")));
                attrsBean.setToolType(cursor.getInt(cursor.getColumnIndex("tool_type")));
                attrsBean.setShapeType(cursor.getInt(cursor.getColumnIndex("shape_type")));
                attrsBean.setStrokeColor(cursor.getInt(cursor.getColumnIndex("stroke_color")));
                attrsBean.setFillColor(cursor.getInt(cursor.getColumnIndex("fill_color")));
                attrsBean.setLineType(cursor.getInt(cursor.getColumnIndex("line_type")));
                attrsBean.setLineSize(cursor.getInt(cursor.getColumnIndex("line_size")));
                attrsBean.setIsSelected(cursor.getInt(cursor.getColumnIndex("is_selected")));
                attrsBean.setCanvasZoom(cursor.getFloat(cursor.getColumnIndex("canvas_zoom")));
                attrsBean.setCanvasPosition(cursor.getString(cursor.getColumnIndex("canvas_position")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return attrsBean;
    }

    /**
     * Finds the tool row flagged as selected by comparing is_selected with the string "1". Only
     * rows stored with the value 1 count, and the method returns null when there is none.
     */
    public BoardToolsAttrsBean getSelectedAttrsBean(String boardId) {
        Cursor cursor = null;
        BoardToolsAttrsBean attrsBean = null;
        try {
            // No tool_type is given, so if several rows of the board are flagged, the first row
            // the cursor returns wins.
            cursor = query("board_attrs_table",null,
                    " board_id = ? and is_selected = ?",new String[]{boardId,String.valueOf(1)},null,null,null);
            if (cursor.moveToFirst()) {
                attrsBean = new BoardToolsAttrsBean();
                attrsBean.setBoardId(cursor.getString(cursor.getColumnIndex("board_id")));
                attrsBean.setToolType(cursor.getInt(cursor.getColumnIndex("tool_type")));
                attrsBean.setShapeType(cursor.getInt(cursor.getColumnIndex("shape_type")));
                attrsBean.setStrokeColor(cursor.getInt(cursor.getColumnIndex("stroke_color")));
                attrsBean.setFillColor(cursor.getInt(cursor.getColumnIndex("fill_color")));
                attrsBean.setLineType(cursor.getInt(cursor.getColumnIndex("line_type")));
                attrsBean.setLineSize(cursor.getInt(cursor.getColumnIndex("line_size")));
                attrsBean.setIsSelected(cursor.getInt(cursor.getColumnIndex("is_selected")));
                attrsBean.setCanvasZoom(cursor.getFloat(cursor.getColumnIndex("canvas_zoom")));
                attrsBean.setCanvasPosition(cursor.getString(cursor.getColumnIndex("canvas_position")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return attrsBean;
    }

    /**
     * Maps the same ten columns that the getters read back. is_selected is taken from isSelected()
     * here, but the getters restore it through setIsSelected.
     */
    private ContentValues getContentValues(BoardToolsAttrsBean attrsBean) {

        ContentValues values = new ContentValues();
        values.put("board_id",attrsBean.getBoardId());
        values.put("tool_type", attrsBean.getToolType());
        values.put("shape_type", attrsBean.getShapeType());
        values.put("stroke_color", attrsBean.getStrokeColor());
        values.put("fill_color",attrsBean.getFillColor());
        values.put("line_type",attrsBean.getLineType());
        values.put("line_size",attrsBean.getLineSize());
        values.put("is_selected",attrsBean.isSelected());
        values.put("canvas_zoom",attrsBean.getCanvasZoom());
        values.put("canvas_position",attrsBean.getCanvasPosition());
        return values;
    }

}
