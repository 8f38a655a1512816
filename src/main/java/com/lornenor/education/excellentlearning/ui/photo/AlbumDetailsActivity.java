/*
 * Shows one photo album as a scrolling photo list whose header carries the album itself, with a
 * title bar that fades from transparent to opaque as that header scrolls away. The album arrives
 * through the launching intent and is handed to a list model that loads pages and posts results
 * back as handler messages, which processingMsg turns into list, empty, error or navigation
 * states. Access depends on the album's mState and on whether the viewer owns it: non-owners can
 * be refused outright or asked for a password, which is stored on the album object before loading
 * starts. A static flag on YouXue, set by edit and manage results, makes onResume reload the list.
 */
package com.lornenor.education.excellentlearning.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.StatusBarCompat;
import com.lornenor.education.base.utils.ViewUtils;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.AlbumData;
import com.lornenor.education.excellentlearning.entity.AlbumHeaderListData;
import com.lornenor.education.excellentlearning.entity.BaseData;
import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.excellentlearning.entity.LoadingData;
import com.lornenor.education.excellentlearning.entity.LoadingDataListData;
import com.lornenor.education.excellentlearning.entity.PhotoData;
import com.lornenor.education.excellentlearning.manager.PhotoUploadManager;
import com.lornenor.education.excellentlearning.model.album.PhotoListModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.contact.InviteFriendActivity;
import com.lornenor.education.excellentlearning.ui.group.GroupAlbumTitle;
import com.lornenor.education.excellentlearning.ui.widget.getallimage.GetAllImageActivity;
import com.lornenor.education.excellentlearning.ui.widget.xlistview.XListViewDetailsHeader;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AlbumDetailsActivity extends AlbumBaseActivity implements PhotoDialog.PhotoDialogListener {
    /**
     * Extras key under which the album arrives in initData and under which child screens return a
     * photo in onActivityResult.
     */
    public static final String BUNDLE_PHOTO_BEAN = "PhotoBean";
    /**
     * Same value as the "type" extra that shareAlbum sends to the invite screen.
     */
    public static final int SHARE_ALBUM = 7;
    /**
     * One-item list holding the album; setListData gives it to the list view as its header data.
     */
    private AlbumHeaderListData mAlbumHeaderListBean;
    private PhotoListModelImpl mPhotoListModelImpl;
    private View.OnClickListener mPopOnClick;
    private EditAlbumPopupWindow mMorePw;
    private GroupAlbumTitle mLayoutAlbumTitle;
    private InputMethodManager mInputMetHodManager;
    /**
     * Placeholder row sized to fill the screen while nothing has loaded.
     */
    private LoadingData mLoadingData;
    /**
     * Created on first use by createDialog and reused for later delete prompts.
     */
    private PhotoDialog mPhotoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the password prompt can show and hide the soft keyboard.
        mInputMetHodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Load-more stays off until a page reply enables it in processingMsg.
        mListView.setPullLoadEnable(false);
        mAlbumHeaderListBean = new AlbumHeaderListData();
        mAlbumHeaderListBean.mList.add(mBean);
        mLoadingDataListData = new LoadingDataListData();
        mLoadingData = new LoadingData();
        // Placeholder height in pixels: the screen height, less 50dp for the owner. On a 1920px
        // screen at density 3 that is 1920 - 150 = 1770px. getNoClientHeight adds the same 50 for
        // owners.
        mLoadingData.mHeight = SystemInfo.getScreenHeight(AlbumDetailsActivity.this);
        if (isMyAlbum()) {
            mLoadingData.mHeight -= DpSpPxSwitch.dp2px(AlbumDetailsActivity.this, 50);
        }
        mLoadingDataListData.mList.add(mLoadingData);
        // The model posts its results to this activity's UI handler, so every load outcome comes
        // back through processingMsg.
        mPhotoListModelImpl = new PhotoListModelImpl(getUiHandler(), (AlbumData) mBean);
        StatusBarCompat.hideStatusBar(this);
        RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.layout_title);
        mLayoutAlbumTitle = new GroupAlbumTitle(AlbumDetailsActivity.this, titlebar, mBean);
        setTitleLayout();
        mBottomButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle uploadBundle = new Bundle();
                // The picker is limited to 32 images and is told which album, by id and name, the
                // chosen images go to.
                uploadBundle.putInt("select_img_count", 32);
                uploadBundle.putString("type", "type_no_camera");
                uploadBundle.putString("action", "type_camera_no_cut");
                uploadBundle.putString("albumid", mBean.getId());
                uploadBundle.putString("albumname", mBean.getName());
                ViewUtil.jumpToOtherActivity(AlbumDetailsActivity.this, GetAllImageActivity.class, uploadBundle, false, -1, -1);
            }
        });
        // Access gate. State 4 is closed to anyone but the owner, so the screen leaves at once.
        // State 3 asks non-owners for a password before anything loads. A password-gated
        // screen skips the first load here, but still registers the scroll listener and the
        // item click listener.
        boolean needPassword = false;
        if (mBean instanceof AlbumData) {
            int albumState = ((AlbumData) mBean).mState;
            if (albumState == 4) {
                if (!isMyAlbum()) {
                    OtherUtilities.showToastText(AlbumDetailsActivity.this, "隐私相册，不能打开");
                    ViewUtil.backToOtherActivity(AlbumDetailsActivity.this);
                    return;
                }
            } else if (albumState == 3) {
                if (!isMyAlbum()) {
                    showInputPwdLayout();
                    needPassword = true;
                }
            }
        }
        if (!needPassword) {
            // Clearing the flag before the first load stops onResume, which runs right after
            // onCreate, from loading the list a second time.
            YouXue.setAlbumDetailChanged(false);
            if (isMyAlbum()) {
                // Only the owner sees cached photos before the network reply arrives.
                mPhotoListModelImpl.loadCache();
            }
            this.startLoading();
        }
        mListView.setOnScrollListener(new XListView.OnXScrollListener() {

            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no rows laid out there is no header to measure, so the title is left
                // unchanged.
                if (view.getChildCount() == 0) {
                    return;
                }
                if (firstVisibleItem == 0) {
                    View firstVisibleItemView = view.getChildAt(0);
                    if (firstVisibleItemView instanceof XListViewDetailsHeader) {
                        int headerHeight = firstVisibleItemView.getHeight();
                        // A zero-height header means no album header is showing, as after
                        // addLoadData2List or addNoData2List, so the title must be opaque.
                        if (headerHeight == 0) {
                            setTitleTransparent(false);
                        } else {
                            int titleHeight = mLayoutAlbumTitle.mView.getHeight();
                            int headerY = (int) firstVisibleItemView.getY();
                            if (headerY < 0) {
                                // The title turns opaque once the header has scrolled past its
                                // height minus 1.625 title heights. For example, a 600px header
                                // with a 96px title switches at 444px. With the check above
                                // requiring headerY < 0, this left side is the distance the
                                // header has scrolled upward.
                                if ((0 - headerY) > (headerHeight - titleHeight * 13 / 8)) {
                                    setTitleTransparent(false);
                                } else {
                                    setTitleTransparent(true);
                                }
                            } else {
                                setTitleTransparent(true);
                            }
                        }
                    } else {
                        // Any row other than the album header at the top means the header is gone,
                        // so the title turns opaque.
                        setTitleTransparent(false);
                    }
                } else {
                    setTitleTransparent(false);
                }
            }
        });
        mPhotoListModelImpl.setmItemOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The tapped photo travels in the view tag, and its index in the model's list
                // tells the detail screen where to start. indexOf returns -1 if the photo is not
                // in that list.
                PhotoData bean = (PhotoData) v.getTag();
                bundle.putParcelableArrayList("photobean", mPhotoListModelImpl.getBaseList());
                bundle.putInt("position", mPhotoListModelImpl.getBaseList().indexOf(bean));
                bundle.putParcelable("albumbean", mBean);
                ViewUtil.jumpToOtherActivity(AlbumDetailsActivity.this, PhotoDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return false;
    }

    @Override
    protected void updateTitle() {
    }

    /**
     * Each call with true or false is passed straight to the title bar, so callers decide the
     * state from scroll position or list contents.
     */
    private void setTitleTransparent(boolean istransparent) {
        mLayoutAlbumTitle.setTitleTransparent(istransparent);
    }

    /**
     * Hides the back button, bottom button and list and shows the password form with the keyboard
     * raised. Later calls register a new submit listener in place of the old one.
     */
    private void showInputPwdLayout() {
        StatusBarCompat.showStatusBar(this);
        setStatusBarColor(getResources().getColor(R.color.tran));
        mLayoutAlbumTitle.mBack.setVisibility(View.GONE);
        mBottomButton.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mPawReLayout.setVisibility(View.VISIBLE);
        mPawEdt.setFocusable(true);
        mPawEdt.setFocusableInTouchMode(true);
        mPawEdt.requestFocus();
        ViewTools.showKeyboard(AlbumDetailsActivity.this, mPawEdt, mInputMetHodManager);
        mPawTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPawEdt.clearFocus();
                ViewTools.hideKeyboard(AlbumDetailsActivity.this, mPawEdt, mInputMetHodManager);
                String content = mPawEdt.getText().toString().trim();
                // A blank or whitespace-only entry is rejected and the field is cleared, and the
                // prompt stays open.
                if (TextUtils.isEmpty(content)) {
                    OtherUtilities.showToastText(AlbumDetailsActivity.this, "密码格式不正确且密码不能为空");
                    mPawEdt.setText("");
                } else {
                    StatusBarCompat.hideStatusBar(AlbumDetailsActivity.this);
                    mPawReLayout.setVisibility(View.GONE);
                    mLayoutAlbumTitle.mBack.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                    ((AlbumData) mBean).mPassword = content;
                    startLoading();
                }
            }
        });
    }

    @Override
    protected Set<String> interestedAction() {
        // Subscribes to a single shared action; notifyInterestedEvent then filters it by event id.
        Set<String> actionSet = new HashSet<>();
        actionSet.add("--action.common.action--");
        return actionSet;
    }

    @Override
    protected void notifyInterestedEvent(int eventId, Bundle b) {
        super.notifyInterestedEvent(eventId, b);
        // Both event ids refresh the title bar. Only the second one also reloads the photos and
        // marks the personal album list as changed.
        if (eventId == 10050001 || eventId == 10050002) {
            updateUI();
            if (eventId == 10050002) {
                startLoading();
                YouXue.setPersonAlbumChanged(true);
            }
        }
    }

    /**
     * Only the owner gets the More menu and the upload badge. The badge hides when no uploads are
     * pending and otherwise shows the count from PhotoUploadManager.
     */
    private void updateUI() {
        if (isMyAlbum()) {
            mLayoutAlbumTitle.mMore.setVisibility(View.VISIBLE);
            int count = PhotoUploadManager.getInstance().getAllUploadCount();
            if (count > 0) {
                mLayoutAlbumTitle.mUploadLayout.setVisibility(View.VISIBLE);
                ViewUtils.setRedNum(mLayoutAlbumTitle.mUploadTxt, count);
            } else {
                mLayoutAlbumTitle.mUploadLayout.setVisibility(View.GONE);
            }
        } else {
            mLayoutAlbumTitle.mMore.setVisibility(View.GONE);
        }
    }

    @Override
    protected void refreshData() {
        // Offline, no request is made and error code 1 is recorded, which getNoDataText maps to
        // the reload message instead of the empty-album message.
        if (NetworkUtil.isNetworkAvaliable(AlbumDetailsActivity.this)) {
            mPhotoListModelImpl.requestFirst();
        } else {
            OtherUtilities.showToastText(AlbumDetailsActivity.this, getResources().getString(R.string.network_error));
            setError(1);
        }
    }

    @Override
    protected ArrayList<BaseData> getBaseList() {
        return mPhotoListModelImpl.getBaseList();
    }

    @Override
    protected void initData() {
        // Without extras mBean keeps whatever value it had. onCreate relies on mBean being set and
        // cast to AlbumData.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mBean = (BaseData) bundle.getParcelable(BUNDLE_PHOTO_BEAN);
        }
    }

    public void setTitleLayout() {
        // Sets the owner-only controls once here; onResume and the events call updateUI again to
        // keep the badge count current.
        updateUI();
        mPopOnClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.edit_album_txt:
                        Bundle bundle = new Bundle();
                        bundle.putInt("bundle", CreatorRedactAlbumActivity.REDACT_PHOTO);
                        bundle.putParcelable("info", mBean);
                        // Request code 6 starts the editor. onActivityResult matches its success
                        // by result code, not by this request code.
                        ViewUtil.jumpToOherActivityForResult(AlbumDetailsActivity.this, CreatorRedactAlbumActivity.class, bundle,
                                6);
                        break;
                    case R.id.edit_album_share_txt:
                        shareAlbum();
                        break;
                    case R.id.edit_album_manage_txt:
                        // Managing needs at least one loaded photo; an empty album only gets a
                        // toast.
                        if (mPhotoListModelImpl.getBaseList().size() > 0) {
                            Bundle bundle1 = new Bundle();
                            bundle1.putParcelable(AlbumDetailsActivity.BUNDLE_PHOTO_BEAN, mBean);
                            // Request code 1 pairs with result code 2 in onActivityResult, which
                            // flags the album for reload.
                            ViewUtil.jumpToOherActivityForResult(AlbumDetailsActivity.this, ManageAlbumActivity.class, bundle1, 1);
                        } else {
                            OtherUtilities.showToastText(AlbumDetailsActivity.this, getResources().getString(R.string.manage_error));
                        }
                        break;
                    case R.id.edit_pwd_delete_txt:
                        createDialog("相册删除后不能恢复，确定删除？");
                        break;
                }
            }
        };
        mLayoutAlbumTitle.mMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is built on the first tap and reused. Each tap dims the window to 0.6
                // alpha and opens it 80dp left of and 10dp above the More button.
                if (null == mMorePw) {
                    mMorePw = new EditAlbumPopupWindow(AlbumDetailsActivity.this, mPopOnClick);
                }
                Window window = AlbumDetailsActivity.this.getWindow();
                mMorePw.setWindow(window);
                ViewTools.setWindowAlpha(window, (float) 0.6);
                mMorePw.showPopupWindow(v, -DpSpPxSwitch.dp2px(v.getContext(), 80), -DpSpPxSwitch.dp2px(v.getContext(), 10));
            }
        });
        mLayoutAlbumTitle.mUploadLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewUtil.jumpToOtherActivity(AlbumDetailsActivity.this, UploadPictureTaskActivity.class);
            }
        });
    }

    private void shareAlbum() {
        if (mBean instanceof AlbumData) {
            int state = ((AlbumData) mBean).mState;
            // Albums in state 4 are refused before any extras are built. Other states go through,
            // and the state is passed on to the invite screen.
            if (state == 4) {
                OtherUtilities.showToastText(AlbumDetailsActivity.this, "隐私相册不支持分享。");
                return;
            }

        }
        Bundle extras = new Bundle();
        extras.putInt("type", 7);
        extras.putInt("stype", 0);
        extras.putString("onwerid", BaseManager.getInstance().getLoginInfo().getUserId());
        extras.putString("id", mBean.getId());
        extras.putString("name", mBean.getName());
        // These casts assume the album is an AlbumData, as the check above does for the state
        // test.
        extras.putString("icon", ((AlbumData) mBean).getUrl());
        extras.putInt("state", ((AlbumData) mBean).getState());
        ViewUtil.jumpToOtherActivity(AlbumDetailsActivity.this, InviteFriendActivity.class, extras);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set by onActivityResult after an edit or a manage. Unlike onCreate, this reload reads
        // the cache for owners and non-owners alike, then refreshes from the network.
        if (YouXue.getAlbumDetailChanged()) {
            YouXue.setAlbumDetailChanged(false);
            mPhotoListModelImpl.loadCache();
            startLoading();
        }
        updateUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the adapter's animations as the screen is destroyed.
        mAdapter.stopAnim();
    }

    /**
     * Every load path, whether first entry, password submit, event or resume, funnels through
     * refreshData so the network check always runs.
     */
    private void startLoading() {
        this.refreshData();
    }

    @Override
    public void onLoadMore() {
        mPhotoListModelImpl.requestNext();
    }

    @Override
    public void processingMsg(Message msg) {
        super.processingMsg(msg);
        boolean loadMoreEnable = false;
        switch (msg.what) {
            case 100101:
                // If the model already holds rows, they replace the spinner at once; an empty list
                // keeps the progress dialog up.
                ArrayList<BaseListData> list = mPhotoListModelImpl.getList();
                if (list.size() > 0) {
                    closeProgressDialog();
                    setListData(list);
                } else {
                    showProgressDialog();
                }
                break;
            case 100102:
                closeProgressDialog();
                ArrayList<BaseListData> mlist = mPhotoListModelImpl.getList();
                // An empty result records error code 0 so getNoDataText shows the empty-album
                // text, and the no-data row replaces the header.
                if (mlist.size() == 0) {
                    setError(0);
                    addNoData2List();
                } else {
                    setListData(mlist);
                }
                break;
            case 100103:
                // An arg1 of 1 means no further pages, so pull-to-load-more is turned off. The
                // toast is skipped when that reply was for the first page.
                loadMoreEnable = (msg.arg1 != 1) ? true : false;
                mListView.setPullLoadEnable(loadMoreEnable);
                if (msg.arg1 == 1) {
                    boolean isLoadfirst = mPhotoListModelImpl.ismIsLoadFirstPage();
                    if (!isLoadfirst) {
                        OtherUtilities.showToastText(AlbumDetailsActivity.this, "没有更多的数据了");
                    }
                }
                break;
            case 100104:
                // The progress dialog appears only when nothing is on screen yet.
                if (mPhotoListModelImpl.getList().size() == 0) {
                    showProgressDialog();
                }
                break;
            case 100105:
                closeProgressDialog();
                if (null != msg.obj) {
                    OtherUtilities.showToastText(AlbumDetailsActivity.this, (String) msg.obj);
                }
                // An arg1 of 1 clears the field and shows the prompt again; 3 leaves the screen; 2
                // also flags the personal album list before leaving; 4 marks the album as state 3
                // so it is treated as password-protected and prompts for it. Any other failure
                // shows error code 1 only when no photos are shown.
                if (msg.arg1 == 1) {
                    mPawEdt.setText("");
                    showInputPwdLayout();
                } else if (msg.arg1 == 3) {
                    ViewUtil.backToOtherActivity(AlbumDetailsActivity.this);
                } else if (msg.arg1 == 2) {
                    YouXue.setPersonAlbumChanged(true);
                    ViewUtil.backToOtherActivity(AlbumDetailsActivity.this);
                } else if (msg.arg1 == 4) {
                    ((AlbumData) mBean).mState = 3;
                    showInputPwdLayout();
                } else {
                    if (mPhotoListModelImpl.getList().size() == 0) {
                        setError(1);
                        addNoData2List();
                    }
                }
                break;
            case 100120:
                // Delete succeeded: closes the loading dialog opened by photoDialogConfirm and
                // leaves the screen.
                closeLoadingDialog();
                confirmDialogDelete();
                break;
            case 100121:
                closeLoadingDialog();
                // Concatenating with an empty string turns a null reason into the text "null"
                // rather than failing.
                final String reason = (msg.obj + "");
                OtherUtilities.showToastText(AlbumDetailsActivity.this, reason);
                break;
        }
    }

    @Override
    protected void setListData(ArrayList<BaseListData> list) {
        super.setListData(list);
        // A filled list shows the album header, which starts with a transparent title until
        // onScroll decides otherwise.
        setTitleTransparent(true);
        mListView.setHeaderData(mAlbumHeaderListBean);
    }

    @Override
    protected void addLoadData2List() {
        super.addLoadData2List();
        // Removing the header here gives onScroll a non-header first row, which keeps the title
        // opaque.
        setTitleTransparent(false);
        mListView.removeHeader();
    }

    @Override
    protected void addNoData2List() {
        super.addNoData2List();
        setTitleTransparent(false);
        mListView.removeHeader();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PhotoData bean = null;
        // A photo extra under BUNDLE_PHOTO_BEAN, together with request 1 and result 2 from the
        // manage screen, flags the album for reload on resume.
        if (data != null && null != data.getExtras()) {
            bean = (PhotoData) data.getExtras().getParcelable(BUNDLE_PHOTO_BEAN);
        }
        if (null != bean) {
            if (requestCode == 1 && resultCode == 2) {
                YouXue.setAlbumDetailChanged(true);
            }
        }
        if (data != null && resultCode == CreatorRedactAlbumActivity.REDACT_ALBUM_SUCCESS_BROADCAST) {
            // A successful album edit copies the new state into mBean, so a later access check or
            // share sees the updated value.
            AlbumData albumType = (AlbumData) data.getExtras().getParcelable("albumstate");
            ((AlbumData) mBean).mState = albumType.mState;
            YouXue.setAlbumDetailChanged(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getNoDataText() {
        // Error code 0, set for an empty reply, shows the empty-album text. Code 1, set when
        // offline or when a load fails, shows the reload text.
        if (getError() == 0) {
            return getResources().getString(R.string.photo_empty);
        } else {
            return getResources().getString(R.string.noreload_no_data);
        }
    }

    @Override
    public int getNoClientHeight() {
        // The result is in dp: 70 when no header is measured, otherwise the header height
        // converted from pixels. A 600px header at density 3 gives 200dp, and 250 for the owner.
        int heightdp = 70;
        if (mListView.getHeaderHeight() > 0) {
            heightdp = DpSpPxSwitch.px2dp(AlbumDetailsActivity.this, mListView.getHeaderHeight());
        }
        if (isMyAlbum()) {
            return heightdp + 50;
        }
        return heightdp;
    }

    public void confirmDialogDelete() {
        OtherUtilities.showToastText(AlbumDetailsActivity.this, "已删除相册");
        YouXue.setPersonAlbumChanged(true);
        ViewUtil.backToOtherActivity(AlbumDetailsActivity.this);
    }

    private void createDialog(String text) {
        // Set up only once, with this activity as listener and the icon hidden. Only the message
        // text changes between calls.
        if (mPhotoDialog == null) {
            mPhotoDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mPhotoDialog.setPhotoDialogListener(this);
            mPhotoDialog.hideIconView();
            mPhotoDialog.setGroupNoGone();
            mPhotoDialog.setTextForConfirmTv(getString(R.string.delete_confirm_text));
        }
        mPhotoDialog.setGroupName(text);
        mPhotoDialog.showDialog();
    }

    @Override
    public void photoDialogCancel() {
        mPhotoDialog.closeDialog();
    }

    @Override
    public void photoDialogConfirm() {
        mPhotoDialog.closeDialog();
        showLoadingDialog();
        // The model reports the delete outcome as a message, and the success and failure cases in
        // processingMsg both close the loading dialog opened here.
        mPhotoListModelImpl.removeAlbum((AlbumData) mBean);
    }
}
