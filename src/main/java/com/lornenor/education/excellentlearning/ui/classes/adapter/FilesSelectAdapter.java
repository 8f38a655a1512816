/*
 * Binds rows of a local file browser in which row 0 is a parent-folder entry and the other rows
 * are files or folders read from each bean's client path. Files get a checkbox bound to
 * mIsChecked, a size and, when present, a highlighted name. Folders get no checkbox and no size.
 */
package com.lornenor.education.excellentlearning.ui.classes.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.FileMappingBean;
import com.mirenor.hqutilslibrary.common.FileUtil;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

import java.io.File;

public class FilesSelectAdapter extends CommonAdapter<FileMappingBean> {

    public FilesSelectAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(CustomCommonViewHolder holder, FileMappingBean bean, int position) {
        // Row 0 ignores its bean and shows "..." with the parent folder label.
        if (position == 0) {
            holder.getTextView(R.id.file_text_filename).setText("  ...");
            holder.getImageView(R.id.file_bg).setVisibility(View.GONE);
            holder.getTextView(R.id.file_textview_size).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.file_textview_size).setText("上层文件夹");
            holder.getView(R.id.file_checkbox).setVisibility(View.GONE);
        } else {
            File f = new File(bean.mClientpath);
            // A path that does not exist also fails isFile, so it is drawn as a folder.
            if (f.isFile()) {
                //高亮显示搜索结果
                if(bean.highLightName != null) {
                    holder.getTextView(R.id.file_text_filename).setText(bean.highLightName);
                } else {
                    holder.getTextView(R.id.file_text_filename).setText(bean.mFilename);
                }
                holder.getView(R.id.file_checkbox).setVisibility(View.VISIBLE);
                ((CheckBox) holder.getView(R.id.file_checkbox)).setChecked(bean.mIsChecked);
                holder.getImageView(R.id.file_bg).setVisibility(View.VISIBLE);
                holder.getImageView(R.id.file_bg).setImageResource(R.drawable.file_bg);
                holder.getTextView(R.id.file_textview_size).setVisibility(View.VISIBLE);
                // The formatted size is read from the file once and cached on the bean, so later
                // binds skip that read.
                if (bean.mSize == null) {
                    bean.mSize = FileUtil.formatFileSizeString(f.length());
                }
                holder.getTextView(R.id.file_textview_size).setText(bean.mSize);
            } else {
                holder.getView(R.id.file_checkbox).setVisibility(View.GONE);
                holder.getTextView(R.id.file_text_filename).setText(bean.mFilename);
                holder.getImageView(R.id.file_bg).setVisibility(View.VISIBLE);
                holder.getImageView(R.id.file_bg).setImageResource(R.drawable.file_no_bg);
                holder.getTextView(R.id.file_textview_size).setVisibility(View.GONE);

            }
        }
    }

}
