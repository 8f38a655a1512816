/*
 * Builds dialogs from an integer type code or from a dialog class, pairing each dialog class with
 * its layout resource. The class-based overload only turns a class into its code and reuses the
 * integer switch. The caller picks the return type through an unchecked cast.
 */
package com.lornenor.education.excellentlearning.utility.dialog;

import android.content.Context;

import com.lornenor.education.excellentlearning.R;

/**
 * 按类型创建对话框
 */
public final class DialogFactory {
    /**
     * The codes are not contiguous; only the values listed here are accepted by createDialog.
     */
    public static final int PHOTO_DIALOG = 1;
    public static final int INPUT_DIALOG = 2;
    public static final int MOBILE_INPUT_DIALOG = 3;
    public static final int CONFIRM_DIALOG = 4;
    public static final int CLASS_PARENT_DIALOG = 7;
    public static final int TOP_DELETE_DIALOG = 10;
    public static final int DELETE_DIALOG = 11;
    public static final int VIDEO_DIALOG = 13;
    public static final int TOKEN_INVALID_DIALOG = 16;
    public static final int TIP_DIALOG = 17;

    private DialogFactory() {
    }

    /**
     * T is inferred from the caller, so assigning createDialog(ctx, CONFIRM_DIALOG) to a TipDialog
     * variable compiles but throws ClassCastException at that assignment.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ParentDialog> T createDialog(Context context, int type) {
        ParentDialog dialog;
        switch (type) {
            case PHOTO_DIALOG:
                dialog = new PhotoDialog(context, R.layout.dialog_photo);
                break;
            case INPUT_DIALOG:
                dialog = new InputDialog(context, R.layout.dialog_input);
                break;
            case MOBILE_INPUT_DIALOG:
                dialog = new MobileInputDialog(context, R.layout.dialog_mobile_input);
                break;
            case CONFIRM_DIALOG:
                dialog = new ConfirmDialog(context, R.layout.dialog_confirm);
                break;
            case CLASS_PARENT_DIALOG:
                dialog = new ClassParentDialog(context, R.layout.dialog_class_parent);
                break;
            case TOP_DELETE_DIALOG:
                dialog = new TopDeleteDialog(context, R.layout.dialog_top_delete);
                break;
            case DELETE_DIALOG:
                dialog = new DeleteDialog(context, R.layout.dialog_delete);
                break;
            case VIDEO_DIALOG:
                dialog = new VideoDialog(context, R.layout.dialog_video);
                break;
            case TOKEN_INVALID_DIALOG:
                dialog = new TokenInvalidDialog(context, R.layout.dialog_token_invalid);
                break;
            case TIP_DIALOG:
                dialog = new TipDialog(context, R.layout.dialog_tip);
                break;
            // Any other code, such as 5, throws here rather than returning null.
            default:
                throw new IllegalArgumentException("unknown dialog type " + type);
        }
        return (T) dialog;
    }

    /**
     * 按对话框类创建
     */
    public static <T extends ParentDialog> T createDialog(Context context, Class<T> cls) {
        // Classes are compared by identity, so a subclass of PhotoDialog or InputDialog does not
        // match and reaches the exception; only these two classes are accepted.
        if (cls == PhotoDialog.class) {
            return createDialog(context, PHOTO_DIALOG);
        } else if (cls == InputDialog.class) {
            return createDialog(context, INPUT_DIALOG);
        }
        throw new IllegalArgumentException("unknown dialog " + cls);
    }
}
