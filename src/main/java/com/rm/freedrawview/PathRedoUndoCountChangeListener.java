package com.rm.freedrawview;

/**
 * Listener fired whenever the undo or redo stack size changes.
 */
public interface PathRedoUndoCountChangeListener {
    /**
     * Call back when the Undo/Redo stack is changed.
     *
     * @param undoCount  total count of the undo stack
     * @param redoCount  total count of the redo stack
     * @param totalCount total count of total created paths
     */
    public void onUndoCountChanged(int undoCount, int redoCount, int totalCount);
}
