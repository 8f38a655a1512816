/*
 * Lets the user pick photos in one album and delete them. initData reads the album from the
 * intent, or makes an empty one. onCreate builds a PhotoListModelImpl with the UI handler and that
 * album, installs click listeners, then loads the cache. The model's results come back as messages
 * to processingMsg. Each tap on a group header or a photo flips checked flags, redraws the adapter
 * and recomputes the toolbar count and the group check marks. The delete button, the confirm
 * dialog and removePhotos run in turn, and the outcome returns as a message that closes the
 * loading dialog.
 */
package com.lornenor.education.excellentlearning.ui.photo;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.AlbumData;
import com.lornenor.education.excellentlearning.entity.BaseData;
import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.excellentlearning.entity.PhotoData;
import com.lornenor.education.excellentlearning.entity.PhotoListData;
import com.lornenor.education.excellentlearning.entity.TitleData;
import com.lornenor.education.excellentlearning.entity.TitleListData;
import com.lornenor.education.excellentlearning.model.album.PhotoListModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.OtherUtilities;

import java.util.ArrayList;

public class ManageAlbumActivity extends AlbumBaseActivity implements PhotoDialog.PhotoDialogListener {
    /**
     * Intent extra key that initData reads the album from.
     */
    public static final String BUNDLE_PHOTO_BEAN = "PhotoBean";
    public static final int REQUEST_SELECT_ALBUM_CODE = 1;
    private PhotoListModelImpl mPhotoListModelImpl;

    /**
     * Created on first use in createDialog and then reused for every delete prompt.
     */
    private PhotoDialog mPhotoDialog;

    @Override
    protected ArrayList<BaseData> getBaseList() {
        // Selection counting and deletion both read this flat list of photo items, not the grouped
        // rows shown in the list view.
        return mPhotoListModelImpl.getBaseList();
    }

    @Override
    protected void initData() {
        // An album passed in the intent wins; otherwise mBean keeps whatever value it already has.
        if (getIntent().getExtras() != null) {
            mBean = getIntent().getExtras().getParcelable(BUNDLE_PHOTO_BEAN);
        }
        // Makes sure mBean is not null, so onCreate can cast it to AlbumData and build the model
        // even when the intent carries no album.
        if (mBean == null) {
            mBean = new AlbumData();
        }
    }

    @Override
    public void setToolBarTitleText(String titleText) {
        super.setToolBarTitleText(titleText);
    }

    @Override
    protected void refreshData() {
    }

    @Override
    protected void updateTitle() {
        // The count is 0 while the model does not exist yet, so the title falls back to the plain
        // text for no selection.
        int count = mPhotoListModelImpl != null ? getSelectedListCount(mPhotoListModelImpl.getBaseList()) : 0;
        if (count == 0) {
            setToolBarTitleText("选择相片");
        } else {
            setToolBarTitleText("已选择 " + count + " 张");
        }
    }

    /**
     * Each title row is followed by photo rows until the next title, and a header is checked only
     * if its group has at least one photo and every photo is checked. Example: a title, a row of 3
     * photos with 3 checked and a row of 2 photos with 1 checked give photoCount 5 and selectCount
     * 4, so the header stays unchecked.
     */
    private void updataPhotoTitle() {
        int photoCount = 0;
        int selectCount = 0;
        TitleData preTitle = null;
        ArrayList<BaseListData> list = mPhotoListModelImpl.getList();
        BaseListData baseListData;
        for (int i = 0, len = list.size(); i < len; i++) {
            baseListData = list.get(i);
            if (baseListData instanceof TitleListData) {
                // Reaching a new title closes the group before it, so that group's header is
                // settled before the counters reset.
                if (preTitle != null) {
                    preTitle.setmChecked(photoCount > 0 && photoCount == selectCount);
                }
                //重置
                photoCount = 0;//清除当前照片总数
                selectCount = 0;//重新计算当前选中的照片
                TitleListData titleListData = (TitleListData) baseListData;
                // A header row keeps its TitleData as the first element of its inner list.
                preTitle = ((TitleData) titleListData.mList.get(0));
            } else if (baseListData instanceof PhotoListData) {
                for (BaseData data : ((PhotoListData) baseListData).mList) {
                    if (data.ismChecked()) {
                        selectCount++;
                    }
                }
                photoCount += ((PhotoListData) baseListData).mList.size();//统计当前分组中照片数量
            }
        }
        // The last group has no title after it, so it is settled once the loop ends.
        if (preTitle != null) {
            preTitle.setmChecked(photoCount > 0 && photoCount == selectCount);
        }
    }

