/*
 * Binds each FileMappingBean row of a file list and handles taps on the row: opening, choosing for
 * batch work, expanding a per-row menu, sharing and deleting. convert fills in the icon, name,
 * size and date, then attaches click listeners that capture the item and the holder. Checked items
 * are gathered in mFileList, which getChooseFile hands out, and setIsShow switches between
 * selection mode and normal mode. Only one row's menu is open at a time, tracked through
 * mOldImageView and mOldOpenLayout. Deleting goes through the model given to setFileModel, so that
 * must be set before any delete path runs.
 */
package com.lornenor.education.excellentlearning.ui.file.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.db.dao.BoardDrawMsgDao;
import com.lornenor.education.excellentlearning.entity.FileMappingBean;
import com.lornenor.education.excellentlearning.model.mine.MineFileModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.contact.InviteFriendActivity;
import com.lornenor.education.excellentlearning.ui.file.FileFragment;
import com.lornenor.education.excellentlearning.ui.file.MyFileActivity;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.lornenor.whiteboard.entity.BoardDrawMsgBean;
import com.lornenor.whiteboard.ui.PlaybackActivity;
import com.mirenor.hqutilslibrary.common.FileUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.SystemShareUtils;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.rm.freedrawsample.R;

import java.io.File;
import java.util.ArrayList;

public class FileFragmentAdapter extends CommonAdapter<FileMappingBean> {
    private PhotoDialog mDeleteDialog;
    /**
     * When true, every bind shows the checkbox and hides the more button; when false, the reverse.
     */
    private boolean isShowCheckBox;
    /**
     * Items checked in selection mode. getChooseFile returns this same list object, so callers see
     * later adds and removes.
     */
    private ArrayList<FileMappingBean> mFileList = null;
    private Context mContext;
    private FileFragment fgt;
    /**
     * Null until setFileModel is called, yet the delete paths call it without a check.
     */
    private MineFileModelImpl mFileModel;
    /**
     * Together with mOldOpenLayout, this tracks the button of the currently expanded row, so
     * opening another row can collapse this one first. Both are null when no menu is open.
     */
    private ImageView mOldImageView;
    private LinearLayout mOldOpenLayout;

    public FileFragmentAdapter(Context context, int layoutId, FileFragment fgt) {
        super(context, layoutId);
        this.mContext = context;
        this.fgt = fgt;
        mFileList = new ArrayList<>();
    }

    public void setFileModel(MineFileModelImpl model) {
        this.mFileModel = model;
    }

    /**
     * Turning selection off clears the chosen list so the next batch starts empty. Turning it on
     * keeps earlier choices. Either way all rows are redrawn.
     */
    public void setIsShow(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
        if (!isShowCheckBox) {
            if (mFileList != null) {
                mFileList.clear();
            }

        }
        notifyDataSetChanged();
    }

