/*
 * Builds the card task publish request from twelve values. Receiver, title, remark, dates,
 * repetition rate and way are sent as given. The optional image, voice and voice duration are sent
 * only when set, and the two boolean flags become "1" or "0".
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import android.text.TextUtils;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class PublishCardTaskParams extends YxApiParams {

    public PublishCardTaskParams(String cardTaskReceiver, String cardTaskTitle, String cardTaskRemark,
                                 String cardTaskImage, String cardTaskVoice, int cardTaskVoiceDuration,
                                 String cardTaskStartDate, String cardTaskEndDate, String cardTaskRepetitionRate,
                                 String cardTaskWay, boolean isStudentPublic, boolean isSupportPunchTask) {
        // No argument is validated, and the required keys are put even when their values are null
        // or empty.
        put("cardTaskReceiver", cardTaskReceiver);
        put("cardTaskTitle", cardTaskTitle);
        put("cardTaskRemark", cardTaskRemark);
        if (!TextUtils.isEmpty(cardTaskImage)) {
            put("cardTaskImage", cardTaskImage);
        }
        if (!TextUtils.isEmpty(cardTaskVoice)) {
            put("cardTaskVoice", cardTaskVoice);
        }
        // A duration of 0 leaves the key out, while a negative duration is still sent.
        if (cardTaskVoiceDuration != 0) {
            put("cardTaskVoiceDuration", "" + cardTaskVoiceDuration);
        }
        put("cardTaskStartDate", cardTaskStartDate);
        put("cardTaskEndDate", cardTaskEndDate);

        put("cardTaskRepetitionRate", cardTaskRepetitionRate);
        put("cardTaskWay", cardTaskWay);

        // Both flags are always sent: isStudentPublic true with isSupportPunchTask false gives "1"
        // and "0".
        if (isStudentPublic) {
            put("isStudentPublic", "1");
        } else {
            put("isStudentPublic", "0");
        }

        if (isSupportPunchTask) {
            put("isSupportPunchTask", "1");
        } else {
            put("isSupportPunchTask", "0");
        }

        this.setUrl("/3.1.6/cardTask/publish.do");
    }

    @Override
    public int getApiType() {
        return HttpType.PUBLISH_CARDTASK_URL;
    }
}
