/*
 * Contract for the app-module screen's model: fetching from and uploading to the server, the local
 * index and full module lists, index reordering and reset, adding an app, and teardown.
 */
package com.lornenor.education.excellentlearning.model.app;

import com.lornenor.education.excellentlearning.entity.AppModuleBean;
import com.lornenor.education.excellentlearning.entity.httpparams.UpdateIndexApplicationParams;

import java.util.List;

public interface IApplication {
	void getApplicationFromServer();
	List<AppModuleBean> getIndexApplication();
	List<AppModuleBean> getAllApplication();
	void updateIndexOrderByCode(String moduleCode, int indexOrder);
	void resetAll();
	void uploadIndexApplication(UpdateIndexApplicationParams updateIndexApplicationParams);
    void appAdd(String appid,String deviceId);
	void destroyModel();
}
