/*
 * Declares the contract for the home-page model. Its student variant reads each page section from
 * local storage, asks the server to refresh, clears unread counts, deletes homework messages and
 * looks up app modules by code.
 */
package com.lornenor.education.excellentlearning.model.index;

import com.lornenor.education.excellentlearning.entity.AppModuleBean;
import com.lornenor.education.excellentlearning.entity.StudentIndexBean;

import java.util.ArrayList;

public interface IIndexModel {

    interface IStudentModel {
        ArrayList<StudentIndexBean> getDataFromLocal();

        void getDataFromServer();

        void resetRedPoint(int position);

        void deleteHomeworkMessage(String planId);

        AppModuleBean getAppModuleBeanByCode(String moduleCode);

        StudentIndexBean getHmMessageForLocal();

        StudentIndexBean getMessageFromLocal();
    }

}
