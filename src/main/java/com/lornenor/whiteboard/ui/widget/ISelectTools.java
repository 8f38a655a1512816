package com.lornenor.whiteboard.ui.widget;

import com.lornenor.whiteboard.entity.BoardToolsAttrsBean;
import com.lornenor.whiteboard.msg.Whiteboardmsg;

/**
 * What the tool panel (SelectToolsView) tells the drawing screen.
 */
public interface ISelectTools {
    /** 工具切换: 1 铅笔, 2 马克笔, 3 橡皮, 4 图形 */
    void selectToolChanged(int toolType);

    void selectConfirm(int toolType);

    /** 图形切换 */
    void shapeChange(int type, int shapeType, int shapeAlpha, int width, Whiteboardmsg.LineType lineType);

    /** 画笔颜色或粗细变化 */
    void painterAttrChange(int toolType, int color, int width);

    /** 图形颜色、透明度或粗细变化 */
    void shapeAttrChange(int toolType, int color, int alpha, int width);

    /** 线型变化 */
    void lineTypeChange(BoardToolsAttrsBean attrsBean);

    void selectCancel();
}
