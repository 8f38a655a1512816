/*
 * Dialog with a cancel and an upload text view from its layout. Both dismiss it, and only upload
 * then calls the listener set by setOnUploadClickListener.
 */
package com.renrevex.camarelibs.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.renrevex.androidlib.R;

/**
 * 裁剪提示: asked when the crop box was never adjusted; "上传" uploads the default crop anyway.
 */
public class CropHintDialog extends Dialog {
    private View.OnClickListener mUploadListener;

    public CropHintDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnUploadClickListener(View.OnClickListener listener) {
        mUploadListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lftcamera_crop_hint_dialog);
        // The layout must contain both ids, or findViewById returns null here.
        findViewById(R.id.lftcamera_crop_hint_cancel_tv).setOnClickListener(v -> dismiss());
        findViewById(R.id.lftcamera_crop_hint_upload_tv).setOnClickListener(v -> {
            // Dismisses before calling the listener, passing it the clicked view; with no listener
            // it only dismisses.
            dismiss();
            if (mUploadListener != null) {
                mUploadListener.onClick(v);
            }
        });
    }
}
