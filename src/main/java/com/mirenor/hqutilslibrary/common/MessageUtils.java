/*
 * Factories for android.os.Message objects taken from the shared pool with Message.obtain. Each
 * overload sets what and then builds on a smaller overload, adding arg1, arg2 and obj in turn. The
 * obtainMessage methods are aliases for the matching getMessage forms.
 */
package com.mirenor.hqutilslibrary.common;

import android.os.Message;

/**
 * 生成 Message（从消息池中取得）
 */
public final class MessageUtils {

    private MessageUtils() {
    }

    public static Message getMessage(int what) {
        // Message.obtain reuses a pooled message when one is free. Callers should pass the result
        // to a Handler rather than keep it, since messages go back to the pool after they are
        // delivered.
        Message message = Message.obtain();
        message.what = what;
        return message;
    }

    public static Message getMessage(int what, Object obj) {
        Message message = getMessage(what);
        message.obj = obj;
        return message;
    }

    public static Message getMessage(int what, int arg1) {
        Message message = getMessage(what);
        message.arg1 = arg1;
        return message;
    }

    public static Message getMessage(int what, int arg1, Object obj) {
        Message message = getMessage(what, arg1);
        message.obj = obj;
        return message;
    }

    public static Message getMessage(int what, int arg1, int arg2) {
        Message message = getMessage(what, arg1);
        message.arg2 = arg2;
        // callers of this form read the number from arg2 or, as with (what, arg1, obj), from obj
        message.obj = arg2;
        return message;
    }

    public static Message getMessage(int what, int arg1, int arg2, Object obj) {
        Message message = getMessage(what, arg1, arg2);
        // This overwrites the boxed arg2 that the three-int form placed in obj, so here obj holds
        // only the given object.
        message.obj = obj;
        return message;
    }

    /*
     * 同一功能的另一组名称
     */

    public static Message obtainMessage(int what) {
        return getMessage(what);
    }

    public static Message obtainMessage(int what, Object obj) {
        return getMessage(what, obj);
    }

    public static Message obtainMessage(int what, int arg1, Object obj) {
        return getMessage(what, arg1, obj);
    }
}
