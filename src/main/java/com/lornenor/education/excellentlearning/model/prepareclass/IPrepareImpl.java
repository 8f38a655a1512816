/*
 * Contract for loading data from the server or local storage with YxApiParams, plus cancelling.
 */
package com.lornenor.education.excellentlearning.model.prepareclass;

import com.lornenor.education.base.entity.YxApiParams;

public interface IPrepareImpl {
    void getDataFromServer(YxApiParams params);
    void getDataFromLocal(YxApiParams params);
    void cancel();
}
