/*
 * Starts a WeChat Pay payment from a JSON string of server-supplied parameters and reports the
 * outcome. jump2Me puts the JSON into the intent, and onCreate registers this activity as the SDK
 * event handler and sends the pay request. WeChat's reply comes back through handleIntent into
 * onResp, which shows a toast and finishes. An intent without the parameters extra is only passed
 * to handleIntent.
 */
package com.lornenor.education.excellentlearning.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付：用服务器给的支付参数发起支付，微信返回结果后提示并关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Intent extra key shared by jump2Me and onCreate.
     */
    private static final String KEY_PAY_PARAMS = "payparams";
    private IWXAPI mApi;

    public static void jump2Me(Activity activity, String payParams) {
        Intent intent = new Intent(activity, WXPayEntryActivity.class);
        intent.putExtra(KEY_PAY_PARAMS, payParams);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // Called before the extra is read, so a callback intent that started the activity still
        // reaches onResp.
        mApi.handleIntent(getIntent(), this);
        String payParams = getIntent().getStringExtra(KEY_PAY_PARAMS);
        // Only a launch from jump2Me carries parameters.
        if (payParams != null) {
            pay(payParams);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the callback rather than the
        // launch intent.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    private void pay(String payParams) {
        // Without the WeChat app no request can be sent, so the user is told and the activity
        // closes.
        if (!mApi.isWXAppInstalled()) {
            OtherUtilities.showToastText(this, "请先安装微信");
            finish();
            return;
        }
        try {
            JSONObject json = new JSONObject(payParams);
            PayReq req = new PayReq();
            // optString does not throw on a missing key, so only malformed JSON reaches the catch
            // below.
            req.appId = json.optString("appid");
            req.partnerId = json.optString("partnerid");
            req.prepayId = json.optString("prepayid");
            req.nonceStr = json.optString("noncestr");
            req.timeStamp = json.optString("timestamp");
            req.packageValue = json.optString("package");
            req.sign = json.optString("sign");
            // sendReq returns false when the request could not be handed to WeChat; on success the
            // activity stays open until onResp.
            if (!mApi.sendReq(req)) {
                OtherUtilities.showToastText(this, "支付失败");
                finish();
            }
        } catch (JSONException e) {
            OtherUtilities.showToastText(this, "支付失败");
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses other than pay ones show no toast but still close the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    OtherUtilities.showToastText(this, "支付成功");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    OtherUtilities.showToastText(this, "已取消支付");
                    break;
                default:
                    OtherUtilities.showToastText(this, "支付失败");
                    break;
            }
        }
        finish();
    }
}
