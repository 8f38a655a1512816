/*
 * Builds an edit field with an optional left icon and an optional right text button. init reads
 * the VerificationEditView attributes and inflates view_verification_edit into this view.
 * onFinishInflate then finds the children and applies the icon, text, hint and button visibility.
 * Because onFinishInflate assigns the child fields, it must run before any getter or
 * setBaseOnClickListener; only XML-style constructors exist here.
 */
package com.example.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ui.R;

/**
 * 包含验证功能右侧TextView的EditText
 */

public class VerificationEditView extends LinearLayout implements View.OnClickListener {

    private OnBaseClickListener mOnClickListener;

    private ImageView mIconView;

    private EditText mEditTextView;

    private TextView mRightView;

    // 左侧图标资源
    private int mIconRes;
    // 左侧图标着色
    private int mIconColorRes;
    // 编辑文本的内容
    private String mEditTitle;
    // 编辑文本的提示内容
    private String mEditHint;
    // 获取验证码文本
    private String mRightText;
    // 是否显示右侧按钮
    private boolean mIsShowRight;

    public VerificationEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public VerificationEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Absent attributes fall back to 0, false or null; those defaults decide below whether an
        // icon, a tint and the right button are used.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerificationEditView);
        mIconRes = a.getResourceId(R.styleable.VerificationEditView_verification_edit_icon, 0);
        // Holds a color value from getColor, not a resource id; 0 means no tint is applied.
        mIconColorRes = a.getColor(R.styleable.VerificationEditView_verification_edit_tint_color, 0);
        mEditTitle = a.getString(R.styleable.VerificationEditView_verification_edit_text);
        mEditHint = a.getString(R.styleable.VerificationEditView_verification_edit_hint);
        mRightText = a.getString(R.styleable.VerificationEditView_verification_edit_right_text);
        mIsShowRight = a.getBoolean(R.styleable.VerificationEditView_verification_edit_is_show_right, false);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_verification_edit, this);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIconView = (ImageView) findViewById(R.id.icon);
        mEditTextView = (EditText) findViewById(R.id.edit_text);
        mRightView = (TextView) findViewById(R.id.right_btn);
        // A 0 icon id, the default, hides the icon view entirely.
        if (mIconRes > 0) {
            mIconView.setVisibility(View.VISIBLE);
            if (mIconColorRes != 0) {
                // Any exception while loading or tinting is swallowed, which leaves the icon
                // visible but with no image set.
                try {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), mIconRes);
                    // 给 wrap 返回的 drawable 着色并显示它；不同系统版本上它与原 drawable 可能是同一个对象，也可能不是。
                    drawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(drawable, mIconColorRes);
                    mIconView.setImageDrawable(drawable);
                } catch (Exception e) {
                    //  ignore
                }
            } else {
                mIconView.setImageResource(mIconRes);
            }
        } else {
            mIconView.setVisibility(View.GONE);
        }
        // A null text or hint from missing attributes leaves the field empty.
        mEditTextView.setText(mEditTitle);
        mEditTextView.setHint(mEditHint);

        // The right button text is applied only when the button is shown.
        if (mIsShowRight){
            mRightView.setVisibility(VISIBLE);
            mRightView.setText(mRightText);
        } else {
            mRightView.setVisibility(GONE);
        }
    }

    /**
     * Getter and Setter
     */
    public TextView getRightViewText() {
        return mRightView;
    }

    public void setRightViewText(String text) {
        mRightView.setText(text);
    }

    public EditText getEditTextView() {
        return mEditTextView;
    }

    /**
     * Routes right-button clicks through this view's onClick, so the listener receives the whole
     * VerificationEditView rather than the TextView.
     */
    public void setBaseOnClickListener(OnBaseClickListener listener) {
        this.mOnClickListener = listener;
        mRightView.setOnClickListener(this);
    }

    public interface OnBaseClickListener {
        void onClick(View view);
    }

    /**
     * Ignores clicks until setBaseOnClickListener has supplied a listener.
     */
    @Override
    public void onClick(View view) {
        if (mOnClickListener != null)
            mOnClickListener.onClick(this);
    }
}
