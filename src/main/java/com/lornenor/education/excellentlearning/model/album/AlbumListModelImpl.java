/*
 * Loads a user's albums page by page, from a local store and from the server, and reports progress
 * to the handler by message codes: 100004 when a request starts, 100001 after the cache is read,
 * 100003 and 100002 after a page arrives, and 100005 on failure. The callback built in the
 * constructor routes every server reply into requestOk or requestError. mAlbumListParams is
 * rebuilt by each load call and is read later by mergeData, isMyAlbum and the page getters, so
 * loadCache, requestFirst or requestNext must run before any of those. Each page goes into
 * mBeanList, and mergeData then rebuilds the display rows in mList from it.
 */
package com.lornenor.education.excellentlearning.model.album;

import android.os.Handler;
import android.view.View;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.AlbumDao;
import com.lornenor.education.excellentlearning.entity.AlbumData;
import com.lornenor.education.excellentlearning.entity.AlbumListData;
import com.lornenor.education.excellentlearning.entity.AlbumNewData;
import com.lornenor.education.excellentlearning.entity.BaseAlbumData;
import com.lornenor.education.excellentlearning.entity.BaseData;
import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.excellentlearning.entity.UserData;
import com.lornenor.education.excellentlearning.entity.httpparams.AlbumListParams;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds album pages as a flat list and regroups them into rows for display. The cache thread and
 * the network replies change the lists under the model's lock, one after the other.
 */
public class AlbumListModelImpl extends BaseModel {
    private final UserData mUserData;
    /**
     * When non-null, this item goes into the params of every request, and for the user's own
     * albums mergeData puts it first in the first row.
     */
    private final AlbumNewData mAlbumNewData;
    /**
     * Set as each request starts; requestOk and requestError measure from it to hold their
     * messages back.
     */
    private long mRequestStartTime;
    private ArrayList<BaseListData> mList;//相册列表
    private ArrayList<BaseData> mBeanList;//相册数据
    private IModelCallback mModelCallback;
    /**
     * Only the latest request's id is kept, so cancel() can stop only that one.
     */
    private String mRequestId;
    private AlbumListParams mAlbumListParams;
    private AlbumData mIgnoredAlbumBean;//忽略的相册
    /**
     * Any value other than 1 puts two items in each row.
     */
    private int mMergeDataType = 0;//1:选择相册，每行一个
    private View.OnClickListener mItemOnClickListener;


    public AlbumListModelImpl(Handler handler, UserData userData, AlbumNewData albumNewData) {
        super(handler);
        mList = new ArrayList<>();
        mBeanList = new ArrayList<>();
        mUserData = userData;
        mAlbumNewData = albumNewData;
        // All three failure callbacks report message 100005 through requestError with their own
        // code, and a good reply goes to requestOk; newBestTime is not used.
        mModelCallback = new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams apiParams, int error) {
                requestError(100005, error);
            }

            @Override
            public void callbackResolveError(YxApiParams params, int resolveError) {
                requestError(100005, resolveError);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int httpSystemError) {
                requestError(100005, httpSystemError);
            }

