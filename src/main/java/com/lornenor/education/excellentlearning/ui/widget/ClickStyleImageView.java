/*
 * Fresco image view that, once setUseColorOver(true) is called, darkens itself with a translucent
 * black SRC_ATOP color filter while pressed and removes the filter when released.
 */
package com.lornenor.education.excellentlearning.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 按下时蒙一层灰色的图片（setUseColorOver(true) 时）
 */
public class ClickStyleImageView extends SimpleDraweeView {
    private boolean mUseColorOver;

    public ClickStyleImageView(Context context) {
        super(context);
    }

    public ClickStyleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUseColorOver(boolean useColorOver) {
        mUseColorOver = useColorOver;
        if (!useColorOver) {
            clearColorFilter();
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Every other case clears the filter, so both releasing and turning the option off remove
        // the tint.
        if (mUseColorOver && pressed) {
            setColorFilter(Color.parseColor("#55000000"), PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }
}
