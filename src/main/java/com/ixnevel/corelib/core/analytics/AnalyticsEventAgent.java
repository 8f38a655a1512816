/*
 * Turns named analytics events into debug log lines under the tag AnalyticsEventAgent, through one
 * shared instance. Each public method passes a fixed event name to onEvent. EventDubbingGoTo
 * appends the video key after a space, so a key of 42 logs "EventDubbingGoTo 42".
 */
package com.ixnevel.corelib.core.analytics;

import android.util.Log;

/**
 * 统计事件：分析服务不在本项目中（一个平常的替身），事件只记到日志
 */
public class AnalyticsEventAgent {
    private static final String TAG = "AnalyticsEventAgent";
    private static final AnalyticsEventAgent sInstance = new AnalyticsEventAgent();

    public static AnalyticsEventAgent getInstance() {
        return sInstance;
    }

    /**
     * Single sink for every event method, so changing the delivery here changes it for all of
     * them.
     */
    private void onEvent(String event) {
        Log.d(TAG, event);
    }

    /**
     * A null key is logged as the text "null".
     */
    public void EventDubbingGoTo(String videoKey) {
        onEvent("EventDubbingGoTo " + videoKey);
    }

    public void EventDubbingMoreVideo() {
        onEvent("EventDubbingMoreVideo");
    }

    public void EventLabelUnKnow() {
        onEvent("EventLabelUnKnow");
    }

    public void EventMockExamContinue() {
        onEvent("EventMockExamContinue");
    }

    public void EventMockExamExit() {
        onEvent("EventMockExamExit");
    }

    public void EventMockExamH5Submit() {
        onEvent("EventMockExamH5Submit");
    }

    public void EventMockExamReContinue() {
        onEvent("EventMockExamReContinue");
    }

    public void EventMockExamStart() {
        onEvent("EventMockExamStart");
    }

    public void EventMockExamSubmit() {
        onEvent("EventMockExamSubmit");
    }

    /**
     * Screen events take the same path as action events; only the name prefix differs.
     */
    public void ScreenLabelDubbing() {
        onEvent("ScreenLabelDubbing");
    }

    public void ScreenLabelDubbingRecord() {
        onEvent("ScreenLabelDubbingRecord");
    }

    public void ScreenLabelDubbingRecordDetail() {
        onEvent("ScreenLabelDubbingRecordDetail");
    }

    public void ScreenLabelHomeWork() {
        onEvent("ScreenLabelHomeWork");
    }

    public void ScreenLabelMock() {
        onEvent("ScreenLabelMock");
    }

    public void ScreenLabelMockRecord() {
        onEvent("ScreenLabelMockRecord");
    }

    public void ScreenLabelMockRecordDetail() {
        onEvent("ScreenLabelMockRecordDetail");
    }
}