    @Override
    public void convert(CustomCommonViewHolder holder, final FileMappingBean item, final int position) {
        // A missing client path is filled in as download directory plus file name and written back
        // into the item, so later taps and existence checks use it.
        if (TextUtils.isEmpty(item.mClientpath)) {
            item.mClientpath = ViewTools.getDownload() + item.mFilename;
        }
        holder.getTextView(R.id.tv_file_title).setText(item.mFilename);
        String fileSize = "";
        // With no stored size, the local file's length is read. File.length gives 0 for a missing
        // file, so the row then shows a size of 0.
        if (TextUtils.isEmpty(item.mSize)) {
            File file = new File(ViewTools.getDownload() + item.mFilename);
            fileSize = file.length() + "";
        } else {
            fileSize = item.mSize;
        }
        String thumbPath = StringUtil.getFileThumbPath(item.mFilename);
        if (TextUtils.isEmpty(thumbPath)) {//显示默认图片或压缩图片
            if (item.mType.equals(String.valueOf(2))) {
                if (!TextUtils.isEmpty(item.mClientpath)) {
                    ImageLoader.getInstance().displayImage(holder.getView(R.id.image_file_icon), "file://" + item.mClientpath);
                } else {
                    ImageLoader.getInstance().displayImage(holder.getView(R.id.image_file_icon), item.mServerpath);
                }
            } else if (isBoardMsg(item.mType)) {
                BoardDrawMsgDao dao = new BoardDrawMsgDao();
                BoardDrawMsgBean drawMsgBean = dao.getDrawMsgByFileId(item.mId);
                if (drawMsgBean != null) {
                    ImageLoader.getInstance().displayImage(holder.getView(R.id.image_file_icon), drawMsgBean.mThumbPath);
                } else {
                    String  uri = "res://" + YouXue.context.getPackageName() + "/2131559466";
                    ImageLoader.getInstance().displayImage(holder.getView(R.id.image_file_icon), uri);
                }

            }
        } else {
            ImageLoader.getInstance().displayImage(holder.getView(R.id.image_file_icon), thumbPath);
        }
        // Board items show the size text as stored. For other items the text is parsed to a long
        // and formatted, so "2048" is passed on as 2048L.
        if (isBoardMsg(item.mType)) {
            holder.getTextView(R.id.tv_file_size).setText(fileSize);
        }else {
            holder.getTextView(R.id.tv_file_size).setText(FileUtil.formatFileSizeString(Long.parseLong(fileSize)));
        }
        holder.getTextView(R.id.tv_file_download_time).setText(SwitchTimeDate.getTimeFormat("yyyy-MM-dd", item.mCreateTime));

        // Rows are recycled, so the menu must be collapsed and its tag reset to false on every
        // bind. The more-button listener reads this tag as its open flag.
        holder.getView(R.id.linear_file_other_all).setTag(false);
        holder.getView(R.id.linear_file_other_all).setVisibility(View.GONE);
        ((ImageView) holder.getView(R.id.image_file_other)).setImageResource(2131231656);
        if (isShowCheckBox) {
            holder.getView(R.id.checkbox_choose_file).setVisibility(View.VISIBLE);
            holder.getView(R.id.image_file_other).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.checkbox_choose_file).setVisibility(View.GONE);
            holder.getView(R.id.image_file_other).setVisibility(View.VISIBLE);
        }
        // The check state is restored from mFileList because a recycled checkbox would otherwise
        // keep the previous row's state.
        if (mFileList.contains(item)) {
            ((CheckBox) holder.getView(R.id.checkbox_choose_file)).setChecked(true);
        } else {
            ((CheckBox) holder.getView(R.id.checkbox_choose_file)).setChecked(false);
        }
        //如果再批量操作的状态下，点击复选框
        holder.getView(R.id.checkbox_choose_file).setOnClickListener(v -> {
            // The CheckBox has already toggled itself when this runs, so isChecked is the new
            // state. Board items are added directly. Other items are added only if their local
            // file exists; otherwise their record is deleted through the model and a toast is
            // shown.
            if (!((CheckBox) holder.getView(R.id.checkbox_choose_file)).isChecked()) {
                mFileList.remove(item);
            } else {
                if (isBoardMsg(item.mType)) {//白板文件不用有本地路径
                    mFileList.add(item);
                } else {
                    if (new File(item.mClientpath).exists()) {
                        mFileList.add(item);
                    } else {
                        mFileModel.delFileData(item);
                        OtherUtilities.showToastText(mContext, "该文件不存在");
                    }
                }
            }

        });
        //点击了文件条目
        holder.getView(R.id.linear_file_item_detail).setOnClickListener(v -> {
            // In selection mode a row tap toggles the checkbox by hand and applies the same add
            // rule as the checkbox listener. Outside selection mode the tap opens the item.
            if (isShowCheckBox) {
                if (((CheckBox) holder.getView(R.id.checkbox_choose_file)).isChecked()) {
                    ((CheckBox) holder.getView(R.id.checkbox_choose_file)).setChecked(false);
                    mFileList.remove(item);
                } else {
                    ((CheckBox) holder.getView(R.id.checkbox_choose_file)).setChecked(true);
                    if (isBoardMsg(item.mType)) {//白板文件不用有本地路径
                        mFileList.add(item);
                    } else {
                        if (new File(item.mClientpath).exists()) {
                            mFileList.add(item);
                        } else {
                            mFileModel.delFileData(item);
                            OtherUtilities.showToastText(mContext, "该文件不存在");
                        }
                    }
                }
            } else {
                // Type "2" opens the zoom viewer on a one-path list starting at index 0. mContext
                // must be a ColorStatusBarActivity or the cast fails.
                if (getSourceList().get(position).mType.equals("2")) {//如果是图片那么点击查看大图
                    ArrayList<String> currentImagePath = new ArrayList<>();
                    currentImagePath.add(getSourceList().get(position).mClientpath);
                    ZoomLookImagesActivity.jumpToZoomLookAtyForLocalPaths((ColorStatusBarActivity) mContext, 0, currentImagePath);
                } else {
                    // A board item plays back its stored draw bytes and needs a MyFileActivity
                    // context. Nothing happens if no draw record is found.
                    if (isBoardMsg(item.mType)) {//打开白板回放
                        BoardDrawMsgDao dao = new BoardDrawMsgDao();
                        BoardDrawMsgBean drawMsgBean = dao.getDrawMsgByFileId(item.mId);
                        if (drawMsgBean != null) {
                            PlaybackActivity.jumpToMeWithByte((MyFileActivity) mContext, drawMsgBean.mDrawMsg);
                        }
                    } else {//打开普通文件
                        SystemShareUtils.openFile(mContext, new File(getSourceList().get(position).mClientpath));
                    }

                }
            }
        });
        //点击了更多按钮
        holder.getView(R.id.image_file_other).setOnClickListener(v -> {
            // The tag is the open flag. Tapping an open row collapses it and clears the tracked
            // views. Tapping a closed row first collapses the tracked one, then records and
            // expands this one.
            if ((Boolean) holder.getView(R.id.linear_file_other_all).getTag()) {
                mOldOpenLayout = null;
                mOldImageView = null;
                holder.getView(R.id.linear_file_other_all).setVisibility(View.GONE);
                holder.getView(R.id.linear_file_other_all).setTag(false);
                ((ImageView) holder.getView(R.id.image_file_other)).setImageResource(2131231656);
            } else {
                if (mOldImageView != null && mOldOpenLayout != null) {
                    mOldImageView.setImageResource(2131231656);
                    mOldOpenLayout.setVisibility(View.GONE);
                    mOldOpenLayout.setTag(false);
                }
                mOldImageView = (ImageView) holder.getView(R.id.image_file_other);
                mOldOpenLayout = (LinearLayout) holder.getView(R.id.linear_file_other_all);
                holder.getView(R.id.linear_file_other_all).setVisibility(View.VISIBLE);
                holder.getView(R.id.linear_file_other_all).setTag(true);
                ((ImageView) holder.getView(R.id.image_file_other)).setImageResource(2131231657);
            }
        });

