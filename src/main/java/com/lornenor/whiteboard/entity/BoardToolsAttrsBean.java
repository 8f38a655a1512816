/*
 * Carries one board tool's drawing settings together with the board's canvas zoom and position,
 * and persists them through the host app's OperateCallback held by SystemConfig. The
 * three-argument constructor first seeds defaults, then either overwrites every field with the
 * stored copy or, when nothing is stored, records the selected flag and inserts itself as the new
 * stored entry. Callers then change fields through the setters and persist them with commitChanges
 * for tool settings or commitCanvasAttrs for zoom and position. With no callback installed,
 * nothing is read or written and the defaults stand.
 */
package com.lornenor.whiteboard.entity;

import android.graphics.Color;

import com.lornenor.whiteboard.system.BoardManager;
import com.lornenor.whiteboard.system.SystemConfig;

/**
 * 画板工具属性: the settings of one tool of one board (1 铅笔, 2 马克笔, 3 橡皮, 4 图形) and the canvas
 * zoom and position, kept by the host app through BoardManager.OperateCallback.
 */
public class BoardToolsAttrsBean {
    private String mBoardId;
    private int mToolType = 1;
    private int mShapeType;
    private int mStrokeColor = Color.BLACK;
    private int mFillColor = Color.TRANSPARENT;
    private int mLineType = 1;
    private int mLineSize = 24;
    private int mIsSelected;
    private float mCanvasZoom = 1.0f;
    private String mCanvasPosition = "0,0,0,0";

    public BoardToolsAttrsBean() {
    }

    /**
     * Reads the stored attributes of the tool (or, with isSelected, of the board's selected tool);
     * a board without stored attributes gets the defaults, which are stored.
     */
    public BoardToolsAttrsBean(String boardId, int toolType, boolean isSelected) {
        mBoardId = boardId;
        mToolType = toolType;
        // The eraser (type 3) defaults to a white stroke 40 wide instead of black at 24; these are
        // the values inserted when the board has nothing stored for it.
        if (toolType == 3) {
            mStrokeColor = Color.WHITE;
            mLineSize = 40;
        }
        BoardManager.OperateCallback callback = SystemConfig.getInstance().getOperateCallback();
        // Without a callback the bean keeps only the defaults, and mIsSelected stays 0 even when
        // isSelected is true.
        if (callback == null) {
            return;
        }
        BoardToolsAttrsBean stored = callback.getBoardAttrs(boardId, toolType, isSelected);
        if (stored != null) {
            copyFrom(stored);
        } else {
            // mIsSelected is set here only on the insert path; on the stored path it comes from
            // the stored copy.
            mIsSelected = isSelected ? 1 : 0;
            callback.insertBoardAttrs(this);
        }
    }

    private void copyFrom(BoardToolsAttrsBean bean) {
        mBoardId = bean.mBoardId;
        mToolType = bean.mToolType;
        mShapeType = bean.mShapeType;
        mStrokeColor = bean.mStrokeColor;
        mFillColor = bean.mFillColor;
        mLineType = bean.mLineType;
        mLineSize = bean.mLineSize;
        mIsSelected = bean.mIsSelected;
        mCanvasZoom = bean.mCanvasZoom;
        // A null stored position falls back to 0,0,0,0, so a loaded bean never carries a null
        // position.
        mCanvasPosition = bean.mCanvasPosition == null ? "0,0,0,0" : bean.mCanvasPosition;
    }

    /** 保存工具属性 */
    public void commitChanges() {
        BoardManager.OperateCallback callback = SystemConfig.getInstance().getOperateCallback();
        // A bean made with the no-argument constructor has no board id, so it is not saved until
        // setBoardId is called.
        if (callback != null && mBoardId != null) {
            callback.updateBoardAttrs(this);
        }
    }

    /** 保存画布的缩放和位置 */
    public void commitCanvasAttrs() {
        BoardManager.OperateCallback callback = SystemConfig.getInstance().getOperateCallback();
        if (callback != null && mBoardId != null) {
            // Only board id, zoom and position are sent, so tool fields changed since the last
            // commitChanges stay unsaved.
            callback.updateCanvasAttrs(mBoardId, mCanvasZoom, mCanvasPosition);
        }
    }

    public String getBoardId() {
        return mBoardId;
    }

    public void setBoardId(String boardId) {
        mBoardId = boardId;
    }

    public int getToolType() {
        return mToolType;
    }

    public void setToolType(int toolType) {
        mToolType = toolType;
    }

    public int getShapeType() {
        return mShapeType;
    }

    public void setShapeType(int shapeType) {
        mShapeType = shapeType;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillColor(int fillColor) {
        mFillColor = fillColor;
    }

    public int getLineType() {
        return mLineType;
    }

    public void setLineType(int lineType) {
        mLineType = lineType;
    }

    public int getLineSize() {
        return mLineSize;
    }

    public void setLineSize(int lineSize) {
        mLineSize = lineSize;
    }

    /**
     * Returns the 0/1 flag as an int, not as a boolean.
     */
    public int isSelected() {
        return mIsSelected;
    }

    public void setIsSelected(int isSelected) {
        mIsSelected = isSelected;
    }

    public float getCanvasZoom() {
        return mCanvasZoom;
    }

    public void setCanvasZoom(float canvasZoom) {
        mCanvasZoom = canvasZoom;
    }

    public String getCanvasPosition() {
        return mCanvasPosition;
    }

    public void setCanvasPosition(String canvasPosition) {
        mCanvasPosition = canvasPosition;
    }
}
