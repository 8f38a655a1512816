/*
 * Shows three switches, each bound to one notification preference kept by UserStateUtil. Each
 * switch starts from its stored value and writes its new value back on every change.
 */
package com.lornenor.education.excellentlearning.ui.mine;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;

/**
 * "新消息通知": whether new messages show in the notification bar, and with sound or vibration.
 */
public class NewsActivity extends ColorStatusBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CompoundButton notificationBar = (CompoundButton) findViewById(R.id.news_notification_bar_sw);
        CompoundButton voice = (CompoundButton) findViewById(R.id.news_voice_sw);
        CompoundButton vibration = (CompoundButton) findViewById(R.id.news_vibration_sw);
        // The stored values are applied before the listeners are attached, so setting them here
        // does not call the setters and write the same values back.
        notificationBar.setChecked(UserStateUtil.getNotificationBarPromptNotification());
        voice.setChecked(UserStateUtil.getVoicePromptNotification());
        vibration.setChecked(UserStateUtil.getVibrationPromptNotification());
        // Each change is saved at once. There is no save step, so leaving the screen keeps
        // whatever the switches show.
        notificationBar.setOnCheckedChangeListener((button, checked) -> UserStateUtil.setNotificationBarPromptNotification(checked));
        voice.setOnCheckedChangeListener((button, checked) -> UserStateUtil.setVoicePromptNotification(checked));
        vibration.setOnCheckedChangeListener((button, checked) -> UserStateUtil.setVibrationPromptNotification(checked));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_news_setting;
    }

    @Override
    public String getToolBarTitle() {
        return "新消息通知";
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
