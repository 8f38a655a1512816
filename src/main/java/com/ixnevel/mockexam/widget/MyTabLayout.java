/*
 * A hand-drawn segmented tab control: one child view per entry of a comma-separated attribute,
 * each taking an equal share of the width. onDraw paints a white rounded outline, then fills the
 * left or right half with the accent colour according to mPosition, and makes the selected title
 * white and the others the accent colour. Taps and setPosition both change mPosition and
 * invalidate; only taps notify the listener, which setViewPager uses to move the pager, while page
 * selections come back through setPosition. The indicator covers only two halves: position 0 is
 * the left half and any other value is the right half.
 */
package com.ixnevel.mockexam.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevel.mockexam.R;

public class MyTabLayout extends LinearLayout {

    private GradientDrawable mRectDrawable = new GradientDrawable();
    private GradientDrawable mIndicatorDrawable = new GradientDrawable();
    private Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPosition;
    private int mColor;
    private float mRadius;
    private float mStrock;
    /**
     * Comes from the ssound_tab_tabs attribute, which must be present because its value is split
     * directly.
     */
    private String[] tabs;
    private OnTabChangedListener listener;

    public MyTabLayout(Context context) {
        this(context, null);
    }

    public interface OnTabChangedListener {
        void onTabChanged(int position);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default; without this the outline and indicator would never be
        // painted.
        setWillNotDraw(false);
        obtainAttributes(context, attrs);
        initView();
    }

    private void obtainAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyTabLayout);
        mColor = array.getColor(R.styleable.MyTabLayout_ssound_tab_color, getResources().getColor(R.color.colorPrimary));
        // getDimension returns pixels, and the fallback 3 is used as is, so the defaults are 3px
        // and not 3dp.
        mRadius = array.getDimension(R.styleable.MyTabLayout_ssound_tab_radius, 3);
        mStrock = array.getDimension(R.styleable.MyTabLayout_ssound_tab_strocke, 3);
        // For example, "Read,Listen" gives two tabs.
        tabs = array.getString(R.styleable.MyTabLayout_ssound_tab_tabs).split(",");
    }

    private void initView() {
        for (int i = 0; i < tabs.length; i++) {
            View view = View.inflate(getContext(), R.layout.ssound_tab, null);
            // The tag holds the tab index, which the click handler reads back as the new position.
            view.setTag(i);
            view.setOnClickListener(v -> {
                mPosition = (Integer) v.getTag();
                invalidate();
                if (listener != null) {
                    listener.onTabChanged(mPosition);
                }
            });
            ((TextView) view.findViewById(R.id.tv_tab_title)).setText(tabs[i]);
            // Zero width with weight 1 splits the width equally among the tabs.
            LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            addView(view, i, params);
        }
    }

    /**
     * Does not call the listener, so pager-driven updates from setViewPager do not loop back into
     * setCurrentItem.
     */
    public void setPosition(int position) {
        this.mPosition = position;
        invalidate();
    }

    public void setOnTabChangeListener(OnTabChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drawable is reconfigured on every draw, so changes to mColor or mRadius show up on
        // the next invalidate.
        mRectDrawable.setColor(Color.WHITE);
        mRectDrawable.setCornerRadius(mRadius);
        mRectDrawable.setStroke((int) mStrock, mColor);
        // The right and bottom edges subtract the left and top padding, so the box is inset by
        // those two values on both sides.
        mRectDrawable.setBounds(getPaddingLeft(),
                getPaddingTop(),
                getWidth() - getPaddingLeft(),
                getHeight() - getPaddingTop());
        mRectDrawable.draw(canvas);
        // Corner radii come in x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners; position 0 rounds the left corners and any other position rounds the right
        // corners.
        float[] radiusArr = new float[8];
        if (mPosition == 0) {
            radiusArr[0] = mRadius;
            radiusArr[1] = mRadius;
            radiusArr[2] = 0;
            radiusArr[3] = 0;
            radiusArr[4] = 0;
            radiusArr[5] = 0;
            radiusArr[6] = mRadius;
            radiusArr[7] = mRadius;
        } else {
            radiusArr[0] = 0;
            radiusArr[1] = 0;
            radiusArr[2] = mRadius;
            radiusArr[3] = mRadius;
            radiusArr[4] = mRadius;
            radiusArr[5] = mRadius;
            radiusArr[6] = 0;
            radiusArr[7] = 0;
        }

        // Title colours are applied during drawing: white on the filled indicator, accent colour
        // on the white background.
        for (int i = 0; i < tabs.length; i++) {
            if (mPosition == i) {
                ((TextView) getChildAt(i).findViewById(R.id.tv_tab_title)).setTextColor(Color.WHITE);
            } else {
                ((TextView) getChildAt(i).findViewById(R.id.tv_tab_title)).setTextColor(mColor);
            }
        }

        mIndicatorDrawable.setColor(mColor);
        mIndicatorDrawable.setCornerRadii(radiusArr);
        // For example, with width 400 and left padding 10, position 0 fills x 10–195 and any other
        // position fills x 195–390.
        mIndicatorDrawable.setBounds(mPosition == 0 ? getPaddingLeft() : (getWidth() - getPaddingLeft()) / 2,
                getPaddingTop(),
                mPosition == 0 ? (getWidth() - getPaddingLeft()) / 2 : getWidth() - getPaddingLeft(),
                getHeight() - getPaddingTop()
                );
        mIndicatorDrawable.draw(canvas);
    }

    public void setViewPager(ViewPager viewPager) {
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The page index is passed unchanged; drawing only tells 0 apart from
                    // everything else.
                    setPosition(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Replaces any listener set earlier through setOnTabChangeListener.
            setOnTabChangeListener(position -> {
                viewPager.setCurrentItem(position);
            });
        }
    }
}
