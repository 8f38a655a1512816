/*
 * Adds setColorLevel to QuadrangleView: the level is passed to setBgColor and the view is redrawn.
 */
package com.lornenor.education.excellentlearning.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 斜边四边形背景：QuadrangleView 的颜色按级别切换（0 教师色，1 学生色）并立即重绘
 */
public class BevelQuadrilateralView extends QuadrangleView {

    public BevelQuadrilateralView(Context context) {
        super(context);
    }

    public BevelQuadrilateralView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorLevel(int level) {
        setBgColor(level);
        // Without invalidate the new color would show only on the next redraw.
        invalidate();
    }
}
