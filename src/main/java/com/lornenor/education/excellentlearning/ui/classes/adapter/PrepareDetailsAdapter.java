/*
 * Lists preparation resources grouped by type. Each row shows a thumbnail, name, size and a
 * download or view label. A tapped label starts a download through the PreResourceModelImpl. A
 * tapped online icon asks for confirmation and then opens a document preview or the image viewer,
 * depending on StringUtil.getFileType. The local file name comes from the resource name plus a
 * duplicate count from FileMappingManager. The same name is checked in the download folder to
 * choose the label and is passed to the model for the download. setClickControlUtil must be called
 * before any tap, and the context must be an Activity that is also a ColorStatusBarActivity and a
 * BaseActivity for the casts below.
 */
package com.lornenor.education.excellentlearning.ui.classes.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.PrepareResourceBean;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.FileMappingManager;
import com.lornenor.education.excellentlearning.model.prepareclass.PreResourceModelImpl;
import com.lornenor.education.excellentlearning.ui.find.PreviewActivity;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.FileUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.touch.PathEntry;

import java.util.ArrayList;
import java.util.List;

public class PrepareDetailsAdapter extends CommonAdapter<PrepareResourceBean> {

    private Context mContext;
    /**
     * Taken from getSourceList once, in the constructor. It is used to detect the last row and to
     * read the previous row's type.
     */
    private List<PrepareResourceBean> mList;
    private PreResourceModelImpl mModel;
    private ClickControlUtil mClickControlUtil;

