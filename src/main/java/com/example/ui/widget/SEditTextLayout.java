/*
 * Builds an edit field with an optional clickable view on its right, set up from the SEditText XML
 * attributes. The constructor reads a layout reference, a hint and a drawable, then initLayout
 * inflates layout_edit_text into this view and adds the right-hand view. A given layout takes
 * precedence over the drawable. Clicks on the right view are forwarded to OnRightClickListener,
 * which is read at click time, so it can be set any time after construction.
 */
package com.example.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.ui.R;
import com.example.ui.utils.DisplayUtil;

public class SEditTextLayout extends LinearLayout {

    /**
     * Sentinel returned by getResourceId when res_layout is absent; initLayout compares against it
     * to decide whether a custom right layout exists.
     */
    private final int DEFAULT_LAYOUT = -1;
    private int mRefLayout;
    private Drawable mRefIcon;
    private String mEtHint;
    private EditText mEditText;
    private LinearLayout mRoot;
    private View mRightView;

    private OnRightClickListener rightClickListener;

    public SEditTextLayout(Context context) {
        this(context, null);
    }

    public SEditTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SEditTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The attributes must be read and the TypedArray recycled before initLayout, because
        // initLayout uses mRefLayout, mEtHint and mRefIcon.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.SEditText, defStyleAttr, 0);

        mRefLayout = typedArray.getResourceId(R.styleable.SEditText_res_layout, DEFAULT_LAYOUT);
        mEtHint = typedArray.getString(R.styleable.SEditText_et_hint);
        mRefIcon = typedArray.getDrawable(R.styleable.SEditText_res_src);
        typedArray.recycle();
        initLayout();
    }

    public void setRightClickListener(OnRightClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops focus from the inner EditText when the widget leaves the window.
        mEditText.clearFocus();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    private void initLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
         // Inflating with this as root attaches the children directly to this view, so the
         // findViewById calls below can find them.
         inflater.inflate(R.layout.layout_edit_text, this);
        mRoot = findViewById(R.id.id_et_layout);
        mEditText = findViewById(R.id.id_et_txt);
        if (!TextUtils.isEmpty(mEtHint))
            mEditText.setHint(mEtHint);
        if (mRefLayout != DEFAULT_LAYOUT) {
            // Inflated with a null parent, so the layout's own root layout params are dropped and
            // addView below supplies wrap_content for both sizes.
            View view = inflater.inflate(mRefLayout, null);
            // 10 horizontal and 5 vertical dip values, converted with DisplayUtil.dip2px and then
            // used as pixel padding around the custom view.
            int paddingHorizontal = DisplayUtil.dip2px(getContext(), 10f);
            int paddingVertical = DisplayUtil.dip2px(getContext(), 5f);
            view.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            mRoot.addView(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightClickListener != null) {
                        rightClickListener.onClickRight(v);
                    }
                }
            });
            mRightView = view;
        } else if (mRefIcon != null) {
            ImageView imageView = new ImageView(getContext());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightClickListener != null) {
                        rightClickListener.onClickRight(v);
                    }
                }
            });
            imageView.setImageDrawable(mRefIcon);
            mRightView = imageView;
            // Unlike the custom layout, the icon is stretched to the row's height.
            mRoot.addView(imageView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
    }


    /**
     * Returns the text with surrounding whitespace removed, e.g. "  abc " gives "abc".
     */
    public String getEditText() {
        return mEditText.getText().toString().trim();
    }

    /**
     * May be null when neither res_layout nor res_src was set.
     */
    public View getRightView() {
        return mRightView;
    }

    public void setEtInputType(int type) {
        mEditText.setInputType(type);
    }

    /**
     * Also limits the field to one line, and replaces any existing input filters with a single
     * length filter, e.g. maxLength 11 rejects a twelfth character.
     */
    public void setEtMaxLength(int maxLength) {
        mEditText.setMaxLines(1);
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public interface OnRightClickListener {
        void onClickRight(View view);
    }
}
