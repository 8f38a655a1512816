/*
 * Root layout that adds a hidden comment input bar (text, emoji, send) along its bottom edge.
 * ensureInputBar inflates the bar once, either after inflation or on the first accessor call, so
 * every public method works even when the layout is built in code. Hosts take the send button and
 * edit text from it, open the bar with showInputView and close it with closeEmojiLayout.
 * actionForBack lets a back-key handler close an open bar before doing anything else.
 */
package com.lornenor.education.excellentlearning.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.utility.EmojiZoneControl;
import com.lornenor.education.excellentlearning.utility.ViewTools;

import chat.demo.ui.widget.RKCloudChatEmojiEditText;

/**
 * 含评论输入栏的根布局（随笔、班级风采列表）：底部的输入栏（文字、表情、发送）平时隐藏，
 * showInputView() 弹出并打开键盘，closeEmojiLayout() 收起；返回键先收起输入栏（actionForBack）
 */
public class ContainEditTextResizeLayout extends ResizeLayout {
    private View mInputBar;
    private View mSendButton;
    private EmojiZoneControl mEmojiZoneControl;
    private InputMethodManager mInputMethodManager;
    /** The send button's id: each host's onClick tests its own (app:sendButtonId in the host's layout). */
    private int mSendButtonId = R.id.iv_msg_send_button;

    public ContainEditTextResizeLayout(Context context) {
        super(context);
    }

    public ContainEditTextResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ContainEditTextResizeLayout);
        // Falls back to the default send-button id when the host layout does not set sendButtonId.
        mSendButtonId = a.getResourceId(R.styleable.ContainEditTextResizeLayout_sendButtonId, R.id.iv_msg_send_button);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureInputBar();
    }

    private void ensureInputBar() {
        // Several entry points call this, so the guard keeps the bar from being inflated and added
        // twice.
        if (mInputBar != null) {
            return;
        }
        // Inflated without attaching, so it can be added next with its own bottom-aligned,
        // full-width params.
        mInputBar = LayoutInflater.from(getContext()).inflate(R.layout.contain_edittext_input_bar, this, false);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(mInputBar, lp);
        mInputBar.setVisibility(GONE);
        mSendButton = mInputBar.findViewById(R.id.iv_msg_send_button);
        // Gives the send button the host's chosen id, so the host's click handler can match it by
        // that id.
        mSendButton.setId(mSendButtonId);
        // The emoji controller is built over the inflated bar and supplies the edit text returned
        // by getInputEditText.
        mEmojiZoneControl = new EmojiZoneControl(getContext(), mInputBar);
        mEmojiZoneControl.hideBackView();
        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public View getSendButton() {
        ensureInputBar();
        return mSendButton;
    }

    public RKCloudChatEmojiEditText getInputEditText() {
        ensureInputBar();
        return mEmojiZoneControl.getInputEditText();
    }

    /** 弹出输入栏并打开键盘 */
    public void showInputView() {
        ensureInputBar();
        mInputBar.setVisibility(VISIBLE);
        RKCloudChatEmojiEditText input = getInputEditText();
        input.requestFocus();
        ViewTools.showKeyboard(getContext(), input, mInputMethodManager);
    }

    /** 收起键盘、表情和输入栏 */
    public void closeEmojiLayout() {
        ensureInputBar();
        mEmojiZoneControl.closeEmojiLayout();
        mInputBar.setVisibility(GONE);
    }

    /** 输入栏开着时收起它并返回true（返回键到此为止） */
    public boolean actionForBack() {
        // A bar that was never inflated counts as closed, so this returns false without creating
        // it.
        if (mInputBar != null && mInputBar.getVisibility() == VISIBLE) {
            closeEmojiLayout();
            return true;
        }
        return false;
    }
}
