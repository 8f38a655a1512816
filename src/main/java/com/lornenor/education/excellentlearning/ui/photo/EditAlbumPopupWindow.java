/*
 * Popup menu with four text actions (edit, delete, share, manage) that passes every click to the
 * callback given at construction and then dismisses itself. Dismissing also resets the alpha of
 * the window given through setWindow.
 */
package com.lornenor.education.excellentlearning.ui.photo;

import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.customwidget.BasePopupWindow;

public class EditAlbumPopupWindow extends BasePopupWindow implements View.OnClickListener {

    private TextView mEditAlbumTxt, mDeleteAlbumTxt, mShareTxt, mManageTxt;
    /**
     * Window whose alpha is reset on dismiss; it is null until setWindow is called.
     */
    private Window mWindow;
    public View.OnClickListener mCallback;

    public EditAlbumPopupWindow(BaseActivity activity, View.OnClickListener callback) {
        super(activity);
        mCallback = callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.edit_album_popupwindow;
    }

    @Override
    public void initWidgetByRootView(View mRootView) {
        Log.d("EditAlbum", "initWidgetByRootView");
        mManageTxt = (TextView) mRootView.findViewById(R.id.edit_album_manage_txt);
        mDeleteAlbumTxt = (TextView) mRootView.findViewById(R.id.edit_pwd_delete_txt);
        mShareTxt = (TextView) mRootView.findViewById(R.id.edit_album_share_txt);
        mEditAlbumTxt = (TextView) mRootView.findViewById(R.id.edit_album_txt);
        mDeleteAlbumTxt.setOnClickListener(this);
        mManageTxt.setOnClickListener(this);
        mEditAlbumTxt.setOnClickListener(this);
        mShareTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The callback gets the clicked view and can tell the actions apart by its id; it runs
        // before the popup closes.
        mCallback.onClick(view);
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the popup has closed.
        ViewTools.resetWindowAlpha(mWindow);
    }

    public void setWindow(Window window) {
        mWindow = window;
    }
}
