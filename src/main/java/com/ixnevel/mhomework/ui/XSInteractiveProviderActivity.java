/*
 * Activity at route /home_work/activity_homework_provider that hosts a HomeWorkFragment for the
 * URL passed in the "URL" extra. start opens it through CoreRouter and shows a short toast if the
 * route cannot be found. onCreate hides its own toolbar and adds the fragment only on first
 * creation.
 */
package com.ixnevel.mhomework.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.ui.widget.toolbar.SToolBar;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.h5.R;
import com.galnerex.mrouter.CoreRouter;
import com.galnerex.mrouter.callback.RouterNavCallback;

/**
 * XSInteractiveProviderActivity
 * 要不要在这设置下工具栏
 */
@Route(path = "/home_work/activity_homework_provider")
public class XSInteractiveProviderActivity extends BaseActivity {

    private String nUrl;

    private SToolBar sToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_interactive_provider);
        sToolBar = (SToolBar) fIb(R.id.id_interactive_provider_tool_bar);
        // A tap on the right toolbar button runs the normal back handling.
        sToolBar.setRightClickListener(new SToolBar.OnRightClickListener() {
            @Override
            public void onClick(View v) {
                XSInteractiveProviderActivity.this.onBackPressed();
            }
        });
        sToolBar.setVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent != null) {
            nUrl = intent.getStringExtra("URL");
        }
        if (!TextUtils.isEmpty(nUrl)) {
            // After recreation the FragmentManager restores the fragment it already holds, so
            // adding it again here would stack a second copy.
            if (savedInstanceState == null) {
                // This overload shows back, skips the status-bar wrapper and uses the fragment's
                // own toolbar.
                HomeWorkFragment instance = HomeWorkFragment.newInstance(nUrl, true, true);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.id_interactive_provider_content, instance).commit();
            }
        } else {
            // A missing or empty URL only shows a toast; no fragment is added and the activity
            // stays open.
            ToastUtils.showCenterToast("IllegalArgument :url empty!");
        }
    }

    public static void start(Activity context, String url) {
        // onLost runs when the router cannot resolve the homework route and shows a short toast.
        CoreRouter.getInstance().h5ActivityProviderHomeWork(context, url, new RouterNavCallback() {
            @Override
            public void onLost(Postcard postcard) {
                super.onLost(postcard);
                ToastUtils.showShort("缺少 galnerex-homework.aar");
            }
        });
    }

    @Override
    protected boolean isStateColor() {
        return false;
    }

    @Override
    protected View initSkinView() {
        return null;
    }
}
