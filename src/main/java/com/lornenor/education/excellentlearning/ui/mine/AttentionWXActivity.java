package com.lornenor.education.excellentlearning.ui.mine;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;

/**
 * "关注微信端": shows how to follow the school's WeChat account (its QR code and account name).
 */
public class AttentionWXActivity extends ColorStatusBarActivity {

    /**
     * A fixed page with no logic of its own. The layout carries the content.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_attention_wx;
    }

    @Override
    public String getToolBarTitle() {
        return "关注微信端";
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
