/*
 * A two-tab header whose left and right halves each hold an icon and a title inflated from a
 * layout. updateView styles the left half as active for 0 and the right half for any other value,
 * and stores the position in mCurrentPostion. setViewPager keeps the header and pager in step in
 * both directions: a page change restyles the tabs, and tapping the inactive half restyles it and
 * moves the pager. Child views are looked up only in onFinishInflate, which runs when this view is
 * inflated from XML, so updateView and setViewPager depend on that having happened.
 */
package com.ixnevel.mockexam.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevel.mockexam.R;

public class MockTabLayout extends LinearLayout {


    private LinearLayout mLeftLayout;
    private LinearLayout mRightLayout;

    private ImageView mLeftIcon;
    private TextView mLeftTitle;

    private ImageView mRightIcon;
    private TextView mRightTitle;

    /**
     * 0 means left and 1 means right; the click handlers compare against it to ignore taps on the
     * half that is already active.
     */
    private int mCurrentPostion = 0;

    public MockTabLayout(Context context) {
        super(context);
        init(context, null);
    }

    public MockTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MockTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Horizontal orientation is set only on this constructor path; the other two keep
        // LinearLayout's default.
        setOrientation(HORIZONTAL);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the layout's views as children of this view.
        LayoutInflater.from(context).inflate(R.layout.view_mock_tab_layout, this);
    }



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLeftLayout = (LinearLayout) findViewById(R.id.left_layout);
        mLeftIcon = (ImageView) findViewById(R.id.left_icon);
        mLeftTitle = (TextView) findViewById(R.id.left_title);
        mRightLayout = (LinearLayout) findViewById(R.id.right_layout);
        mRightIcon = (ImageView) findViewById(R.id.right_icon);
        mRightTitle = (TextView) findViewById(R.id.right_title);
        // Applies the initial styling (left half active) once the children can be found.
        updateView(mCurrentPostion);
    }

    public void updateView(int position) {
        mCurrentPostion = position;
        // Any nonzero position gets the right-half styling but is stored unchanged.
        if (position == 0) {
            mLeftLayout.setBackgroundResource(R.color.colorWindowBackground);
            mLeftIcon.setImageResource(R.drawable.ic_mock_complete);
            mLeftTitle.setTextColor(ContextCompat.getColor(getContext(),R.color.colorTopTitle));
            mRightLayout.setBackgroundResource(R.color.color_000000_05);
            mRightIcon.setImageResource(R.drawable.ic_mock_un_complete_un);
            mRightTitle.setTextColor(ContextCompat.getColor(getContext(),R.color.color_000000_50));
        } else {
            mLeftLayout.setBackgroundResource(R.color.color_000000_05);
            mLeftIcon.setImageResource(R.drawable.ic_mock_complete_un);
            mLeftTitle.setTextColor(ContextCompat.getColor(getContext(),R.color.color_000000_50));
            mRightLayout.setBackgroundResource(R.color.colorWindowBackground);
            mRightIcon.setImageResource(R.drawable.ic_mock_un_complete);
            mRightTitle.setTextColor(ContextCompat.getColor(getContext(),R.color.colorTopTitle));
        }
    }

    public void setViewPager(ViewPager viewPager) {
        if (viewPager != null ) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Pages past 1 map to the right tab, so on this path mCurrentPostion stays 0
                    // or 1.
                    updateView(position == 0 ? 0 : 1);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            mLeftLayout.setOnClickListener(view -> {
                // Tapping the active half does nothing; otherwise the header is restyled before
                // the pager moves, and the pager's onPageSelected then calls updateView again with
                // the same value.
                if(mCurrentPostion == 0){
                    return;
                }
                updateView(0);
                viewPager.setCurrentItem(0);
            });
            mRightLayout.setOnClickListener(view -> {
                if(mCurrentPostion == 1){
                    return;
                }
                updateView(1);
                viewPager.setCurrentItem(1);
            });

        }
    }
}
