/*
 * Handles the meeting-info response for MeetingManagerImpl. On result code 0, while a call is
 * active, it parses the response, reads its "result" string and hands it to the manager's handler;
 * other result codes are ignored.
 */
package com.calvodor.multiVoice.meeting;

import android.os.Message;

import com.calvodor.sdkbase.HttpCallback;
import com.calvodor.sdkbase.Progress;
import com.calvodor.sdkbase.RKCloudLog;
import com.calvodor.sdkbase.Result;

import org.json.JSONException;
import org.json.JSONObject;

final class MeetingInfoCallback implements HttpCallback {
	final MeetingManagerImpl manager;

    MeetingInfoCallback(MeetingManagerImpl manager) {
        this.manager = manager;
    }

    @Override
	public void onThreadResponse(Result result) {
		if (result.getResultCode() == 0) {
			// A response arriving after callState went back to 0 is dropped.
			if (manager.mCurrCallState == 0) {
				return;
			}

			try {
				JSONObject jsonObj = new JSONObject(result.getJsonResult());


				// getString throws when "result" is missing; the exception is only printed, so no
				// message is sent to the handler.
				RKCloudLog.d(MeetingManagerImpl.TAG, "syncMeetingInfo---get meeting info--content:" + jsonObj.getString("result"));

				// 发送消息，进行处理
				Message message = manager.handler.obtainMessage();
				// The "result" string goes to the manager's handler as message 4, so processing
				// runs on the handler's thread.
				message.what = 4;
				message.obj = jsonObj.getString("result");
				message.sendToTarget();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onThreadProgress(Progress progress) {

	}
}
