/*
 * Binds rows of class files, each with size, time, sender id, thumbnail and name, and switches
 * between a normal mode and a delete mode. In normal mode each row's button hands the file to the
 * model to download or open. In delete mode mSelectedArray keeps one flag per position, and row
 * taps toggle it. getDelFilesIds joins the chosen file ids into mDelStr, and delOldData removes
 * those files from the list, the download folder and the file mapping store before leaving delete
 * mode. changedEditState(true) must run before delete mode is drawn, since convert reads
 * mSelectedArray by position.
 */
package com.lornenor.education.excellentlearning.ui.classes.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.FileMappingBean;
import com.lornenor.education.excellentlearning.manager.FileMappingManager;
import com.lornenor.education.excellentlearning.model.classes.FilesModelImpl;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.FileUtil;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;

public class FilesAdapter extends CommonAdapter<FileMappingBean> {

    private Context mContext;
    private FilesModelImpl mModel;
    private boolean mIsDel = false;
    private ClickControlUtil mClickControlUtil;
    /**
     * One flag per row position, sized to the item count when changedEditState runs; null after
     * restEditState.
     */
    private Boolean[] mSelectedArray;
    /**
     * Comma-joined ids saved by getDelFilesIds and read by delOldData.
     */
    private String mDelStr;

    public FilesAdapter(Context context, int layoutId, FilesModelImpl model) {
        super(context, layoutId);
        mContext = context;
        mModel = model;
    }

    /**
     * Any call, even with false, clears every selection flag.
     */
    public void changedEditState(boolean isDel) {
        mIsDel = isDel;
        initSelectedArray();
        notifyDataSetChanged();
    }

    public void restEditState() {
        mIsDel = false;
        mSelectedArray = null;
        mDelStr = null;
        notifyDataSetChanged();
    }

    public boolean getIsDel() {
        return mIsDel;
    }

    private void initSelectedArray() {
        final int dataSize = getCount();
        mSelectedArray = new Boolean[dataSize];
        for (int i = 0; i < dataSize; i++) {
            mSelectedArray[i] = false;
        }
    }

    @Override
    public void convert(final CustomCommonViewHolder holder, final FileMappingBean bean, final int position) {
        final String name = FileMappingManager.getInstance().getLocalFileName(bean.mServerpath);

        // mSize holds a byte count as text; Long.valueOf throws NumberFormatException if it is not
        // a whole number.
        holder.getTextView(R.id.tv_file_size).setText(FileUtil.formatFileSizeString(Long.valueOf(bean.mSize)));
        holder.getTextView(R.id.tv_biddingtime).setText(SwitchTimeDate.dateToCurrent(bean.mCreatTime));
        holder.getTextView(R.id.tv_comname).setText(bean.mFromId);
        //没有缩略图路径时直接加载文件本身，否则加载缩略图
        String path = StringUtil.getFileThumbPath(bean.mFilename);
        if (TextUtils.isEmpty(path)) {
            ImageLoader.getInstance().displayImage(holder.getView(R.id.iv_classfile), TextUtils.isEmpty(bean.mClientpath) ?
                    bean.mServerpath : "file://" + bean.mClientpath);
        } else {
            ImageLoader.getInstance().displayImage(holder.getView(R.id.iv_classfile), path);
        }

        // When the file is already in the download folder, its local name is shown instead of the
        // file name from the bean.
        if (FileUtil.isHaveOfFile(ViewTools.getDownload() + name)) {
            holder.getTextView(R.id.tv_classfile).setText(name);
        } else {
            holder.getTextView(R.id.tv_classfile).setText(bean.mFilename);
        }

        if (mIsDel) {
            holder.getTextView(R.id.tv_download).setVisibility(View.GONE);
            holder.getTextView(R.id.tv_isselect).setVisibility(View.VISIBLE);
            // Selection is read back by position, so the array must be at least as long as the
            // list.
            if (mSelectedArray[position]) {
                holder.getTextView(R.id.tv_isselect).setSelected(true);
            } else {
                holder.getTextView(R.id.tv_isselect).setSelected(false);
            }
            // Taps update the flag and the indicator directly, without a redraw.
            holder.getView(R.id.rl_file).setOnClickListener(view -> {
                if (mSelectedArray[position]) {
                    holder.getTextView(R.id.tv_isselect).setSelected(false);
                    mSelectedArray[position] = false;
                } else {
                    holder.getTextView(R.id.tv_isselect).setSelected(true);
                    mSelectedArray[position] = true;
                }
            });
        } else {
            holder.getTextView(R.id.tv_isselect).setVisibility(View.GONE);
            holder.getTextView(R.id.tv_download).setVisibility(View.VISIBLE);
            // Clears the row tap set in delete mode, since the view can be reused after leaving
            // it.
            holder.getView(R.id.rl_file).setOnClickListener(null);
            if (FileUtil.isHaveOfFile(ViewTools.getDownload() + name)) {
                holder.getTextView(R.id.tv_classfile).setText(name);
                // The label reads "view" when the file is in the download folder and "download"
                // otherwise; the model call below is the same in both cases.
                holder.getTextView(R.id.tv_download).setText("查看");
            } else {
                holder.getTextView(R.id.tv_classfile).setText(bean.mFilename);
                holder.getTextView(R.id.tv_download).setText("下载");
            }
            holder.getTextView(R.id.tv_download).setOnClickListener(view -> {
                // Requires setClickControl to have been called; taps are ignored while the lock is
                // held.
                if (!mClickControlUtil.checkClickLock()) {
                    mModel.downloadOrOpenFile(mContext, bean, name);
                }
            });

        }

    }

