/*
 * Groups the IHomeworkPic interface, the contract for uploading a homework attachment, commenting,
 * praising, fetching a student's homework pictures and cancelling requests.
 */
package com.lornenor.education.excellentlearning.model.classes;

import java.io.File;

public class IHomeworkList {

    public interface IHomeworkPic{
        void uploadHmSignInPic(File file, int location, int type);

        void comment(String studentTaslID, String commentContent);

        void praise(String taskID, String praiseStatus, String studentTaskDigId);

        /**
         * A pupil's pictures of a finished homework (getTaskFulFilInfo.do): 108803 with "orig|thumb,..." , 108804 failed.
         */
        void getStuSignInPic(String classId, String homeworkId, String userId);

        void cancelRequest();
    }
}
