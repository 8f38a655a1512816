/*
 * Builds a title bar in code from RelativeLayout rules. It has a left text that can carry an icon,
 * a centred vertical column holding a title and a subtitle that starts hidden, and a right action
 * text. The constructor creates and adds every child once. The public setters only change colour,
 * text, icon or click handling on those existing children, so they can be called at any time after
 * construction.
 */
package com.example.ui.widget.titleBar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏：左侧返回（图标加文字）、中间主标题和副标题、右侧动作文字。
 */
public class TitleBar extends RelativeLayout {

    private final TextView mLeftText;
    private final TextView mTitleText;
    private final TextView mSubTitleText;
    private final TextView mActionText;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Padding and minimum height are given in dp and converted to pixels. At density 2.0, 12
        // dp gives 24 px and 48 dp gives 96 px, and the int cast drops any fraction.
        int padding = (int) (12 * density);
        // The 48 dp minimum applies only when no minimum height was already set, so a minHeight
        // given in XML is kept.
        if (getMinimumHeight() == 0) {
            setMinimumHeight((int) (48 * density));
        }

        mLeftText = new TextView(context);
        mLeftText.setGravity(Gravity.CENTER_VERTICAL);
        mLeftText.setPadding(padding, 0, padding, 0);
        // The gap between the icon set by setLeftImageResource and the left text is half the side
        // padding, 6 dp.
        mLeftText.setCompoundDrawablePadding(padding / 2);
        // MATCH_PARENT height with centre-vertical gravity makes the left text's tap area the full
        // height of the bar while its text stays centred.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(mLeftText, leftParams);

        LinearLayout center = new LinearLayout(context);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setGravity(Gravity.CENTER);
        mTitleText = new TextView(context);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleText.setSingleLine(true);
        center.addView(mTitleText);
        mSubTitleText = new TextView(context);
        mSubTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The subtitle starts GONE, so the centre column holds only the title until that
        // visibility changes.
        mSubTitleText.setVisibility(GONE);
        center.addView(mSubTitleText);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The column is centred in the whole bar, independent of how wide the left and right texts
        // are.
        centerParams.addRule(CENTER_IN_PARENT);
        addView(center, centerParams);

        mActionText = new TextView(context);
        mActionText.setGravity(Gravity.CENTER_VERTICAL);
        mActionText.setPadding(padding, 0, padding, 0);
        LayoutParams actionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        actionParams.addRule(ALIGN_PARENT_RIGHT);
        addView(mActionText, actionParams);
        // The action text starts white; setActionTextColor replaces that colour.
        mActionText.setTextColor(Color.WHITE);
    }

    public void setLeftTextColor(int color) {
        mLeftText.setTextColor(color);
    }

    public void setLeftImageResource(int resId) {
        // The other three sides are passed 0, which means no drawable. Passing 0 as resId removes
        // the left icon.
        mLeftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        mLeftText.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        mTitleText.setText(title);
    }

    public void setTitleColor(int color) {
        mTitleText.setTextColor(color);
    }

    public void setSubTitleColor(int color) {
        mSubTitleText.setTextColor(color);
    }

    public void setActionTextColor(int color) {
        mActionText.setTextColor(color);
    }
}