    public String getDelFilesIds() {
        int len = mSelectedArray.length;
        StringBuilder stringBuilder = new StringBuilder();
        // For example, flags [true, false, true] with ids "a", "b", "c" build "a,c,", and the
        // trailing comma is removed to give "a,c".
        for (int i = 0; i < len; i++) {
            if (mSelectedArray[i]) {
                stringBuilder.append(getItem(i).mFileId);
                stringBuilder.append(",");
            }
        }
        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            mDelStr = stringBuilder.toString();
            return stringBuilder.toString();
        }

        // Returns null when nothing is selected, and mDelStr keeps its former value.
        return null;
    }

    public void delOldData() {
        for (int i = 0; i < getSourceList().size(); i++) {
            // Matching is by whole id between commas. This
            // needs getDelFilesIds to have stored a non-null result first.
            if (("," + mDelStr + ",").contains("," + getItem(i).mFileId + ",")) {
                // Each match is deleted from disk and from the mapping store before it is dropped
                // from the list.
                delFileFromLocal(getItem(i));
                FileMappingManager.getInstance().delFileByMsgIdOrFileId(getItem(i).mSgid, getItem(i).mFileId);
                getSourceList().remove(i);
                // Steps back so the item that moved into index i after the removal is checked too.
                i--;
            }
        }

        // Leaves delete mode and redraws the shortened list.
        restEditState();
    }

    /**
     * 删除本地下载目录中的同名文件
     *
     * @param bean
     */
    private void delFileFromLocal(FileMappingBean bean) {
        String fileName = FileMappingManager.getInstance().getLocalFileName(bean.mServerpath);
        if (fileName != null) {
            String downloadDir = ViewTools.getDownload();
            File mFile = new File(downloadDir + fileName);
            // Only a file whose canonical path lies under the download folder is deleted, so a
            // name that resolves elsewhere, such as one holding "../", is left alone.
            if (isInsideFolder(new File(downloadDir), mFile) && mFile.exists()) {
                mFile.delete();
                KLog.e("info", " -----------------从本地将下载的文件删除----------------- ");
            }
        }
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            // The trailing separator stops a sibling such as /data/dl2 from passing as inside
            // /data/dl.
            if (!folderPath.endsWith(File.separator)) {
                folderPath = folderPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the folder.
            return false;
        }
    }

    public void setClickControl(ClickControlUtil utils) {
        mClickControlUtil = utils;
    }

}
