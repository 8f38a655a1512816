/*
 * Backs the app-module screen by combining local ModuleDao work with network work. The local work
 * reads the index and full module lists, reorders the index and resets it. Fetching modules and
 * adding apps are delegated to a TeacherIndexModel built on the same handler. The index layout
 * upload is sent from here and reported as 108301 on success or 108302 on any failure.
 */
package com.lornenor.education.excellentlearning.model.app;

import android.os.Handler;

import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.ModuleDao;
import com.lornenor.education.excellentlearning.entity.AppModuleBean;
import com.lornenor.education.excellentlearning.entity.httpparams.UpdateIndexApplicationParams;
import com.lornenor.education.excellentlearning.model.index.TeacherIndexModel;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.List;

import org.json.JSONObject;

public class ApplicationModelImpl extends BaseModel implements IApplication {
	/**
	 * Created in the constructor with the shared handler, and torn down again in destroyModel.
	 */
	private TeacherIndexModel mModel;
	@Override
	public void getApplicationFromServer() {
		mModel.getModuleDataFromServer();
	}

	public ApplicationModelImpl(Handler handler) {
		super(handler);
		mModel=new TeacherIndexModel(handler);
	}


	@Override
	public List<AppModuleBean> getIndexApplication() {
		// Each local call builds a fresh ModuleDao; no instance is kept between calls.
		return new ModuleDao().getIndexModuleList();
	}

	@Override
	public List<AppModuleBean> getAllApplication() {
		return new ModuleDao().getAllModuleList();
	}

	@Override
	public void updateIndexOrderByCode(String moduleCode, int indexOrder) {
		new ModuleDao().updateIndexOrderByCode(moduleCode, indexOrder);
	}

	@Override
	public void resetAll() {
        new ModuleDao().resetIndexOrder();
	}
	
	/**
	 * Id of the latest upload request, cancelled in destroyModel. A second upload replaces it.
	 */
	String requestId;
	@Override
	public void uploadIndexApplication(UpdateIndexApplicationParams updateIndexApplicationParams) {
		requestId=request(updateIndexApplicationParams,new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams apiParams, int errorCode) {
                // All three failure kinds send the same 108302 with no code, so the receiver
                // cannot tell them apart.
                sendMessage(MessageUtils.getMessage(108302));
            }

            @Override
            public void callbackResolveError(BaseApiParams apiParams, int resolveErrorCode) {
                sendMessage(MessageUtils.getMessage(108302));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams apiParams, int httpSystemError) {
                sendMessage(MessageUtils.getMessage(108302));
            }

            @Override
            public void callbackOk(BaseApiParams apiParams, int successCode, JSONObject jsonBean) {
                sendMessage(MessageUtils.getMessage(108301));
            }
        });
	}

    @Override
    public void appAdd(String appid, String deviceId) {
        mModel.appAdd(appid,deviceId);
    }

    @Override
	public void destroyModel() {
        // Cancels the upload, destroys the delegate model, then runs the base teardown.
        cancelRequest(requestId);
		mModel.destroyModel();
		super.destroyModel();
	}

}
