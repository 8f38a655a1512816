/*
 * Lists the user's albums so that one can be picked, either as the target of a photo move or as
 * the album to upload into. initData reads the source album, the pull-load flag and the mode from
 * the intent, and builds the current user's data. onCreate wires an album model to the UI handler,
 * makes item taps a single selection and labels the bottom button by mode. The model posts its
 * results as messages, and processingMsg turns them into list, progress, error and pull-load
 * updates. The bottom button then either opens the image picker for the chosen album or returns
 * that album to the caller.
 */
package com.lornenor.education.excellentlearning.ui.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.entity.AlbumData;
import com.lornenor.education.excellentlearning.entity.BaseData;
import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.excellentlearning.entity.UserData;
import com.lornenor.education.excellentlearning.model.album.AlbumListModelImpl;
import com.lornenor.education.excellentlearning.ui.widget.getallimage.GetAllImageActivity;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.ArrayList;

public class SelectAlbumActivity extends AlbumBaseActivity {

    public static final int MOVE_PHOTO_REQUEST_CODE = 6;
    /**
     * SELECT_UPLOAD_PHOTO_CODE and MOVE_PHOTO_RESULT_CODE are the two "SelectType" values with
     * behaviour here; MOVE_PHOTO_RESULT_CODE is also the result code returned after a move.
     */
    public static final int SELECT_UPLOAD_PHOTO_CODE = 7;
    public static final int MOVE_PHOTO_RESULT_CODE = 5;
    public static final String BUNDLE_ALBUM_BEAN = "AlbumBean";
    public static final String BUNDLE_ALBUM_HAS_MORE = "AlbumBeanMore";
    /**
     * Starts true, so pull-to-load is on unless the intent's BUNDLE_ALBUM_HAS_MORE turns it off.
     */
    private boolean mHasMore = true;
    private AlbumListModelImpl mAlbumListModelImpl;
    private AlbumData mFromAlbumBean;
    /**
     * Stays 0 when the intent has no non-zero "SelectType". The bottom button then keeps its
     * default text and does nothing, even with one album checked.
     */
    private int mDivisionType;
    /**
     * mSelectBean is the album tapped last, and mLastSelectBean is the one to uncheck on the next
     * tap, which keeps this listener's selection to one album.
     */
    private AlbumData mSelectBean;
    private AlbumData mLastSelectBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reads mHasMore, and the lines below read mFromAlbumBean, mDivisionType and mBean.
        // They carry the intent's values only if initData has already filled them. Otherwise they
        // hold their defaults: true, null, 0.
        mListView.setPullLoadEnable(mHasMore);
        mListView.setHeaderData(null);
        // The model reports to this activity's UI handler, so its results arrive in processingMsg.
        // The cast needs mBean to be the UserData built in initData.
        mAlbumListModelImpl = new AlbumListModelImpl(getUiHandler(), (UserData) mBean, null);
        mAlbumListModelImpl.setmMergeDataType(1);
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each item view carries its AlbumData as its tag. Tapping the same album twice
                // leaves it checked, because it is unchecked and then checked again.
                mSelectBean = (AlbumData) v.getTag();
                if (mLastSelectBean != null) {
                    mLastSelectBean.setmChecked(false);
                }
                mSelectBean.setmChecked(true);
                mLastSelectBean = mSelectBean;
                // Redraws the rows so the moved checkmark shows.
                mAdapter.notifyDataSetChanged();
            }
        };
        mAlbumListModelImpl.setmItemOnClickListener(mClickListener);
        mAlbumListModelImpl.setmIgnoredAlbumBean(mFromAlbumBean);
        if (mDivisionType == SELECT_UPLOAD_PHOTO_CODE) {
            mBottomButton.setText("下一步");
        } else if (mDivisionType == MOVE_PHOTO_RESULT_CODE) {
            mBottomButton.setText("确定");
        }
        mBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes on only when exactly one album is checked; none checked shows a toast. The
                // tap handler sets mSelectBean together with the check, so mSelectBean then refers
                // to the checked album.
                if (getSelectedListCount(mAlbumListModelImpl.getBaseList()) == 1) {
                    if (mDivisionType == SELECT_UPLOAD_PHOTO_CODE) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("select_img_count", 32);
                        bundle.putString("type", "type_no_camera");
                        bundle.putString("action", "type_camera_no_cut");
                        // Hands the chosen album's id and name to the image picker, along with
                        // fixed picker options.
                        bundle.putString("albumid", mSelectBean.getId());
                        bundle.putString("albumname", mSelectBean.getName());
                        ViewUtil.jumpToOtherActivity(SelectAlbumActivity.this, GetAllImageActivity.class, bundle
                                , true, -1, -1);
                    } else if (mDivisionType == MOVE_PHOTO_RESULT_CODE) {
                        Intent intent = new Intent();
                        // Returns the chosen album to the caller under BUNDLE_ALBUM_BEAN, with
                        // MOVE_PHOTO_RESULT_CODE.
                        intent.putExtra(BUNDLE_ALBUM_BEAN, mSelectBean);
                        ViewUtil.backToActivityForResult(SelectAlbumActivity.this, MOVE_PHOTO_RESULT_CODE, intent);
                    }
                } else {
                    OtherUtilities.showToastText(v.getContext(), "请选择上传相册");
                }
            }
        });

        // Loading starts only after the model has its click listener and its ignored album. The
        // results come back through processingMsg.
        mAlbumListModelImpl.loadCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the model when the screen is destroyed.
        mAlbumListModelImpl.destroyModel();
    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected ArrayList<BaseData> getBaseList() {
        return mAlbumListModelImpl.getBaseList();
    }

    @Override
    public void initData() {
        // The extras are optional. Without them the fields keep their defaults: no source album,
        // pull-load on, mode 0.
        if (getIntent().getExtras() != null) {
            mFromAlbumBean = getIntent().getExtras().getParcelable(BUNDLE_ALBUM_BEAN);
            mHasMore = getIntent().getExtras().getBoolean(BUNDLE_ALBUM_HAS_MORE, true);
            // getInt returns 0 for a missing key, so 0 counts as unset and mDivisionType keeps its
            // current value.
            if (getIntent().getExtras().getInt("SelectType") != 0) {
                mDivisionType = getIntent().getExtras().getInt("SelectType");
            }

        }
        // The user data comes from the login state, not from the intent.
        UserData userData = new UserData();
        userData.mId = BaseManager.getInstance().getLoginInfo().getUserId();
        userData.mName = UserStateUtil.getLoginName();
        mBean = userData;

    }

    @Override
    public void updateTitle() {
        setToolBarTitleText("选择相册");
    }

    @Override
    public void onLoadMore() {
        mAlbumListModelImpl.requestNext();
    }

    @Override
    public void processingMsg(Message msg) {
        super.processingMsg(msg);
        switch (msg.what) {
            case 100001:
                ArrayList<BaseListData> cacheRequestList = mAlbumListModelImpl.getList();
                // A non-empty list is shown at once. An empty one keeps the progress dialog up
                // until a later message.
                if (cacheRequestList.size() > 0) {
                    closeProgressDialog();
                    mListForListView = cacheRequestList;
                    mAdapter.setListData(mListForListView);
                } else {
                    showProgressDialog();
                }
                // Example with a page size of 20: 20 or more albums loaded enables pull-to-load,
                // while 7 disables it.
                mListView.setPullLoadEnable(mAlbumListModelImpl.getBaseList().size() >= mAlbumListModelImpl.getmPageSize() ? true : false);
                // When moving, no album besides the source (which the list leaves out) leaves no
                // target, so the screen closes.
                ArrayList<BaseData> targets = new ArrayList<>(mAlbumListModelImpl.getBaseList());
                // The list is copied first, so removing the source leaves the model's list intact.
                // remove matches by equals, so a null or unmatched source removes nothing.
                targets.remove(mFromAlbumBean);
                if (mDivisionType == MOVE_PHOTO_RESULT_CODE && targets.isEmpty()) {
                    OtherUtilities.showToastText(SelectAlbumActivity.this, "没有可用的目标相册");
                    ViewUtil.backToOtherActivity(SelectAlbumActivity.this);
                }
                break;

            case 100004:
                // Shows progress only while nothing has loaded, so fetching another page over a
                // filled list shows no dialog.
                if (mAlbumListModelImpl.getBaseList().size() == 0) {
                    showProgressDialog();
                }
                break;

            case 100002:
                closeProgressDialog();
                ArrayList<BaseListData> refreshList = mAlbumListModelImpl.getList();
                // An empty result shows error state 0 and the no-data row; otherwise the list is
                // replaced.
                if (refreshList.size() == 0) {
                    setError(0);
                    addNoData2List();
                } else {
                    mListForListView = refreshList;
                    mAdapter.setListData(mListForListView);
                }
                break;

            case 100005:
                closeProgressDialog();
                // If nothing is shown yet, this falls back to error state 1 and the no-data row.
                // If items are already shown, they stay and only msg.obj is toasted.
                if (mAlbumListModelImpl.getList().size() == 0) {
                    setError(1);
                    addNoData2List();
                } else {
                    OtherUtilities.showToastText(this, msg.obj + "");
                }
                break;

            case 100003:
                // An arg1 of 1 turns pull-to-load off. The "no more data" toast is skipped while
                // the first page is loading, so a short first page gets no toast.
                mListView.setPullLoadEnable(msg.arg1 == 1 ? false : true);
                if (msg.arg1 == 1 && !mAlbumListModelImpl.ismIsLoadFirstPage()) {
                    OtherUtilities.showToastText(this, "没有更多的数据了");
                }

                break;

            default:
                break;
        }
    }

    @Override
    public String getToolBarTitle() {
        return "相册";
    }

    @Override
    public String getNoDataText() {
        return getResources().getString(2131690254);
    }

    @Override
    public int getNoClientHeight() {
        return 120;
    }
}
