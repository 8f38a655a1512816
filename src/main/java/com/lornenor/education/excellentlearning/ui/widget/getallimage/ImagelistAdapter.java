/*
 * Fills one list row per image folder: the folder name, the image count in parentheses, and a
 * thumbnail of the folder's first image, loaded into a SimpleDraweeView by ImageLoader.
 */
package com.lornenor.education.excellentlearning.ui.widget.getallimage;

import android.content.Context;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

public class ImagelistAdapter extends CommonAdapter<ImgFolderBean> {
    private Context mContext;

    public ImagelistAdapter(Context context, int resLayout) {
        super(context, resLayout);
        mContext = context;
    }

    @Override
    public void convert(CustomCommonViewHolder holder, ImgFolderBean imgFolderBean, int position) {
        TextView textView = (TextView) holder.getItemView(R.id.img_folder_name_tv);
        TextView count = (TextView) holder.getItemView(R.id.img_count);
        SimpleDraweeView imgview = (SimpleDraweeView) holder.getItemView(R.id.img_iv);
      // A null item skips all binding, so the row's views keep whatever they already held.
      if (imgFolderBean!=null){
        textView.setText(imgFolderBean.getName());
          // A count of 12 is shown as "(12)".
          count.setText("("+imgFolderBean.getCount()+")");
          ImageLoader.getInstance().displayImage(imgview,"file://"+imgFolderBean.getFistImgPath());

      }
    }
}
