/*
 * Both constructors only forward to ViewPager and nothing is overridden, so any looping comes from
 * how the pages and the current item are set from outside.
 */
package com.lornenor.education.base.widget.loopviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 循环翻页用的 ViewPager：页面由使用者在翻页后重新填充并回到中间页，从而可以一直向两边翻
 */
public class LoopViewPager extends ViewPager {

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
