/*
 * Object exposed to page script in a WebView. Each @JavascriptInterface method logs its call under
 * the tag WebViewJavascriptBridge and forwards it to the single registered JsNativeCallBack,
 * usually passing the raw JSON through. Only the payment entry parses its argument, to choose
 * between two callback methods. getInstance returns a new bridge on each call, so a registered
 * callback belongs to that one instance.
 */
package com.ixnevel.h5.core;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixnevel.h5.callback.JsNativeCallBack;

public class WebViewJavascriptBridge {

    /**
     * H5调用原生时的事件回调
     */
    private JsNativeCallBack mCallBack;

    private WebViewJavascriptBridge(){

    }

    /**
     * No instance is cached: two calls give two bridges, each needing its own regist.
     */
    public static WebViewJavascriptBridge getInstance() {
        return new WebViewJavascriptBridge();
    }


    /**
     * Replaces any earlier callback. regist must come before the page calls any method, because
     * every method calls mCallBack without a null check.
     */
    public void regist(JsNativeCallBack callBack) {
        mCallBack = callBack;
    }

    public void unregist() {
        mCallBack = null;
    }

    @JavascriptInterface
    public void nativeFun_tokenOverdue(String json) {

        Log.w("WebViewJavascriptBridge", "nativeFun_tokenOverdue:" + json);

        mCallBack.tokenOutTimeEvent();
    }

    @JavascriptInterface
    public void nativeFun_controlBar(String json) {
        Log.w("WebViewJavascriptBridge", "nativeFun_controlBar: " + json);

        mCallBack.nativeFunControlBarEvent(json);
    }

    @JavascriptInterface
    public void nativeFun_changeColor(String json) {

        Log.w("WebViewJavascriptBridge", "nativeFun_changeColor : " + json);

        mCallBack.nativeFunChangeColorEvent(json);
    }

    @JavascriptInterface
    public void nativeFun_toPay(String json) {
        Log.w("WebViewJavascriptBridge", "nativeFun_toPay: " + json);
        //判断是哪个方式支付
        JSONObject jsonObject = JSON.parseObject(json);
        // payWay must arrive as a string holding an integer. For {"payWay":"2"}, payWayType is 2
        // and aliPayActionEvent receives the whole JSON. A value of "1" goes to wxPayActionEvent,
        // and any other number is ignored.
        String payWay = (String) jsonObject.get("payWay");
        int payWayType = Integer.parseInt(payWay);
        if (payWayType == 1) {
            mCallBack.wxPayActionEvent(json);
        } else if (payWayType == 2) {
            mCallBack.aliPayActionEvent(json);
        }
    }

    @JavascriptInterface
    public void nativeFun_downLoad(String json) {
        Log.w("WebViewJavascriptBridge", "nativeFun_downLoad: " + json);

        mCallBack.downloadUrlsEvent(json);
    }

    @JavascriptInterface
    public void nativeFun_sendUrl(String json) {
        Log.w("WebViewJavascriptBridge", "nativeFun_sendUrl json: " + json);
        // The page's sendUrl call is handled as playRecordEvent, with its JSON passed on.
        mCallBack.playRecordEvent(json);
    }

    @JavascriptInterface
    public void nativeFun_stopPlay(String json) {
        Log.w("WebViewJavascriptBridge", "nativeFun_stopPlay json: " + json);
        // The stop-playback call maps to pauseRecordEvent; its JSON is only logged.
        mCallBack.pauseRecordEvent();
    }

    @JavascriptInterface
    public void nativeFun_record(String json) {
        Log.w("WebViewJavascriptBridge", "nativeFun_record: " + json);
        mCallBack.startRecordEvent(json);
    }

    @JavascriptInterface
    public void nativeFun_stopRecord(String json) {
        Log.w("WebViewJavascriptBridge", "nativeFun_stopRecord: " + json);
        // As with cancel below, the JSON argument is logged and not forwarded.
        mCallBack.stopRecordEvent();
    }

    @JavascriptInterface
    public void nativeFun_cancelRecord(String json) {
        Log.w("WebViewJavascriptBridge", "nativeFun_cancelRecord: " + json);
        mCallBack.cancelRecordEvent();
    }


    @JavascriptInterface
    public void nativeFun_enterExam(String json) {
        Log.w("WebViewJavascriptBridge", "nativeFun_enterExam: " + json);
        //进入考试页面
        mCallBack.homeToExamEvent(json);
    }


    @JavascriptInterface
    public void nativeFun_enterExamDetails(String json) {
        Log.w("WebViewJavascriptBridge", "nativeFun_enterExamDetails: " + json);
        //进入考试详情页面
        mCallBack.homeToExamDetailsEvent(json);
    }

    @JavascriptInterface
    public void nativeFun_enterVipCenter(String json) {
        Log.w("WebViewJavascriptBridge", "nativeFun_enterVipCenter: " + json);
        //进入VIP充值页面
        mCallBack.h5EnterVipCenterEvent(json);
    }

    @JavascriptInterface
    public void nativeFun_backToNative(String json) {
        Log.w("WebViewJavascriptBridge", "nativeFun_backToNative: " + json);
        //返回上一级原生界面
        mCallBack.backToNativeEvent(json);
    }
}
