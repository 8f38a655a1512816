/*
 * Reads homework completion-state lists from the local HomeWorkStateDao and sends one kind of
 * server request through rushHomework. Each list getter passes a fixed index from 0 to 7 to
 * getStateBeanList, while rushHomework reports only success or failure as messages.
 */
package com.lornenor.education.excellentlearning.model.classes;

import android.os.Handler;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.HomeWorkStateDao;
import com.lornenor.education.excellentlearning.entity.HomeWorkStateBean;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.List;

import org.json.JSONObject;

public class HomeWorkStateModel extends BaseModel {

    /**
     * A single DAO instance serves every getter, and this model caches none of the lists it
     * returns.
     */
    private final HomeWorkStateDao mDao = new HomeWorkStateDao();

    public HomeWorkStateModel(Handler handler) {
        super(handler);
    }

    public HomeWorkStateModel() {

    }

    /**
     * The getters differ only in the index handed to getStateBeanList; which list each index
     * selects is decided inside the DAO.
     */
    public List<HomeWorkStateBean> getFinishList() {
        return mDao.getStateBeanList(0);
    }

    public List<HomeWorkStateBean> getUnFinishList() {
        return mDao.getStateBeanList(1);
    }

    public List<HomeWorkStateBean> getCheckList() {
        return mDao.getStateBeanList(2);
    }

    public List<HomeWorkStateBean> getNoCheckList() {
        return mDao.getStateBeanList(3);
    }

    public List<HomeWorkStateBean> getHalfList() {
        return mDao.getStateBeanList(4);
    }

    public List<HomeWorkStateBean> getOneList() {
        return mDao.getStateBeanList(5);
    }

    public List<HomeWorkStateBean> getOneHalfList() {
        return mDao.getStateBeanList(6);
    }

    public List<HomeWorkStateBean> getMoreList() {
        return mDao.getStateBeanList(7);
    }


    /**
     * The request id is not kept, so this model cannot cancel the request, and the reply body is
     * ignored. All three failure kinds send 106907, and success sends 106906.
     */
    public void rushHomework(YxApiParams params) {
        request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams yxApiParams, int i) {
                sendMessage(MessageUtils.getMessage(106907));
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int i) {
                sendMessage(MessageUtils.getMessage(106907));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int i) {
                sendMessage(MessageUtils.getMessage(106907));
            }

            @Override
            public void callbackOk(YxApiParams yxApiParams, int i, JSONObject jsonObject) {
                sendMessage(MessageUtils.getMessage(106906));
            }
        });
    }
}
