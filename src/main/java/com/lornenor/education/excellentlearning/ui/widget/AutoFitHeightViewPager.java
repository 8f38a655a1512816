/*
 * A ViewPager whose height follows its current page. Pages register their root views by position,
 * and resetHeight selects which one onMeasure measures.
 */
package com.lornenor.education.excellentlearning.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 高度随当前页变化的ViewPager（放在ScrollView中）：各页把自己的根View交给 setObjectForPosition，
 * 翻页后 resetHeight 按那一页的内容重新量高
 */
public class AutoFitHeightViewPager extends ViewPager {
    /**
     * Page root views keyed by position. A registered view stays in the map for the life of the
     * pager.
     */
    private final Map<Integer, View> mPageViews = new HashMap<>();
    private int mCurrentPosition;

    public AutoFitHeightViewPager(Context context) {
        super(context);
    }

    public AutoFitHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(View view, int position) {
        mPageViews.put(position, view);
    }

    /**
     * Only records the position. The requestLayout call is what causes onMeasure to run again with
     * the new page.
     */
    public void resetHeight(int position) {
        mCurrentPosition = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View page = mPageViews.get(mCurrentPosition);
        if (page != null) {
            // The page is measured with an unspecified height so it reports its full content
            // height, and the pager is then fixed to exactly that height. A position with no
            // registered view keeps the height spec from the parent.
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
