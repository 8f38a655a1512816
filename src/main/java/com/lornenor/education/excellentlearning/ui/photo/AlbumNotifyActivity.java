/*
 * Shows album notifications as a list built from locally stored notify records and rebuilt in
 * place in mList, the same list handed to the adapter. initData runs on each resume and on each
 * subscribed broadcast, and it reads two record groups from the DAO. A row of view type 1 is
 * inserted between the two groups. Tapping an ordinary row opens PhotoCommentActivity for that
 * photo. The toolbar "清空" button asks for confirmation, then deletes the stored type-4 records and
 * shows the no-data view.
 */
package com.lornenor.education.excellentlearning.ui.photo;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.dao.MomentNotifyDao;
import com.lornenor.education.excellentlearning.entity.AlbumData;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.MomentListBean;
import com.lornenor.education.excellentlearning.entity.MomentNotifyBean;
import com.lornenor.education.excellentlearning.entity.PhotoData;
import com.lornenor.education.excellentlearning.manager.FindManager;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.lornenor.education.excellentlearning.ui.find.adapter.MomentNotifyAdapter;
import com.lornenor.education.excellentlearning.utility.dialog.ConfirmDialog;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.ParentDialog;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 相册消息
 */
public class AlbumNotifyActivity extends ColorStatusBarActivity implements
        ConfirmDialog.ConfirmDialogListener, PhotoDialog.PhotoDialogListener,
        XListView.IXListViewListener {
    /**
     * Pull gestures are disabled on this list, so rows come only from initData.
     */
    private XListView mListView;
    /**
     * Backing rows for the adapter, created once in onCreate and then cleared and refilled, never
     * replaced.
     */
    private List<MomentListBean> mList;
    private MomentNotifyAdapter mAdapter;
    /**
     * Kept so the cancel and confirm callbacks can close the dialog that showDiaolog opened.
     */
    private ParentDialog mSecondDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mList must exist before any click or reload reads it.
        mList = new ArrayList<MomentListBean>();
        initViews();
        // The adapter must exist before onResume calls initData, which passes it mList through
        // resetDato.
        setAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up records stored while the screen was hidden, and then
        // type-4 notifications are marked read.
        initData();
        FindManager.getInstance().updateNotifyReadStatus(4, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initViews() {
        mListView = (XListView) findViewById(R.id.xLv_album_notify);
        mListView.setXListViewListener(this);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions are shifted by one leading row, so position 1 maps to mList index 0.
                // Position 0 and any position past the end are ignored.
                int index = i - 1;
                if (index < 0 || index >= mList.size()) {
                    return;
                }
                // Only ordinary rows (type 0) open the comment page; the type-1 separator row does
                // nothing when tapped.
                if (mList.get(index).getMultiViewsType() == 0) {
                    // 跳到图片评论
                    PhotoData photo = new PhotoData();
                    MomentListBean bean = mList.get(index);
                    photo.mId = bean.getmMomentId();
                    photo.mThumbUrl = bean.getmMomentPic();
                    photo.mCreateTime = bean.getmCommentTime();
                    final Bundle bundle = new Bundle();
                    AlbumData photoAlbum = new AlbumData();
                    // getCreateUserId holds the class id, because getMomentListBean fills it from
                    // mClassId.
                    photoAlbum.mUserId = bean.getCreateUserId();
                    photoAlbum.mName = bean.getmMomentContent();
                    bundle.putParcelable("PhotoBean", photo);
                    bundle.putParcelable("AlbumBean", photoAlbum);
                    // The photo and album objects travel under the keys "PhotoBean" and
                    // "AlbumBean".
                    ViewUtil.jumpToOtherActivity(AlbumNotifyActivity.this, PhotoCommentActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Rebuilds mList as the group-0 rows, then one type-1 row (only when group 0 has records),
     * then the group-1 rows. For example, 2 and 3 records give 6 rows with the separator at index
     * 2. When both groups are empty, only one type-1 row appears.
     */
    private void initData() {
        MomentNotifyDao notifyDao = new MomentNotifyDao();
        List<MomentNotifyBean> list1 = notifyDao.getAlbumNotifyList(0);
        List<MomentNotifyBean> list2 = notifyDao.getAlbumNotifyList(1);
        // Clearing first keeps repeated calls from onResume and from broadcasts from duplicating
        // rows.
        mList.clear();
        if (null != list1 && list1.size() > 0) {
            for (int i = 0; i < list1.size(); i++) {
                MomentListBean bean = getMomentListBean(list1.get(i));
                if (null != bean) {
                    bean.setMultiViewsType(0);
                    mList.add(bean);
                }
            }
            MomentListBean red = new MomentListBean();
            red.setMultiViewsType(1);
            mList.add(red);
        }
        if (null != list2 && list2.size() > 0) {
            for (int i = 0; i < list2.size(); i++) {
                MomentListBean bean = getMomentListBean(list2.get(i));
                if (null != bean) {
                    bean.setMultiViewsType(0);
                    mList.add(bean);
                }
            }
        }
        // With no rows, the list is hidden and the no-data view is shown instead of an empty list.
        if (null != mList && mList.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            hideNoDataView();
            mAdapter.resetDato(mList);
        } else {
            mListView.setVisibility(View.GONE);
            showNoDataView();
        }
    }

    private void setAdapter() {
        // Two row layouts are passed; rows in mList carry view type 0 or 1.
        mAdapter = new MomentNotifyAdapter(this, new int[]{
                R.layout.item_moment_notify,
                R.layout.layout_system_notify_seperate_bar});
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected Set<String> interestedAction() {
        // Any broadcast carrying one of these two actions reaches notifyInterestedEvent.
        Set<String> actionSet = new HashSet<>();
        actionSet.add("--action.album.action--");
        actionSet.add("--action.common.action--");
        return actionSet;
    }

    @Override
    protected void notifyInterestedEvent(int actionId, Bundle data) {
        super.notifyInterestedEvent(actionId, data);
        // The list is reloaded whatever the actionId and data are.
        initData();
    }

    /**
     * Copies a notify record into a list row, and returns null only for a null record. When no
     * contact is found, the name and face fields stay unset.
     */
    private MomentListBean getMomentListBean(MomentNotifyBean bean) {
        if (null == bean) {
            return null;
        }
        MomentListBean listBean = new MomentListBean();
        ContactBean contactBean = FriendManager.getInstance().getUserForNotify(bean.mCreatUserID);
        if (null != contactBean) {
            listBean.setmUserName(contactBean.mName);
            listBean.setmUserFace(contactBean.mFaceThumbPath);
            listBean.setmFaceName(contactBean.mFaceName);
        }
        listBean.setmId(bean.mId);
        listBean.setmMomentId(bean.mMomentID);
        listBean.setmCommentId(bean.mCommentID);
        listBean.setmPromptType(bean.mPromptType);
        listBean.setmCommentTime(bean.mPublishTime);
        listBean.setmMomentContent(bean.mMomentContent);
        listBean.setmMomentPic(bean.mMomentPic);
        listBean.setmNotifyType(bean.mNotifyType);
        listBean.setmDynIsDel(bean.mDynIsDel);
        listBean.setCreateUserId(bean.mClassId);

        // Prompt type 1 gets empty text and 2 copies the comment text. Type 3 gets fixed text
        // saying the comment was deleted, and any other value leaves the comment text unset.
        switch (bean.mPromptType) {
            case 1:
                listBean.setmCommentContent("");
                break;
            case 2:
                // 评论
                listBean.setmCommentContent(bean.mComentContent);
                break;
            case 3:
                // 删除
                listBean.setmCommentContent("这条评论已被删除");
                break;

        }
        return listBean;
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout v) {
        v.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.
                LAYOUT_INFLATER_SERVICE);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.
                WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Adds the function text view to the toolbar container, which is made visible above.
        v.addView(inflater.inflate(R.layout.layout_funtion_tv_toolbar, null), layoutParams);
        TextView tv = (TextView) v.findViewById(R.id.tv_function);
        tv.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams tvParams = tv.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(tvParams);
        tv.setText("清空");
        ViewUtil.setTextSizeForViewBySizeId(tv, this,
                R.dimen.text_size_toolbar_function_tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clear button opens the dialog only when there are rows to delete.
                if (null != mList && mList.size() > 0) {
                    showDiaolog();
                }
            }
        });
    }

    private void showDiaolog() {
        // Each call builds a new dialog and overwrites mSecondDialog, so the callbacks always
        // close the latest one.
        mSecondDialog = DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
        ((PhotoDialog) mSecondDialog).setPhotoDialogListener(this);
        ((PhotoDialog) mSecondDialog).setGroupName("删除所有消息?");
        ((PhotoDialog) mSecondDialog).hideIconView();
        ((PhotoDialog) mSecondDialog).setGroupNoGone();
        ((PhotoDialog) mSecondDialog).setTextForConfirmTv("确定");
        // Touching outside does not dismiss the dialog, so the user must pick cancel or confirm.
        mSecondDialog.getDialog().setCanceledOnTouchOutside(false);
        mSecondDialog.showDialog();
    }

    @Override
    public void photoDialogCancel() {
        mSecondDialog.closeDialog();
    }

    @Override
    public void photoDialogConfirm() {
        MomentNotifyDao notifyDao = new MomentNotifyDao();
        // Type 4 is the same type that onResume marks read, so this removes exactly the records
        // this screen lists.
        notifyDao.deleteDataFromType(4);
        mList.clear();
        mAdapter.resetDato(mList);
        // The screen is put into its empty state right away, without querying the DAO again.
        mListView.setPullLoadEnable(false);
        mListView.setVisibility(View.GONE);
        mSecondDialog.closeDialog();
        showNoDataView();
    }

    @Override
    public void goBackAction() {
        super.goBackAction();
    }

    @Override
    public void confirmDialogSubmit() {
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_album_notify;
    }

    @Override
    public int getNodataType() {
        return 3;
    }

    @Override
    public String getToolBarTitle() {
        return "相册消息";
    }

    @Override
    public boolean isUseNoDataView() {
        return true;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