            @Override
            public void callbackOk(YxApiParams params, int newBestTime, JSONObject obj) throws JSONException {
                requestOk(params, obj);
            }
        };
    }

    public void setmMergeDataType(int mMergeDataType) {
        this.mMergeDataType = mMergeDataType;
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        cancel();
    }

    /**
     * Reads the cached albums on a new thread and then replaces mBeanList. It holds the model's
     * lock as requestOk does, so a page from the network lands wholly before or after it (a first
     * page stored before is what it reads). Message 100001 is sent even when the cache is empty.
     */
    public void loadCache() {
        // Same params as requestFirst, with no cursor and the first-page flag set, so mergeData
        // and isMyAlbum can read them while the cache is merged.
        mAlbumListParams = new AlbumListParams(mUserData, null, true, mAlbumNewData);
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (AlbumListModelImpl.this) {
                    ArrayList<BaseData> list = loadListFromDb();
                    if (list != null) {
                        mBeanList = list;
                        mergeData();
                        sendMessage(MessageUtils.getMessage(100001));
                    }
                }
            }
        }).start();
    }

    public void requestFirst() {
        mAlbumListParams = new AlbumListParams(mUserData, null, true, mAlbumNewData);
        sendMessage(MessageUtils.getMessage(100004));
        mRequestStartTime = System.currentTimeMillis();
        mRequestId = request(mAlbumListParams, mModelCallback);
    }

    public void requestNext() {
        // The last album held becomes the cursor for the next page; if mBeanList is empty the
        // cursor is null but the first-page flag stays false.
        mAlbumListParams = new AlbumListParams(mUserData, getLastAlbumData(), false, mAlbumNewData);
        sendMessage(MessageUtils.getMessage(100004));
        mRequestStartTime = System.currentTimeMillis();
        mRequestId = request(mAlbumListParams, mModelCallback);
    }

    private synchronized void requestOk(YxApiParams params, JSONObject obj) {
        //结果至少在请求开始100ms后发出
        long requestTime = System.currentTimeMillis() - mRequestStartTime;
        // Example: a reply 30 ms after the start is delayed 70 ms; one at 250 ms is sent at once,
        // and so is one at exactly 100 ms (100 - 100 = 0).
        long delayTime;
        if (requestTime > 100) {
            delayTime = 0;
        } else {
            delayTime = 100 - requestTime;
        }


        AlbumListParams apiParams = (AlbumListParams) params;

        JSONArray array = JsonUtils.getJSONArray(obj, "photoalbum");
        ArrayList<BaseData> waitList = new ArrayList<>();
        if (array != null) {
            JSONObject jo = null;
            for (int i = 0; i < array.length(); i++) {
                jo = JsonUtils.getJsonArray(array, i);
                AlbumData album = new AlbumData();
                waitList.add(album);
                album.parseJson(jo);
            }
        }

        // A first page clears both lists before its items are added, so a refresh replaces the
        // list while later pages append.
        if (apiParams.ismIsLoadFirstPage()) {
            mBeanList.clear();
            mList.clear();
        }

        // arg1 is 1 when the page came back shorter than the page size, e.g. 12 items against a
        // page size of 20, and 0 when it was full.
        sendMessageDelayed(100003, waitList.size() < mAlbumListParams.mPageSize ? 1 : 0, 0, null, delayTime);
        if (apiParams.ismIsLoadFirstPage()) {
            if (isMyAlbum()) {
                // Only the first page of the user's own albums is stored, and that is what
                // loadCache reads on the next start.
                saveListToDb(waitList);
            }
        }
        mBeanList.addAll(waitList);
        mergeData();

        sendMessageDelayed(100002, 0, 0, null, delayTime);
    }

    /**
     * The error code is not passed on; the message carries only a text picked by whether the
     * network is available, delayed by the same rule as requestOk.
     */
    private void requestError(int messageType, int error) {
        long requestTime = System.currentTimeMillis() - mRequestStartTime;

        long delayTime;

        if (requestTime > 100) {
            delayTime = 0;
        } else {
            delayTime = 100 - requestTime;
        }

        String errorShow;
        if (!NetworkUtil.isNetworkAvaliable(YouXue.context)) {
            errorShow = YouXue.context.getResources().getString(2131689700);
        } else {
            errorShow = YouXue.context.getResources().getString(2131690048);
        }
        sendMessageDelayed(messageType, 0, 0, errorShow, delayTime);
    }

    public void cancel() {
        if (mRequestId != null) {
            cancelRequest(mRequestId);
            mRequestId = null;
        }
    }

    //合并数据库数据和添加按钮
    private void mergeData() {
        // Rows are rebuilt from scratch on every call. Example with two per row, the new-album
        // entry and albums a1, a2, a3: rows [new, a1] and [a2, a3]; without the entry: [a1, a2]
        // and [a3].
        mList.clear();

        AlbumListData listData = null;
        if (isMyAlbum()) {
            if (mAlbumListParams.getmAlbumNewData() != null) {
                listData = new AlbumListData();
                mList.add(listData);
                listData.mList.add(mAlbumListParams.getmAlbumNewData());
            }
        }

        //选择相册时每行只显示1个
        int mergeCount = 2;
        if (mMergeDataType == 1) {
            mergeCount = 1;
        }

        for (int i = 0; i < mBeanList.size(); i++) {
            // A row is created only when an item is about to be placed, so no row is opened after
            // the last item.
            if (listData == null) {
                listData = new AlbumListData();
                if (mMergeDataType == 1) {
                    listData.mType = BaseListData.LayoutType.ETypeAlbumList;
                }
                mList.add(listData);
            }
            BaseData data = mBeanList.get(i);
            if (data instanceof AlbumData) {
                AlbumData albumBean = (AlbumData) data;

                //忽略指定的相册
                if (mIgnoredAlbumBean != null && data.equals(mIgnoredAlbumBean)) {
                    continue;
                }

                // Each shown album is stamped with the id of the user whose list was requested.
                albumBean.mUserId = mAlbumListParams.getmUserData().getId();

                //别人的相册 跳过状态4的相册，状态3的相册显示默认图
                if (!isMyAlbum()) {
                    if (albumBean.mState == 4) {
                        continue;
                    } else if (albumBean.mState == 3) {
                        // Points the thumbnail at a resource inside this app's own package instead
                        // of the album's image.
                        albumBean.mThumbUrl = "res://" + YouXue.context.getPackageName() + "/2131558410";
                    }
                }
            }

            //普通相册数据Item点击事件
            data.setmChecked(false);
            listData.mList.add(data);
            if (mItemOnClickListener != null) {
                data.setClickLister(mItemOnClickListener);
            }

            // A full row is closed so that the next item starts a new one.
            if (listData.mList.size() >= mergeCount) {
                listData = null;
            }
        }
    }

    //这是我的相册
    private boolean isMyAlbum() {
        return BaseAlbumData.isMyAlbum(mAlbumListParams.getmUserData());
    }

    public ArrayList<BaseListData> getList() {
        return mList;
    }

    public ArrayList<BaseData> getBaseList() {
        return mBeanList;
    }

    public void setmItemOnClickListener(View.OnClickListener mItemOnClickListener) {
        this.mItemOnClickListener = mItemOnClickListener;
    }

    public void setmIgnoredAlbumBean(AlbumData mIgnoredAlbumBean) {
        this.mIgnoredAlbumBean = mIgnoredAlbumBean;
    }

    //获取数据库里之前相册数据
    private synchronized ArrayList<BaseData> loadListFromDb() {
        // An empty list, never null, is returned when the store has nothing, and loadCache then
        // merges it as an empty cache.
        ArrayList<BaseData> list = new ArrayList<>();
        AlbumDao dao = new AlbumDao();
        List<String> dbList = dao.getAlbumJsonList();
        if (dbList != null) {
            for (String temp : dbList) {
                try {
                    AlbumData bean = new AlbumData();
                    bean.parseJson(new JSONObject(temp));
                    list.add(bean);

                } catch (JSONException e) {
                    // An entry whose JSON cannot be parsed is left out and the rest still load.
                    e.printStackTrace();
                }
            }
        }

        return list;
    }

    //保存数据库
    private synchronized void saveListToDb(ArrayList<BaseData> list) {
        AlbumDao dao = new AlbumDao();
        List<String> temp = new ArrayList<>();
        for (BaseData sub : list) {
            // The cast holds because requestOk fills this list only with AlbumData parsed from the
            // reply.
            AlbumData data = (AlbumData) sub;
            temp.add(data.toJson());
        }

        dao.insertAlbumJson(temp);
    }

    //下一页取最后一条数据
    private AlbumData getLastAlbumData() {
        if (mBeanList.size() > 0) {
            // The cast assumes every entry is an AlbumData, which holds for items from requestOk
            // and from loadListFromDb.
            return (AlbumData) mBeanList.get(mBeanList.size() - 1);
        }

        return null;
    }

    //每页数量
    public int getmPageSize() {
        // This fails with a null pointer if no load call has set mAlbumListParams yet.
        return mAlbumListParams.getmPageSize();
    }

    public boolean ismIsLoadFirstPage() {
        return mAlbumListParams.ismIsLoadFirstPage();
    }
}
