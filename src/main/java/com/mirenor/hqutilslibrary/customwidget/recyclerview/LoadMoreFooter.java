/*
 * Builds, in code, a centered footer row of at least 50dp holding a 22dp ring icon with a loading
 * label 8dp to its right, and keeps one flag saying whether a load-more is running.
 * startLoadingMore sets the flag and starts FreshenHeader.spin on the ring; endLoadingMore clears
 * both. setRotation turns the ring to a given angle, separately from that animation.
 */
package com.mirenor.hqutilslibrary.customwidget.recyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * RecyclerViewFreshenLayout 的上拉加载尾部：圆环与“正在加载...”
 */
class LoadMoreFooter {
    private final LinearLayout mRootView;
    private final ImageView mIcon;
    private boolean mIsLoadingMore;

    /**
     * Sizes are dp values multiplied by the screen density, so at density 2 the row is at least
     * 100px tall and the icon is 44px square.
     */
    LoadMoreFooter(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mRootView = new LinearLayout(context);
        mRootView.setGravity(Gravity.CENTER);
        mRootView.setMinimumHeight((int) (50 * density));
        mIcon = new ImageView(context);
        mIcon.setImageDrawable(FreshenHeader.ring(density));
        int size = (int) (22 * density);
        mRootView.addView(mIcon, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setText("正在加载...");
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = (int) (8 * density);
        mRootView.addView(text, textParams);
    }

    View getRootView() {
        return mRootView;
    }

    void setRotation(float rotation) {
        mIcon.setRotation(rotation);
    }

    boolean isLoadingMore() {
        return mIsLoadingMore;
    }

    void startLoadingMore() {
        mIsLoadingMore = true;
        mIcon.startAnimation(FreshenHeader.spin());
    }

    void endLoadingMore() {
        mIsLoadingMore = false;
        mIcon.clearAnimation();
    }
}
