/*
 * An EditText whose insertIcon puts an emoji alias at the cursor and then re-renders the whole
 * text through FileChatTools.parseMsgFace at the input-line size.
 */
package com.lornenor.whiteboard.ui.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lornenor.whiteboard.ui.chat.utility.FileChatTools;

/**
 * The board chat's input: emoji aliases show as their pictures.
 */
public class RKCloudChatEmojiEditText extends EditText {
    public RKCloudChatEmojiEditText(Context context) {
        super(context);
    }

    public RKCloudChatEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 在光标处插入表情 */
    public void insertIcon(String emojiAlias) {
        // getSelectionStart returns -1 when the field has no selection; that case inserts at the
        // start.
        int start = Math.max(getSelectionStart(), 0);
        getEditableText().insert(start, emojiAlias);
        int end = start + emojiAlias.length();
        // setText replaces the whole content with a freshly parsed spannable. This draws every
        // alias, old and new, as a picture, and it also moves the cursor.
        setText(FileChatTools.parseMsgFace(getContext(), getText().toString(), 0, 1));
        // The cursor is put back just after the inserted alias. Example: "hi" with the cursor at 2
        // plus "[赞]" gives end 5. The value is clamped to the text length.
        setSelection(Math.min(end, length()));
    }
}
