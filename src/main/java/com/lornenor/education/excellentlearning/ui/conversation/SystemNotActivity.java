/*
 * Shows the title and body of a single notice, which SecretariesActivity passes as a parcelable
 * under the key "systemnot".
 */
package com.lornenor.education.excellentlearning.ui.conversation;

import android.os.Bundle;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.entity.NoticeMessageBean;
import com.rm.freedrawsample.R;

public class SystemNotActivity extends ColorStatusBarActivity {
    private TextView mTitle;
    private TextView mContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        mTitle = (TextView) findViewById(R.id.tv_title_class);
        mContent = (TextView) findViewById(R.id.tv_content_class);
    }

    private void initData() {
        NoticeMessageBean systemBean = getIntent().getParcelableExtra("systemnot");
        // When the intent has no notice, both text views keep their layout defaults.
        if (null != systemBean) {
            mTitle.setText(systemBean.mTitle);
            mContent.setText(systemBean.mContent);
        }
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.yx_activity_system_not;
    }

    @Override
    public String getToolBarTitle() {
        return "通知详情";
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }
}
