/*
 * Keeps the QQ and Weibo rows in step with the server. onCreate asks for the bind state, which
 * comes back as a map from type to account name and fills both rows. A tap on a type in the map
 * unbinds it. Any other tap records the type in mBindingType and starts that service's
 * authorisation, whose result goes through onActivityResult to the model. Each reply either
 * fetches the state again, shows a message, or keeps the loading dialog up while a bind goes on.
 */
package com.lornenor.education.excellentlearning.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.model.loginregister.ILoginRegister;
import com.lornenor.education.excellentlearning.model.loginregister.ShortcutMangerModelImpl;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;

import java.util.Map;

/**
 * The QQ (type 1) and Weibo (type 3) accounts bound to this account for quick login: a bound one is
 * unbound when tapped, an unbound one starts that service's authorisation and is then bound.
 */
public class AccountBindActivity extends ColorStatusBarActivity {
    private static final int TYPE_QQ = 1;
    private static final int TYPE_WEIBO = 3;
    private ILoginRegister.IShortcutManger mModel;
    private TextView mQQStateTv, mWeiboStateTv;
    /**
     * This is null until the first state reply. A type counts as bound exactly when its key is in
     * the map, and the value is the name to show.
     */
    private Map<Integer, String> mBindMap;
    /**
     * Set at the tap that starts an authorisation and handed to the model with its result.
     */
    private int mBindingType;
    private ClickControlUtil mClickControlUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClickControlUtil = new ClickControlUtil();
        mModel = new ShortcutMangerModelImpl(getUiHandler(), this);
        mQQStateTv = (TextView) findViewById(R.id.account_bind_qq_state_tv);
        mWeiboStateTv = (TextView) findViewById(R.id.account_bind_weibo_state_tv);
        findViewById(R.id.account_bind_qq_rl).setOnClickListener(this);
        findViewById(R.id.account_bind_weibo_rl).setOnClickListener(this);
        requestBindStatus();
    }

    private void requestBindStatus() {
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(R.string.network_is_not_available));
            return;
        }
        showLoadingDialog();
        mModel.requestBindStatus();
    }

    private void showBindStatus() {
        mQQStateTv.setText(getState(TYPE_QQ));
        mWeiboStateTv.setText(getState(TYPE_WEIBO));
    }

    private String getState(int type) {
        // A map of {1: "abc"} gives "已绑定 abc" for QQ and "未绑定" for Weibo. An empty name gives just
        // "已绑定".
        if (mBindMap != null && mBindMap.containsKey(type)) {
            String name = mBindMap.get(type);
            return TextUtils.isEmpty(name) ? "已绑定" : "已绑定 " + name;
        }
        return "未绑定";
    }

    @Override
    public void onClick(View v) {
        if (mClickControlUtil.checkClickLock()) {
            return;
        }
        // Any view other than the QQ row counts as Weibo, and only the two rows have this
        // listener.
        int type = v.getId() == R.id.account_bind_qq_rl ? TYPE_QQ : TYPE_WEIBO;
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(R.string.network_is_not_available));
            return;
        }
        // Before the first state reply mBindMap is null, so every tap then starts a bind rather
        // than an unbind.
        if (mBindMap != null && mBindMap.containsKey(type)) {
            showLoadingDialog();
            mModel.requestShortcutUnBind(type);
        } else {
            mBindingType = type;
            // No loading dialog is shown here; it appears when the authorised message arrives.
            mModel.beginShortCutBindOrLogin(type, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its request code, together with the type chosen at
        // the last bind tap.
        mModel.onActivityResult(requestCode, resultCode, data, mBindingType);
    }

    @Override
    public void processingMsg(Message msg) {
        switch (msg.what) {
            case 107612:
                closeLoadingDialog();
                mBindMap = (Map<Integer, String>) msg.obj;
                showBindStatus();
                break;
            case 107606:
            case 107609:
                // authorised: the bind request follows
                showLoadingDialog();
                break;
            // The text is shown only when present, and the state is fetched again either way so
            // the rows follow the server.
            case 107604:
            case 107610:
                closeLoadingDialog();
                if (msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
                    OtherUtilities.showToastText(this, (String) msg.obj);
                }
                requestBindStatus();
                break;
            // These codes close the dialog and show the message text without fetching the state
            // again.
            case 107605:
            case 107607:
            case 107608:
            case 107611:
            case 107613:
                closeLoadingDialog();
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mModel.destroyModel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_bind;
    }

    @Override
    public String getToolBarTitle() {
        return "账号绑定";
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