    /**
     * 检查全选的按钮
     */
    private void checkSelectAll() {
        /**更新title*/
        updateTitle();
        // Called after every change to a checked flag, so the toolbar count and the headers match
        // the items.
        updataPhotoTitle();
    }

    @Override
    public void onLoadMore() {
        mPhotoListModelImpl.requestNext();
    }

    @Override
    public void processingMsg(Message msg) {
        super.processingMsg(msg);

        // The what codes come from messages that the model posts on the UI handler it was given in
        // onCreate.
        switch (msg.what) {
            case 100101:
                ArrayList<BaseListData> firstList = mPhotoListModelImpl.getList();
                // A non-empty list is shown at once; an empty one leaves the progress dialog up
                // until a later message arrives.
                if (firstList.size() > 0) {
                    closeProgressDialog();
                    setListData(firstList);
                } else {
                    showProgressDialog();
                }
                break;
            case 100102:
                closeProgressDialog();
                ArrayList<BaseListData> downList = mPhotoListModelImpl.getList();
                // An empty result sets error 0 and inserts the no-data row instead of showing the
                // list.
                if (downList.size() == 0) {
                    setError(0);
                    addNoData2List();
                } else {
                    setListData(downList);
                }
                break;
            case 100103:
                // arg1 equal to 1 means no further page, so pull-to-load is switched off; the
                // toast is skipped while the first page loads, so a short first page shows no
                // message.
                mListView.setPullLoadEnable(msg.arg1 != 1);
                /**没有更多数据*/
                if (msg.arg1 == 1 && !mPhotoListModelImpl.ismIsLoadFirstPage()) {
                    OtherUtilities.showToastText(this, "没有更多的数据了");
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
                // With nothing on screen, error 1 and the no-data row are shown; otherwise the
                // current list stays and msg.obj is shown as a toast.
                if (mPhotoListModelImpl.getList().size() == 0) {
                    setError(1);
                    addNoData2List();
                } else {
                    OtherUtilities.showToastText(this, msg.obj + "");
                }
                break;
            case 100120:
                // Both deletion outcomes close the loading dialog opened in photoDialogConfirm; on
                // success, arg1 carries the number of photos deleted.
                closeLoadingDialog();
                confirmDialogDelete(msg.arg1);
                break;
            case 100121:
                closeLoadingDialog();
                OtherUtilities.showToastText(this, msg.obj + "");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pull-to-load starts off, and message 100103 later switches it on or off.
        mListView.setPullLoadEnable(false);
        mListView.setHeaderData(null);
        mBottomButton.setText("删除");
        mBottomButton.setVisibility(View.VISIBLE);
        mBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopDeleteDialog();
            }
        });

