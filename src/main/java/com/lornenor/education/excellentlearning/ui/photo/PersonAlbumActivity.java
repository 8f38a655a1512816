/*
 * Shows a user's albums: the user passed in the intent, or else the logged-in user. The album list
 * comes from an AlbumListModelImpl, whose messages processingMsg turns into list data, progress
 * dialogs or the no-data row. For the user's own album, the toolbar gets an upload-task button and
 * a notification button with red badges. These refresh on resume and on broadcast events. The
 * bottom button offers to create an album when none exist, and otherwise opens SelectAlbumActivity
 * for uploading. initData must run before onCreate builds the model, and setToolBarSettingLayout
 * must run before updateTitle, because each depends on fields the other creates.
 */
package com.lornenor.education.excellentlearning.ui.photo;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.utils.ViewUtils;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.dao.MomentNotifyDao;
import com.lornenor.education.excellentlearning.entity.AlbumNewData;
import com.lornenor.education.excellentlearning.entity.BaseData;
import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.excellentlearning.entity.UserData;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.PhotoUploadManager;
import com.lornenor.education.excellentlearning.model.album.AlbumListModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PersonAlbumActivity extends AlbumBaseActivity implements PhotoDialog.PhotoDialogListener {
    /**
     * Intent keys: the user key is read in initData, and SELECT_TYPE is written in
     * startUploadPicActivity.
     */
    public static final String BUNDLE_ALBUM_BEAN = "AlbumBean";
    public static final String BUNDLE_USER_BEAN = "UserBean";
    public static final String SELECT_TYPE = "SelectType";
    private AlbumListModelImpl mAlbumListModelImpl;
    /**
     * Placeholder "create album" entry built in initData and handed to the model; confirming the
     * create prompt runs its onClick.
     */
    private AlbumNewData mAlbumNewBean;
    private TextView mInfoBtnSupTxt;
    private TextView mUploadBtnSupTxt;
    /**
     * Assigned only in setToolBarSettingLayout, and dereferenced by updateTitle and the badge
     * updaters.
     */
    private View mUploadBtn;
    private View mInfoBtn;

    private AlertDialog mCreateAlbumDialog;
    private PhotoDialog mPhotoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListView.setHeaderData(null);
        // mAlbumNewBean must already exist, which initData ensures; merge type 0 is passed to the
        // model as is.
        mAlbumListModelImpl = new AlbumListModelImpl(getUiHandler(), (UserData) mBean,mAlbumNewBean);
        mAlbumListModelImpl.setmMergeDataType(0);

        mBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no albums yet, the button offers to create one instead of opening the
                // upload flow.
                if (mAlbumListModelImpl.getBaseList().size() == 0) {
                    createDialog("你还没有相册，创建一个吧");
                } else {
                    startUploadPicActivity();
                }
            }
        });
        // Clearing the flag before the first load keeps onResume, which runs right after onCreate,
        // from loading a second time.
        YouXue.setPersonAlbumChanged(false);
        // The cached list is loaded only for the user's own albums, before the network request
        // starts.
        if (isMyAlbum()) {
            mAlbumListModelImpl.loadCache();
        }
        startLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the shared flag is set, there is one reload; clearing it first stops a later resume
        // from repeating it.
        if (YouXue.getPersonAlbumChanged()) {
            YouXue.setPersonAlbumChanged(false);
            startLoading();
        }
        // Both badges are recomputed on every resume for the user's own albums.
        if (isMyAlbum()) {
            //相册上传更新
            updataUploadTaskCount();
            updataAlbumNotifyCount();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdapter.stopAnim();
        mAlbumListModelImpl.destroyModel();
    }

    @Override
    protected void refreshData() {
        // Without a network, no request is made; error 1 makes getNoDataText return the not_access
        // text.
        if(NetworkUtil.isNetworkAvaliable(PersonAlbumActivity.this)) {
            mAlbumListModelImpl.requestFirst();
        } else {
            OtherUtilities.showToastText(PersonAlbumActivity.this, getResources().getString(R.string.common_tip_network_failed));
            setError(1);
        }
    }

    @Override
    protected ArrayList<BaseData> getBaseList() {
        return mAlbumListModelImpl.getBaseList();
    }

    @Override
    public void initData() {
        mAlbumNewBean = new AlbumNewData();
        mAlbumNewBean.mName = "创建相册";
        mAlbumNewBean.mUrl = "res://" + YouXue.context.getPackageName() + "/2131558403";

        if (getIntent().getExtras() != null) {
            mBean = getIntent().getExtras().getParcelable(BUNDLE_USER_BEAN);
        }
        // With no user in the intent, one is built for the logged-in user id. The name comes from
        // local account info when it is found and is left unset otherwise.
        if (mBean == null) {
            UserData data = new UserData();
            data.mId = BaseManager.getInstance().getLoginInfo().getUserId();
            UserInfoBean ub = AccountManager.getInstance().getUserInfoBeanByIdForLocal(data.mId);
            if (ub != null) {
                data.mName = ub.mName;
            }
            mBean = data;
        }
    }

    @Override
    public void updateTitle() {
        boolean flag = isMyAlbum();
        // Both buttons are hidden for other users' albums. For the user's own albums,
        // updataUploadTaskCount hides the upload button again when no upload tasks remain.
        mUploadBtn.setVisibility(flag ? View.VISIBLE : View.GONE);
        mInfoBtn.setVisibility(flag ? View.VISIBLE : View.GONE);
        if (flag) {
            updataUploadTaskCount();
            updataAlbumNotifyCount();
        }
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout layout) {
        layout.setVisibility(View.VISIBLE);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each toolbar button is 45dp wide and fills the toolbar's height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DpSpPxSwitch.dp2px(this, 45), ViewGroup.LayoutParams.MATCH_PARENT);
        // Both buttons reuse one item layout: icon_iv holds the icon and textview_textview holds
        // the badge.
        mUploadBtn = inflater.inflate(R.layout.toolbar_item_view, null);
        layout.addView(mUploadBtn, params);
        ImageView img = mUploadBtn.findViewById(R.id.icon_iv);
        mUploadBtnSupTxt = mUploadBtn.findViewById(R.id.textview_textview);
        img.setImageResource(R.drawable.photo_tool_upload_selecter);
        mUploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.jumpToOtherActivity(PersonAlbumActivity.this, UploadPictureTaskActivity.class);
            }
        });
        mInfoBtn = (inflater.inflate(R.layout.toolbar_item_view, null));
        layout.addView(mInfoBtn, params);
        img = mInfoBtn.findViewById(R.id.icon_iv);
        mInfoBtnSupTxt = mInfoBtn.findViewById(R.id.textview_textview);
        img.setImageResource(R.drawable.photo_tool_message_selecter);
        mInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.jumpToOtherActivity(PersonAlbumActivity.this, AlbumNotifyActivity.class);
            }
        });
    }

    private void startCreateAlbumActivity(View view) {
        mAlbumNewBean.onClick(view);
    }

    private void startUploadPicActivity() {
        Bundle bundle = new Bundle();
        bundle.putInt(SELECT_TYPE, SelectAlbumActivity.SELECT_UPLOAD_PHOTO_CODE);
        // Passes whether more album pages remain, read from the pull-load switch that message
        // 100003 sets.
        bundle.putBoolean("AlbumBeanMore",mListView.getPullLoadEnable());
        ViewUtil.jumpToOtherActivity(PersonAlbumActivity.this, SelectAlbumActivity.class, bundle);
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
                ArrayList<BaseListData> firstList = mAlbumListModelImpl.getList();
                if (firstList.size() > 0) {
                    closeProgressDialog();
                    // The model's list becomes both mListForListView and the adapter data; an
                    // empty list keeps the progress dialog up instead.
                    mListForListView = firstList;
                    mAdapter.setListData(mListForListView);
                } else {
                    showProgressDialog();
                }
                break;
            case 100002:
                closeProgressDialog();
                ArrayList<BaseListData> downList = mAlbumListModelImpl.getList();
                // An empty result sets error 0, which getNoDataText maps to the no_photo text.
                if (downList.size() == 0) {
                    setError(0);
                    addNoData2List();
                } else {
                    mListForListView = downList;
                    mAdapter.setListData(mListForListView);
                }
                break;
            case 100003:
                // arg1 equal to 1 means no further page: pull-to-load turns off, and the toast
                // shows only when the loaded page was not the first.
                mListView.setPullLoadEnable(msg.arg1 != 1);
                /**没有更多数据*/
                if (msg.arg1 == 1 && !mAlbumListModelImpl.ismIsLoadFirstPage()) {
                    OtherUtilities.showToastText(PersonAlbumActivity.this, "没有更多的数据了");
                }
                break;
            case 100004:
                if (mAlbumListModelImpl.getList().size() == 0) {
                    showProgressDialog();
                }
                break;
            case 100005:
                closeProgressDialog();
                // A failure with nothing on screen shows error 1 and the no-data row; otherwise
                // the list stays and msg.obj is shown as a toast.
                if (mAlbumListModelImpl.getList().size() == 0) {
                    setError(1);
                    addNoData2List();
                } else {
                    OtherUtilities.showToastText(PersonAlbumActivity.this, msg.obj + "");
                }
                break;
        }
    }

    @Override
    protected Set<String> interestedAction() {
        // Returns a new set on each call, holding the two action names this screen registers for.
        Set<String> set = new HashSet<>();
        set.add("--action.album.action--");
        set.add("--action.common.action--");
        return set;
    }

    @Override
    protected void notifyInterestedEvent(int what,Bundle bundle) {
        super.notifyInterestedEvent(what,bundle);
        // Events are ignored for other users' albums, whose badge buttons are hidden.
        if (isMyAlbum()) {
            switch (what) {
                case 62:
                case 64:
                    updataAlbumNotifyCount();
                    break;
                case 10050001:
                case 10050002:
                    updataUploadTaskCount();
                    // Event 10050002 also reloads the album list, on top of updating the upload
                    // badge.
                    if (what == 10050002) {
                        startLoading();
                    }
                    break;
            }
        }
    }

    private void startLoading() {
        // Every load goes through refreshData, so the network check applies each time.
        refreshData();
    }

    private void updataAlbumNotifyCount() {
        // A positive unread count is drawn on the notification badge; zero hides the badge.
        int newCount = new MomentNotifyDao().getUnReadNotifyCountForAlbum();
        if (newCount > 0) {
            ViewUtils.setRedNum(mInfoBtnSupTxt, newCount);
            mInfoBtnSupTxt.setVisibility(View.VISIBLE);
        } else {
            mInfoBtnSupTxt.setVisibility(View.GONE);
        }

    }

    private void updataUploadTaskCount() {
        int count = PhotoUploadManager.getInstance().getAllUploadCount();
        // For example, a count of 2 is put on the badge by ViewUtils.setRedNum and shows the
        // button; a count of 0 hides both the badge and the upload button.
        if (count > 0) {
            ViewUtils.setRedNum(mUploadBtnSupTxt, count);
            mUploadBtnSupTxt.setVisibility(View.VISIBLE);
            mUploadBtn.setVisibility(View.VISIBLE);
        } else {
            mUploadBtnSupTxt.setVisibility(View.GONE);
            mUploadBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public String getToolBarTitle() {
        return "相册";
    }

    @Override
    public String getNoDataText() {
        // Error 0, set for an empty result, gives the no_photo text; any other value, such as 1
        // after a failure or with no network, gives the not_access text.
        if (getError() == 0) {
            return getResources().getString(R.string.no_photo);
        } else {
            return getResources().getString(R.string.not_access);
        }
    }

    @Override
    public int getNoClientHeight() {
        return isMyAlbum() ? 120 : 70;
    }

    private void createDialog(String tipText) {
        // Builds and configures the dialog once; later calls only change the prompt text.
        if (mPhotoDialog == null) {
            mPhotoDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mPhotoDialog.setPhotoDialogListener(this);
            mPhotoDialog.hideIconView();
            mPhotoDialog.setGroupNoGone();
            mPhotoDialog.setTextForConfirmTv(getString(2131690948));
        }
        mPhotoDialog.setGroupName(tipText);
        mPhotoDialog.showDialog();
    }

    @Override
    public void photoDialogCancel() {
        mPhotoDialog.closeDialog();
    }

    @Override
    public void photoDialogConfirm() {
        mPhotoDialog.closeDialog();
        // Confirming the prompt runs the placeholder entry's click with the bottom button as the
        // view.
        startCreateAlbumActivity(mBottomButton);
    }
}
