/*
 * A RelativeLayout that always lays out as a square whose side is its width. It takes the default
 * size from both specs, then measures itself and its children again with an exact spec equal to
 * that width for both sides.
 */
package com.lornenor.education.excellentlearning.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec's size for EXACTLY and AT_MOST, and the given 0 for
        // UNSPECIFIED.
        int measureSpec = getDefaultSize(0, widthMeasureSpec);
        int measureheightSpec = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(measureSpec, measureheightSpec);

        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();

        // 高度与宽度相同，保持正方形
        int m = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // Both dimensions get the same exact width spec. For example, a parent offering width 300
        // and height up to 800 ends with a 300 by 300 layout.
        super.onMeasure(m,m);
    }
}
