/*
 * Loads an album's photos a page at a time from the network, or from a local cache, and keeps them
 * in a flat list (mBeanList). Whenever that list changes, mergeData rebuilds a display list
 * (mList) of date-title rows and photo rows. Each network call reports back as handler messages
 * through BaseModel, posted no sooner than 100 ms after the list request began. Deleting photos,
 * moving photos and fetching by photo id edit mBeanList and regroup it the same way. The cache is
 * rewritten only from a first page of the user's own album.
 */
package com.lornenor.education.excellentlearning.model.album;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.PhotoDao;
import com.lornenor.education.excellentlearning.entity.AlbumData;
import com.lornenor.education.excellentlearning.entity.BaseAlbumData;
import com.lornenor.education.excellentlearning.entity.BaseData;
import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.excellentlearning.entity.PhotoData;
import com.lornenor.education.excellentlearning.entity.PhotoListData;
import com.lornenor.education.excellentlearning.entity.TitleData;
import com.lornenor.education.excellentlearning.entity.TitleListData;
import com.lornenor.education.excellentlearning.entity.httpparams.PhotoListParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoListModelImpl extends BaseModel {

    /**
     * Album being listed; its id keys the cache rows and the delete request, and it is passed into
     * every PhotoListParams, whose album object requestOk refreshes from "photoalbum".
     */
    private AlbumData mAlbumData;
    /**
     * Display rows rebuilt by mergeData: a TitleListData date header, followed by PhotoListData
     * rows that each hold up to four photos.
     */
    private ArrayList<BaseListData> mList = new ArrayList<>();
    /**
     * Photos in the order received; mergeData groups this list and getLastPhotoData reads its tail
     * for paging.
     */
    private ArrayList<BaseData> mBeanList = new ArrayList<>();
    private IModelCallback mModelCallback;
    /**
     * Id of the most recent request; each new request overwrites it, so cancel reaches only the
     * latest one.
     */
    private String mRequestId;
    /**
     * Params of the latest list request, set by loadCache, requestFirst or requestNext;
     * ismIsLoadFirstPage and the page-size check in requestOk read it.
     */
    private PhotoListParams mPhotoListParams;
    /**
     * 0 makes mergeData return at once and leave mList as it is; any other value groups by date.
     */
    private int mMergeType = 1;
    /**
     * Set only by requestFirst and requestNext; every success and error path measures its posting
     * delay from it.
     */
    private long mRequestStartTime;
    /**
     * Copied onto each photo inside mergeData, so a change shows only after the next merge.
     */
    private boolean mEdit;
    private View.OnClickListener mItemOnClickListener;
    private View.OnClickListener mTitleOnClickListener;

    /**
     * One callback serves both requestFirst and requestNext: the three error paths go to
     * requestError with 100105, and success goes to requestOk with 100102.
     */
    public PhotoListModelImpl(Handler handler, AlbumData albumData) {
        super(handler);
        this.mAlbumData = albumData;
        this.mModelCallback = new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int errCode) {
                requestError(100105, errCode);
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int errCode) {
                requestError(100105, errCode);
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int errCode) {
                requestError(100105, errCode);
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int i, JSONObject jo) throws JSONException {
                requestOk(baseApiParams, jo, 100102);
            }
        };
    }

    /**
     * 设置是否合并，筛选类型
     */
    public void setmMergeType(int mergeType) {
        // The new value applies from the next mergeData call; nothing is regrouped here.
        this.mMergeType = mergeType;
    }

    /**
     * 设置编辑状态
     */
    public void setmEdit(boolean mEdit) {
        this.mEdit = mEdit;
    }

    /**
     * Throws NullPointerException until loadCache, requestFirst or requestNext has set
     * mPhotoListParams.
     */
    public boolean ismIsLoadFirstPage() {
        return mPhotoListParams.ismIsLoadFirstPage();
    }

    /**
     * Returns the live list, not a copy; mergeData clears and refills it, in loadCache's case from
     * a background thread.
     */
    public ArrayList<BaseListData> getList() {
        return mList;
    }

    public ArrayList<BaseData> getBaseList() {
        return mBeanList;
    }

    /**
     * Takes the caller's list itself and regroups it at once; null is ignored and the current data
     * stays.
     */
    public void setBaseBeanList(ArrayList<BaseData> beanList) {
        if (beanList != null) {
            this.mBeanList = beanList;
            mergeData();
        }
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        // After the base teardown, aborts any list, delete, move or fetch request still pending.
        cancel();
    }

    /**
     * Reads the cached photos on a new thread and swaps mBeanList from there, holding the model's
     * lock as requestOk does, so a page from the network lands wholly before or after it.
     * loadListFromDb never returns null, so 100101 is sent even when the cache is empty.
     */
    public void loadCache() {
        mPhotoListParams = new PhotoListParams(mAlbumData, null, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (PhotoListModelImpl.this) {
                    ArrayList<BaseData> list = loadListFromDb();
                    if (list != null) {
                        mBeanList = list;
                        mergeData();
                        Message msg = MessageUtils.getMessage(100101);
                        sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    /**
     * 请求第一页
     */
    public void requestFirst() {
        // A null last photo and the first-page flag make requestOk clear both lists before adding
        // the result. 100104 is posted before the request starts.
        mPhotoListParams = new PhotoListParams(mAlbumData, null, true);
        sendMessage(MessageUtils.getMessage(100104));
        mRequestStartTime = System.currentTimeMillis();
        mRequestId = request(mPhotoListParams, mModelCallback);
    }

    /**
     * 上拉加载请求下一页
     */
    public void requestNext() {
        // The last photo held (null if mBeanList is empty) goes into the params for the next page;
        // requestOk then appends rather than replaces.
        mPhotoListParams = new PhotoListParams(mAlbumData, getLastPhotoData(), false);
        sendMessage(MessageUtils.getMessage(100104));
        mRequestStartTime = System.currentTimeMillis();
        mRequestId = request(mPhotoListParams, mModelCallback);
    }

    /**
     * Synchronized on the model, so it never interleaves with loadCache's thread or the cache
     * reads and writes.
     */
    private synchronized void requestOk(BaseApiParams baseApiParams, JSONObject jo, int type) {
        // 结果消息至少在请求开始100毫秒后发出
        long t = System.currentTimeMillis() - mRequestStartTime;
        if (t > 100L) {
            t = 0;
        } else {
            t = 100L - t;
        }
        JSONObject album = JsonUtils.getJSONObject(jo,"photoalbum");
        // The cast holds because mModelCallback is only passed with PhotoListParams.
        PhotoListParams photoListParams = (PhotoListParams) baseApiParams;
        photoListParams.getAlbumData().parseJson(album);
        ArrayList<BaseData> list = new ArrayList<>();
        // Parses into a fresh list first, so the page can be cached and its size checked before it
        // joins mBeanList.
        photoParseJson(jo,list);
        // 如果是第一页，则清空bean列表和显示列表
        if (photoListParams.ismIsLoadFirstPage()) {
            mBeanList.clear();
            mList.clear();
        }
        // 发送loadfinsh message
        sendMessageDelayed(100103, list.size() < mPhotoListParams.getmPageSize() ? 1 : 0, 0, null, t);
        if (photoListParams.ismIsLoadFirstPage() && isMyAlbum()) {
            // 更新缓存
            saveListToDb(list);
        }
        // Because a first page clears the list above, it replaces earlier data, while later pages
        // append.
        mBeanList.addAll(list);
        mergeData();
        // Posted after mergeData so mList is already rebuilt when the handler reads it, with the
        // same delay as the load-finish message.
        sendMessageDelayed(type, 0, 0, null, t);
    }

    /**
     * Maps a server error code to a state number (sent as arg1) and a string resource; the caller
     * supplies the message type.
     */
    private void requestError(int type, int errCode) {
        long t = System.currentTimeMillis() - mRequestStartTime;
        if (t > 100L) {
            t = 0;
        } else {
            t = 100L - t;
        }
        int state;
        int showStringId;
        // For example, 6602 gives state 2, and any code not listed gives state 0 with the default
        // text.
        switch (errCode) {
            case 6300:
                state = 6;
                showStringId = 2131690172;
                break;
            case 6602:
                state = 2;
                showStringId = 2131690255;
                break;
            case 6603:
                state = 3;
                showStringId = 2131690256;
                break;
            case 6604:
                state = 1;
                showStringId = 2131690258;
                break;
            case 6605:
                state = 5;
                showStringId = 2131690183;
                break;
            case 6608:
                state = 7;
                showStringId = 2131690177;
                break;
            case 6609:
                state = 4;
                showStringId = 2131690252;
                break;
            default:
                state = 0;
                showStringId = 2131690048;
        }
        // The text is resolved through the global YouXue.context, and the delay is computed as in
        // requestOk.
        sendMessageDelayed(type, state, 0, YouXue.context.getResources().getString(showStringId), t);
    }

    /**
     * Clearing the id makes a second call do nothing.
     */
    public void cancel() {
        if (this.mRequestId != null) {
            cancelRequest(this.mRequestId);
            mRequestId = null;
        }
    }

    /**
     * Example: five photos from one day, then two from the next, give title, row of 4, row of 1,
     * title, row of 2.
     */
    private void mergeData() {
        if (mMergeType == 0) {
            return;
        }
        // Cleared first so that repeated merges don't stack duplicate rows.
        mList.clear();
        PhotoListData photoListData = null;
        BaseData baseData = null;
        for (int i = 0; i < mBeanList.size(); i++) {
            BaseData tempBaseData = mBeanList.get(i);
            // The first photo always starts a title, because baseData is still null.
            if (!isSameDate(baseData, tempBaseData)) {
                // 不是同一天，需要新的时间标题布局和时间轴点布局
                TitleListData timeTitle = new TitleListData();
                mList.add(timeTitle);
                TitleData dateData = new TitleData();
                // Every item must be a BaseAlbumData, or this cast throws ClassCastException.
                dateData.mName = ((BaseAlbumData) tempBaseData).getTimeFormat();
                timeTitle.mList.add(dateData);
                photoListData = new PhotoListData();
                mList.add(photoListData);
                // Titles are editable and clickable only when a title listener has been set.
                if (mTitleOnClickListener != null) {
                    dateData.setmEdit(true);
                    dateData.setClickLister(mTitleOnClickListener);
                }
            }

            // Opens a new row when the previous row on the same day filled up to four.
            if (photoListData == null) {
                photoListData = new PhotoListData();
                mList.add(photoListData);
            }
            // Each merge unchecks every photo, so any selection is lost on regrouping.
            tempBaseData.setmChecked(false);
            photoListData.mList.add(tempBaseData);
            tempBaseData.setmEdit(mEdit);
            tempBaseData.setClickLister(mItemOnClickListener);
            // Drops the row once it holds four photos, so the next photo opens a new one.
            photoListData = photoListData.mList.size() >= 4 ? null : photoListData;
            baseData = tempBaseData;
        }
    }

    /**
     * 同一天
     */
    private boolean isSameDate(BaseData baseData, BaseData baseData1) {
        // A null on either side means "different day".
        if (baseData == null || baseData1 == null) {
            return false;
        }
        boolean same = false;
        Date date = new Date(((BaseAlbumData) baseData).getTime());
        Date date1 = new Date(((BaseAlbumData) baseData1).getTime());
        // Compares calendar year, month and day in the device's default time zone, so the same
        // instants can group differently on devices in other zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        if (calendar.get(Calendar.YEAR) == calendar1.get(Calendar.YEAR)
                && calendar.get(Calendar.MONTH) == calendar1.get(Calendar.MONTH)
                && calendar.get(Calendar.DAY_OF_MONTH) == calendar1.get(Calendar.DAY_OF_MONTH)) {
            same = true;
        }
        return same;
    }

    private boolean isMyAlbum() {
        return BaseAlbumData.isMyAlbum(mAlbumData);
    }

    public void setmItemOnClickListener(View.OnClickListener onClickListener) {
        this.mItemOnClickListener = onClickListener;
    }

    /**
     * Never returns null: with no rows it returns an empty list, and any entry that fails to parse
     * is logged and skipped.
     */
    private synchronized ArrayList<BaseData> loadListFromDb() {
        ArrayList<BaseData> list = new ArrayList<>();
        PhotoDao photoDao = new PhotoDao();
        List<String> sourceList = photoDao.getPhotoJsonList(mAlbumData.getId());
        if (sourceList != null) {
            for (String str : sourceList) {
                try {
                    PhotoData phtotoData = new PhotoData();
                    phtotoData.parseJson(new JSONObject(str));
                    list.add(phtotoData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Each item is cast to PhotoData; the pages from photoParseJson contain only PhotoData.
     */
    private synchronized void saveListToDb(ArrayList<BaseData> item) {
        PhotoDao photoDao = new PhotoDao();
        List<String> sourceList = new ArrayList<String>();
        for (BaseData bd : item) {
            PhotoData bda = (PhotoData) bd;
            sourceList.add(bda.toJson());
        }
        photoDao.insertPhotoJson(sourceList, mAlbumData.getId());
    }

    /**
     * Cast to PhotoData for the next-page params; null when nothing is loaded.
     */
    private PhotoData getLastPhotoData() {
        if (mBeanList.size() > 0) {
            return (PhotoData) mBeanList.get(mBeanList.size() - 1);
        }
        return null;
    }

    public void setmTitleOnClickListener(View.OnClickListener onClickListener) {
        this.mTitleOnClickListener = onClickListener;
    }

    /**
     * Sends type 1; the ids in the request come from mAlbumData.
     */
    public void removeAlbum(AlbumData albumData) {
        ArrayList<BaseData> list = new ArrayList<>();
        list.add(albumData);
        requestDeleteAlbumOrPhoto(list, 1);
    }

    public void removePhotos(ArrayList<BaseData> list) {
        requestDeleteAlbumOrPhoto(list, 2);
    }

    /**
     * @param type 1-删除相册，2-删除图片
     */
    private void requestDeleteAlbumOrPhoto(final ArrayList<BaseData> list, final int type) {
        CommonParams commonParams = new CommonParams();
        commonParams.put("type", Integer.toString(type)).put("paid", mAlbumData.getId())
                .setApiType(HttpType.DELETE_ALBUM).setUrl("/3.1.6/deletePhotoOrAlbum.do");

        if (type == 1) {
            commonParams.put("pids", mAlbumData.getId());
        } else if (type == 2) {
            StringBuilder sb = new StringBuilder();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    sb.append(list.get(i).getId());
                    if (i < list.size() - 1) {
                        sb.append(",");
                    }
                }
            }
            String pids = sb.toString();
            commonParams.put("pids", pids);
        } else {
            Assert.fail("类型不支持 type: " + type);
            return;
        }

        mRequestId = request(commonParams, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int errCode) {
                requestError(100121, errCode);
            }

            /**
             * 数据解析错误
             */
            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int errCode) {
                requestError(100121, errCode);
            }

            /**
             * Http层错误
             */
            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int errCode) {
                requestError(100121, errCode);
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int i, JSONObject jo) throws JSONException {
                long t = System.currentTimeMillis() - mRequestStartTime;
                if (t > 100L) {
                    t = 0;
                } else {
                    t = 100L - t;
                }
                int count = 0;
                try {
                    // Only photo deletion edits mBeanList; count is the number of photos
                    // requested, and removeAll matches items by BaseData equality.
                    if (type == 2) {
                        count = list.size();
                        mBeanList.removeAll(list);
                    }
                    mergeData();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // In finally, so 100120 is posted even if the regrouping throws.
                    sendMessageDelayed(100120, count, 0, YouXue.context.getResources().getString(2131690191), t);
                }
            }
        });
    }

    /**
     * Page size Integer.MAX_VALUE asks for every result in one response; a null or empty pid is
     * sent as "", and mtid is added only when YouXue.currentMtid is non-empty.
     */
    public void requestPhotoListByPhoto(String pid) {
        CommonParams commonParams = new CommonParams();
        commonParams.put("pagesize", Integer.toString(Integer.MAX_VALUE))
                .put("pid", TextUtils.isEmpty(pid) ? "" : pid)
                .setApiType(HttpType.GET_PHOTO_LIST_BY_PHOTO_ID).setUrl("/3.1.6/getPhotoListByPhoto.do");
        if (!TextUtils.isEmpty(YouXue.currentMtid)) {
            commonParams.put("mtid", YouXue.currentMtid);
        }
        mRequestId = request(commonParams, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int errCode) {
                requestError(100131, errCode);
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int errCode) {
                requestError(100131, errCode);
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int errCode) {
                requestError(100131, errCode);
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int i, JSONObject jo) throws JSONException {
                long t = System.currentTimeMillis() - mRequestStartTime;
                if (t > 100L) {
                    t = 0;
                } else {
                    t = 100L - t;
                }

                ArrayList<BaseData> photolist = new ArrayList<>();
                JSONObject photoalbum = JsonUtils.getJSONObject(jo, "photoalbum");
                // The album is refreshed only when the response carries "photoalbum".
                if (photoalbum != null) {
                    mAlbumData.parseJson(photoalbum);
                }

                photoParseJson(jo, photolist);
                // Replaces mBeanList outright, so any earlier pages are dropped.
                setBaseBeanList(photolist);
                sendMessageDelayed(100130, 0, 0, null, t);
            }
        });
    }

    /**
     * Appends one PhotoData per element of "photolist"; if the array is missing, the list is left
     * unchanged.
     */
    private void photoParseJson(JSONObject jo ,ArrayList<BaseData> list) {
        JSONArray ja = JsonUtils.getJSONArray(jo, "photolist");
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject photojo = JsonUtils.getJsonArray(ja, i);
                PhotoData photoData = new PhotoData();
                list.add(photoData);
                photoData.parseJson(photojo);
            }
        }
    }

    /**
     * pid is taken from the first item only, so the list must be non-empty; on success every item
     * in the list is removed locally.
     */
    public void requestMovePhoto(AlbumData albumFrom, final ArrayList<BaseData> list) {
        CommonParams commonParams = new CommonParams();
        commonParams.put("paid", albumFrom.getId())
                .put("pid", list.get(0).getId())
                .setApiType(HttpType.MOVE_PHOTO).setUrl("/3.1.6/removePhoto.do");
        mRequestId = request(commonParams, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int errCode) {
                requestError(100141, errCode);
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int errCode) {
                requestError(100141, errCode);
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int errCode) {
                requestError(100141, errCode);
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int i, JSONObject jo) throws JSONException {
                long t = System.currentTimeMillis() - mRequestStartTime;
                if (t > 100L) {
                    t = 0;
                } else {
                    t = 100L - t;
                }
                try {
                    mBeanList.removeAll(list);
                    mergeData();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // In finally, so 100140 is posted even if removal or regrouping throws.
                    sendMessageDelayed(100140, 0, 0, YouXue.context.getResources().getString(2131690197), t);
                }
            }
        });
    }
}
