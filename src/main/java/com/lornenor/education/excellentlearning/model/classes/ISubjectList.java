/*
 * Holds the ISubList interface. It declares operations to load subject entries locally or from the
 * server, create, set as default and delete them, and return the current list.
 */
package com.lornenor.education.excellentlearning.model.classes;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.entity.InterestBean;

import java.util.List;

public class ISubjectList {

    public interface ISubList{
        void getSubjectListDataFormLocal();

        void getSubjectListDataFromServer(YxApiParams params);

        void createSubjectData(InterestBean interestBean);

        void defaultSubject(String subjectName, int isDefault);

        void deleteSubject(String subID);

        List<InterestBean> getListData();

        void destory();
    }
}
