/*
 * Styles the activity's title bar found by R.id.title_bar with the shared toolbar background and
 * text colors. The four variants differ only in the back icon, what pressing it does, and the
 * action text color. Each call looks the view up again, so the activity's content view must
 * already hold a TitleBar with that id, or the call fails.
 */
package com.example.ui.widget.titleBar;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

import com.example.ui.R;

public class TitleBarUtil{

    /**
     * Back icon finishes the activity when pressed.
     */
    public static void initTitle(Activity activity, String title){
        TitleBar mTitleBar = (TitleBar) activity.findViewById(R.id.title_bar);
        mTitleBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorToolbarBackground));
        mTitleBar.setLeftTextColor(ContextCompat.getColor(activity, R.color.colorToolbarTitle));
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        mTitleBar.setLeftClickListener(view -> activity.finish());
        mTitleBar.setTitle(title);
        mTitleBar.setTitleColor(ContextCompat.getColor(activity, R.color.colorToolbarTitle));
        mTitleBar.setSubTitleColor(ContextCompat.getColor(activity, R.color.colorToolbarTitle));
    }

    /**
     * No back icon and no left click listener.
     */
    public static void initTitleNoBack(Activity activity, String title){
        TitleBar mTitleBar = (TitleBar) activity.findViewById(R.id.title_bar);
        mTitleBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorToolbarBackground));
        mTitleBar.setLeftTextColor(ContextCompat.getColor(activity, R.color.colorToolbarTitle));
        mTitleBar.setTitle(title);
        mTitleBar.setTitleColor(ContextCompat.getColor(activity, R.color.colorToolbarTitle));
        mTitleBar.setSubTitleColor(ContextCompat.getColor(activity, R.color.colorToolbarTitle));
    }

    /**
     * Shows the back icon but attaches no click listener to it here; what it does is left to the
     * caller.
     */
    public static void initTitleAndBackToLoginActivity(Activity activity, String title){
        TitleBar mTitleBar = (TitleBar) activity.findViewById(R.id.title_bar);
        mTitleBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorToolbarBackground));
        mTitleBar.setLeftTextColor(ContextCompat.getColor(activity, R.color.colorToolbarTitle));
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        mTitleBar.setTitle(title);
        mTitleBar.setTitleColor(ContextCompat.getColor(activity, R.color.colorToolbarTitle));
        mTitleBar.setSubTitleColor(ContextCompat.getColor(activity, R.color.colorToolbarTitle));
    }

    /**
     * Same setup as initTitle, plus a color for action text.
     */
    public static void initTitleAddAction(Activity activity, String title, String actionTitle){
        TitleBar mTitleBar = (TitleBar) activity.findViewById(R.id.title_bar);
        mTitleBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorToolbarBackground));
        mTitleBar.setLeftTextColor(ContextCompat.getColor(activity, R.color.colorToolbarTitle));
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        mTitleBar.setLeftClickListener(view -> activity.finish());
        mTitleBar.setTitle(title);
        mTitleBar.setTitleColor(ContextCompat.getColor(activity, R.color.colorToolbarTitle));
        mTitleBar.setSubTitleColor(ContextCompat.getColor(activity, R.color.colorToolbarTitle));
        mTitleBar.setActionTextColor(ContextCompat.getColor(activity, R.color.colorToolbarTitle));
    }
}