    public PrepareDetailsAdapter(Context context, int layoutId, PreResourceModelImpl model) {
        super(context, layoutId);
        this.mContext = context;
        mList = getSourceList();
        mModel = model;
    }
    @Override
    public void convert(final CustomCommonViewHolder viewHolder, final PrepareResourceBean prepareResourceBean, final int position) {

        //最后一项显示底部视图
        if (mList.size() - 1 == position) {
            // Only turned visible here. Neither branch of this method hides it again.
            viewHolder.getView(R.id.v_bottom).setVisibility(View.VISIBLE);
        }

        //下载用的文件名
        int duplicateNumber = FileMappingManager.getInstance().getFileCount(prepareResourceBean.downloadServerPath);
        // The suffix keeps its dot, for example ".../unit1/plan.pdf" gives ".pdf". A path with no
        // dot makes lastIndexOf return -1, and substring then throws.
        String fileSuffix = prepareResourceBean.downloadServerPath.substring(prepareResourceBean.downloadServerPath.lastIndexOf("."));
        // The duplicate count comes from the mapping manager for this server path. Together with
        // the suffix it yields the file name used both for the existence check and for the
        // download call.
        String finalName = ClassManager.getmInstance().getFinalNameOfAttr(prepareResourceBean.resourceName, duplicateNumber);
        String finalNameWithSuffix = finalName + fileSuffix;

        String comparedStr = null;
        String typeName = prepareResourceBean.typeName;
        // The first row has no previous row, so comparedStr stays null and the header is always
        // shown for it.
        if (position != 0) {
            comparedStr = mList.get(position - 1).typeName;
        }
        // A type header appears whenever the previous row's type is empty or differs ignoring
        // case. For types [Video, video, Doc], headers appear at rows 0 and 2.
        if (TextUtils.isEmpty(comparedStr) || !comparedStr.equalsIgnoreCase(typeName)) {
            viewHolder.getTextView(R.id.tv_resource_type).setText(typeName);
            viewHolder.getView(R.id.ll_resource_type).setVisibility(View.VISIBLE);
        } else {
            viewHolder.getView(R.id.ll_resource_type).setVisibility(View.GONE);
        }

        String reourceName = prepareResourceBean.resourceName;
        String thumbPath = StringUtil.getFileThumbPath(prepareResourceBean.downloadServerPath);
        // Falls back to the download path itself when no thumbnail path can be derived.
        if (TextUtils.isEmpty(thumbPath)) {
            ImageLoader.getInstance().displayImage(viewHolder.getView(R.id.iv_resource_icon), prepareResourceBean.downloadServerPath);
        } else {
            ImageLoader.getInstance().displayImage(viewHolder.getView(R.id.iv_resource_icon), thumbPath);
        }
        viewHolder.getTextView(R.id.tv_resource_name).setText(reourceName);
        // resourceSize is parsed as a long, so a non-numeric value throws NumberFormatException
        // while the row is bound.
        String resourceSize = FileUtil.formatFileSizeString(Long.valueOf(prepareResourceBean.resourceSize));
        viewHolder.getTextView(R.id.tv_resource_size).setText("大小：" + resourceSize);

        // The label reflects only whether the computed file name already exists in the download
        // folder. The click below passes the same arguments either way.
        if (FileUtil.isHaveOfFile(ViewTools.getDownload() + finalNameWithSuffix)) {
            viewHolder.getTextView(R.id.tv_resoure_state).setText("查看");
            viewHolder.getTextView(R.id.tv_resoure_state).setTextColor(mContext.getResources().getColor(R.color.common_orange));
        } else {
            viewHolder.getTextView(R.id.tv_resoure_state).setText("下载");
            viewHolder.getTextView(R.id.tv_resoure_state).setTextColor(mContext.getResources().getColor(R.color.theme_color));
        }
        viewHolder.getTextView(R.id.tv_resoure_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A false result from checkClickLock lets the click through. The loading dialog is
                // shown before the model's download call.
                if (!mClickControlUtil.checkClickLock()) {
                    ((ColorStatusBarActivity) mContext).showLoadingDialog();
                    mModel.downloadFile(prepareResourceBean,duplicateNumber, fileSuffix, finalNameWithSuffix);
                }
            }
        });

        // Used only for document preview. Image preview uses downloadServerPath instead.
        final String url = prepareResourceBean.previewServerPath;

        viewHolder.getView(R.id.iv_resource_online).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mClickControlUtil.checkClickLock()) {
                    // Online viewing first asks for confirmation. The dialog is configured without
                    // an icon and given custom confirm and message text.
                    final PhotoDialog showOnlineDialog = (PhotoDialog) DialogFactory.createDialog(mContext, DialogFactory.PHOTO_DIALOG);
                    showOnlineDialog.setGroupNoGone();
                    showOnlineDialog.hideIconView();
                    showOnlineDialog.setTextForConfirmTv("继续");
                    showOnlineDialog.setGroupName("在线阅览，您是否继续。");
                    showOnlineDialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {
                        @Override
                        public void photoDialogCancel() {
                            showOnlineDialog.closeDialog();
                        }

                        @Override
                        public void photoDialogConfirm() {
                            // Without a network, the dialog is closed and a toast is shown instead
                            // of opening anything.
                            if (NetworkUtil.isNetworkAvaliable(mContext)) {
                                // File types 0 and 1 open PreviewActivity with the preview URL.
                                // Type 2 opens the zoom viewer on a single image, and any other
                                // type shows a "not supported" toast.
                                switch (StringUtil.getFileType(prepareResourceBean.downloadServerPath)) {
                                    case 0:
                                    case 1:
                                        //文档预览
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", url);
                                        ViewUtil.jumpToOtherActivity((Activity) mContext,
                                                PreviewActivity.class, bundle);
                                        break;
                                    case 2:
                                        //图片预览
                                        ArrayList<PathEntry> pathList = new ArrayList<PathEntry>(
                                                1);
                                        PathEntry pathEntry = new PathEntry();
                                        {
                                            pathEntry.setmUrl(prepareResourceBean.downloadServerPath);
                                            pathEntry.setmThumbUrl(prepareResourceBean.downloadServerPath);
                                        }
                                        pathList.add(pathEntry);
                                        // The viewer gets a one-entry list whose full and
                                        // thumbnail URLs are both the download path, starting at
                                        // index 0.
                                        ZoomLookImagesActivity.jumpToZoomLookAtyForPathEntry((BaseActivity) mContext, 0, pathList);
                                        break;
                                    default:
                                        OtherUtilities.showToastText(mContext, mContext.getString(R.string.activity_download_not_support));
                                }
                                // Reached after every type branch, including the unsupported one,
                                // so the dialog never stays open after confirm.
                                showOnlineDialog.closeDialog();
                            } else {
                                showOnlineDialog.closeDialog();
                                OtherUtilities.showToastText(mContext, mContext.getString(R.string.no_network_string));
                            }
                        }
                    });
                    showOnlineDialog.showDialog();
                }
            }
        });
    }


    /**
     * Must be set before the first tap. Both click listeners call this object without a null
     * check.
     */
    public void setClickControlUtil(ClickControlUtil clickControlUtil) {
        mClickControlUtil = clickControlUtil;
    }




}
