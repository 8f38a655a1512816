/*
 * A WebView whose touch handling can be turned off. After setTouchable(false), onTouchEvent
 * returns false without running the WebView handler, so the touch is passed up to the parent; the
 * view starts out touchable.
 */
package com.ixnevel.corelib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class XSWebView extends WebView {
    // 设置是否拦截事件
    private boolean isIntercept=true;

    public XSWebView(Context context) {
        super(context);
    }

    public XSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XSWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTouchable(boolean touchable) {
        isIntercept = touchable;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false tells the framework the event was not consumed, so parent views get to
        // handle it.
        if(isIntercept){
            return super.onTouchEvent(event);
        }else{
            //不拦截的情况
            return false;
        }
    }

    /**
     * 加载完成时隐藏错误页；本控件不显示自己的错误页，出错时由页面隐藏整个 WebView
     */
    public void setErrorPageVisible(int visibility) {
    }
}
