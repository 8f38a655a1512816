/*
 * Base activity giving subclasses a shared progress dialog, a foreground flag and small view
 * helpers. The dialog is built once in onCreate, so the show and hide helpers only work after
 * super.onCreate has run. isShow is true between onResume and onPause.
 */
package com.calvodor.live.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.calvodor.live.R;

public class BaseActivity extends Activity {

    protected ProgressDialog progressDialog;
    private boolean isShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
    }

    /**
     * A null message keeps whatever text the dialog showed last, so showWaitProgressDialog and
     * custom calls share one dialog.
     */
    public void showProgressDialog(String message) {
        if (null != message) {
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    public void showWaitProgressDialog() {
        showProgressDialog(getString(R.string.str_wait));
    }

    public void hideProgressDialog(){
        progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShow = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShow = false;
    }

    // find view by id
    protected <T extends View> T get(int resId) {
        // The unchecked cast lets callers assign to any View subtype; a wrong type fails with
        // ClassCastException at the assignment.
        return (T) findViewById(resId);
    }

    // 获取EditText内容
    protected String getEditTextContent(EditText editText) {
        if (editText == null) {
            return null;
        }
        Editable editable = editText.getText();
        return editable != null ? editable.toString().trim() : null;
    }
}