        holder.getTextView(R.id.tv_send_msg).setOnClickListener(v -> {
            // The network check comes first. Without a network only a toast is shown.
            if (!NetworkUtil.isNetworkAvaliable(mContext)) {
                OtherUtilities.showToastText(mContext, mContext.getResources().getString(2131689700));
                return;
            }
            // Board items skip the existence and size checks. Both send paths put a one-item list
            // under "share_file" with type TYPE_SHARE_FILE.
            if (isBoardMsg(item.mType)) {//白板文件可以直接发送，不用考虑文件大小
                Bundle bundle = new Bundle();
                bundle.putInt("type", InviteFriendActivity.TYPE_SHARE_FILE);
                ArrayList<FileMappingBean> mappingBean = new ArrayList<>();
                mappingBean.add(item);
                bundle.putParcelableArrayList("share_file", mappingBean);
                ViewUtil.jumpToOtherActivity(mContext, InviteFriendActivity.class, bundle);
            } else {
                File file = new File(item.mClientpath);
                if (file.exists()) {
                    // 4194304 bytes is 4 × 1024 × 1024. Only files strictly larger than that are
                    // refused, so a file of exactly 4194304 bytes is sent.
                    if (file.length() > 4194304) {
                        OtherUtilities.showToastText(mContext, mContext.getString(R.string.yx_aty_file_size));
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", InviteFriendActivity.TYPE_SHARE_FILE);
                        ArrayList<FileMappingBean> mappingBean = new ArrayList<>();
                        mappingBean.add(item);
                        bundle.putParcelableArrayList("share_file", mappingBean);
                        ViewUtil.jumpToOtherActivity(mContext, InviteFriendActivity.class, bundle);
                    }
                } else {
                    // When the local file is gone, its record is removed through the model instead
                    // of being shared.
                    mFileModel.delFileData(item);
                    OtherUtilities.showToastText(mContext, mContext.getString(R.string.yx_file_not_exists));
                }
            }

        });
        holder.getTextView(R.id.tv_delete_msg).setOnClickListener(v -> {
            createDialog(item, (ImageView) holder.getView(R.id.image_file_other));
        });
    }

    /**
     * Returns the live selection list, not a copy. It is emptied when setIsShow(false) is called.
     */
    public ArrayList<FileMappingBean> getChooseFile() {
        return mFileList;
    }

    /**
     * Builds a new dialog on every call and keeps it in mDeleteDialog, which both callbacks close.
     * Confirming deletes the given item through the model, and cancelling only closes the dialog.
     */
    private void createDialog(final FileMappingBean mappingBean, final ImageView imageView) {
        mDeleteDialog = (PhotoDialog) DialogFactory.createDialog(mContext, DialogFactory.PHOTO_DIALOG);
        mDeleteDialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {
            @Override
            public void photoDialogCancel() {
                mDeleteDialog.closeDialog();
            }

            @Override
            public void photoDialogConfirm() {
                mFileModel.delFileData(mappingBean);
                mDeleteDialog.closeDialog();
            }

        });
        mDeleteDialog.hideIconView();
        mDeleteDialog.setGroupNoGone();
        mDeleteDialog.setTextForConfirmTv(mContext.getResources().getString(2131690948));
        mDeleteDialog.setGroupName(mContext.getResources().getString(2131690825));
        mDeleteDialog.showDialog();
    }

    /**
     * Null or empty types are not board items, and only the exact text "4" is.
     */
    private boolean isBoardMsg(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        return type.equals(String.valueOf(4));
    }

}
