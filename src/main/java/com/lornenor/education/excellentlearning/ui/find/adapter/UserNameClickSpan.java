/*
 * A clickable span for a user's name that draws in a fixed blue with no underline and, on click,
 * opens UserSpaceActivity with the user id under the "user_id" key of a Bundle. During a click the
 * host view's click listener is cleared, and the listener given to the constructor, if any, is put
 * back later through a posted Runnable.
 */
package com.lornenor.education.excellentlearning.ui.find.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;

import chat.demo.ui.widget.RKCloudChatLongClickableSpan;

import com.lornenor.education.excellentlearning.ui.contact.UserSpaceActivity;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.socks.library.KLog;

public class UserNameClickSpan extends RKCloudChatLongClickableSpan {
    private String TAG=getClass().getSimpleName();

    private final String userId;

    private final Context context;

    private final View.OnClickListener onClickListener;

    /**
     * With this constructor no listener is restored after a click, so the widget stays without a
     * click listener after the first tap.
     */
    public UserNameClickSpan(Context context, String userId) {
        this.context = context;
        this.userId = userId;
        this.onClickListener = null;
    }

    public UserNameClickSpan(Context context, String userId, View.OnClickListener onClickListener) {
        this.context = context;
        this.userId = userId;
        this.onClickListener = onClickListener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        //nickname color
        ds.setColor(0xff0288D1);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(final View widget) {
        KLog.i(TAG,"onClick");
        //detach the view's own click listener while the span handles the click
        widget.setOnClickListener(null);
        Bundle intent=new Bundle();
        intent.putString("user_id", userId);
        // The context must be an Activity, or this cast throws ClassCastException.
        ViewUtil.jumpToOtherActivity((Activity) context, UserSpaceActivity.class, intent);
        //recover listener
        if(onClickListener!=null){
            // Posted rather than set at once, so the listener comes back only after the current
            // click has finished dispatching.
            widget.post(new Runnable() {
                @Override
                public void run() {
                    widget.setOnClickListener(onClickListener);
                }
            });
        }
    }
}
