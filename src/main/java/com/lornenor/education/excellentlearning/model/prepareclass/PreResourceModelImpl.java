/*
 * Loads the prepared-lesson resource list for one lesson, either from the local database or from
 * the server, and downloads a chosen resource file into the download folder. Results reach the
 * view only as handler messages: 102901 for the local list, 102902 for the server list, 102903 for
 * request errors, 102904 when the target file already exists and 102905 when there is no network.
 * A server reply is parsed into beans, written to the database under the lesson and then posted,
 * held back so the reply never arrives faster than the minimum request time. The request id kept
 * by getDataFromServer is what cancel and destroyModel use to stop the pending call.
 */
package com.lornenor.education.excellentlearning.model.prepareclass;

import android.os.Handler;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.dao.PrepareResourceDao;
import com.lornenor.education.excellentlearning.entity.FileMappingBean;
import com.lornenor.education.excellentlearning.entity.PrepareResourceBean;
import com.lornenor.education.excellentlearning.entity.httpparams.PreResourceParams;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.FileMappingManager;
import com.lornenor.education.excellentlearning.manager.OtherManager;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.FileUtil;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreResourceModelImpl extends BaseModel {

    private Handler mHandler;
    private String mResourceRequestId;

    /**
     * Describes the current download; each downloadFile call that reaches the network branch
     * replaces it, and getFileMappingBean creates an empty one on demand.
     */
    private FileMappingBean mFileMappingBean;// 下载文件

    /**
     * Minimum time a server load should appear to take; a faster reply is held back by the
     * difference before the list is posted.
     */
    private final long mRequestMinTime = 1000L;

    public PreResourceModelImpl(Handler handler) {
        super(handler);
        mHandler = handler;
    }

    /**
     * Creates an empty bean on first use, so callers never receive null, even before any download
     * has started.
     */
    public FileMappingBean getFileMappingBean() {
        if (mFileMappingBean == null) {
            mFileMappingBean = new FileMappingBean();
        }
        return mFileMappingBean;
    }

    public void getDataFromLocal(YxApiParams params) {
        // Reads from the database by lesson id and posts the list as it is, so an empty result
        // still produces a 102901 message.
        List<PrepareResourceBean> localDataList = new PrepareResourceDao().getResourceList(((PreResourceParams) params).getmLessonId());
        sendMessage(MessageUtils.getMessage(102901, localDataList));
    }

    public void getDataFromServer(YxApiParams params) {
        // The returned id is kept so cancel can stop this request; each call overwrites the
        // previous id.
        mResourceRequestId = request(params, new IModelCallback<YxApiParams>() {
            // All three failure callbacks post the same 102903 message carrying only the error
            // code, so the view cannot tell them apart.
            @Override
            public void callbackError(YxApiParams yxApiParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(102903, errorCode));
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(102903, errorCode));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(102903, errorCode));
            }

            @Override
            public void callbackOk(YxApiParams yxApiParams, int dataLength, JSONObject jsonObject) throws JSONException {
                PrepareResourceBean prepareResourceBean = null;
                String lessonId = ((PreResourceParams) yxApiParams).getmLessonId();

                List<PrepareResourceBean> prepareResourceBeenList = new ArrayList<>();

                JSONArray jsonArray = jsonObject.getJSONArray("resource");
                // An empty array leaves the list empty, and that empty list is still written and
                // posted below; a missing resource key makes getJSONArray throw, which leaves
                // callbackOk through its throws clause.
                if (jsonArray != null && jsonArray.length() > 0) {
                    int length = jsonArray.length();
                    JSONObject subJsonObject;
                    for (int i = 0; i < length; i++) {
                        subJsonObject = jsonArray.getJSONObject(i);
                        // Each entry is mapped field by field from the server keys and tagged with
                        // the lesson id from the request, so the rows can be found by lesson
                        // later.
                        prepareResourceBean = new PrepareResourceBean();
                        if (subJsonObject != null) {
                            prepareResourceBean.resourceName = JsonUtils.getString(subJsonObject, "title");
                            prepareResourceBean.typeName = JsonUtils.getString(subJsonObject, "classname");
                            prepareResourceBean.typeId = JsonUtils.getInt(subJsonObject, "classid");
                            prepareResourceBean.resourceSize = JsonUtils.getString(subJsonObject, "filesize");
                            prepareResourceBean.downloadServerPath = JsonUtils.getString(subJsonObject, "fileurl");
                            prepareResourceBean.previewServerPath = JsonUtils.getString(subJsonObject, "viewurl");
                            prepareResourceBean.lessonId = lessonId;
                            prepareResourceBeenList.add(prepareResourceBean);
                        }
                    }
                }

                //写数据库
                new PrepareResourceDao().insertResourceList(prepareResourceBeenList, ((PreResourceParams) params).getmLessonId());

                //通知页面刷新
                long delayTime = params.getEndTime() > mRequestMinTime ? 0L : mRequestMinTime - params.getEndTime();
                // The delay is whatever is left of the minimum time: if getEndTime returns 300 the
                // post waits 1000 - 300 = 700, and at 1500 it waits 0. The message also carries
                // the reply length as its first argument.
                sendMessageDelayed(102902, dataLength, 0, prepareResourceBeenList, delayTime);

            }
        });
    }

    /**
     * Stops the pending server load, if one was started, and replaces its id with an empty string.
     */
    public void cancel() {
        if (mResourceRequestId != null) {
            cancelRequest(mResourceRequestId);
            mResourceRequestId = "";
        }
    }

    @Override
    public void destroyModel() {
        // Cancels the pending load before the base class is torn down.
        cancel();
        super.destroyModel();
    }

    /**
     * Posts 102904 with the local path when fileName already exists in the download folder.
     * Otherwise, with a network, it fills a new download descriptor and hands the transfer to
     * OtherManager with this model's handler; without a network it posts 102905 with the
     * no-network text.
     */
    public void downloadFile(PrepareResourceBean prepareResourceBean, int downloadType, String suffixName, String fileName) {
        String clientPath = ViewTools.getDownload() + fileName;
        if (FileUtil.isHaveOfFile(clientPath)) {
            sendMessage(MessageUtils.getMessage(102904, clientPath));
        } else if (NetworkUtil.isNetworkAvaliable(YouXue.context)) {
            mFileMappingBean = new FileMappingBean();
            mFileMappingBean.mSize = prepareResourceBean.resourceSize;
            mFileMappingBean.mServerpath = prepareResourceBean.downloadServerPath;
            // A negative downloadType asks for a fresh numbered name so an earlier copy is not
            // overwritten; any other value downloads straight to fileName.
            if (downloadType < 0) {
                mFileMappingBean.mCount = FileMappingManager.getInstance().getNewFileName(prepareResourceBean.resourceName);
                // find the first numbered file name that does not exist yet
                for (int i = mFileMappingBean.mCount; i < 1024; i++) {
                    // Starting from the count suggested by FileMappingManager, candidate names are
                    // tried up to index 1023, and the first one with no file on disk sets both
                    // mFilename and mCount. If every candidate exists, mFilename keeps the last
                    // one tried and mCount keeps its starting value.
                    final String suffix = ClassManager.getmInstance().getFinalNameOfAttr(prepareResourceBean.resourceName, i);
                    mFileMappingBean.mFilename = suffix + suffixName;
                    clientPath = ViewTools.getDownload() + mFileMappingBean.mFilename;
                    if (!FileUtil.isHaveOfFile(clientPath)) {
                        mFileMappingBean.mCount = i;
                        break;
                    }
                }
                mFileMappingBean.mClientpath = ViewTools.getDownload() + mFileMappingBean.mFilename;
            } else {
                // Only the direct path sets mIsDownLoad to 0; the numbered path leaves that field
                // at its default.
                mFileMappingBean.mIsDownLoad = 0;
                mFileMappingBean.mClientpath = ViewTools.getDownload() + fileName;
            }
            // The server path comes from the resource bean and the local target from the
            // descriptor just filled.
            OtherManager.getInstance().downloadFile(prepareResourceBean.downloadServerPath, mFileMappingBean.mClientpath,
                    mHandler, true);
        } else {
            sendMessage(MessageUtils.getMessage(102905, getShowText(R.string.activityclassify_no_net)));
        }
    }
}
