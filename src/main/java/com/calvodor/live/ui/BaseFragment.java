/*
 * Base fragment that tracks whether its view exists, owns a progress dialog, and offers hooks for
 * tab selection, key events and reloads. isViewLoaded turns true in onActivityCreated and false in
 * onDestroyView, so later work can check it before touching views. The dialog is created in
 * onActivityCreated, which must run before showProgressDialog is called.
 */
package com.calvodor.live.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.calvodor.live.R;
import com.calvodor.live.util.FragmentManagerUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class BaseFragment extends Fragment {
    // 该Fragment的View是否已经加载
    protected AtomicBoolean isViewLoaded = new AtomicBoolean(false);
    private ProgressDialog progressDialog;

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewLoaded.set(true);
        // The empty listener makes the root view consume taps, so they do not fall through to a
        // fragment or view stacked underneath.
        getView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 阻止点击event往下分发
            }
        });
        progressDialog = new ProgressDialog(getContext(), AlertDialog.THEME_HOLO_LIGHT);
    }

    public void showProgressDialog(String message) {
        if (null != message) {
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    /**
     * Runs on both hide and show, since the flag is ignored, and closes the soft keyboard either
     * way.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // 隐藏键盘
        FragmentManagerUtil.hidenSoftInput(getActivity());
    }

    public void showWaitProgressDialog() {
        showProgressDialog(getString(R.string.str_wait));
    }

    public void hideProgressDialog() {
        // The null check covers calls made before onActivityCreated has built the dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public final void runOnUiThread(Runnable runnable) {
        // Delegates to the host activity, so the fragment must be attached; getActivity() returns
        // null otherwise.
        getActivity().runOnUiThread(runnable);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewLoaded.set(false);
    }

    // find view by id
    public <T extends View> T get(int resId) {
        // Searches only this fragment's view, which exists between onCreateView and onDestroyView.
        return (T) getView().findViewById(resId);
    }

    // 获取EditText内容
    protected String getEditTextContent(EditText editText) {
        if (editText == null) {
            return null;
        }
        Editable editable = editText.getText();
        return editable != null ? editable.toString().trim() : null;
    }

    /**
     * 切换到当前fragment时触发
     */
    public void onSelected() {
    }

    /**
     * 当前fragment未被选中时触发
     */
    public void onUnSelected() {
    }

    /**
     * 键盘按下事件，默认返回false
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * 加载数据，重载数据时在这里实现
     */
    public void reload() {
    }

}
