/*
 * Searches groups on the server and turns the groupInfo array of the reply into GroupInfoBean
 * objects, sent to the handler as code 105901. The params decide the reply shape: a single-result
 * search sends only the first group or a failure message, while a list search sends the whole
 * list. Every request failure sends 105902 with a generic text, and the request id is kept so it
 * can be cancelled.
 */
package com.lornenor.education.excellentlearning.model.conversation;

import android.os.Handler;
import android.text.TextUtils;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.GroupInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.SearchGroupListParams;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGroupListModelImpl extends BaseModel {
    private String mSearchGroupListId;

    public SearchGroupListModelImpl(Handler baseHandler) {
        super(baseHandler);
    }

    public void searchGroupList(YxApiParams groupListParams) {
        mSearchGroupListId = request(groupListParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams baseApiParams, int error_code) {
                sendMessage(MessageUtils.getMessage(105902,
                        getMsgText(error_code)));
            }

            @Override
            public void callbackResolveError(YxApiParams baseApiParams, int error_code) {
                sendMessage(MessageUtils.getMessage(105902,
                        getMsgText(error_code)));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams baseApiParams, int error_code) {
                sendMessage(MessageUtils.getMessage(105902,
                        getMsgText(error_code)));
            }

            @Override
            public void callbackOk(YxApiParams baseApiParams, int error_code, JSONObject jsonObject) throws JSONException {
                // The params passed to searchGroupList must be a SearchGroupListParams, since this
                // cast runs on every successful reply.
                SearchGroupListParams searchGroupListParams = (SearchGroupListParams) baseApiParams;
                List<GroupInfoBean> list = new ArrayList<>();
                GroupInfoBean groupInfo;
                JSONArray jsonArray = jsonObject.getJSONArray("groupInfo");
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    groupInfo = new GroupInfoBean();
                    groupInfo.setGid(jsonArray.getJSONObject(i).getString("gid"));
                    groupInfo.setGname(jsonArray.getJSONObject(i).getString("gname"));
                    // The owner name from gowner is stored through setGpname.
                    groupInfo.setGpname(jsonArray.getJSONObject(i).getString("gowner"));
                    // A non-empty logo path is split and element 1 is kept as the logo; an empty
                    // one falls back to a bundled default image.
                    if (!TextUtils.isEmpty(jsonArray.getJSONObject(i).getString("glogo"))) {
                        String strTemp[] = StringUtil.splitPathForImgPath(jsonArray.getJSONObject(i).getString("glogo"));
                        groupInfo.setGlogo(strTemp[1]);
                    } else {
                        groupInfo.setGlogo("res://com.lornenor.education.excellentlearning/2131559084");
                    }
                    list.add(groupInfo);
                }
                // For example, a single-result search with three matches sends only the first
                // bean, and with zero matches sends 105902 with a separate resource text. A list
                // search sends the list as is, even when it is empty.
                if (searchGroupListParams.isSingle()) {
                    if (length > 0) {
                        sendMessage(MessageUtils.getMessage(105901,
                                error_code, list.get(0)));

                    } else {
                        sendMessage(MessageUtils.getMessage(105902,
                                getShowText(2131690540)));

                    }
                } else {
                    sendMessage(MessageUtils.getMessage(105901,
                            error_code, list));

                }
            }
        });
    }

    /**
     * Cancels the request stored by searchGroupList, and is also called from destroyModel.
     */
    public void cancelApplyGroup() {
        cancelRequest(mSearchGroupListId);
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        cancelApplyGroup();
    }

    private String getMsgText(int error_code) {
        // Returns the same generic resource text whatever the code.
        return getShowText(2131690048);
    }
}