        // mBean is never null here because initData set it; handing over the UI handler routes the
        // model's results to processingMsg.
        mPhotoListModelImpl = new PhotoListModelImpl(getUiHandler(), (AlbumData) mBean);
        mPhotoListModelImpl.setmEdit(true);
        mPhotoListModelImpl.setmTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A header view carries its TitleData as the tag. Flipping the tag first means
                // setDayAllSelected copies the new state onto every photo in that group.
                TitleData data = (TitleData) v.getTag();
                data.setmChecked(!data.ismChecked());
                ArrayList<BaseData> temp = setDayAllSelected(data);
                BaseData baseData;
                for (int i = 0, len = temp.size(); i < len; i++) {
                    baseData = temp.get(i);
                    baseData.setmChecked(data.ismChecked());
                }
                // The adapter redraws before checkSelectAll recomputes the title and the headers
                // from the flags.
                mAdapter.notifyDataSetChanged();
                checkSelectAll();
            }
        });
        mPhotoListModelImpl.setmItemOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A photo view carries its PhotoData as the tag, and a tap flips only that photo.
                PhotoData photoData = (PhotoData) v.getTag();
                photoData.setmChecked(!photoData.ismChecked());
                mAdapter.notifyDataSetChanged();
                checkSelectAll();
            }
        });
        // The cache loads last, after both listeners are in place.
        mPhotoListModelImpl.loadCache();
    }

    /**
     * 将该标题分组下的所有图片设为与标题相同的选中状态
     */
    private ArrayList<BaseData> setDayAllSelected(TitleData data) {
        // Scans for the header equal to data, then gives every photo in the following photo rows
        // the same checked state as data.
        ArrayList<BaseData> temp = new ArrayList<>();
        BaseData baseData;
        TitleData preTitle = null;
        ArrayList<BaseListData> list = mPhotoListModelImpl.getList();
        BaseListData baseListData;
        for (int i = 0, len = list.size(); i < len; i++) {
            baseListData = list.get(i);
            if (baseListData instanceof TitleListData) {
                if (preTitle != null) {
                    // A second title after the match ends the group, so photos in later groups are
                    // left as they are.
                    return temp;
                } else {
                    TitleListData titleListData = (TitleListData) baseListData;
                    TitleData title = ((TitleData) titleListData.mList.get(0));
                    // Matching uses TitleData.equals, so data must compare equal to a header in
                    // the model's current list.
                    if (title.equals(data)) {
                        preTitle = title;
                    }
                }
            } else {
                if (baseListData instanceof PhotoListData) {
                    if (preTitle != null) {
                        for (int j = 0, lenj = ((PhotoListData) baseListData).mList.size(); j < lenj; j++) {
                            baseData = ((PhotoListData) baseListData).mList.get(j);
                            baseData.setmChecked(data.ismChecked());
                        }
                    }
                }
            }
        }
        return temp;
    }

    /**
     * With nothing selected, only a toast is shown; for example, 3 selected photos open the
     * confirm dialog with 3 in its text.
     */
    public void showTopDeleteDialog() {
        int selected = getSelectedListCount(mPhotoListModelImpl.getBaseList());
        if (selected == 0) {
            OtherUtilities.showToastText(this, "请至少选择一项删除！");
        } else {
            createDialog("你已选择" + selected + "项，删除后不能恢复，确定删除？");
        }
    }

    /**
     * Runs on successful deletion. It rebinds the model's current list, recounts the title and
     * sets the YouXue album-detail-changed flag.
     */
    public void confirmDialogDelete(int deletedCount) {
        OtherUtilities.showToastText(this, "已删除" + deletedCount + " 项");
        setListData(mPhotoListModelImpl.getList());
        updateTitle();
        YouXue.setAlbumDetailChanged(true);
    }

    private void createDialog(String tipText) {
        // Builds and configures the dialog once; later calls only replace the prompt text before
        // showing it.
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
    public int getNoClientHeight() {
        return 120;
    }

    @Override
    public String getToolBarTitle() {
        return "选择相片";
    }

    @Override
    public String getNoDataText() {
        return getResources().getString(R.string.no_upload_photo);
    }

    @Override
    public void photoDialogCancel() {
        mPhotoDialog.closeDialog();
    }

    @Override
    public void photoDialogConfirm() {
        mPhotoDialog.closeDialog();
        showLoadingDialog();
        // The selected items go to the model, and the result comes back as message 100120 or
        // 100121, both of which close this loading dialog.
        ArrayList<BaseData> deleteList = getSelectedList(mPhotoListModelImpl.getBaseList());
        if (deleteList.size() > 0) {
            mPhotoListModelImpl.removePhotos(deleteList);
        }
    }

}
