/*
 * Builds a module page title bar from XML attributes. It has a back icon on the left, a
 * single-line title centred in the bar, and on the right a horizontal row with optional text
 * followed by an optional icon. The constructor copies every styled attribute into locals and
 * recycles the TypedArray before it creates any child. Those values then decide each child's first
 * content and visibility. Afterwards the setters change the title, the click listeners and the
 * right row's visibility, and getLeftView and getRightView expose the children for further
 * changes.
 */
package com.example.ui.widget.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ui.R;

/**
 * 模块页面的标题栏：左侧返回图标，中间标题，右侧入口（LinearLayout：文字在前，图标在后）。
 * XML 属性：stool_center_txt、stool_left_src、stool_left_visible、stool_right_txt、stool_right_src。
 */
public class SToolBar extends RelativeLayout {

    private final ImageView mLeftView;
    private final TextView mCenterView;
    private final LinearLayout mRightView;

    public SToolBar(Context context) {
        this(context, null);
    }

    public SToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SToolBar);
        String centerTxt = a.getString(R.styleable.SToolBar_stool_center_txt);
        Drawable leftSrc = a.getDrawable(R.styleable.SToolBar_stool_left_src);
        // The left icon is shown unless stool_left_visible is explicitly false.
        boolean leftVisible = a.getBoolean(R.styleable.SToolBar_stool_left_visible, true);
        String rightTxt = a.getString(R.styleable.SToolBar_stool_right_txt);
        Drawable rightSrc = a.getDrawable(R.styleable.SToolBar_stool_right_src);
        // Recycling releases the TypedArray. Every attribute was already copied into locals, so
        // nothing below reads it.
        a.recycle();

        // White is only a default; a background set from XML or a style is kept.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        // The 48 dp minimum applies only when no minimum height was set, so a minHeight from XML
        // survives.
        if (getMinimumHeight() == 0) {
            setMinimumHeight((int) (48 * density));
        }

        mLeftView = new ImageView(context);
        mLeftView.setPadding(padding, padding, padding, padding);
        // Falls back to the library's ic_back drawable when stool_left_src is not given.
        mLeftView.setImageDrawable(leftSrc != null ? leftSrc : getResources().getDrawable(R.drawable.ic_back));
        // INVISIBLE hides the icon but keeps its space in the layout, and an invisible view also
        // takes no clicks.
        mLeftView.setVisibility(leftVisible ? VISIBLE : INVISIBLE);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(mLeftView, leftParams);

        mCenterView = new TextView(context);
        mCenterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mCenterView.setTextColor(Color.BLACK);
        mCenterView.setSingleLine(true);
        // A long title stays on one line and is cut with an ellipsis at its end.
        mCenterView.setEllipsize(TextUtils.TruncateAt.END);
        mCenterView.setText(centerTxt);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(mCenterView, centerParams);

        mRightView = new LinearLayout(context);
        mRightView.setOrientation(LinearLayout.HORIZONTAL);
        mRightView.setGravity(Gravity.CENTER_VERTICAL);
        mRightView.setPadding(padding, 0, padding, 0);
        TextView rightText = new TextView(context);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightText.setTextColor(Color.DKGRAY);
        rightText.setText(rightTxt);
        // Missing or empty right text is GONE, so the row shrinks to just the icon. With neither
        // text nor icon, only the row's horizontal padding remains.
        rightText.setVisibility(TextUtils.isEmpty(rightTxt) ? GONE : VISIBLE);
        mRightView.addView(rightText);
        ImageView rightIcon = new ImageView(context);
        rightIcon.setImageDrawable(rightSrc);
        // The icon is shown only when stool_right_src supplied a drawable.
        rightIcon.setVisibility(rightSrc == null ? GONE : VISIBLE);
        mRightView.addView(rightIcon);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(mRightView, rightParams);
    }

    public View getLeftView() {
        return mLeftView;
    }

    public View getRightView() {
        return mRightView;
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        mLeftView.setOnClickListener(listener);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        // The listener is set on the row container, so taps on its text, icon or padding all reach
        // it, because those plain children are not clickable themselves.
        mRightView.setOnClickListener(listener);
    }

    /**
     * Applies to the whole row, text and icon together; each child keeps the visibility the
     * constructor gave it.
     */
    public void setRightVisibility(int visibility) {
        mRightView.setVisibility(visibility);
    }

    public void setCenterTxt(int resId) {
        mCenterView.setText(resId);
    }

    public void setCenterTxt(String text) {
        mCenterView.setText(text);
    }

    /**
     * Has the same effect as setCenterTxt(String).
     */
    public void setTitleStr(String title) {
        mCenterView.setText(title);
    }

    /**
     * These marker interfaces add nothing to View.OnClickListener. The setters take a plain
     * View.OnClickListener, so an instance of either interface can be passed to them.
     */
    public interface OnLeftClickListener extends View.OnClickListener {
    }

    public interface OnRightClickListener extends View.OnClickListener {
    }
}
